/*
 * Shows a paged grid of products that GainActivityByIdTask fetches, with results returned through
 * the handler. onCreate sets up the title bar, then the pull-to-refresh grid and its adapter, then
 * sends the first request. Each pull from the bottom increments page and starts a new task with
 * the same two intent extras. The handler parses the reply as JSON and either merges its Data
 * array into visibleJsonArray through getActivitySuccess or cancels the task, stepping page back
 * on failures. The adapter draws rows from visibleJsonArray, and a tap reads the row position from
 * the view tag to open the detail screen.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.chinamobile.hejushushang.task.GainActivityByIdTask;
import com.chinamobile.hejushushang.util.DownloadImageFile;
import com.chinamobile.hejushushang.util.Log;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.VpAux;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoamSalesBestActivity extends Activity {
	private LinearLayout Top = null;
	private PullToRefreshGridView ll_pullview = null;
	private Context mContext = null;
	private MyGridAdapter adapter = null;
	int viewStatus = 0;
	/**
	 * Backs the adapter and is read by onPreview through pop_index; page 1 replaces it and later
	 * pages append to it.
	 */
	private JSONArray visibleJsonArray = new JSONArray();
	private GridView actualGridView = null;
	/**
	 * Index into visibleJsonArray of the last tapped row, set by the click listener just before
	 * onPreview reads it.
	 */
	private int pop_index = 0;
	private boolean isRoam = false;
	/**
	 * True only when the isHotSale extra equals "5"; it changes the title and is passed to the
	 * detail screen.
	 */
	private boolean HOT_TAG = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_sale_best);
		// Order matters: initView must create the adapter and pull view before initValue starts
		// the task whose result the handler writes into them.
		initTitleBar();
		initView();
		initValue();
	}

	private void initValue() {
		try {
			isRoam = getIntent().getBooleanExtra("isRoam", false);
			// Overrides the title that initTitleBar set, so this must run after it.
			if (null != getIntent().getStringExtra("isHotSale")
					&& getIntent().getStringExtra("isHotSale").equals("5")) {
				HOT_TAG = true;
				((TextView) findViewById(R.id.tv_top_title))
						.setText(R.string.FragmentRecommend_hot5);
			}
			ProgressDialogOperate.showProgressDialog(mContext, handler);
			gainActivityByIdTask = new GainActivityByIdTask(mContext, handler,
					page);
			// The task gets the hot_view and isHotSale extras as its two parameters; either is
			// null when the launching intent lacks it.
			String p[] = { getIntent().getStringExtra("hot_view"),
					getIntent().getStringExtra("isHotSale") };
			gainActivityByIdTask.execute(p);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initTitleBar() {
		Top = (LinearLayout) findViewById(R.id.view_top);
		((TextView) findViewById(R.id.tv_top_title))
				.setText(R.string.FragmentRecommend_hot2);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(listener);
		ll_back.setVisibility(View.VISIBLE);

	}

	private void initView() {
		ll_pullview = (PullToRefreshGridView) findViewById(R.id.pull_ref_recommend_list);
		adapter = new MyGridAdapter();
		// Refresh is only triggered by pulling at the bottom, which loads the next page; there is
		// no pull-down reload.
		ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		actualGridView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualGridView);
		actualGridView.setAdapter(adapter);

		ll_pullview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<GridView> refreshView) {

						// Raised before the request; a successful page keeps it, and the failure
						// paths in the handler and getActivitySuccess lower it again.
						page++;
						// The field is replaced so stopAllTask cancels the newest task.
						gainActivityByIdTask = new GainActivityByIdTask(
								mContext, handler, page);
						String p[] = { getIntent().getStringExtra("hot_view"),
								getIntent().getStringExtra("isHotSale") };
						gainActivityByIdTask.execute(p);
					}

				});
	}

	/**
	 * msg.obj, when present, is parsed as JSON before the switch, so a payload that is not JSON
	 * lands in the catch and is handled like a timeout.
	 */
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogOperate.dismissProgressDialog();
			JSONObject jsonObject = null;
			try {
				if (msg.obj != null)
					jsonObject = new JSONObject(msg.obj.toString());
				switch (msg.what) {
				// activity data loaded
				case 169:
					ProgressDialogOperate.dismissProgressDialog();
					getActivitySuccess(jsonObject);
					break;
				// network timeout
				case 0:

					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(
							mContext,
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					// On timeout the pull indicator must be released, or the grid stays stuck in
					// its refreshing state. The page is stepped back so the next pull retries it.
					ll_pullview.onRefreshComplete();
					page--;
					break;
				// Only dismisses the dialog and cancels the task; page is left unchanged.
				case 155:
					ProgressDialogOperate.dismissProgressDialog();
					stopAllTask();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ProgressDialogOperate.dismissProgressDialog();

				Toast.makeText(mContext,
						getString(R.string.common_network_timeout),
						Toast.LENGTH_SHORT).show();
				stopAllTask();
				ll_pullview.onRefreshComplete();
				page--;
			}
		}

	};

	/**
	 * Requires ResultCode "1000" and a non-"null" Data field. Otherwise the server Message is
	 * shown and the page number is rolled back.
	 */
	private void getActivitySuccess(JSONObject value) throws Exception {
		if (!value.getString("ResultCode").equals("1000")
				|| value.getString("Data").equalsIgnoreCase("null")) {

			Toast.makeText(mContext, value.getString("Message"),
					Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
			// The page is always stepped back, so the next pull asks for the same page again.
			// For example, page 1 fails and becomes 0; the next pull requests 1.
			page--;
			return;
		}

		JSONArray temp = value.getJSONArray("Data");
		// An empty reply after page 1 means no more data, so page steps back and the next pull
		// asks for the same page. On page 1 an empty reply leaves the shown list and page as they
		// were.
		if (temp.length() == 0) {
			if (page != 1) {
				page--;
			}
		} else {
			if (page == 1) {
				visibleJsonArray = value.getJSONArray("Data");
			} else {
				// New records go after the current end. A record is skipped when its JSON text
				// already appears inside the text of the whole visible array. For example, 10
				// shown and 10 received with 2 repeats gives 8 new records at indices 10 to 17.
				int index = visibleJsonArray.length();
				for (int i = 0; i < temp.length(); i++) {
					if (!visibleJsonArray.toString().contains(
							temp.get(i).toString())) {

						visibleJsonArray.put(index, temp.get(i));
						index++;
					}
				}

			}

		}
		// Runs after both the replace and append paths, so the grid redraws and the pull indicator
		// is released.
		adapter.notifyDataSetChanged();
		ll_pullview.onRefreshComplete();

	};

	private class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			Log.i("lihe", "length:" + visibleJsonArray.length());
			return visibleJsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			JSONObject jsonObject = null;
			try {
				jsonObject = visibleJsonArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return addGoodView(position, convertView);
		}

		private View addGoodView(int position, View convertView) {

			BestGoodItemView itemView = null;
			// A recycled view with no holder tag is treated like a new one and inflated again.
			if (convertView == null
					|| (BestGoodItemView) convertView.getTag() == null) {
				itemView = new BestGoodItemView();

				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_salebest_good, null);

				itemView.ll_goods_main = (LinearLayout) convertView
						.findViewById(R.id.ll_goods_main);

				itemView.tv_goods_name = (TextView) convertView
						.findViewById(R.id.tv_goods_name);
				itemView.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				itemView.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				itemView.tv_rebates = (TextView) convertView
						.findViewById(R.id.tv_rebates);

				convertView.setTag(itemView);

			} else {
				itemView = (BestGoodItemView) convertView.getTag();
			}

			// Set on every bind because a recycled view still carries its earlier position; the
			// click listener reads it to find the record.
			itemView.ll_goods_main.setTag(position);

			if (itemView.ll_image_addnow != null) {
				itemView.ll_image_addnow.setTag(position);
			}
			JSONObject json;
			try {
				json = visibleJsonArray.getJSONObject(position);
				String productName = json.getString("title");
				String productImage = json.getString("img_url");
				String productPrice = json.getString("sell_price");
				// If any of these four keys is missing, JSONException is thrown; the catch only
				// logs and the view is returned as it stands.
				String productRebates = json.getString("rebates");

				itemView.ll_goods_main.setOnClickListener(listener);
				if (itemView.ll_image_addnow != null) {
					itemView.ll_image_addnow.setOnClickListener(listener);
				}

				itemView.tv_goods_name.setText(productName);
				itemView.tv_price.setText(productPrice);
				itemView.tv_rebates.setText(getString(R.string.FragmentRecommend_rebate) + productRebates);
				if (itemView.ll_image_addnow != null) {
					itemView.ll_image_addnow.setVisibility(View.GONE);
				}

				// Clears the background left from an earlier bind and detaches its callback before
				// the new image is requested.
				Drawable d = itemView.iv_image.getBackground();
				if(d!=null){
					d.setCallback(null);
					itemView.iv_image.destroyDrawingCache();
					itemView.iv_image.setBackgroundDrawable(null);
				}
				itemView.iv_image.setTag(productImage);
				DownloadImageFile downloadImageFile = new DownloadImageFile();
				downloadImageFile.pixels = 20;
				downloadImageFile.rectangle_tag = true;
				downloadImageFile.loadimage(itemView.iv_image, productImage,
						itemView.iv_image);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return convertView;
		}
	}

	class BestGoodItemView {
		LinearLayout ll_goods_main;
		ImageView iv_image;
		TextView tv_goods_name;
		TextView tv_price;
		TextView tv_rebates;
		LinearLayout ll_image_addnow;
		LinearLayout ll_price;

	}

	/** 商品单击响应 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_goods_main:
				// The tag is the row position set in addGoodView.
				pop_index = Integer.parseInt(v.getTag().toString());
				onPreview();
				break;
			default:
				break;
			}
		}
	};

	/** 跳转商品详情 */
	public void onPreview() {
		try {
			// Opens the detail screen for the record at pop_index; a non-numeric id makes parseInt
			// throw, the catch only logs, and nothing opens.
			Intent intent = new Intent(mContext, RoamGoodsDetailActivity.class);
			JSONObject json = visibleJsonArray.getJSONObject(pop_index);
			intent.putExtra("id", json.getString("productId"));
			intent.putExtra("isHotSale", HOT_TAG);
			intent.putExtra("activityId",
					Integer.parseInt(json.getString("id")));
			startActivity(intent);
			((Activity) mContext).overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_left_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 添加商品 */
	private void onAddGoods() {
		Toast.makeText(this, "这个按钮是用来添加商品？", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Releases the views before super.onDestroy.
		destoryImageBackGround();
		super.onDestroy();
	}

	private void destoryImageBackGround() {
		VpAux.destroyView(this);
		VpAux.destroyView(findViewById(R.id.iv_salebest));
		VpAux.destroyView(findViewById(R.id.pull_ref_recommend_list));
	}

	private void stopAllTask() {
		ProgressDialogOperate.dismissProgressDialog();
		if (gainActivityByIdTask != null) {
			// Cancels with interruption allowed, then drops the reference so later checks see no
			// task.
			gainActivityByIdTask.cancel(true);
			gainActivityByIdTask = null;
		}

	}

	private GainActivityByIdTask gainActivityByIdTask = null;
	/**
	 * Last requested page, 1-based; the field initializer runs before onCreate, so the first
	 * request uses 1.
	 */
	int page = 1;
}

/*
 * Shows one promotional activity as a pull-to-refresh list: a cover image row first, then two
 * products per row. onCreate builds the title bar and the list before initValue reads the intent
 * extras and starts GainActivityByIdTask for page 1. Each pull from the bottom increments page and
 * fetches the next page. Every result arrives as a Message on the shared handler, which parses
 * msg.obj as JSON and dispatches on msg.what. A good fetch merges rows into visibleJsonArray for
 * MyGridAdapter, and a failure rolls page back; tapping a product stores its index in pop_index
 * for onPreview.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.share.ShareSdkUtils;
import com.chinamobile.hejushushang.task.AddProductsTask;
import com.chinamobile.hejushushang.task.GainActivityByIdTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.VpAux;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SalesBestActivity extends Activity {
	PullToRefreshListView ll_pullview = null;
	Context mContext = null;
	MyGridAdapter adapter = null;
	int viewStatus = 0;
	/**
	 * Product rows from every page fetched so far, in display order. The adapter pairs consecutive
	 * entries into one list row, and pop_index indexes into this array.
	 */
	JSONArray visibleJsonArray = new JSONArray();
	private TextView tvTopTitle;
	private ListView actualListView = null;
	/**
	 * Index into visibleJsonArray of the product last tapped. It is parsed from the view tag set
	 * in addGoodView and read by onPreview and onAddGoods.
	 */
	int pop_index = 0;
	SharedPreferencesHelper sharedPreferencesHelper;
	private LinearLayout img_share;
	/**
	 * Taken from the "isRoam" extra. When true, onPreview opens WebActivity with the row's
	 * activity fields instead of going through the product flow.
	 */
	private boolean isRoam = false;
	/**
	 * Forwarded to the goods detail screen as the "isHotSale" extra.
	 */
	boolean HOT_TAG = false;
	/**
	 * Product id of the add request in flight. Message 124 parses it back to an int to find and
	 * mark that row.
	 */
	String addProID = null;

	GainActivityByIdTask gainActivityByIdTask = null;

	/**
	 * Non-null while an add request is pending, so runAddProductsTask starts at most one. Handler
	 * cases 124 and 125 reset it.
	 */
	AddProductsTask addProductsTask = null;

	/**
	 * Value written into a row's "flage" field once its product has been added.
	 */
	String TAG_RECOMMEND_EXIST = "1";

	/**
	 * One-based page of the latest fetch. onRefresh increments it before requesting, and every
	 * failure path decrements it unless it is 1, so the next pull retries the same page.
	 */
	int page = 1;

	/**
	 * Cover image URL for the header row and for sharing. It comes from the intent, or from the
	 * first row's ImageUrl on page 1 when no activity name was given.
	 */
	String coverImge = null;

	String activityName = null;

	/**
	 * Share URL taken from the first returned row and rewritten with the store id; null until a
	 * fetch succeeds.
	 */
	String activityUrl = null;

	/**
	 * When false, addGoodView makes the rebate labels visible on newly inflated rows.
	 */
	boolean isHot = false;

	/**
	 * Parsed from the "ActivityType" string extra and left at 0 when the extra is absent. A value
	 * of 5 sends orderType 5 to the detail screen; any other value sends 0.
	 */
	int ActivityType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = SalesBestActivity.this;
		setContentView(R.layout.act_sales_best);
		initTitleBar();
		initView();
		initValue();
	}

	@Override
	protected void onDestroy() {
		// Releases view resources for the activity and the list through VpAux before the framework
		// tears the activity down.
		destoryImageBackGround();
		super.onDestroy();
	}

	private void destoryImageBackGround() {

		VpAux.destroyView(this);

		VpAux.destroyView( findViewById(R.id.vp_pullview));
	}

	/**
	 * Back and share use the same click listener. Share starts visible, and getActivitySuccess
	 * hides it when the server returns an empty share URL.
	 */
	private void initTitleBar() {
		tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
		tvTopTitle.setText(R.string.act_sales_best_title);
		LinearLayout ll_gobackLayout = (LinearLayout) findViewById(R.id.gobackLayout);
		img_share = (LinearLayout) findViewById(R.id.img_share);
		ll_gobackLayout.setOnClickListener(listener);
		ll_gobackLayout.setVisibility(View.VISIBLE);
		img_share.setVisibility(View.VISIBLE);
		img_share.setOnClickListener(listener);
	}

	private void initValue() {
		try {
			sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
			isRoam = getIntent().getBooleanExtra("isRoam", false);
			// The null check comes first because the "isHotSale" extra may be absent.
			if (getIntent().getStringExtra("isHotSale") != null && getIntent().getStringExtra("isHotSale").equals("5")) {
				HOT_TAG = true;
				((TextView) findViewById(R.id.tvTopTitle)).setText(R.string.act_sales_best_hot);
			}
			HOT_TAG = getIntent().getBooleanExtra("is_hot", false);
			coverImge = getIntent().getStringExtra("CoverImage");
			activityName = getIntent().getStringExtra("ActivityName");
			// A non-empty ActivityName becomes the title, otherwise the default string.
			// getActivitySuccess also checks activityName to decide whether to take the cover from
			// the server.
			if (!TextUtils.isEmpty(activityName)) {
				tvTopTitle.setText(activityName);
			} else {
				tvTopTitle.setText(R.string.act_sales_best_default);
			}
			isHot = getIntent().getBooleanExtra("is_hot", false);
			if(getIntent().getStringExtra("ActivityType") !=null){
				// A non-numeric value throws here inside the try. The catch then skips everything
				// after it, including the fetch.
				ActivityType=Integer.parseInt(getIntent().getStringExtra("ActivityType"));
			}

			// handleMessage dismisses this dialog on any message. The task gets the "hot_view"
			// extra and the fixed "6", with page still 1.
			ProgressDialogOperate.showProgressDialog(mContext, handler);
			gainActivityByIdTask = new GainActivityByIdTask(mContext, handler, page);
			String[] token = { getIntent().getStringExtra("hot_view"), "6" };
			gainActivityByIdTask.execute(token);

			// Remembered so that both ways of leaving the screen return it as a result.
			if (getIntent().getBooleanExtra("show_login_ad", false)) {
				mShowLoginAD = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	boolean mShowLoginAD = false;

	/**
	 * Sets RESULT_OK with "show_login_ad" before super finishes the activity, matching the
	 * title-bar back button.
	 */
	@Override
	public void onBackPressed() {
		if (mShowLoginAD) {
			Intent data = new Intent();
			data.putExtra("show_login_ad", true);
			setResult(RESULT_OK, data);
		}
		super.onBackPressed();
	}

	/**
	 * PULL_FROM_END means only a pull at the bottom triggers onRefresh, which loads the next page.
	 * With an empty array the adapter still reports one row, the cover.
	 */
	private void initView() {
		ll_pullview = (PullToRefreshListView) findViewById(R.id.vp_pullview);
		adapter = new MyGridAdapter();
		ll_pullview.setMode(Mode.PULL_FROM_END);
		actualListView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		ll_pullview.setOnRefreshListener(new SalesBestRefreshListener());
	}

	/**
	 * Reports whether a recycled row was built for the given type (0 for cover, 1 for goods) by
	 * reading its ItemTag. A null view or a null tag returns false, so the caller inflates a fresh
	 * row.
	 */
	final boolean isTypeCorrect(View convertView, int type) {
		if (convertView == null) {
			return false;
		}
		if (convertView.getTag() == null) {
			return false;
		}
		return ((ItemTag) convertView.getTag()).type == type;
	}

	/**
	 * Reads the productId of the row at pop_index. It shows the dialog only if one isn't already
	 * up. If the index is out of range or the key is missing, the JSONException is printed and no
	 * request is made.
	 */
	private void onAddGoods() {
		try {
			if (!ProgressDialogOperate.isShowing()) {
				ProgressDialogOperate.showProgressDialog(mContext, handler);
			}
			addProID = visibleJsonArray.getJSONObject(pop_index).getString("productId");
			runAddProductsTask();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A call made while a request is pending is dropped, not queued.
	 */
	private void runAddProductsTask() {
		if (addProductsTask == null) {
			addProductsTask = new AddProductsTask(mContext, handler);
			String[] token = { addProID };
			addProductsTask.execute(token);
		}
	}

	/**
	 * Dismisses the dialog, cancels the page fetch and clears its reference so a later fetch
	 * starts fresh. The add task is left alone.
	 */
	final void stopAllTask() {
		ProgressDialogOperate.dismissProgressDialog();
		if (gainActivityByIdTask != null) {
			gainActivityByIdTask.cancel(true);
			gainActivityByIdTask = null;
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the creating thread. This field is
	 * initialised while the activity is constructed on the main thread, so all callbacks here may
	 * touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		// Rebuilds visibleJsonArray from the same row objects. Each row whose productId matches
		// gets its "flage" set to TAG_RECOMMEND_EXIST; then the adapter and MyShopFragment are
		// refreshed. For example, with rows of productId 7 and 9 and an argument of 9, only the
		// second row's flage becomes "1". An argument of 0 or less does nothing.
		private void refreshGoodsList(int productId) {
			if (productId > 0) {
				JSONArray jsonArray = new JSONArray();
				try {
					for (int i = 0; i < visibleJsonArray.length(); i++) {
						JSONObject jsonObject = visibleJsonArray.getJSONObject(i);
						int _id = jsonObject.getInt("productId");
						if (_id == productId) {
							jsonObject.remove("flage");
							jsonObject.put("flage", TAG_RECOMMEND_EXIST);
						}
						jsonArray.put(jsonObject);
					}
					visibleJsonArray = jsonArray;
					adapter.notifyDataSetChanged();
					MyShopFragment.setRefreshGoods();
				} catch (Exception e) {
					e.printStackTrace();
					stopAllTask();
				}
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first for every message, so the dialog is gone whichever branch runs.
			ProgressDialogOperate.dismissProgressDialog();
			try {
				JSONObject jsonObj = null;
				// A null msg.obj leaves jsonObj null. Cases 124, 125 and 169 then throw, and the
				// catch below handles that like case 0.
				if (msg.obj != null) {
					jsonObj = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
					// 125 only shows the server message and frees the add slot. 124 also marks the
					// added row through refreshGoodsList.
					case 125:
						ProgressDialogOperate.dismissProgressDialog();
						addProductsTask = null;
						Toast.makeText(mContext, jsonObj.getString("Message"), Toast.LENGTH_SHORT).show();
						break;
					case 124:
						ProgressDialogOperate.dismissProgressDialog();
						addProductsTask = null;
						Toast.makeText(mContext, jsonObj.getString("Message"), Toast.LENGTH_SHORT).show();
						refreshGoodsList(Integer.parseInt(addProID));
						break;
					case 155:
						ProgressDialogOperate.dismissProgressDialog();
						stopAllTask();
						break;
					// Fetch result for the current page.
					case 169:
						ProgressDialogOperate.dismissProgressDialog();
						getActivitySuccess(jsonObj);
						break;
					// Request failure: show an error, stop tasks, end the refresh animation and
					// roll page back so the next pull asks for the same page again.
					case 0:
						ProgressDialogOperate.dismissProgressDialog();
						Toast.makeText(mContext, getString(R.string.app_requestServerErr), Toast.LENGTH_SHORT).show();
						stopAllTask();
						ll_pullview.onRefreshComplete();
						if (page != 1) {
							page--;
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ProgressDialogOperate.dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.app_requestServerErr), Toast.LENGTH_SHORT).show();
				stopAllTask();
				ll_pullview.onRefreshComplete();
				if (page != 1) {
					page--;
				}
			}
		}
	};
	/**
	 * Accepts only ResultCode "1000" with a Data string longer than five characters that isn't
	 * "null". For example, Data "[]" has length 2, so it falls to the else branch, which shows
	 * Message and rolls page back.
	 */
	final void getActivitySuccess(JSONObject jsonObj) throws JSONException {
		if (jsonObj.getString("ResultCode").equals("1000") && jsonObj.getString("Data").length() > 5 && !jsonObj.getString("Data").equalsIgnoreCase("null")) {
			JSONArray array = jsonObj.getJSONArray("Data");

			// Only on the first page, and only when the intent gave no activity name, does the
			// cover come from the first row's ImageUrl.
			if (page == 1 && TextUtils.isEmpty(activityName)) {
				coverImge = array.getJSONObject(0).getString("ImageUrl");
			}

			activityUrl = array.getJSONObject(0).getString("ActivityShareUrl");

			// An empty URL hides the share button. Otherwise the literal "137.html" is replaced by
			// the stored store id plus ".html", so ".../137.html" becomes ".../<storeid>.html".
			if(activityUrl.equals("")){
				img_share.setVisibility(View.GONE);
			}else{
				String storeId = sharedPreferencesHelper.getStringValue("storeid");
				activityUrl = activityUrl.replace("137.html", storeId + ".html");
			}

			if (array.length() == 0) {
				if (page != 1) {
					page--;
				}
			} else {
				// Page 1 replaces the list outright. Later pages append at the end only rows whose
				// serialized text isn't already inside the serialized list. For example, with 4
				// rows and a page of 3 where one is identical, the other two land at indices 4 and
				// 5.
				if (page == 1) {
					visibleJsonArray = jsonObj.getJSONArray("Data");
				} else {
					int visibleJsonArrayLength = visibleJsonArray.length();
					for (int i = 0; i < array.length(); i++) {
						if (!visibleJsonArray.toString().contains(array.get(i).toString())) {
							visibleJsonArray.put(visibleJsonArrayLength, array.get(i));
							visibleJsonArrayLength++;
						}
					}
				}
			}
			// Refreshes the rows and ends the pull animation, even when nothing new was added.
			adapter.notifyDataSetChanged();
			ll_pullview.onRefreshComplete();
		} else {
			Toast.makeText(mContext, jsonObj.getString("Message"), Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
			if (page != 1) {
				page--;
			}
		}
	}

	/**
	 * Shared by the title bar and every product cell. Product cells carry their visibleJsonArray
	 * index as the tag set in addGoodView, and it is parsed into pop_index before onPreview runs.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Returns the same result as onBackPressed before finishing.
				case R.id.gobackLayout: {
					if (mShowLoginAD) {
						Intent data = new Intent();
						data.putExtra("show_login_ad", true);
						setResult(RESULT_OK, data);
					}
					finish();
				}
					break;
				case R.id.goods_main_right: {// 预览item商品
					pop_index = Integer.parseInt(v.getTag().toString());
					onPreview();
				}
					break;
				// Shares the current activityName, coverImge and activityUrl.
				case R.id.img_share: {
					ShareSdkUtils.onShareArea(mContext, activityName, coverImge, activityUrl);
				}
					break;
				// Tagged like the product cells and likewise routed to onPreview.
				case R.id.addgoods: {
					pop_index = Integer.parseInt(v.getTag().toString());
					onPreview();
				}
					break;
				case R.id.goods_main_left_type1: {// 预览item商品
					pop_index = Integer.parseInt(v.getTag().toString());
					onPreview();
				}
					break;
			}
		}
	};

	/**
	 * Row 0 is the cover; each later row shows two consecutive products from visibleJsonArray.
	 */
	@SuppressLint("InflateParams")
	class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One cover row plus ceil(n/2) product rows. For n = 5: 5/2 + 2 = 4, which is the
			// cover plus pairs (0,1), (2,3) and (4). For n = 4: 4/2 + 1 = 3.
			if (visibleJsonArray.length() % 2 == 0) {
				return visibleJsonArray.length() / 2 + 1;
			} else {
				return visibleJsonArray.length() / 2 + 2;
			}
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
			// List position p > 0 maps to left product index (p - 1) * 2. For example, p = 3 shows
			// products 4 and 5.
			return position == 0 ? addCoverView(convertView) : addGoodView((position - 1) * 2, convertView);
		}

		/**
		 * Reuses convertView only if it was tagged as a cover row, and reloads coverImge on every
		 * bind, so a cover set by the first page shows once the list refreshes.
		 */
		private View addCoverView(View convertView) {
			goodCoverView holder;
			View view;
			if (convertView == null || !isTypeCorrect(convertView, 0)) {
				holder = new goodCoverView();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_sales_best_cover, null);
				holder.im_salebest_cover = (ImageView) view.findViewById(R.id.im_salebest_cover);
				ItemTag tag = new ItemTag();
				tag.type = 0;
				tag.itemCover = holder;
				view.setTag(tag);
			} else {
				view = convertView;
				holder = ((ItemTag) convertView.getTag()).itemCover;
			}
			DisplayImageOptions options = HeXiaoBaoApplication.setOptions();
			ImageLoader.getInstance().displayImage(coverImge, holder.im_salebest_cover, options);
			return view;
		}

		/**
		 * The position argument is the product index of the left cell, and the right cell shows
		 * position + 1. Recycled rows are reused only when tagged type 1.
		 */
		private View addGoodView(int position, View convertView) {
			final BestGoodItemView holder;
			View view;
			if (convertView == null || !isTypeCorrect(convertView, 1)) {
				holder = new BestGoodItemView();
				view = LayoutInflater.from(mContext).inflate(R.layout.item_sales_best_goodlist, null);
				holder.ll_goods_main_left = (LinearLayout) view.findViewById(R.id.goods_main_left_type1);
				holder.tv_goods_name_left = (TextView) view.findViewById(R.id.goods_name_left);
				holder.iv_image_left = (ImageView) view.findViewById(R.id.goods_image_left);
				holder.tv_price_left = (TextView) view.findViewById(R.id.goods_price_left);
				holder.tv_rebates_left = (TextView) view.findViewById(R.id.rebates_left);
				holder.progressBar_left = (ProgressBar) view.findViewById(R.id.progress_left);
				holder.ll_goods_main_right = (LinearLayout) view.findViewById(R.id.goods_main_right);
				holder.tv_goods_name_right = (TextView) view.findViewById(R.id.goods_name_right);
				holder.iv_image_right = (ImageView) view.findViewById(R.id.goods_image_right);
				holder.tv_price_right = (TextView) view.findViewById(R.id.goods_price_right);
				holder.tv_rebates_right = (TextView) view.findViewById(R.id.rebates_right);
				holder.progressBar_right = (ProgressBar) view.findViewById(R.id.progress_right);

				/** 当不是热销商品时，显示折扣价格 */
				if (!isHot) {
					holder.tv_rebates_left.setVisibility(View.VISIBLE);
					holder.tv_rebates_right.setVisibility(View.VISIBLE);
				}

				ItemTag tag = new ItemTag();
				tag.type = 1;
				tag.itemGood = holder;
				view.setTag(tag);
			} else {
				view = convertView;
				holder = ((ItemTag) convertView.getTag()).itemGood;
			}
			try {
				JSONObject jsonObject = visibleJsonArray.getJSONObject(position);
				String goods_name = jsonObject.getString("ProductName");
				String image_path = jsonObject.getString("Image_300_300");
				String price = jsonObject.getString("SellPrice");
				String rebates = jsonObject.getString("Rebates");
				// Each cell's tag holds its product index, which the click listener parses into
				// pop_index.
				holder.ll_goods_main_left.setOnClickListener(listener);
				holder.tv_goods_name_left.setText(goods_name);
				holder.tv_price_left.setText(getString(R.string.app_rmb) + price);
				holder.tv_rebates_left.setText(getString(R.string.act_sales_best_price) + getString(R.string.act_sales_best_section) + rebates);
				holder.ll_goods_main_left.setTag(position);
				DisplayImageOptions options = HeXiaoBaoApplication.setOptions();
				ImageLoader loader = ImageLoader.getInstance();
				// Shows a progress bar while the image loads and hides it on success or failure.
				// Progress is a percentage: 512 of 2048 bytes gives round(25.0) = 25.
				loader.displayImage(image_path, holder.iv_image_left, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.progressBar_left.setProgress(0);
						holder.progressBar_left.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						holder.progressBar_left.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						holder.progressBar_left.setVisibility(View.GONE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						holder.progressBar_left.setProgress(Math.round(100.0f * current / total));
					}
				});
				// The right cell is hidden when the left product is the last one. For example,
				// with n = 5 and position 4, 5 - 1 <= 4 holds.
				if (visibleJsonArray.length() - 1 <= position) {
					holder.ll_goods_main_right.setVisibility(View.GONE);
				} else {
					holder.ll_goods_main_right.setVisibility(View.VISIBLE);
					JSONObject jsonObjects = visibleJsonArray.getJSONObject(position + 1);
					String goods_names = jsonObjects.getString("ProductName");
					String image_paths = jsonObjects.getString("Image_300_300");
					String prices = jsonObjects.getString("SellPrice");
					String rebatess = jsonObjects.getString("Rebates");
					holder.ll_goods_main_right.setOnClickListener(listener);
					holder.tv_goods_name_right.setText(goods_names);
					holder.tv_price_right.setText(getString(R.string.app_rmb) + prices);
					holder.tv_rebates_right.setText(getString(R.string.act_sales_best_price) + getString(R.string.act_sales_best_section) + rebatess);
					holder.ll_goods_main_right.setTag(position + 1);
					loader.displayImage(image_paths, holder.iv_image_right, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder.progressBar_right.setProgress(0);
							holder.progressBar_right.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							holder.progressBar_right.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							holder.progressBar_right.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri, View view, int current, int total) {
							holder.progressBar_right.setProgress(Math.round(100.0f * current / total));
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	/**
	 * Holds the views of both cells so recycled rows skip the findViewById lookups.
	 */
	class BestGoodItemView {
		LinearLayout ll_goods_main_left, ll_goods_main_right, ll_price_left, ll_price_right;
		TextView tv_goods_name_left, tv_goods_name_right, tv_price_left, tv_price_right, tv_rebates_left, tv_rebates_right;
		ImageView iv_image_left, iv_image_right;
		ProgressBar progressBar_left, progressBar_right;
	}

	class goodCoverView {
		ImageView im_salebest_cover;
	}

	/**
	 * Stored as the row view's tag. type 0 comes with itemCover and type 1 with itemGood, and
	 * isTypeCorrect compares type before a holder is reused.
	 */
	class ItemTag {
		int type;
		BestGoodItemView itemGood;
		goodCoverView itemCover;
	}

	/**
	 * Names for the type values 0 and 1 that the adapter writes as literals.
	 */
	class ItemType {
		public static final int TYPE_COVER = 0;
		public static final int TYPE_GOOD = 1;

		private ItemType() {
		}
	}

	/**
	 * Opens the product at pop_index. In roaming mode it goes to WebActivity with the row's
	 * activity fields. Otherwise an empty LinkUrl leads to ActGoodsDetail and a non-empty one to
	 * WebActivity. Any JSON or parse failure is printed and nothing opens.
	 */
	public void onPreview() {
		try {
			if (this.isRoam) {
				Intent intent = new Intent(mContext, WebActivity.class);// 跳转WebActivity
				JSONObject js = this.visibleJsonArray.getJSONObject(pop_index);
				intent.putExtra("share_url", js.getString("activityUrl"));
				intent.putExtra("preview_url", js.getString("activityUrl"));
				intent.putExtra("img", js.getString("activityImage"));
				intent.putExtra("info", js.getString("activityName"));
				intent.putExtra("preview", true);
				intent.putExtra("sharenews", true);
				startActivity(intent);
				SalesBestActivity.this.overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
			} else {
				final JSONObject js = this.visibleJsonArray.getJSONObject(pop_index);
				String id = js.getString("Id");
				/** 越通道 */
				if (TextUtils.equals(id, "15904004") || TextUtils.equals(id, "110411")) {
					final CommonTipDialog tipDialog = new CommonTipDialog(mContext);
					tipDialog.setTitle("免责申明");
					tipDialog.setFirstLineContent("尊敬的用户，您正在离开蓝海通信和小宝前往第三方公司平台，所有金融产品均由第三方公司提供销售与蓝海通信无关，请根据自身风险承受能力选择并自行承担投资金融产品的风险。");
					tipDialog.setNegativeBtnListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							tipDialog.dismiss();
						}
					});
					tipDialog.setPositiveBtnListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								String linkUrl = js.getString("LinkUrl");
								if (TextUtils.isEmpty(linkUrl)) {
									Intent intent = new Intent(mContext, ActGoodsDetail.class);
									intent.putExtra("id", js.getString("Id"));
									if (ActivityType == 5) {
										intent.putExtra("orderType", 5);
									} else {
										intent.putExtra("orderType", 0);
									}
									// A non-numeric ActivityId throws here. The catch prints it,
									// and the finally still closes the dialog.
									intent.putExtra("activityId", Integer.parseInt(js.getString("ActivityId")));
									intent.putExtra("orderStyleid", ActivityType);
									intent.putExtra("ACTIVITY_TYPE", "" + ActivityType);
									intent.putExtra("isHotSale", HOT_TAG);
									startActivity(intent);
									((Activity) mContext).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
								} else {
									Intent intent = new Intent(mContext, WebActivity.class);
									StringBuilder sb = new StringBuilder();
									// The query string is "telphone=" plus the decoded stored
									// username, Base64-encoded and appended after "?".
									sb.append("telphone=" + Base64Util.decodeStr(sharedPreferencesHelper.getStringValue(" username")));
									String encodedUrl = new String(Base64.encode(sb.toString().getBytes(), Base64.DEFAULT));
									intent.putExtra("url", linkUrl + "?" +encodedUrl);
									startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// Closes the dialog whether or not navigation succeeded.
								tipDialog.dismiss();
							}
						}
					});
					tipDialog.show();
				} else {
					// Same navigation as the confirmed dialog path, run directly for every other
					// Id.
					String linkUrl = js.getString("LinkUrl");
					if (TextUtils.isEmpty(linkUrl)) {
						Intent intent = new Intent(mContext, ActGoodsDetail.class);
						intent.putExtra("id", js.getString("Id"));
						if (ActivityType == 5) {
							intent.putExtra("orderType", 5);
						} else {
							intent.putExtra("orderType", 0);
						}
						intent.putExtra("activityId", Integer.parseInt(js.getString("ActivityId")));
						intent.putExtra("orderStyleid", ActivityType);
						intent.putExtra("ACTIVITY_TYPE", "" + ActivityType);
						intent.putExtra("isHotSale", HOT_TAG);
						startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
					} else {
						Intent intent = new Intent(mContext, WebActivity.class);
						StringBuilder sb = new StringBuilder();
						sb.append("telphone=" + Base64Util.decodeStr(sharedPreferencesHelper.getStringValue(" username")));
						String encodedUrl = new String(Base64.encode(sb.toString().getBytes(), Base64.DEFAULT));
						intent.putExtra("url", linkUrl + "?" +encodedUrl);
						startActivity(intent);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Increments page before requesting, so the handler's failure paths must decrement it to keep
	 * page equal to the last page actually loaded.
	 */
	class SalesBestRefreshListener implements OnRefreshListener<ListView> {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			page++;
			gainActivityByIdTask = new GainActivityByIdTask(mContext, handler, page);
			String[] token = { getIntent().getStringExtra("hot_view"), "6" };
			gainActivityByIdTask.execute(token);
		}
	}

	/**
	 * Starts the page statistics session; onPause ends it, so the two calls must stay paired.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}

/*
 * Shows a paged list of transfer records that GrainTransRecordTask fetches, loading further pages
 * when the user pulls past the bottom of the list. onCreate builds the header and list and then
 * requests page 1. Each pull increments page and starts a new task, whose reply comes back through
 * handler as what 428 (response JSON) or 0 (failure). Page 1 replaces visibleJsonArray and later
 * pages are merged into it; MyGridAdapter reads that array directly. A failure, an error reply or
 * an empty page moves page back by one, so the next pull asks for the same page again.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.GrainTransRecordTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CanUseProfitDetailActivity extends FragmentActivity implements OnClickListener {
	
	private PullToRefreshListView ll_pullview = null;
	private MyGridAdapter adapter = null;
	private ListView actualListView = null;

	private TextView tv_tixian_time;
	private TextView tv_order_num;
	private TextView tv_money_num;
	/**
	 * Rows the adapter shows; page 1 replaces it and later pages append to it.
	 */
	JSONArray visibleJsonArray = new JSONArray();
	GrainTransRecordTask grainTransRecordTask = null;
	/**
	 * 1-based page number passed to each task; raised before a pull request and lowered again when
	 * that request yields nothing.
	 */
	int page = 1;

	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			JSONObject jobj = null;
			// Dismissed before parsing, so the dialog closes even when parsing throws.
			ProgressDialogOperate.dismissProgressDialog();
			try {
				if (msg.obj != null) {
					// With no msg.obj, jobj stays null; for what 428 getTransRecordSuccess then
					// throws, and the catch below treats that as a load failure.
					jobj = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				case 428:
					getTransRecordSuccess(jobj);
					break;
				case 0:
					grainTransRecordTask = null;
					Toast.makeText(CanUseProfitDetailActivity.this,
							getString(R.string.loadfail), Toast.LENGTH_SHORT)
							.show();
					stopAllTask();
					ll_pullview.onRefreshComplete();
					// Undoes onRefresh's increment so the next pull retries the same page; page 1
					// is never lowered.
					if (page != 1) {
						page--;
					}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CanUseProfitDetailActivity.this,
						getString(R.string.loadfail), Toast.LENGTH_SHORT)
						.show();
				stopAllTask();
				ll_pullview.onRefreshComplete();
				if (page != 1) {
					page--;
				}
			}
		};

	};

	final void getTransRecordSuccess(JSONObject jobj) throws JSONException {
		// Data must be at least 5 characters long and not the literal "null"; "[]" is only 2
		// characters, so an empty array takes the else branch and shows Message.
		if (jobj.getString("ResultCode").equals("1000") && jobj.getString("Data").length() >= 5 && !jobj.getString("Data").equalsIgnoreCase("null")) {
			JSONArray temparray=jobj.getJSONArray("Data");
			if(temparray.length()==0){//传回来的是0条数据
				if(page!=1){
					page--;
				}
			}else{
				if (page == 1) {
					visibleJsonArray = jobj.getJSONArray("Data");
				} else {
					int visibleLen = visibleJsonArray.length();
					for (int i = 0; i < temparray.length(); i++) {
						// Skips an item whose JSON text already appears anywhere in the text of
						// the whole visible array, so a page fetched twice adds no duplicate rows.
						if(!visibleJsonArray.toString().contains(temparray.get(i).toString())){
							// Index visibleLen is always the current length, so this appends;
							// visibleLen is raised to match.
							visibleJsonArray.put(visibleLen,
									temparray.get(i));
							visibleLen++;
						}

					}
				}
			}
			adapter.notifyDataSetChanged();
			ll_pullview.onRefreshComplete();
		} else {

			Toast.makeText(CanUseProfitDetailActivity.this,
					jobj.getString("Message"), 0).show();
			ll_pullview.onRefreshComplete();
			if (page != 1) {
				page--;
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mysales_tixian_dinggou);
		initTopView();
		initView();
		initValue();
	}

	private void initTopView() {
		TextView tv_center = (TextView) findViewById(R.id.tv_top_center);
		tv_center.setText(R.string.str_profit_tixian_detail_title);
		LinearLayout ll_left = (LinearLayout) findViewById(R.id.ll_top_left);
		ll_left.setOnClickListener(this);
		ll_left.setVisibility(View.VISIBLE);
	}

	private void initValue() {
		ProgressDialogOperate.showProgressDialog(this);
		// Only the first load goes through here; the reference is null at creation.
		if (grainTransRecordTask == null) {
			grainTransRecordTask = new GrainTransRecordTask(this, handler, page);
			grainTransRecordTask.execute();
		}
	}

	private void initView() {
		tv_tixian_time = (TextView) findViewById(R.id.id_can_use_profit_tixian_time);
		tv_order_num = (TextView) findViewById(R.id.id_can_use_profit_tixian_details_orderno);
		tv_money_num = (TextView) findViewById(R.id.id_can_use_profit_tixian_details_money);
		ll_pullview = (PullToRefreshListView) findViewById(R.id.id_can_use_profit_tixian);
		adapter = new MyGridAdapter(this);
		// Only pulling up from the end fires onRefresh, so a pull always asks for the next page
		// and never reloads page 1.
		ll_pullview.setMode(Mode.PULL_FROM_END);
		actualListView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		ll_pullview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Raised before the request; the handler lowers it again if the page brings no
				// rows.
				page++;
				ProgressDialogOperate
						.showProgressDialog(CanUseProfitDetailActivity.this);
				// Stored so stopAllTask can cancel the latest request.
				grainTransRecordTask = new GrainTransRecordTask(
						CanUseProfitDetailActivity.this, handler, page);
				grainTransRecordTask.execute();

			}

		});

	}

	/**
	 * Reads activity.visibleJsonArray on every call rather than keeping a copy, so when page 1
	 * reassigns that field, the new rows appear after notifyDataSetChanged.
	 */
	static class MyGridAdapter extends BaseAdapter { // 我的销售详情的adapter

		final CanUseProfitDetailActivity activity;

		MyGridAdapter(CanUseProfitDetailActivity a) {
			activity = a;
		}

		@Override
		public int getCount() {
			new StringBuilder("length:").append(activity.visibleJsonArray.length());
			return activity.visibleJsonArray.length();
		}

		@Override
		public Object getItem(int arg0) {
			JSONObject jsonobject = null;
			try {
				jsonobject = (JSONObject) activity.visibleJsonArray
						.getJSONObject(arg0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonobject;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ItemView holder = null;
			if (arg1 == null) {
				// The holder caches the row's views on the row's tag, so a recycled row skips the
				// findViewById lookups.
				holder = new ItemView(this);
				arg1 = LayoutInflater.from(activity).inflate(
						R.layout.mysales_detail_listitem, null);
				holder.tv_text1 = (TextView) arg1
						.findViewById(R.id.mysales_detail_listitem_1);
				holder.tv_text2 = (TextView) arg1
						.findViewById(R.id.mysales_detail_listitem_2);
				holder.tv_text3 = (TextView) arg1
						.findViewById(R.id.mysales_detail_listitem_3);
				holder.ll_mysales_detail = (LinearLayout) arg1
						.findViewById(R.id.ll_mysales_detail);
				arg1.setTag(holder);

			} else {
				holder = (ItemView) arg1.getTag();
			}
			// Stripes the rows, tinting even positions and leaving odd ones white; the colour is
			// set on every bind because a recycled row keeps its old colour.
			if (arg0 % 2 == 0) {
				holder.ll_mysales_detail.setBackgroundColor(activity
						.getResources().getColor(R.color.color_eff5ff));
			} else {
				holder.ll_mysales_detail.setBackgroundColor(activity
						.getResources().getColor(R.color.white));
			}
			try {
				JSONObject jsonobject = activity.visibleJsonArray
						.getJSONObject(arg0);
				holder.tv_text1.setText(jsonobject.getString("Trans_Time"));
				holder.tv_text2
						.setText(jsonobject.getString("Business_Orderno"));
				holder.tv_text3.setText(jsonobject.getString("Trans_Amount"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return arg1;
		}

		static class ItemView {
			final MyGridAdapter adapter;

			ItemView(MyGridAdapter adapter) {
				this.adapter = adapter;
			}

			TextView tv_text1;
			TextView tv_text2;
			TextView tv_text3;
			LinearLayout ll_mysales_detail;
		}
	}

	/**
	 * Cancels the running task with interruption and clears the reference.
	 */
	final void stopAllTask() {
		if (grainTransRecordTask != null) {
			grainTransRecordTask.cancel(true);
			grainTransRecordTask = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_left:
			finish();
			break;

		default:
			break;
		}

	}

}

/*
 * Shows a paged list of account records in one of two modes, picked by the "record" intent extra:
 * 0 (DEAL_DETAILS) for trade records and 1 (RECHARGE_RECORD) for recharge records. onCreate sets
 * the title and builds a pull-to-refresh list whose adapter reads straight from the shared
 * recordJsonArray, then starts that mode's background task for page 1. Each task reports back
 * through handler, which stops all tasks, hides the progress dialog, and then replaces the list,
 * appends a new page, or steps iPageIndex back on failure. Loading more by pulling up is enabled
 * only after a first load returns data.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.chinamobile.hejushushang.task.GetConsumptionRecordsTask;
import com.chinamobile.hejushushang.task.GetRechargeRecordsTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的盒豆 --- 交易记录  --- 充值记录
 */
public class MyhedouRechargeRecordActivity extends Activity {
	Context mContext = null;
	private TextView tvTopTitle = null;//头部标题
	//listview显示数据
	PullToRefreshListView ll_pullview =null;
	/**
	 * Stays -1 when the extra is missing; every mode check compares against 0 or 1, so no title is
	 * set and no task is started.
	 */
	int record = -1;
	int DEAL_DETAILS = 0;
	int RECHARGE_RECORD = 1;
	private TextView tv_myhedou_record_name;//交易名字
	private TextView tv_myhedou_record_time;//交易时间
	private TextView tv_myhedou_record_number;//交易金额
	private SharedPreferencesHelper sharedPreferencesHelper = null;//SharedPreferences访问类
    private String strAccount = null;//账号
	
    /**
     * 1-based page sent to the tasks. It is advanced before each load-more request and stepped
     * back when that request fails or returns nothing, so the next pull asks for the same page
     * again.
     */
    int iPageIndex = 1;// 页数
	/**
	 * Kept as a string because it goes straight into the tasks' String parameters.
	 */
	private String iPageSize = "10";// 每页显示的记录数
	
	//获取历史交易/充值记录task
	private GetConsumptionRecordsTask getConsumptionRecordsTask = null;
	private GetRechargeRecordsTask getRechargeRecordsTask = null;
	private static final String TAG = "hedou";
	/**
	 * Single backing store for the adapter. getRecordSeccess replaces it and
	 * handleRefreshRecordsSeccess appends to it, and each then calls notifyDataSetChanged.
	 */
	JSONArray recordJsonArray = new JSONArray();
	private RecordListAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myhedou_recharge_record);
		// Read before initTopView and initValue, because both branch on it.
		record = getIntent().getIntExtra("record", -1);
		mContext = this;
		initTopView();
		initView();
		initValue();
	}

	private void initTopView() {
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		if(record == DEAL_DETAILS){
			tvTopTitle.setText(R.string.myhedou_deal_record);
			// ll_myhedou is shown only in trade mode and hidden in recharge mode.
			findViewById(R.id.ll_myhedou).setVisibility(View.VISIBLE);
		}
		if(record == RECHARGE_RECORD){
			tvTopTitle.setText(R.string.myhedou_recharge_record);
			findViewById(R.id.ll_myhedou).setVisibility(View.GONE);
		}
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(listener);
		ll_back.setVisibility(View.VISIBLE);
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_back:
				MyhedouRechargeRecordActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	private void initView() {
		ll_pullview =(PullToRefreshListView) findViewById(R.id.ll_pull);
		adapter = new RecordListAdapter();
		// Only a pull at the list's end triggers a refresh, and nothing handles it until
		// getRecordSeccess installs a listener.
		ll_pullview.setMode(Mode.PULL_FROM_END);
		ListView actualListView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		actualListView.setOnScrollListener(scrollListener);
	}
	
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	
	@SuppressLint("NewApi")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject objJS = null;
			try {
				if (msg.obj != null) {
					// A message without obj leaves objJS null; case 0 is the only case that never
					// reads it.
					objJS = new JSONObject(msg.obj.toString());
				}
				
				// The codes come in two triples, 407-409 and 410-412, handled the same way: server
				// error with Message, first page, next page. Code 0 is a generic failure.
				switch (msg.what) {
				case 0:// 服务或者其他异常错误
					ProgressDialogOperate.dismissProgressDialog();
					// 上拉加载失败时将页数-1
					if (iPageIndex > 1) {
						// Undoes the increment made by onRefresh: a failed request for page 3 puts
						// iPageIndex back to 2, so the next pull retries page 3. Page 1 is never
						// decremented.
						iPageIndex = iPageIndex - 1;
					}
					Toast.makeText(mContext,
							getString(R.string.exception_net_work),
							Toast.LENGTH_LONG).show();
					stopAllTask();
					// Ends the pull indicator so the list accepts another pull.
					ll_pullview.onRefreshComplete();
					break;
				case 407:// 服务端返回错误信息
					stopAllTask();
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(
							mContext,
							objJS.getString("Message"), 0)
							.show();
					if (iPageIndex > 1) {
						iPageIndex = iPageIndex - 1;
					}
					ll_pullview.onRefreshComplete();
					break;
				case 408:// 首次加载记录
					stopAllTask();
					ProgressDialogOperate.dismissProgressDialog();
					getRecordSeccess(objJS);
					break;
				case 409:// 上拉加载更多记录
					stopAllTask();
					ProgressDialogOperate.dismissProgressDialog();
					// Here Data must be an array, otherwise the JSONException lands in the catch
					// below.
					JSONArray recordsJsonArray = objJS.getJSONArray("Data");
					// 判断获取l记录数是否为空
					if (recordsJsonArray.length() == 0) {
						//将页数-1
						iPageIndex = iPageIndex - 1;
						// An empty page means everything is loaded. The index is stepped back
						// without the >1 check used on errors, so an empty page 2 returns it to 1.
						Toast.makeText(mContext,
								getString(R.string.loaded_all), 0).show();
						ll_pullview.onRefreshComplete();
					}else{
						handleRefreshRecordsSeccess(recordsJsonArray);
					}
					break;
				case 410:// 服务端返回错误信息
					stopAllTask();
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(
							mContext,
							objJS.getString("Message"), 0)
							.show();
					if (iPageIndex > 1) {
						iPageIndex = iPageIndex - 1;
					}
					ll_pullview.onRefreshComplete();
					break;
				case 411:// 首次加载记录
					stopAllTask();
					ProgressDialogOperate.dismissProgressDialog();
					getRecordSeccess(objJS);
					break;
				case 412:// 上拉加载更多记录
					stopAllTask();
					ProgressDialogOperate.dismissProgressDialog();
					JSONArray recordsJsonArray1 = objJS.getJSONArray("Data");
					// 判断获取l记录数是否为空
					if (recordsJsonArray1.length() == 0) {
						//将页数-1
						iPageIndex = iPageIndex - 1;
						Toast.makeText(mContext,
								getString(R.string.loaded_all), 0).show();
						ll_pullview.onRefreshComplete();
					}else{
						handleRefreshRecordsSeccess(recordsJsonArray1);
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				// Reached when obj is not valid JSON or an expected key is missing; the dialog and
				// tasks are torn down as on a network failure.
				e.printStackTrace();
				ProgressDialogOperate.dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.exception_net_work), Toast.LENGTH_LONG).show();
				stopAllTask();
			}
		};
	};
	
	final void getRecordSeccess(JSONObject objJS) {
		try {
			// Data is first checked as text. "null", or text of five characters or fewer such as
			// "[]", counts as no history: the server Message is shown and no refresh listener is
			// installed, so pulling up does nothing.
			if (objJS.getString("Data").equalsIgnoreCase("null")
					|| objJS.getString("Data").length() <= 5) {// 没有历史记录
				Toast.makeText(mContext,
						objJS.getString("Message"), 0).show();
				ll_pullview.onRefreshComplete();
				return;
			}
			// Replaces whatever was loaded before.
			recordJsonArray = objJS.getJSONArray("Data");
			// Installed only after a non-empty first page. Each pull bumps the page, for example
			// from 1 to 2, and reruns the task for the current mode.
			ll_pullview.setOnRefreshListener(new OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(
						PullToRefreshBase<ListView> refreshView) {
					iPageIndex = iPageIndex + 1;
					
					if(record == DEAL_DETAILS){
						runGetHeDouTradingRecordsTask();
					}
					if(record == RECHARGE_RECORD){
						runGetRechargeRecordsTask();
					}
 				}
			});
			adapter.notifyDataSetChanged();
			ll_pullview.onRefreshComplete();
		} catch (JSONException e) {
			// Errors are only printed, and the list keeps its previous contents.
			e.printStackTrace();
		}
	}

	/**
	 * 刷新
	 * 
	 * @param recordsJsonArray
	 *            新数据集合
	 * @throws JSONException
	 */
	final void handleRefreshRecordsSeccess(JSONArray recordsJsonArray)
			throws JSONException {
		if (recordsJsonArray.length() <= 0) {
			return;
		}
		// length is the next free index, so put(length, ...) appends at the end.
		int length = recordJsonArray.length();
		for (int i = 0; i < recordsJsonArray.length(); i++) {
			// Duplicates are found by substring on the serialized JSON: an incoming item is
			// skipped if its text already appears anywhere in the current array's text. With
			// existing [{"id":1}] and incoming [{"id":1},{"id":2}], only {"id":2} is added, giving
			// length 2.
			if (!recordJsonArray.toString().contains(recordsJsonArray.get(i).toString())) {
				recordJsonArray.put(length, recordsJsonArray.get(i));
				length++;
			}
		}
		adapter.notifyDataSetChanged();
		ll_pullview.onRefreshComplete();
	}
	
	/**
	 * View holder kept as the row's tag, so a recycled row skips the findViewById lookups.
	 */
	class RecordItemView {
		LinearLayout ll_hedou_deal_record;
		TextView tv_myhedou_record_name;//交易名字
		TextView tv_myhedou_record_time;//交易时间
		TextView tv_myhedou_record_number;//交易金额
	};
	
	
	class RecordListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows the shared array, so notifyDataSetChanged reflects both a replace
			// and an append.
			return recordJsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			JSONObject recordJsonObject = null;
			try {
				recordJsonObject = recordJsonArray.getJSONObject(position);
			} catch (Exception e) {
				// Returns null when the entry at position is not a JSON object.
				e.printStackTrace();
			}
			return recordJsonObject;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecordItemView recordItemView = null;
			
			// Inflates only when there is no recycled row; otherwise the holder comes back from
			// the tag.
			if (convertView == null) {
				//自定义布局文件
				recordItemView = new RecordItemView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.mecrkat_details_cell, null);
				recordItemView.ll_hedou_deal_record = (LinearLayout) convertView
						.findViewById(R.id.ll_hedou_deal_record);
				recordItemView.tv_myhedou_record_name = (TextView) convertView
						.findViewById(R.id.tv_myhedou_record_name);
				recordItemView.tv_myhedou_record_time = (TextView) convertView
						.findViewById(R.id.tv_myhedou_record_time);
				recordItemView.tv_myhedou_record_number = (TextView) convertView
						.findViewById(R.id.tv_myhedou_record_number);
				convertView.setTag(recordItemView);
			}else{
				recordItemView = (RecordItemView) convertView
						.getTag();
			}
			
			//绑定数据
			try{
				JSONObject recordJsonObject = recordJsonArray.getJSONObject(position);
				if(record == DEAL_DETAILS){
					recordItemView.tv_myhedou_record_name.setText(recordJsonObject.getString("Title"));
					// Final so the click listener below can capture it.
					final String orderNo = recordJsonObject.getString("Transaction_Id");
					recordItemView.tv_myhedou_record_time.setText(recordJsonObject.getString("Create_time"));
					String trans_money = recordJsonObject.getString("Trans_Money");
					// change_type "1" is shown as a credit with "+". Any other value is shown with
					// "-", and tapping the row opens OrderInfoActivity with the transaction id and
					// order_type "2".
					if ("1".equals(recordJsonObject.getString("change_type"))) {
						recordItemView.tv_myhedou_record_number.setText("+"+trans_money);
						// 复用的行可能带有上一条支出记录的点击事件
						recordItemView.ll_hedou_deal_record.setOnClickListener(null);
					} else {
						recordItemView.tv_myhedou_record_number.setText("-"+trans_money);
						recordItemView.ll_hedou_deal_record
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext,OrderInfoActivity.class);
										intent.putExtra("orderNo", orderNo);
										intent.putExtra("order_type", "2");
										startActivity(intent);
									}
								});
					}
				}
				if(record == RECHARGE_RECORD){
					recordItemView.tv_myhedou_record_name.setText(recordJsonObject.getString("Title"));
					recordItemView.tv_myhedou_record_time.setText(recordJsonObject.getString("Create_time"));
					recordItemView.tv_myhedou_record_number.setText("+"+recordJsonObject.getString("Trans_Money"));
				}
			
			}catch (Exception e) {
				// A missing key stops binding at that field, but the row is still returned.
				e.printStackTrace();
			}
			return convertView;
		}

	}
	
	private void initValue() {
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
		// The account is read under the key " username", leading space included, and passed
		// through Base64Util.decodeStr.
		strAccount = Base64Util.decodeStr(sharedPreferencesHelper
                .getStringValue(" username"));
		// The first load uses iPageIndex 1.
		if(record == DEAL_DETAILS){
			runGetHeDouTradingRecordsTask();
		}
		if(record == RECHARGE_RECORD){
			runGetRechargeRecordsTask();
		}
	}
	
	/**
	 * 执行获取历史交易记录task
	 */
	final void runGetHeDouTradingRecordsTask() {
		// Cancels any earlier task of this type, so one request of this type is in flight at a
		// time.
		if (getConsumptionRecordsTask != null
				&& !getConsumptionRecordsTask.isCancelled()) {
			getConsumptionRecordsTask.cancel(true);
			getConsumptionRecordsTask = null;
		}
		// The dialog is given the same handler the task reports to.
		ProgressDialogOperate.showProgressDialog(mContext, handler);
		//参数:类型, 页数, 每页显示数量
		String[] params = { "-1", String.valueOf(iPageIndex) ,iPageSize};
		// With iPageIndex 2 the parameters are {"-1","2","10"}, and the task replies through
		// handler.
		getConsumptionRecordsTask = new GetConsumptionRecordsTask(mContext,handler);
		getConsumptionRecordsTask.execute(params);
	}
	
	//获取历史充值记录task
	final void runGetRechargeRecordsTask() {
		if (getRechargeRecordsTask != null
				&& !getRechargeRecordsTask.isCancelled()) {
			getRechargeRecordsTask.cancel(true);
			getRechargeRecordsTask = null;
		}
		ProgressDialogOperate.showProgressDialog(mContext, handler);
		//参数:类型, 页数, 每页显示数量
		String[] params = { "1", String.valueOf(iPageIndex) ,iPageSize};
		// Recharge uses type "1", so page 1 gives {"1","1","10"}.
		getRechargeRecordsTask = new GetRechargeRecordsTask(mContext,handler);
		getRechargeRecordsTask.execute(params);
	}
	
	/**
	 * Called as each reply is handled. It cancels both tasks whatever the mode and clears the
	 * references, so the run methods create fresh tasks.
	 */
	final void stopAllTask() {
		ProgressDialogOperate.dismissProgressDialog();
		if (getRechargeRecordsTask != null) {
			getRechargeRecordsTask.cancel(true);
			getRechargeRecordsTask = null;
		}
		if (getConsumptionRecordsTask != null) {
			getConsumptionRecordsTask.cancel(true);
			getConsumptionRecordsTask = null;
		}
	}

}

/*
 * Shows the saved delivery addresses in a pull-to-refresh list and returns the one the user taps.
 * Background tasks run on a two-thread pool and report to addressHandler by message code. On code
 * 188 the handler stores the response, and getAddressList swaps in its Data array and notifies the
 * adapter, which reads that array and defaultPos from this activity. Each task field doubles as a
 * guard: a run method starts a task only while its field is null, and the handler or stopAllTask
 * clears it. Leaving through back while the address passed in as AddressId is absent from the
 * latest list sets RESULT_OK with an empty intent.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.CancelBookTask;
import com.chinamobile.hejushushang.task.GetAddressListTask;
import com.chinamobile.hejushushang.task.SettingDefaultBookTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.VpAux;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAddressActivity extends FragmentActivity implements View.OnClickListener{


	private static final int REFRESH_STEP = 10;
	private static final int RESULT_ADD_BOOK = 1;
	/**
	 * Id from the caller; getAddressList compares it with each entry's consignee_id to set
	 * isDelete.
	 */
	private String AddressId;
	Context mContext = null;

	// 页面列表
	PullToRefreshListView ll_pullview = null;
	private LinearLayout viewTop = null;
	private AddressListAdapter adapter = null;
	private ListView actualListView = null;

	// 地址集合
	JSONArray addressJsonArray = new JSONArray();
	/**
	 * Last full list response, passed to ManageAddressActivity as the address extra when adding an
	 * address.
	 */
	JSONObject addressJsonObject = null;

	/**
	 * Each task field is non-null from start until its result message or stopAllTask, and blocks a
	 * second start meanwhile.
	 */
	GetAddressListTask getAddressListTask = null;
	SettingDefaultBookTask settingDefaultBookTask = null;
	CancelBookTask cancelBookTask = null;

	int viewStatus = 0;
	/**
	 * Two threads, so at most two of these tasks run at once; a third waits in the queue.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(2);

	/**
	 * -1 means no row was picked, so the adapter falls back to each entry's isdefult flag; 0 or
	 * more marks that row alone.
	 */
	int defaultPos = -1;

	private int stopIndex = REFRESH_STEP;

	private LinearLayout ll_back = null;
	private TextView tv_top_title = null;
	private LinearLayout ll_right_title = null;
	private TextView tv_right_title = null;
    private Boolean isDelete=false;

	// handler消息处理器
	Handler addressHandler = new Handler() {

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {

			// Any exception here, malformed JSON in msg.obj included, lands in the catch below,
			// which shows the connection error and stops every task.
			try {
				JSONObject jsonObject = null;
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
					case 0:
						// 完成任务，清除对象，取消对话框
						ProgressDialogOperate.dismissProgressDialog();
						Toast.makeText(mContext, getString(R.string.activity_memberInfo_handler_connet_error), Toast.LENGTH_SHORT).show();
						stopAllTask();
						break;

					case 188:

						// 完成任务，清除对象，取消对话框
						ProgressDialogOperate.dismissProgressDialog();
						getAddressListTask = null;

						// 添加标签到页面
						addressJsonObject = jsonObject;
						getAddressList(jsonObject);
						break;

					case 189:

						// 完成任务，清除对象，取消对话框
						ProgressDialogOperate.dismissProgressDialog();
						getAddressListTask = null;

						Toast.makeText(mContext, getString(R.string.activity_manageaddress_handler_get_addresslist_error), Toast.LENGTH_SHORT).show();
						break;
					// After a successful cancel the list reloads; the list field is cleared first
					// because runGetAddressListTask skips the start while it is set.
					case 190:

						// 完成任务，清除对象，取消对话框
						ProgressDialogOperate.dismissProgressDialog();
						cancelBookTask = null;

						// 取消成功
						getAddressListTask = null;
						runGetAddressListTask();
						Toast.makeText(mContext, getString(R.string.activity_manageaddress_handler_cancel_book_success), Toast.LENGTH_SHORT).show();
						break;
					case 191:

						// 完成任务，清除对象，取消对话框
						ProgressDialogOperate.dismissProgressDialog();
						cancelBookTask = null;

						// 取消失败
						Toast.makeText(mContext, getString(R.string.activity_manageaddress_handler_cancel_book_error), Toast.LENGTH_SHORT).show();
						break;

					case 196:
						// 完成任务，清除对象，取消对话框
						ProgressDialogOperate.dismissProgressDialog();
						settingDefaultBookTask = null;
						finish();
						break;

					case 197:

						// 完成任务，清除对象，取消对话框
						ProgressDialogOperate.dismissProgressDialog();
						settingDefaultBookTask = null;

						// 设置默认失败
						Toast.makeText(mContext, getString(R.string.activity_manageaddress_handler_default_book_error), Toast.LENGTH_SHORT).show();
						break;

				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.activity_memberInfo_handler_connet_error), Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		};
	};

	/**
	 * Any change of scroll state ends the pull indicator and records the state in viewStatus.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView arg0, int scrollState) {
			viewStatus = scrollState;
			ll_pullview.onRefreshComplete();
		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

		}
	};
	// 清除背景图片
	private void destoryImageBackGround() {
		VpAux.destroyView(this);
	}


	// 处理地址列表结果
	final void getAddressList(JSONObject jsonObject) {

		try {
			// If Data is missing, the JSONException below keeps the old array and isDelete, but
			// the indicator still ends; a null jsonObject throws here instead and reaches the
			// handler's catch.
			addressJsonArray = jsonObject.getJSONArray("Data");
			// 传入的地址不在列表中时视为已删除
		    isDelete=true;
			// isDelete starts true and the first entry whose consignee_id equals AddressId clears
			// it; Object.equals against a String matches only a String of the same text, and with
			// no AddressId extra nothing matches.
			for (int i = 0; i <addressJsonArray.length() ; i++) {

				if (addressJsonArray.getJSONObject(i).get("consignee_id").equals(AddressId)){
					isDelete=false;
					break;
				}
			}
			// An empty list still refreshes the adapter, after the no-address toast.
			if (addressJsonArray.length() <= 0) {
				Toast.makeText(mContext, getString(R.string.no_address), Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs after a caught JSONException too, so a failed parse still closes the pull
		// indicator.
		ll_pullview.onRefreshComplete();

	}


	// 初始化
	private void initValue() {
		// The first load's result arrives later through addressHandler code 188.
		AddressId = getIntent().getStringExtra("AddressId");
		runGetAddressListTask();
	}

	// 初始化View
	private void initView() {

		viewTop = (LinearLayout) findViewById(R.id.ll_top_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(getString(R.string.activity_manageaddress_manager_address));
		ll_right_title = (LinearLayout) findViewById(R.id.ll_right_title);
		ll_right_title.setVisibility(View.VISIBLE);
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
		tv_right_title.setText(getString(R.string.add_address));
		tv_right_title.setOnClickListener(this);

		ll_pullview = (PullToRefreshListView) findViewById(R.id.ll_pullview);
		adapter = new AddressListAdapter(SelectAddressActivity.this);

		/*********************** 设置下拉刷新/更多模式，监听下拉及更多事件 ************************/
		ll_pullview.setMode(PullToRefreshBase.Mode.BOTH);
		// Pull-down and pull-up both drop the guard and reload the whole list with the same empty
		// argument, so pull-up does not page.
		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				// 下拉刷新操作
				try {

					getAddressListTask = null;
					runGetAddressListTask();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉加载更多操作
				try {

					getAddressListTask = null;
					runGetAddressListTask();

				} catch (Exception e) {
					ll_pullview.onRefreshComplete();
					e.printStackTrace();
				}
			}
		});

		/*********************** 实际的ListView ************************/
		actualListView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualListView);
		/*********************** 实际的ListView end ************************/

		/*********************** 设置适配器 ************************/
		actualListView.setAdapter(adapter);
		/******************* 监听滚动条事件 ******************/
		actualListView.setFocusable(false);
		actualListView.setOnScrollListener(scrollListener);

		adapter.notifyDataSetChanged();

	}

	// 取消预约
	private void runCancelBookTask(String orderId) {
		ProgressDialogOperate.showProgressDialog(mContext, addressHandler);
		if (cancelBookTask == null) {

			cancelBookTask = new CancelBookTask(mContext, addressHandler);
			cancelBookTask.executeOnExecutor(threadPool, orderId);

		}
	}

	// 运行异步请求加载地址任务
	final void runGetAddressListTask() {
		// The dialog is shown before the guard check, so a call while a load is pending shows it
		// again without a second task; callers that must reload null getAddressListTask first.
		ProgressDialogOperate.showProgressDialog(mContext, addressHandler);
		if (getAddressListTask == null) {

			getAddressListTask = new GetAddressListTask(mContext, addressHandler);
			getAddressListTask.executeOnExecutor(threadPool, "");

		}
	}

	// 运行异步设置默认地址任务
	private void runSettingDefaultBookTask(String bookId) {

		ProgressDialogOperate.showProgressDialog(mContext, addressHandler);
		if (settingDefaultBookTask == null) {

			settingDefaultBookTask = new SettingDefaultBookTask(mContext, addressHandler);
			settingDefaultBookTask.executeOnExecutor(threadPool, bookId);

		}
	}

	// 停止所有Task任务
	final void stopAllTask() {

		// cancel(true) may interrupt each running task's thread; clearing the fields lets the run
		// methods start fresh tasks.
		if (getAddressListTask != null) {

			getAddressListTask.cancel(true);
			getAddressListTask = null;
		}
		if (cancelBookTask != null) {

			cancelBookTask.cancel(true);
			cancelBookTask = null;
		}
		if (settingDefaultBookTask != null) {

			settingDefaultBookTask.cancel(true);
			settingDefaultBookTask = null;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case RESULT_ADD_BOOK:
				// Reloads only when ManageAddressActivity reports RESULT_OK; other results leave
				// the list as is.
				if (resultCode == RESULT_OK) {
					runGetAddressListTask();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the title-bar back button: RESULT_OK without an address extra only when the
		// passed address is gone from the list.
		if (isDelete) setResult(RESULT_OK, new Intent());

		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {

		Intent intent;
		switch (v.getId()) {
			case R.id.ll_back:
				if (isDelete) setResult(RESULT_OK,new Intent());
				finish();
				break;
			case R.id.tv_right_title:
				intent = new Intent();
				intent.putExtra("page_from", "");
				intent.setClass(mContext, ManageAddressActivity.class);
				// The last list response goes along only once one has arrived.
				if (addressJsonObject != null) {
					intent.putExtra("address",addressJsonObject.toString());
				}
				startActivityForResult(intent, RESULT_ADD_BOOK);
				break;
			default:
				break;

		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		// mContext is set before initView and initValue because the adapter inflates rows with it
		// and the first load shows its dialog with it; initView comes first so adapter and list
		// exist before results arrive.
		mContext = SelectAddressActivity.this;
		initView();
		initValue();
	}

	@Override
	protected void onDestroy() {

		destoryImageBackGround();
		super.onDestroy();
	}
}

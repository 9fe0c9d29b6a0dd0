/*
 * Lists the user's gift packages page by page in a pull-to-load list and lets a row button claim a
 * package. onResume resets to page 1 and starts a GainMyLibaoTask, which reports back through
 * mHandler. The handler appends the returned Data array to mJsonArray and re-binds the adapter.
 * Pulling from the end increments page and fetches again, and a failed or empty page steps page
 * back so the next pull asks for the same number. Claiming posts an IMEI-derived client id to the
 * ReceivePackage endpoint, and closing the success dialog reloads from page 1.
 */
package com.chinamobile.hejushushang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrario.okhttp.BaseResponseHandler;
import com.zenrario.okhttp.RequestParams;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.LiBaoAdapter;
import com.chinamobile.hejushushang.http.HttpConfigs;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.GainMyLibaoTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiBaoActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "LiBaoActivity";
	private PullToRefreshListView lv_pull;
	private ListView mListView;
	private LiBaoAdapter mAdapter;
	/**
	 * Collects rows from every loaded page. A successful load hands the current instance to the
	 * adapter again, so the new array made in initValue takes effect on the next load.
	 */
	private JSONArray mJsonArray = new JSONArray();

	private GainMyLibaoTask gainMyLibaoTask;

	/**
	 * One-based page number sent to GainMyLibaoTask. It is stepped back after a failed fetch so it
	 * matches the last page actually loaded.
	 */
	int page = 1;
	/**
	 * Set from the DetailUrl field of each list response and null until the first one arrives; the
	 * rule button passes it to WebActivity as it is.
	 */
	String detailUrl = null;

	/**
	 * Starts the list over from page 1 with an empty buffer and begins a fetch. Called on every
	 * resume and after a claim is confirmed.
	 */
	final void initValue() {
		page = 1;
		if (mJsonArray.length() > 0) {
			mJsonArray = null;
			mJsonArray = new JSONArray();
		}
		runGainMyLibaoTask();
	}

	// 初始化布局
	private void initView() {
		lv_pull = (PullToRefreshListView) findViewById(R.id.pull_listview);
		// Only pull-up from the bottom is enabled; it loads the next page.
		lv_pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView = lv_pull.getRefreshableView();
		View emptyView = findViewById(R.id.tv_empty);
		mListView.setEmptyView(emptyView);
		mAdapter = new LiBaoAdapter(this, mJsonArray);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * ResultCode "1000" counts as success; any other code shows the server's Message in a short
	 * toast (duration 0 is Toast.LENGTH_SHORT).
	 */
	final void onReceivePackageSuccess(JSONObject body) {
		try {
			String ResultCode = body.getString("ResultCode");
			if (ResultCode.equals("1000")) {
				showReceivePackageSuccessDialog();
			} else {
				Toast.makeText(mContext, body.getString("Message"), 0).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only one fetch runs at a time: while a task is still referenced this call does nothing, and
	 * the handler clears the reference through stopGainMyLibaoTask once a result arrives.
	 */
	final void runGainMyLibaoTask() {
		if (gainMyLibaoTask == null) {
			ProgressDialogOperate.showProgressDialog(mContext);
			gainMyLibaoTask = new GainMyLibaoTask(mContext, mHandler);
			gainMyLibaoTask.execute(String.valueOf(page));
		}
	}

	private void runReceivePackageTask() {
		ProgressDialogOperate.showProgressDialog(mContext);

		// The client id is the device IMEI from HttpConfigs, Base64-encoded.
		String clientId = Base64Util.encodeStr(HttpConfigs.getIMEI(mContext));

		RequestParams requestParams = new RequestParams();
		requestParams.put("clientId", clientId);

		HttpHelper.loadHttpData(
				"/StoreServer/Store/ReceivePackage",
				requestParams, new BaseResponseHandler() {
					@Override
					public void onFailure(int statusCode, String response) {
						super.onFailure(statusCode, response);
						// Error display is left to HttpHelper.httpFailure; onFinish below
						// dismisses the progress dialog whatever the outcome.
						HttpHelper.httpFailure(mContext, statusCode, response);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						ProgressDialogOperate.dismissProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject body = new JSONObject(response);
							onReceivePackageSuccess(body);
							ProgressDialogOperate.dismissProgressDialog();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void showReceivePackageSuccessDialog() {
		new AlertDialog.Builder(mContext)
				.setMessage("领取成功，话费将于次月到账！")
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface di, int which) {
						di.dismiss();
						// Reloads from page 1 so the list shows the package as claimed.
						initValue();
					}
				}).show();
	}

	/**
	 * Cancels the task and drops the reference so runGainMyLibaoTask can start a new one.
	 */
	final void stopGainMyLibaoTask() {
		if (gainMyLibaoTask != null) {
			gainMyLibaoTask.cancel(true);
			gainMyLibaoTask = null;
		}
	}

	/**
	 * Receives GainMyLibaoTask results on the main thread: what 305 carries the response body in
	 * obj, and what 0 signals an error. The progress dialog is dismissed and the task reference
	 * cleared in every case, even when an exception escapes the switch.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				ProgressDialogOperate.dismissProgressDialog();
				switch (msg.what) {

				case 305:
					refreshGainMyLibao(msg.obj);
					break;

				// 错误回调
				case 0:
					// A failed next-page load rolls page back so the next pull requests the same
					// page again; page 1 is never decremented.
					if (page > 1) {
						page--;
					}
					Toast.makeText(mContext, getString(R.string.str_wifi_io_exception), Toast.LENGTH_SHORT).show();
					// Ends the pull animation so the list can be pulled again.
					lv_pull.onRefreshComplete();
					break;

				default:
					break;
				}
			} catch (Exception e) {
				Toast.makeText(mContext, getString(R.string.str_wifi_io_exception), Toast.LENGTH_SHORT).show();
			} finally {
				stopGainMyLibaoTask();
			}
		}
	};

	private LinearLayout ll_back;
	private TextView tv_top_title;

	protected void initTopView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_top_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);

		ll_back.setVisibility(View.VISIBLE);
		tv_top_title.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		tv_top_title.setText(R.string.libao_title);
		((TextView) findViewById(R.id.tv_top_explain)).setText(R.string.rule_explain);
		img_setting = (LinearLayout) findViewById(R.id.img_setting);
		img_setting.setVisibility(View.VISIBLE);
		img_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebActivity.class);
				// detailUrl is still null if no list response has arrived yet.
				intent.putExtra("url", detailUrl);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_libao_type1: // the row button LiBaoAdapter hands here
			runReceivePackageTask();
			break;

		default:
			break;
		}
	}

	private LinearLayout img_setting;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_libao_blo);
		// mContext is set here, before initTopView, initView and the later onResume fetch use it.
		mContext = this;

		initTopView();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen drops the loaded pages and reloads from page 1.
		initValue();

	}

	protected void refreshGainMyLibao(Object ret) {
		if (null != ret) {
			try {
				JSONObject body = new JSONObject(ret.toString());
				Log.i(TAG, "refreshGainMyLibao:" + body.toString());
				detailUrl = body.getString("DetailUrl");
				Log.i(TAG, "detailUrl:" + detailUrl);
				// Data must not read "null" and its string form must be longer than five
				// characters. Example: an empty array "[]" has length 2, so it takes the else
				// branch and the server Message is shown.
				if (body.getString("ResultCode").equals("1000")
						&& !body.getString("Data")
								.equalsIgnoreCase("null")
						&& body.getString("Data").length() > 5) {
					JSONArray arr = body.getJSONArray("Data");
					for (int i = 0; i < arr.length(); i++) {
						mJsonArray.put(arr.getJSONObject(i));
					}
					// The listener is set only after a successful page, so pull-to-load stays idle
					// until data has arrived. Later pages replace it with the same behaviour.
					lv_pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
						@Override
						public void onRefresh(
								PullToRefreshBase refreshView) {
								page++;
								runGainMyLibaoTask();
							}
					});
					mAdapter.setData(mJsonArray);
					mAdapter.notifyDataSetChanged();
					lv_pull.onRefreshComplete();
				} else {
					// Same rollback as the error path: an empty or rejected next page leaves page
					// at the last page that loaded.
					if (page > 1){
						page--;
					}
					Toast.makeText(mContext, body.getString("Message"), Toast.LENGTH_SHORT).show();
					lv_pull.onRefreshComplete();
				}
			} catch (JSONException e) {
				e.toString();
				lv_pull.onRefreshComplete();
			}
		}
	}

}

/*
 * Shows a balance handed in by the launching screen and sends the three recharge options and the
 * record link to other activities. It also closes itself when a package-scoped close broadcast
 * arrives. A static flag, set through setRefreshMycurrentBalance, makes the next onResume fetch
 * the balance again with GetCurrentBalanceTask for the account read from preferences. The task
 * reports back through handler, which updates the balance text or shows a network error and then
 * stops the task via stopAllTask.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.GetCurrentBalanceTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *充值中心
 */
public class MyhedouRechargeActivity extends Activity {
	private static final String TAG = "hedou";
	Context mContext = null;

	private TextView tvTopTitle = null;
	TextView tv_my_hedou_remain;// 我的河豆金额;
	private LinearLayout ll_my_hedou_xiaoehuafei_recharge, ll_my_hedou_youhuiquan_recharge,
			ll_my_hedou_yidongjifen_recharge;
	private TextView tv_my_hedou_recharge_record = null;

	private GetCurrentBalanceTask getCurrentBalanceTask = null;

	private SharedPreferencesHelper sharedPreferencesHelper;

	private String strAccount = null;
	private String currentBalance = null;

	/**
	 * Static, so every instance shares it and it outlives this activity; onResume clears it after
	 * starting one refresh.
	 */
	public static boolean isNeedRefreshMycurrentBalance = false;

	private BroadcastReceiver mExitBroadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_hedou_recharge);
		mContext = MyhedouRechargeActivity.this;

		initTopView();
		initView();
		// Must run after initView, because initValue writes into tv_my_hedou_remain, which stays
		// null until initView looks it up.
		initValue();

		registerReceiver();
	}

	private void initTopView() {
		tvTopTitle = (TextView) this.findViewById(R.id.tv_top_title);
		tvTopTitle.setText(R.string.hedou_recharge1);

		LinearLayout ll_top_left = (LinearLayout) this
				.findViewById(R.id.ll_top_left);// 左边布局文字
		ll_top_left.setOnClickListener(listener);
		ll_top_left.setVisibility(View.VISIBLE);
	}

	private void initValue() {
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
		// The stored username is Base64-decoded here, and this account becomes the single argument
		// later passed to GetCurrentBalanceTask.
		strAccount = Base64Util.decodeStr(sharedPreferencesHelper
				.getStringValue(" username"));

		// Shows whatever string the caller put in the "currentBalance" extra; if the extra is
		// absent, getStringExtra returns null and the view shows empty text.
		currentBalance = getIntent().getStringExtra("currentBalance");
		tv_my_hedou_remain.setText(currentBalance);
	}

	private void initView() {
		tv_my_hedou_remain = (TextView) findViewById(R.id.tv_my_hedou_remain);

		ll_my_hedou_xiaoehuafei_recharge = (LinearLayout) findViewById(R.id.ll_xiaoehuafei_recharge);
		ll_my_hedou_xiaoehuafei_recharge.setOnClickListener(listener);
		ll_my_hedou_youhuiquan_recharge = (LinearLayout) findViewById(R.id.ll_youhuiquan_recharge);
		ll_my_hedou_youhuiquan_recharge.setOnClickListener(listener);
		ll_my_hedou_yidongjifen_recharge = (LinearLayout) findViewById(R.id.ll_yidongjifen_recharge);
		ll_my_hedou_yidongjifen_recharge.setOnClickListener(listener);

		tv_my_hedou_recharge_record = (TextView) findViewById(R.id.tv_my_hedou_recharge_record);
		tv_my_hedou_recharge_record.setOnClickListener(listener);
	}

	private void registerReceiver() {
		// The null check keeps a repeated call from registering a second receiver.
		if (mExitBroadcastReceiver == null) {
			mExitBroadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					finish();// 无论指向哪种广播都是finish
				}
			};
			IntentFilter localIntentFilter = new IntentFilter();
			// The action is built from the package name, so only broadcasts with this exact
			// string, such as the one MyhedouRechargeJifenDoneActivity sends, close this screen.
			localIntentFilter.addAction(getApplicationContext()
					.getPackageName() + ".CloseMiddleActivity");
			registerReceiver(mExitBroadcastReceiver, localIntentFilter);
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;

			switch (v.getId()) {
			case R.id.ll_top_left:
				finish();
				break;

			case R.id.ll_xiaoehuafei_recharge:// 电话号充话费
				intent = new Intent(MyhedouRechargeActivity.this,
						MyhedouRechargeXiaoeActivity.class);
				// The xiaoe and jifen options open the same activity and are told apart only by
				// this String extra, while the coupon option below passes an int under the same
				// key.
				intent.putExtra("rechargeWay", "xiaoe");
				startActivity(intent);
				break;

			case R.id.ll_youhuiquan_recharge:// 优惠券充值
				intent = new Intent(MyhedouRechargeActivity.this,
						MyhedouRechargeNumberActivity.class);
				intent.putExtra("rechargeWay", 1);
				startActivity(intent);
				break;

			case R.id.ll_yidongjifen_recharge:// 移动积分充值
				intent = new Intent(MyhedouRechargeActivity.this,
						MyhedouRechargeXiaoeActivity.class);
				intent.putExtra("rechargeWay", "jifen");
				startActivity(intent);
				break;
			case R.id.tv_my_hedou_recharge_record: // 充值记录
				intent = new Intent(MyhedouRechargeActivity.this,
						MyhedouRechargeRecordActivity.class);
				intent.putExtra("record", 1);
				startActivity(intent);
				break;
			}
		}
	};

	public static void setRefreshMycurrentBalance() {
		isNeedRefreshMycurrentBalance = true;
	}

	private void runGetCurrentBalanceTask() {
		// Cancels a still-running earlier request first, so at most one balance task reports to
		// the handler at a time.
		if ((getCurrentBalanceTask != null)
				&& (!getCurrentBalanceTask.isCancelled())) {
			getCurrentBalanceTask.cancel(true);
			getCurrentBalanceTask = null;
		}

		// The dialog is dismissed later by handler or stopAllTask once the task reports back.
		ProgressDialogOperate.showProgressDialog(mContext, handler);

		String[] arrayOfString = new String[1];
		arrayOfString[0] = strAccount;
		getCurrentBalanceTask = new GetCurrentBalanceTask(mContext, handler);
		getCurrentBalanceTask.execute(arrayOfString);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mExitBroadcastReceiver != null) {
			// Pairs with registerReceiver in onCreate; the field is non-null only if registration
			// took place.
			unregisterReceiver(mExitBroadcastReceiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (isNeedRefreshMycurrentBalance) {
			// 刷新河豆
			runGetCurrentBalanceTask();

			// Cleared after the task starts, so coming back again does not refetch unless
			// setRefreshMycurrentBalance is called once more.
			isNeedRefreshMycurrentBalance = false;
		}
	}

	@SuppressLint("NewApi")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String strResult = null;
			JSONObject jsonObject = null;

			try {
				// msg.obj is parsed only when present, and its text must be a JSON object or the
				// catch below reports a network error.
				if (msg.obj != null) {
					strResult = msg.obj.toString();
					jsonObject = new JSONObject(strResult);
				}

				switch (msg.what) {
				// The meaning of what=0 is set by GetCurrentBalanceTask; here it produces the
				// network-exception toast.
				case 0:
					ProgressDialogOperate.dismissProgressDialog();
					// The literal 1 as duration is the value of Toast.LENGTH_LONG.
					Toast.makeText(mContext,
							getString(R.string.network_exception), 1).show();
					stopAllTask();
					break;

				case 403:
					ProgressDialogOperate.dismissProgressDialog();

					// For 403 the new balance comes from the "Data" field; for example
					// {"Data":"120"} sets the text to 120.
					tv_my_hedou_remain.setText(jsonObject.getString("Data"));
					stopAllTask();
					break;
				}
			} catch (JSONException JE) {
				JE.printStackTrace();
				ProgressDialogOperate.dismissProgressDialog();

				Toast.makeText(mContext, getString(R.string.network_exception),
						1).show();
				stopAllTask();
			}
		}
	};

	// 停止所有AsyncTask类的线程
	final void stopAllTask() {
		// Dismisses the dialog, then cancels and drops the task; the handler calls this after each
		// result code it handles, so no finished task reference lingers.
		ProgressDialogOperate.dismissProgressDialog();
		if (getCurrentBalanceTask != null) {
			getCurrentBalanceTask.cancel(true);
			getCurrentBalanceTask = null;
		}
	}
}

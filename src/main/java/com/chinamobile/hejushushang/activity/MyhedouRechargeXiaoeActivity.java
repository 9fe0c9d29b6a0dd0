/*
 * Hosts a screen for confirming a hedou recharge in one of two modes, chosen by the "rechargeWay"
 * extra: "xiaoe" or "jifen". In xiaoe mode it starts a task at creation that fetches an
 * auto-recharge URL. Clicks can start an exchange task or a balance-query task. Each task is given
 * the shared handler, which parses msg.obj as JSON and dispatches on msg.what to a result method
 * that toggles the auto-recharge row or opens a web or remind screen. A broadcast whose action
 * ends in ".CloseMiddleActivity" finishes the screen.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.ExChangeHeDouTask;
import com.chinamobile.hejushushang.task.XiaoeAutoRechargeTask;
import com.chinamobile.hejushushang.task.XiaoeBalanceQueryTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MyhedouRechargeXiaoeActivity extends Activity{
	private static final String TAG = "MyhedouRechargeXiaoeActivity";
	Context mContext = null;
	private TextView tvTopTitle = null;
	private Button btn_confirm_xiaoe_recharge;
	private TextView check_remind;
	private String rechargeWay = null;
	
	private final String XIAOE = "xiaoe";
	private final String JIFEN = "jifen";
	
	private LinearLayout ll_auto_recharge;
	private TextView bt_auto_recharge;
	/**
	 * Set only in initView; it decides both what the task-starting clicks do and whether the
	 * auto-recharge row can show.
	 */
	boolean isXiaoe = false;
	/**
	 * Holds the auto-recharge address from a 1013 result; it stays "" until a result with
	 * ResultCode "1000" arrives.
	 */
	String url = "";
	private BroadcastReceiver mExitBroadcastReceiver;
	
	private XiaoeAutoRechargeTask mXiaoeAutoRechargeTask = null;

	private ExChangeHeDouTask mExChangeHeDouTask = null;
	
	XiaoeBalanceQueryTask xiaoeBalanceQueryTask = null;
	
	
	@SuppressWarnings("deprecation")
	private void initTopView(){
		tvTopTitle = (TextView)this.findViewById(R.id.title_tv_mid);
		tvTopTitle.setText(R.string.activity_title_confirm_recharge);
		LinearLayout tabBack = (LinearLayout)findViewById(R.id.top_tab_back);
		tabBack.setOnClickListener(listener);
		tabBack.setVisibility(View.VISIBLE);
	}
	
	private void initValue(){
		if (isXiaoe) {
			runXiaoeAutoRechargeTask();//获取小额自动充值信息
		}
		
	}
	
	private void initView(){
		btn_confirm_xiaoe_recharge = (Button) findViewById(R.id.btn_confirm_xiaoe_recharge);
		check_remind = (TextView) findViewById(R.id.check_remind);
		btn_confirm_xiaoe_recharge.setOnClickListener(listener);
		check_remind.setOnClickListener(listener);
		
		Intent intent = getIntent();
		rechargeWay = intent.getStringExtra("rechargeWay");
		
		// Any value other than "xiaoe" or "jifen" matches neither branch, leaving isXiaoe false
		// and the remind text as laid out.
		if (rechargeWay.equals(XIAOE)) {
			check_remind.setText(R.string.check_xiaoe_balance_remind);
			isXiaoe = true;
		}else if (rechargeWay.equals(JIFEN)) {
			check_remind.setText(R.string.recharge_process_title);
			isXiaoe = false;
		}
		
		//自动充值
		ll_auto_recharge = (LinearLayout) findViewById(R.id.ll_auto_recharge);
		bt_auto_recharge = (TextView) findViewById(R.id.bt_auto_recharge);
		bt_auto_recharge.setOnClickListener(listener);
		
		if (!isXiaoe) {
			ll_auto_recharge.setVisibility(View.GONE);
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// msg.obj is parsed before the switch, so a malformed payload for any code lands in
			// the catch below, even for codes no case handles.
			JSONObject jo = null;
			try {
				if(msg.obj!=null){
					jo = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				case 0:
					// Code 0 shows a generic no-data toast and cancels every task, which also
					// dismisses the progress dialog.
					Toast.makeText(mContext, getString(com.m.util.R.string.data_null), Toast.LENGTH_LONG).show();
					stopAllTask();
					break;

				//查询小额余额
				case 1010:
				{
					// Only the balance task reference is cleared here, so an exchange or
					// auto-recharge task still running keeps its reference.
					ProgressDialogOperate.dismissProgressDialog();
					xiaoeBalanceQueryTask = null;
					onXiaoeBalanceQuery(jo);
				}
					break;
				
				//跳转充值活动
				case 1014:
				{
					// stopAllTask dismisses the dialog and cancels all three tasks before the
					// result is handled.
					stopAllTask();
					onExChangeHeDou(jo);
				}
					break;
					
				//自动充值url
				case 1013:
				{
					stopAllTask();
					onGetAutoExChange(jo);
				}
					break;
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ProgressDialogOperate.dismissProgressDialog();
				Toast.makeText(mContext, getString(com.m.util.R.string.data_null), Toast.LENGTH_LONG).show();
				stopAllTask();
			}
		};
	};
	
	//自动充值url
	final void onGetAutoExChange(JSONObject jo) throws JSONException{
		// getString throws JSONException when a key is missing; it propagates to the handler's
		// catch, which toasts and stops all tasks.
		String resultCode = jo.getString("ResultCode");
		if (resultCode.equals("1000")) {
			url = jo.getString("Data");
			// For example, a Data of "" hides the row; any non-empty string shows it. A ResultCode
			// other than "1000" leaves both the row and url untouched.
			if (TextUtils.isEmpty(url)) {
				ll_auto_recharge.setVisibility(View.GONE);
			}else {
				ll_auto_recharge.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	//兑换，跳转返回的地址
	final void onExChangeHeDou(JSONObject jo) throws JSONException{
		String resultCode = jo.getString("ResultCode");
		// On failure the server's Message text is shown as the toast.
		if (!resultCode.equals("1000")) {
			Toast.makeText(mContext,jo.getString("Message"), Toast.LENGTH_LONG).show();
		}else {
			// This local url shadows the field, so opening the exchange page does not change the
			// auto-recharge address.
			String url = jo.getString("Data");
			Intent intent = new Intent(MyhedouRechargeXiaoeActivity.this,WebActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}
	
	final void onXiaoeBalanceQuery(JSONObject jo) {
		// Unlike the other result methods, JSON errors are caught here, so a missing key only
		// prints a stack trace and shows no toast.
		try {
			String ResultCode = jo.getString("ResultCode");
			// Data must be non-empty and not the text "null" in any letter case; for example,
			// "NULL" falls through to the Message toast.
			if (ResultCode.equals("1000") && jo.getString("Data").length()>0 && !jo.getString("Data").equalsIgnoreCase("null")) {
				String Data = jo.getString("Data");
				Intent intent = new Intent(MyhedouRechargeXiaoeActivity.this,MyhedouCheckHuafeiRemindActivity.class);
				intent.putExtra("rechargeWay", XIAOE);
				// The extra key is spelled "banlance", so the receiving screen must read that
				// exact key.
				intent.putExtra("banlance", Data);
				startActivity(intent);
			}else {
				Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// In jifen mode no task runs; the points-quantity screen opens at once.
			case R.id.btn_confirm_xiaoe_recharge:
				if (isXiaoe) {
					runExChangeHeDouTask();
				}else {
					//jifen
					Intent intent = new Intent(mContext, MyhedouRechargeJifenNumActivity.class);
					startActivity(intent);
				}
				break;
			
				case R.id.top_tab_back:
				finish();
				break;
				
				case R.id.bt_auto_recharge:
					//自动充值地址
					Intent intent = new Intent(MyhedouRechargeXiaoeActivity.this,WebActivity.class);
					// Sends whatever url holds at click time, which is "" if no successful 1013
					// result has arrived.
					intent.putExtra("url", url);
					startActivity(intent);
					break;
				
				case R.id.check_remind:
					if (isXiaoe) {
						runXiaoeBalanceQueryTask();//查询小额余额
					}else {
						Intent intent2 = new Intent(MyhedouRechargeXiaoeActivity.this,MyhedouCheckHuafeiRemindActivity.class);
						intent2.putExtra("rechargeWay", JIFEN);
						startActivity(intent2);
					}
					break;
			}
		}
	};
	
	

	private void registerReceiver(){
		// The null check keeps repeated calls from registering a second receiver.
		if(mExitBroadcastReceiver == null){
			mExitBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					MyhedouRechargeXiaoeActivity.this.finish();
				}
			};
			IntentFilter myIntentFilter = new IntentFilter();
			// The action is scoped by package name, so any broadcast with this action from
			// elsewhere in the app closes this screen.
			myIntentFilter.addAction(getApplicationContext().getPackageName()+".CloseMiddleActivity");
			registerReceiver(mExitBroadcastReceiver, myIntentFilter);
		}
	}
	
	
	//兑换充值活动
	final void runExChangeHeDouTask(){
		// A still-running exchange task is cancelled first, so at most one exchange task per
		// screen is tracked.
		if (mExChangeHeDouTask != null && !mExChangeHeDouTask.isCancelled()) {
			mExChangeHeDouTask.cancel(true);
			mExChangeHeDouTask = null;
		}
		ProgressDialogOperate.showProgressDialog(mContext, handler);
		String account = SharedPreferencesHelper.getInstance(mContext).getStringValue(" username");
		// The stored account is Base64-encoded and is decoded before being passed as the only task
		// parameter.
		account = Base64Util.decodeStr(account);
		mExChangeHeDouTask = new ExChangeHeDouTask(mContext, handler);
		String[] params = new String[] { account};
		mExChangeHeDouTask.execute(params);
	}
	
	
	//查询小额自动充值信息
	private void runXiaoeAutoRechargeTask(){
		if (mXiaoeAutoRechargeTask != null && !mXiaoeAutoRechargeTask.isCancelled()) {
			mXiaoeAutoRechargeTask.cancel(true);
			mXiaoeAutoRechargeTask = null;
		}
		ProgressDialogOperate.showProgressDialog(mContext, handler);
		mXiaoeAutoRechargeTask = new XiaoeAutoRechargeTask(mContext, handler);
		// This task takes no parameters.
		String[] params = new String[] {};
		mXiaoeAutoRechargeTask.execute(params);
	}
	
	
	/**
	 * 查询小额余额
	 */
	final void runXiaoeBalanceQueryTask(){
		String account = SharedPreferencesHelper.getInstance(mContext).getStringValue(" username");
		account = Base64Util.decodeStr(account);
		// The account is read before the old task is cancelled; the order of these steps does not
		// affect the result.
		if(xiaoeBalanceQueryTask!=null && !xiaoeBalanceQueryTask.isCancelled()){
			xiaoeBalanceQueryTask.cancel(true);
			xiaoeBalanceQueryTask = null;
		}
		ProgressDialogOperate.showProgressDialog(mContext, handler);
		String[] params = new String[] {account};
		xiaoeBalanceQueryTask = new XiaoeBalanceQueryTask(mContext, handler);
		xiaoeBalanceQueryTask.execute(params);
	}
	
	/**
	 * Tasks are cancelled with interruption and their references are cleared, so the next run
	 * method starts fresh.
	 */
	final void stopAllTask(){
		ProgressDialogOperate.dismissProgressDialog();
		if(mXiaoeAutoRechargeTask!=null){
			mXiaoeAutoRechargeTask.cancel(true);
			mXiaoeAutoRechargeTask = null;
		}
		
		if(mExChangeHeDouTask!=null){
			mExChangeHeDouTask.cancel(true);
			mExChangeHeDouTask = null;
		}
		
		if(xiaoeBalanceQueryTask!=null){
			xiaoeBalanceQueryTask.cancel(true);
			xiaoeBalanceQueryTask = null;
		}
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hedou_recharge_xiaoe);
		// mContext must be set before initValue, because the auto-recharge task and progress
		// dialog use it.
		mContext = this;
		initTopView();
		// initView must run before initValue, since it sets isXiaoe, which decides whether the
		// auto-recharge query starts.
		initView();
		initValue();
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered only if registration took place, which avoids unregistering
		// a receiver that was never added.
		if(mExitBroadcastReceiver != null){
			unregisterReceiver(mExitBroadcastReceiver);
		}
	}
	
	
	
	
}

/*
 * Shows a store's name, logo and a balance, and links to recharge, recharge-record and settings
 * screens. onCreate binds the views and listeners, then fills the name and logo from the shop JSON
 * saved in shared preferences and the balance from the launching intent's "currentBalance" extra.
 * A static flag, set through setRefreshMycurrentBalance, makes the next onResume start a
 * GetCurrentBalanceTask for the stored account, with this activity's handler passed to it. The
 * handler writes the reply's "Data" field into the balance view on what 403, or shows a
 * network-error toast on what 0. Its error path and success path both dismiss the progress dialog
 * and drop the task.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.GetCurrentBalanceTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MyhedouInfoActivity extends Activity{
	private static final String TAG = "hedou";

	Context mContext = null;
	private TextView tv_my_hedou_name;
	private ImageView img_my_hedou_logo;
	private LinearLayout ll_hedou_info;
	private LinearLayout ll_my_hedou_set_path;//设置，回路径
	private LinearLayout ll_my_hedou_chongzhi_path;
	private LinearLayout ll_my_hedou_dealdetails_path;

	private String strAccount = null;
	private SharedPreferencesHelper sharedPreferencesHelper;
	String currentBalance = null;
	private GetCurrentBalanceTask getCurrentBalanceTask = null;
	private JSONObject myShopJson = new JSONObject();
	TextView tv_my_hedou_remain;
	/**
	 * Static, so it is shared by every instance; onResume clears it right after starting a
	 * refresh, so one call to setRefreshMycurrentBalance causes at most one fetch.
	 */
	public static boolean isNeedRefreshMycurrentBalance = false;

	/**
	 * One listener serves the back button and the three navigation rows, dispatching on the
	 * clicked view's id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.ll_my_hedou_chongzhi_path:
				//充值开通码

				Intent intent = new Intent(mContext,MyhedouRechargeActivity.class);
				startActivity(intent);

				break;
			case R.id.ll_my_hedou_dealdetails_path://充值记录
				Intent intent1 = new Intent(mContext,MyhedouRechargeRecordActivity.class);
				// The record screen gets an int extra "record" of 0.
				intent1.putExtra("record", 0);
				startActivity(intent1);
				break;
			case R.id.ll_my_hedou_set_path:
				Intent intent2 = new Intent(mContext,MyhedouSetActivity.class);
				startActivity(intent2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Built in a field initializer on the main thread, so its messages are handled where views may
	 * be touched.
	 */
	Handler handler = new Handler(){
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			JSONObject jobj = null;
			try {
				// The JSON is parsed before the switch, so a non-JSON reply for any code lands in
				// the catch and is reported as a network error.
				if(msg.obj != null)
					jobj = new JSONObject(msg.obj.toString());

				switch(msg.what){
				case 0:ProgressDialogOperate.dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.wrong_check_net), Toast.LENGTH_LONG).show();//网络异常提示
				stopAllTask();
				break;
				case 403:stopAllTask();
				ProgressDialogOperate.dismissProgressDialog();
				// The balance is kept as the raw string, so a reply of {"Data":"120"} shows 120
				// as-is.
				currentBalance = jobj.getString("Data");
				tv_my_hedou_remain.setText(currentBalance);
				break;
				default:break;
				}
			}catch (JSONException e){
				e.printStackTrace();
				ProgressDialogOperate.dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.wrong_check_net), Toast.LENGTH_LONG).show();//网络异常提示
				stopAllTask();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.do_myhedou_info_layout);

		// Set first because initValue uses it to reach shared preferences and the listener uses it
		// to build intents.
		mContext = this;
		initTopView();
		// Must run before initValue: initMyhedouInfo writes into the views found here and displays
		// the currentBalance read here.
		initView();
		initValue();

	}

	private void initTopView() {
		TextView tvTopTitle = (TextView) findViewById(R.id.tv_topTitle);
		tvTopTitle.setText(R.string.str_hedou_mine);//我的合豆
		LinearLayout llBackButton = (LinearLayout) findViewById(R.id.ll_back);
		llBackButton.setOnClickListener(listener);
		llBackButton.setVisibility(View.VISIBLE);
	}

	private void initValue() {
		getIntent().getIntExtra("TAG", 0);
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
		strAccount = Base64Util.decodeStr(sharedPreferencesHelper
				.getStringValue(" username"));
		initMyhedouInfo();

	}
	/**
	 * If the stored string is not valid JSON, myShopJson keeps its earlier value (an empty object
	 * at first), and the reads in initMyhedouInfo then throw and are caught.
	 */
	private void getSavedStoreInfo(){
		String myShopStr = sharedPreferencesHelper.getStringValue("myshop");
		try {
			myShopJson = new JSONObject(myShopStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void initMyhedouInfo() {
		getSavedStoreInfo();
		try {
			// getString throws when a key is missing, and the catch skips the rest, so a missing
			// storeName leaves the logo, name and balance all unset.
			String storename = myShopJson.getString("storeName");
			String storeUrlString = myShopJson.getString("storeLogo");
			DisplayImageOptions options = HeXiaoBaoApplication.setOptions();
			ImageLoader.getInstance().displayImage(storeUrlString, img_my_hedou_logo, options);
			tv_my_hedou_name.setText(storename);
			tv_my_hedou_remain.setText(currentBalance);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initView() {
		// Null when the launching intent carries no such extra, in which case the balance view is
		// given null.
		currentBalance = getIntent().getStringExtra("currentBalance");
		img_my_hedou_logo = (ImageView) findViewById(R.id.img_my_hedou_logo);
		tv_my_hedou_name = (TextView) findViewById(R.id.tv_my_hedou_name);
		tv_my_hedou_remain = (TextView) findViewById(R.id.tv_my_hedou_remain);
		ll_hedou_info = (LinearLayout) findViewById(R.id.ll_hedou_info);
		ll_my_hedou_set_path  = (LinearLayout) findViewById(R.id.ll_my_hedou_set_path);
		ll_my_hedou_set_path.setOnClickListener(listener);
		ll_my_hedou_chongzhi_path = (LinearLayout) findViewById(R.id.ll_my_hedou_chongzhi_path);
		ll_my_hedou_chongzhi_path.setOnClickListener(listener);
		ll_my_hedou_dealdetails_path = (LinearLayout) findViewById(R.id.ll_my_hedou_dealdetails_path);
		ll_my_hedou_dealdetails_path.setOnClickListener(listener);

	}
	@Override
	public void onResume() {
		super.onResume();
		if(isNeedRefreshMycurrentBalance){
			// The flag is cleared after the task starts, so later resumes do not refetch until it
			// is set again.
			runGetCurrentBalanceTask();//获取当前合豆
			isNeedRefreshMycurrentBalance=false;
		}

	}
	private void runGetCurrentBalanceTask(){

		// Cancels an earlier unfinished task so the field tracks at most one balance request.
		if(getCurrentBalanceTask != null && !getCurrentBalanceTask.isCancelled()){
			getCurrentBalanceTask.cancel(true);
			getCurrentBalanceTask = null;
		}
		// Closed again by the handler's paths or by stopAllTask.
		ProgressDialogOperate.showProgressDialog(mContext,handler);
		String[] arg = new String[1];
		arg[0] = strAccount;
		getCurrentBalanceTask = new GetCurrentBalanceTask(mContext,handler);
		getCurrentBalanceTask.execute(arg);
		return;
	}
	/**
	 * Only sets the flag; no request starts until the next onResume.
	 */
	public static void setRefreshMycurrentBalance(){
		isNeedRefreshMycurrentBalance = true;
	}
	/**
	 * With no task held it only dismisses the dialog; nulling the field lets
	 * runGetCurrentBalanceTask start a fresh task later.
	 */
	final void stopAllTask() {
		ProgressDialogOperate.dismissProgressDialog();
		if(getCurrentBalanceTask != null){
			getCurrentBalanceTask.cancel(true);
			getCurrentBalanceTask = null;
		}
	}
}

/*
 * Shows a store's balance screen and an account-opening form that share one layout, where
 * setNowView decides which panels are visible. onCreate wires the views, then initValue starts
 * GetCurrentBalanceTask. That task and AddHedouAccountTask are both given handler, and handler's
 * msg.what code picks the panel through setNowView. Tapping add account reveals the password form.
 * The confirm button checks the typed login password against the cached one before starting
 * AddHedouAccountTask with the login and pay passwords. Other screens can set a static flag so the
 * balance is fetched again on the next onResume.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.AddHedouAccountTask;
import com.chinamobile.hejushushang.task.GetCurrentBalanceTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class MyhedouActivity extends FragmentActivity implements View.OnClickListener {

	private static final String TAG = "hedou";

	/**
	 * Panel selectors for setNowView: 0 shows the add-account prompt, 1 the password form plus the
	 * account info, 2 the account info alone.
	 */
	private static final int TAG_HEDOU_ADD_ACCOUNT = 0;
	private static final int TAG_HEDOU_SET_PASS = 1;
	private static final int TAG_HEDOU_INFO = 2;

	Context mContext = null;
	private GetCurrentBalanceTask getCurrentBalanceTask = null;//获取当前账户余额
	private AddHedouAccountTask addHedouAccountTask = null;//添加账户
	private String strAccount = null;
	private String logInPass = null;
	private String payPass = null;
	String currentBalance = null;
	/**
	 * Starts as an empty object so initMyhedouInfo still has something to read when the cached
	 * store string cannot be parsed; in that case getString throws and no view is filled.
	 */
	private JSONObject myShopJson = new JSONObject();
	private SharedPreferencesHelper sharedPreferencesHelper;

	private int nowView = 0;
	private LinearLayout ll_hedou_null;
	private LinearLayout ll_hedou_add_account;
	private LinearLayout ll_hedou_set_pass;
	private EditText et_log_pass;
	private EditText et_pay_pass;
	private EditText et_again_pay_pass;
	private Button btn_hedou_pw_confirm;
	private LinearLayout ll_hedou_info;
	private ImageView img_my_hedou_logo;
	private TextView tv_my_hedou_name;
	private TextView tv_my_hedou_remain;
	private LinearLayout ll_my_hedou_set_path;
	private LinearLayout ll_my_hedou_chongzhi_path;
	private LinearLayout ll_my_hedou_dealdetails_path;

	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static MyhedouActivity mMyhedouActivity;
	/**
	 * Raised by setRefreshMycurrentBalance and consumed by onResume, which refetches the balance
	 * and lowers the flag again.
	 */
	public static boolean isNeedRefreshMycurrentBalance = false;


	/**
	 * Receives results on the main thread from the tasks and from ProgressDialogOperate, which are
	 * all given this handler. msg.obj, when present, is parsed as JSON, and every branch except 0
	 * and default reads a field from it.
	 */
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			JSONObject retValue = null;

			try {
				if (msg.obj != null) {
					retValue = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
					// 403 carries the balance in the Data field; it is stored and the info panel
					// is shown, which writes it into tv_my_hedou_remain.
					case 403:
						// 请求成功
						stopAllTask();
						ProgressDialogOperate.dismissProgressDialog();
						currentBalance = retValue.getString("Data");
						setNowView(TAG_HEDOU_INFO);


						break;

					// 401 shows the server Message and treats the balance as 0.0, still showing
					// the info panel so the store name and logo appear.
					case 401:
						stopAllTask();
						ProgressDialogOperate.dismissProgressDialog();
						Toast.makeText(mContext, retValue.getString("Message"), Toast.LENGTH_SHORT).show();
						currentBalance = "0.0";
						setNowView(TAG_HEDOU_INFO);
						break;


					case 0:
						// 网络错误
						ProgressDialogOperate.dismissProgressDialog();
						Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
						stopAllTask();
						break;

					// 400 and 404 both show the Message field; only 404 also switches to the
					// add-account prompt, so a 400 leaves the current panel unchanged.
					case 400:
					case 404:
						// 其他情况
						stopAllTask();
						ProgressDialogOperate.dismissProgressDialog();
						Toast.makeText(mContext, retValue.getString("Message"), Toast.LENGTH_SHORT).show();
						if (msg.what == 404) {
							setNowView(TAG_HEDOU_ADD_ACCOUNT);

						}
						break;

					default:
						break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				ProgressDialogOperate.dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
				stopAllTask();
			}
		}
	};

	/**
	 * 获取缓存信息商户信息
	 */
	private void getSavedStoreInfo() {
		// Reads the cached store record; if it cannot be parsed, myShopJson keeps whatever it held
		// before.
		String myshopStr = sharedPreferencesHelper.getStringValue("myshop");
		try {
			myShopJson = new JSONObject(myshopStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initMyhedouInfo() {
		getSavedStoreInfo();
		try {
			// storeName is read first, so if either key is missing the exception skips all three
			// views, including the balance text.
			String storeName = myShopJson.getString("storeName");
			String storeLogo = myShopJson.getString("storeLogo");
			DisplayImageOptions options = HeXiaoBaoApplication.setOptions(HeXiaoBaoApplication.DEGREE_90);
			ImageLoader.getInstance().displayImage(storeLogo, img_my_hedou_logo, options);
			tv_my_hedou_name.setText(storeName);
			// currentBalance may still hold the value from the launching intent until a 403 or 401
			// result replaces it.
			tv_my_hedou_remain.setText(currentBalance);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initTopView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.myhedou_title);
		LinearLayout return_ll = (LinearLayout) findViewById(R.id.return_ll);
		return_ll.setOnClickListener(this);
		return_ll.setVisibility(View.VISIBLE);
	}

	private void initValue() {
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
		strAccount = Base64Util.decodeStr(sharedPreferencesHelper.getStringValue(" username"));
		runGetCurrentBalanceTask();
	}

	private void initView() {
		ll_hedou_null = (LinearLayout)findViewById(R.id.ll_hedou_null);
		ll_hedou_add_account = (LinearLayout)findViewById(R.id.ll_hedou_add_account);
		ll_hedou_add_account.setOnClickListener(this);
		// Initial balance from the launching screen; it is overwritten by the 403 and 401 branches
		// of handler.
		currentBalance = getIntent().getStringExtra("currentBalance");

		img_my_hedou_logo = (ImageView)findViewById(R.id.img_my_hedou_logo);
		tv_my_hedou_name = (TextView)findViewById(R.id.tv_my_hedou_name);
		tv_my_hedou_remain = (TextView)findViewById(R.id.tv_my_hedou_remain);

		ll_hedou_set_pass = (LinearLayout)findViewById(R.id.ll_hedou_set_pass);
		et_log_pass = (EditText)findViewById(R.id.et_log_pass);
		et_pay_pass = (EditText)findViewById(R.id.et_pay_pass);
		et_again_pay_pass = (EditText)findViewById(R.id.et_again_pay_pass);
		btn_hedou_pw_confirm = (Button)findViewById(R.id.btn_hedou_pw_confirm);
		btn_hedou_pw_confirm.setOnClickListener(this);

		ll_hedou_info = (LinearLayout)findViewById(R.id.ll_hedou_info);
		ll_my_hedou_set_path = (LinearLayout)findViewById(R.id.ll_my_hedou_set_path);
		ll_my_hedou_set_path.setOnClickListener(this);
		ll_my_hedou_chongzhi_path = (LinearLayout)findViewById(R.id.ll_my_hedou_chongzhi_path);
		ll_my_hedou_chongzhi_path.setOnClickListener(this);
		ll_my_hedou_dealdetails_path = (LinearLayout)findViewById(R.id.ll_my_hedou_dealdetails_path);
		ll_my_hedou_dealdetails_path.setOnClickListener(this);

	}

	/**
	 * 添加账户
	 */
	private void onAddHedouAccount() {
		String logInPass1 = et_log_pass.getText().toString();
		String payPass1 = et_pay_pass.getText().toString();
		String againPayPass = et_again_pay_pass.getText().toString();
		// The cached login password is stored Base64-encoded and is decoded here before
		// comparison.
		String logPassWord = Base64Util.decodeStr(sharedPreferencesHelper.getStringValue(" password"));
		// Checks run in order and stop at the first failure: the login password must match the
		// cached one and not be empty, and the pay password must not be empty, must have at least
		// six characters and must equal the confirmation. For example, a correct login password
		// with pay password 12345 shows no_less and starts nothing.
		if (logInPass1.equals(logPassWord) && !logInPass1.equals("")) {
			if (payPass1.equals("") || payPass1 == null) {
				Toast.makeText(mContext, getString(R.string.no_hedou_pass_word), Toast.LENGTH_LONG).show();
			} else {
				if (payPass1.length() < 6) {
					Toast.makeText(mContext, getString(R.string.no_less), Toast.LENGTH_LONG).show();
				} else {
					if (payPass1.equals(againPayPass)) {
						// Values are copied into fields because runAddHedouAccountTask reads them
						// from there.
						logInPass = logInPass1;
						payPass = payPass1;
						runAddHedouAccountTask();
					} else {
						Toast.makeText(mContext, getString(R.string.no_hedou_differ), Toast.LENGTH_LONG).show();
					}
				}
			}
		} else {
			Toast.makeText(mContext, getString(R.string.no_log_pass), Toast.LENGTH_LONG).show();
		}
	}

	private void runAddHedouAccountTask() {
		// Cancels an earlier request that is not yet cancelled so only the newest task is kept; a
		// task already cancelled is simply replaced.
		if (addHedouAccountTask != null && !addHedouAccountTask.isCancelled()) {
			addHedouAccountTask.cancel(true);
			addHedouAccountTask = null;
		}

		ProgressDialogOperate.showProgressDialog(MyhedouActivity.this, handler);
		String[] strs = { logInPass, payPass };
		addHedouAccountTask = new AddHedouAccountTask(MyhedouActivity.this, handler);
		addHedouAccountTask.execute(strs);
	}

	/**
	 * 当用户点击进入时
	 */
	private void runGetCurrentBalanceTask() {
		if (getCurrentBalanceTask != null && !getCurrentBalanceTask.isCancelled()) {
			getCurrentBalanceTask.cancel(true);
			getCurrentBalanceTask = null;
		}
		ProgressDialogOperate.showProgressDialog(this, handler);
		// The balance request takes no arguments.
		String[] strs = {};
		getCurrentBalanceTask = new GetCurrentBalanceTask(MyhedouActivity.this, handler);
		getCurrentBalanceTask.execute(strs);
	}

	public static void setRefreshMycurrentBalance() {
		MyhedouActivity.isNeedRefreshMycurrentBalance = true;
	}

	/**
	 * Cancels both tasks and drops the references so the next run method starts fresh; every
	 * handler branch except default calls this.
	 */
	final void stopAllTask() {
		ProgressDialogOperate.dismissProgressDialog();
		if (null != getCurrentBalanceTask) {
			getCurrentBalanceTask.cancel(true);
			getCurrentBalanceTask = null;
		}
		if (null != addHedouAccountTask) {
			addHedouAccountTask.cancel(true);
			addHedouAccountTask = null;
		}
	}

	/* 监听事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.return_ll:
				onBackPressed();
				break;
			case R.id.btn_hedou_pw_confirm:
				onAddHedouAccount();
				break;
			case R.id.ll_hedou_add_account:
				// Shows the password form together with the account info, through the fall-through
				// in setNowView.
				setNowView(TAG_HEDOU_SET_PASS);//预点击添加账户的回调
				break;
			case R.id.ll_my_hedou_set_path:
				Intent myhedouSetIntent = new Intent(mContext, MyhedouSetActivity.class);
				startActivity(myhedouSetIntent);
				break;
			case R.id.ll_my_hedou_chongzhi_path:
				Intent myhedouRechargeIntent = new Intent(mContext, MyhedouRechargeActivity.class);
				// Passes the balance as last shown here, which may still be the intent value if no
				// result has arrived.
				myhedouRechargeIntent.putExtra("currentBalance", currentBalance);//获取余额
				startActivity(myhedouRechargeIntent);
				break;
			case R.id.ll_my_hedou_dealdetails_path:
				Intent myhedouRechargeRecordIntent = new Intent(mContext, MyhedouRechargeRecordActivity.class);
				myhedouRechargeRecordIntent.putExtra("record", 0);
				startActivity(myhedouRechargeRecordIntent);
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhedou);
		mContext = this;
		mMyhedouActivity = this;
		initTopView();
		initView();
		initValue();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreate has already set sharedPreferencesHelper, so this also runs on the first resume;
		// runGetCurrentBalanceTask then cancels the request onCreate just started and sends a new
		// one.
		if (sharedPreferencesHelper != null) {
			initValue();
		}
		// When another screen has called setRefreshMycurrentBalance, one more balance request
		// follows; the flag is cleared so it fires once per request.
		if (isNeedRefreshMycurrentBalance) {
			runGetCurrentBalanceTask();
			isNeedRefreshMycurrentBalance = false;
		}
	}

	public void setNowView(int nowView) {
		this.nowView = nowView;
		// Every panel is hidden first, so only the chosen panels end up visible; a value outside 0
		// to 2 leaves all of them hidden.
		ll_hedou_null.setVisibility(View.GONE);
		ll_hedou_add_account.setVisibility(View.GONE);
		ll_hedou_set_pass.setVisibility(View.GONE);
		ll_hedou_info.setVisibility(View.GONE);
		switch (nowView) {
			case TAG_HEDOU_ADD_ACCOUNT:
				ll_hedou_add_account.setVisibility(View.VISIBLE);
				break;
			case TAG_HEDOU_SET_PASS:
				ll_hedou_set_pass.setVisibility(View.VISIBLE);
				// 继续执行，同时显示账户信息
			case TAG_HEDOU_INFO:
				ll_hedou_info.setVisibility(View.VISIBLE);
				// Refreshes name, logo and balance every time the info panel is shown.
				initMyhedouInfo();
				break;
		}
	}

}

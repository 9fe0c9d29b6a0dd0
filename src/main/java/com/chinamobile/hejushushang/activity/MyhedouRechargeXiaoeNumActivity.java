/*
 * Lets the user enter a recharge amount and a phone number, previews the converted value with a
 * rate fetched from the server, requests an SMS code, and submits the recharge. Each resume resets
 * the form, prefills the phone field with the decoded stored username and starts
 * GetRechargeTypeInfoTask, whose reply reaches handler, which keeps the Rate of the entry whose Id
 * equals iRechargeId. A code request first fetches the server time, then posts phone plus time to
 * the SMS endpoint, and a one-second Timer drives viewhandler to count the code button down from
 * 60. Confirming signs phone, amount and token into a key, and a successful reply opens
 * WebActivity with the returned Data as its url extra.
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrario.okhttp.BaseResponseHandler;
import com.zenrario.okhttp.RequestParams;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.http.HttpConfigs;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.chinamobile.hejushushang.task.GetRechargeTypeInfoTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.TimeUtil;
import com.chinamobile.hejushushang.util.ZteUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

public class MyhedouRechargeXiaoeNumActivity extends Activity {

	Context mContext = null;
	private TextView tvTopTitle = null;

	EditText edit_xiaoe_recharge_num;
	EditText edit_xiaoe_recharge_phone;
	private EditText edit_sing_code;
	LinearLayout btn_hedou_get_signcode;
	TextView tv_sms_time_warning;
	TextView tv_sms_time_warning1;
	private Button btn_hedou_number_confirm;
	TextView tv_hedou_number;
	private LinearLayout ll_search_clear;
	/**
	 * Multiplier applied to the typed amount for the preview; it keeps its previous value, or 0
	 * before the first reply, until a matching rate arrives.
	 */
	double rate;
	String phoneNum = null;
	/**
	 * Picks which entry of the rate list supplies rate; the recharge request sends its own fixed
	 * RechargeId.
	 */
	String iRechargeId = "1";
	private GetRechargeTypeInfoTask getRechargeTypeInfoTask = null;
	private BroadcastReceiver mExitBroadcastReceiver;

	/** 验证码倒计时 */
	private static final int VERIFYCODE_VILID_TIME = 60;
	private Timer time;
	/**
	 * Seconds left in the resend countdown; 0 means no countdown is running, and both SMS
	 * callbacks check this before starting a timer.
	 */
	int timenum = 0;

	/**
	 * Receives GetRechargeTypeInfoTask results: what 403 and 417 carry a JSON body with a Data
	 * array of Id/Rate entries, and 0 means the network call failed. Every branch, and any JSON
	 * error, dismisses the progress dialog and cancels the task.
	 */
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			JSONObject json = null;
			try {
				if (msg.obj != null) {
					// The body is parsed only when one was sent; otherwise json stays null.
					json = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				case 403:
					ProgressDialogOperate.dismissProgressDialog();
					stopAllTask();
					// 继续解析返回的费率
				case 417:
					ProgressDialogOperate.dismissProgressDialog();
					JSONArray array = json.getJSONArray("Data");
					// All entries are scanned, so if several share the Id the last one wins; if
					// none match, rate is left unchanged.
					for (int i = 0; i < array.length(); i++) {
						if (iRechargeId.equals(array.getJSONObject(i).getString("Id"))) {
							rate = array.getJSONObject(i).getDouble("Rate");
						}
					}
					stopAllTask();
					break;
				case 0:
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(mContext, getString(R.string.toast_net_fail), Toast.LENGTH_LONG).show();
					stopAllTask();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ProgressDialogOperate.dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.toast_net_fail), Toast.LENGTH_LONG).show();
				stopAllTask();
			}

		}
	};

	private void initTopView() {
		tvTopTitle = (TextView) findViewById(R.id.tv_common_title);
		tvTopTitle.setText(R.string.my_hedou_str);
		LinearLayout lvBack = (LinearLayout) findViewById(R.id.ll_common_left_img_action);
		lvBack.setOnClickListener(listener);
		lvBack.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化数据
	 */
	private void initValue() {
		// The stored value is Base64-encoded, so it is decoded before it is shown as the phone
		// number.
		String username = Base64Util.decodeStr(SharedPreferencesHelper.getInstance(mContext).getStringValue(" username"));
		edit_xiaoe_recharge_phone.setText(username);
		// The rate is fetched again on every resume, not only on first launch.
		runGetRechargeTypeInfoTask();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		edit_xiaoe_recharge_num = (EditText) findViewById(R.id.edit_xiaoe_recharge_num);
		edit_xiaoe_recharge_phone = (EditText) findViewById(R.id.edit_xiaoe_recharge_phone);
		edit_sing_code = (EditText) findViewById(R.id.edit_sing_code);
		btn_hedou_get_signcode = (LinearLayout) findViewById(R.id.btn_hedou_get_signcode);
		tv_sms_time_warning = (TextView) findViewById(R.id.tv_sms_time_warning);
		tv_sms_time_warning1 = (TextView) findViewById(R.id.tv_sms_time_warning1);
		btn_hedou_get_signcode.setOnClickListener(listener);
		tv_sms_time_warning.setOnClickListener(listener);
		tv_sms_time_warning1.setOnClickListener(listener);
		ll_search_clear = (LinearLayout) findViewById(R.id.ll_search_clear);
		ll_search_clear.setOnClickListener(listener);
		btn_hedou_number_confirm = (Button) findViewById(R.id.btn_hedou_number_confirm);
		btn_hedou_number_confirm.setOnClickListener(listener);
		tv_hedou_number = (TextView) findViewById(R.id.tv_hedou_number);
		edit_xiaoe_recharge_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Limits input to two decimals: with a point at index p the filter allows p+3
				// characters, e.g. "12.3" gives p=2 and a limit of 5, so "12.34" is the longest.
				// Without a point, 10 characters are allowed.
				String str = edit_xiaoe_recharge_num.getText().toString();

				if (str.contains(".")) {
					int index = str.indexOf(".") + 2;
					edit_xiaoe_recharge_num.setFilters(new InputFilter[] { new InputFilter.LengthFilter(index + 1) });
				} else {
					edit_xiaoe_recharge_num.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
				}

				// Empty text, "0" and unparsable text such as "." all show blank spaces instead of
				// a number.
				if (str.equals("") || str.equals("0")) {
					tv_hedou_number.setText("    ");
				} else {
					try {
						double number = Double.parseDouble(str);
						// For example 100 with rate 1.5 gives 150; the result uses the default
						// locale's grouping and at most two fraction digits.
						double hedou = number * rate;
			            NumberFormat nf = NumberFormat.getNumberInstance();
			            nf.setMaximumFractionDigits(2);
			            String result = nf.format(hedou);
						tv_hedou_number.setText(result);
					} catch (NumberFormatException e) {
						tv_hedou_number.setText("    ");
					}
				}
			}
		});
	}

	/** 操作回调Listener */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the back, clear, code and confirm views, dispatching on the view
			// id.
			switch (v.getId()) {
			case R.id.tv_right_title:
			{
				Intent intent = new Intent(mContext, MyhedouRechargeXiaoeNumActivity.class);
				startActivity(intent);
			}
				// 继续清空手机号
			case R.id.ll_search_clear:
				edit_xiaoe_recharge_phone.setText("");
				break;

			case R.id.btn_hedou_get_signcode:
			case R.id.tv_sms_time_warning:
			case R.id.tv_sms_time_warning1:
				// The code button's clickable flag acts as the countdown lock; the two text views
				// share this path, so checking the button keeps them from sending another code
				// while it is disabled.
				if (btn_hedou_get_signcode.isClickable()) {
					onGetSigncode();
				}
				break;

			case R.id.btn_hedou_number_confirm:
				runXiaoRechargeTask();
				break;

			case R.id.ll_common_left_img_action:
				finish();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * 获取验证码
	 */
	final void onGetSigncode() {
		phoneNum = edit_xiaoe_recharge_phone.getText().toString();
		// The phone must be non-empty and at least 11 characters after trimming; there is no upper
		// bound.
		if (!(phoneNum.equals("")) && phoneNum.trim().length() >= 11) {
			ProgressDialogOperate.showProgressDialog(mContext);
			// The server time is fetched first because runGetSms combines it with the phone
			// number.
			HttpHelper.loadHttpData("/SoapApiServer/AppStart/ServerTime", new BaseResponseHandler() {

				@Override
				public void onFailure(int statusCode, String response) {
					super.onFailure(statusCode, response);
					ProgressDialogOperate.dismissProgressDialog();
					HttpHelper.httpFailure(mContext, statusCode, response);
				}

				@Override
				public void onFinish() {
					super.onFinish();
				}

				@Override
				public void onSuccess(int statusCode, String response) {
					if (HttpHelper.isSuccess(mContext, response, true)) {
						JSONObject json;
						try {
							json = new JSONObject(response);
							String Data = json.getString("Data");
							Data = Base64Util.decodeStr(Data);
							// The time arrives Base64-encoded and is converted by
							// TimeUtil.timeToTime before it is combined with the phone.
							Data = TimeUtil.timeToTime(Data);
							runGetSms(phoneNum, Data);
						} catch (JSONException e) {
							e.printStackTrace();
							// runGetSms is not reached on these paths, so the dialog opened above
							// is closed here instead.
							ProgressDialogOperate.dismissProgressDialog();
						}
					} else {
						ProgressDialogOperate.dismissProgressDialog();
					}
				}
			});
		} else {
			Toast.makeText(mContext, getString(R.string.hint_phonetype), Toast.LENGTH_LONG).show();
		}
	}

	private void registerReceiver() {

		// The receiver is created and registered only once; onDestroy unregisters it.
		if (mExitBroadcastReceiver == null) {
			mExitBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					finish();
				}
			};
			IntentFilter filter = new IntentFilter();
			// Any broadcast with this package-prefixed action finishes the activity.
			filter.addAction(getApplicationContext().getPackageName() + ".CloseMiddleActivity");
			registerReceiver(mExitBroadcastReceiver, filter);
		}
	}

	private void runGetRechargeTypeInfoTask() {
		// An earlier task is cancelled first so that only one task posts results to handler at a
		// time.
		if (getRechargeTypeInfoTask != null && !getRechargeTypeInfoTask.isCancelled()) {
			getRechargeTypeInfoTask.cancel(true);
			getRechargeTypeInfoTask = null;
		}
		ProgressDialogOperate.showProgressDialog(mContext, handler);
		getRechargeTypeInfoTask = new GetRechargeTypeInfoTask(mContext, handler);
		getRechargeTypeInfoTask.execute();
	}

	/**
	 * 发送验证码
	 */
	final void runGetSms(final String phone, final String serverTime) {
		// Phone and server time are concatenated and then Base64-encoded into a single telphone
		// value.
		String phoneAndCur = Base64Util.encodeStr(phone + serverTime);
		RequestParams params = new RequestParams();
		params.put("telphone", phoneAndCur);
		params.put("type", 1);
		HttpHelper.loadHttpData("http://api.payment.example/MicroPayment/SendSMS", params, new BaseResponseHandler() {

			@Override
			public void onFailure(int statusCode, String response) {
				super.onFailure(statusCode, response);
				HttpHelper.httpFailure(mContext, statusCode, response);
			}

			@Override
			public void onFinish() {
				// onFinish, not onSuccess, closes the dialog opened in onGetSigncode, and it also
				// disables the button and starts the countdown.
				super.onFinish();
				tv_sms_time_warning1.setVisibility(View.VISIBLE);
				tv_sms_time_warning1.setText(VERIFYCODE_VILID_TIME + "");
				tv_sms_time_warning.setText(getString(R.string.hint_signcode));
				tv_sms_time_warning.setTextColor(mContext.getResources().getColor(R.color.blue1));
				btn_hedou_get_signcode.setBackgroundResource(R.drawable.corner_button_gray1);
				btn_hedou_get_signcode.setClickable(false);
				if (timenum == 0) {
					timenum = VERIFYCODE_VILID_TIME;
					startTimer();
				}
				ProgressDialogOperate.dismissProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, String response) {
				if (HttpHelper.isSuccess(mContext, response, true)) {
					try {
						JSONObject json = new JSONObject(response);

						tv_sms_time_warning1.setVisibility(View.VISIBLE);
						tv_sms_time_warning1.setText(VERIFYCODE_VILID_TIME + "");
						tv_sms_time_warning.setText(getString(R.string.hint_signcode));
						btn_hedou_get_signcode.setBackgroundResource(R.drawable.corner_button_gray1);
						btn_hedou_get_signcode.setClickable(false);
						// The timenum check keeps onSuccess and onFinish from starting two timers
						// for one request.
						if (timenum == 0) {
							timenum = VERIFYCODE_VILID_TIME;
							startTimer();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	/**
	 * 充值
	 */
	final void runXiaoRechargeTask() {
		String telphone = edit_xiaoe_recharge_phone.getText().toString();
		String amount = edit_xiaoe_recharge_num.getText().toString();
		String key = HttpConfigs.getToken(mContext);
		// The phone check matches onGetSigncode; the amount must only be non-empty, since its
		// format is limited by the input filter.
		if (TextUtils.isEmpty(telphone) || !(telphone.trim().length() >= 11)) {
			Toast.makeText(mContext, getString(R.string.hint_phonetype), Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(amount)) {
			Toast.makeText(mContext, mContext.getString(R.string.str_enter_amount), Toast.LENGTH_LONG).show();
		} else {
			// The key is built from "phone|amount|token", Base64-encoded and then passed through
			// stringToMD5, e.g. amount 50 yields phone + "|50|" + token before encoding.
			Object tt = telphone + "|" + amount + "|" + key;
			try {
				String totpStr = Base64Util.encodeStr((String) tt);
				String md5Key = ZteUtil.stringToMD5(totpStr);
				RequestParams params = new RequestParams();
				params.put("telphone", telphone);
				params.put("amount", amount);
				params.put("RechargeId", "1");
				params.put("key", md5Key);
				ProgressDialogOperate.showProgressDialog(mContext);
				HttpHelper.loadHttpData(Contents.url_xiaoe_recharge, params, new BaseResponseHandler() {

					@Override
					public void onFailure(int statusCode, String response) {
						super.onFailure(statusCode, response);
						HttpHelper.httpFailure(mContext, statusCode, response);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						ProgressDialogOperate.dismissProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, String response) {
						if (HttpHelper.isSuccess(mContext, response, true)) {
							JSONObject json;
							try {
								json = new JSONObject(response);
								String Data = json.getString("Data");
								Intent intent = new Intent(mContext, WebActivity.class);
								intent.putExtra("url", Data);
								// The returned Data is opened as a page; when the user comes back,
								// onResume clears the form.
								startActivityForResult(intent, 0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void startTimer() {
		// Any running timer is cancelled first; stopTimer resets timenum only when a timer
		// existed.
		stopTimer();
		time = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// This runs on the timer thread, so it only decrements and posts message 0, and
				// viewhandler updates the views on the main thread.
				timenum--;
				viewhandler.sendEmptyMessage(0);
			}
		};
		// The first tick fires at once, so the display drops from 60 to 59 immediately, then once
		// every 1000 ms.
		time.schedule(task, 0, 1000);
	}

	final void stopAllTask() {
		ProgressDialogOperate.dismissProgressDialog();
		// The task is cancelled and cleared once its result has been handled, so a later fetch
		// starts a new one.
		if (getRechargeTypeInfoTask != null) {
			getRechargeTypeInfoTask.cancel(true);
			getRechargeTypeInfoTask = null;
		}
	}

	final void stopTimer() {
		// The null check makes repeated calls harmless, as in onResume where no timer may exist.
		if (time != null) {
			time.cancel();
			time = null;
			timenum = 0;
		}
	}

	/**
	 * Each tick shows the remaining seconds; at 0 it stops the timer and makes the orange,
	 * clickable code button available again.
	 */
	Handler viewhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (timenum == 0) {
					stopTimer(); // 关闭定时器
					tv_sms_time_warning1.setText("");
					tv_sms_time_warning.setText(getString(R.string.hint_warning1));
					btn_hedou_get_signcode.setBackgroundResource(R.drawable.corner_button_orage1);
					tv_sms_time_warning.setTextColor(mContext.getResources().getColor(R.color.orange));
					btn_hedou_get_signcode.setClickable(true);
				} else {
					tv_sms_time_warning1.setText(timenum + "");
					tv_sms_time_warning.setText(getString(R.string.hint_signcode));
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hedou_recharge_num);
		// mContext must be set before any listener or callback runs, since they all use it for
		// toasts and dialogs.
		mContext = this;
		initTopView();
		initView();
		// initValue is not called here; onResume runs after onCreate, so the first load happens
		// there.
		registerReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mExitBroadcastReceiver != null) {
			unregisterReceiver(mExitBroadcastReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen discards the inputs and any running countdown before the
		// phone field is refilled.
		edit_xiaoe_recharge_num.setText("");
		edit_xiaoe_recharge_phone.setText("");
		tv_hedou_number.setText("    ");
		edit_sing_code.setText("");

		stopTimer();
		btn_hedou_get_signcode.setBackgroundResource(R.drawable.corner_button_orage1);
		btn_hedou_get_signcode.setClickable(true);
		tv_sms_time_warning.setText(getString(R.string.getsingcode));
		tv_sms_time_warning.setTextColor(mContext.getResources().getColor(R.color.orange));
		tv_sms_time_warning1.setText("");
		initValue();
	}

}

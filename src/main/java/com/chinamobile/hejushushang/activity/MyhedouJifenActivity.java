/*
 * Screen for a points exchange that shows the account's phone number and asks for an SMS
 * verification code. Tapping the code row or either of its two text views starts a
 * VerifyPhoneNumberTask for the stored number, unless a running countdown has made the row
 * unclickable. When the handler gets what 5 it drops the task and setTime begins a 60-second
 * countdown. A java.util.Timer lowers timenum once per second on its own thread and posts to
 * viewhandler, which shows the seconds left on the main thread and at zero stops the timer and
 * restores the clickable yellow row.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.VerifyPhoneNumberTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MyhedouJifenActivity extends Activity{
	private static final String TAG = "hedou";

	Context mContext = null;
	private TextView tvTopTitle = null;
	private TextView tv_jifen_tel;
	private EditText et_check_code = null;
	LinearLayout btn_hedou_jifen_get_signcode = null;
	private Button btn_hedou_jifen_check = null;
	private String telephone = null;
	private VerifyPhoneNumberTask verifyPhoneNumberTask = null;

	private Timer time;
	/**
	 * Seconds left in the countdown; 0 means no countdown is running, which setTime checks and
	 * stopTimer restores.
	 */
	int timenum = 0;
	/**
	 * In seconds; with the 1000 ms timer period this is 60 ticks.
	 */
	private static final int VERIFYCODE_VILID_TIME = 60;    //验证码有效期
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			// The two text views have their own listeners, so setClickable(false) on the row would
			// not block taps on them; checking the row's clickable state is the shared gate for
			// all three ids.
			case R.id.tv_sms_time_warning:
			case R.id.tv_sms_time_warning1:
			case R.id.ll_hedou_jifen_get_signcode:
				if(btn_hedou_jifen_get_signcode.isClickable()){//如果可点击，才进入点击事件
					onGetSigncode();
				}
				break;
			case R.id.btn_hedou_jifen_check:
				onCheckJifen();
				break;
			default:
				break;
			}
		}
	};
	
	Handler handler = new Handler(){
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			JSONObject jobj = null;
			try {
				if(msg.obj != null)
					jobj = new JSONObject(msg.obj.toString());
				
				// what 0 is a network failure; what 5 starts the countdown.
				switch(msg.what){
				case 0:ProgressDialogOperate.dismissProgressDialog();
				Toast.makeText(mContext, getString(R.string.wrong_check_net), Toast.LENGTH_LONG).show();//网络异常提示
				stopAllTask();
				break;
				case 5:
					ProgressDialogOperate.dismissProgressDialog();
					stopAllTask();
					setTime();//开始倒计时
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
	TextView tv_sms_time_warning;
	TextView tv_sms_time_warning1;
	/**
	 * Created on the main thread, so the Timer thread's messages are handled here where views may
	 * be changed.
	 */
	Handler viewhandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				// Trace: setTime sets 60, the first tick runs at once and shows 59, and after the
				// sixtieth tick timenum is 0, so the row text and button are reset.
				if(timenum == 0){//当为秒为0时，隐藏秒和秒后边的一个字
					stopTimer();
					tv_sms_time_warning1.setText("");
					tv_sms_time_warning.setText(getString(R.string.str_hedou_jifen_set_get_signCode));
					btn_hedou_jifen_get_signcode.setBackgroundResource(R.drawable.hedou_yellow_button_selector);
					btn_hedou_jifen_get_signcode.setClickable(true);
				}else{
					tv_sms_time_warning1.setText(timenum+"");
					tv_sms_time_warning.setText(getString(R.string.str_hedou_jifen_check_notice));
				}
				break;
				default:
					break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.do_myhedou_jifen_layout);
		mContext = this;
		initTopView();
		initView();
	}

	private void initTopView() {
		tvTopTitle = (TextView) findViewById(R.id.tv_topTitle);
		tvTopTitle.setText(R.string.str_hedou_jifen);
		LinearLayout llBackButton = (LinearLayout) findViewById(R.id.ll_back);
		llBackButton.setOnClickListener(listener);
		llBackButton.setVisibility(View.VISIBLE);
	}
	private void initView() {
		tv_jifen_tel = (TextView) findViewById(R.id.tv_jifen_tel);//展示电话号码的公用
		et_check_code = (EditText) findViewById(R.id.et_check_code);//验证码输入
		btn_hedou_jifen_check = (Button) findViewById(R.id.btn_hedou_jifen_check);//兑换
		btn_hedou_jifen_get_signcode = (LinearLayout) findViewById(R.id.ll_hedou_jifen_get_signcode);        //获取验证码按钮布局
		btn_hedou_jifen_get_signcode.setOnClickListener(listener);
		tv_sms_time_warning = (TextView) findViewById(R.id.tv_sms_time_warning);        //获取验证码倒计时提示
		tv_sms_time_warning1 = (TextView) findViewById(R.id.tv_sms_time_warning1);        //获取验证码倒计时提示

		tv_sms_time_warning.setOnClickListener(listener);
		tv_sms_time_warning1.setOnClickListener(listener);

		// The phone number comes from the same Base64-encoded preference the balance screen uses
		// as its account.
		SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
		telephone = Base64Util.decodeStr(sharedPreferencesHelper
				.getStringValue(" username"));
		tv_jifen_tel.setText(telephone);

	}


	final void onCheckJifen() {
		
	}

	final void onGetSigncode() {
		// An empty number shows a toast and sends no request.
		if(telephone.equals("")){
			Toast.makeText(mContext, getString(R.string.str_tip_no_phone_num), Toast.LENGTH_LONG).show();//无手机号提示
			return ;
		}
		runGetSignCodeTask();
	}
	private void runGetSignCodeTask(){

		// A task is only started when none is held; stopAllTask nulls it when a reply arrives, so
		// repeated taps during a pending request are ignored.
		if(verifyPhoneNumberTask == null ){
			verifyPhoneNumberTask = new VerifyPhoneNumberTask(mContext,handler);
			String[] arg = new String[3];
			arg[0] = "4";
			arg[1] = telephone;
			arg[2] = "";
			verifyPhoneNumberTask.execute(arg);
		}
		return;
	}
	/**
	 * Disables the row and greys it; the timer starts only when timenum is 0, so a second call
	 * during a countdown resets the shown text but does not restart the count.
	 */
	final void setTime(){
		tv_sms_time_warning1.setVisibility(View.VISIBLE);
		tv_sms_time_warning1.setText(VERIFYCODE_VILID_TIME+"");
		tv_sms_time_warning.setText(getString(R.string.str_hedou_jifen_check_notice));
		btn_hedou_jifen_get_signcode.setBackgroundResource(R.drawable.hedou_gray_bg_box);
		btn_hedou_jifen_get_signcode.setClickable(false);
		if(timenum == 0){

			timenum = VERIFYCODE_VILID_TIME;
			startTimer();
		}
	}

	private void startTimer(){
		// Cancels any previous Timer first so two timers never tick the same counter.
		stopTimer();
		time = new Timer();
		// First tick has no delay, then one tick every 1000 ms.
		time.schedule(new TimerTask(){

			@Override
			public void run() {
				timenum--;
				viewhandler.sendEmptyMessage(0);
			}

		}, 0, 1000);
	}

	final void stopAllTask() {
		ProgressDialogOperate.dismissProgressDialog();
		if(verifyPhoneNumberTask != null){
			verifyPhoneNumberTask.cancel(true);
			verifyPhoneNumberTask = null;
		}
	}
	/**
	 * Resetting timenum to 0 here is what lets a later setTime start a new countdown.
	 */
	final void stopTimer() {
		if(time != null){
			time.cancel();
			time = null;
			timenum = 0;
		}
	}
}

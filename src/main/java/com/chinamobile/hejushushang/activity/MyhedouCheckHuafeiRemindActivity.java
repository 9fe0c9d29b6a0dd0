/*
 * Runs a screen that either shows a small-amount balance for the stored user or, in points mode,
 * sends an SMS code to an entered number and then queries and lists that number's point balances.
 * onCreate reads the rechargeWay extra to set isXiaoe. That flag picks the title, the first panel
 * shown by setNowView, and which of the two SMS and query paths the shared click listener calls.
 * Replies arrive either through HttpHelper callbacks or as Messages on handler from the task
 * classes, and end in onXiaoeBalanceQuery, onJifenBalanceQuery or onExChangeHeDou, which fill the
 * views. A Timer and viewhandler share timenum to run a 60-second countdown, and the SMS code
 * button stays unclickable while it runs.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrario.okhttp.BaseResponseHandler;
import com.zenrario.okhttp.RequestParams;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.chinamobile.hejushushang.task.ExChangeHeDouTask;
import com.chinamobile.hejushushang.task.JifenBalanceQueryTask;
import com.chinamobile.hejushushang.task.VerifyPhoneNumberTask;
import com.chinamobile.hejushushang.task.XiaoeBalanceQueryTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *   查询小额话费余额或积分余额，并获取短信验证码
 *
 */
public class MyhedouCheckHuafeiRemindActivity extends Activity {
	/**
	 * Set to this activity in onCreate; used as the Context for toasts, progress dialogs, intents
	 * and the task constructors.
	 */
	Context mContext = null;
	/**
	 * Title view; initView sets its text, so initTopView must run first to assign it.
	 */
	private TextView tvTopTitle = null;
	
	/**
	 *初始化页面和倒计时相关参数
	 */ 
	LinearLayout btn_hedou_get_signcode; 
	/**
	 * Holds the typed SMS code; runJifenBalanceQueryTask sends its text as smsCode and refuses to
	 * send when it is empty.
	 */
	private EditText edit_sing_code; 
	/**
	 * Label inside the sign code button; its text is gen_get_sms_code during the countdown and
	 * hint_tv_get_register_signcode after it ends.
	 */
	TextView tv_sms_time_warning;
	/**
	 * Shows the seconds left; set to 60 when a code is sent, updated each tick and cleared when
	 * timenum reaches 0.
	 */
	TextView tv_sms_time_warning1;
	/**
	 * Phone number input; setNowView(0) prefills it with the decoded stored username and the
	 * ll_search_clear case empties it.
	 */
	EditText edit_recharge_phone; 
	private Button btn_hedou_huafei_check = null;
	private LinearLayout ll_search_clear;
	
	/**
	 * Seconds left in the SMS countdown, with 0 meaning no countdown runs. The Timer thread
	 * decrements it, viewhandler reads it, and the send callbacks only start a new countdown when
	 * it is 0.
	 */
	int timenum=0;
	private final static int VERIFYCODE_VILID_TIME = 60;// 验证码有效时间 秒
	/**
	 * Current countdown timer or null; startTimer replaces it and stopTimer cancels it.
	 */
	private Timer time;

    /**
     * State values for setNowView: 0 shows the query form, 1 the small-amount balance and 2 the
     * points list; setNowView switches on the plain numbers.
     */
    private static final int TAG_BLANCE_QUERY
            = 0;

    private static final int TAG_XIAO_BLANCE_RESULT
            = 1;

    private static final int TAG_JIFEN_BLANCE_RESULT
            = 2;

    private TextView tv_phone_num = null;
    private TextView tv_Balance = null;

    private Button btn_xiaoe_recharge = null;
    private Button btn_jifen_recharge = null;

    private TextView tv_jifen_phone_num = null;
    private TextView tv_jifen_num = null;
    private TextView tv_account_0 = null;
    private TextView tv_account_1 = null;
    private TextView tv_account_2 = null;
    private TextView tv_account_3 = null;
    private TextView tv_account_4 = null;
    private TextView tv_account_5 = null;
    private TextView tv_account_6 = null;
    private TextView tv_account_7 = null;

    /**
     * Balance text printed by setNowView(1); filled from the intent extra in small-amount mode or
     * from Data of an accepted balance reply.
     */
    private String banlance = null;
    String phoneNum = null;
    //小额任务
    XiaoeBalanceQueryTask xiaoeBalanceQueryTask = null;
    //积分任务
    JifenBalanceQueryTask jifenBalanceQueryTask = null;


    private VerifyPhoneNumberTask verifyPhoneNumberTask = null;
    
    /**
	 *在线兑换任务
	 */
	private ExChangeHeDouTask mExChangeHeDouTask = null;

    /**
     * Raw rechargeWay extra; only compared with XIAOE and JIFEN in onCreate.
     */
    private String rechargeWay = null;
    private final String XIAOE = "xiaoe";
    private final String JIFEN = "jifen";
    /**
     * True selects the small-amount flow, false the points flow; any rechargeWay other than
     * "xiaoe" leaves it false.
     */
    boolean isXiaoe = false;

    /**
     * Finds the title view and shows the back area with the shared listener, whose backLayout case
     * finishes the activity.
     */
    private void initTopView() {
        tvTopTitle= (TextView) findViewById(R.id.tv_topTitl);

        LinearLayout leftZone=(LinearLayout) findViewById(R.id.backLayout);
        leftZone.setOnClickListener(listener);
        leftZone.setVisibility(View.VISIBLE);
    }
    /**
     * One listener for every clickable view, dispatching on view id; a new clickable view needs
     * both a setOnClickListener call in initView and a case here.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backLayout:
                    finish();
                    break;
                case R.id.ll_search_clear:
                    edit_recharge_phone.setText("");
                    break;
                // Runs the balance query of the current mode: the stored user's small-amount
                // balance, or the typed number's points checked with its SMS code.
                case R.id.btn_hedou_huafei_check:
                    if (isXiaoe){
                        runXiaoeBalanceQueryTask();
                    }else {
                        runJifenBalanceQueryTask();
                    }
                    break;
                // The button and both of its labels act as one tap target.
                case R.id.btn_hedou_get_signcode:
                case R.id.tv_sms_time_warning:
                case R.id.tv_sms_time_warning1:
                    // isClickable doubles as the countdown flag: the send callbacks set it false
                    // and viewhandler sets it true when timenum reaches 0, so taps during the
                    // countdown send nothing.
                    if (btn_hedou_get_signcode.isClickable()) {
                        if (isXiaoe){
                            onGetXiaoeSigncode();
                        }else {
                            onGetJifenSigncode();
                        }
                    }
                    break;
                // The handler's 1014 case later opens the page returned by this exchange task.
                case R.id.btn_xiaoe_recharge:
                	runExChangeHeDouTask();
                    break;
                case R.id.btn_jifen_recharge:
                    Intent intent = new Intent(mContext, MyhedouRechargeJifenNumActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };
    
    /**
     * Binds all views, hides the three panels and then shows the one matching the mode. It reads
     * isXiaoe and tvTopTitle, so onCreate must set the flag and call initTopView first.
     */
    private void initView() {
    	if (isXiaoe){
    		tvTopTitle.setText(R.string.xiaoe_chongzhi);
    		findViewById(R.id.tv_hedou_jifen_num).setVisibility(View.VISIBLE);
    	}else {
    		tvTopTitle.setText(R.string.jifen_chongzhi);
    		findViewById(R.id.tv_hedou_jifen_num).setVisibility(View.GONE);
    	}

        ll_check_huafei = (LinearLayout) findViewById(R.id.ll_check_huafei);
        ll_check_huafei_result = (LinearLayout) findViewById(R.id.ll_check_huafei_result);
        ll_check_jifen_result = (LinearLayout)findViewById(R.id.ll_check_jifen_result);

        edit_recharge_phone = (EditText) findViewById(R.id.edit_recharge_phone);
        btn_hedou_get_signcode = (LinearLayout) findViewById(R.id.btn_hedou_get_signcode);
        edit_sing_code = (EditText) findViewById(R.id.edit_sing_code);
        tv_sms_time_warning = (TextView) findViewById(R.id.tv_sms_time_warning);
        tv_sms_time_warning1 = (TextView) findViewById(R.id.tv_sms_time_warning1);
        btn_hedou_huafei_check = (Button) findViewById(R.id.btn_hedou_huafei_check);
        btn_hedou_get_signcode.setOnClickListener(listener);
        btn_hedou_huafei_check.setOnClickListener(listener);
        ll_search_clear = (LinearLayout) findViewById(R.id.ll_search_clear);
        ll_search_clear.setOnClickListener(listener);

        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_Balance = (TextView) findViewById(R.id.tv_Balance);
        btn_xiaoe_recharge = (Button) findViewById(R.id.btn_xiaoe_recharge);
        btn_jifen_recharge = (Button) findViewById(R.id.btn_jifen_recharge);
        btn_xiaoe_recharge.setOnClickListener(listener);
        btn_jifen_recharge.setOnClickListener(listener);
        tv_sms_time_warning.setOnClickListener(listener);
        tv_sms_time_warning1.setOnClickListener(listener);

        tv_jifen_phone_num = (TextView) findViewById(R.id.tv_jifen_phone_num);
        tv_jifen_num = (TextView) findViewById(R.id.tv_jifen_num);
        tv_account_0 = (TextView) findViewById(R.id.tv_account_0);
        tv_account_1 = (TextView) findViewById(R.id.tv_account_1);
        tv_account_2 = (TextView) findViewById(R.id.tv_account_2);
        tv_account_3 = (TextView) findViewById(R.id.tv_account_3);
        tv_account_4 = (TextView) findViewById(R.id.tv_account_4);
        tv_account_5 = (TextView) findViewById(R.id.tv_account_5);
        tv_account_6 = (TextView) findViewById(R.id.tv_account_6);
        tv_account_7 = (TextView) findViewById(R.id.tv_account_7);

        // All three panels start hidden so that only the one picked by setNowView below appears.
        ll_check_huafei.setVisibility(View.GONE);
        ll_check_huafei_result.setVisibility(View.GONE);
        ll_check_jifen_result.setVisibility(View.GONE);
        
        // Starting clickable lets the first tap send a code.
        btn_hedou_get_signcode.setClickable(true);
        if (isXiaoe){
            // In small-amount mode the balance comes with the intent and is shown at once, with no
            // query.
            banlance = getIntent().getStringExtra("banlance");
            setNowView(TAG_XIAO_BLANCE_RESULT);
        }else {
        	setNowView(TAG_BLANCE_QUERY);
        }
        
    }
    /**
     * Any ResultCode other than "1000" shows Message; otherwise Data goes as the url extra to
     * WebActivity. A missing key throws to the handler, whose catch shows the net_error toast and
     * stops the tasks.
     */
    final void onExChangeHeDou(JSONObject jsonObject) throws JSONException{
    	String result = jsonObject.getString("ResultCode");
    	if (!result.equals("1000")){
    		Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
    		return;
    	}
    	String url = jsonObject.getString("Data");
		Intent i = new Intent(mContext, WebActivity.class);
		i.putExtra("url", url);
		startActivity(i);
    }
    /**
     * Sends an SMS code for the points flow with smstype "4" and the typed number; an accepted
     * reply locks the sign code button and starts the countdown.
     */
    final void onGetJifenSigncode(){
        phoneNum = edit_recharge_phone.getText().toString();
    	
        // Rejects empty input or a trimmed length under 11; a 10-character entry, for example,
        // shows hint_phone and sends nothing.
        if (phoneNum.equals("") || phoneNum.trim().length() < 11) {
            Toast.makeText(mContext, getString(R.string.hint_phone), Toast.LENGTH_LONG).show();
            return;
        } else {
            ProgressDialogOperate.showProgressDialog(mContext);
            RequestParams params = new RequestParams();
            
            params.put("smstype", "4");
            params.put("phonenumber", phoneNum);
            HttpHelper.loadHttpData("/SmsServer/SMS/SendSmsCode", params, new BaseResponseHandler() {
		   		@Override
		   		public void onSuccess(int statusCode, String response) {
		   			// Only a reply that passes isSuccess reaches the view changes below.
		   			if (HttpHelper.isSuccess(mContext,response,true)) {
                        try {
                            // 仅校验返回内容是否为合法 JSON
                            new JSONObject(response);
                            tv_sms_time_warning1.setVisibility(View.VISIBLE);
                            tv_sms_time_warning1.setText("" + VERIFYCODE_VILID_TIME);
                            tv_sms_time_warning.setText(getString(R.string.gen_get_sms_code));
                            btn_hedou_get_signcode.setBackgroundResource(R.drawable.laucher_check_btn);
                            tv_sms_time_warning.setTextColor(mContext.getResources().getColor(R.color.check_code_txt_press_color));
                            btn_hedou_get_signcode.setClickable(false);
                            // The countdown starts only when none runs; if both onSuccess and
                            // onFinish run, the second sees a nonzero timenum and leaves the timer
                            // alone.
                            if (timenum == 0) {
                                timenum = VERIFYCODE_VILID_TIME;
                                startTimer();
                            }
                            ProgressDialogOperate.dismissProgressDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
		   			}
		   		}
			    @Override
			    public void onFailure(int statusCode,String msg) {
				    super.onFailure(statusCode, msg);
                    HttpHelper.httpFailure(mContext, statusCode, msg);
			    }
			    @Override
			    public void onFinish() {
			    	super.onFinish();
                    tv_sms_time_warning1.setVisibility(View.VISIBLE);
                    tv_sms_time_warning1.setText("" + VERIFYCODE_VILID_TIME);
                    tv_sms_time_warning.setText(getString(R.string.gen_get_sms_code));
                    btn_hedou_get_signcode.setBackgroundResource(R.drawable.laucher_check_btn);
                    tv_sms_time_warning.setTextColor(mContext.getResources().getColor(R.color.check_code_txt_press_color));
                    btn_hedou_get_signcode.setClickable(false);
                    if (timenum == 0) {
                        timenum = VERIFYCODE_VILID_TIME;
                        startTimer();
                    }
                    ProgressDialogOperate.dismissProgressDialog();
			    }
		    });
        }
    }
    /**
     * Starts the small-amount SMS flow in two requests: it fetches the server time here and passes
     * it to runGetSms, which asks for the code.
     */
    final void onGetXiaoeSigncode(){
    	
        phoneNum = edit_recharge_phone.getText().toString();

        if (phoneNum.equals("") || phoneNum.trim().length() < 11) {
            Toast.makeText(mContext, getString(R.string.hint_phone), Toast.LENGTH_LONG).show();
            return;
        } else {
            ProgressDialogOperate.showProgressDialog(mContext);
            HttpHelper.loadHttpData("/SoapApiServer/AppStart/ServerTime", new BaseResponseHandler() {
		   		@Override
		   		public void onSuccess(int statusCode, String response) {
		   			if (HttpHelper.isSuccess(mContext,response,true)) {
                        try {
                            JSONObject json=new JSONObject(response);
                            // Data is Base64-decoded and reformatted by TimeUtil.timeToTime before
                            // runGetSms joins it to the phone number.
                            String times = Base64Util.decodeStr(json.getString("Data"));
                            times = TimeUtil.timeToTime(times);
                            runGetSms(phoneNum, times);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Each failure branch here dismisses the dialog itself because this
                            // onFinish does not; on success, runGetSms's callbacks dismiss it.
                            ProgressDialogOperate.dismissProgressDialog();
                        }
		   			} else {
                        ProgressDialogOperate.dismissProgressDialog();
		   			}
		   		}
			    @Override
			    public void onFailure(int statusCode,String msg) {
				    super.onFailure(statusCode, msg);
                    ProgressDialogOperate.dismissProgressDialog();
                    HttpHelper.httpFailure(mContext, statusCode, msg);
			    }
			    @Override
			    public void onFinish() {
			    	super.onFinish();
			    }
		    });
        }
    }

    /**
     * Fills the points list from a GetIntegralInfo reply and switches to state 2; the number shown
     * is telphone, set by runJifenBalanceQueryTask.
     */
    final void onJifenBalanceQuery(JSONObject jsonObject){
        try {

            String result = jsonObject.getString("ResultCode");
            // Rejects the reply when ResultCode is not "1000", or Data is empty or the text
            // "null", and shows Message instead. getString on an object value returns its JSON
            // text, so an object passes the length check.
            if (!result.equals("1000") || jsonObject.getString("Data").length() <= 0 || jsonObject.getString("Data").equalsIgnoreCase("null")){
                Toast.makeText(mContext, jsonObject.getString("Message"),0).show();
                return;
            }
            // Each of the nine views takes one named field of Data. The list is already visible,
            // so on a missing field the catch leaves the views set before it with new text and the
            // rest unchanged.
            JSONObject jsonObjectTemp = jsonObject.getJSONObject("Data");
            setNowView(TAG_JIFEN_BLANCE_RESULT);
            tv_jifen_phone_num.setText(telphone);
            tv_jifen_num.setText(jsonObjectTemp.getString("mark_point1"));
            tv_account_0.setText(jsonObjectTemp.getString("value_point"));
            tv_account_1.setText(jsonObjectTemp.getString("prize_point"));
            tv_account_2.setText(jsonObjectTemp.getString("give_point"));

            tv_account_3.setText(jsonObjectTemp.getString("smprize_point"));
            tv_account_4.setText(jsonObjectTemp.getString("innetprize_point"));
            tv_account_5.setText(jsonObjectTemp.getString("prozemove_point"));
            tv_account_6.setText(jsonObjectTemp.getString("paymove_point"));

            tv_account_7.setText(jsonObjectTemp.getString("other_point"));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Stores Data as banlance and shows state 1, which prints it beside the stored username;
     * replies are rejected by the same three checks as the points reply.
     */
    final void onXiaoeBalanceQuery(JSONObject jsonObject){
        try {

            String result = jsonObject.getString("ResultCode");
            if (!result.equals("1000") || jsonObject.getString("Data").length() <= 0 || jsonObject.getString("Data").equalsIgnoreCase("null")){
                Toast.makeText(mContext, jsonObject.getString("Message"),0).show();
                return;
            }

            banlance = jsonObject.getString("Data");
            setNowView(TAG_XIAO_BLANCE_RESULT);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
    /**
     * Finishes this activity when the app broadcasts its package name plus ".CloseMiddleActivity";
     * created once in registerReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver mExitBroadcastReceiver;

    private void registerReceiver() {
        // The null check keeps a second call from registering another receiver.
        if (mExitBroadcastReceiver == null) {
            mExitBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    finish();
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(getApplicationContext().getPackageName()
                    + ".CloseMiddleActivity");
            registerReceiver(mExitBroadcastReceiver, filter);
        }
    }
	/**
	 * Sets the layout, picks the mode from rechargeWay, then builds the views and registers the
	 * close receiver; setContentView must come before the findViewById calls in initTopView and
	 * initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myhedou_check_huafei_remind);
		mContext = this;
        rechargeWay = getIntent().getStringExtra("rechargeWay");
        if (rechargeWay.equals(XIAOE)){
            isXiaoe = true;
        } else  if (rechargeWay.equals(JIFEN)){
            isXiaoe = false;
        }
		initTopView();
	    initView();
		registerReceiver();
	}

	/**
	 * Unregisters the close receiver only if it was created, pairing the registration made in
	 * onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
        if (mExitBroadcastReceiver != null){
            unregisterReceiver(mExitBroadcastReceiver);
        }
	}

    /**
     * Query form panel with the phone and code inputs, shown for state 0.
     */
    private LinearLayout ll_check_huafei;
    /**
     * Panel with the small-amount balance result, shown for state 1.
     */
    private LinearLayout ll_check_huafei_result;
    //积分列表布局
    private LinearLayout ll_check_jifen_result;
    /**
     * Shows exactly one panel for states 0, 1 and 2. The first two lines hide the form and balance
     * panels, so any other value leaves both hidden and the points list as it was.
     */
    public void setNowView(int state){
        ll_check_huafei.setVisibility(View.GONE);
        ll_check_huafei_result.setVisibility(View.GONE);
        switch (state) {
            case 0:
                ll_check_huafei.setVisibility(View.VISIBLE);
                ll_check_huafei_result.setVisibility(View.GONE);
                ll_check_jifen_result.setVisibility(View.GONE);
                btn_hedou_get_signcode.setClickable(true);
                // Prefills the phone input from the stored value under the key " username",
                // Base64-decoded.
                String telNub = Base64Util.decodeStr(SharedPreferencesHelper.getInstance(mContext).getStringValue(" username"));
                edit_recharge_phone.setText(telNub);
                break;
            case 1:
                ll_check_huafei.setVisibility(View.GONE);
                ll_check_huafei_result.setVisibility(View.VISIBLE);
                ll_check_jifen_result.setVisibility(View.GONE);
                // Also overwrites phoneNum, so the number shown is the stored one, not the typed
                // input.
                phoneNum = Base64Util.decodeStr(SharedPreferencesHelper.getInstance(mContext).getStringValue(" username"));
                tv_phone_num.setText(getString(R.string.hedou_check_num) + phoneNum);
                tv_Balance.setText(getString(R.string.hedou_check_balance) + banlance);
                break;
            case 2:
                ll_check_huafei.setVisibility(View.GONE);
                ll_check_huafei_result.setVisibility(View.GONE);
                ll_check_jifen_result.setVisibility(View.VISIBLE);
                break;
        }
    }
    /**
     * 获取短信验证码
     * @param phoneNum
     * @param times
     */
	final void runGetSms(String phoneNum, String times){
        // The server time is appended to the phone number and the whole string Base64-encoded, so
        // the single telphone parameter carries both.
        String phoneNumTimes = phoneNum + times;

        //Base64 编码
        phoneNumTimes = Base64Util.encodeStr(phoneNumTimes);

        RequestParams paramsInit = new RequestParams();
        paramsInit.put("telphone", phoneNumTimes);
        paramsInit.put("type", 2);
        // Its callbacks lock the sign code button and start the countdown exactly as in
        // onGetJifenSigncode.
        HttpHelper.loadHttpData("http://sms-api.example/MicroPayment/SendSMS", paramsInit, new BaseResponseHandler() {
	   		@Override
	   		public void onSuccess(int statusCode, String response) {
	   			if (HttpHelper.isSuccess(mContext,response,true)) {
                    try {
                        // 仅校验返回内容是否为合法 JSON
                        new JSONObject(response);
                        tv_sms_time_warning1.setVisibility(View.VISIBLE);
                        tv_sms_time_warning1.setText("" + VERIFYCODE_VILID_TIME);
                        tv_sms_time_warning.setText(getString(R.string.gen_get_sms_code));
                        btn_hedou_get_signcode.setBackgroundResource(R.drawable.laucher_check_btn);
                        tv_sms_time_warning.setTextColor(mContext.getResources().getColor(R.color.check_code_txt_press_color));
                        btn_hedou_get_signcode.setClickable(false);
                        if (timenum == 0) {
                            timenum = VERIFYCODE_VILID_TIME;
                            startTimer();
                        }
                        ProgressDialogOperate.dismissProgressDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
	   			}
	   		}
		    @Override
		    public void onFailure(int statusCode,String msg) {
			    super.onFailure(statusCode, msg);
                HttpHelper.httpFailure(mContext, statusCode, msg);
		    }
		    @Override
		    public void onFinish() {
		    	super.onFinish();
                    tv_sms_time_warning1.setVisibility(View.VISIBLE);
                    tv_sms_time_warning1.setText("" + VERIFYCODE_VILID_TIME);
                    tv_sms_time_warning.setText(getString(R.string.gen_get_sms_code));
                    btn_hedou_get_signcode.setBackgroundResource(R.drawable.laucher_check_btn);
                    tv_sms_time_warning.setTextColor(mContext.getResources().getColor(R.color.check_code_txt_press_color));
                    btn_hedou_get_signcode.setClickable(false);
                    if (timenum == 0) {
                        timenum = VERIFYCODE_VILID_TIME;
                        startTimer();
                    }
                    ProgressDialogOperate.dismissProgressDialog();
		    }
	    });
	}
	/**
	 * Number used for the last points query; onJifenBalanceQuery shows it in the result.
	 */
	private String telphone = null;
    /**
     * Validates the typed number and SMS code, sends both as a GET to GetIntegralInfo, and passes
     * an accepted reply to onJifenBalanceQuery.
     */
    final void runJifenBalanceQueryTask(){
    	telphone = edit_recharge_phone.getText().toString();
        String smsCode = edit_sing_code.getText().toString();

        if (telphone.equals("") || telphone.trim().length() < 11) {
            Toast.makeText(mContext, getString(R.string.hint_phonenum), Toast.LENGTH_LONG).show();
            return;
        }
        // Only an empty code is rejected; its length is not checked here.
        if (smsCode.equals("")) {
            Toast.makeText(mContext, getString(R.string.hint_sign_code), Toast.LENGTH_LONG).show();
            return;
        }
        RequestParams params = new RequestParams();

        params.put("telphone", telphone);
        params.put("smsCode", smsCode);

        HttpHelper.loadHttpData2Get("/MobileMarketingPlatform/Interface/GetIntegralInfo", params, new BaseResponseHandler() {
	   		@Override
	   		public void onSuccess(int statusCode, String response) {
	   			if (HttpHelper.isSuccess(mContext,response,true)) {
                    try {
                        JSONObject json=new JSONObject(response);
                        onJifenBalanceQuery(json);
                        ProgressDialogOperate.dismissProgressDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
	   			}
	   		}
		    @Override
		    public void onFailure(int statusCode,String msg) {
			    super.onFailure(statusCode, msg);
                HttpHelper.httpFailure(mContext, statusCode, msg);
		    }
		    @Override
		    public void onFinish() {
		    	super.onFinish();
                    ProgressDialogOperate.dismissProgressDialog();
		    }
	    });
    }
    /**
     * Cancels any unfinished exchange task, shows a progress dialog tied to handler and runs a new
     * ExChangeHeDouTask with the decoded stored username; the handler's 1014 case passes its reply
     * to onExChangeHeDou.
     */
    final void runExChangeHeDouTask(){
        if (mExChangeHeDouTask != null
                && !mExChangeHeDouTask.isCancelled()) {
            mExChangeHeDouTask.cancel(true);
            mExChangeHeDouTask = null;
        }
        ProgressDialogOperate.showProgressDialog(mContext, handler);
        String userName = Base64Util.decodeStr(SharedPreferencesHelper.getInstance(mContext).getStringValue(" username"));
        mExChangeHeDouTask = new ExChangeHeDouTask(mContext, handler);
        mExChangeHeDouTask.execute(new String[]{userName});
    }
    /**
     * Queries the stored user's small-amount balance, not the typed number, replacing any
     * unfinished task; the handler's 1010 case passes the reply to onXiaoeBalanceQuery.
     */
    final void runXiaoeBalanceQueryTask(){
    	phoneNum = Base64Util.decodeStr(SharedPreferencesHelper.getInstance(mContext).getStringValue(" username"));
        if (xiaoeBalanceQueryTask != null
                && !xiaoeBalanceQueryTask.isCancelled()) {
            xiaoeBalanceQueryTask.cancel(true);
            xiaoeBalanceQueryTask = null;
        }
        ProgressDialogOperate.showProgressDialog(mContext, handler);
        String[] args = {phoneNum};
        xiaoeBalanceQueryTask = new XiaoeBalanceQueryTask(mContext,handler);
        xiaoeBalanceQueryTask.execute(args);
    }

    /**
     * Ticks once at once and then every 1000 ms; the Timer thread decrements timenum and posts
     * message 0 to viewhandler, which updates the views on the main thread. Starting from 60, the
     * first tick shows 59, and the tick that reaches 0 restores the button.
     */
    final void startTimer(){
        // stopTimer zeroes timenum if a timer exists, so a caller must stop an old timer before
        // setting timenum, as the handler's case 5 does.
        stopTimer();
        time = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timenum--;
                viewhandler.sendEmptyMessage(0);
            }
        };
        time.schedule(task,0,1000);
    }
    /**
     * Cancels and clears the small-amount balance and exchange tasks; the countdown timer keeps
     * running.
     */
    final void stopAllTask(){
        if (xiaoeBalanceQueryTask != null){
            xiaoeBalanceQueryTask.cancel(true);
            xiaoeBalanceQueryTask = null;
        }
	    
	    //在线兑换任务
        if (mExChangeHeDouTask != null){
            mExChangeHeDouTask.cancel(true);
        	mExChangeHeDouTask = null;
        }
    }
    /**
     * Cancels the timer and zeroes timenum only when a timer exists; with no timer, timenum keeps
     * its value.
     */
    final void stopTimer(){
        if (time != null){
            time.cancel();
            time = null;
            timenum = 0;
        }
    }
    /**
     * Receives task results on the main thread: msg.obj, when present, is parsed as JSON and
     * msg.what picks the action. A JSONException from parsing or from a reply method dismisses the
     * dialog, shows net_error and cancels the tasks.
     */
    Handler handler = new Handler(){
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            JSONObject jsonObject = null;
            try{
            	if(msg.obj!=null){
            		jsonObject = new JSONObject(msg.obj.toString());
            	}
                switch (msg.what){
                    // Code 0 reports a network failure.
                    case 0:
                    	ProgressDialogOperate.dismissProgressDialog();
                    	Toast.makeText(mContext,getString(R.string.net_error),Toast.LENGTH_LONG).show();
                        stopAllTask();
                        break;
                    // Code 5 restarts the countdown when ResultCode is 1000. stopTimer runs before
                    // timenum is set, so startTimer's own stopTimer call finds no timer and cannot
                    // reset it to 0.
                    case 5:
                        stopAllTask();
                        Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.getInt("ResultCode") == 1000) {
                            stopTimer();
                            timenum = VERIFYCODE_VILID_TIME;
                            startTimer();
                        }
                        break;
                    case 1010:
                        ProgressDialogOperate.dismissProgressDialog();
                        // Clearing the field first lets the next query start without a cancel.
                        xiaoeBalanceQueryTask = null;
                        onXiaoeBalanceQuery(jsonObject);
                        break;
                    case 1011:
                        ProgressDialogOperate.dismissProgressDialog();
                        jifenBalanceQueryTask = null;
                        onJifenBalanceQuery(jsonObject);
                        break;
	                // Code 1014 stops the tasks and passes the exchange reply to onExChangeHeDou.
	                case 1014:
                        ProgressDialogOperate.dismissProgressDialog();
                        stopAllTask();
	                	onExChangeHeDou(jsonObject);
                        break;
            }
                
            }catch(JSONException ex){
            	ex.printStackTrace();
                ProgressDialogOperate.dismissProgressDialog();
                Toast.makeText(mContext,getString(R.string.net_error),Toast.LENGTH_LONG).show();
                stopAllTask();

            }
        }
    };

    /**
     * Handles each countdown tick on the main thread. At 0 it stops the timer and restores the
     * get-code text, colors and clickability; otherwise it shows the seconds left.
     */
    Handler viewhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if (timenum == 0){
                        stopTimer();
                        tv_sms_time_warning1.setText("");
                        tv_sms_time_warning.setText(getString(R.string.hint_tv_get_register_signcode));
                        btn_hedou_get_signcode.setBackgroundResource(R.drawable.laucher_check_view_bt);
                        tv_sms_time_warning.setTextColor(mContext.getResources().getColor(R.color.add_button_color));
                        btn_hedou_get_signcode.setClickable(true);
                    }else {
                        tv_sms_time_warning1.setText("" + timenum);
                        tv_sms_time_warning.setText(getString(R.string.gen_get_sms_code));
                    }
                    break;
            }
        }
    };

}

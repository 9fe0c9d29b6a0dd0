/*
 * Converts a typed quantity into points and shows a preview of the converted amount. It also
 * requests an SMS code and submits an encrypted conversion request. On creation it shows the
 * stored phone number, starts a background task whose result reaches `handler` to pick the
 * conversion rate, and fetches a description text. Each edit of the quantity field recomputes the
 * points and the converted amount. Requesting a code locks the code button and starts a one-second
 * Timer, whose ticks are posted to `viewhandler` for a 60-second countdown. Confirm builds a JSON
 * payload, encrypts it with a key derived from the SMS code, and sends it in a GET request.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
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
import com.chinamobile.hejushushang.http.HttpHelper;
import com.chinamobile.hejushushang.task.GetRechargeTypeInfoTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import java.net.URLEncoder;
import java.security.Key;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyhedouRechargeJifenNumActivity extends Activity {

    Context mContext = null;
    private TextView tvTopTitle = null;

    EditText edit_jifen_recharge_num;
    TextView tv_sms_time_warning, tv_sms_time_warning1;
    LinearLayout btn_hedou_get_signcode;
    private EditText edit_sing_code;
    private Button btn_hedou_number_confirm;

    /**
     * Seconds left in the SMS countdown. It is set to VERIFYCODE_VILID_TIME when a countdown
     * starts and decremented on each timer tick. 0 means no countdown is running, and stopTimer
     * resets it to 0.
     */
    int timenum = 0;
    private static final int VERIFYCODE_VILID_TIME = 60;
    private Timer time;
    private String phoneNum = null;
    private GetRechargeTypeInfoTask getRechargeTypeInfoTask = null;
    TextView tv_hedou_notice2;

    /**
     * Compared with the "Id" of each entry in the rate list delivered to `handler`; only an entry
     * with this Id sets `rate`.
     */
    String iRechargeId = "3";
    /**
     * Points derived from the quantity field and sent as "sms_info". It is 0 when the field is
     * empty or "0".
     */
    int jifenNumber = 0;
    /**
     * Stays 0.0 until `handler` finds the matching rate entry, so any preview computed before then
     * shows 0 as the converted amount.
     */
    double rate;
    TextView tv_jifen_number;
    TextView tv_hedou_number;
    String userPhoneString = null;
    TextView edit_jifen_recharge_phone;
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static MyhedouRechargeJifenNumActivity mMyhedouRechargeJifenNumActivity;
    private LinearLayout ll_search_clear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hedou_recharge_jifen_num);

        mContext = this;
        mMyhedouRechargeJifenNumActivity = MyhedouRechargeJifenNumActivity.this;
        initTopView();
        // initView must run before initValue, because initValue writes the phone number into a
        // view that initView looks up.
        initView();

        initValue();
    }

    private void initTopView() {
        tvTopTitle = (TextView) findViewById(R.id.tv_top_f_title);
        tvTopTitle.setText(R.string.jifen_chongzhi);

        LinearLayout btnBack = (LinearLayout) findViewById(R.id.ll_back);
        btnBack.setOnClickListener(listener);
        btnBack.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the form views, attaches the shared click listener, and installs the watcher that
     * keeps the points and converted-amount previews in step with the quantity field.
     */
    private void initView() {
        edit_jifen_recharge_num = (EditText) findViewById(R.id.edit_jifen_recharge_num);

        edit_jifen_recharge_phone = (TextView) findViewById(R.id.edit_jifen_recharge_phone);

        btn_hedou_get_signcode = (LinearLayout) findViewById(R.id.btn_hedou_get_signcode);
        btn_hedou_get_signcode.setOnClickListener(listener);
        tv_sms_time_warning = (TextView) findViewById(R.id.tv_sms_time_warning);
        tv_sms_time_warning1 = (TextView) findViewById(R.id.tv_sms_time_warning1);
        tv_sms_time_warning.setOnClickListener(listener);
        tv_sms_time_warning1.setOnClickListener(listener);
        ll_search_clear = (LinearLayout) findViewById(R.id.ll_search_clear);
        ll_search_clear.setOnClickListener(listener);
        btn_hedou_number_confirm = (Button) findViewById(R.id.btn_hedou_number_confirm);
        btn_hedou_number_confirm.setOnClickListener(listener);
        tv_hedou_notice2 = (TextView) findViewById(R.id.tv_hedou_notice2);
        tv_jifen_number = (TextView) findViewById(R.id.tv_jifen_number);
        tv_hedou_number = (TextView) findViewById(R.id.tv_hedou_number);
        edit_sing_code = (EditText) findViewById(R.id.edit_sing_code);
        edit_jifen_recharge_num.addTextChangedListener(new TextWatcher() {// 输入框的监听

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fixed multiplier applied after the server rate when computing the converted
                // amount.
                double DHhConvertRate = 5;
                String speedString = edit_jifen_recharge_num.getText().toString();
                // "" and "0" both clear the previews and reset jifenNumber. Example: input "2"
                // with rate 0.333 gives points 2*450=900 and converted amount 2*0.333*5=3.33,
                // shown as "3.33".
                if (!speedString.equals("") && !speedString.equals("0")) {
                    jifenNumber = Integer.parseInt(speedString) * 450;
                    double hedouNumber = Double.parseDouble(speedString) * rate * DHhConvertRate;
                    // getNumberInstance uses the default locale, so large values can show grouping
                    // separators, for example "1,234.5".
                    NumberFormat nf = NumberFormat.getNumberInstance();
                    // 保留两位小数点
                    nf.setMaximumFractionDigits(2);
                    String doublePointTwo = nf.format(hedouNumber);

                    tv_jifen_number.setText(String.valueOf(jifenNumber));
                    tv_hedou_number.setText(doublePointTwo);
                } else {
                    jifenNumber = 0;
                    // Blank spaces rather than an empty string keep the preview fields from
                    // collapsing.
                    tv_jifen_number.setText("    ");
                    tv_hedou_number.setText("    ");
                }

            }
        });
    }

    /**
     * Reads the stored phone number and starts both network loads. The rate task and the
     * description request run at the same time and finish in either order.
     */
    private void initValue() {
        // The stored value is Base64-decoded before use. The decoded number is shown here and
        // later used by runJifenRechargeTask.
        userPhoneString = Base64Util.decodeStr(SharedPreferencesHelper.getInstance(
                mContext).getStringValue(" username"));
        edit_jifen_recharge_phone.setText(userPhoneString);

        runGetRechargeTypeInfoTask();
        runGetPointInfoTask();
    }

    /**
     * One listener serves every clickable view and dispatches on the view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.ll_search_clear:
                    // Only clears the displayed text. runJifenRechargeTask reads userPhoneString,
                    // so a submit still uses the stored number.
                    edit_jifen_recharge_phone.setText("");
                    break;
                case R.id.btn_hedou_get_signcode:
                case R.id.tv_sms_time_warning:
                case R.id.tv_sms_time_warning1:
                    // The button's clickable flag works as the resend lock. It is cleared once a
                    // code request completes and restored by `viewhandler` when the countdown
                    // reaches 0. The two text views share this check, so tapping them is blocked
                    // during the countdown too.
                    if (btn_hedou_get_signcode.isClickable()) {
                        onGetJifenSigncode();
                    }
                    break;
                case R.id.btn_hedou_number_confirm:
                    runJifenRechargeTask();
                    break;
                default:
                    break;
            }
        }
    };

    private void runGetPointInfoTask() {

        // Expects a JSON object with a "desc" field, which fills the notice text.
        HttpHelper.loadHttpData2Get("http://points.example/Content/Desc/PointInfo.txt", new BaseResponseHandler() {

            @Override
            public void onFailure(int arg0, String arg1) {
                super.onFailure(arg0, arg1);
                HttpHelper.httpFailure(mContext, arg0, arg1);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismissing in onFinish covers the failure path, where onSuccess never runs.
                ProgressDialogOperate.dismissProgressDialog();
            }

            @Override
            public void onSuccess(int arg0, String arg1) {

                try {
                    JSONObject jObject = new JSONObject(arg1);
                    tv_hedou_notice2.setText(jObject.getString("desc"));
                    ProgressDialogOperate.dismissProgressDialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Cancels an earlier task that is not yet cancelled before starting a new one. Its result
     * arrives in `handler` as a Message.
     */
    private void runGetRechargeTypeInfoTask() {
        if (getRechargeTypeInfoTask != null) {
            if (!getRechargeTypeInfoTask.isCancelled()) {
                getRechargeTypeInfoTask.cancel(true);
                getRechargeTypeInfoTask = null;
            }
        }
        ProgressDialogOperate.showProgressDialog(mContext, handler);
        getRechargeTypeInfoTask = new GetRechargeTypeInfoTask(mContext, handler);
        getRechargeTypeInfoTask.execute();
    }

    /**
     * 获取积分短信验证码
     */
    final void onGetJifenSigncode() {
        // Reads the number from preferences again instead of from the displayed field.
        phoneNum = Base64Util.decodeStr(SharedPreferencesHelper.getInstance(
                mContext).getStringValue(" username"));

        // Rejects numbers shorter than 11 characters after trimming.
        if (phoneNum.equals("")
                || phoneNum.trim().length() < 11) {
            Toast.makeText(mContext, getString(R.string.pleaseinputphone),
                    Toast.LENGTH_LONG).show();
            return;
        }

        ProgressDialogOperate.showProgressDialog(mContext);

        RequestParams params = new RequestParams();
        params.put("smstype", "4");
        params.put("phonenumber", phoneNum);

        HttpHelper.loadHttpData("/SmsServer/SMS/SendSmsCode", params, new BaseResponseHandler() {

            @Override
            public void onSuccess(int arg0, String arg1) {
                if (HttpHelper.isSuccess(mContext, arg1, true)) {
                    try {

                        // only validates that the response is JSON
                        new JSONObject(arg1);
                        tv_sms_time_warning1.setVisibility(View.VISIBLE);
                        tv_sms_time_warning1.setText(String
                                .valueOf(VERIFYCODE_VILID_TIME));
                        tv_sms_time_warning.setText(getString(R.string.reg_sms_time_warning));
                        btn_hedou_get_signcode
                                .setBackgroundResource(R.drawable.bg_verifycode_gray);
                        tv_sms_time_warning.setTextColor(mContext
                                .getResources().getColor(R.color.verifycode_text_wait));
                        btn_hedou_get_signcode.setClickable(false);
                        // The guard keeps a running countdown from being restarted. Once one has
                        // started, timenum is nonzero.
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
            public void onFailure(int arg0, String arg1) {
                super.onFailure(arg0, arg1);
                HttpHelper.httpFailure(mContext, arg0, arg1);
            }

            @Override
            public void onFinish() {
                // Repeats the lock-and-countdown steps, so the button is also locked after a
                // failed request. When onSuccess has already started the countdown, timenum is 60
                // or less but nonzero, and the guard skips a second start.
                super.onFinish();
                tv_sms_time_warning1.setVisibility(View.VISIBLE);
                tv_sms_time_warning1.setText(String
                        .valueOf(VERIFYCODE_VILID_TIME));
                tv_sms_time_warning.setText(getString(R.string.reg_sms_time_warning));
                btn_hedou_get_signcode
                        .setBackgroundResource(R.drawable.bg_verifycode_gray);
                tv_sms_time_warning.setTextColor(mContext
                        .getResources().getColor(R.color.verifycode_text_wait));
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
     * onJifenRecharge
     */
    final void onJifenRecharge(JSONObject jsonData) {

        try {
            // Success requires all three conditions: ResultCode "1000", a non-empty Data, and Data
            // not equal to the text "null" in any case. In every other case only the server's
            // Message is shown.
            if (jsonData.getString("ResultCode").equals("1000")
                    && jsonData.getString("Data").length() > 0
                    && !jsonData.getString("Data").equalsIgnoreCase("null")) {

                // Opens the completion screen but does not finish this activity, so Back returns
                // here.
                Intent intent = new Intent(mContext, MyhedouRechargeJifenDoneActivity.class);
                startActivity(intent);
                Toast.makeText(mContext, jsonData.getString("Message"),
                        Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(mContext, jsonData.getString("Message"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * runJifenRechargeTask
     */
    final void runJifenRechargeTask() {

        // Uses the number captured in initValue, not the current text of the phone field.
        String userPhone = userPhoneString;
        String smsCode = edit_sing_code.getText().toString();

        if (userPhone.equals("")
                || userPhone.trim().length() < 11) {
            Toast.makeText(mContext, getString(R.string.illegal_mobilenumber),
                    Toast.LENGTH_LONG).show();
            return;
        }

        if (smsCode.equals("")) {
            Toast.makeText(mContext, getString(R.string.hint_sign_code),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // 数据加密
        String jsonString = "";
        // The JSON is assembled by hand. With jifenNumber 900 the result is
        // {"tel":"<phone>","sms_info":"900","smsCode":"<code>"}. The points are written as a
        // quoted string.
        StringBuilder jsonBuilder = new StringBuilder();
        jsonBuilder.append('{');

        jsonBuilder.append("\"tel\":\"").append(userPhone).append("\",");

        jsonBuilder.append("\"sms_info\":\"").append(jifenNumber).append("\",");

        jsonBuilder.append("\"smsCode\":").append("\"").append(smsCode)
                .append("\"");

        jsonBuilder.append('}');

        jsonString = jsonBuilder.toString();
        // The encryption key comes from the entered SMS code, so the same payload encrypts
        // differently for each code.
        Key keyString = Base64Util.getKey(smsCode);
        String epString = Base64Util.encodeStr(jsonString, keyString);

        String remotUrl = "/MobileMarketingPlatform/Interface/IntegralByExchange";
        RequestParams params = new RequestParams();
        params.put("telphone", userPhone);
        // The encrypted text is URL-encoded so it can travel as a query parameter of the GET
        // request. The one-argument encode uses the platform default charset.
        params.put("data", URLEncoder.encode(epString));

        HttpHelper.loadHttpData2Get(remotUrl, params, new BaseResponseHandler() {

            @Override
            public void onFailure(int arg0, String arg1) {
                super.onFailure(arg0, arg1);
                HttpHelper.httpFailure(mContext, arg0, arg1);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                ProgressDialogOperate.dismissProgressDialog();
            }

            @Override
            public void onSuccess(int arg0, String arg1) {
                // HttpHelper.isSuccess gates parsing. Only when it passes is the body handed to
                // onJifenRecharge for the ResultCode check.
                if (HttpHelper.isSuccess(mContext, arg1, true)) {
                    try {

                        JSONObject jObject = new JSONObject(arg1);
                        onJifenRecharge(jObject);

                        ProgressDialogOperate.dismissProgressDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });


    }

    /**
     * startTimer
     */
    final void startTimer() {
        // stopTimer cancels any earlier Timer first, so at most one countdown Timer exists. When a
        // Timer existed, stopTimer also sets timenum to 0.
        stopTimer();
        time = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer's background thread. Because the view cannot be touched here,
                // the new value is posted to `viewhandler`.
                timenum--;
                viewhandler.sendEmptyMessage(0);

            }
        };
        // No initial delay and a 1000 ms period. Starting from 60, the first tick shows 59 at
        // once, and 0 is reached about 59 seconds later.
        time.schedule(task, 0, 1000);
    }

    /**
     * Created as a field initializer on the main thread, so handleMessage runs on the UI thread
     * and may update views.
     */
    Handler viewhandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 0: {
                    // At 0 the countdown ends: the Timer is cancelled, the counter text is
                    // cleared, and the button's look and clickability are restored.
                    if (timenum == 0) {
                        stopTimer();
                        tv_sms_time_warning1.setText("");
                        tv_sms_time_warning
                                .setText(getString(R.string.getsingcode));
                        btn_hedou_get_signcode
                                .setBackgroundResource(R.drawable.bg_verifycode);
                        tv_sms_time_warning.setTextColor(mContext
                                .getResources().getColor(R.color.verifycode_text));
                        btn_hedou_get_signcode.setClickable(true);
                    } else {
                        tv_sms_time_warning1.setText(String.valueOf(timenum));
                        tv_sms_time_warning.setText(getString(R.string.reg_sms_time_warning));
                    }
                }
                break;

                default:
                    break;
            }
        }


    };

    /**
     * stopAllTask
     */
    final void stopAllTask() {
        // Dismisses the progress dialog and cancels the rate task. `handler` calls this after
        // every result, including errors.
        ProgressDialogOperate.dismissProgressDialog();
        if (getRechargeTypeInfoTask != null) {
            getRechargeTypeInfoTask.cancel(true);
            getRechargeTypeInfoTask = null;
        }

    }

    /**
     * stopTimer
     */
    final void stopTimer() {
        // A null `time` means no countdown is running, and timenum is then left unchanged.
        if (time != null) {
            time.cancel();
            time = null;
            timenum = 0;
        }
    }

    /**
     * Receives the results of GetRechargeTypeInfoTask. msg.obj, when present, is parsed as JSON,
     * and msg.what selects the handling; what 0 is reported as a network error.
     */
    Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {

            JSONObject msgObj = null;
            try {

                if (null != msg.obj) {
                    msgObj = new JSONObject(msg.obj.toString());
                }
                switch (msg.what) {
                    case 0: {
                        ProgressDialogOperate.dismissProgressDialog();
                        Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                        stopAllTask();
                        return;
                    }
                    case 403: {
                        ProgressDialogOperate.dismissProgressDialog();
                        stopAllTask();
                    }
                    // falls through to read the rates
                    case 417: {
                        ProgressDialogOperate.dismissProgressDialog();

                        // Expects "Data" to be an array of objects, each with "Id" and "Rate".
                        // Example: [{"Id":"1","Rate":0.5},{"Id":"3","Rate":0.2}] sets rate to 0.2.
                        // With no matching Id, rate keeps its previous value.
                        JSONArray jData = msgObj.getJSONArray("Data");

                        // If several entries match, the last one wins. The preview is not
                        // recomputed here; the new rate applies from the next edit of the quantity
                        // field.
                        for(int i =0;i<jData.length();i++){
                        	String strId = jData.getJSONObject(i).getString("Id");
                        	if(iRechargeId.equals(strId)){
                        		rate = jData.getJSONObject(i).getDouble("Rate");
                        		
                        	}
                        }
                        stopAllTask();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ProgressDialogOperate.dismissProgressDialog();
                Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
                stopAllTask();
            }

        }
    };

}

/*
 * Runs a one-screen phone registration flow. On start it fetches an image captcha (an id plus a
 * Base64 image), and the user's typed answer is sent with the phone number to request an SMS or
 * voice code, which starts a 60-second countdown. Submitting checks the form, fetches the server
 * time and starts a registration task. Every task reports back as a message to one Handler, and a
 * result of 1000 there chains into the same server-time fetch and a login task. A task field stays
 * non-null while its task is pending, which blocks duplicate requests, and stopAllTask clears the
 * fields once a result arrives.
 */
package com.chinamobile.hejushushang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrario.okhttp.BaseResponseHandler;
import com.baidu.mobstat.StatService;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.chinamobile.hejushushang.task.LoginAsyncTask;
import com.chinamobile.hejushushang.task.RegisterStoreTask;
import com.chinamobile.hejushushang.task.VerifyPhoneNumberTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.FileUtils;
import com.chinamobile.hejushushang.util.LicenseTipDialog;
import com.chinamobile.hejushushang.util.LoginLogoutAction;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegActivity2 extends FragmentActivity implements View.OnClickListener {
    private TextView tvTopTitle;
    private LinearLayout llBack;
    private LinearLayout Top;

    /**
     * Set to the activity in onCreate before any view or request is set up; toasts, dialogs, tasks
     * and HTTP callbacks all use it.
     */
    Context mContext = null;
    private int nowView = 0;
    /**
     * Filled by register(), and username also by getSignCode. runLoginTask and the login-success
     * branch read them later, so they must still hold the registered values when the login chain
     * runs.
     */
    String username = null;
    String password = null;
    private Button btn_reg_next;
    private EditText et_reg_sms;
    private EditText edit_phone;
    private CheckBox cb_reg_phone;
    private LinearLayout btn_get_verifycode;
    private TextView tv_get_verifycode_voice;
    private TextView tv_sms_phone;

    EditText et_set_pwd;
    EditText et_set_repeatpassword;
    private EditText et_set_invitcode;

    private EditText et_set_answer;
    private TextView tv_fragment_password;

    TextView tv_sms_time_warning;
    TextView tv_sms_time_warning1;

    /**
     * Passed as the first parameter of VerifyPhoneNumberTask; this screen only ever sends the
     * REGISTE and VOICE values.
     */
    private static final String SMSTYPE_REGISTE = "1";
    private static final String SMSTYPE_FORGETPWD = "2";
    private static final String SMSTYPE_CHANGE = "3";//换绑
    private static final String SMSTYPE_VOICE = "10";// 语音获取验证码

    private String phonenum = null;


    /**
     * Each task field is non-null only while its task is pending. The guards in
     * runVerifyPhoneNumberTask and runRegisterStoreTask check these fields, and stopAllTask resets
     * them.
     */
    private VerifyPhoneNumberTask verifyPhoneNumberTask = null;
    RegisterStoreTask registerStoreTask = null;
    private LoginAsyncTask loginAsyncTask = null;


    private RelativeLayout ll_reg_protocol;
    private TextView tv_goods_info_web;
    private TextView tv_reg_info_web;
    private LinearLayout ll_reg_phone;
    private LinearLayout ll_verify_code;
    private LinearLayout ll_reg_set_pass;

    /**
     * Written only by setQuestion.
     */
    private String question = null;
    private int answer = 0;
    ImageView iv_set_code;
    /**
     * code holds the Base64 image half of the last captcha response and radomId its id half.
     * radomId is appended to the typed answer in getSignCode, pairing the answer with the image
     * shown. bitmap is the decoded image now in iv_set_code and is recycled before each refetch.
     */
    String code = null;
    String radomId = null;
    Bitmap bitmap = null;

    //	 限制输入法输入情况
    TextWatcher mysetPwdTextWatcher = new TextWatcher() {
        // Strips characters rejected by FileUtils.stringFilter while the password is typed and
        // keeps the caret after the accepted input; cou holds the resulting length.
        private int cou;
        int selectionEnd = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // setText inside this callback re-enters onTextChanged with the filtered text, which
            // then matches and takes the else branch. Afterwards the outer call moves the caret
            // back to start, where the rejected input began.
            String a = et_set_pwd.getText().toString();//输入的原始字符串
            String stringFilter = FileUtils.stringFilter(a);//过滤后的字符串
            if (!a.equals(stringFilter)) {//如果输入的字符串和过滤后的字符串不一致（即输入一个特殊字符后）
                et_set_pwd.setText(stringFilter);//设置现在的字符
                et_set_pwd.setSelection(start);
            } else {
                // Example: inserting one character at index 3 gives start 3 and count 1, so the
                // caret goes to 4. A deletion has count 0, so the caret stays at start.
                if (start < a.length() && count > 0) {
                    et_set_pwd.setSelection(start + count);
                } else {
                    et_set_pwd.setSelection(start);
                }
            }

            cou = et_set_pwd.length();//现在的字符串长度
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    //	 限制输入法输入情况
    TextWatcher mysetRepeatpasswordTextWatcher = new TextWatcher() {
        // Applies the same filtering to the confirmation field, so the equality check in
        // register() compares two texts filtered the same way.
        private int cou;
        int selectionEnd = 0;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String a = et_set_repeatpassword.getText().toString();//输入的原始字符串
            String stringFilter = FileUtils.stringFilter(a);//过滤后的字符串
            if (!a.equals(stringFilter)) {//如果输入的字符串和过滤后的字符串不一致（即输入一个特殊字符后）
                et_set_repeatpassword.setText(stringFilter);//设置现在的字符
                et_set_repeatpassword.setSelection(start);
            } else {
                if (start < a.length() && count > 0) {
                    et_set_repeatpassword.setSelection(start + count);
                } else {
                    et_set_repeatpassword.setSelection(start);
                }
            }

            cou = et_set_repeatpassword.length();//现在的字符串长度
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Built in initview, started by setTimer and cancelled by stopTimer; its callbacks drive the
     * countdown text and the reset after timeout.
     */
    private CountDownTimer timer;
    private Dialog mDialog;

    /**
     * Receives every task result on the main thread. Each message first dismisses the progress
     * dialog, then msg.obj is parsed as JSON when present.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ProgressDialogOperate.dismissProgressDialog();
            JSONObject jb = null;

            try {
                if (null != msg.obj) {
                    jb = new JSONObject(msg.obj.toString());
                }
                // Every branch that handles a result calls stopAllTask, which nulls the finished
                // task so the next request can create a new one.
                switch (msg.what) {
                    // Code 216 stops the countdown, shows the server Message and saves it under
                    // registerMessage. ResultCode 1000 continues into login(); any other code
                    // resets the captcha and code controls, so a new code must be requested.
                    case 216:
                        stopTimer();
                        stopAllTask();
                        Toast.makeText(RegActivity2.this.mContext, jb.getString("Message"), Toast.LENGTH_SHORT).show();
                        SharedPreferencesHelper.getInstance(mContext).putStringValue("registerMessage", jb.getString("Message"));
                        if (jb.getInt("ResultCode") == 1000) {//成功后自动登录
                            login();
                        } else {//失败，重新获取验证码
                            setVoiceGetCode();
                        }

                        break;

                    // Hands the parsed JSON and the username and password kept from register() to
                    // LoginLogoutAction.onLoginSuccess.
                    case 68:
                        // 登录成功
                        stopAllTask();
                        LoginLogoutAction.onLoginSuccess(mContext, jb, username, password);
                        break;
                    // Code 5 only shows the server Message, 155 only clears tasks, and 0 and 69
                    // show the generic network-failure string.
                    case 5:
                        stopAllTask();
                        Toast.makeText(RegActivity2.this.mContext, jb.getString("Message"), Toast.LENGTH_SHORT).show();
                        break;

                    case 155:
                        stopAllTask();
                        break;
                    case 0:
                        stopAllTask();
                        Toast.makeText(RegActivity2.this.mContext, getString(R.string.httpFailed), Toast.LENGTH_SHORT).show();
                        break;
                    case 69:
                        stopAllTask();
                        Toast.makeText(RegActivity2.this.mContext, getString(R.string.httpFailed), Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(RegActivity2.this.mContext, getString(R.string.httpFailed), Toast.LENGTH_SHORT).show();
                stopAllTask();
            }
        }
    };


    /**
     * Checks the captcha answer first, then that a phone number was entered, then its format. A
     * code is requested only when all three pass. The sign code is the answer, a pipe and radomId,
     * so answer "ab12" with id "x9" gives "ab12|x9".
     */
    private void getSignCode(String SMSTYPE) {

        phonenum = null;
        phonenum = edit_phone.getText().toString();
        String answer1 = et_set_answer.getText().toString();

        String signcode = answer1 + "|" + radomId;
        if (TextUtils.isEmpty(answer1)) {
            Toast.makeText(mContext, getString(R.string.captcha), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(phonenum)) {
            Toast.makeText(mContext, getString(R.string.please_input_mobilenumber), Toast.LENGTH_SHORT).show();
        } else if (isPhoneNumberValid(phonenum)) {
            username = phonenum;
            // The progress dialog stays up until the handler dismisses it on the task's message.
            ProgressDialogOperate.showProgressDialog(mContext, handler);
            runVerifyPhoneNumberTask(SMSTYPE, signcode);
        } else {
            Toast.makeText(mContext, getString(R.string.illegal_mobilenumber), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the back row and routes its taps through onClick to onBackPressed.
     */
    private void initTopBar() {
        Top = (LinearLayout) findViewById(R.id.top_bar);
        tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
        tvTopTitle.setText(R.string.reg);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        llBack.setVisibility(View.VISIBLE);

        llBack.setOnClickListener(this);
    }

    /**
     * Fetches the first captcha so the image is ready when the screen appears.
     */
    private void initValue() {

        runGetVerifyCode();
    }

    /**
     * Binds the views and click listeners. The voice-code link starts hidden and only appears
     * after setVoiceGetCode. The countdown timer is built here but not started.
     */
    private void initview() {

        ll_reg_phone = (LinearLayout) findViewById(R.id.ll_reg_phone);
        ll_verify_code = (LinearLayout) findViewById(R.id.ll_verify_code);
        ll_reg_set_pass = (LinearLayout) findViewById(R.id.ll_reg_set_pass);
        et_reg_sms = (EditText) findViewById(R.id.et_reg_sms);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        cb_reg_phone = (CheckBox) findViewById(R.id.cb_reg_phone);
        btn_get_verifycode = (LinearLayout) findViewById(R.id.btn_get_verifycode);
        tv_get_verifycode_voice = (TextView) findViewById(R.id.tv_get_verifycode_voice);
        btn_reg_next = (Button) findViewById(R.id.btn_reg_next);
        tv_sms_time_warning = (TextView) findViewById(R.id.tv_sms_time_warning);
        tv_sms_time_warning1 = (TextView) findViewById(R.id.tv_sms_time_warning1);
        tv_sms_phone = (TextView) findViewById(R.id.tv_sms_phone);
        ll_reg_protocol = (RelativeLayout) findViewById(R.id.ll_reg_protocol);
        tv_goods_info_web = (TextView) findViewById(R.id.tv_goods_info_web);
        tv_reg_info_web = (TextView) findViewById(R.id.tv_reg_info_web);
        tv_goods_info_web.setOnClickListener(this);
        tv_reg_info_web.setOnClickListener(this);
        tv_sms_time_warning.setOnClickListener(this);
        btn_get_verifycode.setOnClickListener(this);
        tv_get_verifycode_voice.setOnClickListener(this);
        tv_get_verifycode_voice.setVisibility(View.GONE);
        btn_reg_next.setOnClickListener(this);
        et_set_pwd = (EditText) findViewById(R.id.et_set_pwd);
        et_set_repeatpassword = (EditText) findViewById(R.id.et_set_repeatpassword);
        et_set_invitcode = (EditText) findViewById(R.id.et_set_invitcode);
        tv_fragment_password = (TextView) findViewById(R.id.tv_fragment_password);
        et_set_pwd.addTextChangedListener(mysetPwdTextWatcher);
        et_set_repeatpassword.addTextChangedListener(mysetRepeatpasswordTextWatcher);
        et_set_answer = (EditText) findViewById(R.id.et_set_answer);
        iv_set_code = (ImageView) findViewById(R.id.iv_set_code);
        // Clears the drawable before recycling, so the ImageView never draws a recycled bitmap,
        // then fetches a new captcha.
        iv_set_code.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            if (bitmap != null && !bitmap.isRecycled()) {
                iv_set_code.setImageDrawable(null);
					bitmap.recycle();
					bitmap = null;
					}
            runGetVerifyCode();
            }
        });

        // Runs 60 seconds in total with a tick every second.
        timer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onFinish() {
                // When the countdown expires the user is told, and the form resets through
                // setVoiceGetCode.
                Toast.makeText(RegActivity2.this.mContext, getString(R.string.reg_count_down_shotacceptedphone), Toast.LENGTH_LONG).show();
                setVoiceGetCode();

            }

            @Override
            public void onTick(long millisUntilFinished) {
                tv_sms_time_warning1.setVisibility(View.VISIBLE);
                // Integer division truncates, so 59999 ms and 59000 ms both display "59".
                tv_sms_time_warning1.setText(String.valueOf(millisUntilFinished / 1000));
                tv_sms_time_warning.setText(getString(R.string.time_warning_countdown));

            }
        };

    }

    /**
     * 验证手机号码合法
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        // Accepts exactly 11 digits: a leading 1, then a digit from 3 to 9, then nine more digits.
        // "13000000000" matches; "12000000000" fails at the second digit, and any 10-digit input
        // fails. Callers always pass getText().toString(), so the input is never null.
        Boolean isValid = false;
        String expression = "^[1](([3-9])[0-9])[0-9]{8}$";
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(phoneNumber);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }


    /**
     * Fetches the server time before logging in. On success, the Base64 Data field is decoded and
     * formatted by TimeUtil.timeToTime and handed to runLoginTask. Every failure path dismisses
     * the progress dialog itself, because no task message will arrive to do it.
     */
    final void login() {

        ProgressDialogOperate.showProgressDialog(mContext, handler);//loading界面
        HttpHelper.loadHttpData("/SoapApiServer/AppStart/ServerTime",
                new BaseResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String content) {
                       super.onFailure(statusCode, content);
                       ProgressDialogOperate.dismissProgressDialog();
                       HttpHelper.httpFailure(mContext, statusCode, content);

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        if (HttpHelper.isSuccess(mContext, content, true)) {
                            try {
                                JSONObject jo = new JSONObject(content);
                                String data = jo.getString("Data");
                                data = Base64Util.decodeStr(data);
                                String time = TimeUtil.timeToTime(data);
                                runLoginTask(time);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ProgressDialogOperate.dismissProgressDialog();
                            }
                        } else {
                            ProgressDialogOperate.dismissProgressDialog();
                        }
                    }
                });


    }

    // 校验输入后提交注册
    private void register() {
        // Checks run in order and the first failure shows a toast and stops. A password of 8 to 16
        // characters passes, so "abc12345" is accepted and "abc1234" rejected. The two passwords
        // must be equal and the agreement box checked.
        String sms = et_reg_sms.getText().toString();
        username = edit_phone.getText().toString();
        password = et_set_pwd.getText().toString();
        String repeatPassword = et_set_repeatpassword.getText().toString();
        String invitecode = et_set_invitcode.getText().toString();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext, getString(R.string.please_input_mobilenumber), Toast.LENGTH_SHORT).show();//请输入手机号
        } else if (TextUtils.isEmpty(sms)) {
            Toast.makeText(mContext, getString(R.string.strsmscodeerror), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, getString(R.string.user_psw_not_blank), Toast.LENGTH_SHORT).show();//密码不能为空
        } else if (password.length() < 8 || password.length() > 16) {
            Toast.makeText(mContext, getString(R.string.user_psw_length), Toast.LENGTH_SHORT).show();//密码不符合规则
        } else if (!password.equals(repeatPassword)) {
            Toast.makeText(mContext, getString(R.string.user_psw_consistent), Toast.LENGTH_SHORT).show();//密码不一致
        } else if (!cb_reg_phone.isChecked()) {
            Toast.makeText(mContext, getString(R.string.user_agreement_read), Toast.LENGTH_SHORT).show();//请阅读同意协议
        } else {
            // The progress dialog is dismissed by the handler once the registration task reports.
            ProgressDialogOperate.showProgressDialog(mContext, handler);

            runRegisterStoreTask(username, sms, password, repeatPassword, invitecode);
        }
    }

    /**
     * Expects Data as an id and a Base64 image joined by a pipe. Both halves are stored and the
     * decoded image is shown. On a JSON error, the previous id and image stay in place.
     */
    final void runGetVerifyCode() {
        HttpHelper.loadHttpData("/Store/Store/GraphicVerificationCode",
                new BaseResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String content) {
                       super.onFailure(statusCode, content);
                       HttpHelper.httpFailure(mContext, statusCode, content);

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {

                        if (HttpHelper.isSuccess(mContext, content, true)) {
                            try {
                                JSONObject jo = new JSONObject(content);
                                String data = jo.getString("Data");
                                // The pipe is escaped because String.split takes a regular
                                // expression, in which a bare pipe would match the empty string.
                                String[] split = data.split("\\|");
                                radomId = split[0];
                                code = split[1];
                                // stringtoBitmap returns null for undecodable data, which leaves
                                // the image view empty.
                                bitmap = stringtoBitmap(code);
                                iv_set_code.setImageBitmap(bitmap);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                });
    }


    /**
     * Stores the credentials Base64-encoded in shared preferences under the keys exactly as
     * written. It then starts LoginAsyncTask with the username, the password and the username
     * joined to the server time; the result comes back to the handler.
     */
    final void runLoginTask(String time) {


        SharedPreferencesHelper.getInstance(mContext).putStringValue(" username",
                Base64Util.encodeStr(username));
        SharedPreferencesHelper.getInstance(mContext).putStringValue(" password",
                Base64Util.encodeStr(password));
        // Example: username "13000000000" and time "T" give "13000000000T".
        String data = username + time;
        String[] param = new String[]{username, password, data};


        loginAsyncTask = new LoginAsyncTask(mContext, handler);
        loginAsyncTask.execute(param);
    }


    // 先取服务器时间，再执行注册
    private void runRegisterStoreTask(String username, String e_code, String pwd1, String pwd2, String invitcode) {


        // Uses the same server-time step as login(). On success it builds the parameters: the
        // username, the SMS code, both passwords, the invite code, and the username joined to the
        // time. A task starts only when none is pending.
        HttpHelper.loadHttpData("/SoapApiServer/AppStart/ServerTime",
                new BaseResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, String content) {
                       super.onFailure(statusCode, content);
                       HttpHelper.httpFailure(mContext, statusCode, content);

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        if (HttpHelper.isSuccess(mContext, content, true)) {
                            try {
                                JSONObject jo = new JSONObject(content);
                                String data = jo.getString("Data");
                                data = Base64Util.decodeStr(data);
                                String time = TimeUtil.timeToTime(data);
                                // Reads the username field, which register() set from the same
                                // text as the username parameter.
                                String data1 = RegActivity2.this.username + time;
                                if (registerStoreTask == null) {

                                    registerStoreTask = new RegisterStoreTask(RegActivity2.this.mContext, handler);//结果交回handler

                                    String[] param = new String[]{username, e_code, pwd1, pwd2, invitcode, data1};
                                    registerStoreTask.execute(param);

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    // 请求发送短信验证码
    private void runVerifyPhoneNumberTask(String type, String signCode) {

        // setTimer runs only when a new task is created. Repeated taps while a request is pending
        // therefore neither resend nor restart the countdown.
        if (verifyPhoneNumberTask == null) {
            verifyPhoneNumberTask = new VerifyPhoneNumberTask(mContext, handler);
            setTimer();
            String[] param = new String[]{type, phonenum, signCode};// 获取验证码时注册类型
            verifyPhoneNumberTask.execute(param);

        }

    }

    // 生成加法算术题
    private void setQuestion() {
        // Each operand is 0 to 9 because Math.random() is below 1. For example, a=3 and b=4 give
        // "3  +  4  =  ?" with answer 7.
        int a = (int) (Math.random() * 10);
        int b = (int) (Math.random() * 10);
        question = String.valueOf(a) + "  +  " + String.valueOf(b) + "  =  ?";
        answer = a + b;
    }

    //***************还原设置语音验证******************
    final void setVoiceGetCode() {

        // Clears the typed answer and SMS code because a new captcha and id are about to replace
        // the old ones. The old answer would then be paired with the wrong id.
        et_set_answer.setText("");
        et_reg_sms.setText("");
        if (bitmap != null && !bitmap.isRecycled()) {
            iv_set_code.setImageDrawable(null);
            bitmap.recycle();
            bitmap = null;
        }
        runGetVerifyCode();
        btn_get_verifycode.setBackgroundResource(R.drawable.btn_get_sign_work);
        tv_sms_time_warning1.setText("");
        tv_sms_time_warning.setText(mContext.getString(R.string.time_warning));
        tv_sms_time_warning.setClickable(true);
        // Once this runs, the countdown text is hidden and the voice link is the only visible way
        // to request another code.
        tv_sms_time_warning.setVisibility(View.GONE);
        tv_get_verifycode_voice.setVisibility(View.VISIBLE);
    }


    /**
     * Shows the given text in a LicenseTipDialog whose positive button simply closes it.
     */
    private void showLicenseDialog(String message) {

		LicenseTipDialog tipDialog = new LicenseTipDialog(this);
		tipDialog.setOneContentViewText(message);
		tipDialog.setPositiveBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tipDialog.cancel();
			}
		});
		tipDialog.show();
	}



    /**
     * Loads the URL into a new WebView and sets it as the AlertDialog's view with zero padding;
     * the OK button dismisses the dialog.
     */
    private void showWebviewDialog(String ruleUrl) {
        WebView view = new WebView(mContext);
        view.loadUrl(ruleUrl);
        view.setBackgroundResource(R.drawable.layout_bg_rect);
        Dialog dialog = new AlertDialog.Builder(mContext)
                .setPositiveButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                dialog.dismiss();
                            }
                        }).create();
        ((AlertDialog) dialog).setView(view, 0, 0, 0, 0);
        dialog.show();

    }

    /**
     * cancel(true) asks each task to stop, interrupting it if it is running. Nulling the fields
     * reopens the guards in runVerifyPhoneNumberTask and runRegisterStoreTask.
     */
    final void stopAllTask() {

        if (registerStoreTask != null) {
            registerStoreTask.cancel(true);
            registerStoreTask = null;
        }

        if (verifyPhoneNumberTask != null) {
            verifyPhoneNumberTask.cancel(true);
            verifyPhoneNumberTask = null;
        }

        if (loginAsyncTask != null) {
            loginAsyncTask.cancel(true);
            loginAsyncTask = null;
        }
    }

    /**
     * timer is null only before initview runs; cancelling stops any further onTick and onFinish
     * calls.
     */
    final void stopTimer() {
        if (timer != null)
            timer.cancel();
    }

    /**
     * Returns null when the text is not valid Base64, since the exception is caught, or when the
     * bytes are not a decodable image, since BitmapFactory returns null. The local bitmap hides
     * the field of the same name.
     */
    final Bitmap stringtoBitmap(String string) {
        // 将字符串转换成Bitmap类型

        Bitmap bitmap = null;
        try {

            byte[] bitmapArray;

            bitmapArray = Base64.decode(string, Base64.DEFAULT);

            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);

        } catch (Exception e) {

            e.printStackTrace();

        }

        return bitmap;
    }

    /**
     * Opens LoginActivity with a slide animation and finishes this screen, so going back always
     * lands on login.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(RegActivity2.this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right,
                R.anim.out_to_left);

        finish();
        super.onBackPressed();
    }

    /**
     * Both agreement links open the tip dialog with a string resource. The countdown text requests
     * a code of the REGISTE type and the voice link one of the VOICE type.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {


            case R.id.btn_reg_next:
                register();
                break;

            case R.id.tv_sms_time_warning:
                getSignCode(SMSTYPE_REGISTE);
                break;
            case R.id.tv_get_verifycode_voice:    // 语音获取验证码
                getSignCode(SMSTYPE_VOICE);
                break;
            case R.id.tv_goods_info_web:
                String content = getString(R.string.tv_goods_info_web_content);
                showLicenseDialog(content);
                break;
            case R.id.tv_reg_info_web:
                String rule = getString(R.string.tv_reg_info_web_content);
                showLicenseDialog(rule);
                break;

            case R.id.llBack:// 返回
                this.onBackPressed();

                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext must be set before initview and initValue, because their listeners and
        // callbacks use it. initview must run before initValue, because the captcha response
        // writes into iv_set_code.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_2);

        mContext = this;

        initTopBar();
        initview();
        initValue();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks do not update the views of a destroyed activity.
        super.onDestroy();
        stopTimer();
    }


    @Override
    protected void onPause() {
        // The StatService calls are paired, pause here and resume below, to report this page to
        // the statistics library.
        StatService.onPause(mContext);
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatService.onResume(mContext);
        super.onResume();
    }

    // 设置计时器
    public void setTimer() {

        // Starts the countdown, shows the phone row with the number, and focuses the code field.
        // The get-code button and countdown text stay disabled until setVoiceGetCode restores
        // them.
        if (timer != null) {
            timer.start();
        }

        ll_reg_phone.setVisibility(View.VISIBLE);

        et_reg_sms.requestFocus();
        tv_sms_phone.setText(phonenum);

        btn_reg_next.setClickable(true);

        tv_sms_time_warning.setText(mContext.getString(R.string.time_warning_countdown));
        btn_get_verifycode.setBackgroundResource(R.drawable.btn_get_sign_disable);
        tv_sms_time_warning.setClickable(false);


    }


}

/*
 * Runs a pay-password settings screen that shows one of three panels in a single layout: an
 * account settings entry, a change-password form, and a forgot-password form that asks for the
 * login password and an SMS code. Clicks on the controls check the form input and start one of
 * four background tasks, all of which report to the shared handler. That handler reacts to the
 * result code by dismissing the progress dialog, cancelling every task, and then showing a
 * message, closing the screen or switching panels through setNowView. A Timer, driven through
 * viewhandler, counts down the 60-second wait between SMS requests.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.ChangePayPasswordTask;
import com.chinamobile.hejushushang.task.ForgetPayPasswordTask;
import com.chinamobile.hejushushang.task.ResetPayPasswordTask;
import com.chinamobile.hejushushang.task.VerifyRndOfPayPasswordTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;

public class MyhedouSetActivity extends FragmentActivity implements View.OnClickListener {

    private TextView tvTopTitle = null, tv_old_pay_pass, tv_Myhedou_forget_pass;
    TextView tv_sms_time_warning, tv_sms_time_warning1;
    private EditText et_Myhedou_old_pass, et_Myhedou_new_pass, et_Myhedou_agin_new_pass, et_log_pass, et_sign_code;
    private SharedPreferencesHelper sharedPreferencesHelper;
    private Button btn_hedou_pw_confirm, btn_hedou_forgetpass_next;
    private LinearLayout ll_Myhedou_modify_pass_path, ll_hedou_modify_pass, ll_hedou_forget_pass, ll_hedou_set_account;
    private static final String TAG = "hedou";
    /**
     * Panel ids passed to setNowView. TAG_HEDOU_GET_SMS shows the same panel as
     * TAG_HEDOU_FORGET_PASS but also refills the login field and starts the code countdown.
     */
    private static final int TAG_HEDOU_MODIF_PASS = 1, TAG_HEDOU_FORGET_PASS = 2, TAG_HEDOU_SET_ACCOUNT = 0,
            TAG_HEDOU_GET_SMS = 3;
    /**
     * Seconds that the get-code control stays disabled after an SMS is sent. It is also the first
     * number shown in the countdown text.
     */
    private static final int VERIFYCODE_VILID_TIME = 60;

    /**
     * When true, the change-password panel hides the old-password input and the confirm button
     * resets the pay password instead of changing it. Only the forgot-password link sets it, and
     * nothing in this class clears it.
     */
    private boolean forgetPass = false;
    /**
     * Records the panel id most recently shown by setNowView.
     */
    private int nowView = 0;
    Context mContext = null;
    /**
     * Form values are copied into these fields just before a task starts, and the run*Task methods
     * build their requests from the fields rather than from the views. strAccount is filled once
     * in initValue. strLoginPass is written back into the login-password field when the SMS panel
     * is shown.
     */
    private String strAccount = null, strOldPass = null, strNewPass = null, strRndCode = null, strLoginPass = null;

    /**
     * At most one instance of each task is referenced at a time. Starting a new one cancels a
     * still-active one of the same kind, and stopAllTask cancels and clears all four.
     */
    private ChangePayPasswordTask changePayPasswordTask = null;
    private ForgetPayPasswordTask forgetPwdTask = null;
    private ResetPayPasswordTask resetPayPasswordTask = null;
    private VerifyRndOfPayPasswordTask verifyRndOfPayPasswordTask = null;

    LinearLayout btn_hedou_get_signcode;

    /**
     * Looks up every panel and control and registers this activity as their click listener. The
     * two countdown text views are listeners too, so tapping them also requests a code.
     */
    private void initView() {
        ll_hedou_set_account = (LinearLayout) findViewById(R.id.ll_hedou_set_account);

        ll_Myhedou_modify_pass_path = (LinearLayout) findViewById(R.id.ll_Myhedou_modify_pass_path);
        ll_Myhedou_modify_pass_path.setOnClickListener(this);

        ll_hedou_modify_pass = (LinearLayout) findViewById(R.id.ll_hedou_modify_pass);
        tv_old_pay_pass = (TextView) findViewById(R.id.tv_old_pay_pass);
        tv_Myhedou_forget_pass = (TextView) findViewById(R.id.tv_Myhedou_forget_pass);
        tv_Myhedou_forget_pass.setOnClickListener(this);
        et_Myhedou_old_pass = (EditText) findViewById(R.id.et_Myhedou_old_pass);
        et_Myhedou_new_pass = (EditText) findViewById(R.id.et_Myhedou_new_pass);
        et_Myhedou_agin_new_pass = (EditText) findViewById(R.id.et_Myhedou_agin_new_pass);
        btn_hedou_pw_confirm = (Button) findViewById(R.id.btn_hedou_pw_confirm);
        btn_hedou_pw_confirm.setOnClickListener(this);

        ll_hedou_forget_pass = (LinearLayout) findViewById(R.id.ll_hedou_forget_pass);

        et_log_pass = (EditText) findViewById(R.id.et_log_pass);
        et_sign_code = (EditText) findViewById(R.id.et_sign_code);

        btn_hedou_get_signcode = (LinearLayout) findViewById(R.id.btn_hedou_get_signcode);
        btn_hedou_get_signcode.setOnClickListener(this);
        tv_sms_time_warning = (TextView) findViewById(R.id.tv_sms_time_warning);
        tv_sms_time_warning1 = (TextView) findViewById(R.id.tv_sms_time_warning1);
        tv_sms_time_warning.setOnClickListener(this);
        tv_sms_time_warning1.setOnClickListener(this);

        btn_hedou_forgetpass_next = (Button) findViewById(R.id.btn_hedou_forgetpass_next);
        btn_hedou_forgetpass_next.setOnClickListener(this);
    }

    /**
     * tvTopTitle must exist before setNowView runs, because every panel case sets its text.
     */
    private void initTopView() {
        tvTopTitle = (TextView) findViewById(R.id.tv_top_txt);
        tvTopTitle.setText(R.string.hedou_setting_title);
        LinearLayout tvGoBack = (LinearLayout) findViewById(R.id.ll_topnavigatebackbtn);
        tvGoBack.setOnClickListener(this);
        tvGoBack.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the logged-in account name from preferences and Base64-decodes it. It then shows the
     * account settings panel.
     */
    private void initValue() {
        // 得到传递的数据
        Intent intent = getIntent();
        int tag = intent.getIntExtra("TAG", TAG_HEDOU_SET_ACCOUNT);

        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
        strAccount = Base64Util.decodeStr(sharedPreferencesHelper.getStringValue(" username"));

        setNowView(TAG_HEDOU_SET_ACCOUNT);
    }

    /**
     * Hides all three panels, then shows the one for viewName and sets the matching title. An
     * unknown id leaves every panel hidden.
     */
    public void setNowView(int viewName) {
        this.nowView = viewName;
        ll_hedou_set_account.setVisibility(View.GONE);
        ll_hedou_modify_pass.setVisibility(View.GONE);
        ll_hedou_forget_pass.setVisibility(View.GONE);

        switch (viewName) {
            case TAG_HEDOU_SET_ACCOUNT:
                tvTopTitle.setText(R.string.hedou_set_account_title);
                ll_hedou_set_account.setVisibility(View.VISIBLE);
                break;
            case TAG_HEDOU_MODIF_PASS:
                tvTopTitle.setText(R.string.my_hedou_pay_password);
                ll_hedou_modify_pass.setVisibility(View.VISIBLE);
                // 如果是忘记密码，则隐藏输入原密码
                if (forgetPass == true) {
                    tv_old_pay_pass.setVisibility(View.GONE);
                    tv_Myhedou_forget_pass.setVisibility(View.GONE);
                    et_Myhedou_old_pass.setVisibility(View.GONE);
                }
                break;
            case TAG_HEDOU_FORGET_PASS:
                tvTopTitle.setText(R.string.title_retrieve_password);
                ll_hedou_forget_pass.setVisibility(View.VISIBLE);
                break;
            case TAG_HEDOU_GET_SMS:
                tvTopTitle.setText(R.string.title_retrieve_password);
                ll_hedou_forget_pass.setVisibility(View.VISIBLE);
                et_sign_code.requestFocus();
                et_log_pass.setText(strLoginPass);

                tv_sms_time_warning1.setVisibility(View.VISIBLE);
                tv_sms_time_warning1.setText(VERIFYCODE_VILID_TIME + "");
                tv_sms_time_warning.setText(getString(R.string.register_sended2));
                btn_hedou_get_signcode.setBackgroundResource(R.drawable.bt_newgetcode);
                // onClick checks this clickable flag before requesting a code. All three get-code
                // controls therefore do nothing until the countdown finishes.
                btn_hedou_get_signcode.setClickable(false);
                // The countdown starts only when none is running. Zero means idle, because
                // viewhandler stops the timer when timenum reaches 0.
                if (timenum == 0) {
                    timenum = VERIFYCODE_VILID_TIME;
                    startTimer();
                }
                break;
        }
    }

    /**
     * modify pay_password
     */
    private void onChangePayPassword() {
        String oldPass = et_Myhedou_old_pass.getText().toString();
        String newPass = et_Myhedou_new_pass.getText().toString();
        String againPass = et_Myhedou_agin_new_pass.getText().toString();
        // Checks run in this order and only the first failure is reported. First any empty field,
        // then a new password under 6 characters ("12345" fails, "123456" passes), then a mismatch
        // between the two new entries. The old password is only checked for emptiness here and is
        // passed on as the task's first parameter.
        if (oldPass.equals("") || newPass.equals("") || againPass.equals("")) {
            Toast.makeText(mContext, getString(R.string.et_password_remind), Toast.LENGTH_LONG).show();
        } else if (newPass.length() < 6) {
            Toast.makeText(mContext, getString(R.string.et_password_min6), Toast.LENGTH_LONG).show();
        } else if (!newPass.equals(againPass)) {
            Toast.makeText(mContext, getString(R.string.forget_psd_mima2), Toast.LENGTH_LONG).show();
        } else {
            strOldPass = oldPass;
            strNewPass = newPass;
            runChangePayPasswordTask();
        }
    }

    /**
     * 重置支付密码
     */
    private void onResetPayPassword() {
        // Same checks as onChangePayPassword, minus the old password, which is hidden on this
        // path.
        String newPass = et_Myhedou_new_pass.getText().toString();
        String againPass = et_Myhedou_agin_new_pass.getText().toString();
        if (newPass.equals("") || againPass.equals("")) {
            Toast.makeText(mContext, getString(R.string.et_password_remind), Toast.LENGTH_LONG).show();
        } else if (newPass.length() < 6) {
            Toast.makeText(mContext, getString(R.string.et_password_min6), Toast.LENGTH_LONG).show();
        } else if (!newPass.equals(againPass)) {
            Toast.makeText(mContext, getString(R.string.forget_psd_mima2), Toast.LENGTH_LONG).show();
        } else {
            strNewPass = newPass;
            runResetPayPasswordTask();
        }
    }

    /**
     * 获取验证码
     */
    private void onGetSigncode() {
        strLoginPass = et_log_pass.getText().toString();

        // The typed login password must equal the Base64-decoded password stored in preferences,
        // and must not be empty, before an SMS code is requested.
        String loginPass = Base64Util.decodeStr(sharedPreferencesHelper
                .getStringValue(" password"));
        if (strLoginPass.equals(loginPass) && !strLoginPass.equals("")) {
            runForgetPwdTask();
        } else {
            Toast.makeText(mContext, getString(R.string.register_pwd_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 验证码验证
     */
    private void onForgetPassNext() {
        // 清除填写的新密码
        if (!et_Myhedou_new_pass.getText().toString().equals(""))
            et_Myhedou_new_pass.setText("");
        if (!et_Myhedou_agin_new_pass.getText().toString().equals(""))
            et_Myhedou_agin_new_pass.setText("");

        // Only emptiness is checked here. The code and the account go to the verify task, and the
        // login password is not part of that request.
        strRndCode = et_sign_code.getText().toString();
        strLoginPass = et_log_pass.getText().toString();

        if (strLoginPass.equals("")) {
            Toast.makeText(mContext, getString(R.string.et_password_remind), Toast.LENGTH_LONG).show();
            return;
        } else if (strRndCode.equals("")) {
            Toast.makeText(mContext, getString(R.string.forget_er_input), Toast.LENGTH_LONG).show();
            return;
        }
        else {
            runVerifyRndOfPayPasswordTask();
        }
    }

    private void runChangePayPasswordTask() {
        // A task that is not yet cancelled is cancelled first, so only the newest request is
        // tracked.
        if (changePayPasswordTask != null && !changePayPasswordTask.isCancelled()) {
            changePayPasswordTask.cancel(true);
            changePayPasswordTask = null;
        }
        // The dialog is given the handler, and the handler dismisses the dialog on each result
        // code it handles.
        ProgressDialogOperate.showProgressDialog(mContext, handler);
        // Parameters are positional: old password first, then new password.
        String[] reqReqParameters = new String[] {
                strOldPass, strNewPass
        };
        changePayPasswordTask = new ChangePayPasswordTask(mContext, handler);
        changePayPasswordTask.execute(reqReqParameters);
    }

    private void runResetPayPasswordTask() {
        if (resetPayPasswordTask != null && !resetPayPasswordTask.isCancelled()) {
            resetPayPasswordTask.cancel(true);
            resetPayPasswordTask = null;
        }
        ProgressDialogOperate.showProgressDialog(mContext, handler);
        String[] reqReqParameters = new String[] {
            strNewPass
        };
        resetPayPasswordTask = new ResetPayPasswordTask(mContext, handler);
        resetPayPasswordTask.execute(reqReqParameters);
    }

    private void runForgetPwdTask() {
        if (forgetPwdTask != null && !forgetPwdTask.isCancelled()) {
            forgetPwdTask.cancel(true);
            forgetPwdTask = null;
        }
        ProgressDialogOperate.showProgressDialog(mContext, handler);
        // Sends the account with a fixed "4" parameter. A 415 reply means the SMS was sent.
        String[] reqReqParameters = new String[] {
                strAccount, "4"
        };
        forgetPwdTask = new ForgetPayPasswordTask(mContext, handler);
        forgetPwdTask.execute(reqReqParameters);
    }

    private void runVerifyRndOfPayPasswordTask() {
        if (verifyRndOfPayPasswordTask != null && !verifyRndOfPayPasswordTask.isCancelled()) {
            verifyRndOfPayPasswordTask.cancel(true);
            verifyRndOfPayPasswordTask = null;
        }
        ProgressDialogOperate.showProgressDialog(mContext, handler);
        // Parameters are positional: the code first, then the account.
        String[] reqReqParameters = new String[] {
                strRndCode, strAccount
        };
        verifyRndOfPayPasswordTask = new VerifyRndOfPayPasswordTask(mContext, handler);
        verifyRndOfPayPasswordTask.execute(reqReqParameters);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ll_topnavigatebackbtn:
                onBackPressed();
                break;
            case R.id.ll_Myhedou_modify_pass_path:
                setNowView(TAG_HEDOU_MODIF_PASS);
                break;
            case R.id.btn_hedou_pw_confirm: // 密码修改界面的确定按钮、设置界面的重置密码按钮
                // The same confirm button serves both flows. forgetPass decides whether the old
                // password is required.
                if (forgetPass == true) {
                    onResetPayPassword();
                } else {
                    onChangePayPassword();
                }
                break;
            case R.id.tv_Myhedou_forget_pass: // 密码修改界面的忘记密码
                forgetPass = true;
                setNowView(TAG_HEDOU_FORGET_PASS);
                break;
            case R.id.btn_hedou_get_signcode: // 获取短信验证码
            case R.id.tv_sms_time_warning:
            case R.id.tv_sms_time_warning1:
                // The clickable flag acts as the countdown lock, so taps on any of the three
                // controls are ignored while the timer runs.
                if (btn_hedou_get_signcode.isClickable()) {
                    onGetSigncode();
                }
                break;
            case R.id.btn_hedou_forgetpass_next: // 验证验证码
                onForgetPassNext();
                break;
        }
    }

    /**
     * Created on the main thread, so task results are handled there. msg.what carries the result
     * code, and msg.obj carries a JSON string whose Message field is shown to the user.
     */
    Handler handler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {

            JSONObject jsonObj = null;
            try {
                // If the text cannot be parsed as JSON, control goes to the catch block, which
                // acts like code 0.
                if (msg.obj != null)
                {
                    jsonObj = new JSONObject(msg.obj.toString());
                }
                switch (msg.what) {
                    // Code 0 is treated as a server failure and shows a generic busy message.
                    case 0:
                        ProgressDialogOperate.dismissProgressDialog();
                        Toast.makeText(mContext, getString(R.string.servers_are_too_busy), Toast.LENGTH_LONG).show();
                        stopAllTask();
                        break;
                    case 406:
                        ProgressDialogOperate.dismissProgressDialog();
                        Toast.makeText(mContext, jsonObj.getString("Message"), Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        // Codes 406 and 413 close the screen after showing the server message,
                        // while 420, 414, 416 and 407 leave it open.
                        finish();
                        break;
                    case 413:
                        ProgressDialogOperate.dismissProgressDialog();
                        Toast.makeText(mContext, jsonObj.getString("Message"), Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        finish();
                        break;
                    case 420:
                        ProgressDialogOperate.dismissProgressDialog();
                        Toast.makeText(mContext, jsonObj.getString("Message"), Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        break;
                    case 414:
                    case 416:
                    case 407:
                        ProgressDialogOperate.dismissProgressDialog();
                        Toast.makeText(mContext, jsonObj.getString("Message"), Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        break;
                    case 415: // 短信发送成功
                        ProgressDialogOperate.dismissProgressDialog();
                        stopAllTask();
                        // Shows the SMS panel, which refills the login field and starts the
                        // 60-second countdown.
                        setNowView(TAG_HEDOU_GET_SMS);
                        break;
                    case 419: // 重置支付密码成功
                        ProgressDialogOperate.dismissProgressDialog();
                        stopAllTask();
                        // Shows the change-password panel. With forgetPass true it holds only the
                        // two new-password fields, which onForgetPassNext has already cleared.
                        setNowView(TAG_HEDOU_MODIF_PASS);
                        break;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                ProgressDialogOperate.dismissProgressDialog();
                Toast.makeText(mContext, getString(R.string.servers_are_too_busy), Toast.LENGTH_SHORT).show();
                stopAllTask();
            }
        }

    };

    /* 验证码等待的时间 */
    private Timer time;
    /**
     * Seconds left in the SMS countdown, with 0 meaning no countdown is running. The timer task
     * decrements it and viewhandler reads it.
     */
    int timenum = 0;
    /**
     * Redraws the countdown once per tick. For example, starting at 60, the first tick fires at
     * once and shows 59. The 60th tick, about 59 seconds later, reaches 0, stops the timer and
     * restores the get-code text, background and clickability.
     */
    Handler viewhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    if (timenum == 0) {
                        stopTimer();
                        tv_sms_time_warning1.setText("");
                        tv_sms_time_warning.setText(getString(R.string.register_sended1));
                        btn_hedou_get_signcode.setBackgroundResource(R.drawable.bt_getcode_all);
                        btn_hedou_get_signcode.setClickable(true);
                    }
                    else {
                        tv_sms_time_warning1.setText(timenum + "");
                        tv_sms_time_warning.setText(getString(R.string.register_sended2));
                    }
                }
                    break;
            }
        }
    };

    private void startTimer() {
        // Cancels any earlier timer so that only one counts down at a time.
        stopTimer();
        time = new Timer();
        java.util.TimerTask task = new java.util.TimerTask() {
            @Override
            public void run() {
                // 需要做的事:发送消息
                timenum = timenum - 1;
                viewhandler.sendEmptyMessage(0);
            }
        };
        // The first run happens at once and later runs every 1000 ms on the Timer's own thread.
        // The UI is changed only through viewhandler.
        time.schedule(task, 0, 1000);
    }

    /**
     * Does nothing when no timer exists. Otherwise it cancels the timer and zeroes timenum, which
     * marks the countdown as finished.
     */
    final void stopTimer() {
        if (time != null) {
            time.cancel();
            time = null;
            timenum = 0;
        }
    }

    /**
     * Dismisses the progress dialog and cancels every task reference that is set, leaving all four
     * null.
     */
    final void stopAllTask() {
        ProgressDialogOperate.dismissProgressDialog();
        if (changePayPasswordTask != null) {
            changePayPasswordTask.cancel(true);
            changePayPasswordTask = null;
        }
        if (resetPayPasswordTask != null) {
            resetPayPasswordTask.cancel(true);
            resetPayPasswordTask = null;
        }
        if (forgetPwdTask != null) {
            forgetPwdTask.cancel(true);
            forgetPwdTask = null;
        }
        if (verifyRndOfPayPasswordTask != null) {
            verifyRndOfPayPasswordTask.cancel(true);
            verifyRndOfPayPasswordTask = null;
        }
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.hedou_my_set_layout);
        // mContext must be set before initValue, which passes it to SharedPreferencesHelper. The
        // views must be looked up first because initValue calls setNowView.
        mContext = this;
        initTopView();
        initView();
        initValue();
    }
}

/*
 * Lets the user change the bound phone number or email. The int extra "modify_type" read in
 * onCreate picks the form: 1 for phone, 2 for email. For a phone change, getVerifyCode starts a
 * request task, and a successful reply starts a once-a-second countdown that disables the get-code
 * button; savePhoneNum then sends the number with the code. For an email change, saveEmail checks
 * the format and the matching confirmation locally before a binding task runs. All tasks report to
 * the shared handler, which dismisses the progress dialog and rejects any JSON reply whose
 * ResultCode is not 1000; on success it returns the new value to the caller and finishes.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.BindingEmailTask;
import com.chinamobile.hejushushang.task.ChangePhoneNumTask;
import com.chinamobile.hejushushang.task.VerifyPhoneNumberTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.FileUtils;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.VpAux;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPhoneEmailActivity extends FragmentActivity implements View.OnClickListener {

  public static final int TYPE_PHONE = 1;
  public static final int TYPE_EMAIL = 2;

  private int mType = 0;
  private boolean mGetVerifyCode = false;
  private String mPhoneNum = "";
  String mEmail = "";
  private LinearLayout llModifyPhone = null;
  LinearLayout llGetVeriyCode = null;
  private LinearLayout llModifyEmail = null;
  private EditText etPhoneNum = null;
  private EditText etVerifyCode = null;
  TextView tvSmsTimeWarning = null;
  TextView tvSmsTimeWarning1 = null;
  /**
   * Countdown length in seconds before the get-code button can be pressed again.
   */
  private static final int VERIFYCODE_VALID_TIME = 60;
  private static final String EMAIL_FORMAT = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
  private TextView tvSave = null;
  EditText etEmail = null;
  EditText etEmailConfirm = null;
  /**
   * The running countdown, or null when none runs; only startTimer creates it and only stopTimer
   * clears it.
   */
  private Timer time;
  Context mContext = null;
  /**
   * Seconds left on the countdown. The timer thread decrements it and timerHandler reads it on the
   * main thread.
   */
  int timenum = 0;

  /**
   * The latest task of each kind, kept so stopAllTask can cancel it; each new request replaces the
   * previous reference.
   */
  private BindingEmailTask bindingEmailTask = null;
  private ChangePhoneNumTask changePhoneNumTask = null;
  private VerifyPhoneNumberTask getVerifyCodeTask = null;



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_modify_phone_email);
    mContext = this;
    Bundle bundle = getIntent().getExtras();
    // With the default of 0, neither form is made visible and Save does nothing.
    mType = bundle.getInt("modify_type", 0);
    initTopView();
    initView();
  }

  @Override
  protected void onDestroy() {
    // Passes the activity itself and the save button to VpAux.destroyView before the superclass
    // teardown runs.
    destoryImageBackGround();
    super.onDestroy();
  }


  private void destoryImageBackGround() {
    VpAux.destroyView(this);
    VpAux.destroyView(findViewById(R.id.tv_save));
  }

  private void getVerifyCode() {
    String phoneNum = etPhoneNum.getText().toString().trim();
    // Accepts any trimmed input of exactly 11 characters; anything else shows a toast and sends
    // nothing.
    if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
      // The dialog stays up until the handler gets a message from the task, because handleMessage
      // dismisses it before anything else.
      ProgressDialogOperate.showProgressDialog(ModifyPhoneEmailActivity.this, handler);
      String[] params = new String[] {"3", phoneNum, ""};
      getVerifyCodeTask = new VerifyPhoneNumberTask(this, handler);
      getVerifyCodeTask.execute(params);
      mGetVerifyCode = true;

    } else {
      Toast.makeText(ModifyPhoneEmailActivity.this, getString(R.string.phone_not_legal),
          Toast.LENGTH_SHORT).show();
    }
  }

  private void initTopView() {
    TextView mTitle = (TextView) findViewById(R.id.tv_title);
    if (mType == TYPE_PHONE) {
      mTitle.setText(R.string.modify_phone_num);
    } else if (mType == TYPE_EMAIL) {
      mTitle.setText(R.string.email);
    }

    LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
    llBack.setOnClickListener(this);
    llBack.setVisibility(View.VISIBLE);
  }

  private void initView() {
    llModifyPhone = (LinearLayout) findViewById(R.id.ll_modify_phone_numr);
    llModifyEmail = (LinearLayout) findViewById(R.id.ll_modify_email);
    llGetVeriyCode = (LinearLayout) findViewById(R.id.tv_get_veriycode);
    if (mType == TYPE_PHONE) {
      llModifyPhone.setVisibility(View.VISIBLE);
    } else if (mType == TYPE_EMAIL) {
      llModifyEmail.setVisibility(View.VISIBLE);
    }

    etPhoneNum = (EditText) findViewById(R.id.et_phone_num);
    etVerifyCode = (EditText) findViewById(R.id.et_veriycode);
    tvSmsTimeWarning = (TextView) findViewById(R.id.tv_get_sms_verifycode);
    tvSmsTimeWarning1 = (TextView) findViewById(R.id.tv_get_sms_verifycode_1);

    tvSave = (TextView) findViewById(R.id.tv_save);

    etEmail = (EditText) findViewById(R.id.et_email);
    etEmailConfirm = (EditText) findViewById(R.id.et_email_confirm);

    tvSmsTimeWarning.setOnClickListener(this);
    tvSave.setOnClickListener(this);

    etEmail.addTextChangedListener(myetEmailTextWatcher);
    etEmailConfirm.addTextChangedListener(myetEmailConfirmTextWatcher);
  }

  /**
   * Passes the email text through FileUtils.stringFilter on every change and keeps the caret
   * sensibly placed; the confirmation watcher below does the same for its own field.
   */
  TextWatcher myetEmailTextWatcher = new TextWatcher() {
    private int cou = 0;
    int selectionEnd = 0;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      String sourceText = etEmail.getText().toString();
      String afterText = FileUtils.stringFilter(sourceText);
      // If the filter removed characters, setText fires this watcher again with the filtered text.
      // That inner pass sees no change and moves the caret to the end, and the outer pass then
      // moves it back to the edit start.
      if (!sourceText.equals(afterText)) {
        etEmail.setText(afterText);
        etEmail.setSelection(start);
      } else {
        // An insertion or replacement (count above 0) inside the text puts the caret after the
        // inserted characters; deletions put it at the edit start.
        if (start < sourceText.length() && count > 0) {
          etEmail.setSelection(start + count);
        } else {
          etEmail.setSelection(start);
        }
      }
      cou = etEmail.length();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  };

  TextWatcher myetEmailConfirmTextWatcher = new TextWatcher() {
    private int cou = 0;
    int selectionEnd = 0;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      String sourceText = etEmailConfirm.getText().toString();
      String afterText = FileUtils.stringFilter(sourceText);
      if (!sourceText.equals(afterText)) {
        etEmailConfirm.setText(afterText);
        etEmailConfirm.setSelection(start);
      } else {
        if (start < sourceText.length() && count > 0) {
          etEmailConfirm.setSelection(start + count);
        } else {
          etEmailConfirm.setSelection(start);
        }
      }
      cou = etEmailConfirm.length();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
  };

  /**
   * An empty string counts as valid, but saveEmail rejects empty input before calling this.
   * Otherwise the whole string must match EMAIL_FORMAT, which needs a dot-separated suffix after
   * the domain, so a domain with no dot fails.
   */
  private boolean isEmailValid(String str) {
    if (null != str && str.equals("")) {
      return true;
    }

    Pattern p = Pattern.compile(EMAIL_FORMAT);
    Matcher m = p.matcher(str);
    return m.matches();

  }

  /**
   * Checks run in order and stop at the first failure: empty email, bad format, empty
   * confirmation, then mismatch. Both values are trimmed first, so trailing spaces never cause a
   * mismatch.
   */
  private void saveEmail() {
    String email = etEmail.getText().toString().trim();
    if (TextUtils.isEmpty(email)) {
      Toast.makeText(ModifyPhoneEmailActivity.this, getString(R.string.email_is_empty),
          Toast.LENGTH_SHORT).show();
      return;
    }

    if (!isEmailValid(email)) {
      Toast.makeText(ModifyPhoneEmailActivity.this, getString(R.string.email_is_invalid),
          Toast.LENGTH_SHORT).show();
      return;
    }

    String verifyemail = etEmailConfirm.getText().toString().trim();
    if (TextUtils.isEmpty(verifyemail)) {
      Toast.makeText(ModifyPhoneEmailActivity.this, getString(R.string.verifyemail_is_empty),
          Toast.LENGTH_SHORT).show();
      return;
    }

    if (!email.equals(verifyemail)) {
      Toast.makeText(ModifyPhoneEmailActivity.this, getString(R.string.email_mismatch),
          Toast.LENGTH_SHORT).show();
    } else {
      ProgressDialogOperate.showProgressDialog(ModifyPhoneEmailActivity.this, handler);
      // Stored before the request so the handler's case 99 can return it to the caller.
      mEmail = email;
      String[] params = new String[] {email};
      bindingEmailTask = new BindingEmailTask(this, handler);
      bindingEmailTask.execute(params);
    }

  }

  /**
   * Needs an 11-character number and a non-empty code; the number is checked before the code.
   */
  private void savePhoneNum() {
    String phoneNum = etPhoneNum.getText().toString().trim();
    if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
      String verifyCode = etVerifyCode.getText().toString().trim();
      if ("".equals(verifyCode)) {
        Toast.makeText(ModifyPhoneEmailActivity.this, getString(R.string.input_veriycode),
            Toast.LENGTH_SHORT).show();
        return;
      }

      ProgressDialogOperate.showProgressDialog(ModifyPhoneEmailActivity.this, handler);
      // Stored for savePhoneNumSuccess, which saves it and returns it to the caller.
      mPhoneNum = phoneNum;
      String[] params = new String[] {mPhoneNum, verifyCode};
      changePhoneNumTask = new ChangePhoneNumTask(this, handler);
      changePhoneNumTask.execute(params);
      // The countdown and button are reset as soon as the request is sent, not when it replies, so
      // a new code can be requested even if the change then fails.
      mGetVerifyCode = false;
      stopTimer();
      tvSmsTimeWarning1.setText("");
      tvSmsTimeWarning1.setVisibility(View.GONE);
      tvSmsTimeWarning.setText(ModifyPhoneEmailActivity.this.getString(R.string.get_sms_verifycode));
      tvSmsTimeWarning.setVisibility(View.VISIBLE);
      tvSmsTimeWarning.setClickable(true);
      llGetVeriyCode.setBackgroundResource(R.drawable.bg_verifycode);

    } else {
      Toast.makeText(ModifyPhoneEmailActivity.this, getString(R.string.phone_not_legal),
          Toast.LENGTH_SHORT).show();
    }

  }

  /**
   * Receives the results of all three tasks on the main thread and routes them by msg.what.
   */
  private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      ProgressDialogOperate.dismissProgressDialog();
      JSONObject jsonObj = null;
      try {
        if (msg.obj != null) {
          jsonObj = new JSONObject(msg.obj.toString());

          // A ResultCode other than 1000 returns before the switch, so no success branch runs and
          // stopAllTask is not called. A message with a null obj skips this check and goes
          // straight to the switch.
          if (jsonObj.getInt("ResultCode") != 1000) {
            Toast.makeText(mContext, jsonObj.getString("Message"), Toast.LENGTH_SHORT).show();
            return;
          }
        }
        // Code 5 means the SMS code was sent, 97 that the phone change succeeded, and 99 that the
        // email was bound; 0 and 155 both cancel all tasks, and only 0 shows a failure toast.
        switch (msg.what) {
          case 5:
            sendGetVerifyCodeMsgSuccess(jsonObj);
            break;

          case 97:
            savePhoneNumSuccess(jsonObj);
            Toast.makeText(ModifyPhoneEmailActivity.this, jsonObj.getString("Message"),
                Toast.LENGTH_SHORT).show();
            break;
          case 99:
            Toast.makeText(ModifyPhoneEmailActivity.this, getString(R.string.bindingemail_success),
                Toast.LENGTH_SHORT).show();
            Intent data = new Intent();
            data.putExtra("modify_result", mEmail);
            // Result code 2 equals TYPE_EMAIL, and savePhoneNumSuccess uses 1, which equals
            // TYPE_PHONE, so the caller can tell what "modify_result" holds.
            setResult(2, data);
            finish();

            break;
          case 0:
            Toast.makeText(mContext, getString(R.string.request_fail_try_again), Toast.LENGTH_SHORT)
                .show();
            stopAllTask();
            break;
          case 155:
            stopAllTask();
            break;
          default:
            break;

        }
      } catch (JSONException e) {
        e.printStackTrace();
        Toast.makeText(mContext, getString(R.string.request_fail_try_again), Toast.LENGTH_SHORT)
            .show();
        stopAllTask();
      }
    }
  };

  /**
   * 发送验证码成功
   * 
   * @param jsonObj
   */
  final void sendGetVerifyCodeMsgSuccess(JSONObject jsonObj) {
    // The reply is not read. The button turns gray and unclickable and the countdown label appears
    // until timerHandler restores them.
    tvSmsTimeWarning.setText(getString(R.string.second));
    tvSmsTimeWarning.setClickable(false);
    tvSmsTimeWarning1.setVisibility(View.VISIBLE);
    llGetVeriyCode.setBackgroundResource(R.drawable.bg_verifycode_gray);
    startTimer();
  }

  /**
   * 修改手机号码成功
   * 
   * @param jsonObj
   */
  final void savePhoneNumSuccess(JSONObject jsonObj) {
    // 保存用户名
    SharedPreferencesHelper.getInstance(ModifyPhoneEmailActivity.this).putStringValue(
        " username", Base64Util.encodeStr(mPhoneNum));
    // The saved value is the Base64-encoded new number, so whatever reads that key must decode it.
    Intent data = new Intent();
    data.putExtra("modify_result", mPhoneNum);
    setResult(1, data);
    finish();
  }

  /**
   * Runs each tick on the main thread so the views can be changed. At 0 it stops the timer and
   * turns the button into a clickable retry button; otherwise it shows the seconds left.
   */
  Handler timerHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          if (timenum == 0) {
            stopTimer();
            tvSmsTimeWarning1.setText("");
            tvSmsTimeWarning1.setVisibility(View.GONE);
            tvSmsTimeWarning.setText(getString(R.string.retry));
            tvSmsTimeWarning.setClickable(true);
            llGetVeriyCode.setBackgroundResource(R.drawable.bg_verifycode);
          } else {
            tvSmsTimeWarning1.setText("" + timenum);
          }

          break;

        default:
          break;
      }
    }
  };

  private void startTimer() {

    // Cancelling any earlier timer first keeps only one countdown running when a code is requested
    // again.
    stopTimer();
    time = new java.util.Timer();
    timenum = VERIFYCODE_VALID_TIME;
    TimerTask tt = new TimerTask() {

      @Override
      public void run() {
        timenum--;
        timerHandler.sendEmptyMessage(0);
      }
    };

    // With zero delay the first tick runs at once, so the label first shows 59. After t seconds
    // timenum is 59 - t, so it reaches 0 about 59 seconds in.
    time.schedule(tt, 0, 1000);

  }

  /**
   * Does nothing when no timer exists, so timenum is reset only when a running timer is cancelled.
   */
  final void stopTimer() {
    if (time != null) {
      time.cancel();
      time = null;
      timenum = 0;
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_back:
        onBackPressed();
        break;
      case R.id.tv_get_sms_verifycode:
        getVerifyCode();
        break;
      // Hides the soft keyboard using the focused view's window token, then saves according to
      // mType; for any other type nothing is saved.
      case R.id.tv_save:
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        if (mType == TYPE_PHONE) {
          savePhoneNum();
        } else if (mType == TYPE_EMAIL) {
          saveEmail();
        }
        break;
    }
  }

  /**
   * Called for codes 0 and 155 and on JSON errors. It cancels each non-null task with interruption
   * allowed and clears its reference, so a later request starts fresh.
   */
  public void stopAllTask() {
    if (bindingEmailTask != null) {
      bindingEmailTask.cancel(true);
      bindingEmailTask = null;
    }
    if (changePhoneNumTask != null) {
      changePhoneNumTask.cancel(true);
      changePhoneNumTask = null;
    }
    if (getVerifyCodeTask != null) {
      getVerifyCodeTask.cancel(true);
      getVerifyCodeTask = null;
    }
  };
}

/*
 * A login screen that fills in saved credentials, filters what is typed as the password, and signs
 * in in two steps. The login button first asks the server for its time; the decoded time is passed
 * to runLoginTask, which starts a LoginAsyncTask whose results come back through the handler. The
 * needAlarm flag is set again on each resume and cleared by every in-app navigation, back or home
 * key, user-leave hint and successful login. If it is still set when the screen pauses, a warning
 * toast is shown and AlarmService is started. FLAG_SECURE keeps the window out of screenshots.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenrario.okhttp.BaseResponseHandler;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.chinamobile.hejushushang.task.LoginAsyncTask;
import com.chinamobile.hejushushang.util.AlarmService;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.FileUtils;
import com.chinamobile.hejushushang.util.GSApplication;
import com.chinamobile.hejushushang.util.LoginLogoutAction;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.TimeUtil;
import com.chinamobile.hejushushang.util.VpAux;
import com.chinamobile.hejushushang.util.ZteUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆主页面
 */
@SuppressLint("NewApi")
public class LoginActivity extends FragmentActivity {

	Bitmap bitMap01;
	Bitmap bitMap02;
	Bitmap bitMap03;
	Bitmap bitMap04;

	private EditText et_username = null;
	EditText et_password = null;
	private Button btn_forgetpw = null;
	private Button btn_register = null;

	private Button bt_login = null;

	/**
	 * The task currently running, kept so stopAllTask can cancel it; null when none is running.
	 */
	private LoginAsyncTask loginAsyncTask = null;

	SharedPreferencesHelper sharedPreferencesHelper = null;

	/**
	 * Filled from preferences by initLogin and overwritten from the fields by runLoginTask, so on
	 * success the handler passes on the values that were actually submitted.
	 */
	String username = "";
	String password = "";

	/**
	 * True while the screen is in front; if onPause finds it still true, the pause is treated as
	 * the screen being covered.
	 */
	private boolean needAlarm = true;

	/**
	 * Created with no Looper argument, so it runs on the thread that built the activity. It
	 * receives LoginAsyncTask results and dismisses the progress dialog for every message. A
	 * non-null obj that is not valid JSON throws, landing in the catch, which shows the
	 * network-error toast and cancels the task.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			try {
				super.handleMessage(message);
				ProgressDialogOperate.dismissProgressDialog();
				JSONObject jsonObject = null;
				if (message.obj != null) {
					jsonObject = new JSONObject(message.obj.toString());
				}

				switch (message.what) {

				// 登录成功
				case 68:
					// Cleared before moving on so the pause caused by leaving for the next screen
					// does not raise the overlay warning.
					needAlarm = false;
					LoginLogoutAction.onLoginSuccessFromLoginActivity(
							LoginActivity.this, jsonObject, username, password);

					break;

				// 错误回调
				case 0:
					Toast.makeText(LoginActivity.this, getString(R.string.str_wifi_io_exception), Toast.LENGTH_SHORT).show();

					stopAllTask();

					break;
				// 登录失败
				case 69: {
					Toast.makeText(LoginActivity.this,getString(R.string.login_fail),Toast.LENGTH_SHORT).show();
				}
				break;
				// 登录取消
				case 155: {
					stopAllTask();
				}
				break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(LoginActivity.this, getString(R.string.str_wifi_io_exception), Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
	};

	/**
	 * 释放背景图片内存
	 */
	private void destoryImageBackGround() {
		// Called from onDestroy before super.onDestroy, while findViewById can still reach the
		// views.
		VpAux.destroyView(LoginActivity.this);
		VpAux.destroyView(findViewById(R.id.ll_root_parent));
		VpAux.destroyView(findViewById(R.id.ll_top_title));
		VpAux.destroyView(findViewById(R.id.et_username));
		VpAux.destroyView(findViewById(R.id.ll_login_info));
		VpAux.destroyView(findViewById(R.id.et_password));
		VpAux.destroyView(findViewById(R.id.image_username));
		VpAux.destroyView(findViewById(R.id.ll_password));
		VpAux.destroyView(findViewById(R.id.btn_login));
		VpAux.destroyView(findViewById(R.id.btn_forgetpw));
		VpAux.destroyView(findViewById(R.id.btn_register));
	}

	private void initLogin() {
		// Stored values are Base64 decoded; the null checks below leave a field empty when
		// decoding gives null.
		username = Base64Util.decodeStr(sharedPreferencesHelper.getStringValue(" username"));
		password = Base64Util.decodeStr(sharedPreferencesHelper.getStringValue(" password"));
		if (username != null) {
			et_username.setText(username);
			// Places the cursor at the end of the restored text.
			et_username.setSelection(username.length());
		}

		if (password != null) {
			et_password.setText(password);
			et_password.setSelection(password.length());
		}
	}

	private void initView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_forgetpw = (Button) findViewById(R.id.btn_forgetpw);
		bt_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		// Runs each edit through FileUtils.stringFilter. If the filter changed the text, the
		// filtered text is written back and the cursor is put at the edit start. Otherwise the
		// cursor follows the edit: typing "ab" at 0 into "cd" gives start 0, count 2, length 4, so
		// the cursor lands at 2. A deletion has count 0, so the cursor stays at start.
		et_password.addTextChangedListener(new TextWatcher() {
			private int cou = 0;
			int selectionEnd = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str_edit = et_password.getText().toString();
				str_edit = FileUtils.stringFilter(str_edit);

				if (!et_password.getText().toString().equals(str_edit)) {
					et_password.setText(str_edit);
					et_password.setSelection(start);

				} else {
					if (start < et_password.getText().toString().length()
							&& count > 0) {
						et_password.setSelection(start + count);
					} else {
						et_password.setSelection(start);
					}
				}
				cou = et_password.length();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	private void initialization() {
		initView();
		// When arriving with isforgetPwd true, the fields are left empty instead of prefilled.
		if (!getIntent().getBooleanExtra("isforgetPwd", false))
			initLogin();
	}

	/**
	 * Called only after the server time arrives. Blank or whitespace-only input dismisses the
	 * dialog here, because no task will run to do it. Otherwise the task gets username, password
	 * and username joined with timesign, e.g. "alice" plus the time string.
	 */
	final void runLoginTask(String timesign) {
		try {
			username = et_username.getText().toString();
			password = et_password.getText().toString();

			if (username == null || username.trim().equals("") || password == null
					|| password.trim().equals("")) {
				ProgressDialogOperate.dismissProgressDialog();
				ZteUtil.showToast(LoginActivity.this,getString(R.string.empty_usr_pwd), 0);
			} else {
				String str = username+timesign;
				String[] key = {username, password, str };
				// A fresh task is made for each attempt, since an AsyncTask instance can run only
				// once.
				loginAsyncTask = new LoginAsyncTask(LoginActivity.this, handler);

				loginAsyncTask.execute(key);
			}
		} catch (Exception e) {
		}
	}

	private void showWaringDialog() {
		new AlertDialog.Builder(this).setMessage("您的登陆界面被覆盖，可能是钓鱼劫持软件，请确认登陆环境是否安全？")
				.setNeutralButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Clears needAlarm first so the pause from this transition does not alarm, then replaces this
	 * screen with RegActivity, passing login 4.
	 */
	public void forgetpwd(View view) {
		needAlarm = false;
		Intent intent = new Intent(LoginActivity.this, RegActivity.class);
		intent.putExtra("login", 4);
		startActivity(intent);
		overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
		finish();
	}

	/**
	 * Every failure path dismisses the progress dialog. On success the dialog stays up until
	 * runLoginTask rejects the input or the handler receives the task's result.
	 */
	public void login(View view) {
		ProgressDialogOperate.showProgressDialog(LoginActivity.this);
		HttpHelper.loadHttpData("/SoapApiServer/AppStart/ServerTime", new BaseResponseHandler() {

			@Override
			public void onFailure(int statusCode, String response) {
				super.onFailure(statusCode,response);
				ProgressDialogOperate.dismissProgressDialog();
				HttpHelper.httpFailure(LoginActivity.this, statusCode, response);
			}

			@Override
			public void onFinish() {
				super.onFinish();

			}
			@Override
			public void onSuccess(int statusCode, String response) {
				if (HttpHelper.isSuccess(LoginActivity.this, response, true)) {
					try {
						JSONObject body = new JSONObject(response);
						String timesign;
						// A missing Data field throws JSONException, which is caught below and
						// closes the dialog.
						timesign = TimeUtil.timeToTime(Base64Util.decodeStr(body.getString("Data")));
						runLoginTask(timesign);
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

	@Override
	public void onBackPressed() {
		needAlarm = false;

		// Exits through the application object, then kills the process, so nothing of the app
		// keeps running after back.
		GSApplication.getInstance().exit(this);
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(this);
		// Must be set before initialization, because initLogin reads saved credentials through it.
		initialization();

		getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected void onDestroy() {
		destoryImageBackGround();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			needAlarm = false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Reached when the screen was hidden without any of the paths that clear the flag.
		if (needAlarm) {
			Toast.makeText(
					getApplicationContext(),
					"您的登陆界面被覆盖，可能是钓鱼劫持软件,请确认登陆环境是否安全",
					Toast.LENGTH_SHORT).show();
			startService(new Intent(this, AlarmService.class));
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-arms the check each time the screen returns to the front.
		needAlarm = true;
	}

	@Override
	public void onUserLeaveHint() {
		super.onUserLeaveHint();
		// Called before onPause when the user leaves on purpose, e.g. with the home key, so that
		// pause is not reported.
		needAlarm = false;
	}

	public void preview(View view) {
		needAlarm = false;
		// Unlike register and forgetpwd, it does not finish, so this screen stays on the back
		// stack.
		startActivity(new Intent(LoginActivity.this, RoamActivity3.class));
	}

	public void register(View view) {
		needAlarm = false;
		Intent intent = new Intent(LoginActivity.this, RegActivity2.class);
		intent.putExtra("login", 1);
		startActivity(intent);

		overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
		finish();
	}

	/**
	 * cancel(true) may interrupt the running work; nulling the field makes repeat calls do
	 * nothing.
	 */
	public void stopAllTask() {
		if (loginAsyncTask != null) {
			loginAsyncTask.cancel(true);
			loginAsyncTask = null;
		}

	}
}

/*
 * A separate screen for opening the account. It starts on the add-account prompt, a tap swaps to
 * the password form, and the confirm button validates the input and starts AddHedouAccountTask
 * with handler. handler reacts to 401 by opening MyhedouInfoActivity with a balance of "0", to 400
 * by showing the server message, and to 0 as a network error. Compared with MyhedouActivity there
 * is no confirmation field and no account-info panel. The task here receives the decoded stored
 * account name and the pay password.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.AddHedouAccountTask;
import com.chinamobile.hejushushang.task.GetCurrentBalanceTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MyhedouAddAccountActivity extends Activity {

	private static final String TAG = "hedou";

	/**
	 * Only 0 and 1 select a panel in this screen's setNowView; 2 leaves both panels hidden.
	 */
	private static final int TAG_HEDOU_ADD_ACCOUNT = 0;
	private static final int TAG_HEDOU_SET_PASS = 1;
	private static final int TAG_HEDOU_INFO = 2;

	Context mContext = null;
	private JSONObject myShopJson = new JSONObject();
	private SharedPreferencesHelper sharedPreferencesHelper;

	private int nowView = 0;
	private AddHedouAccountTask addHedouAccountTask = null;
	private GetCurrentBalanceTask getCurrentBalanceTask = null;
	private ExecutorService threadPool = Executors.newFixedThreadPool(3);
	private String strAccount = null;
	private String logInPass = null;
	private String payPass = null;
	private String currentBalance = null;

	private LinearLayout ll_hedou_add_account;
	private LinearLayout ll_hedou_set_pass;
	private EditText et_log_pass;
	private EditText et_pay_pass;
	private Button btn_hedou_pw_confirm;
	private LinearLayout ll_hedou_info;
	private ImageView img_my_hedou_logo;
	private TextView tv_my_hedou_name;
	private TextView tv_my_hedou_remain;
	private LinearLayout ll_my_hedou_set_path;
	private LinearLayout ll_my_hedou_chongzhi_path;
	private LinearLayout ll_my_hedou_dealdetails_path;
	private LinearLayout ll_my_hedou_server_path;


	/**
	 * 点击事件
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		// Handles the back row, the add-account prompt and the confirm button; initTopView and
		// initView register all three with this one listener.
		public void onClick(View v) {

			switch (v.getId()) {
				// 返回
				case R.id.return_ll:
					finish();
					break;

				// 添加账户
				case R.id.ll_hedou_add_account:
					setNowView(TAG_HEDOU_SET_PASS);//预点击添加账户的回调
					break;

				// 提交
				case R.id.btn_hedou_pw_confirm:
					onAddHedouAccount();//确认输入资料
					break;

				default:
					break;
			}
		}
	};

	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is parsed when present; the 401 and 400 branches read Message from it.
			JSONObject retValue = null;

			try {
				if (msg.obj != null) {
					retValue = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
					// 401 opens the info screen with a zero balance; this activity is not
					// finished, so it stays on the back stack beneath it.
					case 401:
						Intent myhedouinfoIntent111 = new Intent(mContext, MyhedouInfoActivity.class);
						stopAllTask();
						ProgressDialogOperate.dismissProgressDialog();
						myhedouinfoIntent111.putExtra("currentBalance", "0");
						Toast.makeText(mContext, retValue.getString("Message"), Toast.LENGTH_SHORT).show();
						startActivity(myhedouinfoIntent111);
						break;

					case 0:
						// 网络错误
						ProgressDialogOperate.dismissProgressDialog();
						Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_LONG).show();
						stopAllTask();
						break;

					// 403 and 404 reach default here and change nothing.
					case 400:
						// 其他情况
						stopAllTask();
						ProgressDialogOperate.dismissProgressDialog();
						Toast.makeText(mContext, retValue.getString("Message"), Toast.LENGTH_SHORT).show();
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

	private void initTopView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.myhedou_title);
		LinearLayout return_ll = (LinearLayout) findViewById(R.id.return_ll);
		return_ll.setOnClickListener(listener);
		return_ll.setVisibility(View.VISIBLE);
	}

	private void initValue() {
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
		// strAccount is later sent as the first task argument.
		strAccount = Base64Util.decodeStr(sharedPreferencesHelper.getStringValue(" username"));
		// The screen always opens on the add-account prompt.
		setNowView(TAG_HEDOU_ADD_ACCOUNT);

	}

	private void initView() {

		ll_hedou_add_account = (LinearLayout)findViewById(R.id.ll_hedou_add_account);
		ll_hedou_add_account.setOnClickListener(listener);

		ll_hedou_set_pass = (LinearLayout)findViewById(R.id.ll_hedou_set_pass);
		et_log_pass = (EditText)findViewById(R.id.et_log_pass);
		et_pay_pass = (EditText)findViewById(R.id.et_pay_pass);
		btn_hedou_pw_confirm = (Button)findViewById(R.id.btn_hedou_pw_confirm);
		btn_hedou_pw_confirm.setOnClickListener(listener);

	}

	final void onAddHedouAccount() {
		String logInPass1 = et_log_pass.getText().toString();
		String payPass1 = et_pay_pass.getText().toString();
		String logPassWord = Base64Util.decodeStr(sharedPreferencesHelper.getStringValue(" password"));
		// Same checks as MyhedouActivity without the confirmation: the login password must equal
		// the cached one and not be empty, and the pay password must not be empty and must have at
		// least six characters. For instance, pay password abcdef with the right login password
		// starts the task.
		if (logInPass1.equals(logPassWord) && !logInPass1.equals("")) {
			if (payPass1.equals("") || payPass1 == null) {
				Toast.makeText(mContext, getString(R.string.no_hedou_pass_word), Toast.LENGTH_LONG).show();
			} else {
				if (payPass1.length() < 6) {
					Toast.makeText(mContext, getString(R.string.no_less), Toast.LENGTH_LONG).show();
				} else {
					logInPass = logInPass1;
					payPass = payPass1;
					runAddHedouAccountTask();
				}
			}
		} else {
			Toast.makeText(mContext, getString(R.string.no_log_pass), Toast.LENGTH_LONG).show();
		}
	}

	private void runAddHedouAccountTask() {
		if (addHedouAccountTask != null && !addHedouAccountTask.isCancelled()) {
			addHedouAccountTask.cancel(true);
			addHedouAccountTask = null;
		}

		ProgressDialogOperate.showProgressDialog(MyhedouAddAccountActivity.this, handler);
		// The task receives the decoded account name and the pay password; logInPass is stored but
		// not sent.
		String[] strs = { strAccount, payPass };
		addHedouAccountTask = new AddHedouAccountTask(MyhedouAddAccountActivity.this, handler);
		addHedouAccountTask.execute(strs);
	}




	/**
	 * Only the add-account task is ever started here, so only it is cancelled.
	 */
	final void stopAllTask() {
		ProgressDialogOperate.dismissProgressDialog();
		if (null != addHedouAccountTask) {
			addHedouAccountTask.cancel(true);
			addHedouAccountTask = null;
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hedou);
		mContext = this;
		initTopView();
		initView();
		initValue();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void setNowView(int nowView) {
		this.nowView = nowView;
		ll_hedou_add_account.setVisibility(View.GONE);
		ll_hedou_set_pass.setVisibility(View.GONE);
		// 该页面未初始化账户信息布局
		if (ll_hedou_info != null) {
			ll_hedou_info.setVisibility(View.GONE);
		}
		// Any value other than 0 or 1 leaves both panels hidden.
		switch (nowView) {
			case TAG_HEDOU_ADD_ACCOUNT:
				ll_hedou_add_account.setVisibility(View.VISIBLE);
				break;
			case TAG_HEDOU_SET_PASS:
				ll_hedou_set_pass.setVisibility(View.VISIBLE);
				break;
		}
	}

}

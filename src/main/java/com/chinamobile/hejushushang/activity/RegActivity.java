/*
 * Runs a multi-step account screen that covers three flows: phone registration followed by shop
 * creation, forgotten-password reset, and password change. It moves between steps by switching
 * which layout sections are visible. Intent extras "TAG", "login" (4 means forgotten password) and
 * "isChangePwd" pick the flow and the first step. Each click checks its input locally and then
 * starts one background task. Every task posts its JSON reply to handler, which closes the
 * progress dialog, clears all task references and either calls setNowView or shows the server's
 * Message. A Timer ticks viewhandler once a second to run the verification-code countdown. When a
 * shop is created, the server time is fetched, LoginAsyncTask logs in, the session is saved and
 * MainActivity opens.
 */
package com.chinamobile.hejushushang.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.download.DownloadExcutor;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.chinamobile.hejushushang.task.ChangePwdTask;
import com.chinamobile.hejushushang.task.CreateStoreTask;
import com.chinamobile.hejushushang.task.ForgetPwdTask;
import com.chinamobile.hejushushang.task.LoginAsyncTask;
import com.chinamobile.hejushushang.task.ResetPwdTask;
import com.chinamobile.hejushushang.task.VerifyPasswordTask;
import com.chinamobile.hejushushang.task.VerifyPhoneNumberTask;
import com.chinamobile.hejushushang.task.VerifySignCodeTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.MsgDefine;
import com.chinamobile.hejushushang.util.PictureUtil;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.TimeUtil;
import com.zenrario.okhttp.BaseResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册、找回密码及修改密码界面
 */

public class RegActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * SMS purpose codes, sent as the first task argument: registration sends "1" and forgotten
	 * password sends "2".
	 */
	private static final String SMSTYPE_CHANGE = "3";
	private static final String SMSTYPE_FORGETPWD = "2";
	private static final String SMSTYPE_REGISTE = "1";
	private static final String TAG = "RegActivity";
	/**
	 * Step ids used by setNowView and the "TAG" extra. Only PHONE, SMS, ADDSHOP and SET_PASS get
	 * their own layout case. Any other id only hides the shop and password sections.
	 */
	private static final int TAG_REG_ADDSHOP = 1;
	private static final int TAG_REG_ADDSHOP_SECCESS = 2;
	private static final int TAG_REG_LOGIN = 7;
	private static final int TAG_REG_PERINFO = 3;
	private static final int TAG_REG_PHONE = 0;
	private static final int TAG_REG_SET_COMPANY = 4;
	private static final int TAG_REG_SET_PASS = 5;
	private static final int TAG_REG_SMS = 6;
	private static final int TAG_USER_STATE_INVALID = 2;
	private static final int TAG_USER_STATE_VALID = 1;
	private static final int TAG_USER_STATE_ZTE_NOT_AGAIN = 3;
	/**
	 * Countdown length in seconds. It is shown first in tv_sms_time_warning1 and then loaded into
	 * timenum.
	 */
	private static final int VERIFYCODE_VILID_TIME = 60;

	private Button btn_reg_shop_skip;
	private CheckBox cb_reg_phone, cb_show_phone;
	private EditText edit_phone, et_reg_sms, et_wechat_id;
	private TextView tv_fragment_password,tv_goods_info_web,tv_reg_info_web,tv_sms_phone,
	tv_set_img,tv_phone_num;
	TextView tv_sms_time_warning,tv_sms_time_warning1;
	private Button btn_reg_shop_next,btn_reg_pw_next,btn_reg_next;
	private LinearLayout ll_reg_addshop,ll_add_store_create_ic,ll_reg_phone;
	private LinearLayout ll_reg_set_pass,ll_reg_protocol,ll_verify_code;
	//注册界面当前布局
	private int nowView = 0;
	/**
	 * While a countdown runs, this view's clickable flag is false. onClick checks that flag before
	 * sending another code request.
	 */
	LinearLayout btn_get_verifycode;
	/**
	 * Seconds left in the countdown. A value of 0 means no countdown is running, and setNowView
	 * starts a new one only in that case.
	 */
	int timenum = 0;
	private ImageButton btn_add_store_create_ic;
	private int companynum = 0;
	private String[] options = null;
	private boolean ismap = false;
	boolean isPhoneRegist;
	/**
	 * Set from the "login" extra, cleared by setPhone, and kept across instance-state save and
	 * restore.
	 */
	boolean isforgetPwd = false;//是否是忘记密码
	boolean isChgPwd = false;//是否是修改密码
	// 当前用户在系统中的状态
	int userState= TAG_USER_STATE_VALID;
	/**
	 * New password kept for the login after shop creation. setPass and runChangePwdTask fill it,
	 * and createStoreInfo falls back to the stored " password" key when it is empty.
	 */
	String password;
	private String phonenum=null;
	// 当前注册的状态
	private int nowState = TAG_REG_PHONE;
	private TextView tvTopTitle=null;
	private LinearLayout llBack=null;
	EditText et_person_name_old,et_set_pwd,et_set_repeatpassword,et_store_name;
	//修改成功后，直接登录
	LoginAsyncTask loginAsyncTask;
	private Dialog mDialog;
	//忘记密码重新输入密码时验证码
	String vcode;
	private JSONArray mJsonArray;
	/**
	 * A non-null task field means its request is in flight. Each run method starts a task only
	 * when its field is null, so repeated taps while waiting are ignored until stopAllTask clears
	 * the field.
	 */
	ResetPwdTask resetPwdTask=null;
	ChangePwdTask changePwdTask=null;
	ForgetPwdTask forgetPwdTask=null;
	VerifyPhoneNumberTask verifyPhoneNumberTask=null;
	VerifySignCodeTask verifySignCodeTask=null;
	VerifyPasswordTask verifyPasswordTask=null;
	CreateStoreTask createStoreTask=null;
	/**
	 * Only one Timer exists at a time, because startTimer always calls stopTimer before creating a
	 * new one.
	 */
	private Timer time;
	private LinearLayout Top=null;
	String username;
	Context mContext = null;
	
	private TextView tv_des1=null;
	private TextView  tv_des2=null;
	/**
	 * Once the field holds more than 19 characters, every edit shows the str_password toast. Input
	 * is neither trimmed nor blocked. The two watchers below behave the same way for the new and
	 * repeated password fields.
	 */
	TextWatcher mynameOldTextWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(s.length() > 19){
				Toast.makeText(mContext, getString(R.string.str_password), Toast.LENGTH_SHORT).show();
				return;
			}
			
		}
	};
	/**
	 * Same over-19-character toast, attached to et_set_pwd.
	 */
	TextWatcher mysetPwdTextWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(s.length() > 19){
				Toast.makeText(mContext, getString(R.string.str_password), Toast.LENGTH_SHORT).show();
				return;
			}
			
		}
	};
	/**
	 * Same over-19-character toast, attached to et_set_repeatpassword.
	 */
	TextWatcher mysetRepeatpasswordTextWatcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if(s.length() > 19){
				Toast.makeText(mContext, getString(R.string.str_password), Toast.LENGTH_SHORT).show();
				return;
			}
			
		}
	};
	/**
	 * Receives every task reply and the countdown timeout on the main thread. msg.what names the
	 * request, and msg.obj's string form is parsed as JSON. A null obj gives null data, which each
	 * case reports as no network.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			
			// Closes the progress dialog that each request opens before it starts its task.
			if(msg.getData()!=null && null!=ProgressDialogOperate.getProgressDialog() 
					&& ProgressDialogOperate.getProgressDialog().isShowing()){
				ProgressDialogOperate.closeProgressDialog();
			}
			// an answer ends its task, so the next tap sends again (the countdown's message is no answer)
			if (msg.what != MsgDefine.APP_MSG_GET_VERIFYCODE_FORGET) {
				stopAllTask();
			}
			try {
			// If obj is not valid JSON, the JSONException is caught at the end of this method.
			// stopAllTask has already run by then, so the reply is dropped with only a stack
			// trace.
			final JSONObject data = msg.obj == null ? null : new JSONObject(msg.obj.toString());
			switch (msg.what) {
			// 获取网络数据
			case MsgDefine.APP_MSG_GET_NETDATA:
				// Re-runs the code check using the current contents of the SMS and phone fields.
				setSignCode();
				break;
				// 根据手机号码得到网络数据
			case MsgDefine.APP_MSG_PHONENUM_NETDATA:
				if(data == null){
					Toast.makeText(mContext, mContext.getString(R.string.str_no_net), Toast.LENGTH_SHORT).show();
					break;
				}
				try {
					// Status 0 and any other status both end up showing the server's Message. The
					// Status 0 path goes through toastResultMessage, which tolerates a missing
					// key.
					if(data.getInt("Status") == 0){
						toastResultMessage(data);
					}else{
						Toast.makeText(mContext, data.getString("Message"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
				}

				break;
				//修改密码
			case MsgDefine.APP_MSG_CHANGEPWD:
				if(data == null){
					Toast.makeText(mContext, mContext.getString(R.string.str_no_net), Toast.LENGTH_SHORT).show();
					break;
				}
				// optString returns null only when ResultData is absent. In that case the
				// no-network toast appears even if Status reports success.
				String str = data.optString("ResultData", null);
				if(str == null){
					Toast.makeText(mContext, mContext.getString(R.string.str_no_net), Toast.LENGTH_SHORT).show();
				}else if(data.getInt("Status")==MsgDefine.APP_MSG_SUCCESS){
					//清除登录信息并回到登录界面
					exit();
					toastResultMessage(data);
					finish();
				}else{
					Toast.makeText(mContext, data.getString("Message"), Toast.LENGTH_SHORT).show();
				}
				
				break;
			case MsgDefine.APP_MSG_GET_VERIFYCODE:
				// Every reply ends the countdown. On success, setNowView starts a fresh 60-second
				// countdown, because stopTimer has already reset timenum to 0.
				stopTimer();
				if(data == null){
					Toast.makeText(mContext, mContext.getString(R.string.str_no_net), Toast.LENGTH_SHORT).show();
					break;
				}
				try {
					if(data.getInt("Status") == MsgDefine.APP_MSG_SUCCESS){
						setNowView(TAG_REG_SMS);
					}else{
						Toast.makeText(mContext, data.getString("Message"), Toast.LENGTH_SHORT).show();
						// On failure, a fixed notice replaces the phone number shown above the
						// code field.
						tv_sms_phone.setText("您输入的手机号已被其他用户绑定！");
					}
				} catch (JSONException e) {
				}
				break;
			case MsgDefine.APP_MSG_VERIFY_PHONE:
				if(data == null){
					Toast.makeText(mContext, mContext.getString(R.string.str_no_net), Toast.LENGTH_SHORT).show();
					break;
				}
				// In forgotten-password mode, the screen moves to the SMS step only on
				// APP_MSG_SMSCODE_SEND_SUCC. In registration mode, Status 1 and 0 both show a
				// message and leave the step unchanged.
				if(isforgetPwd){
					if(data.getInt("Status") == MsgDefine.APP_MSG_SMSCODE_SEND_SUCC){
						setNowView(TAG_REG_SMS);
					}else{
						Toast.makeText(mContext, data.getString("Message"), Toast.LENGTH_SHORT).show();
					}
				}else if(data.getInt("Status") == 1){// 判断手机号是否被注册过 0:系统中没有此用户，1:系统中已注册
					Toast.makeText(mContext, data.getString("Message"), Toast.LENGTH_SHORT).show();
				}else if(data.getInt("Status") == 0){
						toastResultMessage(data);
				}else {
					Toast.makeText(mContext, data.getString("Message"), Toast.LENGTH_SHORT).show();
				}
				break;
				//验证手机号和验证码
			case MsgDefine.APP_MSG_VERIFY_SIGNCODE:
				if(data == null){
					Toast.makeText(mContext, mContext.getString(R.string.str_no_net), Toast.LENGTH_SHORT).show();
					break;
				}
				//验证成功数据为okay
				if(data.getString("ErrMsg").equalsIgnoreCase("okay")){
					if(isforgetPwd){
						setNowView(TAG_REG_SET_PASS);
					}else{
						setNowView(TAG_REG_ADDSHOP);
					}
				}else{
					Toast.makeText(mContext, getString(R.string.str_code_error), Toast.LENGTH_SHORT).show();
				}
				break;
				//验证密码重复
			case MsgDefine.APP_MSG_VERIFY_PASSWORD:
				if(data == null){
					Toast.makeText(mContext, mContext.getString(R.string.str_no_net), Toast.LENGTH_SHORT).show();
					break;
				}
				//验证成功数据为okay 跳转到新建门店
				if(data.getString("ErrMsg").equalsIgnoreCase("okay")){
					setNowView(TAG_REG_ADDSHOP);
				}else{
					Toast.makeText(mContext, getString(R.string.str_verify_password_failed), Toast.LENGTH_SHORT).show();
				}
				break;
				//验证码超时
			case MsgDefine.APP_MSG_GET_VERIFYCODE_FORGET:
				// The countdown sends this message once timenum reaches 0. It is the one message
				// that skips stopAllTask, so a request in flight keeps running. Re-enabling the
				// button lets the user ask for a new code.
				stopTimer();
				tv_sms_time_warning.setText(getString(R.string.reg_sms_time_warning));
				tv_sms_time_warning1.setVisibility(View.GONE);
				btn_get_verifycode.setClickable(true);
				btn_get_verifycode.setBackgroundResource(R.drawable.bg_bkg_top);
				break;
				//完成创建门店
			case MsgDefine.APP_MSG_CREATE_STORE:
				if(data == null){
					Toast.makeText(mContext, mContext.getString(R.string.str_no_net), Toast.LENGTH_SHORT).show();
					break;
				}
				// Success comes in two shapes: no ResultData with a success Status, or a
				// ResultData that is anything except "1". A ResultData of "1" shows a toast and
				// returns early.
				String str1 = data.optString("ResultData", null);
				if(str1 == null){
					if(data.getInt("Status") == MsgDefine.APP_MSG_SUCCESS){
						// the login reads the saved name and password before finishReg saves its fields
						createStoreInfo();
						// Opens AddBankNumActivity and finishes this screen. Meanwhile the login
						// that createStoreInfo started is still waiting for its server reply.
						finishReg();
						Toast.makeText(mContext, getString(R.string.str_create_succ), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, data.getString("Message"), Toast.LENGTH_SHORT).show();
					}
				}else{
					if("1".equals(str1)){
						
						Toast.makeText(RegActivity.this, getString(R.string.creat_store_failed_again), Toast.LENGTH_SHORT).show();
						return;
					}
					createStoreInfo();
					finishReg();
					Toast.makeText(mContext, getString(R.string.str_create_succ), Toast.LENGTH_SHORT).show();
				}
				break;
				case MsgDefine.APP_MSG_LOGIN:{
					if(data == null){
						Toast.makeText(mContext, mContext.getString(R.string.str_no_net), Toast.LENGTH_SHORT).show();
						break;
					}
					try {
						// Keys are written one after another. If Data is missing, the username,
						// token and userid are already saved when the JSONException stops the
						// rest, and no screen opens.
						if(data.getInt("Status") == MsgDefine.APP_MSG_SUCCESS){
							JSONObject dataObj = data.getJSONObject("ResultData");
							SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(mContext);
							// The key " username" starts with a space. createStoreInfo, exit and
							// finishReg read and write that exact key.
							helper.putStringValue(" username", Base64Util.encodeStr(username));
							helper.putStringValue("token", dataObj.getString("token"));
							helper.putIntValue("userid", dataObj.getInt("userid"));
							// the new shop, kept as a login from the login screen keeps it
							helper.putStringValue("myshop", data.getJSONObject("Data").toString());
							helper.putStringValue("storeid", data.getJSONObject("Data").getString("id"));

							Intent intent = new Intent(RegActivity.this,MainActivity.class);
							startActivity(intent);
							RegActivity.this.finish();
						}else{
							Toast.makeText(mContext, data.getString("Message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
					}
				}
				break;
			}
			} catch (JSONException e) {
				// Catches JSON errors from the initial parse and from any case that lacks its own
				// try.
				e.printStackTrace();
			}

		}
	};
	//验证码倒计时
	Handler viewhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(timenum > 0){
				tv_sms_time_warning1.setText(timenum+"");
				timenum--;
			}else{
				handler.sendEmptyMessage(MsgDefine.APP_MSG_GET_VERIFYCODE_FORGET);
			}
		}
	};



	/**
	 * 忘记密码
	 * 
	 * 
	 */
	private void ForgetPwd() {

		// Only non-empty input of exactly 11 characters is checked here. setPhone's stricter
		// isPhoneNumberValid pattern is not applied.
		phonenum=edit_phone.getText().toString();
		if(!TextUtils.isEmpty(phonenum) && phonenum.length()==11){
			ProgressDialogOperate.showProgressDialog(this, handler);
			runForgetPwdTask();
		}else{
			Toast.makeText(this, getString(R.string.str_phonenum_error), Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * 点击图片弹出提示框
	 * 
	 * 
	 */
	private void cbImage() {
		// Only shows the reg_face_please toast. It starts no picker.
		Toast.makeText(mContext, getString(R.string.reg_face_please), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 修改密码
	 * 
	 * 
	 */
	private void changePwd() {
		
		String oldPwd=et_person_name_old.getText().toString();
		String pwd=et_set_pwd.getText().toString();
		String repeatPwd=et_set_repeatpassword.getText().toString();
		// Checks run in order: all fields filled, old password 6 to 20 characters, new password
		// equal to the repeat, then new password 8 to 20. Example: old "abc123" (6) passes, but a
		// new "abc1234" (7) entered twice stops at the str_set_pwd1 toast.
		if(!TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(repeatPwd)){
			//旧密码最短6位，最长20位，新密码最短8位，最长20位，
			if(oldPwd.length()>5 && oldPwd.length()< 21){
				if(pwd.equals(repeatPwd)){
					if(pwd.length()>7 && pwd.length()<21){
						ProgressDialogOperate.showProgressDialog(this, handler);
						runChangePwdTask(oldPwd,pwd);
					}else{
						Toast.makeText(this, getString(R.string.str_set_pwd1), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, getString(R.string.str_set_pwd3), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, getString(R.string.str_old_pwd_error), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, getString(R.string.str_set_pwd), Toast.LENGTH_SHORT).show();
		}
	}


	
	private void createStore() {
		// The name must have 1 to 10 characters. The WeChat id may be empty, and no picture bytes
		// are sent.
		String name=et_store_name.getText().toString();
		String wechatId=et_wechat_id.getText().toString();
		if(!TextUtils.isEmpty(name) && name.length()<11){
			runCreateStoreTask(name,wechatId,null);
		}else{
			// Reached when the name is empty or longer than 10 characters. Length picks which
			// toast appears.
			if(name.length()>10)
				Toast.makeText(this, getString(R.string.str_stroe_Limit), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, getString(R.string.str_name_empry), Toast.LENGTH_SHORT).show();
		}
		
	}

	/**
	 * 完成创建门店后进入主界面
	 * 
	 */
	final void createStoreInfo() {
		// Stays open until handler gets the login reply. The HTTP failure path never closes it.
		ProgressDialogOperate.showProgressDialog(this, handler);
		SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(mContext);
		// When registration has not filled the name or password in memory, they are read from the
		// Base64 values that finishReg stored.
		if(username == null || "".equals(username)){
			username = Base64Util.decodeStr(helper.getStringValue(" username"));
		}
		if(password == null || "".equals(password)){
			password = Base64Util.decodeStr(helper.getStringValue(" password"));
		}
		// the login's key is the username and the server's time, as RegActivity2's login builds it
		HttpHelper.loadHttpData("/SoapApiServer/AppStart/ServerTime", new BaseResponseHandler() {

			@Override
			public void onFailure(int statusCode, String content) {
				super.onFailure(statusCode, content);
				HttpHelper.httpFailure(mContext, statusCode, content);
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// HttpHelper.isSuccess checks the time reply first. The Base64 "Data" field is
				// decoded and reformatted by TimeUtil, and the resulting time becomes part of the
				// third login argument. The login's reply arrives as APP_MSG_LOGIN.
				if (HttpHelper.isSuccess(mContext, content, true)) {
					try {
						String time = TimeUtil.timeToTime(Base64Util.decodeStr(new JSONObject(content).getString("Data")));
						String[] params = new String[]{username,password,username + time};
						loginAsyncTask = new LoginAsyncTask(RegActivity.this, handler);
						loginAsyncTask.execute(params);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	

	
	/**
	 * Drops the button's image so its bitmap can be released, then requests a garbage collection.
	 * Any exception is only printed.
	 */
	private void destroyImage(ImageButton image) {
		if (image != null) {
			try {
				image.setImageResource(0);
				image.setImageDrawable(null);
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Acts only when the view has a background. It detaches the drawable's callback, clears the
	 * drawing cache and the background, then requests a garbage collection.
	 */
	private void destroyView(View view) {
		if (view != null) {
			try {
				Drawable d = view.getBackground();
				if (d != null) {
					d.setCallback(null);
					view.destroyDrawingCache();
					view.setBackgroundDrawable(null);
					view.setBackgroundResource(0);
					System.gc();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The stored username and hot_time_share are read before clearPreference and written back
	 * afterwards. Without that order both would be lost. The token is reset to empty, and the two
	 * flags are set to true.
	 */
	final void exit() {
		SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(mContext);
		String name = Base64Util.decodeStr(helper.getStringValue(" username"));
		String hot_time = helper.getStringValue("hot_time_share");
		helper.clearPreference();
		helper.putStringValue( " username", Base64Util.encodeStr(name));
		helper.putBooleanValue("netRemind",true);
		helper.putBooleanValue("oneint",true);
		helper.putStringValue("token", "");
		if(hot_time != null){
			helper.putStringValue("hot_time_share", hot_time);
		}
		//退出所有下载线程
		if(DownloadExcutor.getInstance().hasThread()){
			DownloadExcutor.getInstance().shutdown();
		}
		Intent servise = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(servise);
	}

	/**
	 * 完成注册
	 * 
	 */
	final void finishReg() {
		// The username and password are saved Base64-encoded under the space-prefixed keys. Then
		// the screen moves to the success step, which only hides the shop and password sections,
		// opens AddBankNumActivity with addbank set to true, and finishes. The skip button calls
		// this method directly, so it creates no shop and performs no login.
		SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(this);
		helper.putStringValue(" username", Base64Util.encodeStr(username));
		helper.putStringValue(" password", Base64Util.encodeStr(password));
		Toast.makeText(this, getString(R.string.str_create_store_succ1), Toast.LENGTH_SHORT).show();
		setNowView(TAG_REG_ADDSHOP_SECCESS);
		//进入补齐信息界面
		Intent intent = new Intent(this,AddBankNumActivity.class);
		intent.putExtra("addbank", true);
		startActivity(intent);
		RegActivity.this.finish();
	}

	/**
	 * Reads the bitmap the crop activity returned in the "data" extra and shows it on the shop
	 * button. ismap becomes true before the file write. The JPEG is written at quality 90 to the
	 * same faceImage.jpg path that camera results are read from.
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(getResources(), photo);
			btn_add_store_create_ic.setImageDrawable(drawable);
			try {
				ismap = true;
				FileOutputStream fileOutputStream = new FileOutputStream(
						Contents.imagepath + "faceImage.jpg");
				// 压缩保存到本地
				photo.compress(Bitmap.CompressFormat.JPEG, 90,
						fileOutputStream);
				fileOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Builds 10 characters from 65 + 25 * random(), truncated by intValue, which gives codes 65 to
	 * 89 ('A' to 'Y'). Example: a random value of 0.5 gives 77.5, then 77, which is 'M'.
	 */
	private String getRandomStoreName(){
		String name = "";
		for (int i = 1; i <= 10; i++) {
			Double random = 65+25*Math.random();
			char c = (char) random.intValue();
			name = name+c;
		}
		return name;
	}
	/**
	 * 初始化默认门店信息
	 * 
	 */
	private void initStoreStep(){
		// Sends the current name together with the mm_store drawable as PNG bytes and an empty
		// WeChat id. An exception during encoding is printed, and no request is made.
		String name=et_store_name.getText().toString();
		try {
			Bitmap d = BitmapFactory.decodeResource(getResources(), R.drawable.mm_store);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			d.compress(Bitmap.CompressFormat.PNG, 90, baos); 
			byte[] bitmapByte = baos.toByteArray();
			ProgressDialogOperate.showProgressDialog(this, handler);
			runCreateStoreTask(name,"",bitmapByte);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 主栏
	 * 
	 * 
	 * 
	 */
	private void initTopBar() {
		// tvTopTitle must be set here before initValue runs, because setNowView writes titles into
		// it.
		Top = (LinearLayout) findViewById(R.id.top_login);
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText(R.string.reg_con);
		llBack = (LinearLayout) findViewById(R.id.btn_login_back);
		llBack.setVisibility(View.VISIBLE);
		llBack.setOnClickListener(this);
	}

	private void initValue() {
		Intent intent = getIntent();
		// The default 0 is TAG_REG_PHONE.
		int tag = intent.getIntExtra("TAG", 0);
		//是否是修改密码按钮
		isChgPwd=intent.getBooleanExtra("isChangePwd", false);
		// This runs before isforgetPwd is read from the "login" extra. So on a first start, a
		// TAG_REG_SET_PASS step chooses its titles with isforgetPwd still false.
		setNowView(tag);
		int type = intent.getIntExtra("login", 0);
		//忘记密码
		if(type == 4){
			isforgetPwd = true;
		}
		// Two option labels are stored in options.
		options= new String[]{getString(R.string.string_woman),getString(R.string.string_man)};
		//忘记密码时隐藏协议
		if(isforgetPwd && !isChgPwd){
			ll_reg_protocol.setVisibility(View.GONE);
			tvTopTitle.setText(R.string.str_find_pwd);
		}
		
		edit_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Repeats the typed number after the text_phone_des prefix on every edit.
				tv_phone_num.setText(getString(R.string.text_phone_des)+edit_phone.getText().toString());
			
			}
		});
		
		if(isChgPwd){
			llBack.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		if(!isChgPwd){
			//进入登陆界面
			Intent intent=new Intent(RegActivity.this, LoginActivity.class);
			startActivity(intent);
		}
		finish();
	}

	/**
	 * 初始化控件
	 * 
	 * 
	 */
	private void initview() {
		// Must run before initValue, because setNowView touches these layouts and fields.
		ll_reg_phone = (LinearLayout) findViewById(R.id.ll_reg_phone);
		ll_verify_code=(LinearLayout) findViewById(R.id.ll_verify_code);
		ll_reg_addshop = (LinearLayout) findViewById(R.id.ll_reg_addshop);
		ll_reg_set_pass = (LinearLayout) findViewById(R.id.ll_reg_set_pass);
		ll_add_store_create_ic = (LinearLayout) findViewById(R.id.ll_add_store_create_ic);
		tv_goods_info_web=(TextView) findViewById(R.id.tv_goods_info_web);
		tv_reg_info_web=(TextView) findViewById(R.id.tv_reg_info_web);
		et_reg_sms=(EditText) findViewById(R.id.et_reg_sms);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		cb_reg_phone =(CheckBox) findViewById(R.id.cb_reg_phone);
		cb_show_phone = (CheckBox) findViewById(R.id.cb_show_phone);
		//获取验证码的按钮
		btn_get_verifycode=(LinearLayout) findViewById(R.id.btn_get_verifycode);
		btn_reg_next=(Button) findViewById(R.id.btn_reg_next);
		tv_sms_time_warning=(TextView) findViewById(R.id.tv_sms_time_warning);
		tv_sms_time_warning1=(TextView) findViewById(R.id.tv_sms_time_warning1);
		//显示手机号
		tv_sms_phone=(TextView) findViewById(R.id.tv_sms_phone);
		
		ll_reg_protocol = (LinearLayout) findViewById(R.id.ll_reg_protocol);
		tv_goods_info_web.setOnClickListener(this);
		tv_reg_info_web.setOnClickListener(this);
		tv_sms_time_warning.setOnClickListener(this);
	
		btn_get_verifycode.setOnClickListener(this);
		btn_reg_next.setOnClickListener(this);
		et_set_pwd = (EditText) findViewById(R.id.et_set_pwd);
		et_set_repeatpassword = (EditText) findViewById(R.id.et_set_repeatpassword);
		btn_reg_pw_next = (Button) findViewById(R.id.btn_reg_pw_next);
		btn_reg_pw_next.setOnClickListener(this);
		et_store_name = (EditText) findViewById(R.id.et_store_name);
		//微信号
		et_wechat_id	=(EditText) findViewById(R.id.et_wechat_id);
		btn_add_store_create_ic = (ImageButton) findViewById(R.id.btn_add_store_create_ic);
		btn_add_store_create_ic.setOnClickListener(this);
		btn_reg_shop_next = (Button) findViewById(R.id.btn_reg_shop_next);
		btn_reg_shop_next.setOnClickListener(this);
		btn_reg_shop_skip = (Button) findViewById(R.id.btn_reg_shop_skip);
		btn_reg_shop_skip.setOnClickListener(this);
		//修改密码时旧密码
		et_person_name_old=(EditText) findViewById(R.id.et_person_name_old);
		//找回密码提示信息
		tv_fragment_password=(TextView) findViewById(R.id.tv_fragment_password);
		tv_des1=(TextView) findViewById(R.id.tv_des1);
		tv_des2=(TextView) findViewById(R.id.tv_des2);
		tv_set_img=(TextView) findViewById(R.id.tv_set_img);
		//显示输入手机号框下的手机号显示
		tv_phone_num=(TextView) findViewById(R.id.tv_phone_num);
		
		// Attaches the length watchers to the old, new and repeated password fields.
		et_person_name_old.addTextChangedListener(mynameOldTextWatcher);
		et_set_pwd.addTextChangedListener(mysetPwdTextWatcher);
		et_set_repeatpassword.addTextChangedListener(mysetRepeatpasswordTextWatcher);
	}
	/**
	 * The whole string must be 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
	 * Example: "13800000000" matches, "12800000000" fails on the second digit, and a 10-digit
	 * number fails on length. A null argument makes Pattern.matcher throw, so callers check for
	 * empty first.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {  
	    boolean isValid = false;  

	    String expression = "^[1](([3-9])[0-9])[0-9]{8}$";  
	    CharSequence inputStr = phoneNumber;  
	    Pattern pattern = Pattern.compile(expression);  
	    Matcher matcher = pattern.matcher(inputStr);  
	    if (matcher.matches()) {  
	        isValid = true;  
	    }  
	    return isValid;  
	}  

	/**
	 * 非中兴员工提示
	 * 
	 * 
	 */
	final void notZTEEmpAlertDialog() {
	}

	/**
	 * 重置密码，输入两次新密码后，确定
	 * 
	 * 
	 */
	private void resetPwd() {
		// The new password must be 8 to 20 characters and equal to the repeat. The request sends
		// vcode, which setSignCode saved earlier. When both checks fail, two toasts appear.
		String pwd=et_set_pwd.getText().toString();
		String repeatPwd=et_set_repeatpassword.getText().toString();
		if(pwd.length()>7 && pwd.length()<21 && repeatPwd.equals(pwd)){
			ProgressDialogOperate.showProgressDialog(this, handler);
			runResetPwdTask(vcode,pwd);
		}else{
			if(pwd.length()<8 || pwd.length()>20)
			Toast.makeText(this, getString(R.string.str_pwd465), Toast.LENGTH_SHORT).show();
			if(!repeatPwd.equals(pwd))
			Toast.makeText(this, getString(R.string.str_pwd466), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 修改密码
	 * 
	 * 
	 * @param oldPwd
	 * @param newPwd
	 */
	private void runChangePwdTask(String oldPwd,String newPwd) {
		// The new password is kept before the request so that a later login can use it. A second
		// call while a task is pending does nothing.
		if(changePwdTask == null){
			//存储新密码
			this.password=newPwd;
			changePwdTask = new ChangePwdTask(this, handler);
			String[] args = new String[]{oldPwd,newPwd};
			changePwdTask.execute(args);
		}		
	}
	
	
	/**
	 * 创建门店
	 * 
	 * 
	 * @param name
	 * @param wechatId
	 * @param picDate
	 */
	private void runCreateStoreTask(String name, String wechatId, byte[] picDate) {
		// picDate is null when coming from createStore and holds the default PNG when coming from
		// initStoreStep. Handler replies to either arrive as APP_MSG_CREATE_STORE.
		if(createStoreTask == null){
			createStoreTask = new CreateStoreTask(this, handler, picDate);
			String[] args = new String[]{name,wechatId};
			createStoreTask.execute(args);
		}
	}
	
	private void runForgetPwdTask() {
		if(forgetPwdTask == null){
			forgetPwdTask = new ForgetPwdTask(this, handler);
			// Uses the phonenum that ForgetPwd just read from the phone field.
			String[] args = new String[]{SMSTYPE_FORGETPWD,phonenum};
			forgetPwdTask.execute(args);
		}
	}
	
	//重设密码
	private void runResetPwdTask(String verifyCode,String newPwd) {
		if(resetPwdTask == null){
			resetPwdTask = new ResetPwdTask(this, handler);
			// Arguments are code, new password and phone, in that order. phonenum must already be
			// set by ForgetPwd or setPhone.
			String[] args = new String[]{verifyCode,newPwd,phonenum};
			resetPwdTask.execute(args);
		}
		
	}
	
	//验证密码重复
	private void runVerifyPasswordTask(String pwd,String repeatPwd) {
		if(verifyPasswordTask == null){
			verifyPasswordTask = new VerifyPasswordTask(this, handler);
			// The code and phone from the earlier steps travel with both password entries.
			String[] args = new String[]{phonenum,vcode,pwd,repeatPwd};
			verifyPasswordTask.execute(args);
		}
	}
	
	private void runVerifyPhoneNumberTask() {
		if(verifyPhoneNumberTask == null){
			verifyPhoneNumberTask = new VerifyPhoneNumberTask(this, handler);
			// username was set to this same number by setPhone just before this call.
			String[] args = new String[]{SMSTYPE_REGISTE,phonenum};
			verifyPhoneNumberTask.execute(args);
		}
	}

	private void seendNumDialog(String phonenum2) {
	}

	private void seendSmsDialog(String phonenum2) {
	}

	private void setCompany() {
	}
	
	private void setLogin() {
	}

	private void setPass() {
		// When filled in, both entries must be 6 to 20 characters and equal. The password is
		// stored before the check request. In the isforgetPwd branch, the first field must be
		// exactly 6 characters and is sent as the verification code, and the second becomes the
		// new password.
		String newPwd=et_set_pwd.getText().toString();
		String newPwd1=et_set_repeatpassword.getText().toString();
		if(!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(newPwd1)){
			//密码长度必须是6-20位
			if(!isforgetPwd){
				if(newPwd.length()>5 && newPwd.length()< 21){
					if(newPwd1.length()>5 && newPwd1.length()< 21){
						if(newPwd.equals(newPwd1)){
							//存储密码
							this.password=newPwd;
							ProgressDialogOperate.showProgressDialog(this, handler);
							runVerifyPasswordTask(newPwd,newPwd1);
						}else{
							Toast.makeText(this, getString(R.string.str_set_pwd2), Toast.LENGTH_SHORT).show();
						}
						
					}else{
						Toast.makeText(this, getString(R.string.str_pwd_length), Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, getString(R.string.str_pwd_length), Toast.LENGTH_SHORT).show();
				}
			}else{
				if(newPwd.length()!=6){
					Toast.makeText(this, getString(R.string.str_code_six), Toast.LENGTH_SHORT).show();
				}else{
					if(newPwd1.length()>5 && newPwd1.length()< 21){
						//重置密码
						runResetPwdTask(newPwd,newPwd1);
					}else{
						Toast.makeText(this, getString(R.string.str_new_pwd_length), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}else{
			// Empty fields produce different toasts by mode. In forgotten-password mode, each
			// empty field gets its own toast, so two can appear.
			if(!isforgetPwd){
				Toast.makeText(this, getString(R.string.str_set_pwd), Toast.LENGTH_SHORT).show();
			}else{
				if(TextUtils.isEmpty(newPwd)){
					Toast.makeText(this, getString(R.string.str_set_oldpassword), Toast.LENGTH_SHORT).show();
				}
				if(TextUtils.isEmpty(newPwd1)){
					Toast.makeText(this, getString(R.string.str_set_newpassword), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void setPerinfo() {
	}

	/**
	 * 设置手机号码
	 * 
	 * 
	 */
	private void setPhone() {
		// Entering the registration path clears forgotten-password mode. Later onClick and handler
		// decisions then follow registration.
		isforgetPwd = false;
		//只有勾选协议后才能点击可以获取验证码
		if(cb_reg_phone.isChecked()){
			phonenum=null;
			phonenum=edit_phone.getText().toString();
			if(!TextUtils.isEmpty(phonenum)){
				if(isPhoneNumberValid(phonenum)){
					//用手机号作为用户名
					username=phonenum;
					ProgressDialogOperate.showProgressDialog(this, handler);
					runVerifyPhoneNumberTask();
				}else{
					Toast.makeText(this, getString(R.string.str_phonenum_error), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, getString(R.string.str_phone), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, getString(R.string.str_accept_agreement), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设置短信验证码
	 * 
	 * 
	 */
	private void setSignCode() {
		String signCode =et_reg_sms.getText().toString();
		// vcode is saved even when the code turns out to be invalid. resetPwd and
		// runVerifyPasswordTask send it later.
		vcode=signCode;
		// The phone comes from the field's current text, not from phonenum. If the user edits the
		// field after the code is sent, the new text is what gets sent.
		String phone=edit_phone.getText().toString();
		if(!TextUtils.isEmpty(signCode)){
			//进行验证
			if(signCode.length()==6){
				// The progress dialog opens only when a new task actually starts. A tap while the
				// check is pending does nothing.
				if(verifySignCodeTask == null){
					verifySignCodeTask = new VerifySignCodeTask(this, handler);
					String[] args = new String[]{signCode,phone};
					ProgressDialogOperate.showProgressDialog(this, handler);
					verifySignCodeTask.execute(args);
				}
			}else{
				Toast.makeText(this, getString(R.string.str_code_short), Toast.LENGTH_SHORT).show();
			}

		}else{
			Toast.makeText(this, getString(R.string.str_code), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示协议窗口
	 * 
	 * 
	 * @param url
	 */
	private void showWebviewDialog(String url) {
		// The WebView becomes the dialog's only content view, with zero spacing. The positive
		// button just cancels the dialog.
		WebView tv_webview = new WebView(this);
		tv_webview.loadUrl(url);
		tv_webview.setBackgroundResource(R.drawable.btn_entrust_bg);

		Dialog dialog = null;
		AlertDialog.Builder alter = new AlertDialog.Builder(RegActivity.this)
				.setPositiveButton(R.string.string_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								dialogInterface.cancel();
							}
						});
		dialog = alter.create();
		((AlertDialog) dialog).setView(tv_webview, 0, 0, 0, 0);
		dialog.show();
	}

	private void startTimer() {
		// Cancelling any previous timer first keeps only one countdown ticking.
		stopTimer();
		time = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				// Runs on the Timer's thread. Sending through viewhandler moves the UI update onto
				// the main thread.
				viewhandler.sendEmptyMessage(0);
			}
		};
		// The first tick comes immediately and later ticks follow every 1000 ms.
		time.schedule(task, 0, 1000);
	}
	
	/**
	 * 取消所有任务
	 * 
	 * 
	 */
	final void stopAllTask(){
		// Each task is cancelled with interruption and its field is set to null, so the matching
		// run method can start a new one. Called for every handler reply except the timeout, and
		// from onDestroy.
		if(resetPwdTask!=null){
			resetPwdTask.cancel(true);
			resetPwdTask=null;
		}
		if(changePwdTask!=null){
			changePwdTask.cancel(true);
			changePwdTask=null;
		}
		
		if(forgetPwdTask!=null){
			forgetPwdTask.cancel(true);
			forgetPwdTask=null;
		}
		
		if(verifyPhoneNumberTask!=null){
			verifyPhoneNumberTask.cancel(true);
			verifyPhoneNumberTask=null;
		}
		if(verifySignCodeTask!=null){
			verifySignCodeTask.cancel(true);
			verifySignCodeTask=null;
		}
		if(verifyPasswordTask!=null){
			verifyPasswordTask.cancel(true);
			verifyPasswordTask=null;
		}
		
		if(createStoreTask!=null){
			createStoreTask.cancel(true);
			createStoreTask=null;
		}
		if(loginAsyncTask!=null){
			loginAsyncTask.cancel(true);
			loginAsyncTask=null;
		}
	}

	final void stopTimer() {
		if (time != null) {
			time.cancel();
			time = null;
			// timenum is reset only when a timer existed. When no timer exists, the count is left
			// as it is.
			timenum = 0;
		}
	}

	/**
	 * 
	 * 切换注册流程当前显示的步骤
	 * 
	 */
	public void setNowView(int nowView) {

		// The shop and password sections are hidden first, so each case only turns on what it
		// needs. The phone section is hidden only by the shop and password cases.
		this.nowView = nowView;
		ll_reg_addshop.setVisibility(View.GONE);
		ll_reg_set_pass.setVisibility(View.GONE);
		switch (nowView) {
		case TAG_REG_SMS:
			ll_reg_phone.setVisibility(View.VISIBLE);
			//输入验证码时焦点在验证码上！
			et_reg_sms.requestFocus();
			// Shows phonenum, which may still be null in forgotten-password mode if ForgetPwd did
			// not run.
			tv_sms_phone.setText(phonenum);
			btn_reg_next.setClickable(true);
			tv_sms_time_warning1.setVisibility(View.VISIBLE);
			tv_sms_time_warning1.setText(VERIFYCODE_VILID_TIME+"");
			tv_sms_time_warning.setText(this.getString(R.string.code_after));
			btn_get_verifycode.setBackgroundResource(R.drawable.bg_bkg_top_false);
			btn_get_verifycode.setClickable(false);
			// A countdown is started only when none is running. Repeated SMS-step calls during a
			// countdown do not restart it.
			if(timenum==0){
				timenum=VERIFYCODE_VILID_TIME;
				startTimer();
			}
			break;
		case TAG_REG_PHONE:
			tvTopTitle.setText(R.string.reg_con);
			//获取验证码部分应显示
			ll_reg_phone.setVisibility(View.VISIBLE);
			break;
		case TAG_REG_ADDSHOP:
			ll_reg_phone.setVisibility(View.GONE);
			ll_reg_set_pass.setVisibility(View.GONE);
			ll_reg_addshop.setVisibility(View.VISIBLE);
			tvTopTitle.setText(R.string.addshop);
			nowState = TAG_REG_ADDSHOP;
			break;
		case TAG_REG_SET_PASS:
			ll_reg_phone.setVisibility(View.GONE);
			ll_reg_set_pass.setVisibility(View.VISIBLE);
			// Change mode takes priority over forgotten-password mode, matching the branch order
			// in onClick.
			if(isChgPwd){
				tvTopTitle.setText(R.string.str_pwd_change);
				//显示旧密码
				et_person_name_old.setVisibility(View.VISIBLE);
				et_set_pwd.setHint(R.string.str_tv_fragment_oldpassword);
				et_set_repeatpassword.setHint(R.string.str_tv_fragment_newpassword);
				btn_reg_pw_next.setText(R.string.text_sure);
				tv_fragment_password.setVisibility(View.GONE);
			}else if(isforgetPwd){
				//忘记密码
				tvTopTitle.setText(R.string.str_find_pwd1);
				et_set_pwd.setHint(R.string.str_tv_fragment_oldpassword);
				et_set_repeatpassword.setHint(R.string.str_tv_fragment_newpassword);
				tv_fragment_password.setVisibility(View.GONE);
			}else{
				tvTopTitle.setText(R.string.reg_set_pwd_con);
			}
			break;

		default:
			break;
		}
		

	}

	/**
	 * 调用系统自带按钮选择图片实现截图
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// 系统自带截图
		Intent intent = new Intent("com.android.camera.action.CROP");
		// From API 19 on, the Uri is turned into a file path with PictureUtil before cropping. The
		// extras ask for a 1:1 crop scaled to 100 by 100 pixels, returned inline as "data", under
		// request code 2.
		if (Build.VERSION.SDK_INT >= 19) {
			String realPath = PictureUtil.getPath(this, uri);
			intent.setDataAndType(Uri.fromFile(new File(realPath)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		intent.putExtra("crop", "true");
		// 设置宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 0 for a gallery pick, 1 for a camera shot saved to faceImage.jpg, and 2
		// for the crop result. Cancelled results are ignored.
		if (resultCode != RESULT_CANCELED) {
			getContentResolver();
			switch (requestCode) {
			// 如果是直接从相册获取
			case 0:
				startPhotoZoom(data.getData());
				break;
			// 如果是调用相机拍照时
			case 1:
				String sdStatus = Environment.getExternalStorageState();
				// Cropping the camera file requires mounted external storage. Otherwise the
				// reg_face_photo toast is shown.
				if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
					File file = new File(Contents.imagepath + "faceImage.jpg");
					Uri inputUri = Uri.fromFile(file);// 原图
					startPhotoZoom(inputUri);
				} else {
					Toast.makeText(this, getString(R.string.reg_face_photo), Toast.LENGTH_SHORT).show();
				}
				break;
			// 取得裁剪后的图片
			case 2:
				// 放弃裁剪时 data 可能为空
				if (data != null) {
					getImageToView(data);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		// The three code views share one path. The clickable check blocks it while setNowView
		// keeps the button disabled during a countdown.
		switch (v.getId()) {
		// 获取链接短信验证码
		case R.id.tv_sms_time_warning:
		case R.id.tv_sms_time_warning1:
		case R.id.btn_get_verifycode:
			if(btn_get_verifycode.isClickable()){
				if(isforgetPwd){
					ForgetPwd();
				}else{
					setPhone();
				}
			}			
			break;
		// 读取协议
		case R.id.tv_goods_info_web:
			// 显示协议内容
			showWebviewDialog("http://portal.example/lcm.html");
			break;
		case R.id.tv_reg_info_web:
			// 显示协议内容
			showWebviewDialog("http://portal.example/rua.html");
			break;

		case R.id.btn_reg_shop_skip:
			// 退出直接完成注册
			finishReg();
			break;
		// 验证码输入后，点击下一步
		case R.id.btn_reg_next:
			setSignCode();
			break;
			
			// 输入密码后点击确定
		case R.id.btn_reg_pw_next:
			// Change mode wins over forgotten-password mode, and registration is the fallback.
			if(isChgPwd){
				changePwd();
			}else if(isforgetPwd){
				resetPwd();
			}else{
				setPass();
			}
			
			break;
			// 创建门店图片
		case R.id.btn_add_store_create_ic:
			cbImage();
			break;
		
		// 完成创建门店
		case R.id.btn_reg_shop_next:
			// createStore opens no progress dialog itself. handler closes one only when one is
			// showing.
			createStore();
			break;
			// 返回
		case R.id.btn_login_back:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The top bar must come before the views and both must come before initValue, because
		// setNowView uses the title and every layout section.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_reg);
		mContext = this;
		initTopBar();
		initview();
		initValue();
	}

	@Override
	protected void onDestroy() {
		// Clears backgrounds on the form views and the top bar so their drawables can be released.
		// Then all pending tasks are cancelled.
		destroyView(edit_phone);
		destroyView(btn_get_verifycode);
		destroyView(cb_reg_phone);
		destroyView(btn_reg_next);
		destroyView(ll_add_store_create_ic);
		destroyView(et_store_name);
		destroyView(et_wechat_id);
		destroyView(cb_show_phone);
		destroyView(et_person_name_old);
		destroyView(et_set_pwd);
		destroyView(et_set_repeatpassword);
		destroyView(btn_reg_pw_next);
		destroyImage(btn_add_store_create_ic);
		// findViewById returns null when the top bar has no view with that id, and destroyView
		// ignores null.
		destroyView(Top.findViewById(R.id.main_top_left_left_click));
		destroyView(Top.findViewById(R.id.main_top_right_click));
		destroyView(Top.findViewById(R.id.top_bar_left_icon));
		destroyView(Top.findViewById(R.id.tv_upgrade));
		destroyView(Top.findViewById(R.id.top_bar_center));
		destroyView(Top.findViewById(R.id.iv_sync));
		destroyView(Top.findViewById(R.id.iv_getwork));
		destroyView(Top.findViewById(R.id.iv_inform));
		destroyView(Top.findViewById(R.id.main_top_right));
		Top.removeAllViews();
		Top.removeAllViewsInLayout();
		this.getResources().flushLayoutCache();  
		stopAllTask();
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState!=null){
			// Only the forgotten-password flag is restored. The other mode flags are read from the
			// intent again in initValue.
			isforgetPwd=savedInstanceState.getBoolean("isForgetPwd");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved so that onRestoreInstanceState can bring back a mode that setPhone may have
		// changed.
		outState.putBoolean("isForgetPwd",isforgetPwd);
		super.onSaveInstanceState(outState);
	}
	final void toastResultMessage(JSONObject data) {

		try {
			// A reply without a Message key prints a stack trace and shows no toast.
			Toast.makeText(this, data.getString("Message"),Toast.LENGTH_SHORT).show();	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}

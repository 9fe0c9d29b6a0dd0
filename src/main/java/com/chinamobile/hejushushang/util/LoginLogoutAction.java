/*
 * Holds the login, logout and exit flows that activities share. A successful login stores the
 * encoded credentials and fields from the response's Data object, then opens the main screen. When
 * Data has no usable id, it opens the shop registration screen instead. Logout wipes the
 * preferences but carries a few keys across, blanks the token, stops downloads and returns to
 * login; exit stops downloads and kills the process. The static mContext is set by several entry
 * points and read by the private navigation helpers, so those helpers act on whichever context was
 * stored last.
 */
package com.chinamobile.hejushushang.util;

import com.chinamobile.hejushushang.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.chinamobile.hejushushang.activity.ActMain;
import com.chinamobile.hejushushang.activity.AddBankNumActivity;
import com.chinamobile.hejushushang.activity.LoginActivity;
import com.chinamobile.hejushushang.activity.RegActivity;
import com.chinamobile.hejushushang.bean.LocationInfo;
import com.chinamobile.hejushushang.download.DownloadExcutor;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginLogoutAction {

	private static final String TAG = "LoginLogoutAction";
	/**
	 * Must hold an Activity whenever the navigation helpers run, because they cast it.
	 */
	static Context mContext = null;

	/**
	 * 退出程序，发送广播，退出所有Activity
	 */
	public static void onExitApplication(final Context context) {
		// The broadcast action is the package name plus ".ExitApplication", so only receivers
		// registered for that exact action react. A caller that is an Activity finishes itself 320
		// ms later, posted on the current thread's looper.
		try {
			Intent intent = new Intent();
			String action = context.getPackageName() + ".ExitApplication";
			intent.setAction(action);
			context.sendBroadcast(intent);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			}, 320);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Throws JSONException if Data is missing, or if Data has a non-empty id but lacks show_migu,
	 * show_regedpackage, myOrder, storesNumber or token. The credentials are written before Data
	 * is read, so they stay saved even when it throws.
	 */
	public static void onLoginSuccess(Context mContext,
			JSONObject responseObject, String username, String password)
			throws JSONException {
		LoginLogoutAction.mContext = mContext;
		SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper
				.getInstance(mContext);
		// Keys are used exactly as written, and showLogoutDialog reads the same username key.
		// isEncode marks that the stored values are Base64-encoded.
		sharedPreferencesHelper.putStringValue(" username",
				Base64Util.encodeStr(username));
		sharedPreferencesHelper.putStringValue(" password",
				Base64Util.encodeStr(password));
		sharedPreferencesHelper.putBooleanValue("isEncode",
				true);

		JSONObject dataJsonObject = responseObject.getJSONObject("Data");
		// An id that is present but empty counts as a first login, the same as a missing id.
		if (dataJsonObject.has("id")
				&& !"".equals(dataJsonObject.getString("id"))) {
			// 将服务器返回的Data保存起来供后面的登陆使用
			sharedPreferencesHelper.putStringValue("myshop",
					dataJsonObject.toString());
			sharedPreferencesHelper.putStringValue("storeid",
					dataJsonObject.getString("id"));
			sharedPreferencesHelper.putStringValue("show_migu",
					dataJsonObject.getString("show_migu"));
			sharedPreferencesHelper.putStringValue("show_regedpackage",
					dataJsonObject.getString("show_regedpackage"));
			// If jpushid is missing, the catch also skips jpushGroupId. If only jpushGroupId is
			// missing, jpushid has already been saved.
			String jpushid = null;
			try {
				jpushid = dataJsonObject.getString("jpushid");
				sharedPreferencesHelper.putStringValue(
						"jpushid", jpushid);
				sharedPreferencesHelper.putStringValue(
						"jpushGroupId",
						dataJsonObject.getString("jpushGroupId"));
			} catch (Exception e) {
				e.toString();
			}

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("myOrder", dataJsonObject.getString("myOrder"));
			jsonObject.put("storesNumber",
					dataJsonObject.getString("storesNumber"));
			sharedPreferencesHelper.putStringValue(
					"sales_json", dataJsonObject.toString());
			sharedPreferencesHelper.putStringValue("token",
					dataJsonObject.getString("token"));

			// mContext must be an Activity here. The login screen finishes after starting the main
			// screen.
			Intent intent = new Intent(mContext, ActMain.class);
			mContext.startActivity(intent);
			((Activity) mContext).overridePendingTransition(
					R.anim.slide_right_in, R.anim.slide_left_out);
			((Activity) mContext).finish();

		} else { // 第一次登陆，需要跳转到添加店铺界面
			startAddShopActivity();
		}

	}

	/**
	 * 从LoginActivity登陆成功
	 */
	public static void onLoginSuccessFromLoginActivity(Context context,
			JSONObject responseObject, String username, String password)
			throws JSONException {
		// Reads the values worth keeping before clearPreference wipes everything, restores them,
		// sets netRemind and oneint to true, and then delegates to onLoginSuccess.
		SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper
				.getInstance(context);
		String jianjia_time = sharedPreferencesHelper
				.getStringValue("hot_time_share");
		boolean mitgu_tip = sharedPreferencesHelper
				.getBooleanValue("migutip");
		LocationInfo locationInfo = LocationInfo.getLocation(context);

		sharedPreferencesHelper.clearPreference();

		// 保存咪咕宫通提示框
		if (mitgu_tip) {
			// A false migutip is not written back, which leaves the key unset after the clear.
			sharedPreferencesHelper.putBooleanValue("migutip",
					mitgu_tip);
		}
		// 保存定位信息
		if (locationInfo != null) {
			LocationInfo.saveLocation(context, locationInfo);
		}
		sharedPreferencesHelper.putBooleanValue(
				"netRemind", true);
		sharedPreferencesHelper.putBooleanValue("oneint",
				true);
		if (jianjia_time != null) {
			sharedPreferencesHelper.putStringValue(
					"hot_time_share", jianjia_time);
		}

		LoginLogoutAction.onLoginSuccess(context, responseObject, username,
				password);
	}

	/**
	 * Confirming stops any running downloads and then kills the current process, so the dialog is
	 * never dismissed on that path.
	 */
	public static void showExitDialog(Context context) {
		mContext = context;
		final CommonTipDialog dialog = new CommonTipDialog(mContext);
		// 设置标题
		dialog.setFirstLineContent(mContext
				.getString(R.string.exit_app_confirm));
		dialog.setNegativeBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setPositiveBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					// 停止下载
					if (DownloadExcutor.getInstance().hasThread()) {
						DownloadExcutor.getInstance().shutdown();
					}
					int myPid = android.os.Process.myPid();// 得到当前进程的id
					android.os.Process.killProcess(myPid);
				}
			}
		});
		dialog.show();
	}

	public static void showLogoutDialog(Context context) {
		mContext = context;
		final CommonTipDialog dialog = new CommonTipDialog(mContext);
		dialog.setNegativeBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setPositiveBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					// 清除用户信息
					SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper
							.getInstance(mContext);
					// The username is decoded here and encoded again when it is written back
					// below. The password, myshop and the push ids are not carried over.
					String usenameBase64String = sharedPreferencesHelper
							.getStringValue(" username");
					String username = Base64Util
							.decodeStr(usenameBase64String);
					String jianjia_time = sharedPreferencesHelper
							.getStringValue("hot_time_share");
					boolean mitgu_tip = sharedPreferencesHelper
							.getBooleanValue("migutip");
					String storeid = sharedPreferencesHelper
							.getStringValue("storeid");
					LocationInfo locationInfo = LocationInfo
							.getLocation(mContext);
					// Every value read above is put back after this clear, except that token is
					// set to an empty string.
					sharedPreferencesHelper.clearPreference();
					if (locationInfo != null) {
						LocationInfo
								.saveLocation(mContext, locationInfo);
					}
					sharedPreferencesHelper.putStringValue(
							" username", Base64Util
									.encodeStr(username));
					sharedPreferencesHelper.putBooleanValue(
							"netRemind", true);
					sharedPreferencesHelper.putBooleanValue(
							"oneint", true);
					sharedPreferencesHelper.putStringValue("storeid", storeid);
					if (mitgu_tip) {
						sharedPreferencesHelper.putBooleanValue(
								"migutip", mitgu_tip);
					}
					if (jianjia_time != null) {
						sharedPreferencesHelper.putStringValue(
								"hot_time_share",
								jianjia_time);
					}
					// 清除accesstoken
					sharedPreferencesHelper
							.putStringValue("token", "");
					// 停止下载
					if (DownloadExcutor.getInstance().hasThread()) {
						DownloadExcutor.getInstance().shutdown();
					}
					dialog.dismiss();
					// 跳转到登录界面
					Intent intent = new Intent(mContext, LoginActivity.class);
					// Casts mContext, so the logout dialog must be shown from an Activity, and
					// that activity finishes after starting login.
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Opens the bank card screen with addbank set to true, using the stored mContext, and then
	 * finishes that activity.
	 */
	private static void startAddBankNumActivity() {
		Intent intent = new Intent(mContext, AddBankNumActivity.class);
		intent.putExtra("addbank", true);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
		((Activity) mContext).finish();
	}

	// 用户登陆后还没有添加店名
	private static void startAddShopActivity() {
		// Opens RegActivity with TAG set to 1 and finishes the current activity. It relies on
		// mContext having been set by onLoginSuccess just before.
		Intent intent = new Intent(mContext, RegActivity.class);
		intent.putExtra("TAG", 1);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
		((Activity) mContext).finish();
	}
}

/*
 * Asks the ChangePassword call to replace the old password with the new one on a worker thread. It
 * posts the raw reply as what 43, or what 0 with a null obj if anything throws.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
public class ChangePwdThread extends PublicThread{
	public String oldPassword;//老密码
	public String newPassword;//新密码
	public ChangePwdThread(Handler mHandler, String oldPassword, String newPassword, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}
	@Override
	public void run() {
		super.run();
		try {
			Map<Object, Object> valuePairs = new HashMap<Object, Object>();
			// The keys are capitalised as Oldpassword and Newpassword and are sent exactly as
			// written, whatever the field names are.
			valuePairs.put("Oldpassword", oldPassword);
			valuePairs.put("Newpassword", newPassword);
			String shopResult = HttpUtil.getHttpObject("ChangePassword", valuePairs, mContext);
			this.sendMessage(43, shopResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
	}
}

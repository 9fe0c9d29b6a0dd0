/*
 * Resets the store login password using RndCode, the new password and the phone number, in that
 * order in params, and forwards the raw reply to the Handler.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class ResetPwdTask extends PublicAsyncTask {

    public ResetPwdTask(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String jsonStr = null;
        try {

            HashMap<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("RndCode", params[0]);
            httpParams.put("newPassword", params[1]);
            httpParams.put("phoneNumber", params[2]);

            jsonStr = HttpUtil.getHttp("/StoreServer/StoreSet/ResetPassword", httpParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    @Override
    protected void onPostExecute(String page) {

        // No parsing happens here: null sends what 0, and any text, success or not, sends what 42
        // for the receiver to inspect.
        if (page == null) {

            sendMessage(0, null, 0, 0);
        } else {

            sendMessage(42, page, 0, 0);
        }
    }
}

/*
 * Registers a new store account with the server and passes the raw reply to the Handler: what 216
 * for any reply and what 0 when there is none.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class RegisterStoreTask extends PublicAsyncTask {

    public RegisterStoreTask(Context context, Handler mHandler) {
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String verifyResultString = null;
        try {


            HashMap<String, String> httpParams = new HashMap<String, String>();
            // params need six entries: phone number, SMS code, new password, its repeat, invite
            // code and key. Only the sixth is passed through Base64Util.encodeStr before sending,
            // and any exception, including a short array, leaves the result null.
            httpParams.put("phonenumber", params[0]);
            httpParams.put("smscode", params[1]);
            httpParams.put("newPassword", params[2]);
            httpParams.put("repeatNewPassword", params[3]);
            httpParams.put("invitecode", params[4]);
            httpParams.put("key", Base64Util.encodeStr(params[5]));

            verifyResultString = HttpUtil.getHttp("/StoreServer/Store/RegisterStore", httpParams);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return verifyResultString;
    }

    @Override
    protected void onPostExecute(String res) {
        if (res == null) {
            sendMessage(0, null, 0, 0);
        } else {
            sendMessage(216, res, 0, 0);
        }
    }
}

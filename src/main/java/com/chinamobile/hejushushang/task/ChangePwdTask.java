/*
 * Changes the login password in the background and reports to the Handler. It sends code 43 with
 * the raw reply when one arrives, or code 0 when the reply is null.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdTask extends PublicAsyncTask {

    public ChangePwdTask(Context mContext, Handler mHandler) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    /**
     * Takes the old password then the new one; an exception during the request leaves response
     * null.
     */
    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {
            Map<String, String> tParams = new HashMap<>();
            tParams.put("oldPwd", params[0]);
            tParams.put("newPwd", params[1]);
            response = HttpUtil.getHttp("/StoreServer/StoreSet/ChangePassword", tParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The reply is not parsed, so a server-side rejection still arrives as code 43.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            sendMessage(43, result, 0, 0);
        }
    }

}

/*
 * Sets a new payment password with one request that carries only params[0] as strNewPass, then
 * reports the outcome to the Handler.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ResetPayPasswordTask extends PublicAsyncTask {

    public ResetPayPasswordTask(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String verifyResultString = null;
        try {
            HashMap<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("strNewPass", params[0]);

            verifyResultString = HttpUtil.getHttp("/PayServer/HeDouPay/ResetHeDouPayPassword", httpParams);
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
            try {
                JSONObject jo = new JSONObject(res);
                System.out.println("jo=" + jo.toString());
                // The reply must be JSON with a ResultCode. "1000" sends what 413 and any other
                // code sends what 414, both with the text in obj. A null reply or a parse failure,
                // such as a missing ResultCode, sends what 0 with a null obj.
                if ((jo.getString("ResultCode")).equals("1000")) {

                    sendMessage(413, res, 0, 0);
                } else {

                    sendMessage(414, res, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }
}

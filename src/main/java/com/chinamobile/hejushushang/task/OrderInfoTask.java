/*
 * Looks up one order on a background thread and forwards the raw reply to the Handler; execute
 * must be given the order number as params[0].
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class OrderInfoTask extends PublicAsyncTask {


    public OrderInfoTask(Context context, Handler mHandler) {
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {

        String verifyResultString = null;
        try {
            HashMap<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("orderNo", params[0]);

            verifyResultString = HttpUtil.getHttp("/OrderServer/Order/GainOrder", httpParams);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return verifyResultString;
    }

    @Override
    protected void onPostExecute(String res) {

        // The reply is not parsed here: null gives what 0 with no obj, and anything else gives
        // what 235 with the text, so the receiver must check the result code itself.
        if (res == null) {
            sendMessage(0, null, 0, 0);
        } else {

            sendMessage(235, res, 0, 0);
        }
    }
}

/*
 * Calls the auto-exchange endpoint with no parameters and sends 0 on a null result or 1013 with
 * the raw response.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class XiaoeAutoRechargeTask extends PublicAsyncTask{
    public XiaoeAutoRechargeTask(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {

        String result = null;
        try {

            HashMap<String, Object> hm = new HashMap<>();

            // A full URL is passed here rather than a path, and doInBackground ignores its params
            // entirely.
            result = HttpUtil.getHttp("http://api.example/MicroPayment/AutoExChange", hm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {

        // A non-null response is forwarded unparsed, so an error reported in the body still
        // arrives as 1013.
        if (result == null) {
            sendMessage(0,null,0,0);
            return;
        } else  {
            sendMessage(1013,result,0,0);
        }

    }
}

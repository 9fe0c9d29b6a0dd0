/*
 * Submits a phone recharge request and sorts the JSON reply by its ResultCode before notifying the
 * Handler. params carry, in order, the login phone, the phone to pay for, the amount and a
 * recharge id.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class RechargeTask extends PublicAsyncTask {
    String url = null;

    public RechargeTask(Context context, Handler mHandler) {
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String verifyResultString = null;
        try {
            HashMap<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("LoginPhone", params[0]);
            httpParams.put("PayPhone", params[1]);
            httpParams.put("PayAmount", params[2]);
            httpParams.put("RechargeId", params[3]);

            verifyResultString = HttpUtil.getHttp("", httpParams);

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
                // ResultCode "1" sends what 403 and "2" sends what 404. Any other code sends what
                // 0 but still carries the text in obj, which sets it apart from the null-obj 0
                // sent for a null or unparsable reply.
                if ((jo.getString("ResultCode")).equals("1")) {

                    sendMessage(403, res, 0, 0);
                } else if ((jo.getString("ResultCode")).equals("2")) {

                    sendMessage(404, res, 0, 0);
                } else {

                    sendMessage(0, res, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }
}

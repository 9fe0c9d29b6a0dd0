/*
 * Changes the payment password by sending the old and new values to the pay server, then turns the
 * JSON reply into a Handler code. It sends 406 when ResultCode is "1000", 407 for other ResultCode
 * values, and 0 when the reply is null or cannot be read.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePayPasswordTask extends PublicAsyncTask {


    public ChangePayPasswordTask(Context mContext, Handler mHandler) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {
            Map<String, String> tParams = new HashMap<String, String>();
            // params[0] must be the old password and params[1] the new one; they are sent under
            // strOldPass and strNewPass.
            tParams.put("strOldPass", params[0]);
            tParams.put("strNewPass", params[1]);
            response = HttpUtil.getHttp("/PayServer/HeDouPay/ChangeHeDouPayPassword", tParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            try {
                JSONObject jo = new JSONObject(result);
                // The whole parsed reply is written to standard output before the code is checked.
                System.out.println("jo=" + jo.toString());
                if (jo.getString("ResultCode").equals("1000")) {
                    sendMessage(406, result, 0, 0);
                } else {
                    sendMessage(407, result, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }

}

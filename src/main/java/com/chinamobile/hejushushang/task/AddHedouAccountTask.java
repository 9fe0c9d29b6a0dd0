/*
 * Sends a login password and a pay password to the TurnOnHeDouAccount path and reports the result
 * to the handler. The code is 401 when ResultCode is "1000", 400 for other codes, and 0 when the
 * reply is null or has no parseable ResultCode.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 开通和豆账户
 * 
 */
public class AddHedouAccountTask extends PublicAsyncTask {

    public AddHedouAccountTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        String retStr = null;
        try {
            HashMap<String, Object> args = new HashMap<String, Object>();
            // params[0] is sent as strLoginPass and params[1] as strPayPass; a shorter array ends
            // in the catch with a null result.
            args.put("strLoginPass", params[0]);
            args.put("strPayPass", params[1]);
            retStr = HttpUtil.getHttp("/PayServer/HeDouPay/TurnOnHeDouAccount", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retStr;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                System.out.println("jo=" + jsonObject.toString());
                String reusltCode = jsonObject.getString("ResultCode");
                // Note the order here: success is 401 and failure 400.
                if (reusltCode.equals("1000")) {
                    sendMessage(401, result, 0, 0);
                } else {
                    sendMessage(400, result, 0, 0);
                }

            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }
}

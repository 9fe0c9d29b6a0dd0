/*
 * Submits an order to the V3 commit endpoint on a worker thread and reports the parsed reply to
 * the Handler. It takes the same single orderdata argument and emits the same codes as
 * CommitOrderTask. It sends 208 for ResultCode "1000", 209 for any other ResultCode, and 0 for a
 * null reply or bad JSON.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Communicate with the Network to Post New Order Activity Data
 */
public class CommitOrderV3Task extends PublicAsyncTask {

    public CommitOrderV3Task(Context mContext, Handler mHandler) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;

    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {

            Map<String, String> tParams = new HashMap<>();
            // Only params[0] is sent; without it the caught index error leaves response null and
            // the task reports 0.
            tParams.put("orderdata", params[0]);
            response = HttpUtil.getHttp("/OrderServer/Order/CommitOrderV3", tParams);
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
                if (jo.getString("ResultCode").equals("1000")) {
                    sendMessage(208, result, 0, 0);
                } else {
                    sendMessage(209, result, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }

}

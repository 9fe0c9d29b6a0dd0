/*
 * Submits an order, supplied by the caller as one prebuilt string, and classifies the JSON reply
 * for the Handler. ResultCode "1000" gives 208, other ResultCode values give 209, and a null or
 * unreadable reply gives 0.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//提交订单

public class CommitOrderTask extends PublicAsyncTask {


    public CommitOrderTask(Context mContext, Handler mHandler) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;

    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {

            Map<String, String> tParams = new HashMap<>();
            // The whole order travels as a single orderdata value; its format is set by the caller
            // and not checked here.
            tParams.put("orderdata", params[0]);
            response = HttpUtil.getHttp("/OrderServer/Order/CommitOrder", tParams);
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
                // CommitOrderV3Task sends the same two codes, so a Handler receiving 208 or 209
                // cannot tell from the code alone which endpoint answered.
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

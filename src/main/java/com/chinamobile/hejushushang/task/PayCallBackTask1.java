/*
 * Sends the same nine-field payment report as PayCallBackTask and, given a Handler, tells the
 * caller whether the server accepted it. The reply is parsed as JSON, and only a ResultCode of
 * "1000" counts as success.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class PayCallBackTask1 extends PublicAsyncTask {

    public PayCallBackTask1(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String verifyResultString = null;
        try {
            HashMap<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("payOrdeNo", params[0]);
            httpParams.put("tn", params[1]);
            httpParams.put("trade_no", params[2]);
            httpParams.put("trade_status", params[3]);
            httpParams.put("payAmount", params[4]);
            httpParams.put("payment", params[5]);
            httpParams.put("paymentDate", params[6]);
            httpParams.put("payBackRemark", params[7]);
            httpParams.put("appBackremark", params[8]);
            verifyResultString = HttpUtil.getHttp("/PayServer/Pay/PayCallBack", httpParams);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return verifyResultString;
    }

    @Override
    protected void onPostExecute(String res) {

        if (res == null) {
            // A null reply goes to the empty base onPostExecute, so in this case no message is
            // sent at all, unlike a rejected or unparsable reply.
            super.onPostExecute(res);
        } else {
            try {
                JSONObject joBackPay = new JSONObject(res);

                // getString throws if ResultCode is missing, which lands in the catch below. For
                // example {"ResultCode":"1000"} sends what 1009 with the raw text, while "1001"
                // sends what 0 with a null obj.
                if (joBackPay.getString("ResultCode").equals("1000")) {
                    System.out.println("第一步...");
                    sendMessage(1009, res, 0, 0);
                } else {
                    sendMessage(0, null, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }
}

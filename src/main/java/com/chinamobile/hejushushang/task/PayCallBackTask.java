/*
 * Reports a payment result to the server from nine positional strings and only prints the reply.
 * It defines no constructor, so mHandler and mContext are never set, and its onPostExecute never
 * calls sendMessage, so nothing reaches a Handler.
 */
package com.chinamobile.hejushushang.task;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class PayCallBackTask extends PublicAsyncTask {

    @Override
    protected String doInBackground(String... params) {
        String verifyResultString = null;
        try {
            HashMap<String, String> httpParams = new HashMap<String, String>();
            // params must hold nine entries in this order, ending with appBackremark; a shorter
            // array is caught and the result is null.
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
        super.onPostExecute(res);

        System.out.println("PayCallBackTask=" + res);
    }
}

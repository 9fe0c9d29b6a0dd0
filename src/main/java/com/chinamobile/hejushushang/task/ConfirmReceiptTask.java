/*
 * Confirms receipt of a sub-order in the background and forwards the raw reply to the Handler as
 * code 279, or as code 0 when there is none.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 确认收货
 */
public class ConfirmReceiptTask extends PublicAsyncTask {
    public ConfirmReceiptTask(Context mContext, Handler mHandler) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {
            Map<String, String> tParams = new HashMap<>();
            // Keyed by the sub-order number in params[0]; any further arguments are ignored.
            tParams.put("suborderno", params[0]);
            response = HttpUtil.getHttp("/OrderServer/OrderFlow/ConfirmReceipt", tParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // Both null and an empty string count as failure; the body is not parsed, so any
            // non-empty reply becomes 279.
            if (result != null && result.length() > 0) {
                sendMessage(279, result, 0, 0);
            } else {
                sendMessage(0, null, 0, 0);
            }

        } catch (Exception e) {
            sendMessage(0, null, 0, 0);
        }
    }

}

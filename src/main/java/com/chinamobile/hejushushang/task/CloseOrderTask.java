/*
 * Closes an order by order number off the UI thread and passes the raw reply to the Handler as
 * code 226, or as code 0 when the reply is null.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 关闭订单
 */
public class CloseOrderTask extends PublicAsyncTask {

    public CloseOrderTask(Context mContext, Handler mHandler) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {
            Map<String, String> tParams = new HashMap<String, String>();
            // params[0] is the order number; with no argument the index error is caught and
            // response stays null.
            tParams.put("orderno", params[0]);
            response = HttpUtil.getHttp("/OrderServer/Order/CloseOrder", tParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            if (result == null) {
                sendMessage(0, null, 0, 0);
            } else {
                // Prints a fixed marker to standard output for any non-null reply, since the body
                // is not checked.
                System.out.println("onPostExecute=CloseOrder_SUCCESS");
                sendMessage(226, result, 0, 0);
            }
        } catch (Exception e) {
            sendMessage(0, null, 0, 0);
        }
    }
}

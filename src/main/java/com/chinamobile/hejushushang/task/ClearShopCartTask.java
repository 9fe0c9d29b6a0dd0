/*
 * Empties the whole shopping cart through a background request that takes no arguments, then
 * reports on the reply. Code 202 means ResultCode "1000", 203 means any other ResultCode, and 0
 * means a null reply or JSON that fails to parse.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 清空购物车

public class ClearShopCartTask extends PublicAsyncTask {

    public ClearShopCartTask(Context mContext, Handler mHandler) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {

            // The map stays empty but is still passed, so the request uses the same getHttp call
            // shape as the other tasks.
            Map<String, String> tParams = new HashMap<String, String>();
            response = HttpUtil.getHttp("/ProductServer/ShopCart/ClearShopCart", tParams);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            try {
                // Parse errors and a missing ResultCode both reach the catch and report 0 with no
                // payload.
                JSONObject jo = new JSONObject(result);
                if (jo.getString("ResultCode").equals("1000")) {
                    sendMessage(202, result, 0, 0);
                } else {
                    sendMessage(203, result, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }

}

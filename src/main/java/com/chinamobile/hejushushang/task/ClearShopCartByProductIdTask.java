/*
 * Removes one product, by id, from the shopping cart through a background request and turns the
 * JSON reply into a Handler code. ResultCode "1000" yields 200, any other ResultCode yields 201,
 * and a null reply or unreadable JSON yields 0.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

// 从购物车中删除某一个商品

public class ClearShopCartByProductIdTask extends PublicAsyncTask {

    public ClearShopCartByProductIdTask(Context mContext, Handler mHandler) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {

            Map<String, String> tParams = new HashMap<String, String>();
            // Only params[0] is read; extra arguments are ignored.
            tParams.put("productid", params[0]);
            response = HttpUtil.getHttp("/ProductServer/ShopCart/ClearShopCartByProductId", tParams);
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
                JSONObject jo = new JSONObject(result);
                // getString throws when ResultCode is missing, and the catch turns that into code
                // 0. A present value is compared exactly, so "1000 " with a trailing space gives
                // 201.
                if (jo.getString("ResultCode").equals("1000")) {
                    sendMessage(200, result, 0, 0);
                } else {
                    sendMessage(201, result, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }

}

/*
 * Sends product ids to the Product/AddProducts path. onPostExecute reports 124 when ResultCode is
 * "1000", 125 for other codes, and 0 when the reply is null or lacks a parseable ResultCode.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 批量将商品放入进货列表
 * 
 */
public class AddProductsTask extends PublicAsyncTask {

    public AddProductsTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        String retStr = null;
        try {
            HashMap<String, Object> args = new HashMap<String, Object>();
            // All product ids travel in the single params[0] string, in whatever format the caller
            // builds.
            args.put("productIds", params[0]);
            retStr = HttpUtil.getHttp("/ProductServer/Product/AddProducts", args);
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
                String reusltCode = jsonObject.getString("ResultCode");
                if (reusltCode.equals("1000")) {
                    sendMessage(124, result, 0, 0);
                } else {
                    sendMessage(125, result, 0, 0);
                }

            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }

}

/*
 * Sends a product id to the ProductHandle/Zan path and maps the reply to handler codes. Success
 * needs both ResultCode "1000" and Data.status "1" and gives 213. Any other code or status gives
 * 214, and a null or unparseable reply gives 0.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 点赞异步任务
 * 
 */
public class AddPraiseTask extends PublicAsyncTask {

    public AddPraiseTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        String retStr = null;
        try {
            HashMap<String, Object> args = new HashMap<String, Object>();
            args.put("id", params[0]);
            retStr = HttpUtil.getHttp("/ProductServer/ProductHandle/Zan", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retStr;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String reusltCode = jsonObject.getString("ResultCode");
                if (reusltCode.equals("1000")) {
                    // A ResultCode of "1000" without a Data object or status field throws here, so
                    // it ends in code 0 rather than 214.
                    JSONObject msgObject = jsonObject.getJSONObject("Data");
                    String status = msgObject.getString("status");
                    if (status.equals("1")) {
                        sendMessage(213, result, 0, 0);
                    } else {
                        sendMessage(214, result, 0, 0);
                    }
                } else {
                    sendMessage(214, result, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }

}

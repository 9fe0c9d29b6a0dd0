/*
 * Changes the quantity of a product in the shopping cart and reports success or failure to the
 * Handler. params hold the product id, the new quantity and the skuid, all as strings.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class SetProductNumTask extends PublicAsyncTask {


    public SetProductNumTask(Context context, Handler mHandler) {
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String verifyResultString = null;
        try {

            // 调用请求的webservice方法
            HashMap<String, String> httpParams = new HashMap<String, String>();
            // A missing entry throws ArrayIndexOutOfBoundsException, which is caught below, so the
            // task reports what 0.
            httpParams.put("productId", params[0]);
            httpParams.put("num", params[1]);
            httpParams.put("skuid", params[2]);

            verifyResultString = HttpUtil.getHttp("/ProductServer/ShopCart/SetPrpductNum", httpParams);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return verifyResultString;

    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        if (res == null) {
            sendMessage(0, null, 0, 0);
        } else {
            try {
                JSONObject jo = new JSONObject(res);

                // ResultCode "1000" sends what 204 and any other value sends what 205, both with
                // the text. A null reply or a JSON error, such as a body without ResultCode, sends
                // what 0 with a null obj.
                if ((jo.getString("ResultCode")).equals("1000")) {


                    sendMessage(204, res, 0, 0);
                } else {


                    sendMessage(205, res, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }

        }
    }
}

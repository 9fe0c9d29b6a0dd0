/*
 * Sends one consignee id as consignee_id to the default-book endpoint, then reports the server's
 * verdict to the Handler.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingDefaultBookTask extends PublicAsyncTask {

    public SettingDefaultBookTask(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String verifyResultString = null;
        try {

            HashMap<String, String> httpParams = new HashMap<String, String>();
            // params[0] must be present; an empty array throws and is caught, which gives a null
            // result and what 0.
            httpParams.put("consignee_id", params[0]);

            verifyResultString = HttpUtil.getHttp("/StoreServer/Store/SettingDefaultBook", httpParams);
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


                // Only ResultCode "1000" sends what 196. Any other code sends 197 with the reply
                // text, and a null reply or a parse failure sends 0 with a null obj.
                if ((jo.getString("ResultCode")).equals("1000")) {

                    sendMessage(196, res, 0, 0);
                } else {

                    sendMessage(197, res, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }
}

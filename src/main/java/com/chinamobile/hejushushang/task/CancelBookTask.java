/*
 * Cancels a pre-order identified by a consignee id and reports to a Handler in three ways. The
 * reply is parsed as JSON. ResultCode "1000" sends 190, any other ResultCode sends 191, and a null
 * reply, non-JSON text or missing ResultCode sends 0 with no payload.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 取消预购
 */
public class CancelBookTask extends PublicAsyncTask {

    public CancelBookTask(Context mContext, Handler mHandler) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;

    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {

            Map<String, String> tParams = new HashMap<String, String>();
            // params[0] is the consignee id; with no arguments the index error is caught and the
            // task reports code 0.
            tParams.put("consignee_id", params[0]);
            response = HttpUtil.getHttp("/StoreServer/Store/CancelBook", tParams);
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
                // Example: {"ResultCode":"1000"} gives 190 and {"ResultCode":"2001"} gives 191,
                // both with the full reply attached; getString throws when the key is absent,
                // which lands in the catch.
                if (jo.getString("ResultCode").equals("1000")) {
                    sendMessage(190, result, 0, 0);
                } else {
                    sendMessage(191, result, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }

}

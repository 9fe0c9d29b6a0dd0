/*
 * Binds a card by id and password on a worker thread and hands the server reply to the Handler
 * through sendMessage. A non-empty reply yields code 224; a null or empty reply yields code 0.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class BindCardAsyncTask extends PublicAsyncTask {

    public BindCardAsyncTask(Context mContext, Handler mHandler) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    /**
     * Expects two arguments, card id then password; an exception while building the map or making
     * the request leaves response null.
     */
    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {
            Map<String, String> tParams = new HashMap<String, String>();
            tParams.put("cardid", params[0]);
            tParams.put("cardpass", params[1]);
            response = HttpUtil.getHttp("/ShoppingCardServer/ShoppingCard/BindCard", tParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The length check makes "" fail just like null, unlike tasks that test only for null.
     */
    @Override
    protected void onPostExecute(String result) {
        try {
            if (result != null && result.length() > 0) {
                sendMessage(224, result, 0, 0);
            } else {
                sendMessage(0, null, 0, 0);
            }

        } catch (Exception e) {
            sendMessage(0, null, 0, 0);
        }
    }

}

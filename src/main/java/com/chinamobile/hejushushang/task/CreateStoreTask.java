/*
 * Creates a store from a name and a short signature sent in the background. It reports code 19
 * with the raw reply, or code 0 when the reply is null. The constructor also takes a logo byte
 * array and keeps it in a field.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class CreateStoreTask extends PublicAsyncTask {
    private byte[] mStoreLogo;

    public CreateStoreTask(Context mContext, Handler mHandler, byte[] mStoreLogo) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mStoreLogo = mStoreLogo;
    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {

            Map<String, String> tParams = new HashMap<String, String>();
            // Expects the store name, then the signature; with fewer than two arguments the index
            // error is caught and the task reports 0.
            tParams.put("storeName", params[0]);
            tParams.put("microSign", params[1]);
            response = HttpUtil.getHttp("/createStore", tParams);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            sendMessage(19, result, 0, 0);
        }
    }

}

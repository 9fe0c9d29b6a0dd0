/*
 * Fetches the store's profit data with a parameterless request and hands the raw reply to the
 * Handler through PublicAsyncTask.sendMessage.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class MyProfitAsyncTask extends PublicAsyncTask {

    public MyProfitAsyncTask(Context context, Handler mHandler) {
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String verifyResultString = null;
        try {


            // The map stays empty, and any params given to execute are ignored.
            HashMap<String, String> httpParams = new HashMap<String, String>();
            verifyResultString = HttpUtil.getHttp("/StoreServer/Store/MyProfit", httpParams);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return verifyResultString;
    }

    @Override
    protected void onPostExecute(String res) {

        // Null, from an exception or no reply, sends what 0; any other text is sent unparsed as
        // what 28.
        if (res == null) {
            sendMessage(0, null, 0, 0);
        } else {

            sendMessage(28, res, 0, 0);
        }
    }
}

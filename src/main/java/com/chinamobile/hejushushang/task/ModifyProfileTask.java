/*
 * Sends profile changes to the server off the main thread and reports the reply to a Handler.
 * doInBackground maps five positional strings to request fields and makes one call. onPostExecute,
 * which AsyncTask runs on the main thread, builds the Message by hand with its own private fields
 * instead of using PublicAsyncTask.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class ModifyProfileTask extends AsyncTask<String, Integer, String> {

    private Handler mHandler;
    private Context mContext;

    public ModifyProfileTask(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {

        String jsonStr = null;
        try {
            HashMap<String, String> parms = new HashMap<String, String>();
            // params must hold at least five entries in this order; a shorter array throws inside
            // the try, and the empty catch turns that into a null result.
            parms.put("passport", params[0]);
            parms.put("gender", params[1]);
            parms.put("birthday", params[2]);
            parms.put("incomeRange", params[3]);
            parms.put("nickname", params[4]);

            jsonStr = HttpUtil.getHttp("/StoreServer/StoreMasterInfo/ModifyProfile", parms);

        } catch (Exception e) {

        }
        return jsonStr;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);


        Message msg = mHandler.obtainMessage();
        // A null reply, from a failed call or a caught exception, becomes what 0. Any text, even
        // an error body, becomes what 96 with the text in obj.
        if (res == null) {

            msg.what = 0;
        } else {

            msg.what = 96;
        }
        msg.obj = res;
        msg.arg1 = 0;
        msg.arg2 = 0;
        mHandler.sendMessageDelayed(msg, 0);
    }

}

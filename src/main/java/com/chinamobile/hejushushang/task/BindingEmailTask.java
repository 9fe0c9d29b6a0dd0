/*
 * Submits a new email address in the background, then builds and posts a Message on its own
 * Handler rather than going through sendMessage. The message carries code 99 and the reply on
 * success, or code 0 and null.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class BindingEmailTask extends PublicAsyncTask {
    /**
     * These private fields hide any same-named inherited fields, so onPostExecute posts through
     * the Handler given to this constructor.
     */
    private Context mContext = null;
    private Handler mHandler = null;


    public BindingEmailTask(Context mContext, Handler mHandler) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        // Exceptions here are swallowed without logging; tResponse stays null and becomes code 0.
        String tResponse = null;
        try {
            Map<String, String> tParams = new HashMap<String, String>();
            tParams.put("email", params[0]);
            tResponse = HttpUtil.getHttp("/StoreServer/StoreSet/ChangeEmail", tParams);
        } catch (Exception e) {
        }
        return tResponse;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        Message msg = mHandler.obtainMessage();
        if (result == null) {
            msg.what = 0;
        } else {
            msg.what = 99;
        }
        msg.obj = result;
        msg.arg1 = 0;
        msg.arg2 = 0;
        // A zero delay queues the message at once; obtainMessage already targets this Handler.
        mHandler.sendMessageDelayed(msg, 0);
    }
}

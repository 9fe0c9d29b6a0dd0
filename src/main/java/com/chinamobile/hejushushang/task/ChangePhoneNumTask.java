/*
 * Changes the account phone number using a verification code. It extends raw AsyncTask, so the
 * Object-typed callbacks delegate to String overloads that do the work. The reply goes to the
 * Handler as code 97, or as code 98 when it is null.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class ChangePhoneNumTask extends AsyncTask {
    private Context mContext = null;
    private Handler mHandler = null;

    public ChangePhoneNumTask(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    /**
     * Casts the arguments to String[], which succeeds only if the array handed to execute is
     * itself a String[].
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return doInBackground((String[]) params);
    }

    /**
     * Expects the new number first and the verification code second; any exception leaves
     * tResponse null.
     */
    protected String doInBackground(String... params) {
        String tResponse = null;
        try {
            Map<String, String> maps = new HashMap<String, String>();
            maps.put("newPhoneNumber", params[0]);
            maps.put("verifyCode", params[1]);
            tResponse = HttpUtil.getHttp("/StoreServer/StoreMasterInfo/ChangePhoneNumber", maps);
        } catch (Exception e) {
        }
        return tResponse;
    }

    @Override
    protected void onPostExecute(Object result) {
        onPostExecute((String) result);
    }

    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        Message msg = mHandler.obtainMessage();
        if (result == null) {
            // The null case is reported as 98, not the 0 used by the other tasks.
            msg.what = 98;
        } else {
            msg.what = 97;
        }
        msg.obj = result;
        msg.arg1 = 0;
        msg.arg2 = 0;
        mHandler.sendMessageDelayed(msg, 0);
    }
}

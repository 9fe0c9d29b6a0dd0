/*
 * Base for the request tasks: subclasses set the public mHandler and mContext in their
 * constructors, make the network call in doInBackground and report through sendMessage.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

public class PublicAsyncTask extends AsyncTask<String, Integer, String> {

    public Handler mHandler;
    public Context mContext;

    @Override
    protected String doInBackground(String... params) {
        return null;
    }

    @Override
    protected void onPostExecute(String res) {
    }

    // arg2 doubles as the delivery delay in milliseconds
    public void sendMessage(int what, Object obj, int arg1, int arg2) {

        // Packs what, arg1, arg2 and obj into a pooled Message from mHandler, which must already
        // be set when this runs.
        Message msg = mHandler.obtainMessage(what, arg1, arg2, obj);
        mHandler.sendMessageDelayed(msg, arg2);


    }
}

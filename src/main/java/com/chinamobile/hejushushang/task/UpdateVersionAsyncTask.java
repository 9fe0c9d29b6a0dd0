/*
 * Asks the version endpoint about an update by sending the version code given to the constructor,
 * plus fixed type and flag values, off the main thread. onPostExecute turns a null response into
 * sendMessage with 0 and forwards any other response unparsed with 64.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class UpdateVersionAsyncTask extends PublicAsyncTask{

    /**
     * Version code captured at construction; doInBackground ignores its params and sends only this
     * value.
     */
    int vercode = 0;

    public UpdateVersionAsyncTask(Context context, Handler handler,int vercode) {
        this.vercode =vercode;
        this.mHandler = handler;
        this.mContext = context;
    }

    @Override
    protected String doInBackground(String... params) {
        String result=null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("type", 2);  //版本类型
            hm.put("version", vercode);  //当前版本
            hm.put("sysflage", 1);
            result = HttpUtil.getHttp("/SoapApiServer/Version/CheckVersionForIos", hm);
        } catch (Exception e) {

        }
        // Any exception in the request is swallowed without logging, so a failed request shows up
        // only as a null result.
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (result == null) {
            sendMessage(0,null,0,0);
            return;
        } else  {
            try {
                sendMessage(64,result,0,0);
                return;
            } catch (Exception e) {
                sendMessage(0,null,0,0);
            }
        }

    }
}

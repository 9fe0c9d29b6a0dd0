/*
 * Sends a device-info string through HttpUtil.getHttpObject, which also receives mContext, and
 * reports the result to the Handler. The constructor takes the Handler before the Context, the
 * reverse of most sibling tasks.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class SendDeviceInfoTask extends PublicAsyncTask {
    String mdeinfo = null;
    private static final String DEVICEINFO = "device_info";

    public SendDeviceInfoTask(Handler mHandler, Context mContext) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String jsonStr = null;
        try {
            HashMap<String, String> maps = new HashMap<String, String>();

            maps.put(DEVICEINFO, params[0]);

            jsonStr = HttpUtil.getHttpObject("sendDeviceInfo", maps, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonStr;

    }

    @Override
    protected void onPostExecute(String res) {

        super.onPostExecute(res);
        // Here a null result sends what 96, and a reply sends what 95 with the text; the code 0 is
        // not used.
        if (res == null) {
            sendMessage(96, null, 0, 0);
        } else {
            sendMessage(95, res, 0, 0);
        }
    }

}

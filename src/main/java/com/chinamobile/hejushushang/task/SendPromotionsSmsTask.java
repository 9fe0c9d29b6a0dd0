/*
 * Calls the sendPromotionsSms method of HttpUtil.getHttpObject with the mobile number in params[0]
 * and mContext. Like SendDeviceInfoTask, its constructor takes the Handler before the Context.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class SendPromotionsSmsTask extends PublicAsyncTask {
    public SendPromotionsSmsTask(Handler mHandler, Context mContext) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String jsonStr = null;
        try {
            HashMap<String, String> maps = new HashMap<String, String>();

            maps.put("mobilePhone", params[0]);

            jsonStr = HttpUtil.getHttpObject("sendPromotionsSms", maps, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonStr;

    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        // A reply of any content sends what 84 with the text; null, from an exception or no reply,
        // sends what 85.
        if (res != null) {
            sendMessage(84, res, 0, 0);
        } else {
            sendMessage(85, null, 0, 0);
        }

    }

}

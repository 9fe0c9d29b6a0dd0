/*
 * Requests one page of comments for a product and tells the Handler whether the server reported
 * success. params give the product id, page index and page size as strings, sent without any check
 * on range or format.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ReturnCommentsPageListByProductIdTask extends PublicAsyncTask {

    public ReturnCommentsPageListByProductIdTask(Context context, Handler mHandler) {
        this.mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String verifyResultString = null;
        try {
            HashMap<String, String> httpParams = new HashMap<String, String>();
            httpParams.put("productid", params[0]);
            httpParams.put("pageindex", params[1]);
            httpParams.put("pagesize", params[2]);

            verifyResultString = HttpUtil.getHttp("/ProductServer/Comments/ReturnCommentsPageListByProductId", httpParams);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return verifyResultString;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        if (res == null) {
            sendMessage(0, null, 0, 0);
        } else {
            try {
                JSONObject jo = new JSONObject(res);

                // ResultCode "1000" sends what 1001 and any other code sends what 1002, both
                // carrying the text. A null reply, non-JSON text or a reply without ResultCode
                // sends what 0 with a null obj, so the receiver can tell a server rejection from a
                // failed call.
                if ((jo.getString("ResultCode")).equals("1000")) {
                    sendMessage(1001, res, 0, 0);

                } else {
                    sendMessage(1002, res, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }

        }
    }
}

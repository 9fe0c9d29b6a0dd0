/*
 * Queries a balance for the phone number in params[0] at the URL held in
 * Contents.url_BalanceQuery. It sends 0 on a null result or 1010 with the unparsed response.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class XiaoeBalanceQueryTask extends PublicAsyncTask{

    public XiaoeBalanceQueryTask(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {

        String result = null;
        try {

            HashMap<String, Object> hm = new HashMap<>();
            // params must hold at least one entry; otherwise the index error is caught and result
            // stays null.
            hm.put("telphone", params[0]);
            result = HttpUtil.getHttp(Contents.url_BalanceQuery, hm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {

        // Only null counts as failure; the body is not checked, so a server-side error still
        // arrives as 1010.
        if (result == null) {
            sendMessage(0,null,0,0);
            return;
        } else  {
            sendMessage(1010,result,0,0);
        }

    }
}

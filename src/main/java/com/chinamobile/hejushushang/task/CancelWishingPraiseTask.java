/*
 * Withdraws a like on a wishing-wall entry for a given user, off the UI thread, then classifies
 * the server reply. ResultCode "1000" maps to 210, any other ResultCode to 211, and a null reply
 * or unparseable JSON to 0.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 取消心愿点赞
 */
public class CancelWishingPraiseTask extends PublicAsyncTask {

    public CancelWishingPraiseTask(Context mContext, Handler mHandler) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;

    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {

            // Expects the wall entry id first and the current user id second; swapping them sends
            // each value under the other key.
            Map<String, String> tParams = new HashMap<>();
            tParams.put("wallId", params[0]);
            tParams.put("currentUserId", params[1]);
            response = HttpUtil.getHttp("/WishingWallServer/Wish/CancelWishingPraise", tParams);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            try {
                // Parsing runs in onPostExecute on the UI thread. A malformed body or a missing
                // ResultCode raises JSONException, which is caught and reported as 0 with a null
                // payload, so the bad text is never passed on.
                JSONObject jo = new JSONObject(result);
                if (jo.getString("ResultCode").equals("1000")) {
                    sendMessage(210, result, 0, 0);
                } else {
                    sendMessage(211, result, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }

}

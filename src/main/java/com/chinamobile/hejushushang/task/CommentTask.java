/*
 * Fetches one page of comments for a wishing-wall entry and reports the JSON reply to the Handler.
 * A ResultCode of "1000" sends 160, another ResultCode sends 161, and a null reply or unparseable
 * body sends 0.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 心愿列表点击获取评论列表
 */
public class CommentTask extends PublicAsyncTask {

    public CommentTask(Context mContext, Handler mHandler) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;

    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {

            Map<String, String> tParams = new HashMap<String, String>();
            // The page bounds go to the server exactly as the caller gives them, for example "0"
            // and "10"; no numeric check is done here.
            tParams.put("wallId", params[0]);
            tParams.put("startIndex", params[1]);
            tParams.put("endIndex", params[2]);
            response = HttpUtil.getHttp("/WishingWallServer/Wish/GetCommentListByPage", tParams);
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
                JSONObject jo = new JSONObject(result);
                // Both 160 and 161 carry the full reply; only the 0 path drops it.
                if (jo.getString("ResultCode").equals("1000")) {

                    sendMessage(160, result, 0, 0);
                } else {
                    sendMessage(161, result, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }

}

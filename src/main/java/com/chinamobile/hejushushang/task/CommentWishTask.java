/*
 * Posts a comment on a wishing-wall entry and turns the server reply into a Handler code. Four
 * positional strings form the request. The JSON reply gives 151 when ResultCode is "1000", 152 for
 * other codes, and 0 when the reply is null or cannot be parsed.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论提交
 */
public class CommentWishTask extends PublicAsyncTask {

    public CommentWishTask(Context mContext, Handler mHandler) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;

    }

    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {
            Map<String, String> tParams = new HashMap<>();
            // Order matters: entry id, comment text, reply type, target user. A missing fourth
            // argument throws inside the try, so no request is sent and code 0 follows.
            tParams.put("wallId", params[0]);
            tParams.put("content", params[1]);
            tParams.put("replyType", params[2]);
            tParams.put("toUser", params[3]);
            response = HttpUtil.getHttp("/WishingWallServer/Wish/CommentWishing", tParams);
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
                // A missing ResultCode key throws JSONException and is reported as 0, not 152.
                if (jo.getString("ResultCode").equals("1000")) {

                    sendMessage(151, result, 0, 0);
                } else {
                    sendMessage(152, result, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }
        }
    }

}

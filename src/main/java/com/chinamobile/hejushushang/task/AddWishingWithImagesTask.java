/*
 * Sends a wish title, content and a JSON string of images to the AddWishingWithImages path, then
 * forwards whatever came back to the Handler without parsing it.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 添加心愿图文版
 * 
 */
public class AddWishingWithImagesTask extends AsyncTask<String, Void, String> {
    Context context = null;
    Handler handler = null;

    public AddWishingWithImagesTask(Context context, Handler handler) {
        super();
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            HashMap<String, Object> args = new HashMap<String, Object>();
            // Keys here are Title and Content with capitals, unlike AddWishTask's lower-case keys;
            // params[2] is passed through unchanged as imagesJson.
            args.put("Title", params[0]);
            args.put("Content", params[1]);
            args.put("imagesJson", params[2]);
            result = HttpUtil.getHttp("/WishingWallServer/Wish/AddWishingWithImages", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

	@Override
	protected void onPostExecute(String s)
	{
		super.onPostExecute(s);
		Message msg = handler.obtainMessage();
		// The code is always 212, even for a null reply, so the receiver must check obj for null
		// to detect failure.
		msg.what = 212;
		msg.obj = s;
		msg.arg1 = 0;
		msg.arg2 = 0;
		// 传递消息
		handler.sendMessageDelayed(msg, 0);
	}
}

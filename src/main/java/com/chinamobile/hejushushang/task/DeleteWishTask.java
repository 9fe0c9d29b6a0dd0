/*
 * Deletes a wish on the worker thread, then maps the reply's ResultCode to one handler message on
 * the UI thread.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 删除心愿: params[0] is the wall id. ResultCode "1000" gives 149, any other 150, no readable
 * reply 0.
 */
public class DeleteWishTask extends PublicAsyncTask {

	public DeleteWishTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("wallId", params[0]);
			// A missing params[0] throws inside the try and leaves result null.
			result = HttpUtil.getHttp("/WishingWallServer/Wish/DeleteWishing", args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// Unlike the group task, both success and failure carry the raw reply as obj; only the
			// 0 case sends null.
			sendMessage(new JSONObject(result).getString("ResultCode").equals("1000") ? 149 : 150, result, 0, 0);
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}

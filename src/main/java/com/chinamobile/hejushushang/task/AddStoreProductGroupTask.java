/*
 * Creates a product group through HttpUtil.getHttpObject. It reports 128 with the raw reply for
 * any non-null response and 129 when nothing came back; the reply's ResultCode is never checked.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 创建分组异步任务
 */
public class AddStoreProductGroupTask extends PublicAsyncTask {

	public AddStoreProductGroupTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	/**
	 * Uses getHttpObject with mContext, unlike the getHttp calls elsewhere. params are title,
	 * productId and description (may be null).
	 */
	@Override
	protected String doInBackground(String... params) {
		String retStr = null;
		try {
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("title", params[0]);
			args.put("productId", params[1]);
			// description is sent only when params[2] is non-null, but the array still needs three
			// entries, or the indexing throws and the task returns null.
			if (params[2] != null) {
				args.put("description", params[2]);
			}
			retStr = HttpUtil.getHttpObject("AddStoreProductGroup", args,mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(129, null, 0, 0);
		} else {
			sendMessage(128, result, 0, 0);
		}
	}

}

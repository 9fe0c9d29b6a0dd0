/*
 * Sends a group edit through HttpUtil.getHttpObject on the worker thread and reports only whether
 * any reply came back.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 编辑店铺商品分组: params are groupId, title, productId and description (may be null).
 */
public class EditStoreProductGroupTask extends PublicAsyncTask {

	public EditStoreProductGroupTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String retStr = null;
		try {
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("groupId", params[0]);
			args.put("title", params[1]);
			args.put("productId", params[2]);
			// description is left out when it is null, while the other three values are put even
			// if null; at least four params are needed, or the request is skipped and 131 is sent.
			if (params[3] != null) {
				args.put("description", params[3]);
			}
			retStr = HttpUtil.getHttpObject("EditStoreProductGroup", args, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}

	@Override
	protected void onPostExecute(String result) {
		// Only presence is checked: any non-null body, even one reporting failure, gives 130, and
		// null gives 131.
		sendMessage(result == null ? 131 : 130, result, 0, 0);
	}
}

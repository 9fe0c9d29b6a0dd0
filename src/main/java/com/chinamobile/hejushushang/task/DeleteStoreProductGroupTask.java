/*
 * Sends the group deletion through HttpUtil.getHttpObject on the worker thread, then turns the
 * reply into one handler message on the UI thread.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 删除店铺商品分组: params[0] is the group id. 132 when the reply's "result" is true, 133 when
 * it is not, 0 without a readable reply.
 */
public class DeleteStoreProductGroupTask extends PublicAsyncTask {

	public DeleteStoreProductGroupTask(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String retStr = null;
		try {
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("groupId", params[0]);
			// Any exception, including a missing params[0], leaves retStr null.
			retStr = HttpUtil.getHttpObject("DeleteStoreProductGroup", args, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStr;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// A null result or a body without a boolean result throws, so both give 0. For
			// example, {"result":false} gives 133, and the message never carries the body.
			sendMessage(new JSONObject(result).getBoolean("result") ? 132 : 133, null, 0, 0);
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}

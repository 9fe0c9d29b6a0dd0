/*
 * Posts a product comment, built from six positional string parameters, to the comments endpoint
 * on a background thread. It then reports through the handler stored by the constructor: a null
 * response leads to sendMessage with 0, and any other response is forwarded unparsed with 160.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class SubmitCommentsTask extends PublicAsyncTask {

	public SubmitCommentsTask(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {

			HashMap<String, Object> hm = new HashMap<String, Object>();
			// params must hold at least six entries in this order: product id, content, the three
			// scores, and the file list. Fewer entries throw inside the try, which leaves result
			// null.
			hm.put("productid", params[0]);
			hm.put("content", params[1]);
			hm.put("expressscore", params[2]);
			hm.put("qualityscore", params[3]);
			hm.put("servicescore", params[4]);
			hm.put("filelist", params[5]);

			result = HttpUtil.getHttp("/ProductServer/Comments/AddNewComments", hm);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			sendMessage(0, null, 0, 0);
			return;
		} else {
			try {
				sendMessage(160, result, 0, 0);
				return;
			} catch (Exception e) {
				sendMessage(0, null, 0, 0);
			}
		}

	}
}

/*
 * Fetches one range of wishing-wall entries for the given users from
 * /WishingWallServer/Wish/GetWishingWallInfoByPage. It reports 143 with the response text, or 144
 * with no payload.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取许愿墙列表
 */
public class GetWishingWallInfoTask extends PublicAsyncTask {

	public GetWishingWallInfoTask(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		try {
			HashMap paramMap = new HashMap();
			// Three execute arguments are required, in this order: user ids, start index, end
			// index. They are sent unchanged, and fewer than three throws, which is caught and
			// reported as 144.
			paramMap.put("userIDs", params[0]);
			paramMap.put("startIndex", params[1]);
			paramMap.put("endIndex", params[2]);
            String url = "/WishingWallServer/Wish/GetWishingWallInfoByPage";
			response = HttpUtil.getHttp(url, paramMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	};

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			// 接受服务端返回的数据
			sendMessage(143, result, 0, 0);
		} else {
			sendMessage(144, null, 0, 0);
		}

	}
}

/*
 * Sends an edit of one information item, named by its int id, together with a new title,
 * description and image array. run builds the parameter map from the fields set in the
 * constructor, calls "editInformation", and posts the response as message 23. Any exception
 * instead produces message 0 with a null payload.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 *商家编辑资讯消息
 *
 */
public class editInformationThread extends PublicThread{
	
	private int informationid;
	private String title;
	private String description;
	private String[] images;

	public editInformationThread(Handler mHandler, int informationid , 
			String title,String description,String[] images,Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.informationid = informationid;
		this.title = title;
		this.description =description;
		this.images = images;
	}

	@Override
	public void run() {
		super.run();
		try {
				HashMap<String,Object> parames = new HashMap<String, Object>();
				parames.put("informationid", informationid);
				parames.put("title", title);
				parames.put("description", description);
				// The images array goes into the map as one value under a single key; how an array
				// is encoded on the wire is left to HttpUtil.
				parames.put("images", images);
				Object object = HttpUtil.getHttpObject("editInformation", parames, mContext);
				sendMessage(23, object, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			// Failure here uses what 0 and a null payload, not a request-specific code like the
			// statistics threads.
			sendMessage(0, null, 0, 0);
		}
	}
}

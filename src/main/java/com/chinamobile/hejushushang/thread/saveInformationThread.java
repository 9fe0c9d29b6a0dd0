/*
 * Publishes a new information item with a title, an effective time, a description and an image
 * array through "saveInformation". It posts the response as message 29, or message 0 with null on
 * any exception.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.Date;
import java.util.HashMap;

//发布资讯
public class saveInformationThread extends PublicThread {

	private String title;
	/**
	 * The effective time is a Date object, not a string, and goes into the map as that object; its
	 * wire form depends on HttpUtil.
	 */
	private Date effectiveTime;
	private String description;
	private String[] images;
	
	public saveInformationThread(Handler mHandler, String title,Date effectiveTime,
			String description,String[] images,Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.title = title;
		this.effectiveTime =effectiveTime;
		this.description = description;
		this.images = images;
	}

	@Override
	public void run() {
		super.run();
		try {
				HashMap<String,Object> parames = new HashMap<String,Object>();
				parames.put("title", title);
				parames.put("effectiveTime", effectiveTime);
				parames.put("description", description);
				parames.put("images", images);
				Object object = HttpUtil.getHttpObject("saveInformation", parames, mContext);
				// On success the handler gets what 29 with the unparsed response.
				sendMessage(29, object, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage(0, null, 0, 0);
		}
	}
}

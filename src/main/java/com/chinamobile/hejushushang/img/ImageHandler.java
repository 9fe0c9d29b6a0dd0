/*
 * Receives the download-complete message for a URL on the thread whose looper created the handler,
 * then sets that URL's bitmap from the application cache into the held ImageView.
 */
package com.chinamobile.hejushushang.img;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.chinamobile.hejushushang.util.GSApplication;

public class ImageHandler extends Handler {

	ImageView iv = null;
	private String LOG_TAG = "ImageHandler";

	public ImageHandler(ImageView iv) {
		this.iv = iv;
	}
	@Override
	public void handleMessage(Message msg) {
		new StringBuilder("handleMessage obj=").append(msg.obj).append(",what=").append(msg.what);;
		if(msg.what == ImageCallback.IMAGE_DOWNLOAD_OK){
			
			Bitmap bmp = (Bitmap)GSApplication.getInstance().getCache().get((String)msg.obj);
			if(bmp != null && iv != null){
				iv.setImageBitmap(bmp);
				// Tags the view with the URL whose bitmap it now shows.
				iv.setTag(msg.obj);
				iv.invalidate();
			}
		}
	}

}

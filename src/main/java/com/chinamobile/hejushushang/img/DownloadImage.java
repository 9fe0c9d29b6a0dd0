/*
 * Shows the image for a URL in an ImageView: a cached bitmap is set at once, otherwise a 70 by 70
 * load is requested and a handler is registered to fill the view later.
 */
package com.chinamobile.hejushushang.img;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.chinamobile.hejushushang.util.GSApplication;

public class DownloadImage {

	private int width = 70;
	private int height = 70;
	private ImageView mImageview;

	public void loadimage(View view, String url, ImageView iv) {
		// Overwritten on every call, so the field holds only the most recent view.
		mImageview = iv;
		Bitmap bmp = (Bitmap) GSApplication.getInstance().getCache()
				.get(url);
System.out.println("bmp"+bmp);
		if (bmp == null) {
			ImageCache.getCache().getBitmap(url, width, height);
			ImageCallback.getCacallbacker().registCallback(
					new ImageHandler(mImageview), url);
		} else {
			mImageview.setImageBitmap(bmp);
		}

	}
}

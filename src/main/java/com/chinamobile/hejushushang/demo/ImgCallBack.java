/*
 * Callback that receives a loaded bitmap together with the ImageView it is meant for.
 */
package com.chinamobile.hejushushang.demo;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	public void resultImgCall(ImageView view, Bitmap bitmap);
}

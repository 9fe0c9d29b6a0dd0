/*
 * Lets callers restyle a loading layout: the labels for pulling, refreshing, release and last
 * update, plus its drawable and typeface.
 */
package com.chinamobile.hejushushang.refresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);
	
	public void setLastUpdatedLabel(CharSequence label);
	
	public void setLoadingDrawable(Drawable drawable);
	
	public void setTextTypeface(Typeface tf);


}

/*
 * Content observer that resets the owning TimeView's fixed date format on every reported change,
 * posting through a Handler on the constructing thread.
 */
package com.chinamobile.hejushushang.widget;

import android.database.ContentObserver;
import android.os.Handler;

class FormatChangeObserver extends ContentObserver{
    public FormatChangeObserver(TimeView textTimeView) {
    super(new Handler());
    timeView = textTimeView;
  }

	final TimeView timeView;

  @Override
    public void onChange(boolean selfChange) {
	  timeView.setFormat();
    }
}

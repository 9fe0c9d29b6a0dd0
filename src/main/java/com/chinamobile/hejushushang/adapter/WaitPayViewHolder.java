/*
 * Caches a wait-pay row's views in the row's tag, so WaitPayAdapter calls findViewById only when
 * it inflates a row.
 */
package com.chinamobile.hejushushang.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class WaitPayViewHolder {
	final WaitPayAdapter adapter;
	ImageView mHttpImage;
	TextView mSpecs;
	TextView mCount;
	TextView tv_close;
	TextView tv_pay;
	TextView mPrice;
	TextView mTitle;

	WaitPayViewHolder(WaitPayAdapter waitpayadapter) {
		adapter = waitpayadapter;
	}
}

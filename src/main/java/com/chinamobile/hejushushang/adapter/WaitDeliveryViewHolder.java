/*
 * Caches a delivery row's views and is kept in the row's tag, so WaitDeliveryFAdapter calls
 * findViewById only when it inflates a row.
 */
package com.chinamobile.hejushushang.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class WaitDeliveryViewHolder {
	final WaitDeliveryFAdapter adapter;
	ImageView mHttpImage;
	TextView mSpecs;
	TextView mCount;
	TextView tv_delivery;
	TextView mPrice;
	TextView mTitle;
	TextView tv_orderno;

	WaitDeliveryViewHolder(WaitDeliveryFAdapter waitdeliveryfadapter) {
		adapter = waitdeliveryfadapter;
	}
}

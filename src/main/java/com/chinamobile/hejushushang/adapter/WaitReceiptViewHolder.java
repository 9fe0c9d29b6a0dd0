/*
 * Caches a receipt row's views in the row's tag, so WaitReceiptAdapter looks them up only once for
 * each inflated row.
 */
package com.chinamobile.hejushushang.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class WaitReceiptViewHolder {
	final WaitReceiptAdapter adapter;
	ImageView mHttpImage;
	TextView mSpecs;
	TextView mCount;
	TextView mPrice;
	TextView mTitle;
	TextView tv_transport;//申请运费
	TextView tv_suredelivery;//确认收货
	TextView tv_orderno;

	/**
	 * Leaves the adapter reference null.
	 */
	WaitReceiptViewHolder() {
		this(null);
	}

	WaitReceiptViewHolder(WaitReceiptAdapter waitreceiptadapter) {
		adapter = waitreceiptadapter;
	}
}

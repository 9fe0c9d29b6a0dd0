package com.chinamobile.hejushushang.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views of one item_wait_receipt row, stored as the row's tag for reuse.
 */
class WaitReceiptViewHolder {
	ImageView mHttpImage;
	TextView mTitle;
	TextView mPrice;
	TextView mCount;
	TextView mSpecs;
	TextView tv_transport;
	TextView tv_orderno;
}

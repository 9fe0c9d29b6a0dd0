/*
 * Caches a seller wait-pay row's views and is kept in the row's tag, so WaitPayFAdapter looks them
 * up only once for each inflated row.
 */
package com.chinamobile.hejushushang.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class WaitPayFViewHolder {
	final WaitPayFAdapter adapter;
	ImageView mHttpImage;
	TextView mSpecs;
	TextView mCount;
	TextView mPrice;
	TextView mTitle;
	TextView tv_orderno;
	TextView tv_transport;//运费
	TextView tv_pay_wait;//待付款//价格协商
	TextView tv_tip;

	WaitPayFViewHolder(WaitPayFAdapter waitpayfadapter) {
		adapter = waitpayfadapter;
	}
}

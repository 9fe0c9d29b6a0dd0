package com.chinamobile.hejushushang.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Holds one coupon row's views, found once when the row is inflated and stored as its tag so
 * recycled rows skip findViewById.
 */
class YouHuiQuanItemView {
	TextView tv_money_integer;
	TextView tv_title;
	TextView tv_date;
	TextView tv_view_product;
	TextView tv_description;
	RelativeLayout rl_money;
	LinearLayout ll_right;
	ImageView iv_out_date;
}

/*
 * Caches the views of one goods row for YouhuiquanGoodsAdapter, along with a fixed reference to
 * the adapter that created it.
 */
package com.chinamobile.hejushushang.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class YouhuiquanItemView{
	ImageView iv_image;
	TextView tv_goods_name;
	TextView tv_price,tv_rebates;
	LinearLayout ll_goods;
	ImageView iv_sort_good_add,iv_sort_good_share;
	final YouhuiquanGoodsAdapter adapter;
	YouhuiquanItemView(YouhuiquanGoodsAdapter adapter){
		this.adapter=adapter;
	}
}

/*
 * Holds the child views of one order row, so OrderListAdapter.getView can store it as the row's
 * tag and reuse it for a recycled row without looking the views up again.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class OrderItemView {

	ImageView iv_pruduct_image;
	Button btn_share;
	Button btn_del;
	Button btn_pay;
	LinearLayout ll_btn;
	TextView tv_consignee;
	TextView tv_order_time;
	TextView tv_phone_number;
	TextView tv_delivery_address;
	TextView tv_add_time;
	LinearLayout ll_info;
	TextView tv_order_wuliu;
	final OrderListAdapter listAdapter;

	public OrderItemView(OrderListAdapter mListAdapter) {
		listAdapter = mListAdapter;
	}
}

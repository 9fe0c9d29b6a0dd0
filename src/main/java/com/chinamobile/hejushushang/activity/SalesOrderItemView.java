/*
 * Row view holder that caches the four TextViews of one inflated sales-order item.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.TextView;

class SalesOrderItemView{
	final SalesOrderListAdapter adapter;
	TextView tv_order, tv_name, tv_sale_money, tv_sales_num;
	
	SalesOrderItemView(SalesOrderListAdapter adapter)
	{
		this.adapter = adapter;
	}
}

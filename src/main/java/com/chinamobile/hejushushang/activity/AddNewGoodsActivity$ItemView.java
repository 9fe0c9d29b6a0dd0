/*
 * Caches the views of one inflated goods row, so a recycled row can be refilled through its tag
 * without looking up its children again.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//adapter operation
class AddNewGoodsActivity$ItemView
{

	ImageView iv_pic;
	TextView tv_name;
	TextView tv_stock;
	TextView tv_price;

	CheckBox cb_goods;
	LinearLayout ll_shelf_item;


	
	final AddNewGoodsActivity activity;
	
	AddNewGoodsActivity$ItemView(AddNewGoodsActivity addnewgoodsactivity)
	{
		activity = addnewgoodsactivity;
	}
}

/*
 * Row holder for the second-level menu: its name view and its SubCategory.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.TextView;

import com.chinamobile.hejushushang.util.SubCategory;

class AddGoodsActivity$SonItemView 
{
	TextView tv_son_munu;//第二级每项item名称
	SubCategory subCategory;
}

/*
 * Row holder for the first-level business menu, keeping the row's views and the Business it shows.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.util.Business;

class AddGoodsActivity$BusParsItemView 
{
	LinearLayout tvLayout;//第一级每项item
	TextView tv_parents_munu;//第一级每项item名称
	Business business;
	
}

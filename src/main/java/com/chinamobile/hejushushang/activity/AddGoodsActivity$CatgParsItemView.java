/*
 * Row holder for the first-level category menu: its views and the Category it shows.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.util.Category;

class AddGoodsActivity$CatgParsItemView 
{
	LinearLayout tvLayout;//第一级每项item
	TextView tv_parents_munu;//第一级每项item名称
	Category category;
	
}

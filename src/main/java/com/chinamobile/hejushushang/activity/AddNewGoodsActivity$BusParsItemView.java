/*
 * Groups a layout, a text view and a Business value as one row holder; it has no methods.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.util.Business;

//adapter operation
class AddNewGoodsActivity$BusParsItemView
{

	LinearLayout tvLayout;
	TextView tv_parents_munu;
	Business business;
}

/*
 * Groups a layout, a text view and a Category value as one row holder; it has no methods.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.util.Category;

//adapter operation
class AddNewGoodsActivity$CatgParsItemView
{

	LinearLayout tvLayout;
	TextView tv_parents_munu;
	Category category;
}

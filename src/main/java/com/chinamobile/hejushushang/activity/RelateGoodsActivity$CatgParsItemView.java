/*
 * Holds one category row's views and the Category entry bound to it.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.util.Category;

class RelateGoodsActivity$CatgParsItemView {
	TextView tv_parents_munu; // 主菜单的商圈名字
	Category category; // 主菜单的商圈实体
	LinearLayout tvLayout;
}

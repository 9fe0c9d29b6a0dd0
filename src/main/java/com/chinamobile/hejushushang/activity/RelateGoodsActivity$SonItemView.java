/*
 * Caches a second-level row's text view and its bound SubCategory.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.TextView;

import com.chinamobile.hejushushang.util.SubCategory;

class RelateGoodsActivity$SonItemView {
	TextView tv_son_munu;  //二级菜单的名字。
	SubCategory subCategory; //所选中的二级菜单的对象。
}

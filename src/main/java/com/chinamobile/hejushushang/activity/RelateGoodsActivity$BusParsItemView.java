/*
 * Holds one left-menu row's views and the Business entry shown in it.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.util.Business;

class RelateGoodsActivity$BusParsItemView {
	TextView tv_parents_munu; //主菜单的商圈名字
	Business business; //主菜单的商圈实体
	LinearLayout tvLayout;
}

/*
 * Per-row holder pairing a menu TextView with its SubCategory.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.TextView;

import com.chinamobile.hejushushang.util.SubCategory;

class AddNewGoodsActivity$SonItemView {
   SubCategory subCategory;
   TextView tv_son_munu;
}

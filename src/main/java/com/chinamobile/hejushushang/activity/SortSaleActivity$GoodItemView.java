/*
 * Holds the seven child views of one product grid cell, so the adapter can rebind a recycled cell
 * without looking its views up again.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class SortSaleActivity$GoodItemView
{
  ImageView iv_image;
  ImageView iv_sort_good_add;
  ImageView iv_sort_good_share;
  LinearLayout ll_goods_main_sale;
  TextView tv_goods_name;
  TextView tv_price;
  TextView tv_rebates;
  final SortSaleActivity activity;

  SortSaleActivity$GoodItemView(SortSaleActivity activity)
  {
    this.activity = activity;
  }
}

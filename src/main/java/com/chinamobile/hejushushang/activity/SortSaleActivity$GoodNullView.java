/*
 * Groups the views of the empty-list placeholder; the activity fills ll_null and ll_null_add when
 * a load leaves no products.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class SortSaleActivity$GoodNullView
{
  Button btn_add_now;
  LinearLayout ll_null;
  LinearLayout ll_null_add;
  TextView tv_add_info;
  final SortSaleActivity activity;

  SortSaleActivity$GoodNullView(SortSaleActivity activity)
  {
    this.activity = activity;
  }
}

/*
 * The activity fills these fields after construction; the constructor sets only the activity
 * reference.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * Holder for the card row widgets, carried in ItemTag.cardItem.
 */
class ConfirmOrderActivity$CardView
{
  CheckBox cb_common_card;
  LinearLayout ll_add_card;
  final ConfirmOrderActivity activity;

  ConfirmOrderActivity$CardView(ConfirmOrderActivity activity)
  {
    this.activity = activity;
  }
}

/*
 * Holds widget references for a goods entry: text views, a check box, an image and two layouts.
 * Its widget fields start null, since only the activity reference is set on construction.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmOrderActivity$GoodInfoView
{
  TextView dividerTextView;
  TextView giftInfoTextView;
  LinearLayout giftLinearLayout;
  TextView giftTextView;
  TextView goodAmountTextView;
  TextView goodColortTextView;
  TextView goodGiftTextView;
  CheckBox goodInfoCheckBox;
  ImageView goodInfoImageView;
  TextView goodInfoTextView;
  TextView goodPriceTextView;
  TextView goodSizeTextView;
  LinearLayout setGoodAmountLinearLayout;
  TextView totalPriceTextView;
  TextView tvGoodPackage;
  final ConfirmOrderActivity activity;

  public ConfirmOrderActivity$GoodInfoView(ConfirmOrderActivity activity)
  {
    this.activity = activity;
  }
}

/*
 * Holds widgets for five payment options, each with a check box, an image view, a mode text view
 * and a recommend text view, plus a paymentModeTextView and one LinearLayout.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * All widget fields start null; the constructor only stores the activity.
 */
public class ConfirmOrderActivity$PaymentModeView
{
  CheckBox alipayModeCheckBox;
  ImageView alipayModeImageView;
  TextView alipayModeTextView;
  TextView alipayRecommendTextView;
  CheckBox hebaoModeCheckBox;
  ImageView hebaoModeImageView;
  TextView hebaoModeTextView;
  TextView hebaoRecommendTextView;
  LinearLayout ll_unionpay_paymode;
  /**
   * Not tied to any single option, unlike the twenty per-option widgets.
   */
  TextView paymentModeTextView;
  CheckBox unionpayModeCheckBox;
  ImageView unionpayModeImageView;
  TextView unionpayModeTextView;
  TextView unionpayRecommendTextView;
  CheckBox weixinModeCheckBox;
  ImageView weixinModeImageView;
  TextView weixinModeTextView;
  TextView weixinRecommendTextView;
  CheckBox zhaohangModeCheckBox;
  ImageView zhaohangModeImageView;
  TextView zhaohangModeTextView;
  TextView zhaohangRecommendTextView;
  final ConfirmOrderActivity activity;

  public ConfirmOrderActivity$PaymentModeView(ConfirmOrderActivity activity)
  {
    this.activity = activity;
  }
}

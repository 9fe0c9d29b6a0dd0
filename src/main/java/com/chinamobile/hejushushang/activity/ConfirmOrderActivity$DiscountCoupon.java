package com.chinamobile.hejushushang.activity;

/**
 * Pairs a coupon code with its amount, both kept as strings.
 */
class ConfirmOrderActivity$DiscountCoupon
{
  String amount;
  String couponCode;
  final ConfirmOrderActivity this$0;

  ConfirmOrderActivity$DiscountCoupon(ConfirmOrderActivity activity)
  {
    this.this$0 = activity;
  }
}

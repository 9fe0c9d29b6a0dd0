/*
 * Holds a coupon's amount and code as strings, tied to its owning activity.
 */
package com.chinamobile.hejushushang.activity;

class ConfirmOrderActivity$DiscountCoupon
{
  String amount;
  String couponCode;
  final ConfirmOrderActivity activity;

  ConfirmOrderActivity$DiscountCoupon(ConfirmOrderActivity activity)
  {
    this.activity = activity;
  }
}

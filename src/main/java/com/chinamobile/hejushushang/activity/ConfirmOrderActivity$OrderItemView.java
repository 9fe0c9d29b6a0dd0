package com.chinamobile.hejushushang.activity;

/**
 * Has no fields besides this$0, and its private constructor allows no outside instances.
 */
class ConfirmOrderActivity$OrderItemView
{
  final ConfirmOrderActivity this$0;

  private ConfirmOrderActivity$OrderItemView(ConfirmOrderActivity activity)
  {
    this.this$0 = activity;
  }
}

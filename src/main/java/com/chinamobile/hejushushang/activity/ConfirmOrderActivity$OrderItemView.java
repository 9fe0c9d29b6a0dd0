package com.chinamobile.hejushushang.activity;

/**
 * Has no fields besides activity, and its private constructor allows no outside instances.
 */
class ConfirmOrderActivity$OrderItemView
{
  final ConfirmOrderActivity activity;

  private ConfirmOrderActivity$OrderItemView(ConfirmOrderActivity activity)
  {
    this.activity = activity;
  }
}

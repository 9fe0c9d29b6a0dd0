/*
 * Groups the numeric ids, quantum and string unitPrice for one product; productId alone is a long.
 */
package com.chinamobile.hejushushang.activity;

class ConfirmOrderActivity$GoodMessage
{
  int activityid;
  int orderStyleid;
  long productId;
  int quantum;
  int skuId;
  int storeId;
  String unitPrice;
  final ConfirmOrderActivity activity;

  ConfirmOrderActivity$GoodMessage(ConfirmOrderActivity activity)
  {
    this.activity = activity;
  }
}

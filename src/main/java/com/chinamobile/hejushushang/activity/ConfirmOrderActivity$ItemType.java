/*
 * Names nine int codes, 0 through 8, one per section kind plus a blank. The constructor is private
 * and nothing here calls it, so the constants are used statically.
 */
package com.chinamobile.hejushushang.activity;

class ConfirmOrderActivity$ItemType
{
  public static final int TYPE_BLANK = 0;
  public static final int TYPE_CARD = 6;
  public static final int TYPE_GOODINFO = 3;
  public static final int TYPE_HEDOU = 7;
  public static final int TYPE_MESSAGE = 5;
  public static final int TYPE_MIGU = 8;
  public static final int TYPE_PAYMENTMODE = 2;
  public static final int TYPE_RECEIPTORDER = 4;
  public static final int TYPE_RECEIVERINFO = 1;
  final ConfirmOrderActivity activity;

  private ConfirmOrderActivity$ItemType(ConfirmOrderActivity activity)
  {
    this.activity = activity;
  }
}

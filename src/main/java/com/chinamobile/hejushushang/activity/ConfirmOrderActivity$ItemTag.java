/*
 * Bundles a reference to each of eight section holders plus an int type, so one tag object can
 * reach any section's widgets.
 */
package com.chinamobile.hejushushang.activity;

class ConfirmOrderActivity$ItemTag
{
  ConfirmOrderActivity$CardView cardItem;
  ConfirmOrderActivity$GoodInfoView gdItem;
  ConfirmOrderActivity$HeDouView hedouItem;
  ConfirmOrderActivity$MiGuView miguItem;
  ConfirmOrderActivity$MessageView msgItem;
  ConfirmOrderActivity$PaymentModeView payItem;
  ConfirmOrderActivity$ReceiptOrderView rcpItem;
  ConfirmOrderActivity$ReceiverInfoView rcvItem;
  /**
   * Defaults to 0, which ItemType names TYPE_BLANK.
   */
  int type;
  final ConfirmOrderActivity activity;

  ConfirmOrderActivity$ItemTag(ConfirmOrderActivity activity)
  {
    this.activity = activity;
  }
}

/*
 * Dialog button handler that only closes its dialog; the activity reference it keeps is never read
 * here.
 */
package com.chinamobile.hejushushang.activity;

import android.content.DialogInterface;

class AddNewGoodsActivity$DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final AddNewGoodsActivity activity;

  AddNewGoodsActivity$DismissDialogListener(AddNewGoodsActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Closes the dialog and does nothing else, whichever button was pressed.
    dialog.dismiss();
  }
}

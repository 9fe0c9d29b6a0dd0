/*
 * Holds receipt widgets and, on construction, copies the activity's contact layout and dialog into
 * its own fields.
 */
package com.chinamobile.hejushushang.activity;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ConfirmOrderActivity$ReceiptOrderView
{
  CheckBox commonReceiptCheckBox;
  LinearLayout contactInfoLinearLayout;
  TextView contactServiceTextView;
  Dialog dialog;
  EditText et_common_receipt;
  CheckBox specialReceiptCheckBox;
  TextView tv_contact_service;
  TextView tv_special_receipt;
  final ConfirmOrderActivity activity;

  public ConfirmOrderActivity$ReceiptOrderView(ConfirmOrderActivity activity)
  {
    this.activity = activity;
    // Copied once here, so a later reassignment in the activity is not seen; if unset at this time
    // they stay null.
    this.contactInfoLinearLayout = activity.contactInfoLinearLayout;
    this.dialog = activity.contactDialog;
  }
}

/*
 * Mirrors the hedou holder's shape for the migu section: a check box, input field, layout and tip
 * view, with only the activity set.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

class ConfirmOrderActivity$MiGuView
{
  CheckBox cb_common_migu;
  EditText et_input_migu;
  LinearLayout ll_show_migu;
  TextView tv_migu_tip;
  final ConfirmOrderActivity activity;

  ConfirmOrderActivity$MiGuView(ConfirmOrderActivity activity)
  {
    this.activity = activity;
  }
}

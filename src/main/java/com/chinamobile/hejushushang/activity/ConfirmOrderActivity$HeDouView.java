/*
 * Holds the check box, input field, layout and tip text view of the hedou section; only the
 * activity link is set on construction.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

class ConfirmOrderActivity$HeDouView
{
  CheckBox cb_common_hedou;
  EditText et_input_heshibi;
  LinearLayout ll_show_hedou;
  TextView tv_hedou_tip;
  final ConfirmOrderActivity activity;

  ConfirmOrderActivity$HeDouView(ConfirmOrderActivity activity)
  {
    this.activity = activity;
  }
}

/*
 * Holds the single message EditText, with the owning activity set at construction.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.EditText;

public class ConfirmOrderActivity$MessageView
{
  EditText messageEditText;
  final ConfirmOrderActivity activity;

  public ConfirmOrderActivity$MessageView(ConfirmOrderActivity activity)
  {
    this.activity = activity;
  }
}

/*
 * Watches the order message field and copies its text into commitMessage.leaveMessage on every
 * change. After each edit it checks the length: at the cap it turns off long-press and shows a
 * limit toast, and above the cap it also removes one character and puts the text back.
 */
package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.R;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

class ConfirmOrderActivity$ConfirmListAdapter$MessageTextWatcher
  implements TextWatcher
{
  final ConfirmOrderActivity$ConfirmListAdapter adapter;
  /**
   * Created once on first use and reused in both the over-limit case and the at-limit case.
   */
  Toast mToast = null;

  ConfirmOrderActivity$ConfirmListAdapter$MessageTextWatcher(ConfirmOrderActivity$ConfirmListAdapter adapter)
  {
    this.adapter = adapter;
  }

  // The message is limited to 400 characters; extra input is removed again
  @Override
  public void afterTextChanged(Editable editable)
  {
    // The cursor positions are read before any change is made, since the delete below relies on
    // them.
    int selectionStart = this.adapter.activity.msgView.messageEditText.getSelectionStart();
    int selectionEnd = this.adapter.activity.msgView.messageEditText.getSelectionEnd();
    if (editable.length() > 400)
    {
      this.adapter.activity.msgView.messageEditText.setLongClickable(false);
      // One Toast is created on first use and then reused, so repeated limit hits do not build new
      // toasts.
      if (this.mToast == null)
        this.mToast = Toast.makeText(this.adapter.activity.mContext, this.adapter.activity.getResources().getText(R.string.order_message_limit).toString(), 0);
      this.mToast.show();
      // Typing a 401st character at the end leaves the cursor at 401, so delete(400, 401) removes
      // that character.
      editable.delete(selectionStart - 1, selectionEnd);
      // setTextKeepState puts the trimmed text back without losing the cursor position.
      this.adapter.activity.msgView.messageEditText.setTextKeepState(editable);
    }
    else if (editable.length() == 400)
    {
      // At exactly 400 characters nothing is removed; long-press is only turned off and the toast
      // shown.
      this.adapter.activity.msgView.messageEditText.setLongClickable(false);
      if (this.mToast == null)
        this.mToast = Toast.makeText(this.adapter.activity.mContext, this.adapter.activity.getResources().getText(R.string.order_message_limit).toString(), 0);
      this.mToast.show();
    }
    else
    {
      // Below the cap, long-press is turned back on.
      this.adapter.activity.msgView.messageEditText.setLongClickable(true);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // leaveMessage copies the field's full text on every change.
    this.adapter.activity.commitMessage.leaveMessage = this.adapter.activity.msgView.messageEditText.getText().toString();
  }
}

/*
 * Checks each edit of the hedou amount field against the activity's hedoumoney cap and copies
 * accepted text into hedouvalue.
 */
package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.R;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class ConfirmOrderActivity$ConfirmListAdapter$HedouTextWatcher
  implements TextWatcher
{
  final ConfirmOrderActivity$ConfirmListAdapter adapter;

  ConfirmOrderActivity$ConfirmListAdapter$HedouTextWatcher(ConfirmOrderActivity$ConfirmListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public void afterTextChanged(Editable editable)
  {
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // Stores the value in hedouvalue only when it is non-empty and at most hedoumoney. A larger
    // value shows a toast and keeps the old hedouvalue.
    if (!TextUtils.isEmpty(s))
    {
      double value;
      try
      {
        // Text that is not a number, such as a lone ".", makes parseDouble throw, and hedouvalue
        // stays unchanged.
        value = Double.parseDouble(s.toString());
      }
      catch (NumberFormatException e)
      {
        return;
      }
      // Example: with hedoumoney 50, typing 60 after 6 shows the toast; hedouvalue keeps 6 while
      // the field shows 60.
      if (value > this.adapter.activity.hedoumoney)
        this.adapter.showToast(this.adapter.activity.getString(R.string.toast_hedou_over));
      else
        this.adapter.activity.hedouvalue = s.toString();
    }
  }
}

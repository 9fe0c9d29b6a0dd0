/*
 * Unlike the hedou watcher, this one builds a new toast for every over-limit edit instead of going
 * through the adapter's showToast.
 */
package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.R;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * Stores the field's value in miguvalue only when it is non-empty and no greater than migumoney. A
 * larger value shows a toast and keeps the earlier miguvalue.
 */
class ConfirmOrderActivity$ConfirmListAdapter$MiguTextWatcher
  implements TextWatcher
{
  final ConfirmOrderActivity$ConfirmListAdapter adapter;

  ConfirmOrderActivity$ConfirmListAdapter$MiguTextWatcher(ConfirmOrderActivity$ConfirmListAdapter adapter)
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
    if (!TextUtils.isEmpty(s))
    {
      double value;
      try
      {
        // Non-numeric text such as "." or "-" makes parseDouble throw, and the edit is ignored.
        value = Double.parseDouble(s.toString());
      }
      catch (NumberFormatException e)
      {
        return;
      }
      // The test is strictly greater. Example: with migumoney 20, entering 20 is stored, while
      // 20.5 shows the toast.
      if (value > this.adapter.activity.migumoney)
        Toast.makeText(this.adapter.activity, R.string.toast_migu_over, 0).show();
      else
        this.adapter.activity.miguvalue = s.toString();
    }
  }
}

/*
 * Wires ShareSdkDialog to its layout: bind finds the required list view by numeric id and casts it
 * into mShareHListview, then gives another required view a debouncing click listener that calls
 * onCancelBtn. findRequiredView throws if either view is missing, and unbind clears only the list
 * field.
 */
package com.chinamobile.hejushushang.share;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.chinamobile.hejushushang.widget.HVListView;

public class ShareSdkDialog$$ViewBinder implements ButterKnife.ViewBinder<ShareSdkDialog> {
  public void bind(final ButterKnife.Finder finder, final ShareSdkDialog target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, 2131756189, "field 'mShareHListview'");
    target.mShareHListview = (HVListView) finder.castView(view, 2131756189, "field 'mShareHListview'");
    view = (View) finder.findRequiredView(source, 2131756147, "method 'onCancelBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCancelBtn();
      }
    });
  }

  public void unbind(ShareSdkDialog target) {
    target.mShareHListview = null;
  }
}

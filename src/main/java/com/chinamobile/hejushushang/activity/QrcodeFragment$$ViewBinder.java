/*
 * Binds a QrcodeFragment to its inflated layout. bind looks up the name label, the QR image and
 * the layout that wraps them by id and stores them in the fragment's fields. It also sends clicks
 * on the cancel area and the save button to the fragment's onClick. unbind nulls the three view
 * fields and leaves the click listeners on the views.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.chinamobile.hejushushang.R;

public class QrcodeFragment$$ViewBinder implements ViewBinder<QrcodeFragment> {
  @Override public void bind(final Finder finder, final QrcodeFragment target, Object source) {
    View view;
    // If the id is missing from the source, findRequiredView fails, and the quoted text names the
    // field in the error message.
    view = finder.findRequiredView(source, R.id.name, "field 'mNameText'");
    target.mNameText = finder.castView(view, R.id.name, "field 'mNameText'");
    view = finder.findRequiredView(source, R.id.qrcode_image, "field 'mQrcodeImg'");
    target.mQrcodeImg = finder.castView(view, R.id.qrcode_image, "field 'mQrcodeImg'");
    view = finder.findRequiredView(source, R.id.qrcodeLayout, "field 'mQrcodeLayout'");
    target.mQrcodeLayout = finder.castView(view, R.id.qrcodeLayout, "field 'mQrcodeLayout'");
    view = finder.findRequiredView(source, R.id.cancel_layout, "method 'onClick'");
    // Both clickable views share one handler, which tells them apart by view id. The debouncing
    // listener drops rapid repeat clicks, so one tap on save starts a single capture.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.save_btn, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(QrcodeFragment target) {
    target.mNameText = null;
    target.mQrcodeImg = null;
    target.mQrcodeLayout = null;
  }
}

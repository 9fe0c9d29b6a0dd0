/*
 * Replaces the default helper's scroll and hardware-acceleration methods with direct calls to
 * View.setScrollX (API 14) and View.isHardwareAccelerated (API 11) on the view held by the
 * superclass.
 */
package com.chinamobile.hejushushang.hlistview;

import android.annotation.TargetApi;
import android.view.View;

public class ViewHelper14 extends ViewHelperFactory.ViewHelperDefault {

    public ViewHelper14(View view) {
        super(view);
    }

    @Override
    @TargetApi(14)
    public void setScrollX(int value) {
        view.setScrollX(value);
    }

    @Override
    @TargetApi(11)
    public boolean isHardwareAccelerated() {
        return view.isHardwareAccelerated();
    }
}

/*
 * Adds View.postOnAnimation from API 16 to the API 14 helper, so the action runs on the next
 * animation frame.
 */
package com.chinamobile.hejushushang.hlistview;

import android.annotation.TargetApi;
import android.view.View;

public class ViewHelper16 extends ViewHelper14 {

    public ViewHelper16(View view) {
        super(view);
    }

    @Override
    @TargetApi(16)
    public void postOnAnimation(Runnable action) {
        view.postOnAnimation(action);
    }
}

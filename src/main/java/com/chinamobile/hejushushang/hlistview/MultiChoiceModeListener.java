/*
 * Extends ActionMode.Callback with a notification each time an item's checked state changes,
 * giving its position, id and new state.
 */
package com.chinamobile.hejushushang.hlistview;

import android.annotation.TargetApi;
import android.view.ActionMode;

@TargetApi(11)
public interface MultiChoiceModeListener extends ActionMode.Callback {
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
}

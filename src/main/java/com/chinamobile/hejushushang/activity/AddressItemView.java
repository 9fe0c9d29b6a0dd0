/*
 * Holds the five views of one address row; the list adapter finds them once when it inflates a
 * row, then reuses them through the row's tag.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

class AddressItemView {

    private  SelectAddressActivity activity;

    AddressItemView(SelectAddressActivity activity) {

        this.activity = activity;
    }

    LinearLayout ll_address = null;
    TextView tv_name = null;
    TextView tv_phone = null;
    TextView tv_default_address = null;
    TextView tv_address = null;

}

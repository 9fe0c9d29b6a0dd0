/*
 * Pairs a row-type number with a row's cached views, kept as the row's tag.
 */
package com.chinamobile.hejushushang.activity;

class ItemTag {

    private  SelectAddressActivity activity;

    ItemTag(SelectAddressActivity activity) {

        this.activity = activity;
    }

    int type = 0;// ListView类型
    AddressItemView item = null;

}

/*
 * Holds the row-type constant the adapter uses to mark address rows.
 */
package com.chinamobile.hejushushang.activity;

class ItemType
{

    private  SelectAddressActivity activity;

    private ItemType(SelectAddressActivity activity) {

        this.activity = activity;
    }

    public static final int TYPE_ADDRESSINFO = 1;// 地址信息



};

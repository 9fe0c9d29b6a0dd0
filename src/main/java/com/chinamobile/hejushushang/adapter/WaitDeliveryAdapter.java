/*
 * Adapts the buyer's fastjson list to the parent adapter, which takes an org.json array.
 */
package com.chinamobile.hejushushang.adapter;

import com.alibaba.fastjson.JSONArray;
import com.chinamobile.hejushushang.activity.MyBuyFragment;

/**
 * 买家的待发货列表: the seller's awaiting-shipment rows (提醒发货 goes to the fragment), fed with
 * the buyer's fastjson list.
 */
public class WaitDeliveryAdapter extends WaitDeliveryFAdapter {

	public WaitDeliveryAdapter(MyBuyFragment fragment) {
		super(fragment);
	}

	public void addJsonArray(JSONArray items) {
		try {
			// The list is turned into text and parsed back into an org.json array. A null list is
			// passed on as null, and a failed parse only prints the stack trace.
			addJsonArray(items == null ? null : new org.json.JSONArray(items.toJSONString()));
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
	}
}

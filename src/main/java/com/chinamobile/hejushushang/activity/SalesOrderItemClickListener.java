/*
 * Row click handler that opens WebActivity for one store, passing its URL as "url", its name as
 * "info" and an empty "img", with the adapter's activity as the context.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.view.View;

class SalesOrderItemClickListener implements View.OnClickListener{
	final String storeUrl;
	final String storeName;
	final SalesOrderListAdapter adapter;
	SalesOrderItemClickListener(SalesOrderListAdapter adapter,String storeUrl,String storeName)
	{
		this.adapter = adapter;
		this.storeUrl = storeUrl;
		this.storeName = storeName;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.activity, WebActivity.class);
		intent.putExtra("url", storeUrl);
		intent.putExtra("img", "");
		intent.putExtra("info", storeName);
		adapter.activity.startActivity(intent);
	}
}

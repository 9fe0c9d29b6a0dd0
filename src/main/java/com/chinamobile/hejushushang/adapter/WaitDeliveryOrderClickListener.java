/*
 * Opens the order detail screen for the one order number captured when a WaitDeliveryFAdapter row
 * was bound.
 */
package com.chinamobile.hejushushang.adapter;

import android.content.Intent;
import android.view.View;

import com.chinamobile.hejushushang.activity.ActOrderInfo2;

class WaitDeliveryOrderClickListener implements View.OnClickListener {
	final WaitDeliveryFAdapter adapter;
	final String orderNo;

	WaitDeliveryOrderClickListener(WaitDeliveryFAdapter waitdeliveryfadapter, String orderNo) {
		this.adapter = waitdeliveryfadapter;
		this.orderNo = orderNo;
	}

	/**
	 * Starts the screen from the adapter's context, passing the number as the "orderNo" extra; any
	 * exception is swallowed, so a failed start does nothing.
	 */
	public void onClick(View view) {
		// 跳转到订单详情页面
		try{
			Intent intent = new Intent(adapter.mContext, ActOrderInfo2.class);
			intent.putExtra("orderNo", orderNo);
			adapter.mContext.startActivity(intent);
		}catch(Exception e){
		}
	}
}

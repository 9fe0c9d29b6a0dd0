/*
 * Opens the order detail screen for the order number captured when a WaitPayFAdapter row was
 * bound.
 */
package com.chinamobile.hejushushang.adapter;

import android.content.Intent;
import android.view.View;

import com.chinamobile.hejushushang.activity.ActOrderInfo2;

class WaitPayFOrderClickListener implements View.OnClickListener {
	final WaitPayFAdapter adapter;
	final String orderNo;

	WaitPayFOrderClickListener(WaitPayFAdapter waitpayfadapter, String orderNo) {
		this.adapter = waitpayfadapter;
		this.orderNo = orderNo;
	}

	/**
	 * Starts the screen from the adapter's context with the "orderNo" extra; exceptions are
	 * swallowed, so a failed start is silent.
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

/*
 * Reuses the order-tab screen with a sell title, four tabs and a sell fragment per tab, all set
 * before onCreate builds them.
 */
package com.chinamobile.hejushushang.activity;

import android.support.v4.app.Fragment;

/**
 * 我卖的: the order tabs of MySellFragment (statuses 1, 2, 4, 5 of the orders placed in my shop).
 */
public class ActMySell extends ActMyBuy {

	public ActMySell() {
		title = "我卖的";
		tabs = new String[] { "待付款", "待发货", "已收货", "退款" };
	}

	@Override
	Fragment newTab(int position) {
		return new MySellFragment(position, this);
	}
}

/*
 * A factory and base type for payers. getPay maps a PayType to a new payer, and each payer reports
 * back through the weakly held Handler it is given.
 */
package com.chinamobile.hejushushang.pay;

import android.app.Activity;
import android.os.Handler;

import com.chinamobile.hejushushang.pay.alipay.Alipay;
import com.chinamobile.hejushushang.pay.unionpay.UnionPay;
import com.chinamobile.hejushushang.pay.weixinpay.WeixinPay;

import java.lang.ref.WeakReference;

/**
 * A payment channel: getPay gives the payer of a type, whose pay hands the order to its SDK.
 */
public abstract class ZTEPayFactory {

	public static ZTEPayFactory getPay(PayType type) {
		// A null type throws NullPointerException at the switch.
		switch (type) {
		case UNIONPAY:
			return new UnionPay();
		case WEIXIN:
			return new WeixinPay();
		// ALIPAY, and any constant without a case of its own, ends up here and gets Alipay.
		default:
			return new Alipay();
		}
	}

	/**
	 * The handler arrives weakly referenced, so implementations must check get() for null before
	 * sending.
	 */
	public abstract void pay(Activity activity, WeakReference<Handler> weakHandler, PayOrder order, boolean isDebuge);
}

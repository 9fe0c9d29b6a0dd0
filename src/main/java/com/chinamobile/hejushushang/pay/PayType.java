/*
 * The payment channels among which ZTEPayFactory.getPay chooses.
 */
package com.chinamobile.hejushushang.pay;

public enum PayType {
	ALIPAY, UNIONPAY, WEIXIN
}

/*
 * Holds the transaction number a payer hands to its SDK, parsed from a fastjson object.
 */
package com.chinamobile.hejushushang.pay;

import com.alibaba.fastjson.JSONObject;

/**
 * What a payer needs of an order's pay info (the Data of GainPayInfo).
 */
public class PayOrder {
	private PayType payType;
	private String tn;

	public static PayOrder parse(JSONObject data) {
		PayOrder order = new PayOrder();
		// Only tn is read from data; payType is set afterwards through setPayType. A null data
		// throws NullPointerException here.
		order.tn = data.getString("tn");
		return order;
	}

	public void setPayType(PayType payType) {
		this.payType = payType;
	}

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}
}

/*
 * Starts a UnionPay payment by passing the order's transaction number and an environment mode to
 * UPPayAssistEx.startPayByJAR, which opens the plugin's PayActivity from the given activity;
 * isDebuge picks mode 01, otherwise 00.
 */
package com.chinamobile.hejushushang.pay.unionpay;

import android.app.Activity;

import com.chinamobile.hejushushang.pay.PayOrder;
import com.chinamobile.hejushushang.pay.ZTEPayFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.lang.ref.WeakReference;

public class UnionPay extends ZTEPayFactory {
	@Override
	public void pay(Activity activity, WeakReference weakHandler, PayOrder order, boolean isDebuge) {
		 String tn = order.getTn();
	        String mode;
	        if (isDebuge) {
	        	mode = "01";
	        } else {
	        	mode = "00";  //"00":正式环境   "01":测试环境
	        }
	        UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null, tn,
	        		mode);
	    }
	}

/*
 * Runs the same flow as UnionPay: it takes the order's transaction number, picks mode 01 when
 * isDebuge is set and 00 otherwise, and starts the UnionPay plugin's PayActivity through
 * UPPayAssistEx.
 */
package com.chinamobile.hejushushang.pay.weixinpay;

import android.app.Activity;

import com.chinamobile.hejushushang.pay.PayOrder;
import com.chinamobile.hejushushang.pay.ZTEPayFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.lang.ref.WeakReference;

public class WeixinPay extends ZTEPayFactory {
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

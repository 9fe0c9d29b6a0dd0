/*
 * Implements the Alipay channel of ZTEPayFactory by posting one result message to the caller's
 * handler and doing nothing else; the order and isDebuge are not read.
 */
package com.chinamobile.hejushushang.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.pay.PayOrder;
import com.chinamobile.hejushushang.pay.ZTEPayFactory;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the Alipay payer: the code holds no Alipay SDK, so, like the other payment
 * stand-ins, it answers every order unpaid: message 100 with Alipay's "cancelled by the user"
 * status 6001 in arg2 and the cancel text in obj.
 */
public class Alipay extends ZTEPayFactory {

	public static final int MSG_PAY_RESULT = 100;
	/**
	 * Sent in arg2; arg1 stays 0.
	 */
	public static final int STATUS_CANCELLED = 6001;

	@Override
	public void pay(Activity activity, WeakReference<Handler> weakHandler, PayOrder order, boolean isDebuge) {
		// A null reference and a cleared one both skip the send, so a caller whose handler is gone
		// gets no message and no error.
		Handler handler = weakHandler == null ? null : weakHandler.get();
		if (handler != null) {
			// activity is used only to look up the text, but it must not be null, since only the
			// handler is checked.
			Message msg = handler.obtainMessage(MSG_PAY_RESULT, activity.getString(R.string.pay_cancel));
			msg.arg2 = STATUS_CANCELLED;
			handler.sendMessage(msg);
		}
	}
}

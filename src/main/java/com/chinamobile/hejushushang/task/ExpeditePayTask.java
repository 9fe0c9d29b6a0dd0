/*
 * Reuses ExpediteTask's request and reply handling, changing only the path and the message code,
 * both set before execute can run.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

/**
 * 提醒付款: the same request as ExpediteTask on the pay-reminder path, answered as 302.
 */
public class ExpeditePayTask extends ExpediteTask {

	public ExpeditePayTask(Context mContext, Handler mHandler) {
		super(mContext, mHandler);
		path = "/OrderServer/OrderFlow/ExpeditePay";
		code = 302;
	}
}

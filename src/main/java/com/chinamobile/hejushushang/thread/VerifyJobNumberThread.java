/*
 * Checks a job number against an organization through the VerifyJobNumber call on a worker thread
 * and posts the raw reply as what 10. Any exception posts what 0 with a null obj.
 */
package com.chinamobile.hejushushang.thread;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证Boss推荐时的工号
 */
public class VerifyJobNumberThread extends PublicThread{
	private int orgId;//组织id
    private String jobNumber;//工号
    
    public VerifyJobNumberThread(Handler mHandler, int orgId, String jobNumber, Context mContext) {
		super();
		this.mContext = mContext;
		this.mHandler = mHandler;
		this.orgId = orgId;
		this.jobNumber = jobNumber;
	}
    
    public void run(){
    	super.run();
    	try {
    		Map<Object, Object> valuePairs = new HashMap<Object, Object>();
    		// orgId goes in as a boxed Integer and jobNumber as a String, each under these exact
    		// keys.
    		valuePairs.put("orgId", orgId);
    		valuePairs.put("jobNumber", jobNumber);
    		String jobNumberResult = HttpUtil.getHttpObject("VerifyJobNumber", valuePairs, mContext);
    		this.sendMessage(10, jobNumberResult, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
			this.sendMessage(0, null, 0, 0);
		}
    }
}

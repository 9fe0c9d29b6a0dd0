/*
 * Sends an activity id, mobile number and product list to the ActivitiesCheck/ActivityCheck path
 * on the Contents.ACTIVITY_URL_HTTP server. It then reports the outcome to the Handler set in the
 * constructor. doInBackground makes the request and onPostExecute turns the reply into a code: 218
 * when ResultCode is "1000", 219 for any other ResultCode, and 0 when there is no reply or it
 * cannot be parsed.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 活动检测 AsyncTask
 *
 */
public class ActivityCheckTask extends PublicAsyncTask
{

	public ActivityCheckTask(Context context, Handler handler)
	{
		mContext = context;
		mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params)
	{
		String retStr = null;
		try
		{
			HashMap<String, Object> args = new HashMap<String, Object>();
			// params must hold at least three values in this order. Fewer raise an index
			// exception, which is caught below and leaves the task returning null.
			args.put("ActivityId", params[0]);
			args.put("Mobile", params[1]);
			args.put("Products", params[2]);
			retStr = HttpUtil.getHttpWithUrl(Contents.ACTIVITY_URL_HTTP,
					"/ActivitiesCheck/ActivityCheck", args, true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return retStr;
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		if (result == null)
		{
			sendMessage(0, null, 0, 0);
		}
		else
		{
			try
			{
				JSONObject jsonObject = new JSONObject(result);
				String reusltCode = jsonObject.getString("ResultCode");
				if (reusltCode.equals("1000"))
				{
					sendMessage(218, result, 0, 0);
				}
				else
				{
					sendMessage(219, result, 0, 0);
				}
			}
			catch (Exception e)
			{
				sendMessage(0, null, 0, 0);
			}
		}
	}
}

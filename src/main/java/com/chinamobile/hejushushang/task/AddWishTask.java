/*
 * Posts a wish title and content to the Wish/AddWishing path and forwards the raw reply to the
 * Handler. The code is 147 for any reply and 148 when none came back; the reply body is not
 * inspected.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 *添加心愿执行类
 *
 */
public class AddWishTask extends AsyncTask<String, Void, String>
{
	Context context = null;
	Handler handler = null;
	public AddWishTask(Context context,Handler handler)
	{
		super();
		this.context= context;
		this.handler= handler;
	}

	@Override
	protected String doInBackground(String... params)
	{
		String result = null;
		try
		{
			HashMap<String, Object> args = new HashMap<String, Object>();
			args.put("title", params[0]);
			args.put("content", params[1]);
			result = HttpUtil.getHttp("/WishingWallServer/Wish/AddWishing", args);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
		
	}
	@Override
	protected void onPostExecute(String s)
	{
		super.onPostExecute(s);
		// The handler passed to the constructor must be non-null, since the message is obtained
		// from it.
		Message msg = handler.obtainMessage();
		if(s==null)
		{
			//添加心愿失败
			msg.what = 148;
		}
		else
		{
			//添加心愿成功
			msg.what = 147;
		}
		msg.obj = s;
		msg.arg1 = 0;
		msg.arg2 = 0;
		//传递消息
		handler.sendMessageDelayed(msg, 0);
	}
}

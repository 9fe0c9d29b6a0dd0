/*
 * Records a product share on the server and posts the raw reply to the given Handler. Unlike the
 * PublicAsyncTask subclasses, it builds the Message itself and does not parse the reply: any
 * non-null response is sent as 62 and null as 63.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

/**
 *商品分享执行类
 *
 */
public class AddProductShareAsyncTask extends AsyncTask<String, Void, String>
{
	Context context = null;
	Handler handler = null;
	public AddProductShareAsyncTask(Context context,Handler handler)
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
			// Expects four params in order: store id, product id, share type and integral id. Any
			// exception leaves result null, which onPostExecute reports as 63.
			args.put("storeid", params[0]);
			args.put("productid", params[1]);
			args.put("sharetype", params[2]);
			args.put("integralid",params[3]);
			result = HttpUtil.getHttp("/ProductServer/Product/AddProductShare", args);
		}
		catch(Exception e)
		{
		}
		return result;
		
	}
	@Override
	protected void onPostExecute(String s)
	{
		super.onPostExecute(s);
		// The handler given to the constructor must be non-null, since the message is obtained
		// from it.
		Message msg = handler.obtainMessage();
		if(s==null)
		{
			//分享商品失败
			msg.what = 63;
		}
		else
		{
			//分享商品成功
			msg.what = 62;
		}
		msg.obj = s;
		msg.arg1 = 0;
		msg.arg2 = 0;
		//传递消息
		handler.sendMessageDelayed(msg, 0);
	}
}

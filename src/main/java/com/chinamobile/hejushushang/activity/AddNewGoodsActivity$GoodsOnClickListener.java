/*
 * Handles a tap on a goods row. It stores the row index, taken from the tapped view's tag, on the
 * activity. A non-empty LinkUrl opens in WebActivity with a Base64 query built from the stored
 * username. Otherwise ActGoodsDetail opens for the given id and returns a result with request code
 * 1.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.chinamobile.hejushushang.util.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

class AddNewGoodsActivity$GoodsOnClickListener implements android.view.View.OnClickListener
{

	final AddNewGoodsActivity activity;
	JSONObject json;
	String id;

	public AddNewGoodsActivity$GoodsOnClickListener(AddNewGoodsActivity addnewgoodsactivity, JSONObject jsonobject, String s)
	{
		activity = addnewgoodsactivity;
		
		json = jsonobject;
		id = s;
	}

	public void onClick(View view)
	{
		try
		{
			// The tag must hold an integer string. The adapter sets it to the row position.
			activity.pop_index_for_addbackground = Integer.parseInt(view.getTag().toString());
			// A missing LinkUrl key throws JSONException. No screen is started, and the exception
			// is only printed.
			String s = json.getString("LinkUrl");
			if (s != null && !s.equals(""))
			{
				Intent intent = new Intent(activity, WebActivity.class);
				String s1 = (new StringBuilder()).append("telphone=").append(Base64Util.decodeStr(activity.sharedPreferencesHelper.getStringValue(" username"))).toString();
				// The query is "telphone=<decoded username>", Base64-encoded with flag 0, and
				// appended after "?".
				intent.putExtra("url", (new StringBuilder()).append(s).append("?").append(new String(Base64.encode(s1.getBytes(), 0))).toString());
				activity.startActivity(intent);
			} else
			{
				// The value is not kept. A missing previewUrl key still throws, which stops the
				// detail screen from opening.
				json.getString("previewUrl");
				Intent intent1 = new Intent(activity, ActGoodsDetail.class);
				intent1.putExtra("addgoods", true);
				intent1.putExtra("id", id);
				activity.startActivityForResult(intent1, 1);
			}
		}
		catch (JSONException jsonexception)
		{
			jsonexception.printStackTrace();
		}
	}
}

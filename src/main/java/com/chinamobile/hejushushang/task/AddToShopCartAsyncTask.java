/*
 * Adds a product to the shopping cart through the ShopCart/AddToShopCart path. It reports 206 when
 * ResultCode is "1000", 207 for other codes, and 0 when the reply is null or cannot be parsed.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 加入购物车
 * 
 */
public class AddToShopCartAsyncTask extends PublicAsyncTask {

    public AddToShopCartAsyncTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {
        String retStr = null;
        try {
            HashMap<String, Object> args = new HashMap<String, Object>();

            // The first five params are required in this order: product id, sku id, store id, the
            // isReturnDataList value and the quantity.
            args.put("productId", params[0]);
            args.put("skuid", params[1]);
            args.put("storeId", params[2]);
            args.put("isReturnDataList", params[3]);
            args.put("Num", params[4]);
            // fromtype and fromid are optional trailing values: a six-entry array sends fromtype
            // only, and seven entries send both.
            if (params.length > 5) {
                args.put("fromtype", params[5]);
            }
            if (params.length > 6) {
                args.put("fromid", params[6]);
            }

            retStr = HttpUtil.getHttp("/ProductServer/ShopCart/AddToShopCart", args);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retStr;
    }

	@Override
	protected void onPostExecute(String result)
	{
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
					sendMessage(206, result, 0, 0);
				}
				else
				{
					sendMessage(207, result, 0, 0);
				}
			}
			catch (Exception e)
			{
				sendMessage(0, null, 0, 0);
			}
		}
	}

}

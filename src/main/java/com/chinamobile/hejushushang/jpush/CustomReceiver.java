/*
 * Turns a push broadcast into a screen launch: the JSON in the push extra picks a goods page or an
 * order page by msgtype, and the matching activity is started in a new task with the object id.
 * Missing fields, bad numbers or unknown types start nothing.
 */
package com.chinamobile.hejushushang.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.chinamobile.hejushushang.activity.ActGoodsDetail;
import com.chinamobile.hejushushang.activity.ActOrderInfo2;
import com.chinamobile.hejushushang.activity.OrderShareActivity;
import com.chinamobile.hejushushang.activity.RoamGoodsDetailActivity2;
import com.chinamobile.hejushushang.http.HttpConfigs;

import org.json.JSONObject;

public class CustomReceiver extends BroadcastReceiver {

    private String TAG = "CustomReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String push = intent.getStringExtra("push");
            if(!TextUtils.isEmpty(push)){
                Bundle bundle = new Bundle();
                JSONObject jsonObject = new JSONObject(push);
                // msgtype, objectid, url, activitytype and msg are read with getString, which
                // throws when a key is absent, so a push lacking any of them is dropped by the
                // catch below.
                String type = jsonObject.getString("msgtype");
                //消息类型：1 商品主页（objectid=商品id）；2 订单详情（objectid=订单id）
                String id = jsonObject.getString("objectid");
                // 这些字段必须存在，否则放弃处理
                jsonObject.getString("url");
                jsonObject.getString("activitytype");
                jsonObject.getString("msg");
                Intent it = null;
                // A non-numeric msgtype throws NumberFormatException here and ends processing;
                // numbers other than 1 and 2 leave the intent null.
                switch (Integer.parseInt(type)) {
                    case 1:
                        // Without a stored token the id opens RoamGoodsDetailActivity2, otherwise
                        // ActGoodsDetail; either way the id goes on the intent directly and the
                        // bundle stays empty.
                        if (TextUtils.isEmpty(HttpConfigs.getToken(context))) {
                            it = new Intent(context, RoamGoodsDetailActivity2.class);
                            it.putExtra("id", id);
                        } else {
                            it = new Intent(context, ActGoodsDetail.class);
                            it.putExtra("id", id);
                        }
                        break;
                    case 2:
                    {
                        // status is required only for orders; an empty value gives order type 0,
                        // so {"msgtype":"2","status":""} opens ActOrderInfo2 with order_type 0.
                        String status= jsonObject.getString("status");
                        int odertype = 0;
                        if(!TextUtils.isEmpty(status)){
                            odertype =Integer.parseInt(status);
                        }
                        // Status 2 sends the id as orderid to OrderShareActivity; any other status
                        // sends it as orderNo to ActOrderInfo2, with orderid 0 and load_info true.
                        if (odertype == 2) {
                            it = new Intent(context, OrderShareActivity.class);
                            bundle.putString("orderid", id);
                            bundle.putInt("order_type", odertype);
                        } else {
                            it = new Intent(context, ActOrderInfo2.class);
                            bundle.putString("orderNo", id);
                            bundle.putInt("orderid", 0);
                            bundle.putInt("order_type", odertype);
                            bundle.putBoolean("load_info",true);
                        }
                    }
                    break;
                    default:
                        break;
                }
                if (it == null) {
                    return;
                }
                it.putExtras(bundle);
                // Needed because the context here belongs to a receiver, and starting an activity
                // from outside an activity requires a new task.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

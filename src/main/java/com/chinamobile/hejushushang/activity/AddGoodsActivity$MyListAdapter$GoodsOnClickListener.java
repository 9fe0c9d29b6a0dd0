/*
 * Opens the product's detail page when the row body is tapped, passing the product's "url" and id
 * to WebActivity.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

//商品点击事件
class AddGoodsActivity$MyListAdapter$GoodsOnClickListener implements View.OnClickListener {  
	
	final AddGoodsActivity$MyListAdapter adapter;
    
	JSONObject json;
	String id;
    
	//点击的信息
    public AddGoodsActivity$MyListAdapter$GoodsOnClickListener( 
    		AddGoodsActivity$MyListAdapter adapter, JSONObject json, String id 
    ) {  
    	
    	this.adapter = adapter;
    	this.json = json;
    	this.id = id;
     } 
    
	@Override
	public void onClick(View v) {
		
		 try
		 {
			 String url = json.getString("url");
			 
			 // Request code 1 equals RESULT_ADD_GOODS, so the result arrives in
			 // AddGoodsActivity.onActivityResult. That method drops the product named by
			 // "add_goods_id" from the list.
			 Intent intent = new Intent(adapter.activity, WebActivity.class);
			 intent.putExtra("url", url);
			 intent.putExtra("addgoods", true);
			 intent.putExtra("productId", id + "");
			 //进入商品详情
	         adapter.activity.startActivityForResult(intent, 1); 	 
		 } catch(JSONException e) {
			 
			 // A product JSON without "url" only logs the exception, and no page opens.
			 e.printStackTrace(); 
		 }
	}
}

/*
 * Keeps the activity's selection in step with a row checkbox. Checking adds the row's product and
 * unchecking removes it; the bottom count is refreshed afterwards.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.CompoundButton;

import org.json.JSONObject;

//复选框点击事件
class AddGoodsActivity$MyListAdapter$MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final AddGoodsActivity$MyListAdapter adapter;
	
	JSONObject json;
	
 	public AddGoodsActivity$MyListAdapter$MyOnCheckedChangeListener( 
 			AddGoodsActivity$MyListAdapter adapter, JSONObject json 
 	) {  
 		this.adapter = adapter;
        this.json  = json;
     }  
 		
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		try {
			
			// Adding stops once listjson already holds length entries, length being the count of
			// loaded products (e.g. 20 of 20 chosen). Removing stops when the list is empty. Both
			// activity calls match by "id", so a repeated add or a remove with no match changes
			// nothing.
			if (isChecked) {
				
				//如果已经选中的跟所有的数量相等，则返回
				if (adapter.activity.listjson.size() == adapter.activity.length)
					return;
				
				//listview选中的商品
				adapter.activity.addCbList(json);
				
			} else {
				
				//没选中的长度为0，返回
				if (adapter.activity.listjson.size() == 0)
					return;
				
				//去除
				adapter.activity.removeCbList(json);
			}
					
			//说明不是全选上
			if ( adapter.activity.listjson.size() < adapter.activity.length ) {
						
				adapter.activity.setBottomButtonText();
			} else {
						
				adapter.activity.setBottomButtonText();
			}
					
		} catch (Exception e) {
				
			e.printStackTrace();
		}
	}
}

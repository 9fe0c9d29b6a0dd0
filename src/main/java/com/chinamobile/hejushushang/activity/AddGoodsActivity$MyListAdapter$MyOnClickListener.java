/*
 * Lets a tap anywhere in the row's selection area toggle its checkbox, then updates the selection
 * list and the bottom count.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;
import android.widget.CheckBox;

import org.json.JSONObject;

//选中区域点击事件
class AddGoodsActivity$MyListAdapter$MyOnClickListener implements View.OnClickListener {  
    
	final AddGoodsActivity$MyListAdapter adapter;
	
	CheckBox cb_add;
	JSONObject json;
    
    public AddGoodsActivity$MyListAdapter$MyOnClickListener(
    		AddGoodsActivity$MyListAdapter adapter, CheckBox cb_add, JSONObject json
    ) {  
    	
        this.adapter = adapter;
    	this.cb_add = cb_add;
        this.json = json;
    }  

	@Override
	public void onClick(View v) {
		
		try {
			
			if (!cb_add.isChecked()) 
			{
				// setChecked also fires the checked-change listener that getView attached to this
				// box, and that listener already adds or removes json. The addCbList or
				// removeCbList call below then finds the id present or absent and leaves the list
				// as it is.
				cb_add.setChecked(true);
				//如果以选中长度等于总数长度，则返回
				if (adapter.activity.listjson.size() == adapter.activity.length)
								return;

				adapter.activity.addCbList(json);

			} else
			{
				cb_add.setChecked(false);
				//当前已选中的商品为0，返回
				if (adapter.activity.listjson.size() == 0)
								return;

				adapter.activity.removeCbList(json);
			}
			
			adapter.activity.setBottomButtonText();
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
}

/*
 * Keeps the activity's map of checked goods ids in step with one grid checkbox, whose id it
 * captures, and then has the activity recount.
 */
package com.chinamobile.hejushushang.activity;

import android.widget.CompoundButton;

class AddNewGoodsActivity$MyGridAdapter$GoodsCheckedListener implements CompoundButton.OnCheckedChangeListener
{
	final AddNewGoodsActivity$MyGridAdapter adapter;
	final String id;
	
	AddNewGoodsActivity$MyGridAdapter$GoodsCheckedListener(AddNewGoodsActivity$MyGridAdapter mygridadapter, String s)
	{
		adapter = mygridadapter;
		
		id = s;
	}

	/**
	 * markCheckStatue keeps only checked ids: the entry is always removed and is put back only
	 * when checked. Unchecking also clears the select-all box.
	 */
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	{

		if(!flag){
			adapter.activity.isAllChecked = false;
			adapter.activity.cb_all.setChecked(adapter.activity.isAllChecked);
		}
		adapter.activity.isAllChecked = true;
		if(adapter.activity.markCheckStatue.containsKey(id)){
			adapter.activity.markCheckStatue.remove(id);
		}
		// Only true values are ever stored, so every key left in the map is a checked id.
		if(flag)
			adapter.activity.markCheckStatue.put(id, flag);
		// setNum runs after the map is updated, so it sees the new checked set.
		adapter.activity.setNum();
	}
}

/*
 * Handles a tap in the first-level business menu. It highlights the tapped row. Position 0 is the
 * synthetic "All" entry, which reloads every product. Any other position records the business id
 * and shows that business's subcategories in the second-level list, whose taps go to
 * AddGoodsActivity$SecdMenuListOnItemClickListener.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;
import android.widget.AdapterView;

import com.chinamobile.hejushushang.util.Business;

class AddGoodsActivity$BusFirstMenuListOnItemClickListener implements AdapterView.OnItemClickListener { 
	
	final AddGoodsActivity activity;
	
	AddGoodsActivity$BusFirstMenuListOnItemClickListener( AddGoodsActivity activity ) {
		
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		 activity.busFlistAdp.setSelectedPosition(position);  
	     activity.busFlistAdp.notifyDataSetInvalidated();  
	     
	     if(position == 0)
	     {
	    	 activity.selectAllGoods();
	    	 activity.cancelSelectAllImg();
	    	 return;
	     }
	     
	     Business bus = ((AddGoodsActivity$BusParsItemView) view.getTag()).business;
	     
 		activity.busifmenu_select = bus.id;
 		// parseBusiness adds an "All" subcategory to every business it builds, so this check holds
 		// for every parsed entry.
 		if (bus.subcategory.size() >0) {
        			
 			// freshfrom 2 makes later pull refreshes build their requests with
 			// buildRefreshParmsFromBusi.
 			activity.freshfrom = 2;
		   	activity.listview_son.setVisibility(View.VISIBLE);
		   	activity.listview_son.setOnItemClickListener(new AddGoodsActivity$SecdMenuListOnItemClickListener(activity)); 
		   	activity.listview_son.setAdapter(new AddGoodsActivity$SecondMenuListAdapter(activity, activity, bus.subcategory));
	 		}
		}
}

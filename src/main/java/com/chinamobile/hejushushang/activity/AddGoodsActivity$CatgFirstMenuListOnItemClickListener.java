/*
 * Handles a tap in the first-level category menu. It highlights the row. The synthetic "All" entry
 * at position 0 reloads all products. Any other position stores the category id and shows that
 * category's subcategories in the second-level list.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;
import android.widget.AdapterView;

import com.chinamobile.hejushushang.util.Category;

class AddGoodsActivity$CatgFirstMenuListOnItemClickListener implements AdapterView.OnItemClickListener { 
	
	final AddGoodsActivity activity;
	
	AddGoodsActivity$CatgFirstMenuListOnItemClickListener( AddGoodsActivity activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		 activity.catgFlistAdp.setSelectedPosition(position);  
	     activity.catgFlistAdp.notifyDataSetInvalidated();
	     
	     if ( position == 0) {
	    	 
	    	 activity.selectAllGoods();
	    	 activity.cancelSelectAllImg();
	    	 return;
	     }
	     
	     
	    Category category = ((AddGoodsActivity$CatgParsItemView) view.getTag()).category;
	     
 		activity.catgfmenu_select = category.categoryId;
 		// parseCategory puts an "All" subcategory into every category it builds, so this check
 		// holds for parsed entries.
 		if (category.subcategory.size() >0) {
        				
 			// freshfrom 3 routes later pull refreshes through buildRefreshParmsFromCatg.
 			activity.freshfrom = 3;
	   		activity.listview_son.setVisibility(View.VISIBLE);
	   		activity.listview_son.setOnItemClickListener(new AddGoodsActivity$SecdMenuListOnItemClickListener(activity)); 
	   		activity.listview_son.setAdapter(new AddGoodsActivity$SecondMenuListAdapter(activity, activity, category.subcategory));
 		}
	}

}

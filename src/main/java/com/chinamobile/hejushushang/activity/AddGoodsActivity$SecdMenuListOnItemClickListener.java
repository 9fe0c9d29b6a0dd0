/*
 * Handles a tap in the second-level menu. It records the chosen subcategory, resets the sort
 * headers, and requests page 1 of products filtered by whichever first-level menu is open. It then
 * closes the menus and clears the select-all state. The task reports back through the activity's
 * handler.
 */
package com.chinamobile.hejushushang.activity;

import android.view.View;
import android.widget.AdapterView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.getProductLibraryTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SubCategory;

//次级内容点击事件
class AddGoodsActivity$SecdMenuListOnItemClickListener implements AdapterView.OnItemClickListener { 
	
	final AddGoodsActivity activity;
	
	AddGoodsActivity$SecdMenuListOnItemClickListener( AddGoodsActivity activity ) {
		
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		SubCategory sub = ((AddGoodsActivity$SonItemView) view.getTag()).subCategory;
		activity.smenu_select = sub.subCategoryId;
		// Position 0 is the synthetic "All" subcategory, which the activity sorts first. secdall
		// therefore makes the parameter builders filter by the first-level id alone.
		activity.secdall = position == 0;
	     
		//恢复sort默认值
		activity.tvStock.setTextColor(activity.getResources().getColor(R.color._000000));
		activity.tvRebates.setTextColor(activity.getResources().getColor(R.color._000000));
		activity.tvPrice.setTextColor(activity.getResources().getColor(R.color._000000));
		activity.tvSales.setTextColor(activity.getResources().getColor(R.color._000000));
		
		String[] parms1 = null;
		
		// The open-menu flags must be read here, before drawbackAllMenu at the end clears both of
		// them.
		if ( activity.catgBTselect )  {
			
			activity.tv_title_brand.setTextColor(activity.getResources().getColor(R.color._000000));
			activity.tv_title_type.setTextColor(activity.getResources().getColor(R.color._74b6ff));
			//重新分页
			activity.page = 1;
			
			// Clearing the count text leaves the bottom label empty until the handler calls
			// setBottomButtonText again.
			activity.tv_bottom_num.setText("");
			
			ProgressDialogOperate.showProgressDialog(activity, activity.handler);
			parms1 = activity.buildRefreshParmsFromCatg();
		}
		else if( activity.busiBTselect ) {
			
			activity.tv_title_brand.setTextColor(activity.getResources().getColor(R.color._74b6ff));
			activity.tv_title_type.setTextColor(activity.getResources().getColor(R.color._000000));
			//重新分页
			activity.page = 1;
			activity.tv_bottom_num.setText("");
			ProgressDialogOperate.showProgressDialog(activity, activity.handler);
			parms1 = activity.buildRefreshParmsFromBusi ();
		}
        	
		activity.getProductLibraryTask_ = new getProductLibraryTask(activity, activity.handler);
    	activity.getProductLibraryTask_.execute(parms1);
    	
    	activity.tv_select_all.setBackgroundResource(R.color.select_all_bg);      	
    	activity.drawbackAllMenu();
    	activity.cancelSelectAllImg();
	}

}

/*
 * Feeds the first-level category menu from activity.category and reuses row views through an
 * AddGoodsActivity$CatgParsItemView tag. AddGoodsActivity$CatgFirstMenuListOnItemClickListener
 * sets the highlighted position and invalidates the list. getView then marks just that row as
 * selected and pressed.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.Category;

public class AddGoodsActivity$CatgFMenuListAdapter extends BaseAdapter
{
	final AddGoodsActivity activity;
	/**
	 * -1 leaves every row unhighlighted until a row is tapped.
	 */
	private int selectedPosition = -1; 
	LayoutInflater layoutInflater;
	
	public AddGoodsActivity$CatgFMenuListAdapter( AddGoodsActivity activity, Context clist )
	{
		this.activity = activity;
		layoutInflater = LayoutInflater.from(clist);
	}
	
	@Override
	public int getCount() {
		
		// Read on each call, so the menu reflects the list the activity parsed most recently.
		return activity.category.size();
	}

	@Override
	public Object getItem(int position) {
		
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AddGoodsActivity$CatgParsItemView iv = null;
		
		if ( convertView == null ) 
		{
			iv= new AddGoodsActivity$CatgParsItemView();
			convertView = layoutInflater.inflate(R.layout.leftmenu_parents_item, null);
			
			iv.tvLayout = (LinearLayout)convertView.findViewById(R.id.tv_pars_munu);
			iv.tv_parents_munu = (TextView)convertView.findViewById(R.id.tv_parents_munu);
		 	
			convertView.setTag(iv);

		} 
		else
			iv = (AddGoodsActivity$CatgParsItemView) convertView.getTag();
		

		Category catg = (Category)activity.category.get(position);
		// Kept on the holder so the click listener gets the tapped Category from view.getTag().
		iv.category = catg;

      	iv.tv_parents_munu.setText(" " + catg.categoryName);
      	
      	 //设置选中状态  
		    if(selectedPosition == position){  
		    	// Both states are reset in the else branch, because a recycled view may carry a
		    	// highlight from another position.
		    	iv.tv_parents_munu.setSelected(true);  
		    	iv.tv_parents_munu.setPressed(true);  
		         
		    }else{ 
		    	iv.tv_parents_munu.setSelected(false);  
		    	iv.tv_parents_munu.setPressed(false);  
		    }  
 
		return convertView;
	}
	
	public void setSelectedPosition(int position)
	{
		 selectedPosition = position;  
	}
}

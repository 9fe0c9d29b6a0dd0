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

/**
 * Category version of the business menu adapter, backed by the activity's category list.
 */
public class AddNewGoodsActivity$CatgFMenuListAdapter extends BaseAdapter
{
	 /**
	  * -1 means no row is highlighted.
	  */
	 private int selectedPosition = -1;
	LayoutInflater layoutInflater;
	final AddNewGoodsActivity activity;

	public AddNewGoodsActivity$CatgFMenuListAdapter(AddNewGoodsActivity addnewgoodsactivity, Context context)
	{
		activity = addnewgoodsactivity;
			
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount()
	{
		return activity.category.size();
	}

	/**
	 * Returns nothing. The item click listener reads the Category from the holder tag.
	 */
	public Object getItem(int i)
	{
		return null;
	}

	public long getItemId(int i)
	{
		return 0L;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{   
		
		AddNewGoodsActivity$CatgParsItemView catgpd;
		if(view == null){
			catgpd = new AddNewGoodsActivity$CatgParsItemView();
			view = layoutInflater.inflate(R.layout.popup_window_menu_parent_item, null);
			catgpd.tvLayout = (LinearLayout)view.findViewById(R.id.ll_item_parent_menu_layout);
			catgpd.tv_parents_munu=(TextView)view.findViewById(R.id.tv_parent_menu);
			view.setTag(catgpd);
		}else {
			catgpd = (AddNewGoodsActivity$CatgParsItemView)view.getTag();
		}
		// Set on every bind so a recycled holder refers to the row now shown.
		catgpd.category = (Category)activity.category.get(i);
		catgpd.tv_parents_munu.setText(" " + catgpd.category.categoryName);
		 
		// Both flags are set in each branch so that a recycled row drops a stale highlight.
		if(selectedPosition == i){
			catgpd.tv_parents_munu.setSelected(true);
			catgpd.tv_parents_munu.setPressed(true);
		}else{
			catgpd.tv_parents_munu.setSelected(false);
			catgpd.tv_parents_munu.setPressed(false);
		}
		return view;
	}
	 
	 public void setSelectedPosition(int selectedPosition) {  
	        this.selectedPosition = selectedPosition;  
	 } 
}

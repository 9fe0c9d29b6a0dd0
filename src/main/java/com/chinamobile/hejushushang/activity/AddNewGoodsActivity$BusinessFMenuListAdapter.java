package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.Business;

/**
 * First-level business menu. Its rows come straight from the activity's business list.
 */
public class AddNewGoodsActivity$BusinessFMenuListAdapter extends BaseAdapter

{	LayoutInflater layoutInflater;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;
	final AddNewGoodsActivity this$0;

	public AddNewGoodsActivity$BusinessFMenuListAdapter(AddNewGoodsActivity addnewgoodsactivity, Context context)
	{
		this$0 = addnewgoodsactivity;
		
		layoutInflater = LayoutInflater.from(context);
	}
	
    
    /**
     * Both states are set in either branch, because recycled rows would otherwise keep an earlier
     * row's highlight.
     */
    private void setSelectBGColor(int position , AddNewGoodsActivity$BusParsItemView holder){
    	if(selectedPosition == position){
    		holder.tv_parents_munu.setSelected(true);
    		holder.tv_parents_munu.setPressed(true);
    	}else{
    		holder.tv_parents_munu.setSelected(false);
    		holder.tv_parents_munu.setPressed(false);
    	}
    }

	public int getCount()
	{
		return this$0.business.size();
	}

	/**
	 * Items are not served here. Click handlers read the Business from the row's holder tag.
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
		AddNewGoodsActivity$BusParsItemView buspd;
		if(view == null){
			buspd = new AddNewGoodsActivity$BusParsItemView();
			view = layoutInflater.inflate(R.layout.popup_window_menu_parent_item, null);
			buspd.tvLayout = (LinearLayout)view.findViewById(R.id.ll_item_parent_menu_layout);
			buspd.tv_parents_munu=(TextView)view.findViewById(R.id.tv_parent_menu);
			view.setTag(buspd);
		}else {
			buspd = (AddNewGoodsActivity$BusParsItemView)view.getTag();
		}
		Business businesschild = (Business)this$0.business.get(i);
		// The name is shown with a leading space.
		buspd.tv_parents_munu.setText(" " + businesschild.businessName);
		// Set on every bind so a recycled holder points at the entry now shown.
		buspd.business = businesschild;
		setSelectBGColor(i,buspd);
		return view;
	}
	
	 public void setSelectedPosition(int selectedPosition) {  
	        this.selectedPosition = selectedPosition;  
	 } 
}

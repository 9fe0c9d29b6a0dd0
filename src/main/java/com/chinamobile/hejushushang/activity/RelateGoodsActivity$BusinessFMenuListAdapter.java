/*
 * Lists the activity's business entries as rows of the left menu and marks at most one row as
 * selected. getCount and getView read activity.business on every call, so that list must be set
 * before the adapter is attached, and notifyDataSetChanged is needed after it changes. Recycled
 * rows keep their views in a BusParsItemView stored as the row's tag, so each row is inflated and
 * looked up only once. setSelectedPosition only stores the index, so the highlight moves on the
 * next redraw of the list.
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
import com.chinamobile.hejushushang.util.Business;

/**
 *左边的选中取的
 * **/
public class RelateGoodsActivity$BusinessFMenuListAdapter extends BaseAdapter{
	LayoutInflater layoutInflater;

    //定义全局选择项,初始化为-1，表示没有选择项
    private int selectedPosition = -1;
    
    final RelateGoodsActivity activity;
    
    public  RelateGoodsActivity$BusinessFMenuListAdapter(RelateGoodsActivity activity,Context context){
    	super();
    	this.activity = activity;
        this.layoutInflater = LayoutInflater.from(context);
       
    }
    
    /**
     * 设置选中的position
     * @param position
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
    
	@Override
	public int getCount() {
		 // The row count follows the activity's list directly, so a null business list throws
		 // here.
		 return activity.business.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RelateGoodsActivity$BusParsItemView itemView;
		if (convertView == null){
			itemView = new RelateGoodsActivity$BusParsItemView();
			// Inflated with a null parent, so the row root's layout params are not resolved
			// against the list.
			convertView = layoutInflater.inflate(R.layout.list_parents_item, null);
			itemView.tvLayout = (LinearLayout)convertView.findViewById(R.id.lay_left_layout);
			itemView.tv_parents_munu = (TextView) convertView.findViewById(R.id.tv_parents_munu);
			convertView.setTag(itemView);
		}else {
			itemView = (RelateGoodsActivity$BusParsItemView) convertView.getTag();
		}
		Business bus = (Business) activity.business.get(position);
		// The leading space pads the name inside the row.
		itemView.tv_parents_munu.setText(" " + bus.businessName);
		itemView.business = bus;
		
		// This also runs for reused rows, so a recycled row that showed the selected entry is
		// cleared when it is bound to another position.
		setSelectBGColor(position,itemView);
		
		return convertView;
	}

	/**
	 * Selected and pressed are set together on the text view so its state drawables show the
	 * highlight; with selectedPosition at -1 no row matches.
	 */
	private void setSelectBGColor(int position,RelateGoodsActivity$BusParsItemView holder){
        //根据position值修改背景颜色
			if (selectedPosition == position) {
	            //设置选中颜色
	            holder.tv_parents_munu.setSelected(true);
	            holder.tv_parents_munu.setPressed(true);
	        } else {
	        	holder.tv_parents_munu.setSelected(false);
	        	holder.tv_parents_munu.setPressed(false);
	        }
        
    }
}

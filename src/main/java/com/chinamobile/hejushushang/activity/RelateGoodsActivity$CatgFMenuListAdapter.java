/*
 * Lists the activity's category entries as rows of the left menu, with the same row layout and the
 * same selection highlight as the business menu. getCount and getView read activity.category on
 * every call, so that list must exist before the adapter is attached. Recycled rows reuse a
 * CatgParsItemView kept in the view tag. setSelectedPosition only records the index, and the
 * highlight moves on the next redraw.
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

/**
 *左边的选中取的
 * **/
public class RelateGoodsActivity$CatgFMenuListAdapter extends BaseAdapter{
	LayoutInflater layoutInflater;

    //定义全局选择项,初始化为-1，表示没有选择项
    private int selectedPosition = -1;
    
    final RelateGoodsActivity activity;
    
    public  RelateGoodsActivity$CatgFMenuListAdapter(RelateGoodsActivity activity,Context context){
    	super();
    	this.activity = activity;
        this.layoutInflater = LayoutInflater.from(context);
       
    }


	
	@Override
	public int getCount() {
		 // The count is taken from the activity's list each time, so a null category list throws.
		 return activity.category.size();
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
		final RelateGoodsActivity$CatgParsItemView itemView;
		if (convertView == null){
			itemView = new RelateGoodsActivity$CatgParsItemView();
			// Inflated without a parent, so the row root's layout params are not applied against
			// the list.
			convertView = layoutInflater.inflate(R.layout.list_parents_item, null);
			itemView.tvLayout = (LinearLayout)convertView.findViewById(R.id.lay_left_layout);
			itemView.tv_parents_munu = (TextView) convertView.findViewById(R.id.tv_parents_munu);
			convertView.setTag(itemView);
		}else {
			itemView = (RelateGoodsActivity$CatgParsItemView) convertView.getTag();
		}
		Category cate = (Category) activity.category.get(position);
		itemView.category = cate;
		// The leading space pads the category name.
		itemView.tv_parents_munu.setText(" " + cate.categoryName);
		
		// Runs for every bind, including reused rows, so a recycled row that showed the selected
		// entry is reset when it moves to another position.
		if (selectedPosition == position) {
            //设置选中颜色
            itemView.tv_parents_munu.setSelected(true);
            itemView.tv_parents_munu.setPressed(true);
        } else {
            itemView.tv_parents_munu.setSelected(false);
            itemView.tv_parents_munu.setPressed(false);
        }
		
		return convertView;
	}
	
	/**
     * 设置选中的position
     * @param position
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}

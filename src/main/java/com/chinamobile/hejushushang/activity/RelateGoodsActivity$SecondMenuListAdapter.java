/*
 * Shows second-level menu entries from a SubCategory list passed in at construction. Recycled rows
 * reuse a SonItemView kept in the view tag, and each bind stores the row's SubCategory in it. The
 * list is held by reference, so changes to it show up after notifyDataSetChanged.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.SubCategory;

import java.util.ArrayList;

public class RelateGoodsActivity$SecondMenuListAdapter extends BaseAdapter{
	LayoutInflater layoutInflater;
    /**
     * The list given to the constructor; getCount and getView read it directly, so null makes
     * getCount throw.
     */
    ArrayList subcategory = null;
    final RelateGoodsActivity activity;
    public  RelateGoodsActivity$SecondMenuListAdapter(RelateGoodsActivity activity, Context context, ArrayList subcategory){
    	super();
    	this.activity = activity;
        this.layoutInflater = LayoutInflater.from(context);
        this.subcategory = subcategory;
    }
	@Override
	public int getCount() {
		return subcategory.size();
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
		final RelateGoodsActivity$SonItemView itemView;

		if (convertView == null){
			itemView = new RelateGoodsActivity$SonItemView();
			// Inflated without a parent, so the row root's layout params are not applied against
			// the list.
			convertView = layoutInflater.inflate(R.layout.list_son_item, null);
			itemView.tv_son_munu = (TextView) convertView.findViewById(R.id.tv_son_munu);
			convertView.setTag(itemView);
		}else {
			itemView = (RelateGoodsActivity$SonItemView) convertView.getTag();
		}
	
		SubCategory bus = (SubCategory) subcategory.get(position);
		itemView.subCategory = bus;  //所选中的二级菜单。
		// Three leading spaces indent sub-entries more than first-level rows, which use one space.
		itemView.tv_son_munu.setText("   " + bus.subCategoryName);
		return convertView;
	}

}

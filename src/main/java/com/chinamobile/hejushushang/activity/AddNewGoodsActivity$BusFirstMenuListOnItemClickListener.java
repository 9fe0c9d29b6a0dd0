package com.chinamobile.hejushushang.activity;

import android.view.View;
import android.widget.AdapterView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.Business;

class AddNewGoodsActivity$BusFirstMenuListOnItemClickListener implements AdapterView.OnItemClickListener
{
	final AddNewGoodsActivity this$0;
	
	AddNewGoodsActivity$BusFirstMenuListOnItemClickListener(AddNewGoodsActivity addnewgoodsactivity)
	{
		this.this$0 = addnewgoodsactivity;
	}

	/**
	 * Row 0 clears both selections, shows all goods and resets the titles. Other rows record the
	 * business. The second-level list appears only when that business has subcategories, and
	 * freshfrom 2 marks the business menu as its source.
	 */
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{

		this$0.busFlistAdp.setSelectedPosition(i);
		this$0.busFlistAdp.notifyDataSetInvalidated();
		if(i==0){

			
			this$0.selectAllGoods();
			this$0.first_select=null;
			this$0.second_select = null;
			this$0.tv_title_type.setText(R.string.goods_class);
			this$0.tv_title_brand.setText(R.string.goods_brand);
			this$0.setTextColor(2131755199);

		} else {
			// The Business comes from the row's holder tag, because the adapter's getItem returns
			// null.
			Business businesschild = ((AddNewGoodsActivity$BusParsItemView)view.getTag()).business;
			this$0.first_select = businesschild.id;
			this$0.busParentName = businesschild.businessName;
			if(businesschild.subcategory.size()>0){
				this$0.freshfrom = 2;
				
				this$0.listview_son.setVisibility(View.VISIBLE);
				this$0.listview_son.setOnItemClickListener(new AddNewGoodsActivity$SecdMenuListOnItemClickListener(this$0));
				this$0.listview_son.setAdapter(new AddNewGoodsActivity$SecondMenuListAdapter(this$0, this$0, businesschild.subcategory));

			}
		}
	}
}

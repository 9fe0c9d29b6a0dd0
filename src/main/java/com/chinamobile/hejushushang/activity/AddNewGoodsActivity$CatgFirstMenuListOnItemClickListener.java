package com.chinamobile.hejushushang.activity;

import android.view.View;
import android.widget.AdapterView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.Category;

class AddNewGoodsActivity$CatgFirstMenuListOnItemClickListener implements AdapterView.OnItemClickListener
{
	final AddNewGoodsActivity this$0;
	
	AddNewGoodsActivity$CatgFirstMenuListOnItemClickListener(AddNewGoodsActivity addnewgoodsactivity)
	{
		super();
		this$0 = addnewgoodsactivity;
	}

	/**
	 * Row 0 resets both selections, shows all goods and restores the titles. Other rows record the
	 * category id. Only a category with subcategories opens the second list, and freshfrom 3 marks
	 * the category menu as its source.
	 */
	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{

		this$0.catgFlistAdp.setSelectedPosition(i);
		this$0.catgFlistAdp.notifyDataSetInvalidated();
		if(i==0){
 
			this$0.first_select=null;
			this$0.second_select = null;
			this$0.selectAllGoods();
			this$0.tv_title_type.setText(R.string.goods_class);
			this$0.tv_title_brand.setText(R.string.goods_brand);
			this$0.tv_title_type.setTextColor(this$0.getResources().getColor(R.color.black));
			this$0.setTextColor(2131755196);

		} else {
			Category businesschild = ((AddNewGoodsActivity$CatgParsItemView)view.getTag()).category;
			this$0.first_select = businesschild.categoryId;
			if(businesschild.subcategory.size()>0){
				this$0.freshfrom = 3;
				
				this$0.categoryParentName=businesschild.categoryName;
				this$0.listview_son.setVisibility(View.VISIBLE);
				this$0.listview_son.setOnItemClickListener(new AddNewGoodsActivity$SecdMenuListOnItemClickListener(this$0));
				this$0.listview_son.setAdapter(new AddNewGoodsActivity$SecondMenuListAdapter(this$0, this$0, businesschild.subcategory));

			}
		}
	}
}

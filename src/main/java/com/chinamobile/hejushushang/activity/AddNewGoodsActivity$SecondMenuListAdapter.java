package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.hejushushang.util.SubCategory;

import java.util.ArrayList;

/**
 * Shows the SubCategory items of the second-level menu. Each row's tag is a SonItemView, which the
 * click listener reads back.
 */
public class AddNewGoodsActivity$SecondMenuListAdapter extends BaseAdapter {
   LayoutInflater layoutInflater;
   final AddNewGoodsActivity this$0;
   ArrayList subcategory = null;
   
   public AddNewGoodsActivity$SecondMenuListAdapter(AddNewGoodsActivity activity, Context context, ArrayList subcategory) {
      super();
      this.this$0 = activity;
      this.layoutInflater = LayoutInflater.from(context);
      this.subcategory = subcategory;
   }
   
   public int getCount() {
      return this.subcategory.size();
   }
   
   /**
    * getItem and getItemId return no data; the click listener gets the item from the row's tag
    * instead.
    */
   public Object getItem(int i) {
      return null;
   }
   
   public long getItemId(int i) {
      return 0L;
   }
   
   public View getView(int i, View view, ViewGroup viewgroup) {
      AddNewGoodsActivity$SonItemView holder;
      // A row is inflated only when the list has none to recycle. Otherwise the holder stored in
      // the tag is reused.
      if(view == null) {
         holder = new AddNewGoodsActivity$SonItemView();
         view = this.layoutInflater.inflate(2130968773, null);
         holder.tv_son_munu = (TextView)view.findViewById(2131756059);
         view.setTag(holder);
      } else {
         holder = (AddNewGoodsActivity$SonItemView)view.getTag();
      }
      // The item is rebound on every call, because a recycled row still holds an earlier
      // position's SubCategory.
      holder.subCategory = (SubCategory)this.subcategory.get(i);
      holder.tv_son_munu.setText((new StringBuilder("   ")).append(holder.subCategory.subCategoryName).toString());
      return view;
   }
}

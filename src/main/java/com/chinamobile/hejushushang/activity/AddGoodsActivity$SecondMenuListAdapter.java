/*
 * Feeds the second-level menu from the subcategory list of the tapped first-level entry; each
 * first-level click builds a new instance for its list. Row views are recycled through an
 * AddGoodsActivity$SonItemView tag. The tag also carries the SubCategory that
 * AddGoodsActivity$SecdMenuListOnItemClickListener reads on a tap.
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

public class AddGoodsActivity$SecondMenuListAdapter extends BaseAdapter 
{ 
		
	final AddGoodsActivity activity;
	 
	LayoutInflater layoutInflater;
	/**
	 * Holds the Business or Category's own list by reference; the constructor assigns it without
	 * copying.
	 */
	ArrayList subcategory = null ;

    public AddGoodsActivity$SecondMenuListAdapter( AddGoodsActivity activity, Context clist, ArrayList subcategory )
    { 
    	
    	this.activity = activity;
        layoutInflater = LayoutInflater.from(clist); 
        this.subcategory = subcategory;
    } 

    @Override
    public int getCount() { 
    		  
         return subcategory.size(); 
    	  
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
    public View getView(int position, View convertView, ViewGroup parent) 
    { 
   	  AddGoodsActivity$SonItemView iv = null;
   
   	  if (convertView == null) 
   	  { 
         
   		  iv = new AddGoodsActivity$SonItemView();
         convertView = layoutInflater.inflate(R.layout.leftmenu_son_item, null); 

         iv.tv_son_munu = (TextView) convertView.findViewById(R.id.tv_son_munu);

         convertView.setTag(iv); 
       } 
   	  else 
       	iv = (AddGoodsActivity$SonItemView) convertView.getTag();
   		  
   		  SubCategory subCategory = (SubCategory)subcategory.get(position);
   		  // Set on every bind, so a recycled row reports the subcategory it shows now.
   		  iv.subCategory = subCategory;
   		  // The leading spaces indent second-level names past first-level ones, which get a single
   		  // leading space.
   		  iv.tv_son_munu.setText("   " + subCategory.subCategoryName);
         return convertView; 
    } 

}

/*
 * Backs a goods grid with the activity's allJsonArray. Count, items and rows all index that array
 * by position, so the array must be current before the grid refreshes. getView reuses each row's
 * ItemView holder through the view tag. It fills in the image, name, price and stock, then
 * attaches a click listener that opens the goods. It also attaches a checkbox listener bound to
 * the goods id, whose checked state comes from the activity's setMarkCheckedState.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

class AddNewGoodsActivity$MyGridAdapter extends BaseAdapter
{
    LayoutInflater layoutInflater;
	final AddNewGoodsActivity activity;

	
	public AddNewGoodsActivity$MyGridAdapter(AddNewGoodsActivity addnewgoodsactivity, Context context)
	{
		activity = addnewgoodsactivity;
		
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount()
	{
		// An empty array gives an empty grid.
		return activity.allJsonArray.length();
	}

	public Object getItem(int i)
	{
		JSONObject jsonobject;
		try
		{
			// An out-of-range index makes getJSONObject throw, so getItem returns null instead of
			// failing.
			jsonobject = activity.allJsonArray.getJSONObject(i);
		}
		catch (JSONException jsonexception)
		{
			jsonexception.printStackTrace();
			jsonobject = null;
		}
		return jsonobject;
	}

	public long getItemId(int i)
	{
		// The position doubles as the id, so ids are not stable if the array changes.
		return (long)i;
	}

	public View getView(final int positon, View view, ViewGroup viewgroup)
	{
		AddNewGoodsActivity$ItemView item = null;
		if (view == null)
		{
			// A new row is inflated and its child views are looked up once, then kept in the
			// holder through the view tag.
			item = new AddNewGoodsActivity$ItemView(activity);
			view = LayoutInflater.from(activity.mContext).inflate(R.layout.add_goods_shelf_item, null);
			item.ll_shelf_item = (LinearLayout)view.findViewById(R.id.ll_shelf_item);
			item.iv_pic = (ImageView)view.findViewById(R.id.iv_pic);
			item.tv_name = (TextView)view.findViewById(R.id.tv_name);
			item.tv_price = (TextView)view.findViewById(R.id.tv_price);
			item.tv_stock = (TextView)view.findViewById(R.id.tv_stock);
			item.cb_goods = (CheckBox)view.findViewById(R.id.cb_goods);
			view.setTag(item);
			
		} else
		{
			// A recycled row reuses the cached holder, so every field below must be reset for the
			// new position.
			item = (AddNewGoodsActivity$ItemView)view.getTag();
		}
		try
		{
			// getString throws for any missing key; rebates and businessName, whose values are
			// not used, are read with optString. A row missing any other key keeps its recycled content.
			JSONObject jsonobject = activity.allJsonArray.getJSONObject(positon);
			String name = jsonobject.getString("productName");
			String id = jsonobject.getString("id");
			String price = jsonobject.getString("productPrice");
			String stock = jsonobject.getString("stock");
			jsonobject.optString("rebates");
			jsonobject.optString("businessName");
			String image = jsonobject.getString("productImage");
			DisplayImageOptions displayimageoptions = HeXiaoBaoApplication.setOptions();
			ImageLoader.getInstance().displayImage(image, item.iv_pic, displayimageoptions);
			item.tv_name.setText(name);
			// The price is prefixed with the full-width yen sign, so "12.5" shows as "￥12.5".
			item.tv_price.setText((new StringBuilder()).append("\uFFE5").append(price).toString());
			item.tv_stock.setText((new StringBuilder()).append(activity.getResources().getString(R.string.stock)).append(stock).toString());
			// The position stored here is what GoodsOnClickListener parses into
			// pop_index_for_addbackground.
			item.ll_shelf_item.setTag(Integer.valueOf(positon));
			item.ll_shelf_item.setOnClickListener(new AddNewGoodsActivity$GoodsOnClickListener(activity,jsonobject, id));
			// The new listener is attached before setChecked, so a change in checked state
			// notifies the listener for this row's id, not the previous row's.
			item.cb_goods.setOnCheckedChangeListener(new AddNewGoodsActivity$MyGridAdapter$GoodsCheckedListener(this, id));
			item.cb_goods.setChecked(activity.setMarkCheckedState(id));
		}catch (Exception e){
			// a row that fails to bind is left as it is
		}
		return view;
	} 
}

/*
 * Feeds the goods grid from the activity's allJsonArray and reads that array on every call.
 * Replacing or appending to the array and then calling notifyDataSetChanged is enough to update
 * the grid. Each cell binds name, price, rebates and image from one JSON object, and it gets a
 * GoodsOnClickListener that opens the goods detail. Cells are recycled through an ItemView kept as
 * the view tag.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GridView的Adapter
 * */
class RelateGoodsActivity$MyGridAdapter extends BaseAdapter
{
	 LayoutInflater layoutInflater;
	final RelateGoodsActivity activity;
	 public RelateGoodsActivity$MyGridAdapter(RelateGoodsActivity activity,Context context)
	 {
		 this.activity = activity;
       this.layoutInflater = LayoutInflater.from(context);
      
	 }
	@Override
	public int getCount() {
		// Returns the number of goods currently in allJsonArray, which is 0 when it is empty.
		return activity.allJsonArray.length() == 0 ? 0 : activity.allJsonArray.length();
	}

	@Override
	public Object getItem(int arg0) {
		// An index outside the array is logged and null is returned.
		JSONObject json = null;
		try {
			json = activity.allJsonArray.getJSONObject(arg0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public long getItemId(int arg0) {
		// The position doubles as the item id.
		return arg0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		RelateGoodsActivity$ItemView itemView = null;
		if(convertView == null)
		{
			itemView = new RelateGoodsActivity$ItemView(activity);
			// The inflater is taken from the activity, and the cell is inflated without a parent.
			convertView = LayoutInflater.from(activity).inflate(R.layout.sort_good_item_for_relate, null);
			itemView.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_sort_good_name);
			itemView.iv_image = (ImageView) convertView.findViewById(R.id.iv_sort_good_image);
			itemView.tv_price = (TextView) convertView.findViewById(R.id.tv_sort_good_price);
			itemView.tv_rebates = (TextView) convertView.findViewById(R.id.tv_sort_good_rebates);
			itemView.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_sort_good_item_);
			itemView.iv_sort_good_add = (ImageView) convertView.findViewById(R.id.iv_sort_good_add);
			itemView.iv_sort_good_share = (ImageView) convertView.findViewById(R.id.iv_sort_good_share);
			convertView.setTag(itemView);
		}else
		{
			itemView = (RelateGoodsActivity$ItemView) convertView.getTag();
		}
		// Any missing key throws before the views are set; the exception is only logged, so a
		// recycled cell keeps the data of its previous item.
		try {
			JSONObject json = activity.allJsonArray.getJSONObject(position);
			String productName = json.getString("productName");
			String rebates = json.getString("rebates");
			String productImage = json.getString("productImage");
			String id = json.getString("id");
			String productPrice = json.getString("productPrice");
			

			// Releases a background left on a recycled image view before the loader sets the new
			// picture.
			Drawable pic = itemView.iv_image.getBackground();

			if (pic != null){
				pic.setCallback(null);
				itemView.iv_image.destroyDrawingCache();
				itemView.iv_image.setBackgroundDrawable(null);
			}
		
			// Universal Image Loader fetches the picture asynchronously into the view with the
			// options from HeXiaoBaoApplication.setOptions.
			ImageLoader.getInstance().displayImage(productImage, itemView.iv_image,
					HeXiaoBaoApplication.setOptions());
			
			// The trailing newline gives the name label a second line.
			itemView.tv_goods_name.setText(productName + "\n");
			// Price and rebates are shown as a localized label followed by the raw string from the
			// JSON.
			itemView.tv_price.setText(activity.getResources().getString(R.string.productPrice) +  productPrice);
			itemView.tv_rebates.setText(activity.getResources().getString(R.string.productRebates) +  rebates);
			
			
			// GoodsOnClickListener reads this position back from the tag on click.
			itemView.ll_goods.setTag(position);
			// A new listener is created on every bind and replaces the one from the cell's
			// previous item.
			itemView.ll_goods.setOnClickListener(new RelateGoodsActivity$GoodsOnClickListener(activity,json,id));
			itemView.iv_sort_good_add.setTag(position);
			// The add and share icons are hidden on every cell in this screen.
			itemView.iv_sort_good_add.setVisibility(View.GONE);
			itemView.iv_sort_good_share.setVisibility(View.GONE);
		
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	
}

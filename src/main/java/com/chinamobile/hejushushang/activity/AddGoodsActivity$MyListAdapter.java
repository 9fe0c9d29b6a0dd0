/*
 * Binds products from activity.allJsonArray to list rows and connects each row to the selection
 * logic. Every bind creates new listeners that hold the row's current JSON, so a recycled row acts
 * on the product it now shows. The selection area and the checkbox update activity.listjson, and
 * the row body opens the detail page. Images load only while the list is idle; the activity's
 * scroll listener rebinds rows when scrolling stops. At the end of each bind the checkbox state is
 * derived from listjson by matching "id".
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

class AddGoodsActivity$MyListAdapter extends BaseAdapter {
	
	final AddGoodsActivity activity;
	
	LayoutInflater layoutInflater;
	
	public AddGoodsActivity$MyListAdapter( AddGoodsActivity activity, Context clist ) {
		
		this.activity = activity;
		layoutInflater = LayoutInflater.from(clist);
	}

	@Override
	public int getCount() {
		
		// Reads the array the activity currently holds, so a replaced or appended array appears
		// after the next notifyDataSetChanged.
		return activity.allJsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		
		JSONObject jo = null;

		try {
			
			// An index past the end throws JSONException, which is logged, and null is returned.
			jo = activity.allJsonArray.getJSONObject(position);
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return jo;
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the id; it is not tied to the product's "id".
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		String url = null;
		AddGoodsActivity$ItemView iv = null;
		
		// Views are looked up once per newly inflated row and cached in the holder tag; recycled
		// views reuse them.
		if (convertView == null) {
			
			iv = new AddGoodsActivity$ItemView( activity );
			convertView = LayoutInflater.from(activity).
					inflate(R.layout.fragment_goodsinfo, null);
			
			iv.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			iv.iv_image = (ImageView) convertView.findViewById(R.id.iv_receive_image);
			iv.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			iv.tv_rebates = (TextView) convertView.findViewById(R.id.tv_rebates);
			iv.tv_favour = (TextView) convertView.findViewById(R.id.tv_favour);
			iv.cbAddGood = (CheckBox) convertView.findViewById(R.id.cb_add);
			iv.ll_goods_add =  (LinearLayout) convertView.findViewById(R.id.ll_goods_add);
			iv.ll_goods =  (LinearLayout) convertView.findViewById(R.id.ll_goods);
	        	
			convertView.setTag(iv);
		} 
		else
			iv = (AddGoodsActivity$ItemView) convertView.getTag();
         
		iv.cbAddGood.setOnClickListener(activity.mListener);
		/***********************单个商品填充数据**************************/
		try {
			
			JSONObject json;
			String productName = null, stock = null, sales = null, rebates = null, image = null;
			String id = null;
			String price=null;
			
			json = activity.allJsonArray.getJSONObject(position);
			iv.jsons = json;
			
			// getString throws on a missing key, so the catch at the end skips the rest of this
			// bind, including the listeners and the checkbox state.
			productName = json.getString("productName");    
			stock = json.getString("stock");
			sales = json.getString("sales");
			rebates = json.getString("rebates");
			image = json.getString("productImage");
			 
			id = json.getString("id");
			price = json.getString("productPrice");
			
			iv.tv_goods_name.setText(productName + "\n");
			 
			try {
				
				Integer.parseInt(id, 10);
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			
			iv.tv_price.setText(price);
			iv.tv_rebates.setText(rebates);
			iv.tv_favour.setText(json.getString("Superb"));
			
			if (TextUtils.isEmpty(stock))
				stock = "0";
			if (TextUtils.isEmpty(sales))
				sales = "0"; 
			 
			//加载异步图片
		 	url = image;
			
			// No image request starts while the list scrolls; the background is dropped instead.
			// When scrolling reaches idle, the scroll listener's notifyDataSetChanged rebinds the
			// rows and their images load then.
			if(activity.viewStatus == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)//当前为空闲状态再加载图片
			{
				iv.iv_image.setTag(url);
		 		ImageLoader.getInstance().displayImage(url, iv.iv_image, HeXiaoBaoApplication.setOptions());
			}
			else
			{
				Drawable bitmapDrawable = iv.iv_image.getBackground();
	 			if(bitmapDrawable != null)
	 			{
	 	        	bitmapDrawable.setCallback(null);
		 		}
		 		iv.iv_image.destroyDrawingCache();
		 		iv.iv_image.setBackgroundDrawable(null);
			}
	 		// Each bind creates new listeners holding this row's json, replacing those of the
	 		// product the recycled view showed before.
	 		AddGoodsActivity$MyListAdapter$MyOnClickListener myclickListener= new AddGoodsActivity$MyListAdapter$MyOnClickListener(this, iv.cbAddGood, json);
	 		iv.ll_goods_add.setOnClickListener(myclickListener);
	 		
	 		AddGoodsActivity$MyListAdapter$MyOnCheckedChangeListener myCheckedChangeListener = new AddGoodsActivity$MyListAdapter$MyOnCheckedChangeListener(this, json);
	 		iv.cbAddGood.setOnCheckedChangeListener(myCheckedChangeListener);
	 		
	 		AddGoodsActivity$MyListAdapter$GoodsOnClickListener goodsClickListener = new AddGoodsActivity$MyListAdapter$GoodsOnClickListener(this, json, id);
	 		iv.ll_goods.setOnClickListener(goodsClickListener);
	 		
	 		// Decides whether this product is selected by comparing integer "id" values. For
	 		// example, a listjson entry with id 42 checks the row whose id is 42.
	 		boolean ok = false;
			 
	 		//该商品id是否在已选中
	 		for (int i = 0; i < activity.listjson.size(); i++) {
	 					
	 			int selectid = ((JSONObject) activity.listjson.get(i)).getInt("id");
	 			int id2 = json.getInt("id");

	 			if (selectid == id2) {
	 						
	 				ok = true;
	 				break;
	 			}
	 		}
	 					
	 		// The checked-change listener is already attached, so setChecked may fire it. When
	 		// checking, the id is already in listjson, so addCbList adds nothing. When unchecking,
	 		// removeCbList finds no match, so the selection stays unchanged.
	 		if (ok == true) { // 把已选中的商品复选框选中
	 					
	 			iv.cbAddGood.setChecked(true);
	 					
	 		} else { // 没有选中的商品取消复选框选中
	 					
	 			iv.cbAddGood.setChecked(false);
	 		}
						
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return convertView;
	}
}

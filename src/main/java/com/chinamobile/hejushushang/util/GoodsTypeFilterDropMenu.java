/*
 * Displays a full-screen list of categories parsed from a JSON array string and reports a tapped
 * category to a Handler. The constructor inflates the window, parses the string into the type
 * list, then attaches MyListAdapter. The adapter reads type, last, the colors and the handler
 * straight from the menu instance. Each row shows the element's Name and turns blue when its
 * categoryName equals that of last. A tap sends message 108 carrying mType and the row's
 * JSONObject.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.hejushushang.R;

import java.util.ArrayList;

public class GoodsTypeFilterDropMenu extends PopupWindow implements View.OnClickListener{
	private ListView listview;
	Context mContext;
	/**
	 * Previously chosen category; while null, no row is highlighted.
	 */
	JSONObject last = null;
	ArrayList type = null;
	private LinearLayout mlinearLayout;
	Handler mhandler;
	int mType = 1;
	int text_gray,text_blue;
	public GoodsTypeFilterDropMenu (Context context,Handler handler,JSONObject last,String type) {
		super(context);
		this.mContext = context;
		this.mhandler = handler;
		if(last != null){
			this.last = last;
		}
		createLayout(context);
		initValue(type);
		initView();
	}
	
	private void createLayout(Context context){
		LayoutInflater inflater=LayoutInflater.from(mContext);  
	    mlinearLayout = (LinearLayout) inflater.inflate(R.layout.popup_myshop_filter_type, null);  
	    this.setFocusable(true);  
	    this.setOutsideTouchable(true);  
	    this.setContentView(mlinearLayout);  
	    WindowManager  wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);  
	    this.setWidth(wm.getDefaultDisplay().getWidth());  
	    this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);  
	}
	
	private void initValue(String type){
		text_blue=mContext.getResources().getColor(R.color.text_blue);
		text_gray=mContext.getResources().getColor(R.color.text_gray);
		this.type = new ArrayList();
		try{
			// If the string does not parse or an element is not an object, the exception is
			// swallowed. The list keeps whatever elements were added before that point, possibly
			// none.
			JSONArray array = JSON.parseArray(type);
			for(int i = 0;i < array.size(); i++){
				this.type.add(array.getJSONObject(i));
			}
		}catch (Exception e) {
		}
	}
	
	private void initView(){
		listview = (ListView) mlinearLayout.findViewById(R.id.listview);
		listview.setAdapter(new MyListAdapter(this));
	}
	
	static class MyListAdapter extends BaseAdapter{
		final GoodsTypeFilterDropMenu dropMenu;

		MyListAdapter(GoodsTypeFilterDropMenu menu){
			dropMenu = menu;
		}
		
		@Override
		public int getCount() {
			return dropMenu.type.size();
		}

		@Override
		public Object getItem(int position) {
			return dropMenu.type.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TypeItemView holder;
			// Rows are recycled: a row is inflated and its holder tagged only when convertView is
			// null; otherwise the tagged holder is reused.
			if(convertView == null){
				holder = new TypeItemView(dropMenu);
				convertView = LayoutInflater.from(dropMenu.mContext).inflate(R.layout.item_popup_myshop_filter_type, null);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				convertView.setTag(holder);
			}else{
				holder = (TypeItemView) convertView.getTag();
			}
			try {
				JSONObject type = (JSONObject) dropMenu.type.get(position);
				holder.tv_type.setText(type.getString("Name"));
				// A new listener is set on every bind, so it captures the current position rather
				// than the one the recycled row was first built for.
				holder.tv_type.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						switch (v.getId()) {
						case R.id.tv_type:
							Message msg = new Message();
							msg.what = 108;
							// arg1 carries mType, which starts at 1; obj is the same JSONObject
							// the row displays.
							msg.arg1 = dropMenu.mType;
							msg.obj = dropMenu.type.get(position);
							dropMenu.mhandler.sendMessage(msg);
							break;

						default:
							break;
						}
					}
				});
				// Both colors are set on each bind, so a recycled row drops the highlight of its
				// previous position.
				if(dropMenu.last != null && dropMenu.last.get("categoryName").equals(type.getString("categoryName"))){
					holder.tv_type.setTextColor(dropMenu.text_blue);
				}else{
					holder.tv_type.setTextColor(dropMenu.text_gray);
				}
			} catch (Exception e) {
			}
			return convertView;
		}
		
	}
	
	static class TypeItemView{
		TextView tv_type;
		final GoodsTypeFilterDropMenu dropMenu;
		TypeItemView(GoodsTypeFilterDropMenu menu){
			dropMenu = menu;
		}
	}

	@Override
	public void onClick(View v) {
	}

}

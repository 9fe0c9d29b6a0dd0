/*
 * Lets the user pick between two and five store products, name the selection, and submit it as a
 * new group or as an edit of an existing one. onCreate runs initTitle, initView and initValue in
 * that order. initValue pre-fills any group passed in the launch intent, then starts the
 * product-list and category requests. Each background task reports back through the shared
 * handler, which stores the returned JSON in allJsonArray and visibleJsonArray and refreshes
 * MyListAdapter. Clicks on rows, the header filters, thumbnails and the OK button all go to the
 * single listener, which edits mProductIds and the thumbnail strip in llGroupItem together so the
 * two stay aligned.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.AddStoreProductGroupTask;
import com.chinamobile.hejushushang.task.EditStoreProductGroupTask;
import com.chinamobile.hejushushang.task.GetProductCategoryAsyncTask;
import com.chinamobile.hejushushang.task.GetStoreProductListAsyncTask;
import com.chinamobile.hejushushang.task.PublicAsyncTask;
import com.chinamobile.hejushushang.util.DownloadImageFile;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.VpAux;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加拼单商品
 */
public class AddGroupProductActivity extends FragmentActivity {
	Context mContext = null;
	/** 商品列表 */
	PullToRefreshListView lvStoreProduct = null;
	/** 商品成员布局 */
	LinearLayout llGroupItem = null;
	/** 组名称 */
	EditText etGroupName = null;
	/** 确定按钮 */
	private TextView tvOkBtn = null;
	/** 适配器对象 */
	MyListAdapter adapter = null;
	/** 获取商品列表 */
	GetStoreProductListAsyncTask getStoreProductListTask = null;
	/** 获取店铺类型和品牌的列表 */
	PublicAsyncTask getMyShopCategoryTask = null;
	/** 添加拼单商铺 */
	AddStoreProductGroupTask addStoreProductGroupTask = null;
	/** 编辑拼单商铺 */
	EditStoreProductGroupTask editStoreProductGroupTask = null;
	/** 类型弹出菜单视图 */
	PopupWindow typeGoodMenu = null;
	/** 分页数 */
	int page = 1;
	/** 排序参数 */
	int sort = 1;
	/** 搜索关键字 */
	String keyword = null;
	/** 所有商品数据 */
	JSONArray allJsonArray = new JSONArray();
	/**
	 * Rows the list actually shows: either the same array as allJsonArray, or a new array that
	 * searchGoods filters from it by keyword.
	 */
	JSONArray visibleJsonArray = new JSONArray();
	/** 店铺类型的json */
	JSONObject myshoptypejson = null;
	/** 记住 上次 获取类型时的参数 */
	JSONObject lastTypeMenu = null;
	/** 记录拼单商品的id和url */
	List mProductIds = new ArrayList();
	/** 控制是添加还是编辑拼单商铺 */
	boolean mIsModify = false;
	/** 拼单商铺的信息 */
	private String mGroupInfo = "";
	/** 拼单商铺的id */
	String mGroupId = "";
	/** 标题商铺筛选 */
	StoreProductTopView itemViewTopView = null;
	/** 任务结果处理 */
	Handler handler = new Handler()
	{
		/**
		 * 处理任务返回的消息
		 */
		public void handleMessage(Message msg)
		{
			// Every message closes the progress dialog first, whatever its code, so no result path
			// has to remember to do it.
			ProgressDialogOperate.dismissProgressDialog();
			JSONObject jsonData = null;
			try
			{
				// Payloads arrive as JSON text in msg.obj; jsonData stays null when there is none,
				// and the cases that read it expect a payload.
				if(msg.obj != null)
				{
					jsonData = new JSONObject(msg.obj.toString());
				}
				switch(msg.what)
				{
				// Keeps the category JSON so showTypePopupWindow can hand it to the menu; until
				// this message arrives, myshoptypejson is null.
				case 0:
					Toast.makeText(mContext, getString(R.string.network_none), Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
					
				// Result of the category request started in initValue; clearing the reference lets
				// getMyShopCategoryTask() start it again.
				case 113:
					myshoptypejson = jsonData;
					getMyShopCategoryTask = null;
					break;
					
				case 114:
					getMyShopCategoryTask = null;
					break;
				// Pull-to-load-more results from the listener installed in addListview; 81 only
				// ends the pull animation.
				case 80:
					onRefreshStoreProductSuccess(jsonData);
					break;
				case 81:
					onRefreshStoreProductListFailed();
					break;
				// Full reload results from getProductListTask; 79 clears the task reference so a
				// new request can start.
				case 78:
					onGetStoreProductSuccess(jsonData);
					break;
				case 79:
					getStoreProductListTask = null;
					break;
				case 128:
					onAddStoreProductGroupSuccess(jsonData);
					break;
				case 129:
					onAddStoreGroupFail();
					break;
				case 130:
					onEditStoreProductGroupSuccess(jsonData);
					break;
				case 131:
					onEditStoreGroupFail();
					break;
				// Routes the type chosen in the category popup into getTypeList, which reloads the
				// list filtered by that category.
				case 108:
					getTypeList(jsonData);
					break;
				case 155:
					stopAllTask();
					break;
				default:
					break;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(AddGroupProductActivity.this, getString(R.string.network_none), Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		};
		
		/**
		 * 修改商铺成功
		 */
		private void onEditStoreProductGroupSuccess(JSONObject jsonData)
				throws JSONException
		{
			// Cleared before the result is read, so a refused edit can be submitted again from the
			// same screen.
			editStoreProductGroupTask = null;
			if(jsonData.getBoolean("result"))
			{
				Toast.makeText(mContext, getString(R.string.edit_group_success), Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				data.putExtra("group_info", jsonData.getJSONArray("productGroup").getJSONObject(0).toString());
				setResult(RESULT_OK, data);
				finish();
			}
			else
			{
				Toast.makeText(mContext, jsonData.getString("Message"), Toast.LENGTH_SHORT).show();
			}
		};
		/**
		 * 添加商铺成功
		 */
		private void onAddStoreProductGroupSuccess(JSONObject jsonData)
				throws JSONException
		{
			addStoreProductGroupTask = null;
			if(jsonData.getBoolean("result"))
			{
				Toast.makeText(mContext, getString(R.string.add_group_ok), Toast.LENGTH_SHORT).show();
				Intent data = new Intent();
				setResult(RESULT_OK, data);
				finish();
			}
			else
			{
				Toast.makeText(mContext, jsonData.getString("Message"), Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 得到商铺
		 */
		private void onGetStoreProductSuccess(JSONObject jsonData)
				throws JSONException
		{
			getStoreProductListTask = null;
			
			page = 1;
			// org.json returns the stored array instance, so both fields start out pointing at the
			// same array until searchGoods gives visibleJsonArray its own copy.
			allJsonArray = (JSONArray) jsonData.getJSONArray("product");
			visibleJsonArray = (JSONArray) jsonData.getJSONArray("product");
			if(keyword != null)
			{
				searchGoods(keyword);
			}
			if(visibleJsonArray.length() > 0)
			{
				// A non-empty result installs the pull-to-load-more listener; each full reload
				// installs it again, replacing the previous one.
				addListview();
			}
			else
			{
				// An empty result leaves no listener installed by this call, but still refreshes
				// the adapter so the old rows disappear.
				Toast.makeText(mContext, getString(R.string.no_more_product_misg), Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
				lvStoreProduct.onRefreshComplete();
			}
		}
		/**
		 * 添加商铺分组失败
		 */
		private void onAddStoreGroupFail(){
			addStoreProductGroupTask = null;
			Toast.makeText(mContext, getString(R.string.add_group_failed), Toast.LENGTH_SHORT).show();
		}
		/**
		 * 编辑商铺分组失败
		 */
		private void onEditStoreGroupFail(){
			editStoreProductGroupTask = null;
			Toast.makeText(mContext, getString(R.string.edit_group_failed), Toast.LENGTH_SHORT).show();
		}
		
		/**
		 * 刷新商铺列表失败
		 */
		private void onRefreshStoreProductListFailed(){
			lvStoreProduct.onRefreshComplete();
		}
		
		/**
		 * 刷新商铺列表成功
		 */
		private void onRefreshStoreProductSuccess(JSONObject jsonData)
		{
			getStoreProductListTask = null;
			
			try
			{
				JSONArray jsonArray = jsonData.getJSONArray("product");
				if(jsonArray.length() == 0){
					page--;
					Toast.makeText(mContext, getString(R.string.no_more_misg), Toast.LENGTH_SHORT).show();
					lvStoreProduct.onRefreshComplete();
				}
				else{
					handleRefreshStoreProdListRet(jsonArray);
				}
			}
			catch (Exception e)
			{
				Toast.makeText(mContext, getString(R.string.data_null), Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * 处理刷新商铺列表的返回数据
		 */
		private void handleRefreshStoreProdListRet(JSONArray refreshJsonArray) throws JSONException {
			if(refreshJsonArray.length() > 0)
			{
				int allCount = allJsonArray.length();
				int addCount = 0;
				for(int i = 0; i < refreshJsonArray.length(); i++) {
					// Duplicate test: skip an item when its JSON text already appears inside the
					// serialized allJsonArray.
					if(allJsonArray.toString().contains(refreshJsonArray.get(i).toString())) {
						continue ;
					}
					else {
						// New items are written after the last existing index. For example, with
						// 20 stored and 2 new ones, they land at 20 and 21.
						allJsonArray.put(allCount + addCount, refreshJsonArray.get(i));
						addCount++;
					}
				}
				// Point the visible list back at the full list before filtering, so rows appended
				// by this page become visible.
				visibleJsonArray = allJsonArray;
				if(keyword != null)
				{
					searchGoods(keyword);
				}
				adapter.notifyDataSetChanged();
				lvStoreProduct.onRefreshComplete();
			}
		}
		/**
		 * 添加下拉监听
		 */
		public void addListview()
		{
			lvStoreProduct.setOnRefreshListener(new OnRefreshListener<ListView>()
			{
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView)
				{
					try
					{
						// page is advanced before the request; onRefreshStoreProductSuccess steps
						// it back if the page turns out empty.
						page++;
						// sort 9 is set only by getTypeList. Only then is the category id from
						// lastTypeMenu sent, so later pages stay in the chosen category.
						if(sort == 9)
						{
							String params[] = {String.valueOf(sort),
									String.valueOf(page), keyword, lastTypeMenu.getString("categoryId")};
							getStoreProductListTask = new GetStoreProductListAsyncTask(handler, mContext);
							getStoreProductListTask.execute(params);
						}
						else
						{
							String params[] = {String.valueOf(sort),
									String.valueOf(page), keyword, null};
							getStoreProductListTask = new GetStoreProductListAsyncTask(handler, mContext);
							getStoreProductListTask.execute(params);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			adapter.notifyDataSetChanged();
			lvStoreProduct.onRefreshComplete();
		}
		/**
		 * 搜索产品
		 */
		public void searchGoods(String key)
		{
			keyword = key;
			if(keyword != null)
			{
				String k = keyword.trim().toLowerCase();
				JSONObject jsonObject = null;
				// A fresh array is built each time, so filtering never removes anything from
				// allJsonArray.
				visibleJsonArray = new JSONArray();
				try
				{
					if(k.equals(""))
					{
						for(int i = 0, index = 0; i < allJsonArray.length(); i++)
				        {
							visibleJsonArray.put(index, allJsonArray.get(i));
							index++;
				        }
					}
					else
					{
						for(int i = 0, index = 0; i < allJsonArray.length(); i++)
				        {
							jsonObject = new JSONObject(allJsonArray.getString(i));
							String name = jsonObject.getString("productName").toLowerCase();
							if(name.contains(k))
							{
								visibleJsonArray.put(index, allJsonArray.get(i));
								index++;
							}
				        }
					}
				}
				catch (Exception e)
				{
					// A row missing productName stops the loop, so visibleJsonArray keeps only the
					// matches found before that row.
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * 各种控件监听
	 */
	OnClickListener listener = new OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.ll_title_left:
				finish();
				break;
			case R.id.ll_search_type_choose:
				showTypePopupWindow(v);
				break;
			case R.id.iv_search_clear:
				onSearchClear();
				break;
			case R.id.iv_search_btn:
				onSearch();
				break;
			case R.id.tv_goods_stock:
				// Each sort header first highlights itself, then reloads page 1 with its own sort
				// value.
				setTextColor(v.getId());
				getStockList();
				break;
			case R.id.tv_goods_rebates:
				setTextColor(v.getId());
				getRebatesList();
				break;
			case R.id.tv_goods_price:
				setTextColor(v.getId());
				getPriceList();
				break;
			case R.id.tv_goods_sales:
				setTextColor(v.getId());
				getMySalesList();
				break;
			case R.id.llay_group_store_product :
				try
				{
					// The row's tag is its index into visibleJsonArray, set in
					// addStoreProductView; the product's url opens in WebActivity.
					int position = Integer.parseInt(v.getTag().toString());
					JSONObject jsonData = visibleJsonArray.getJSONObject(position);
					String productUrl = jsonData.getString("url");
					Intent intent = new Intent(AddGroupProductActivity.this,WebActivity.class);
					intent.putExtra("url", productUrl);
					startActivity(intent);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			case R.id.ibtn_add:
				addGroupProduct(v);
				break;
			case R.id.iv_product_item_delete:
					// The thumbnail's root view holds the ProductInfo set in addItemImage; the
					// delete icon's own tag is only the image url.
					ProductInfo tag = (ProductInfo) ((View)v.getParent()).getTag();
				for (int i = 0; i < mProductIds.size(); i++) {
					// The product is found by id, then dropped from the list and from the
					// thumbnail strip. The adapter refresh is what unchecks its row checkbox.
					if(((ProductInfo)mProductIds.get(i)).id.equals(tag.id)){
						mProductIds.remove(i);
						int childCount = llGroupItem.getChildCount();
						for (int j = 0; j < childCount; j++) {
							View view = llGroupItem.getChildAt(j);
							ProductInfo productInfo = (ProductInfo) view.getTag();
							if(productInfo.id.equals(tag.id)){
								llGroupItem.removeViewAt(j);
								break;
							}
						}
						adapter.notifyDataSetChanged();
						lvStoreProduct.onRefreshComplete();
					}
				}
				break;
			case R.id.tv_ok:
				addStoreProductGroup();
				break;
			default:
				break;
			}
		}
		
		/**
		 * 添加/修改拼单商铺
		 */
		private void addStoreProductGroup(){
			String productName = etGroupName.getText().toString().trim();
			if("".equals(productName)){
				Toast.makeText(mContext, getString(R.string.group_name_empty_msg), Toast.LENGTH_SHORT).show();
			}else if(mProductIds.size() == 0) {
				Toast.makeText(mContext, getString(R.string.no_choose_product_msg), Toast.LENGTH_SHORT).show();
			}else if(mProductIds.size() < 2) {
				Toast.makeText(mContext, getString(R.string.group_count_limit_msg), Toast.LENGTH_SHORT).show();
			}else {
				ProgressDialogOperate.showProgressDialog(mContext, handler);
				String productId = "";
				for (int i = 0; i < mProductIds.size(); i++) {
					// Ids are joined with a trailing comma, which is then cut off: ids 12 and 34
					// give "12,34," and then "12,34". The size check above guarantees the string
					// is not empty.
					productId += ((ProductInfo)mProductIds.get(i)).id + ",";
				}
				productId = productId.substring(0, productId.length()-1);
				if(mIsModify) {
					String params[] = { mGroupId, productName, productId, null };
					if(editStoreProductGroupTask == null){
						editStoreProductGroupTask = new EditStoreProductGroupTask(AddGroupProductActivity.this, handler);
						editStoreProductGroupTask.execute(params);
					}
				}else {
					String params[] = { productName, productId, null };
					if(addStoreProductGroupTask == null){
						addStoreProductGroupTask = new AddStoreProductGroupTask(AddGroupProductActivity.this, handler);
						addStoreProductGroupTask.execute(params);
					}
				}
			}
		}
		
		/**
		 * 添加拼单商铺
		 */
		private void addGroupProduct(View v){
			ProductInfo tag = (ProductInfo) v.getTag();
			CheckBox ibtn = (CheckBox) v;
			for (int i = 0; i < mProductIds.size(); i++) {
				if(((ProductInfo)mProductIds.get(i)).id.equals(tag.id)){
					ibtn.setChecked(false);
					mProductIds.remove(i);
					int childCount = llGroupItem.getChildCount();
					for (int j = 0; j < childCount; j++) {
						View view = llGroupItem.getChildAt(j);
						ProductInfo productInfo = (ProductInfo)view.getTag();
						if(productInfo.id.equals(tag.id)){
							llGroupItem.removeViewAt(j);
							break;
						}
					}
					return;
				}
			}
			//限制5个商品
			if(mProductIds.size() < 5){
				ibtn.setChecked(true);
				mProductIds.add(tag);
				addItemImage(tag);
			}else{
				Toast.makeText(mContext, getString(R.string.group_size_limit_msg), Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * 搜索商品列表
		 */
		private void onSearch(){
			// The search box lives in the list's header row, so it is looked up through the list
			// view rather than the activity.
			EditText et = (EditText) lvStoreProduct.findViewById(R.id.et_search);
			String k=et.getText().toString().trim();
			// keyword is stored even when it is blank, but a reload only happens for a non-blank
			// search.
			keyword = k;
			if(!"".equals(k))
			{
				getKeywordList();
			}
		}
		/**
		 * 搜索商铺初始化
		 */
		private void onSearchClear(){
			EditText et = (EditText) lvStoreProduct.findViewById(R.id.et_search);
			et.setText("");
			// Clearing sets keyword to "" and reloads; searchGoods then treats "" as match-all.
			keyword = "";
			getKeywordList();
		}
		/**
		 * 显示店铺类型弹出框
		 */
		private void showTypePopupWindow(View view){
			// A new menu is built on every tap, so isShowing is false and the menu always opens.
			// It is placed at the anchor's left edge, 5 px below its bottom. myshoptypejson may
			// still be null if the category request has not returned.
			typeGoodMenu = new GoodsTypeDropdownMenuWindow(mContext, handler, null, myshoptypejson);
			if(!typeGoodMenu.isShowing()){
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				int x = location[0] ;
				int y = location[1] + 5 + view.getHeight();
				typeGoodMenu.showAtLocation(view, Gravity.NO_GRAVITY, x, y);
			}
		}
	};
	
	/**
	 * 添加拼单商品缩略图
	 * @param productInfo int-商品id  string-商品地址
	 */
	final void addItemImage(ProductInfo productInfo) {
		// The inflated root is tagged with the ProductInfo so the delete case and the toggle code
		// can find this thumbnail by product id.
		View view = LayoutInflater.from(mContext).inflate(R.layout.group_product_item, null);
		view.setTag(productInfo);
		ImageView ibDel = (ImageView) view.findViewById(R.id.iv_product_item_delete);
		ibDel.setTag(productInfo.url);
		ibDel.setOnClickListener(listener);
		new DownloadImageFile().loadimage(null, productInfo.url, ibDel);
		llGroupItem.addView(view);
	}
	
	/**
	 * 释放图片
	 */
	private void destoryImageBackGround(){
		// Called from onDestroy before super.onDestroy, on the activity and on the group form
		// views.
		VpAux.destroyView(this);
		VpAux.destroyView(findViewById(R.id.ll_group_form));
		VpAux.destroyView(findViewById(R.id.et_group_name));
		VpAux.destroyView(findViewById(R.id.tv_ok));
	}
	
	/**
	 * 获取搜素列表
	 */
	final void getKeywordList(){
		// Each loader below sets its own sort value, resets page to 1 and issues a fresh full
		// request; the results arrive as message 78.
		sort = 1;
		page = 1;
		getProductListTask(null);
	}

	/**
	 * 获取库存列表
	 */
	final void getStockList(){
		sort = 3;
		page = 1;
		getProductListTask(null);
	}
	
	/**
	 * 获取返点列表
	 */
	final void getRebatesList(){
		sort = 8;
		page = 1;
		getProductListTask(null);
	}
	
	/**
	 * 获取商铺列表
	 */
	private void getProductListTask(String goods_type){
		// Only one list request can run at a time. While one is pending, the user gets a loading
		// toast and the new request is dropped.
		if(getStoreProductListTask == null){
			ProgressDialogOperate.showProgressDialog(mContext, handler);
			// Parameter order is sort, page, keyword, category id. The category id is non-null
			// only when the request comes from getTypeList.
			String params[] = {String.valueOf(sort), String.valueOf(page), keyword, goods_type};
			getStoreProductListTask = new GetStoreProductListAsyncTask(handler, mContext);
			getStoreProductListTask.execute(params);
		}else{
			Toast.makeText(mContext, getString(R.string.data_loading_misg), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 获取售量列表
	 */
	final void getMySalesList(){
		sort = 2;
		page = 1;
		getProductListTask(null);
	}
	
	

	/**
	 * 获取价格列表
	 */
	final void getPriceList(){
		sort = 7;
		page = 1;
		getProductListTask(null);
	}
	
	/**
	 * 获取店铺类型
	 */
	private void getMyShopCategoryTask(){
		// Starts the category request only once at a time; the handler clears the reference on 113
		// or 114.
		if (getMyShopCategoryTask == null)
		{
			getMyShopCategoryTask = new GetProductCategoryAsyncTask(mContext, handler,"1");
			getMyShopCategoryTask.execute();
		}
	}

	/**
	 * 按所选类型获取商品列表
	 */
	final void getTypeList(JSONObject json) throws JSONException
	{
		lastTypeMenu = json;
		
		if(typeGoodMenu != null && typeGoodMenu.isShowing())
		{
			typeGoodMenu.dismiss();
			typeGoodMenu = null;
		}
		
		// itemViewTopView is set only when the adapter builds the header row, so this needs the
		// list to have drawn it at least once.
		itemViewTopView.tvStock.setTextColor(getResources().getColor(R.color.recommend_font));
		itemViewTopView.tvRebates.setTextColor(getResources().getColor(R.color.recommend_font));
		itemViewTopView.tvPrice.setTextColor(getResources().getColor(R.color.recommend_font));
		itemViewTopView.tvSales.setTextColor(getResources().getColor(R.color.recommend_font));
		itemViewTopView.tv_title_brand.setTextColor(getResources().getColor(R.color.recommend_font));
		itemViewTopView.tv_title_type.setTextColor(getResources().getColor(R.color.blue));
		
		page = 1;
		sort = 9;
		String category_id = json.getString("categoryId");
		getProductListTask(category_id);
	}

	/**
	 * 设置商品筛选的的颜色
	 * @param id 类型
	 */
	final void setTextColor(int id){
		switch (id)
		{
		case R.id.tv_goods_stock:
			itemViewTopView.tvStock.setTextColor(getResources().getColor(R.color.blue));
			itemViewTopView.tvRebates.setTextColor(getResources().getColor(R.color.recommend_font));
			itemViewTopView.tvPrice.setTextColor(getResources().getColor(R.color.recommend_font));
			itemViewTopView.tvSales.setTextColor(getResources().getColor(R.color.recommend_font));
			itemViewTopView.tv_title_brand.setTextColor(getResources().getColor(R.color.recommend_font));
			itemViewTopView.tv_title_type.setTextColor(getResources().getColor(R.color.recommend_font));
			break;
		case R.id.tv_goods_rebates:
			itemViewTopView.tvStock.setTextColor(getResources().getColor(R.color.recommend_font));
			itemViewTopView.tvRebates.setTextColor(getResources().getColor(R.color.blue));
			itemViewTopView.tvPrice.setTextColor(getResources().getColor(R.color.recommend_font));
			itemViewTopView.tvSales.setTextColor(getResources().getColor(R.color.recommend_font));
			itemViewTopView.tv_title_brand.setTextColor(getResources().getColor(R.color.recommend_font));
			itemViewTopView.tv_title_type.setTextColor(getResources().getColor(R.color.recommend_font));
			break;
		case R.id.tv_goods_price:
			itemViewTopView.tvStock.setTextColor(getResources().getColor(R.color.recommend_font));
			itemViewTopView.tvRebates.setTextColor(getResources().getColor(R.color.recommend_font));
			itemViewTopView.tvPrice.setTextColor(getResources().getColor(R.color.blue));
			itemViewTopView.tvSales.setTextColor(getResources().getColor(R.color.recommend_font));
			itemViewTopView.tv_title_brand.setTextColor(getResources().getColor(R.color.recommend_font));
			itemViewTopView.tv_title_type.setTextColor(getResources().getColor(R.color.recommend_font));
			break;
		case R.id.tv_goods_sales:
			itemViewTopView.tvStock.setTextColor(getResources().getColor(R.color.recommend_font));
			itemViewTopView.tvRebates.setTextColor(getResources().getColor(R.color.recommend_font));
			itemViewTopView.tvPrice.setTextColor(getResources().getColor(R.color.recommend_font));
			itemViewTopView.tvSales.setTextColor(getResources().getColor(R.color.blue));
			itemViewTopView.tv_title_brand.setTextColor(getResources().getColor(R.color.recommend_font));
			itemViewTopView.tv_title_type.setTextColor(getResources().getColor(R.color.recommend_font));
			break;
		default:
			break;
		}
	}
	
	/** 初始化标题 */
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.add_shop_group_wording);
		LinearLayout navBack = (LinearLayout) findViewById(R.id.ll_title_left);
		navBack.setOnClickListener(listener);
		navBack.setVisibility(View.VISIBLE);
	}
	
	/** 初始化界面 */
	private void initView() {
		lvStoreProduct = (PullToRefreshListView) findViewById(R.id.lv_activity_store_product_list);
		adapter = new MyListAdapter();
		// Only pulling from the end triggers a refresh, so the list supports load-more but not
		// pull-down reload.
		lvStoreProduct.setMode(Mode.PULL_FROM_END);
		ListView listView = lvStoreProduct.getRefreshableView();
		registerForContextMenu(listView);
		listView.setAdapter(adapter);
		llGroupItem = (LinearLayout) findViewById(R.id.ll_item_show);
		etGroupName = (EditText) findViewById(R.id.et_group_name);
		tvOkBtn = (TextView) findViewById(R.id.tv_ok);
		tvOkBtn.setOnClickListener(listener);
	}
	
	/** 接收传递的值 */
	@SuppressLint("NewApi") private void initValue() {
		// Extras: modify_group picks edit mode and group_info carries the group JSON; a missing
		// bundle keeps the defaults.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			mIsModify = bundle.getBoolean("modify_group", false);
			mGroupInfo = bundle.getString("group_info", "");
		}
		// Existing products are loaded into mProductIds and the thumbnail strip. This path does
		// not apply the five-item limit used by addGroupProduct.
		if(!"".equals(mGroupInfo)) {
			try
			{
				JSONObject jsonObject = new JSONObject(mGroupInfo);
				JSONArray jsonArray= jsonObject.getJSONArray("product");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					ProductInfo info = new ProductInfo();
					info.id = object.getString("id");
					info.url = object.getString("productImage");
					mProductIds.add(info);
					addItemImage(info);
				}
				etGroupName.setText(jsonObject.getString("title"));
				mGroupId = jsonObject.getString("id");
				
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				
			}
		}else {
			// Without group data there is nothing to edit, so edit mode is forced off even if
			// modify_group was true.
			mIsModify = false;
		}
		// The first load uses the default sort 1, page 1 and a null keyword. The category fetch
		// runs alongside it.
		getProductListTask(null);
		getMyShopCategoryTask();
	}
	
	/**
	 * 创建页面
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_group_product);
		mContext = this;
		initTitle();
		initView();
		initValue();
	}
	
	/**
	 * 退出activity后执行此方法
	 */
	protected void onDestroy()
	{
		// Tasks are cancelled after super.onDestroy, so callbacks still pending in the handler
		// queue can arrive after this point.
		destoryImageBackGround();
		super.onDestroy();
		stopAllTask();
	}
	
	/** 终止线程 */
	final void stopAllTask(){
		// Each task is cancelled and its reference cleared, so the null checks that guard task
		// creation let it start again later.
		if(addStoreProductGroupTask != null){
			addStoreProductGroupTask.cancel(true);
			addStoreProductGroupTask = null;
		}
		if(getStoreProductListTask != null){
			getStoreProductListTask.cancel(true);
			getStoreProductListTask = null;
		}
		if(getMyShopCategoryTask != null){
			getMyShopCategoryTask.cancel(true);
			getMyShopCategoryTask = null;
		}
		if(editStoreProductGroupTask != null){
			editStoreProductGroupTask.cancel(true);
			editStoreProductGroupTask = null;
		}
	}

	/**
	 * 标记组件
	 */
	class ItemTag
	{
		/** 控件的类型 */
		int type;
		
		/** 控件 */
		Object item;

		/** 构造函数 */
		ItemTag()
		{
		}
	}

	/**
	 * 控件类型
	 */
	class ItemType
	{
		/**
		 * Product rows are type 1 and the single header row is type 0.
		 */
		public static final int TYPE_PRODUCT_ITEM = 1;
		
		public static final int TYPE_TOP_VIEW = 0;

		private ItemType() {
		}

	}

	/**
	 * 产品列表的适配器
	 */
	public class MyListAdapter extends BaseAdapter
	{

		
		public MyListAdapter() {
		}

		@Override
		public int getCount()
		{
			// One extra row for the filter and search header, which always sits at position 0.
			return visibleJsonArray.length() + 1;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View item = convertView;
			if(position == 0)
			{
				item = addStoreProductTopView(convertView);
			}
			else
			{
				try
				{
					// Shift past the header: list position 3 maps to visibleJsonArray index 2.
					position--;
					item = addStoreProductView(convertView,position);
				}
				catch (JSONException e)
				{
					// A row whose JSON lacks a field returns the unfilled convertView, which may
					// be null.
					e.printStackTrace();
				}
			}
			return item;
		}
		
		/**
		 * 列表标题视图
		 */
		private View addStoreProductTopView(View item)
		{
			// Reuses convertView only if its tag marks it as a header; otherwise it inflates a new
			// one. Either way the listeners are bound again and the search box is reset to
			// keyword.
			if(item == null || !isTypeCorrect(item, ItemType.TYPE_TOP_VIEW))
			{
				itemViewTopView = new StoreProductTopView();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				item = inflater.inflate(R.layout.activity_store_product_list_head, null);
				
				itemViewTopView.tvStock = (TextView) item.findViewById(R.id.tv_goods_stock);
				itemViewTopView.tvRebates = (TextView) item.findViewById(R.id.tv_goods_rebates);
				itemViewTopView.tvPrice = (TextView) item.findViewById(R.id.tv_goods_price);
				itemViewTopView.tvSales = (TextView) item.findViewById(R.id.tv_goods_sales);
				itemViewTopView.llType = (LinearLayout)item.findViewById(R.id.ll_search_type_choose);
				itemViewTopView.llBrand = (LinearLayout)item.findViewById(R.id.ll_search_brand_choose);
				itemViewTopView.etSearchText = (EditText)item.findViewById(R.id.et_search);
				itemViewTopView.ivSearchClear= (ImageView)item.findViewById(R.id.iv_search_clear);
				itemViewTopView.ivSearchBtn = (ImageView)item.findViewById(R.id.iv_search_btn);
				itemViewTopView.tv_title_brand= (TextView)item.findViewById(R.id.tv_title_brand);
				itemViewTopView.tv_title_type = (TextView)item.findViewById(R.id.tv_title_type);
				
				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_TOP_VIEW;
				tag.item = itemViewTopView;
				item.setTag(tag);
			}
			else
			{
				ItemTag tag = (ItemTag) item.getTag();
				itemViewTopView = (StoreProductTopView) tag.item;
			}
			itemViewTopView.tvStock.setOnClickListener(listener);
			itemViewTopView.tvRebates.setOnClickListener(listener);
			itemViewTopView.tvPrice.setOnClickListener(listener);
			itemViewTopView.tvSales.setOnClickListener(listener);
			itemViewTopView.llType.setOnClickListener(listener);
			itemViewTopView.llBrand.setOnClickListener(listener);
			itemViewTopView.etSearchText.setText(keyword);
			itemViewTopView.ivSearchClear.setOnClickListener(listener);
			itemViewTopView.ivSearchBtn.setOnClickListener(listener);
			return item;
		}
		
		/**
		 * 添加店铺列表
		 */
		private View addStoreProductView(View item, int position)
				throws JSONException
		{
			StoreProductView itemView = null;
			// Product rows reuse convertView only when its tag says product type, so a recycled
			// header is never filled as a product.
			if(item == null || !isTypeCorrect(item, ItemType.TYPE_PRODUCT_ITEM))
			{
				itemView = new StoreProductView();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				item = inflater.inflate(R.layout.activity_store_product_list_item, null);
				
				itemView.llGroupStoreProduct = (LinearLayout)item.findViewById(R.id.llay_group_store_product);
				itemView.ivImage = (ImageView) item.findViewById(R.id.iv_store_product_list_item_image_url);
				itemView.tvProductName = (TextView) item.findViewById(R.id.tv_product_name);
				itemView.tvPrice = (TextView) item.findViewById(R.id.tv_goods_price);
				itemView.tvRebates = (TextView) item.findViewById(R.id.tv_goods_rebates);
				itemView.llAdd = (LinearLayout) item.findViewById(R.id.llay_add);
				itemView.ivAdd = (CheckBox) item.findViewById(R.id.ibtn_add);
				itemView.tvFavour = (TextView)item.findViewById(R.id.tv_goods_favour);
				
				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_PRODUCT_ITEM;
				tag.item = itemView;
				item.setTag(tag);
			}
			else
			{
				ItemTag tag = (ItemTag) item.getTag();
				itemView = (StoreProductView) tag.item;
			}
			itemView.llGroupStoreProduct.setOnClickListener(listener);
			// The position tag, already shifted past the header, lets the listener find this row's
			// product in visibleJsonArray.
			itemView.llGroupStoreProduct.setTag(position);
			JSONObject jsonData = (JSONObject) visibleJsonArray.getJSONObject(position);
			String url = jsonData.getString("productImage");
			itemView.llAdd.setOnClickListener(listener);
			itemView.ivAdd.setOnClickListener(listener);
			//设置id和url到每个子控件中
			String productId = jsonData.getString("id");
			ProductInfo productInfo = new ProductInfo();
			productInfo.id = productId;
			productInfo.url = url;
			
			itemView.llAdd.setTag(productInfo);
			itemView.ivAdd.setTag(productInfo);
			// Recycled rows keep their old checked state, so it is reset and then set from
			// mProductIds by product id.
			itemView.ivAdd.setChecked(false);
			for (int i = 0; i < mProductIds.size(); i++) {
				if(((ProductInfo)mProductIds.get(i)).id.equals(productInfo.id)){
					itemView.ivAdd.setChecked(true);
					break;
				}
			}
			itemView.ivImage.setTag(url);
			new DownloadImageFile().loadimage(null, url, itemView.ivImage);
			itemView.tvProductName.setText(jsonData.getString("productName"));
			itemView.tvPrice.setText(jsonData.getString("productPrice"));
			itemView.tvRebates.setText(jsonData.getString("rebates"));
			itemView.tvFavour.setText(jsonData.getString("Superb"));
			
			return item;
		}
		
		/**
		 * 判断控件是否是某一个类型
		 */
		private boolean isTypeCorrect(View view, int type)
		{
			// A null view or a view with no tag fails the check, which makes the caller inflate a
			// new row.
			boolean ret = false;
			if(view == null)
			{
				ret = false;
			}
			else if(view.getTag() == null)
			{
				ret = false;
			}
			else
			{
				ret = ((ItemTag) view.getTag()).type == type;
			}
			return ret;
		}
		
		
	}

	/**
	 * 拼单商品的id和url
	 */
	public class ProductInfo
	{

		/**
		 * Product id compared across selections, rows and thumbnails, and joined into the submit
		 * request.
		 */
		String id;
		
		/**
		 * Image url from productImage, used to load the thumbnail.
		 */
		String url;

		public ProductInfo() {
		}

	}

	/**
	 * 标题视图里的控件
	 */
	public class StoreProductTopView
	{
		/** 库存 */
		TextView tvStock = null;
		/** 返点 */
		TextView tvRebates = null;
		/** 价格 */
		TextView tvPrice = null;
		/** 销售 */
		TextView tvSales = null;
		/** 类型 */
		LinearLayout llType = null;
		/** 品牌 */
		LinearLayout llBrand = null;
		/** 搜索区域输入框 */
		EditText etSearchText = null;
		/** 搜索区域清空 */
		ImageView ivSearchClear = null;
		/** 搜索区域搜索 */
		ImageView ivSearchBtn = null;
		/** 商品类型 */
		TextView tv_title_type = null;
		
		/** 品牌类型 */
		TextView tv_title_brand = null;
		/**
		 * Holds the header row's widgets; the adapter stores it in itemViewTopView for the color
		 * and filter methods.
		 */
		public StoreProductTopView() {
		}
	}

	/**
	 * Holds one product row's widgets so a recycled row can be refilled without new view lookups.
	 */
	public class StoreProductView
	{
		/** 商品列表控件 */
		LinearLayout llGroupStoreProduct = null;
		/** 商品图片 */
		ImageView ivImage = null;
		/** 商品名称 */
		TextView tvProductName = null;
		/** 商品价格 */
		TextView tvPrice = null;
		/** 商品返点 */
		TextView tvRebates = null;
		/** 商品添加布局 */
		LinearLayout llAdd = null;
		/** 商品添加按钮 */
		CheckBox ivAdd = null;
		/** 商品点赞 */
		TextView tvFavour = null;
		public StoreProductView() {
		}
	}
}

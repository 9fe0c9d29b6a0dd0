/*
 * Lets the user pick products from a product library. The picks are either added to a store (mode
 * 2) or handed back to the calling screen. Task replies reach the handler as JSON under message
 * codes. Product pages land in allJsonArray, which AddGoodsActivity$MyListAdapter draws, and the
 * row listeners record picks in listjson. Filtering runs through a two-level drop-down of
 * businesses or categories, a search bar or the sort headers. Each of these sets freshfrom, resets
 * page to 1 and starts a getProductLibraryTask, and a pull from the list's end then asks for the
 * next page with the same filter. The confirm button either posts the joined ids through
 * AddProductsTask or returns the selection as JSON.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.AddProductsTask;
import com.chinamobile.hejushushang.task.GetBusinessTask;
import com.chinamobile.hejushushang.task.GetCategoryTask;
import com.chinamobile.hejushushang.task.GetProductListAsyncTask;
import com.chinamobile.hejushushang.task.getProductLibraryTask;
import com.chinamobile.hejushushang.util.Business;
import com.chinamobile.hejushushang.util.Category;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.SubCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGoodsActivity extends FragmentActivity {
	
	String TAG = "AddGoodsActivity";
	
	Intent cbintent;
	
	private ImageView img_dropmenu_left, img_dropmenu_right;
	private LinearLayout ll_title_left, ll_title_right, ll_null_goods;
	
	//头部搜索
	private ImageView ivSearchClear = null;
	private TextView tvTopTitle = null;
	private LinearLayout ivSearch = null;
	private RelativeLayout topSearchBar = null;
	EditText etSearchText = null;
	boolean isTopSearchBarShown = false;  //用来记录头部搜索框显示状态
	
	int storeId = 0; //店铺id
	
	/**
	 * Mode read from the "addgoods" extra. 2 means adding from the product library to the store;
	 * any other value means the caller passed preselected goods in "jsongoods".
	 */
	int item = 0;
	int page = 1;  //第一页
	/**
	 * Count of loaded products, updated by the handler after pages arrive. The checkbox listeners
	 * stop adding once listjson reaches it.
	 */
	int length = 0;
	TextView tv_bottom_num, tv_select_all;
	private TextView tv_bottom_confirm;
	public String productId = null;
	
	private Button btn_search, btn_category, btn_business;

	PullToRefreshListView ll_pullview;
	private ListView listview = null;
	AddGoodsActivity$MyListAdapter adapter = null;
	TextView tvStock = null;
	TextView tvRebates = null;
	TextView tvPrice = null;
	TextView tvSales = null;
	TextView tv_title_type=null;
	TextView tv_title_brand=null;
	
	private LinearLayout ll_goods_listview;
	
	private String mRebates;
	
	/**
	 * Selected product objects. Rows decide their checked state, and addCbList and removeCbList
	 * their matches, by "id".
	 */
	List listjson = new ArrayList();// 存放选中的商品
	
	JSONArray allJsonArray = new JSONArray();// 全部商品集合
	
	private ListView listview_pars = null;//第一级菜单
	ListView listview_son = null;	      //第二级菜单
	AddGoodsActivity$CatgFMenuListAdapter catgFlistAdp=null;
	AddGoodsActivity$BusinessFMenuListAdapter busFlistAdp=null;
	private AddGoodsActivity$SecondMenuListAdapter secdlistAdp=null;
	
	private LinearLayout lay_menu_bg = null;
	private RelativeLayout lay_goods = null;
	private LinearLayout lay_menu = null;
	private LinearLayout Top;
	
	/**
	 * Ids chosen in the menus: first-level business, first-level category, and second-level
	 * subcategory. The build...Parms methods place them in the request arrays.
	 */
	String busifmenu_select=null;
	String catgfmenu_select=null;
	String smenu_select=null;
	boolean busiBTselect = false;//商家菜单展开状态
	boolean catgBTselect = false;//分类菜单展开状态
	
	ArrayList business= null;
	ArrayList category=null;
	
	private boolean isChecked = false;
	/**
	 * True while the select-all button shows its selected state. cancelSelectAllImg and the menu
	 * listeners reset it.
	 */
	boolean lastselectall = false;
	/**
	 * Values 1 to 5 match FRESH_FROM_DEFAULT through FRESH_FROM_Type and choose the branch of the
	 * pull-to-refresh switch.
	 */
	int freshfrom = 1; // 刷新类型(默认分页获取全部商品)
	
	String searchText = null;//搜索关键字
	
	int mSort = 0; //排序属性
	/**
	 * Set when the second-level entry at position 0, the synthetic "All" one, is tapped.
	 */
	boolean secdall = false; //二级菜单选中"全部"标志
	private boolean mTopSearch = false;
	
	/**
	 * Handles the return from the detail page, which GoodsOnClickListener starts with request code
	 * RESULT_ADD_GOODS. A positive "add_goods_id" means that product was added: it is removed from
	 * allJsonArray, and addgoodSuc is set so onBackPressed reports success.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
		case RESULT_ADD_GOODS:
			
			if (resultCode == RESULT_OK) {
				
				String gid = null;
				int id = 0;
				
				JSONArray tmp = new JSONArray();//此变量后面把它再赋值给 全部商品集合
				
				if (data!=null && (gid=data.getStringExtra("add_goods_id"))!=null )
				{
					id = Integer.parseInt(gid);
				}
				if (id > 0) {	// 有添加的商品存在
					
					try {
						
						JSONObject jtmp = null;
						//返回的键值对跟全部商品的键值对是一样的
						for (int i = 0; i < allJsonArray.length(); i++) {
							
							 // Rebuilds the array without the added product. For ids [3, 7, 9] and
							 // a returned "7", tmp becomes [3, 9].
							 jtmp = allJsonArray.getJSONObject(i);
							 if(jtmp.getInt("id")==id)
							 {
								 addgoodSuc = true;
							 }
							 else
							 {
								 tmp.put(jtmp);
							 }
						}
						
						allJsonArray = tmp;//去除已添加的商品
						adapter.notifyDataSetChanged();
						
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}
	 
	 ListView actualListView=null;//控制adapter的销毁
	 
	 AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
	        @Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	             // getView reads viewStatus to decide whether to load images. Reaching idle
	             // rebinds the visible rows so their images load.
	             viewStatus = scrollState; //当前的滚动状态
	             if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){   
	                 adapter.notifyDataSetChanged();   
	              }   
	          }
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}   
	 };
	 
	int viewStatus =0; //当前listview的滚动状态	
	
	/**
	 * Replaces the selection with every loaded product, or empties it. Clearing first keeps single
	 * picks from being listed twice after select-all.
	 */
	final void allSelect(boolean flag)
	{
		try {
			
			if (flag) {	// 全选
				
				listjson.clear();
				
				for ( int i = 0; i < allJsonArray.length(); i++ ) {
				
					listjson.add(allJsonArray.getJSONObject(i));
				}
				
			} else {	// 取消全选
						
				listjson.clear();
			}
					
			adapter.notifyDataSetChanged();
			ll_pullview.onRefreshComplete();// 结束刷新状态
			setBottomButtonText();
			
	 	} catch (Exception ee) {
	 				
	 		ee.printStackTrace();
	 	}
	}
	
	final void setBottomButtonText()
	{
		// The label is the text_choosen string, then the selection size, then the text_ge string;
		// with 3 picks, 3 sits between the two strings.
		tv_bottom_num.setText(getString(R.string.text_choosen) + listjson.size() + getString(R.string.text_ge));
	}
	
	/**
	 * Adds json unless an entry with the same "id" is already present, so a product preselected
	 * from "jsongoods" is not added twice.
	 */
	final void addCbList(JSONObject json)
	{
		// optInt gives 0 for a missing or non-numeric id, so entries of that kind all compare as
		// equal.
		boolean ok = true;
		//如果列表不存在，则添加一个
		for (JSONObject obj : (List<JSONObject>)listjson) 
		{
			if (obj.optInt("id") == json.optInt("id")) 
			{
				ok = false;
			}
		}
		
		if (ok)
			listjson.add(json); 
	}
	
	/**
	 * Removes the last entry with the same "id" as json, if there is one. With no match the list is
	 * unchanged.
	 */
	final void removeCbList(JSONObject json)
	{
			ListIterator listIterator =listjson.listIterator();
			JSONObject obj= null;
			int p = -1;
			
			while (listIterator.hasNext()) {	// 删除已添加的商品
								
				obj = (JSONObject) listIterator.next();
							
				if (obj.optInt("id") == json.optInt("id")) {
								
						// nextIndex minus one is the index of the element just returned. For ids
						// [5, 8, 5] and a json id of 5, p ends at 2 and the list becomes [5, 8].
						int i = listIterator.nextIndex();
						p = i-1;
				}
			}
			if (p>=0) {
							
					listjson.remove(p);
			}
 
	}
	
	public void expandCatgMenu()//扩张左边数据
	{
		// The flag is set even when category is empty. The handler's category reply and the title
		// button then treat the menu as open.
		catgBTselect = true;
		changeViewLeftDropdown();
        if (category.size() >0) {
        	
			lay_menu_bg.setVisibility(View.VISIBLE);
			listview_pars.setVisibility(View.VISIBLE);
	       	listview_son.setVisibility(View.GONE);
	       	// A new listener and a new adapter are built on each call, so the menu shows the
	       	// current category list with no row highlighted.
	       	listview_pars.setOnItemClickListener(new AddGoodsActivity$CatgFirstMenuListOnItemClickListener(AddGoodsActivity.this));
	       	
	       	catgFlistAdp=new AddGoodsActivity$CatgFMenuListAdapter(AddGoodsActivity.this, AddGoodsActivity.this);
	       	listview_pars.setAdapter(catgFlistAdp);
	    }
	}
	//获取分类菜单数据
	final void getCategoryInitValue()
	{
		// Only fetches the data. The handler expands the menu on the reply only when catgBTselect
		// is already set.
		getCategoryTask = new GetCategoryTask(AddGoodsActivity.this, handler);
  		getCategoryTask.execute(new String[]{});
	}
	
	public void expendBusMenu()//扩张右边数据
	{
		busiBTselect = true;
		changeViewRightDropdown();
        if (business.size() >0) {
        	
			lay_menu_bg.setVisibility(View.VISIBLE);
			listview_pars.setVisibility(View.VISIBLE);
	       	listview_son.setVisibility(View.GONE);
	       	listview_pars.setOnItemClickListener(new AddGoodsActivity$BusFirstMenuListOnItemClickListener(AddGoodsActivity.this));
	       	
	       	busFlistAdp=new AddGoodsActivity$BusinessFMenuListAdapter(AddGoodsActivity.this, AddGoodsActivity.this);
	       	listview_pars.setAdapter(busFlistAdp);
	    }
	}
	//获取商家菜单数据
	final void getBusinessInitValue() {
		getBusinessTask = new GetBusinessTask(AddGoodsActivity.this, handler);
  		getBusinessTask.execute(new String[]{});
	}
	
	private GetBusinessTask getBusinessTask =null;
	private GetCategoryTask getCategoryTask = null;
	/**初始化列表数据*/
	private void getMenuInitValue() {
		
		// Starts the business, category and first-page product requests together. Their replies
		// can reach the handler in any order, and each fills its own field.
		getBusinessTask = new GetBusinessTask(AddGoodsActivity.this, handler);
  		getBusinessTask.execute(new String[]{});
		
		getCategoryTask = new GetCategoryTask(AddGoodsActivity.this, handler);
  		getCategoryTask.execute(new String[]{});
  		
  		// Request slots used throughout this class: store id, page, business id, category or
  		// subcategory id, search text, sort key. Unused slots are null.
  		String[] parms = { String.valueOf(storeId), String.valueOf(page), null, null, null, null, null};
		getProductLibraryTask_ = new getProductLibraryTask(AddGoodsActivity.this, handler);
		getProductLibraryTask_.execute(parms);
	}
	
	//停止所有已经存在的任务
	final void stopAllTask()
	{
		// Each task is cancelled and its field cleared. A cleared addProductsTask lets a later
		// confirm start a new add request.
		if (addProductsTask != null) {
			
			addProductsTask.cancel(true);
			addProductsTask = null;
		}
		
		if (getProductListAsyncTask != null) {
			
			getProductListAsyncTask.cancel(true);
			getProductListAsyncTask = null;
		}
		
		
		if(getBusinessTask!=null)
		{
			getBusinessTask.cancel(true);
			getBusinessTask = null;
		}
		
		if(getCategoryTask!=null)
		{
			getCategoryTask.cancel(true);
			getCategoryTask = null;
		}
		
		if(getProductLibraryTask_!=null)
		{
			getProductLibraryTask_.cancel(true);
			getProductLibraryTask_ = null;
		}
	}
	
	/**
	 * With secdall set, the first-level category id goes into the category slot; otherwise the
	 * chosen subcategory id does.
	 */
	final String[] buildRefreshParmsFromCatg()//刷新左边数据
	{
		return secdall?new String[]{String.valueOf(storeId), String.valueOf(page), null, catgfmenu_select,null, null, null, null}
		:new String[]{String.valueOf(storeId), String.valueOf(page), null, smenu_select, null, null, null};
	}
	
	/**
	 * For store 9, page 2, business "4" and subcategory "12", the branch without secdall gives
	 * {"9", "2", "4", "12", null, null, null}. With secdall set, the category slot stays null.
	 */
	final String[] buildRefreshParmsFromBusi()//刷新右面数据
	{
		return secdall?new String[]{String.valueOf(storeId), String.valueOf(page), busifmenu_select,null, null, null, null}
		:new String[]{String.valueOf(storeId), String.valueOf(page), busifmenu_select, smenu_select, null, null, null};
	}
	
	private void initTitleBar() {
		
		Top = (LinearLayout) findViewById(R.id.ll_title_top);//解决销毁问题
		tvTopTitle = (TextView) findViewById(R.id.tv_top_bar_title);
		tvTopTitle.setText(R.string.text_choose_goods);
		
		//返回
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(mListener);
		ll_back.setVisibility(View.VISIBLE);
		
		// The search bar starts hidden. mListener checks this flag to decide what the back and
		// search buttons do.
		isTopSearchBarShown = false;
		topSearchBar = (RelativeLayout) findViewById(R.id.ll_top_search_bar);
		ivSearch = (LinearLayout) findViewById(R.id.ll_search);
		ivSearch.setOnClickListener(mListener);
		ivSearch.setVisibility(View.VISIBLE);
		etSearchText = (EditText) findViewById(R.id.et_search_text);
		ivSearchClear = (ImageView) findViewById(R.id.iv_search_clear);
		ivSearchClear.setOnClickListener(mListener);
	}
	
	private void changeViewLeftDropdown() {
	}
	
	private void changeViewRightDropdown() {
	}
 
	private LinearLayout ll_back;//返回
	
	private final static int RESULT_ADD_GOODS = 1;//商品详情请求码
	
	private static final int FRESH_FROM_DEFAULT = 1;
	private static final int FRESH_FROM_BUSINESS = 2;
	private static final int FRESH_FROM_CATEGORY = 3;
	private static final int FRESH_FROM_SEARCH = 4;
	private static final int FRESH_FROM_Type = 5;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.fragment_quanbugood);
		
		// Views must be looked up before initValue starts tasks, because the handler's replies
		// write to tv_bottom_num and ll_pullview.
		initTitleBar();
		initView();
		initValue();
	}
	
	final void addGoodsListView()
	{   
		
		// An empty result shows the placeholder and leaves the adapter and refresh listener from
		// an earlier load in place.
		if (allJsonArray.length() == 0) {
			
			ll_null_goods.setVisibility(View.VISIBLE);
			ll_pullview.setVisibility(View.GONE);
			
		} else {
			

			ll_null_goods.setVisibility(View.GONE);
			ll_pullview.setVisibility(View.VISIBLE);
			
			ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() 
			{
			   @Override
			   public void onRefresh(PullToRefreshBase refreshView) 
			   {
					  // The page is advanced before the request, so the parameters ask for the
					  // next page. freshfrom selects the filter used by the last full load.
					  page++;
					  
					  String[] parms = null; 
					  
					  switch(freshfrom)
					  {
						  case 1: //分页默认刷新
							  
							  parms = new String[]{ String.valueOf(storeId), String.valueOf(page), null, null, null, null, null};
							  break;
						  case 2: //分页商家菜单刷新
							  
							  parms = buildRefreshParmsFromBusi();
							  break;
						  case 3: //分页分类菜单刷新
							  
							  parms =  buildRefreshParmsFromCatg();
							  break;
						  case 4: //分页关键字包含刷新
							  
							  parms = new String[]{ String.valueOf(storeId), String.valueOf(page), null, null,searchText, null, null };
							  break;
						  case 5: //排序刷新
							  
							  parms = new String[]{ String.valueOf(storeId), String.valueOf(page), null, null, null, mSort + "", null };
					  		  break;
					  }

					  getProductLibraryTask_ = new getProductLibraryTask(AddGoodsActivity.this, handler);
					  getProductLibraryTask_.execute(parms);

			   }
			});
			
			// A new adapter is attached on each non-empty load; it reads allJsonArray directly.
			adapter = new AddGoodsActivity$MyListAdapter(AddGoodsActivity.this, AddGoodsActivity.this); 
			ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//只允许从底部上拉加载
			actualListView = (ListView) ll_pullview.getRefreshableView();
			registerForContextMenu(actualListView);
			actualListView.setAdapter(adapter);//为listview添加适配器
			actualListView.setOnScrollListener(scrollListener);//为listview添加滚动监听器
		}
	}
	
	boolean addgoodSuc = false;   //添加商品成功标记
	String mIds;
	AddProductsTask addProductsTask = null;  //添加商品异步任务
	private GetProductListAsyncTask getProductListAsyncTask = null;
	
	private int getStroeID()
	{
		// Reads the store id saved under "storeid". initValue uses it when the caller passes -1.
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(AddGoodsActivity.this);
		String stroe_id = sharedPreferencesHelper.getStringValue( "storeid");
		return Integer.parseInt(stroe_id);
	}
	
	private void getProductListTask()
	{
		ProgressDialogOperate.showProgressDialog(AddGoodsActivity.this, handler);
		
		String[] parms = { String.valueOf(storeId), "5" };
		
		getProductListAsyncTask = new GetProductListAsyncTask(handler, AddGoodsActivity.this);
		getProductListAsyncTask.execute(parms);
	}
	
	private void initValue() {
		
		cbintent = getIntent();
		Bundle b = cbintent.getExtras();
		
		// Bundle.getInt returns 0 for an absent extra, which sends the screen down the
		// preselected-goods branch.
		item = b.getInt("addgoods");
		storeId = b.getInt("storeId");
		
		if (2 == item) {	// 从商品库添加到店铺
			
			ProgressDialogOperate.showProgressDialog(AddGoodsActivity.this, handler);
			
			// -1 means the caller gave no store id, so the id saved in shared preferences is used.
			if (-1 == storeId)
				storeId = getStroeID();
			
			page = 1;
			getMenuInitValue();
			
		} else {	// 带入已选中的商品
			
			String jsongoods = b.getString("jsongoods");
			
			try {
				
				// The same {"product": [...]} shape that the confirm button returns becomes the
				// starting selection. A parse error only logs, and the selection stays empty.
				JSONObject json = new JSONObject(jsongoods);
				
				JSONArray ja = json.getJSONArray("product");

				for (int i = 0; i < ja.length(); i++) {

					JSONObject js = ja.getJSONObject(i);
					listjson.add(js);
				}
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			
			getProductListTask();
		}
	}
	
	private void initView() {
		
		tv_bottom_num = (TextView) findViewById(R.id.tv_bottom_num);
		tv_bottom_confirm = (TextView) findViewById(R.id.tv_bottom_confirm);
		tv_select_all = (TextView) findViewById(R.id.tv_select_all);
		
		img_dropmenu_left = (ImageView) findViewById(R.id.iv_dropmenu_left);
		img_dropmenu_right = (ImageView) findViewById(R.id.iv_dropmenu_right);
		
		ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
		ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
		
		ll_null_goods = (LinearLayout) findViewById(R.id.ll_null_goods);
		
		tv_title_type=(TextView) findViewById(R.id.tv_title_type);
		tv_title_brand=(TextView) findViewById(R.id.tv_title_brand);
		
		//title按钮
		ll_title_left.setOnClickListener(mListener);
		ll_title_right.setOnClickListener(mListener);
		
		tv_bottom_confirm.setOnClickListener(mListener);
		tv_select_all.setOnClickListener(mListener);

		lay_menu_bg = (LinearLayout) findViewById(R.id.lay_menubg);
		lay_menu = (LinearLayout) findViewById(R.id.lay_menu);
		
		listview_pars = (ListView)findViewById(R.id.lv_pars);
		listview_son = (ListView)findViewById(R.id.lv_son);
		
		// Tapping the dimmed menu background or the menu itself closes both menus.
		lay_menu_bg.setOnClickListener(mListener);
		lay_menu.setOnClickListener(mListener);
		
		//主界面
		ll_pullview = (PullToRefreshListView)findViewById(R.id.ll_pullview);
		listview = (ListView) findViewById(R.id.lv_goods_listview);
		tvStock= (TextView) findViewById(R.id.tv_stock);
		tvStock.setOnClickListener(mListener);
		tvRebates = (TextView) findViewById(R.id.tv_rebates);
		tvRebates.setOnClickListener(mListener);
		tvPrice = (TextView)findViewById(R.id.tv_price);
		tvPrice.setOnClickListener(mListener);
		tvSales = (TextView) findViewById(R.id.tv_sales);
		tvSales.setOnClickListener(mListener);
	}

	final void showTopSearchBar() {  //显示搜索框
		
		isTopSearchBarShown = true;
		tvTopTitle.setVisibility(View.GONE);
		topSearchBar.setVisibility(View.VISIBLE);
	}

	final void hideTopSearchBar() { //隐藏搜索框
		
		isTopSearchBarShown = false;
		topSearchBar.setVisibility(View.GONE);
		tvTopTitle.setVisibility(View.VISIBLE);
	}
	
	View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			
			// lay_menu falls through to lay_menubg, so a tap on either one closes the menus.
			case R.id.lay_menu:
							
			case R.id.lay_menubg:
				
				drawbackAllMenu();  //收起菜单
				
				break;
			case R.id.tv_stock:
				
				setTextColor(R.id.tv_stock);
				getProductLibraryBySort(1);
				break;
			case R.id.tv_rebates:
				
				setTextColor(R.id.tv_rebates);
				getProductLibraryBySort(2);
				break;
			case R.id.tv_price:
				
				setTextColor(R.id.tv_price);
				getProductLibraryBySort(3);
				break;
			case R.id.tv_sales:
				
				setTextColor(R.id.tv_sales);
				getProductLibraryBySort(4);
				break;
			case R.id.ll_title_left: 
				
				setTextColor(R.id.ll_title_left);
				
				// Opening the category menu first closes the business menu. A second tap on an
				// open category menu just closes it.
				if (busiBTselect) 
					drawbackBusinessBT();
				
				if(catgBTselect)
				{
					drawbackCategoryBT();
					break;
				}
				
				// With no list loaded, only a fetch starts. catgBTselect is false here, so the
				// handler stores the reply without expanding the menu, and the next tap opens it.
				if(category!=null&&category.size()>0)
					expandCatgMenu();
	            else
	            	getCategoryInitValue(); 
				break;
			case R.id.ll_title_right:
				
				setTextColor(R.id.ll_title_right);
				
				if (catgBTselect) 
					drawbackCategoryBT();
				
				if(busiBTselect)
				{
					drawbackBusinessBT();
					break;
				}
				
	            // Same rule as the category side: with no business list, only a fetch starts, and
	            // the next tap opens the menu.
	            if(business!=null&&business.size()>0)
	            	expendBusMenu();
	            else
	            	getBusinessInitValue();
				break;
			case R.id.tv_select_all: //全选 
				
				// The button toggles. cancelSelectAllImg resets the flag when a menu action
				// reloads the list.
				if (lastselectall) {	// 全选标志，点击取消全选
					
					lastselectall = false;
					tv_select_all.setBackgroundResource(R.color.select_all_bg);
					
				} else {	// 不是全选标志，点击全选
					
					lastselectall = true;
					tv_select_all.setBackgroundResource(R.color._74b6ff);
				}
				allSelect(lastselectall);
				break;
			case R.id.tv_bottom_confirm: 
				
				// While a menu is open or nothing is picked, confirm only closes the menus.
				if (busiBTselect||catgBTselect||listjson.size() == 0) {
					
					drawbackAllMenu();
					
				} else {
					
					if (2 == item) {
						
						// Joins the selected ids with commas, e.g. ids 3, 7 and 12 give "3,7,12".
						// mIds keeps the string for onBackPressed.
						String ids = "", idsSub = "";
						int size = listjson.size();
						
						//拼接字符串
						for ( int i = 0; i < size; i++ ) {
							
							try {
								JSONObject objSub = (JSONObject) listjson.get(i);
								idsSub = objSub.getString("id");
								ids += idsSub;
								
							} catch (JSONException e) {
								
								e.printStackTrace();
							}
							
							if ( size-1 != i )  
								ids += ","; // 多个id用逗号隔开
							}
						
						mIds = ids;
						
						// Only one add request runs at a time. The field is cleared by a
						// refused add or by stopAllTask.
						if (addProductsTask == null) {
							
							// 添加选中的商品到店铺
							ProgressDialogOperate.showProgressDialog(AddGoodsActivity.this, handler);
							
							addProductsTask = new AddProductsTask(AddGoodsActivity.this, handler);
							addProductsTask.execute(new String[]{ids});
						}
						
					} else {	// 把选中的商品返回
							
						// Returns the selection to the caller as {"product": [...]} under
						// "jsongoods" with result code 3, the shape initValue reads back.
						try {
							
							JSONObject json = new JSONObject();
							JSONArray ja = new JSONArray();
							
							for (int i = 0; i < listjson.size(); i++) {
								
								 ja.put(listjson.get(i));
							}
							
							json.put("product", ja);
							
							cbintent.putExtra("jsongoods", json.toString());
							setResult(3, cbintent);
							
							finish();
							
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
					}
				}
				
				break;
			case R.id.ll_back:
				
				// Backing out of search clears the text and reruns the search with an empty
				// keyword before hiding the bar.
				if (isTopSearchBarShown) {
					
					etSearchText.setText("");
					searchProduct();
					hideTopSearchBar();
					
				} else {
					
					finish();
				}
				break;
			case R.id.iv_search_clear: //清空搜索框并重新搜索
				
				etSearchText.setText("");
				searchProduct();
				
				break;
			case R.id.ll_search:

				if (isTopSearchBarShown) {

					searchProduct();   //执行搜索
					
				} else {

					showTopSearchBar(); //头部显示搜索框
				}
				break;
			default:
				break;
			}
		}
	};
	 
	 /**
	  * Each drawback method clears one menu flag, resets that menu's arrow and hides the shared
	  * menu layer.
	  */
	 final void drawbackCategoryBT()
	 {
		catgBTselect = false;
		img_dropmenu_left.setBackgroundResource(R.mipmap.ic_dropmenu_arrow);
		lay_menu_bg.setVisibility(View.GONE);
	 }
	 
	 final void drawbackBusinessBT()
	 {
		busiBTselect = false;
		img_dropmenu_right.setBackgroundResource(R.mipmap.ic_dropmenu_arrow);
		lay_menu_bg.setVisibility(View.GONE);
	 }
	 
	 /**
	  * Closes both menus without changing either arrow image.
	  */
	 final void drawbackAllMenu()
	 {
		catgBTselect = false;
		busiBTselect = false;
		lay_menu_bg.setVisibility(View.GONE);
	 }

	final void searchProduct() {
		
		// freshfrom 4 makes later pull refreshes repeat the keyword with the next page.
		freshfrom = 4;
		tv_select_all.setBackgroundResource(R.color.select_all_bg);
		searchText = etSearchText.getText().toString().trim();
		
		drawbackAllMenu();
		page = 1;
		
		ProgressDialogOperate.showProgressDialog(AddGoodsActivity.this, handler);
		
		// The keyword goes into the search-text slot. Because of trim, an entry of only spaces
		// searches with an empty string.
		String[] parms = { String.valueOf(storeId), String.valueOf(page), null, null,searchText };
		
		getProductLibraryTask_ = new getProductLibraryTask(AddGoodsActivity.this, handler);
		getProductLibraryTask_.execute(parms);
	}
	
	final void selectAllGoods()//返回全部商品部分
	{
		ProgressDialogOperate.showProgressDialog(AddGoodsActivity.this, handler);
		
		// Loads page 1 with no filter, and freshfrom 1 keeps pull refreshes unfiltered. The "All"
		// rows of both first-level menus call this.
		page = 1;
		String[] parms = { String.valueOf(storeId), String.valueOf(page), null, null, null };
		
		getProductLibraryTask_ = new getProductLibraryTask(AddGoodsActivity.this, handler);
		getProductLibraryTask_.execute(parms);
		
		freshfrom = 1;
		drawbackAllMenu();
	}
	
	//排序
	getProductLibraryTask getProductLibraryTask_ = null;
	final void getProductLibraryBySort(int mSort)
	{
		ProgressDialogOperate.showProgressDialog(AddGoodsActivity.this, handler);
		
		// The sort key is 1 for stock, 2 for rebates, 3 for price and 4 for sales, as set in
		// mListener. It is kept in mSort so pull refreshes reuse it.
		freshfrom = 5;
		this.mSort = mSort;
		page = 1;
		String[] parms = { String.valueOf(storeId), String.valueOf(page), null, null, null, mSort + ""};
		
		getProductLibraryTask_ = new getProductLibraryTask(AddGoodsActivity.this, handler);
		getProductLibraryTask_.execute(parms);
	}
	
	//按点击的排序项高亮文字
	final void setTextColor(int viewId)
	{
		// Highlights the tapped sort header and turns the other headers and both menu titles
		// black. Other ids, such as ll_title_left, change nothing.
		switch(viewId)
		{
			case R.id.tv_stock:
				tvStock.setTextColor(getResources().getColor(R.color._74b6ff));
				tvRebates.setTextColor(getResources().getColor(R.color._000000));
				tvPrice.setTextColor(getResources().getColor(R.color._000000));
				tvSales.setTextColor(getResources().getColor(R.color._000000));
				tv_title_brand.setTextColor(getResources().getColor(R.color._000000));
				tv_title_type.setTextColor(getResources().getColor(R.color._000000));
				break;
			case R.id.tv_rebates:
				tvStock.setTextColor(getResources().getColor(R.color._000000));
				tvRebates.setTextColor(getResources().getColor(R.color._74b6ff));
				tvPrice.setTextColor(getResources().getColor(R.color._000000));
				tvSales.setTextColor(getResources().getColor(R.color._000000));
				tv_title_brand.setTextColor(getResources().getColor(R.color._000000));
				tv_title_type.setTextColor(getResources().getColor(R.color._000000));
				break;
			case R.id.tv_price:
				tvStock.setTextColor(getResources().getColor(R.color._000000));
				tvRebates.setTextColor(getResources().getColor(R.color._000000));
				tvPrice.setTextColor(getResources().getColor(R.color._74b6ff));
				tvSales.setTextColor(getResources().getColor(R.color._000000));
				tv_title_brand.setTextColor(getResources().getColor(R.color._000000));
				tv_title_type.setTextColor(getResources().getColor(R.color._000000));
				break;
			case R.id.tv_sales:
				tvStock.setTextColor(getResources().getColor(R.color._000000));
				tvRebates.setTextColor(getResources().getColor(R.color._000000));
				tvPrice.setTextColor(getResources().getColor(R.color._000000));
				tvSales.setTextColor(getResources().getColor(R.color._74b6ff));
				tv_title_brand.setTextColor(getResources().getColor(R.color._000000));
				tv_title_type.setTextColor(getResources().getColor(R.color._000000));
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// While a menu is open, the back press only closes it; the screen stays.
		if (busiBTselect||catgBTselect) 
		{
			drawbackAllMenu();
			return;
		}
		
		// After a successful add, mIds is returned as "id" with RESULT_OK before the activity
		// closes.
		if (addgoodSuc) {
			
			Intent intent = new Intent();
			
			intent.putExtra("id", mIds);
			setResult(RESULT_OK, intent);
		}
		
		super.onBackPressed();
		
	}
	
	private SharedPreferencesHelper sharedPreferencesHelper;
	/**
	 * Receives task replies on the main thread. msg.obj is parsed as JSON before the switch, so a
	 * reply that is not JSON text throws into the catch. The catch shows the service error and
	 * cancels all tasks.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			try {
				
				String str = null;
				
				JSONObject json = null;
				
				if ( msg.obj != null) {
					json = new JSONObject(msg.obj.toString());
				}
				
				switch(msg.what)
				{
					case 0: //异常
						
						ProgressDialogOperate.dismissProgressDialog();
						Toast.makeText(AddGoodsActivity.this, getString(R.string.service_error), 0).show();
						// Cancels all tasks, which also clears addProductsTask so confirm can try
						// again.
						stopAllTask();
						break;
					case 16: //库存商品返回
						
						ProgressDialogOperate.dismissProgressDialog();
						JSONArray ja = json.getJSONArray("product");
						
						// Replaces the whole list and rebuilds the list view with a new adapter.
						allJsonArray = ja;
						addGoodsListView();//返回库存商品
						break;
					case 18: //分页刷新商品
						
						ProgressDialogOperate.dismissProgressDialog();
						str = msg.obj.toString();
						json = new JSONObject(str);
						ja = json.getJSONArray("product");
						
						if (ja.length() != 0) {
							
							// Page 1 replaces the array, and later pages are appended; e.g. 10
							// loaded plus 10 new gives length 20.
							if (page == 1) { //第一页
								
								allJsonArray = ja;
								
							}else{
								
								int toalLength = ja.length();
								
								if ( toalLength > 0) {
									
									for (int i = 0; i < toalLength; i++) {
										
										allJsonArray.put(ja.getJSONObject(i));
									}
								}
								
							}

							length = allJsonArray.length();
						}
						
						setBottomButtonText();
						
						break;
					case 75:
						ProgressDialogOperate.dismissProgressDialog();
						// Resets paging so the next load starts again from page 1.
						page = 1;
						Toast.makeText(AddGoodsActivity.this, getString(R.string.no_datas), 0).show();
						break;
						
					case 74: //商品库列表返回(筛选、搜索、排序)
						try {
							ProgressDialogOperate.dismissProgressDialog();
							// A new filtered, searched or sorted list starts with an empty
							// selection.
							listjson.clear();
							ja = json.getJSONArray("product");
							allJsonArray = new JSONArray();
							page = 1;
							allJsonArray = ja;
							
							addGoodsListView();
							//没有商品
							if(ja.length()==0)
							{ 
								setBottomButtonText();
								break;
							}
							
							length = allJsonArray.length();
							setBottomButtonText();
						} catch (Exception e) {
							Toast.makeText(AddGoodsActivity.this, getString(R.string.no_datas), 0).show();
						}
				        break;
						
					case 76: //分页商品由下涮新获得的新商品显示
						
						ProgressDialogOperate.dismissProgressDialog();
						
						try {
							
							ja = json.getJSONArray("product");
							
							if (ja.length() == 0) {	// 刷新有效商品数量为零
								
								Toast.makeText(AddGoodsActivity.this, getString(R.string.refresh_cmpl_up_zero), 0).show();
								ll_pullview.onRefreshComplete();
								
							} else {
								
								if (ja.length()>0) {
									
									int toalLength = allJsonArray.length();
									boolean repeat;
									
									for (int i = 0; i < ja.length(); i++) {
										
										// A product counts as a repeat when its JSON text appears
										// inside the text of the whole array. An identical object
										// is skipped, while one that differs in any field is
										// appended.
										repeat=allJsonArray.toString().contains(ja.get(i).toString());
										if (!repeat)
										{
											// Putting at toalLength, the current end, appends the
											// item. The index advances only for items that were
											// appended.
											allJsonArray.put(toalLength,ja.get(i));//追加到集合末尾
											toalLength++;
										}
									}
									
									//加载完一个页后，将总长度进行累加
									length = allJsonArray.length();
									setBottomButtonText();
									adapter.notifyDataSetChanged();
									ll_pullview.onRefreshComplete();
								}
							}
							
						} catch (Exception e) {
							
							Toast.makeText(AddGoodsActivity.this, getString(R.string.no_datas), 0).show();
						}
						
						break;
					case 77:
						
						ProgressDialogOperate.dismissProgressDialog();
						ll_pullview.onRefreshComplete();

						Toast.makeText(AddGoodsActivity.this, getString(R.string.no_datas), 0).show();
						break;
						
					case 124: // 添加商品到店铺返回
						
						ProgressDialogOperate.dismissProgressDialog();
						
						// getBoolean throws if "result" is missing, and the outer catch handles
						// it.
						Boolean succ = json.getBoolean("result");
						
						if (succ) { // 添加商品成功
							
							addgoodSuc = true;
							// addgoodSuc is set first, so onBackPressed returns mIds with
							// RESULT_OK.
							onBackPressed();
							
							Toast.makeText(AddGoodsActivity.this, json.getString("Message"), 0).show();
							
						} else { // 添加商品失败
							
							// Clearing the task field lets the next confirm start a new add
							// request.
							addProductsTask = null;
							Toast.makeText(AddGoodsActivity.this, json.getString("Message"), 0).show();
						}
						break;
						
					case 70: //右边
						// parseBusiness returns null on any parse error. The menu expands here
						// only if the user has already opened it.
						business = parseBusiness(json);
						
						if(busiBTselect)
						{
							expendBusMenu();
						}
						break;

					case 72://左边
						
						category = parseCategory(json);

						if(catgBTselect)
						{
							expandCatgMenu();
						}
						break;

					case 155: //取消任务
						stopAllTask();
						break; 
					// Falls through to default, which dismisses the progress dialog.
					case 125: // 添加商品失败
						addProductsTask = null;
					default:
						ProgressDialogOperate.dismissProgressDialog();
						break;
				}
			} catch (Exception e) {
				
				e.printStackTrace();
				ProgressDialogOperate.dismissProgressDialog();
				Toast.makeText(AddGoodsActivity.this, getString(R.string.service_error), 0).show();
				stopAllTask();
			}
		}
	};
	
	//取消全选
	final void cancelSelectAllImg()
	{
		// Only resets the button state; the selection in listjson stays as it is.
		if(lastselectall)
		{
			lastselectall=false;
			tv_select_all.setBackgroundResource(R.color.select_all_bg);
			
		}
	}
	
	//销毁View资源
	private void destroyView(View view)
	{
		// Releases a view's background drawable; views with no background are left alone.
		if(view!=null)
		{
			try
			{
				 Drawable bitmapDrawable = view.getBackground();
				 if(bitmapDrawable != null)
				 {
		 	        bitmapDrawable.setCallback(null);
		 	        view.destroyDrawingCache();
		 	        view.setBackgroundDrawable(null);
		 	        view.setBackgroundResource(0);
		 	        System.gc();
				 }
		 	}
		 	catch(Exception e)
		 	{
		 		e.printStackTrace();
		 	}
		}
	}
	
	/**
	 * Builds the business menu from the "business" array. A synthetic "All" entry with id "" and
	 * sort id "0" goes first. Each business gets an "All" subcategory ahead of its categories, and
	 * both levels are sorted by numeric sort id. Any exception makes the result null, including a
	 * non-numeric sort id thrown from a comparator.
	 */
	final ArrayList parseBusiness(JSONObject json)//解析商家菜单数据
	{
		ArrayList business = null;
		try
		{
			business = new ArrayList();
					
			JSONArray bus = new JSONArray(json.getString("business"));
					
			for (int i = 0; i < bus.length(); i++)
					{
						    Business bussi = null;
						    JSONObject jsontemp = bus.getJSONObject(i);
						    					
							// The "All" entry is added only when the array has at least one
							// business. An empty array gives an empty list, and the menus do not
							// open for an empty list.
							if (i == 0) { 
								
						    	bussi = new Business();
						        bussi.id = "";
						        bussi.businessName=getString(R.string.text_all);
						        bussi.businessSortId="0";
						        business.add(bussi);
					           }
					    	bussi = new Business();
					    	bussi.id = jsontemp.getString("id");
					    	bussi.businessName=jsontemp.getString("businessName");
					    	bussi.businessSortId=jsontemp.getString("businessSortId");//商家排序
					    	JSONArray cate = new JSONArray(jsontemp.getString("category"));     				 
							SubCategory tempsub = new SubCategory();
							tempsub.subCategoryId = "";
							tempsub.subCategoryName=getString(R.string.text_all);
							tempsub.subCategorySortId="0";
							bussi.subcategory.add(tempsub);
						            
					    for (int j = 0; j < cate.length(); j++) //商家下的分类
			           	             {		
						    	SubCategory temp = new SubCategory();
						    	JSONObject jsontemp1 = cate.getJSONObject(j);
						    	temp.subCategoryId = jsontemp1.getString("categoryId");
						    	temp.subCategoryName=jsontemp1.getString("categoryName");
						    	temp.subCategorySortId=jsontemp1.getString("categorySortId");//分类排序
						    	bussi.subcategory.add(temp);	
			           	             }
					    sortBussSubCategory(bussi);
						    business.add(bussi);	
				    	 }
					// Collections.sort is stable. "All" has sort id 0 and is inserted first, so it
					// stays at position 0 unless a real business has a negative sort id. The click
					// listeners treat position 0 as "All".
					sortBussiness(business);
				   }
				catch(Exception e)
				{
					 e.printStackTrace();
					 business = null;
				 }
			   return business;
		}
		
		//解析分类菜单数据
		final ArrayList parseCategory(JSONObject json) {
				 
				// Follows the same structure as parseBusiness for the "category" array: an "All"
				// category goes first, and each category gets an "All" subcategory.
				ArrayList category=null;
				try
				{
						category = new ArrayList();
						JSONArray cate= null;
						try
						{
						   // If this fails, cate stays null and the first cate.length() throws, so
						   // the outer catch returns null.
						   cate = new JSONArray(json.getString("category"));
						}catch (Exception e) 
						{
							e.printStackTrace();
						}
					
					for (int i = 0; i < cate.length(); i++)
			           	     {
				

						     Category bussi = null;
						     JSONObject jsontemp = cate.getJSONObject(i);
						     
							if (i == 0) { 
								
						    	bussi = new Category();
						        bussi.categoryId = "";
						        bussi.categoryName=getString(R.string.text_all);
						        bussi.categoryParentId = "0";
						        bussi.categorySortId="0";
						        category .add(bussi);
					           }
					    	bussi = new Category();
						    bussi.categoryId = jsontemp.getString("categoryId");
						    bussi.categoryName=jsontemp.getString("categoryName");
						    bussi.categoryParentId = jsontemp.getString("categoryParentId");
						    bussi.categorySortId = jsontemp.getString("categorySortId");//分类排序
					       
						    JSONArray business = new JSONArray(jsontemp.getString("subCategory"));
							SubCategory tempsub = new SubCategory();
							tempsub.subCategoryId = "";
							tempsub.subCategoryName=getString(R.string.text_all);
							tempsub.subCategorySortId="0";
							bussi.subcategory.add(tempsub);
							 
					
						    for (int i1 = 0; i1 < business.length(); i1++)
			           	             {				
						    	SubCategory temp = new SubCategory();
						    	JSONObject jsontemp1 = business.getJSONObject(i1);
						    	temp.subCategoryId = jsontemp1.getString("subCategoryId");
						    	temp.subCategoryName=jsontemp1.getString("subCategoryName");
						    	temp.subCategoryParentId=jsontemp1.getString("subCategoryParentId");
						    	temp.subCategorySortId=jsontemp1.getString("subCategorySortId");//子分类排序
						              bussi.subcategory.add(temp);	
			           	             }
						    sortCategorySubCategory(bussi);
						    category.add(bussi);	
				    	 }
					sortCategory(category);
				   }
				catch(Exception e)
				{
					 e.printStackTrace();
					 category = null;
				 }
			   return category;
		}
		
		//商家列表排序
		private void sortBussiness(ArrayList arraylist)
		{
			// Orders by subtracting the parsed sort ids. A non-numeric id throws
			// NumberFormatException out of Collections.sort.
			Comparator<Business> comp = new Comparator<Business>(){
				@Override
				public int compare(Business arg0, Business arg1) {
					 int sortId0=Integer.parseInt(arg0.businessSortId);
					 int sortId1=Integer.parseInt(arg1.businessSortId);
			         if(sortId0!=sortId1)
					         return sortId0-sortId1;
					 else
						 return 0;
				}           

			};
			Collections.sort(arraylist, comp);
		}
		
		//商家下的分类排序，"全部"排在最前
		private void sortBussSubCategory(Business bus)
		{
			Comparator<SubCategory> comp = new Comparator<SubCategory>(){
				@Override
				public int compare(SubCategory arg0, SubCategory arg1) {
                     // Entries named text_all sort before all others. This keeps the synthetic
                     // "All" row at position 0, where SecdMenuListOnItemClickListener sets
                     // secdall.
                     if(arg0.subCategoryName.equals(getString(R.string.text_all)))
                    	 return -1;
                     if(arg1.subCategoryName.equals(getString(R.string.text_all)))
                    	 return 1;
                	 int sortId0=Integer.parseInt(arg0.subCategorySortId);
					 int sortId1=Integer.parseInt(arg1.subCategorySortId);
			         if(sortId0!=sortId1)
					          return sortId0-sortId1;
					 else
						  return 0;
			     
				}           

			};
			Collections.sort(bus.subcategory, comp);
		}
		
		//分类列表排序
		private void sortCategory(ArrayList arraylist)
		{
			Comparator<Category> comp = new Comparator<Category>(){
				@Override
				public int compare(Category arg0, Category arg1) {
					 int sortId0=Integer.parseInt(arg0.categorySortId);
					 int sortId1=Integer.parseInt(arg1.categorySortId);
			         if(sortId0!=sortId1)
					         return sortId0-sortId1;
					 else
						 return 0;
				}           

			};
			Collections.sort(arraylist, comp);
		}
		
		//子分类排序，"全部"排在最前
		private void sortCategorySubCategory(Category category)
		{
			Comparator<SubCategory> comp = new Comparator<SubCategory>(){
				@Override
				public int compare(SubCategory arg0, SubCategory arg1) {
                     if(arg0.subCategoryName.equals(getString(R.string.text_all)))
                          return -1;
                     if(arg1.subCategoryName.equals(getString(R.string.text_all)))  
				          return 1;
                	 int sortId0=Integer.parseInt(arg0.subCategorySortId);
					 int sortId1=Integer.parseInt(arg1.subCategorySortId);
			         if(sortId0!=sortId1)
					         return sortId0-sortId1;
					 else
						 return 0;
				}           

			};
			Collections.sort(category.subcategory, comp);
		}
		
		@Override
		public void onDestroy()
		{
			try
			{
				// Tasks are cancelled before the views are released.
				stopAllTask();
				
				// actualListView is set only after a non-empty list has been shown. Without one,
				// this line throws and the catch skips the rest of the cleanup, but
				// super.onDestroy still runs after the catch.
				for (int i = 0; i < actualListView.getChildCount(); i++)
				{
					destroyView(actualListView.getChildAt(i).findViewById(R.id.iv_receive_image));
				}
				
				actualListView.removeAllViewsInLayout();
				actualListView.destroyDrawingCache();
				
				ll_pullview.removeAllViewsInLayout();
				ll_pullview.destroyDrawingCache();
				
				//排序View销毁
				destroyView(tvStock);
				destroyView(tvRebates);
				destroyView(tvPrice);
				destroyView(tvSales);
			
				//title上View销毁
				destroyView(img_dropmenu_left);
				destroyView(img_dropmenu_right);
				destroyView(ll_title_left);
				destroyView(ll_title_right);
				
				//menuview
				destroyView(lay_menu);
				
				unregisterForContextMenu(actualListView);//结果分页销毁环境
				
				//top销毁
				
				destroyView(Top.findViewById(R.id.btn_top_search));
				destroyView(Top.findViewById(R.id.ll_title));
				destroyView(Top.findViewById(R.id.ll_top_bar));
				destroyView(Top.findViewById(R.id.et_search_text));
				destroyView(Top.findViewById(R.id.iv_search_clear));
				destroyView(Top.findViewById(R.id.iv_top_bar_title));
				destroyView(Top.findViewById(R.id.top_bar_right));
				destroyView(Top.findViewById(R.id.top_bar_right_icon));
				destroyView(Top.findViewById(R.id.top_bar_right_layout));
				
				Top.removeAllViews();
				Top.removeAllViewsInLayout();
				
			    getResources().flushLayoutCache();
			}
		    catch(Exception e)
		    {
		    	e.printStackTrace();
		    }
	    super.onDestroy();
		}
}

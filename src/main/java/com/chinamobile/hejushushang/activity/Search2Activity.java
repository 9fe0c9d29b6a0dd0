/*
 * Search screen that keeps a keyword history in stored settings, runs a paged product search and
 * shows the results in a pull-to-refresh list. onCreate restores the saved history, sets up the
 * list and editor, and requests hot search terms. The search button, the IME search key, Enter,
 * tag taps, pull-down and pull-up all end in loadSearchHttpData. That method first updates mTags,
 * mTagsNew and the stored string, then sends the request, and setData feeds the response into the
 * adapter. Callers set mPageIndex before the call, and the asynchronous callbacks roll it back on
 * failure. The intent extra tag_search_all picks one of two endpoints and parameter sets, and
 * typing in the editor swaps the result list back for the keyword layout.
 */
package com.chinamobile.hejushushang.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.zenrario.okhttp.BaseResponseHandler;
import com.zenrario.okhttp.RequestParams;
import com.zenrario.tag.TagGroup;
import com.zenrario.tag.TagGroup.OnTagClickListener;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.SearchAdapter;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.UiUtils;
import com.chinamobile.hejushushang.util.ZteUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for text changes, item clicks, editor actions, tag clicks and
 * pull refreshes, so all these events read and write the same fields.
 */
public class Search2Activity extends BaseActivity implements TextWatcher,
		OnItemClickListener, OnEditorActionListener, OnTagClickListener, OnRefreshListener2{
	@Bind(R.id.search_edit_view)
    EditText mSearchEdit;
    @Bind(R.id.search_list_view)
    PullToRefreshListView mPullListview;
    @Bind(R.id.keyword_tag_group)
    TagGroup mKeywordGroup;
    @Bind(R.id.search_net_group)
    TagGroup mNetGroup;
    
    @Bind(R.id.search_main_view)
    LinearLayout mKeywordLayout;//默认布局
    @Bind(R.id.keyword_view)
    RelativeLayout mKeywordView;//浏览历史布局
    
    /**
     * Page number starting at 1. Pull-down, a typed search and a tag reset it to 1; pull-up
     * increments it before the request. Failed or unparsable responses decrement it, so the next
     * pull asks for the same page again.
     */
    int mPageIndex = 1;
	/**
	 * Created in onCreate, filled only by setData, and read by onItemClick.
	 */
	private SearchAdapter mAdapter;
    /** 根据关键字模糊搜索 **/
    private boolean isSearchAll = true; 
    
    /**
     * Holds the history oldest first, so the newest keyword is always the last element and index 0
     * is the one dropped when the list grows past ten.
     */
    List mTags = new ArrayList();//历史搜索记录
    /**
     * The reverse of mTags (newest first), rebuilt by sortTags; this is the list that is shown in
     * mKeywordGroup and saved.
     */
    private List mTagsNew = new ArrayList();
	private boolean TAG_SEARCH_ALL = true;
    
	
    /**
	 * 获取网络的热门搜索词
	 */
    private void loadHttpKeywordData() {
		// The dialog shown here is dismissed in onFinish below.
		ProgressDialogOperate.showProgressDialog(this);//等待图标
		
		 HttpHelper.loadHttpData("/ProductServer/Product/GetPopularSearchTerms", new BaseResponseHandler() {

            @Override
            public void onSuccess(int statusCode, String response) {
                {
                    if(HttpHelper.isSuccess(Search2Activity.this, response, true))
                    {
                        JSONObject mJsonObject;
                        try {
                            mJsonObject = new JSONObject(response);
                            JSONArray mDatas = mJsonObject.getJSONArray("Data");
                            //遍历JSONArray，获取keyword字符数组
                            List keywordsList = new ArrayList();
                            int len = mDatas.length();
                            // Keeps at most 20 hot terms: a Data array of 35 entries yields its
                            // first 20 keywords.
                            if(len>20)
                            	len = 20;
                            for(int i=0;i<len;i++){
                            	JSONObject object = mDatas.getJSONObject(i);
                            	keywordsList.add(object.getString("Keyword"));
                            }
                            // An empty Data array leaves whatever tags the group already shows.
                            if(keywordsList.size()>0)
                            	mNetGroup.setTags(keywordsList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                super.onFailure(statusCode, response);
                HttpHelper.httpFailure(Search2Activity.this, statusCode, response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
				ProgressDialogOperate.dismissProgressDialog();//等待图标取消
            }
        });
		
	}
    
    /**
	 *  根据关键字搜索结果的数据
	 * @param keywords
	 */
    private void loadSearchHttpData(String keywords){
		ProgressDialogOperate.showProgressDialog(this);//等待图标
		
    	// The saved history string is what mTagsNew looked like when it was last written, that is
    	// newest first.
    	String string = ZteUtil.getKeywordStr(this);
    	
    	// First search, or first search after clearing: with one element both orders are equal, so
    	// sortTags is not needed here.
    	if(string==null||TextUtils.isEmpty(string)){//为空时
			mTags.add(keywords);
			mTagsNew.add(keywords);
			ZteUtil.setKeywordStr(this, JSON.toJSONString(mTagsNew, true));
			mKeywordGroup.setVisibility(View.VISIBLE);
		}else{
			// contains is a substring test on the saved JSON text, so "ab" matches when "abc" is
			// stored; remove then finds nothing and add appends, which ends the same as the else
			// branch.
			if(string.contains(keywords)){
				// Moves a repeated keyword to the newest place: mTags [a,b,c] after searching "a"
				// becomes [b,c,a], and mTagsNew becomes [a,c,b].
				mTags.remove(keywords);
				mTags.add(keywords);
				sortTags();
			}else{
				mTags.add(keywords);
				sortTags();
			}
    	
			// Caps the history at ten: an eleventh keyword removes the oldest at index 0, and
			// sortTags runs again so the saved list also loses it.
			if(mTags.size()>10){//只能存储10条数据
				mTags.remove(0);
				sortTags();
			}
    	
			// Saves the newest-first list; onCreate reverses it back into mTags.
			ZteUtil.setKeywordStr(this, JSON.toJSONString(mTagsNew, true));
			mKeywordGroup.setVisibility(View.VISIBLE);
		}
		
		if(mTags!=null && mTags.size()>0){
			mKeywordGroup.setTags(mTagsNew);
			mKeywordView.setVisibility(View.VISIBLE);
		}
		
		RequestParams params;
		// isSearchAll comes from the intent extra tag_search_all and picks which endpoint and
		// parameter names are used.
		if(isSearchAll){
			params = new RequestParams();
			params.put("keyword", keywords);
			// Sends the page already set by the caller: 1 for a new search or pull-down, the
			// incremented value for pull-up.
			params.put("pageIndex", Integer.valueOf(mPageIndex));
			
			HttpHelper.loadHttpData("/ProductServer/Product/SearchWithAllProducts",
					params, new BaseResponseHandler() {

	            @Override
	            public void onSuccess(int statusCode, String response) {
	            	if(HttpHelper.isSuccess(Search2Activity.this, response, true))
	            	{
	            		JSONObject mJsonObject;
						try {
							mJsonObject = new JSONObject(response);
							JSONArray mDatas = mJsonObject.getJSONArray("Data");
							setData(mDatas);
						} catch (JSONException e) {
							// Rolls back the page the caller advanced: a pull-up that moved 2 to 3
							// and then fails leaves 2, so the next pull-up asks for page 3 again.
							mPageIndex--;
							e.printStackTrace();
						}
						
	            	}
	            }

	            @Override
	            public void onFailure(int statusCode, String response) {
	                super.onFailure(statusCode, response);
	                mPageIndex--;
	                HttpHelper.httpFailure(Search2Activity.this, statusCode, response);
	            }

	            @Override
	            public void onFinish() {
	                super.onFinish();
	                // Ends the pull indicator, whether the request started from a pull or from a
	                // typed search.
	                mPullListview.onRefreshComplete();
	                ProgressDialogOperate.dismissProgressDialog();//等待图标取消
	            }
	        });
		} else{
			// This endpoint takes different keys ("keywords", lower-case "pageindex") plus a fixed
			// sort and a categoryId of "0".
			params = new RequestParams();
			params.put("keywords",keywords);
			params.put("sort", Integer.valueOf(6));
			params.put("pageindex", Integer.valueOf(mPageIndex));
			params.put("categoryId", "0");
			
			HttpHelper.loadHttpData("/ProductServer/Product/GetStoreProductList",
					params, new BaseResponseHandler() {

	            @Override
	            public void onSuccess(int statusCode, String response) {
	            	if(HttpHelper.isSuccess(Search2Activity.this, response, true))
	            	{
	            		JSONObject mJsonObject;
						try {
							mJsonObject = new JSONObject(response);
							JSONArray mDatas = mJsonObject.getJSONArray("Data");
							setData(mDatas);
						} catch (JSONException e) {
							// Same rollback as the other endpoint, so both paths keep the page
							// numbering the same.
							mPageIndex--;
							e.printStackTrace();
						}
						
	            	}
	            }

	            @Override
	            public void onFailure(int statusCode, String response) {
	                super.onFailure(statusCode, response);
	                mPageIndex--;
	                HttpHelper.httpFailure(Search2Activity.this, statusCode, response);
	            }

	            @Override
	            public void onFinish() {
	                super.onFinish();
	                mPullListview.onRefreshComplete();
	                ProgressDialogOperate.dismissProgressDialog();//等待图标取消
	            }
	        });
		}
	}
	
	/**
	 * A null or empty array returns before anything changes: a page-1 search with no hits keeps
	 * the previous rows and layouts, and a pull-up past the end adds nothing. The adapter is
	 * cleared only when mPageIndex is 1, so later pages reach setDatas without the earlier rows
	 * being removed first.
	 */
	final void setData(JSONArray array) throws JSONException {
		if (null == array || array.length() <= 0)
			return;
		if (mPageIndex == 1) {
			mAdapter.clear();
		}
		int len = array.length();
		List list = new ArrayList();
		for (int i = 0; i < len; i++) {
			JSONObject object = array.getJSONObject(i);
			list.add(object);
		}
		mAdapter.setDatas(list);
		
		// The list is shown only once some data has arrived, replacing the keyword layout.
		mPullListview.setVisibility(View.VISIBLE);
		mKeywordLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	
	/**根据 mTags 的顺序，降序排序，时间最近的排在前面*/
	private void sortTags(){
		// Builds a fresh list on each call and leaves mTags untouched: mTags [a,b,c] gives
		// mTagsNew [c,b,a].
		mTagsNew = null;
		mTagsNew = new ArrayList();
		for(int i=(mTags.size()-1);i>=0;i--){
			mTagsNew.add(mTags.get(i));
		}
	}

	/**
	 * The generated binder attaches these four ids to this method; the switch tells them apart.
	 */
	@OnClick({ R.id.cancel_btn, R.id.clear_input_keyword, 
		R.id.search_edit_btn, R.id.clear_history })
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.cancel_btn:
			finishWithAnim();
			break;
		case R.id.clear_input_keyword:
			mSearchEdit.setText("");
			break;
		case R.id.search_edit_btn://点击搜索按钮
			String keywords = mSearchEdit.getText().toString().trim();
			if(TextUtils.isEmpty(keywords)){
				UiUtils.ToastMessage(this, "请输入搜索关键字");
			}else{
				// A new typed search always starts again from page 1, so setData clears the old
				// results.
				mPageIndex = 1;
				loadSearchHttpData(keywords);
			}
			break;
		case R.id.clear_history:
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("确认删除全部历史记录？");
			builder.setPositiveButton(this.getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Clears memory and storage together, so the next search takes the
							// empty-history branch in loadSearchHttpData.
							mTags.clear();
							mTagsNew.clear();
							ZteUtil.removeKeywordStr(Search2Activity.this);
							mKeywordGroup.setVisibility(View.GONE);
							mKeywordView.setVisibility(View.GONE);
						}
					});
			builder.setNegativeButton(this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		
		default:
			break;
		}
	}


	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Runs for every text change, including setText from a tag tap or the clear button, so
		// results stay hidden until setData shows them again.
		mPullListview.setVisibility(View.GONE);
		mKeywordLayout.setVisibility(View.VISIBLE);
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search2);
		ButterKnife.bind(this);
		
		 // If the extra is missing the screen uses the all-products search.
		 isSearchAll = getIntent().getBooleanExtra("tag_search_all", true);
		 //历史搜索记录，JSONArray 格式的 keyword:["xxx","xxx"]
    	String keywordStr = ZteUtil.getKeywordStr(this);
    	
    	if(!TextUtils.isEmpty(keywordStr)){
    		// The saved text is newest first; reversing gives the oldest-first order that mTags
    		// keeps, and sortTags rebuilds the newest-first display list.
    		mTags = JSON.parseArray(keywordStr, String.class);
    		if(mTags!=null){
    			Collections.reverse(mTags);
    			sortTags();
    		}
        	if(mTags!=null && mTags.size()>0){
        		mKeywordGroup.setTags(mTagsNew);
                
    			mKeywordView.setVisibility(View.VISIBLE);
    			mKeywordGroup.setVisibility(View.VISIBLE);
    		}
    	}
		
		mAdapter = new SearchAdapter();
		mPullListview.setAdapter(mAdapter);
		// BOTH lets pull-down reload page 1 and pull-up fetch the next page.
		mPullListview.setMode(Mode.BOTH);
		mPullListview.setOnRefreshListener(this);
		mPullListview.setOnItemClickListener(this);

		TextView textView = new TextView(this);
		textView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		textView.setGravity(Gravity.CENTER);
		textView.setText("暂无相关数据");
		textView.setTextSize(16);
		textView.setTextColor(Color.GRAY);
		// The list shows this text whenever the adapter has no rows.
		mPullListview.setEmptyView(textView);
		
		mSearchEdit.setSingleLine(true);
		// Makes the keyboard show a search key, whose action arrives in onEditorAction.
		mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		mSearchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		mSearchEdit.setOnEditorActionListener(this);
        mSearchEdit.addTextChangedListener(this);
        if(!isSearchAll){//按分类搜索
        	mSearchEdit.setHint(getString(R.string.layout_activitysearch_myshop));
        }else{
        	mSearchEdit.setHint(getString(R.string.layout_activitysearch_key));
        }
        
        mKeywordGroup.setOnTagClickListener(this);
        mNetGroup.setOnTagClickListener(this);

        //使用网络接口获取热门搜索记录
        loadHttpKeywordData();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// IME actions come with a null event, so the null check lets a hardware Enter key be
		// tested without a NullPointerException.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String keywords = mSearchEdit.getText().toString().trim();
			if(TextUtils.isEmpty(keywords)){
				UiUtils.ToastMessage(this, "请输入搜索关键字");
			}else{
				mPageIndex = 1;
				loadSearchHttpData(keywords);
			}
			// The soft keyboard is hidden even when the text was empty and only the toast was
			// shown.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			handled = true;
		}
		return handled;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The pull-to-refresh list puts its refresh header at position 0, so data rows start
			// at position 1.
			JSONObject object = mAdapter.getItem(position-1);
			Intent intent = new Intent(this, ActGoodsDetail.class);
			intent.putExtra("id", object.getString("id"));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Page 1 makes setData replace the rows instead of adding to them.
		mPageIndex = 1;
		String keywords = mSearchEdit.getText().toString().trim();
		if(TextUtils.isEmpty(keywords)){
			UiUtils.ToastMessage(this, "请输入搜索关键字");
		}else{
            loadSearchHttpData(keywords);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Advanced before the request so loadSearchHttpData asks for the next page; the failure
		// callbacks move it back.
		mPageIndex++;
		String keywords = mSearchEdit.getText().toString().trim();
		if(TextUtils.isEmpty(keywords)){
			UiUtils.ToastMessage(this, "请输入搜索关键字");
		}else{
            loadSearchHttpData(keywords);
		}
	}

	@Override
	public void onTagClick(String tag) {
		if(!TextUtils.isEmpty(tag)){
			mPageIndex = 1;
			// Filling the editor first means later pulls search for the same tag; onTextChanged
			// hides the list until this search returns.
			mSearchEdit.setText(tag);
            loadSearchHttpData(tag);
		}
	}
	
}

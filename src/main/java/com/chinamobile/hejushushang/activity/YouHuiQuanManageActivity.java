/*
 * Lists the user's coupons and, when a coupon row is clicked, fetches the goods that coupon
 * covers. On create, a GainMyCouponTask is started with mHandler. The handler hides the progress
 * dialog, passes a 303 message's payload to refreshGainMyCoupon to fill the adapter, and then
 * stops the task. A click routed to onClick carries the coupon JSONObject as the view tag;
 * onGainCouponInfo then posts couponId and couponCode and opens either a goods list or a single
 * goods detail, depending on how many goods come back.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrario.okhttp.BaseResponseHandler;
import com.zenrario.okhttp.RequestParams;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.YouHuiQuanAdapter;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.GainMyCouponTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：我的优惠券界面
 */
public class YouHuiQuanManageActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "YouHuiQuanManage";
	private TextView tv_top_title;
	private LinearLayout ll_back;
	private PullToRefreshListView lv_pull;
	private ListView mListView;
	private YouHuiQuanAdapter mAdapter;
	private JSONArray mJsonArray = new JSONArray();
	private GainMyCouponTask gainMyCouponTask = null;
	/**
	 * Any exception while handling a message shows the failure toast. The finally block clears
	 * gainMyCouponTask so that a later runGainMyCouponTask call can start a new task.
	 */
	private Handler mHandler = new Handler(){
		
		public void handleMessage(android.os.Message msg){
			try{
				ProgressDialogOperate.dismissProgressDialog();
				switch(msg.what){
				case 303:
					refreshGainMyCoupon(msg.obj);
					break;
				case 0:
					Toast.makeText(mContext, getString(R.string.getDateFail), Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				Toast.makeText(mContext, getString(R.string.getDateFail), Toast.LENGTH_SHORT).show();
			}finally{
				stopGainMyCouponTask();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youhuiquan_manage);
		// mContext must be set before initValue, because runGainMyCouponTask passes it to the
		// progress dialog and the task. initView also runs first, so mAdapter exists when
		// refreshGainMyCoupon uses it.
		mContext = this;
		initTopView();
		initView();
		initValue();
	}
	private void initValue(){
		runGainMyCouponTask();
	}
	private void initView(){
		lv_pull = (PullToRefreshListView)findViewById(R.id.lv_pull_youhuiquan);
		// Pull gestures are turned off, so the list is filled only from the task result. The empty
		// view shows while the adapter has no rows.
		lv_pull.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView = lv_pull.getRefreshableView();
		mListView.setEmptyView(findViewById(R.id.image_view_empty));
		mAdapter = new YouHuiQuanAdapter(YouHuiQuanManageActivity.this,mJsonArray);
		mListView.setAdapter(mAdapter);
	}
	
    /**
     * 获取优惠券的商品信息
     * @param json
     */
    private void onGainCouponInfo(JSONObject json){
    	try {
			// A lookup starts only when limitGoodsType is not "0" and status is "2". For any other
			// row, or a row missing one of these keys (caught JSONException), the click does
			// nothing.
			if(!"0".equals(json.getString("limitGoodsType"))){
				if("2".equals(json.getString("status"))){
					runGainCouponInfoTask(json.getString("couponId"),json.getString("couponCode"),json.getString("couponTitle"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
	private void runGainCouponInfoTask(String couponId,String couponCode,final String couponTitle){
		ProgressDialogOperate.showProgressDialog(mContext);
		RequestParams param = new RequestParams();
		param.put("couponId", couponId);
		param.put("couponCode", couponCode);
		HttpHelper.loadHttpData("/CouponServer/Coupon/GainCouponInfo", param,  new BaseResponseHandler(){
			@Override
			public void onFailure(int statusCode, String responseString) {
				ProgressDialogOperate.dismissProgressDialog();
				super.onFailure(statusCode, responseString);
				HttpHelper.httpFailure(mContext, statusCode, responseString);
			}
			
			@Override
			public void onSuccess(int vStatusCode, String vContent) {
				ProgressDialogOperate.dismissProgressDialog();
				if(HttpHelper.isSuccess(mContext, vContent, true)){
					try{
						JSONObject json = new JSONObject(vContent);
						JSONArray goodsJsonArray = json.getJSONArray("Data");
						// More than one goods entry opens YouhuiquanGoodsActivity with the whole
						// array as a string, and exactly one opens that entry's detail page by id.
						// An empty array makes getJSONObject(0) throw; the exception is caught, so
						// nothing opens.
						if(goodsJsonArray.length() > 1){
							Intent intent = new Intent(mContext, YouhuiquanGoodsActivity.class);
							intent.putExtra("title", couponTitle);
							intent.putExtra("data", goodsJsonArray.toString());
							startActivity(intent);
						}else{
							Intent intent = new Intent(mContext, ActGoodsDetail.class);
							intent.putExtra("addgoods", true);
							intent.putExtra("id", goodsJsonArray.getJSONObject(0).getString("id"));
							startActivity(intent);
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	/**
	 * The null check allows only one task at a time. A second call while gainMyCouponTask is set
	 * does nothing until the handler's finally block clears it.
	 */
	private void runGainMyCouponTask(){
		if(gainMyCouponTask==null){
			ProgressDialogOperate.showProgressDialog(mContext);
			gainMyCouponTask=new GainMyCouponTask(mContext,mHandler);
			gainMyCouponTask.execute();
		}
	}
	/**
	 * Cancels the task with interruption allowed and drops the reference. Calling it again once
	 * the field is null does nothing.
	 */
	final void stopGainMyCouponTask(){
		if(gainMyCouponTask!=null){
			gainMyCouponTask.cancel(true);
			gainMyCouponTask=null;
		}
	}
	protected void initTopView() {
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		tv_top_title = (TextView)findViewById(R.id.tv_top_title);
		
		ll_back.setVisibility(View.VISIBLE);
		tv_top_title.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				YouHuiQuanManageActivity.this.finish();
			}
			
		});
		tv_top_title.setText(R.string.my_youhuiquan);
	}
	

	@Override
	public void onClick(View view) {
		switch(view.getId()){			
			case R.id.ll_right: // the row YouHuiQuanAdapter hands here
				// The row's tag carries the coupon's JSON, which onGainCouponInfo reads for
				// limitGoodsType, status, ids and title.
				JSONObject json = (JSONObject)view.getTag();
				onGainCouponInfo(json);
				break;
		}
	}
	protected void refreshGainMyCoupon(final Object vContent){
		if (vContent != null) {
			try {
				JSONObject jo = new JSONObject(vContent.toString());
               
                // Only ResultCode "1000" can fill the list; any other code shows the server's
                // Message as a toast.
                if(jo.getString("ResultCode").equals("1000")){
                	// A Data string of "null" or at most five characters counts as empty. For
                	// example, "[]" has length 2, so it only shows the Message toast and leaves
                	// the current rows in place.
                	if(jo.getString("Data").equalsIgnoreCase("null") || jo.getString("Data").length() <=5){
        				Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show();
        			}else{
        				// The new array replaces mJsonArray and is handed to the adapter before
        				// notifyDataSetChanged redraws the rows.
        				mJsonArray = jo.getJSONArray("Data");
        				mAdapter.setData(mJsonArray);
        				mAdapter.notifyDataSetChanged();
        			}
                }else{
                	Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show();
                }

			}catch (JSONException e) {
				// A malformed response ends the refresh without a toast; the handler's finally
				// block still stops the task.
				e.toString();
			}
		}		
	}
}

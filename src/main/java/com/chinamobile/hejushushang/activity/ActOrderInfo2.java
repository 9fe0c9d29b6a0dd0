/*
 * Shows one order's details in a pull-to-refresh list: a header with status, number, times and
 * recipient, product rows shown through OrderInfoAdapter, and a footer with payment and refund
 * amounts. The data either comes as a JSON string in the launching intent's "order_info" extra,
 * parsed at once, or is requested by an OrderInfoTask built with the order number and the handler,
 * whose message 235 is passed to jsonFormatting. jsonFormatting fills header and footer through
 * setData and appends product rows to the shared mJsonArray before giving it to the adapter.
 * stopAllTask closes the progress dialog, ends the refresh animation and drops the task so a later
 * refresh can start a new one.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.adapter.OrderInfoAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.OrderInfoTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.UiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
public class ActOrderInfo2 extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener{

	private static final String TAG = "ActOrderInfo2";
	
	private PullToRefreshListView mPullRefreshList;

	// Found in initTitleBar on the inflated header and footer views and filled by setData.
	private TextView state, orderNum, time, payTime, recipients, address, comm,
	tv_pay_hedou, tv_pay_coupon, tv_pay_total, tv_pay_post_tip, tv_pay_migu_tip,tv_pay_migu,
	tv_real_pay, tv_pay_hedou_tip, tv_pay_coupon_tip, tv_pay_actual_tip,tv_pay_total_tip,tv_wenxin_tip,
	tv_refund_num,tv_refund_tip; // 要修改的目标控件
	private LinearLayout ll_refund_num;
	
	// Starts as the intent's "orderNo" extra and is overwritten by setData with the number in each
	// successful reply; it is sent to the task and to the refund screen.
	private String orderNo;
	private TextView mTopTitle,mEmptyView;
	private LinearLayout mBackBtn;
	// Non-null only while a request is pending: runOrderInfoData starts nothing while it is set,
	// and stopAllTask cancels and clears it.
	private OrderInfoTask mInfoTask;
	private OrderInfoAdapter mAdapter = null;
	// Created lazily in jsonFormatting and replaced in onRefresh; rows are only ever appended, so
	// replacing it is what keeps a refresh from listing products twice.
	private JSONArray mJsonArray = null;
	
	/** 標題欄 */
	private void initTitleBar() {
		findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
		mTopTitle = (TextView) findViewById(R.id.top_title);
		mBackBtn = (LinearLayout) findViewById(R.id.back_layout);
		mBackBtn.setVisibility(View.VISIBLE);
		mTopTitle.setVisibility(View.VISIBLE);
		mTopTitle.setText(getString(R.string.title_pay_info));
		mBackBtn.setOnClickListener(this);
		
		mEmptyView = (TextView) findViewById(R.id.empty_tv);
		mPullRefreshList = (PullToRefreshListView) findViewById(R.id.confirm_order_list);
		mPullRefreshList.setEmptyView(mEmptyView);
		mPullRefreshList.setOnRefreshListener(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		View head = inflater.inflate(R.layout.order_info, null);
		
		state = (TextView) head.findViewById(R.id.tv_order_state); // 状态
		orderNum = (TextView) head.findViewById(R.id.tv_un_order_num);// 订单编号
		time = (TextView) head.findViewById(R.id.tv_order_time_value);// 时间
		recipients = (TextView) head.findViewById(R.id.tv_order_recipients);// 收件人
		address = (TextView) head.findViewById(R.id.tv_order_address);// 地址
		comm = (TextView) head.findViewById(R.id.tv_un_order_remark);// 备注	
		payTime = (TextView) head.findViewById(R.id.tv_un_order_time);//支付时间
		head.findViewById(R.id.tv_un_order_phone);// 电话
		
		
		
		
		View foot = inflater.inflate(R.layout.order_info_pay, null);
		tv_pay_total= (TextView) foot.findViewById(R.id.tv_pay_total); // 商品价格

		tv_pay_coupon = (TextView) foot.findViewById(R.id.tv_pay_coupon); // 优惠券数量
		tv_real_pay = (TextView) foot.findViewById(R.id.tv_real_pay); // 实付总价
		tv_pay_hedou = (TextView) foot.findViewById(R.id.tv_pay_hedou); // 和豆数量
		tv_pay_coupon_tip = (TextView) foot.findViewById(R.id.tv_pay_coupon_tip); //优惠币标题
		tv_pay_hedou_tip= (TextView) foot.findViewById(R.id.tv_pay_hedou_tip); //和豆标题
		tv_pay_actual_tip= (TextView) foot.findViewById(R.id.tv_pay_actual_tip);//实付标题
		tv_pay_total_tip= (TextView) foot.findViewById(R.id.tv_pay_total_tip);//价格
		tv_pay_post_tip=(TextView) foot.findViewById(R.id.tv_pay_post_tip);
		tv_pay_migu_tip=(TextView) foot.findViewById(R.id.tv_pay_migu_tip);
		tv_pay_migu=(TextView) foot.findViewById(R.id.tv_pay_migu);
		tv_refund_tip=(TextView) foot.findViewById(R.id.tv_refund_tip);//退款详情
		tv_wenxin_tip=(TextView) foot.findViewById(R.id.tv_wenxin_tip);//温馨提示
		tv_refund_num=(TextView) foot.findViewById(R.id.tv_refund_num);
		ll_refund_num=(LinearLayout) foot.findViewById(R.id.ll_refund_num);//退款金额

		// Header and footer are added before setAdapter because Android versions before 4.4 throw
		// if addHeaderView is called after an adapter is set.
		mAdapter = new OrderInfoAdapter(ActOrderInfo2.this);
		((ListView) mPullRefreshList.getRefreshableView()).addHeaderView(head);
		((ListView) mPullRefreshList.getRefreshableView()).addFooterView(foot);
		
		mPullRefreshList.setAdapter(mAdapter);
	}
		
	private void initValue(){
		try {
			Intent intent = this.getIntent();
			if(intent == null){
				UiUtils.ToastMessage(this, "参数传递错误！");
			}else{
				// getExtras() returns null when the intent has no extras; the resulting exception
				// lands in the catch below and shows the parameter error toast.
				String strStoreData = intent.getExtras().getString("order_info");
				if (strStoreData != null) {
					JSONObject obj = new JSONObject(strStoreData);
					jsonFormatting(obj);
				} else {
					orderNo = intent.getStringExtra("orderNo");
					runOrderInfoData();
				}
			}
  		} catch (Exception e) {
  			UiUtils.ToastMessage(this, "参数传递错误！");
  		}
	}
	
	
	/**
	 * 解析数据放到控件中生成页面
	 */
	final void jsonFormatting(JSONObject obj) {
		try {
			if (mJsonArray == null)
				mJsonArray = new JSONArray();

			if (obj == null)
				return;

			// Success needs ResultCode "1000" and a Data value whose text is not "null" and is
			// longer than 5 characters, so an empty object "{}" (2 characters) takes the Message
			// toast branch.
			JSONObject resObject = new JSONObject(obj.toString());
			if (resObject.getString("ResultCode").equals("1000")
					&& !(resObject.getString("Data").equalsIgnoreCase("null"))
					&& resObject.getString("Data").length() > 5) {
				// getJSONObject throws if Data is not an object; like a missing field in setData,
				// this reaches the catch and shows the parse error toast.
				JSONObject jRoor = obj.getJSONObject("Data");
				setData(jRoor);

				// Products are appended after the rows already held, so the adapter receives the
				// accumulated array, not just this reply.
				final JSONArray innerArray = jRoor.getJSONArray("productList");
				if (innerArray.length() > 0) {
					for (int i = 0; i < innerArray.length(); i++) {
						mJsonArray.put(innerArray.getJSONObject(i));
					}
				}

				mAdapter.addJsonArray(mJsonArray);

			} else {
				Toast.makeText(mContext, resObject.getString("Message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this, getString(R.string.json_resolve_error),
					Toast.LENGTH_SHORT).show();
		
		} finally{
			// Runs on success, on the Message branch and on failure, so the dialog and refresh
			// spinner always end here.
			stopAllTask();
		}
	}
	
	// The no-argument Handler binds to the looper of the thread building the activity, so
	// handleMessage runs on the UI thread and may touch views.
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressDialogOperate.dismissProgressDialog();
			JSONObject obj = null;
			try {
				if (msg.obj != null) {
					obj = new JSONObject(msg.obj.toString());
					// Here ResultCode is read as an int, while jsonFormatting compares its string
					// form with "1000"; a reply must pass both checks to be shown.
					if (obj.getInt("ResultCode") != 1000) {
						UiUtils.ToastMessage(ActOrderInfo2.this, obj.getString("Message"));
						stopAllTask();
						return;
					}
				}

				// Only 235 carries data; 155 and 0 just stop, and any other code falls through to
				// the finally. With a null msg.obj, 235 passes null and jsonFormatting returns
				// early.
				switch (msg.what) {
				
				case 155:
					stopAllTask();
					break;
				case 235:
					jsonFormatting(obj);
					break;
				case 0:
					stopAllTask();
					UiUtils.ToastMessage(ActOrderInfo2.this, getString(R.string.json_resolve_error));
					break;
				}

			} catch (Exception ex) {
				UiUtils.ToastMessage(ActOrderInfo2.this, getString(R.string.json_resolve_error));
			} finally {
				// The second stopAllTask call for a message finds mInfoTask already null and only
				// repeats the dismissal and refresh completion.
				stopAllTask();
			}
		}
	};

	/**
	 * 主动评价
	 * */
	private void onAppraise(JSONObject uo) {
		Intent intent = new Intent();
		intent.setClass(ActOrderInfo2.this, ActAppraise2.class);
		// The clicked row's JSON travels as a string under the "weidain_xml" key.
		intent.putExtra("weidain_xml", uo.toString());
		startActivity(intent);
	}

	/**
	 * 取消订单
	 * */
	private void onCancel(JSONObject uo) {
		// The refund screen opens only when the stored "isBankBinded" value is exactly "true";
		// otherwise the user is sent to add a bank card and no refund screen opens.
		String bankNum = SharedPreferencesHelper.getInstance(mContext).getStringValue(
				"isBankBinded");
		if (bankNum != null && "true".equals(bankNum)) {
			Intent intent = new Intent();
			intent.setClass(ActOrderInfo2.this, ActRefund.class);
			intent.putExtra("weidain_xml", uo.toString());
			intent.putExtra("orderNo", orderNo);
			startActivity(intent);
		} else {
			startActivity(new Intent(mContext, AddBankNumActivity.class));
		}

	}
	
	/**
	 * 晒单功能
	 * */
	private void onShai(JSONObject jObject) {
		UiUtils.ToastMessage(mContext, "晒单");
	}
	
	// Shows the progress dialog only when it actually starts a task; a call made while one is
	// pending does nothing.
	private void runOrderInfoData(){
		if (mInfoTask == null) {
			ProgressDialogOperate.showProgressDialog(mContext);
			mInfoTask = new OrderInfoTask(ActOrderInfo2.this, handler);
			mInfoTask.execute(new String[]{orderNo});
		}
	}
	
	// Each getString throws JSONException on a missing key, which stops the fill partway and
	// leaves earlier views already updated.
	private void setData(JSONObject obj) throws JSONException {
		
		state.setText(obj.getString("orderStatusName"));
		orderNo = obj.getString("orderNo");
		orderNum.setText(getString(R.string.order_number)+obj.getString("orderNo"));

		time.setText(getString(R.string.order_time)+obj.getString("orderedTime"));
		
		//支付时间为空
		String payTimeStr = obj.getString("paymentTime");
		if (!TextUtils.isEmpty(payTimeStr)) {
			payTime.setText(getString(R.string.order_pay_time)+payTimeStr);
		}else{
			payTime.setVisibility(View.GONE);
		}
		//优惠券数量
		String coupon=obj.getString("ordersOffers");
		//和豆数量
		String hedou_amount = obj.getString("card_purchase_amount");
		//咪咕豆数量
		String migu_amount=obj.getString("miGuDou_amount");
		//实付金额
		String totlaPrice=obj.getString("RealAmount");
		//商品总金额
		String discountAmount=obj.getString("totalPrice");
		//邮费
		String postprice=obj.getString("shippingRates");
		
		if (TextUtils.isEmpty(coupon)) {
			tv_pay_coupon.setVisibility(View.GONE);
		}else{
			tv_pay_coupon.setText(mContext.getString(R.string.coupon_num, coupon));
			tv_pay_coupon.setVisibility(View.VISIBLE);
		}
		
		if (TextUtils.isEmpty(hedou_amount)) {
			tv_pay_hedou.setVisibility(View.GONE);
		}else{
			tv_pay_hedou.setText(mContext.getString(R.string.coupon_num, hedou_amount));
			tv_pay_hedou.setVisibility(View.VISIBLE);
		}
		
		if (TextUtils.isEmpty(migu_amount)) {
			tv_pay_migu.setVisibility(View.GONE);
		}else{
			tv_pay_migu.setText(mContext.getString(R.string.coupon_num, migu_amount));
			tv_pay_migu.setVisibility(View.VISIBLE);
		}
		//判断是否能够退款 ，0不能，1 可以
		int isDrawBack=obj.getInt("isCanDrawback");
		//退款金额
		if (isDrawBack==0) {
			ll_refund_num.setVisibility(View.GONE);
			tv_refund_tip.setVisibility(View.GONE);
			tv_wenxin_tip.setVisibility(View.GONE);
		}else{
			ll_refund_num.setVisibility(View.VISIBLE);
			tv_refund_tip.setVisibility(View.VISIBLE);
			tv_wenxin_tip.setVisibility(View.VISIBLE);
			//退款金额
			String refundNum=obj.getString("RefundAmount");
			//退款说明
			String refundTip=obj.getString("RefundOrderTitle");
			
			tv_refund_num.setText(mContext.getString(R.string.coupon_num, refundNum));
			tv_refund_tip.setText(refundTip);
		}
		// Float.parseFloat formats postage as a float, so "8" shows as "8.0"; a non-numeric value
		// throws NumberFormatException, which jsonFormatting catches.
		tv_pay_post_tip.setText(mContext.getString(R.string.post_amount)+Float.parseFloat(postprice)+"):");
		tv_real_pay.setText(mContext.getString(R.string.coupon_num, totlaPrice));//实付
		tv_pay_total_tip.setText(mContext.getString(R.string.sum_amount)+Float.parseFloat(postprice)+"):");
		// The shown goods price adds postage, e.g. totalPrice "50" and shippingRates "8" give
		// 58.0.
		tv_pay_total.setText(mContext.getString(R.string.coupon_num, Float.parseFloat(discountAmount)+Float.parseFloat(postprice)));//商品价格
		
		JSONObject customerObj = obj.getJSONObject("customer");
		String remark = customerObj.getString("buyerRemark");
		if (TextUtils.isEmpty(remark)) {
			comm.setText("买家未留言");
		} else {
			comm.setText(remark);
		}
		recipients.setText(getString(R.string.format_receiver)+customerObj.getString("consignee"));
		address.setText(customerObj.getString("deliveryAddress"));	//收货地址
	}
	
    final void stopAllTask() {
    	ProgressDialogOperate.dismissProgressDialog();
    	mPullRefreshList.onRefreshComplete();
		if (mInfoTask != null) {
			mInfoTask.cancel(true);
			mInfoTask = null;
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_order);
		// mContext must be set before initValue, since runOrderInfoData and the toasts in
		// jsonFormatting use it.
		mContext=this;
		initTitleBar();
		initValue();
	}

	@Override
	public void onClick(View view) {
		// Item buttons are expected to carry the row's JSONObject as their tag; a missing or wrong
		// tag makes the cast or the call fail, and the exception is only printed.
		JSONObject json;
		switch (view.getId()) {
		case R.id.back_layout:
			finishWithAnim();
			break;
		case R.id.id_layout_orderinfo_item_appraise_Button:		//立即评价
			try {
				json = (JSONObject) view.getTag();
				onAppraise(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.id_layout_orderinfo_item_sun_Button:		//晒单
			try {
				json = (JSONObject) view.getTag();
				onShai(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.id_layout_orderinfo_item_cancel_Button:		//取消订单
			try {
				json = (JSONObject) view.getTag();
				onCancel(json);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	@Override
	protected void onPause() {
		// Baidu page statistics are paired: onPause and onResume each report to StatService before
		// calling super.
		StatService.onPause(mContext);
		super.onPause();
	}

	@Override
	protected void onResume() {
		StatService.onResume(mContext);
		super.onResume();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		// The refresh asks again for orderNo, which by now may be the number from the last reply
		// rather than the intent extra.
		mJsonArray = new JSONArray();
		runOrderInfoData();
	}
}

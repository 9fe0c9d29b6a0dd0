/*
 * Shows a shop's total and available rebate profit and lets the user exchange part of the
 * available amount for HeDou. onCreateView binds the views, then initValue reads the cached
 * sales_json and profit_json through SharedPreferencesHelper, shows any cached profit at once and
 * starts MyProfitAsyncTask for fresh data. Background tasks report back through the shared handler
 * by numeric message code; it dismisses the progress dialog, updates PROFIT_JSON or SALES_JSON,
 * rewrites the cache and refreshes the text views. A new task starts only while its field is null,
 * and stopAllTask cancels and clears both task fields.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.ExchangeRebateToHeDouTask;
import com.chinamobile.hejushushang.task.MyProfitAsyncTask;
import com.chinamobile.hejushushang.util.ExchargeSuccessDialog;
import com.chinamobile.hejushushang.util.MUtil;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的店铺收益界面
 */
public class MySalesFragment extends BaseFragment {
	/**
	 * Cached sales data, loaded in initValue and replaced by the handler's code 36 payload; the
	 * order rate is read from it.
	 */
	private JSONObject SALES_JSON = null;
	/**
	 * Data object of the last successful profit response, or null until one comes from cache or
	 * the server; the detail link and the exchange limit both read it.
	 */
	private JSONObject PROFIT_JSON = null;
	/**
	 * Order rate text without its percent sign, e.g. a myorderrate of "85.5%" gives "85.5".
	 */
	private String ordernum ="0.0";
	private String now = null;
	private TextView tv_total_profit_detail;
	private TextView tv_use_profit_detail;
	private TextView tv_total_profit_num;
	private TextView tv_use_profit_num;
	private Button bt_charge_confirm,bt_charge_records;
	private EditText et_charge_num;
	private TextView tv_charge_ruler;
	SharedPreferencesHelper sharedPreferencesHelper = null;
	/**
	 * Non-null while a profit fetch is in flight; it is cleared by the handler or by stopAllTask.
	 */
	private MyProfitAsyncTask myProfitAsyncTask = null;
	//兑换任务
	private ExchangeRebateToHeDouTask exchangeRebateToHeDouTask = null;
	private boolean TAG_VISIBLE = false;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mysales_new, container, false);
		// mContext is set before initView and initValue because the click listener, the toasts and
		// both tasks use it.
		mContext = getActivity();
		initView(v);
		setToolbar(v, getString(R.string.view_bottom_my_sales));
		// Runs after initView because showing cached profit writes into the bound text views.
		initValue();
		return v;
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any running profit or exchange task when the fragment is destroyed.
		destroyValue();
	}
	
	private void initView(View v) {
		tv_total_profit_detail = (TextView)v.findViewById(R.id.tv_total_profit_detail);
		tv_use_profit_detail = (TextView)v.findViewById(R.id.tv_use_profit_detail);
		
		tv_total_profit_num = (TextView)v.findViewById(R.id.tv_total_profit_num);
		tv_use_profit_num = (TextView)v.findViewById(R.id.tv_use_profit_num);
		
		tv_charge_ruler = (TextView)v.findViewById(R.id.tv_charge_ruler);
		
		tv_total_profit_detail.setOnClickListener(clickListener);
		tv_use_profit_detail.setOnClickListener(clickListener);
		tv_charge_ruler.setOnClickListener(clickListener);
		
		bt_charge_confirm = (Button)v.findViewById(R.id.bt_charge_confirm);
		bt_charge_records = (Button)v.findViewById(R.id.bt_charge_records);
		
		bt_charge_confirm.setOnClickListener(clickListener);
		bt_charge_records.setOnClickListener(clickListener);
		
		et_charge_num = (EditText)v.findViewById(R.id.et_charge_num);
		
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener(){
		public void onClick(View v) {
			try{
				Intent intent = null;
				switch (v.getId()) {
				//总收益明细
				case R.id.tv_total_profit_detail:
					intent = new Intent(mContext,ProfitActivity.class);
					try{
						// If PROFIT_JSON is still null, toString throws and the inner catch
						// swallows it, so nothing opens.
						intent.putExtra("sales_json", PROFIT_JSON.toString());
						startActivity(intent);
					}catch(Exception e){
					}
				break;
				//可用收益明细
				case R.id.tv_use_profit_detail:
					intent = new Intent(mContext,CanUseProfitDetailActivity.class);
					try{
						startActivity(intent);
					}catch(Exception e){
					}
				break;
				
				case R.id.tv_charge_ruler:
					intent = new Intent(mContext,ExchargeRulerActivity.class);
					try{
						startActivity(intent);
					}catch(Exception e){
					}
				break;
				
				case R.id.bt_charge_confirm:
					//兑换互豆
					onExchargeHedou();
				break;
				
				case R.id.bt_charge_records:
					intent = new Intent(mContext,ExchargeRecordsActivity.class);
					try{
						startActivity(intent);
					}catch(Exception e){
					}
				break;
				}
			}catch(Exception e){
			}
		}
	};
	
	private void initValue() {
		try {
			sharedPreferencesHelper = SharedPreferencesHelper
					.getInstance(mContext);
			// Any exception from here on, such as unparsable cached sales JSON, skips the rest of
			// the method, so no profit fetch starts.
			SALES_JSON = new JSONObject(sharedPreferencesHelper
					.getStringValue("sales_json"));
			
			
			String profit = sharedPreferencesHelper.getStringValue("profit_json", null);
			reflashSalesOrderForNewData();
			// With no cached profit a progress dialog covers the fetch; with a cache the old
			// numbers show at once and the fetch refreshes them quietly.
			if (profit == null) {
				// 弹出加载框
				ProgressDialogOperate.showProgressDialog(mContext, handler);
				myProfitTasktask();
				return;
			} else {
			
					PROFIT_JSON = new JSONObject(profit);
					reflashSalesProfit();
					myProfitTasktask();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 兑换互豆，取出输入的值
	 * */
	private void onExchargeHedou(){
		//互豆的值
		String num = et_charge_num.getText().toString();
		
		if(num == null || num.equals("")){
			//没有输入则提示输入
			Toast.makeText(mContext, getString(R.string.Mysales_input_num), Toast.LENGTH_SHORT).show();
		}else{
			//控制可兑换的额度
			double hedouNumber = Double.parseDouble(num);
			if(hedouNumber < 0 ){
				Toast.makeText(mContext, getString(R.string.Mysales_input_num), Toast.LENGTH_SHORT).show();
				return ;
			}
			try {
				// Entering 50 when availableTotalRebate is "30.5" shows the limit toast and stops;
				// if the limit can't be read or parsed, the exception is printed and the exchange
				// goes ahead unchecked.
				if(hedouNumber > Double.parseDouble(PROFIT_JSON.getString("availableTotalRebate"))){
					Toast.makeText(mContext, getString(R.string.Mysales_excharge_limit), Toast.LENGTH_SHORT).show();
					return ;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			//执行任务
			if (exchangeRebateToHeDouTask == null) {
				// Only one exchange runs at a time; the handler's code 429 or stopAllTask clears
				// the field so the next tap can start another.
				exchangeRebateToHeDouTask = new ExchangeRebateToHeDouTask(mContext,handler);
				exchangeRebateToHeDouTask.execute(new String[] { num });
			}
		}
	}
	
	/**
	 * 兑换结果处理
	 * */
	private void exchangeRebateToHeDouSuccess(JSONObject value) throws JSONException{
		// ResultCode "1000" means success; any other code shows the server's Message text and
		// changes nothing.
		if (!value.getString("ResultCode").equals("1000")) {
			Toast.makeText(mContext, value.getString("Message"), Toast.LENGTH_SHORT).show();
			return;
		} else {
			
			//成功,更新文本内容,及收益数值
			myProfitTasktask();
			
			//清空输入框内容
			et_charge_num.setText("");
			
			//弹出提示框
			showExchageSuccessDailog();
		}
	}
	
	/**
	 * 兑换互豆成功弹出去我的互豆页还是留在当前页的提示框
	 * */
	private void showExchageSuccessDailog(){
		try{
			// Both buttons close the dialog; the positive one also opens MyhedouActivity.
			final ExchargeSuccessDialog mDialog = new ExchargeSuccessDialog(mContext);
			mDialog.setPositiveBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.cancel();
					//去我的互豆页面
					Intent intentmyhedou = new Intent(mContext, MyhedouActivity.class);  
					startActivity(intentmyhedou);
				}
			});
			mDialog.setNegativeBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.cancel();
				}
			});
			mDialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/** 全局的UI更新处理 */
	@SuppressLint("NewApi")
	Handler handler = new Handler() {
		// Dismisses the progress dialog on every message, even when none was shown, then acts on
		// msg.what; a JSONException in any case shows the timeout toast and cancels all tasks.
		@Override
		public void handleMessage(Message msg) {
			// 隐藏加载框
			ProgressDialogOperate.dismissProgressDialog();

			try {
				switch (msg.what) {
				case 0:
					myProfitAsyncTask = null;
					// 失败返回码
					Toast.makeText(mContext,
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;

				case 1036:
					// 失败返回码
					Toast.makeText(mContext,
							getString(R.string.common_network_data_fail),
							Toast.LENGTH_SHORT).show();
					stopAllTask();

					break;

				case 28:
					// 收益数据返回
					handlerSalesProfit(msg.obj.toString());
					// Clearing the tasks after the profit response lets the next myProfitTasktask
					// call start a fresh fetch; it also cancels any exchange still running.
					stopAllTask();
					break;

				case 36:
					myProfitAsyncTask = null;
					// 返回成功
					Toast.makeText(mContext,
							getString(R.string.common_network_data_success),
							Toast.LENGTH_SHORT).show();
					// 店铺收益保存到本地
					SALES_JSON = new JSONObject(msg.obj.toString());
					// Both keys are dropped before the object is cached under sales_json, so they
					// are never stored.
					SALES_JSON.remove("countOrderList");
					SALES_JSON.remove("totalSales");
					sharedPreferencesHelper.putStringValue("sales_json",
							SALES_JSON.toString());
					reflashSalesProfit();
					reflashSalesOrderForNewData();
					break;
				case 155:
					stopAllTask();
					break;	
				case 429:
					// Cleared first so a failure while handling the result still allows a new
					// exchange.
					exchangeRebateToHeDouTask = null;
					// 兑换互豆
					exchangeRebateToHeDouSuccess(
							new JSONObject(msg.obj.toString()));
				default:
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();

				Toast.makeText(mContext,
						getString(R.string.common_network_timeout),
						Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
	};
	
	private void reflashSalesOrderForNewData()
	{
		try {
			String strMyRate =  SALES_JSON.getString("myorderrate");
			Log.i("MySalesLog","strMyRate="+strMyRate);
			String myrate ="0";
			// Keeps only the text before the first percent sign, trimmed: "85.5 %" gives "85.5",
			// while "12" is kept whole.
			if (strMyRate.contains("%"))
			{
				int posi =strMyRate.indexOf("%");
				 myrate = strMyRate.substring(0, posi).trim();
			}
			else
			{
				myrate = strMyRate.trim();
			}
			 // Stored before the numeric check, so ordernum keeps the text even when it is not a
			 // number.
			 ordernum =myrate;
		
			// A non-numeric rate throws NumberFormatException, which is caught below, and the
			// profit display is skipped.
			double myorder =Double.valueOf(myrate).doubleValue();
			
			Resources res = getResources();
			Drawable draw1 = res.getDrawable(R.drawable.ic_sales_ground_color);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
	}
	
	private void reflashSalesOrder(){
		try {
			double value = 0d;
			int myOrder = 1;
			if(SALES_JSON.getString("myOrder")!=null){
				myOrder = Integer.parseInt(SALES_JSON.getString("myOrder"));
			}
			double totalPerson = 1d;
			String totalSales = SALES_JSON.getString("storesNumber");
			if (totalSales != null && !"".equals(totalSales)) {
				totalPerson = Double.valueOf(totalSales);
			}
			if (totalPerson == 0) {
				value = 0;
			} else {
				if(myOrder==0){
					value = 0;
				}else{
					// Turns a rank into a percentile: with storesNumber 200 and myOrder 51, (200 -
					// 50) / 200 * 100 = 75.0; rank 1 gives 100.0, and a rank or store count of 0
					// gives 0.
					value = ((totalPerson-(myOrder-1))/totalPerson)*100d;
				}
				
			}
			// Formatted to one decimal place using the default locale.
			String s = String.format("%.1f", value);
			if (ordernum.equals(s)&&s.equals("0.0")) {
				ordernum = s;
			}else{
				ordernum = s;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void handlerSalesProfit(String value) {
		try {
			JSONObject jo = new JSONObject(value);
			if (!jo.getString("ResultCode").equals("1000")) {
				Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show();
				return;
			} else {
				// Only the Data object is kept, and it is cached under profit_json so the next
				// initValue can show it before the network answers.
				PROFIT_JSON = jo.getJSONObject("Data");
				reflashSalesProfit();
				sharedPreferencesHelper.putStringValue("profit_json", PROFIT_JSON.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void reflashSalesProfit() {
		try {
				tv_total_profit_num.setText(PROFIT_JSON.getString("salesTotalRebate"));
				tv_use_profit_num.setText(PROFIT_JSON.getString("availableTotalRebate"));
				// Each month value shorter than seven characters gets a "0" inserted after its
				// fifth character, so yyyy-M becomes yyyy-0M; a value under five characters makes
				// substring throw, which ends up in the catch below.
				JSONArray ja = new JSONArray(PROFIT_JSON.getString("monthSummary"));
				JSONObject j;
				JSONArray value = new JSONArray();
				now = MUtil.getStringMonth();
				for (int i = 0; i < ja.length(); i++) {
					j = ja.getJSONObject(i);
					String month = j.getString("month");
					if (month.length() < 7) {
						month = month.substring(0, 5) + "0" + month.substring(5);
						j.remove("month");
						j.put("month", month);
					}
					value.put(i, j);
				}
				

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, getString(R.string.common_network_timeout),
					Toast.LENGTH_SHORT).show();
			// A profit object missing a key shows the timeout toast and cancels every running
			// task.
			stopAllTask();
		}
	}

	private void myProfitTasktask() {
		// Does nothing while a fetch is already running, so repeated refresh requests don't stack
		// up.
		if (myProfitAsyncTask == null) {
			myProfitAsyncTask = new MyProfitAsyncTask(mContext, handler);
			myProfitAsyncTask.execute(new String[] {});
		}
	}

	/**
	 * 截取扇形图
	 * 
	 * @param bitmap
	 *            原始图片
	 * @param fromDegree
	 *            开始角度 0-360f
	 * @param toDegree
	 *            从开始角度划过的角度
	 * @return 截取后的图片
	 */
	public Bitmap getSector(Bitmap bitmap, float fromDegree, float toDegree) {

		Paint paint = new Paint();
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.WHITE);
		// Paints an opaque white wedge whose oval fills the bitmap bounds; angles follow Android's
		// convention of 0 degrees at three o'clock, increasing clockwise, so fromDegree -90 with
		// toDegree 90 gives the quarter from twelve to three o'clock.
		canvas.drawArc(rectF, fromDegree, toDegree, true, paint);
		// SRC_IN keeps the source bitmap only where the wedge was drawn, leaving the rest of the
		// output transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;

	}
	
	/**
	 * 释放资源
	 */
	private void stopAllTask() {
		// 停止任务
		if (myProfitAsyncTask != null) {
			// Cancelled with interruption and nulled, so the null guards let a later request start
			// a new task.
			myProfitAsyncTask.cancel(true);
			myProfitAsyncTask = null;
		}
		
		if(exchangeRebateToHeDouTask != null){
			
			exchangeRebateToHeDouTask.cancel(true);
			exchangeRebateToHeDouTask = null;
		}
	}

	/**
	 * 释放内存，资源
	 */
	private void destroyValue() {
		try {
			// 停止所有任务
			stopAllTask();

			// Runs after the tasks are cancelled; any exception from either step is only printed.
			getResources().flushLayoutCache();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		}
	}

}

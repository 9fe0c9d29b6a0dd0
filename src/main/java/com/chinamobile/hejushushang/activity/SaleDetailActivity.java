/*
 * Shows a detail screen for one daily metric described by the launching Intent: a JSON string
 * under "data" and an int "type", where 20 reads "orders" and 22 reads "amount" from "orderList",
 * and 21 reads "clicks" from "dayvisits". onCreate sets up the title bar and views, then posts
 * initTask 199 ms later. initValue parses the JSON and hands its "Data" object to dailyData, which
 * fills the parallel listkey/listvalue lists shown by ListAdapter and builds a seven-day series
 * for drawView's bar chart. If building that series throws, dailyNull draws seven zero bars
 * instead, and onDestroy releases the title-bar backgrounds.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.MUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleDetailActivity extends FragmentActivity  implements View.OnClickListener {
	
	/**
	 * 顶部标题栏
	 */
	LinearLayout Top;
	private ListView listview;
	private JSONObject json = null;
	private String title = null;
	
	
	/**
	 * Chart container found in initView; drawView looks up the seven-column row inside it.
	 */
	LinearLayout item_view = null;
	TextView text_view = null;
	// 列表的键值
	List listkey = new ArrayList();
	// 列表的键值数相对应的值
	List listvalue = new ArrayList();
	/**
	 * Posted from onCreate so that loading and drawing run on the main thread after setContentView
	 * and view lookup have finished.
	 */
	private Runnable initTask = new Runnable() {
		@Override
		public void run() {
			initValue();
		}
	};
	

	
	/**
	 * Finds the chart value for one day: it scans the JSON list picked by type for the first entry
	 * whose date equals nameDate, appends that value as a string to datearray (the caller passes
	 * its value list here), or "0" when nothing matches or type is none of 20, 21, 22. It returns
	 * the running maximum, raised if this value is larger; for example amountMax 3.0 with a
	 * matching entry of 5 appends "5" and returns 5.0.
	 */
	private Double addDrawValue(ArrayList datearray, JSONObject data,int type,Date nameDate,Double amountMax ) throws JSONException{
		String amount=null;
		boolean hasOrder=false;
		switch(type){
		case 20:			
			JSONArray orderList = data.getJSONArray("orderList");		
			for(int i=0; i<orderList.length(); i++){
				JSONObject order = orderList.getJSONObject(i);						
				// Order days are parsed with dashes, while click dates at case 21 are parsed with
				// slashes, so both can equal the nameDate built by dailyData.
				Date getDate = MUtil.strDate2ObjDate("yyyy-MM-dd", order.getString("day"));				
				if (nameDate.equals(getDate)) {					
					amount = String.valueOf(order.getInt("orders"));				
					hasOrder=true;
					break;
				}
			}
			break;
		case 21:
			JSONArray clicks = data.getJSONArray("dayvisits");
			for (int j = 0; j < clicks.length(); j++) {
				JSONObject click = clicks.getJSONObject(j);
				Date getDate = MUtil.strDate2ObjDate("yyyy/MM/dd", click.getString("clickdate"));
				if (nameDate.equals(getDate)) {
					 amount = String.valueOf(click.getInt("clicks"));
					hasOrder=true;
					break;
				}
			}
			break;
		case 22:			
			JSONArray amountList = data.getJSONArray("orderList");		
			for(int i=0; i<amountList.length(); i++){
				JSONObject order = amountList.getJSONObject(i);
				Date getDate = MUtil.strDate2ObjDate("yyyy-MM-dd", order.getString("day"));				
				if (nameDate.equals(getDate)) {					
					amount = String.valueOf(order.getDouble("amount"));				
					hasOrder=true;
				    break;
				}
			}
			break;	
		}
		// A "0" entry never raises amountMax, so the maximum reflects matched days only.
		if (hasOrder) {
			datearray.add(amount);
			if (amountMax<Double.parseDouble(amount)) {
				amountMax = Double.parseDouble(amount);
			}
		} else {
			datearray.add("0");
		}
		return amountMax;
	}
	
	
	/**
	 * 每日订单
	 *
	 */
	private void dailyData(JSONObject data, int type) {
		// Fills the table rows: each entry adds its date string to listkey and its value to
		// listvalue in the same step, which keeps the two lists index-aligned for ListAdapter.
		// Each case has its own try, so a failed list parse still lets the chart below be
		// attempted.
		switch (type) {
		case 20:
			// 订单数
			try {
				JSONArray orderList = data.getJSONArray("orderList");
				
				
				for(int i=0; i<orderList.length(); i++){
					JSONObject order = orderList.getJSONObject(i);
					String day = order.getString("day");
					listkey.add(day);
					String orders = "";
					if (type == 20) {
						orders = String.valueOf(order.getInt("orders"));
					}else if(type ==22){
						orders = String.valueOf(order.getDouble("amount"));
					}
					listvalue.add(orders);
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 21:
			// 点击量
			try {
				// Click dates are shown exactly as received, unlike the chart, which reparses
				// them.
				JSONArray clicks = data.getJSONArray("dayvisits");
				for (int j = 0; j < clicks.length(); j++) {
					JSONObject click = clicks.getJSONObject(j);
					String clickdate = click.getString("clickdate");
					listkey.add(clickdate);
					String clicks2 = String.valueOf(click.getInt("clicks"));
					listvalue.add(clicks2);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 22:
			// 销售额
			try {
				JSONArray orderList = data.getJSONArray("orderList");
				
				
				for(int i=0; i<orderList.length(); i++){
					JSONObject order = orderList.getJSONObject(i);
					String day = order.getString("day");
					listkey.add(day);
					String orders = "";
					if (type == 20) {
						orders = String.valueOf(order.getInt("orders"));
					}else if(type ==22){
						orders = String.valueOf(order.getDouble("amount"));
					}
					listvalue.add(orders);
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		}
		// 图的数据
		try {
			// datearray holds seven date labels and amountarray the matching values, index 0 being
			// the oldest day.
			ArrayList datearray = new ArrayList();
			ArrayList amountarray = new ArrayList();
			
			// Starts at 0.0, so after the loop it is the largest of the seven values, or 0.0 when
			// none matched.
			Double amountMax = 0.0;
			Date theTime = new Date();
			// Counting i from 6 down to 0 steps through today minus six days up to today, so index
			// 6 is today.
			for (int i = 6; i >= 0; i--) {
				// The day offset is computed in int; the largest, for i = 6, is 518,400,000 ms,
				// which fits.
				Date skipDate = new Date((theTime.getTime()-1000*60*60*24*i));
				String nameDate = MUtil.getStringDate(skipDate.getTime());
				// Reparsing the label gives a Date without the original time of day, which
				// addDrawValue compares with Date.equals against dates parsed from the JSON.
				Date nameDate2=MUtil.strDate2ObjDate("yyyy-MM-dd",nameDate);
				datearray.add(nameDate);
				
				amountMax=addDrawValue(amountarray, data, type, nameDate2, amountMax);											
			}
			drawView(item_view, datearray, amountarray, amountMax);
		} catch (Exception ex) {
			ex.printStackTrace();
			dailyNull();

			Toast.makeText(SaleDetailActivity.this,
					getString(R.string.sale_getchart_fail),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 当前数据异常时，显示静态图
	 */
	private void dailyNull() {
			ArrayList datearray = new ArrayList();
			ArrayList amountarray = new ArrayList();
			
			// A maximum of 1.0 makes every bar height 0 * height / 1.0 = 0 in drawView.
			Double amountMax = 1.0;
			Date theTime = new Date();
			for (int i = 6; i >= 0; i--) {
				Date skipDate = new Date((theTime.getTime()-1000*60*60*24*i));
				String nameDate = MUtil.getStringDate(skipDate.getTime());				
				
				datearray.add(nameDate);		
				amountarray.add("0");
		    }
			drawView(this.item_view, datearray, amountarray, amountMax);
	}
	
	
	/**
	 * 回收view的背景资源
	 */
	private void destroyView( View v )
	{
		// Only views that currently have a background are touched: the drawable's callback is
		// detached before the background is cleared, and any exception is printed and ignored.
		if (null != v) {
			try {
				Drawable d = v.getBackground();
				if (null != d) {
						d.setCallback(null);
						v.destroyDrawingCache();
						v.setBackgroundDrawable(null);
						v.setBackgroundResource(0);
						System.gc();
				}
			}
			catch(Exception ex){
				ex.printStackTrace();		
			}	
		}
	}

	/**
	 * Fills seven fixed columns of ll_sales_rowcontainer1: column k shows amountarray[k], the
	 * label datearray[k] without its first five characters, and a bar whose height is value * the
	 * bar's current height / amountMax. For example a 200 px bar with value 4 and maximum 10
	 * becomes 80 px. Columns one to six get the bg_saleperson_line background unless their value
	 * equals the maximum, and the first exception stops the remaining columns.
	 */
	private void drawView( LinearLayout item_view,ArrayList datearray ,ArrayList amountarray, Double amountMax){
		try{
			LinearLayout layout_rl = (LinearLayout) item_view.findViewById(R.id.ll_sales_rowcontainer1);
			layout_rl.setVisibility(View.VISIBLE); 
			TextView titleName = (TextView) layout_rl.findViewById(R.id.txt_item_title_name1);			
			titleName.setText(title);

			TextView txt_item_sales1 = (TextView) layout_rl
					.findViewById(R.id.txt_item_sales1);
			TextView rowDate = (TextView) layout_rl
					.findViewById(R.id.txt_item_saleweek_txt1);
			TextView lineChart1 = (TextView) layout_rl
					.findViewById(R.id.txt_item_linechart1);
			// getHeight is the bar's size as currently laid out, so this height sets the scale for
			// the new one.
			int allHeight = lineChart1.getHeight();
			String ammount1 = "0";
			// With an empty value list the column shows "0" instead of reading an element.
			if (amountarray.size()!=0) {
				ammount1 = (String) amountarray.get(0);
			}
			txt_item_sales1.setText(ammount1);
			// substring(5) keeps the label from its sixth character on.
			rowDate.setText(((String) (datearray.get(0))).substring(5));
			// Exact double comparison: only a value equal to amountMax keeps the bar's existing
			// background.
			if (Double.parseDouble(ammount1)!=amountMax) {
				lineChart1.setBackgroundResource(R.drawable.bg_saleperson_line);
			}
			// The product is truncated to whole pixels by the int cast, so 4 * 199 / 10 gives 79.
			int userH = (int)(Double.parseDouble(ammount1) * allHeight / amountMax);
			ViewGroup.LayoutParams params1 = lineChart1.getLayoutParams();
			params1.height = userH;
			lineChart1.setLayoutParams(params1);
			lineChart1.setVisibility(View.VISIBLE);
			
			TextView txt_item_sales2 = (TextView) layout_rl
					.findViewById(R.id.txt_item_sales2);
			TextView rowDate2 = (TextView) layout_rl
					.findViewById(R.id.txt_item_saleweek_txt2);
			TextView lineChart2 = (TextView) layout_rl
					.findViewById(R.id.txt_item_linechart2);
			int allHeight2 = lineChart2.getHeight();
			String ammount2 = "0";
			if (amountarray.size()!=0) {
				ammount2 = (String) amountarray.get(1);
			}
			txt_item_sales2.setText(ammount2);
			rowDate2.setText(((String) (datearray.get(1))).substring(5));
			if (Double.parseDouble(ammount2)!=amountMax) {
				lineChart2.setBackgroundResource(R.drawable.bg_saleperson_line);
			}
			int userH2 = (int)(Double.parseDouble(ammount2) * allHeight2 / amountMax);
			ViewGroup.LayoutParams params2 = lineChart2.getLayoutParams();
			params2.height = userH2;
			lineChart2.setLayoutParams(params2);
			lineChart2.setVisibility(View.VISIBLE);
			
			TextView txt_item_sales3 = (TextView) layout_rl
					.findViewById(R.id.txt_item_sales3);
			TextView rowDate3 = (TextView) layout_rl
					.findViewById(R.id.txt_item_saleweek_txt3);
			TextView lineChart3 = (TextView) layout_rl
					.findViewById(R.id.txt_item_linechart3);
			int allHeight3 = lineChart3.getHeight();
			String ammount3 = "0";
			if (amountarray.size()!=0) {
				ammount3 = (String) amountarray.get(2);
			}
			txt_item_sales3.setText(ammount3);
			rowDate3.setText(((String) (datearray.get(2))).substring(5));
			if (Double.parseDouble(ammount3)!=amountMax) {
				lineChart3.setBackgroundResource(R.drawable.bg_saleperson_line);
			}
			int userH3 = (int)(Double.parseDouble(ammount3) * allHeight3 / amountMax);
			ViewGroup.LayoutParams params3 = lineChart3.getLayoutParams();
			params3.height = userH3;
			lineChart3.setLayoutParams(params3);
			lineChart3.setVisibility(View.VISIBLE);
			
			TextView txt_item_sales4 = (TextView) layout_rl
					.findViewById(R.id.txt_item_sales4);
			TextView rowDate4 = (TextView) layout_rl
					.findViewById(R.id.txt_item_saleweek_txt4);
			TextView lineChart4 = (TextView) layout_rl
					.findViewById(R.id.txt_item_linechart4);
			int allHeight4 = lineChart4.getHeight();
			String ammount4 = "0";
			if (amountarray.size()!=0) {
				ammount4 = (String) amountarray.get(3);
			}
			txt_item_sales4.setText(ammount4);
			rowDate4.setText(((String) (datearray.get(3))).substring(5));
			if (Double.parseDouble(ammount4)!=amountMax) {
				lineChart4.setBackgroundResource(R.drawable.bg_saleperson_line);
			}
			int userH4 = (int)(Double.parseDouble(ammount4) * allHeight4 / amountMax);
			ViewGroup.LayoutParams params4 = lineChart4.getLayoutParams();
			params4.height = userH4;
			lineChart4.setLayoutParams(params4);
			lineChart4.setVisibility(View.VISIBLE);
			
			TextView txt_item_sales5 = (TextView) layout_rl
					.findViewById(R.id.txt_item_sales5);
			TextView rowDate5 = (TextView) layout_rl
					.findViewById(R.id.txt_item_saleweek_txt5);
			TextView lineChart5 = (TextView) layout_rl
					.findViewById(R.id.txt_item_linechart5);
			int allHeight5 = lineChart5.getHeight();
			String ammount5 = "0";
			if (amountarray.size()!=0) {
				ammount5 = (String) amountarray.get(4);
			}
			txt_item_sales5.setText(ammount5);
			rowDate5.setText(((String) (datearray.get(4))).substring(5));
			if (Double.parseDouble(ammount5)!=amountMax) {
				lineChart5.setBackgroundResource(R.drawable.bg_saleperson_line);
			}
			int userH5 = (int)(Double.parseDouble(ammount5) * allHeight5 / amountMax);
			ViewGroup.LayoutParams params5 = lineChart5.getLayoutParams();
			params5.height = userH5;
			lineChart5.setLayoutParams(params5);
			lineChart5.setVisibility(View.VISIBLE);
			
			TextView txt_item_sales6 = (TextView) layout_rl
					.findViewById(R.id.txt_item_sales6);
			TextView rowDate6 = (TextView) layout_rl
					.findViewById(R.id.txt_item_saleweek_txt6);
			TextView lineChart6 = (TextView) layout_rl
					.findViewById(R.id.txt_item_linechart6);
			int allHeight6 = lineChart6.getHeight();
			lineChart6.setVisibility(View.VISIBLE);
			String ammount6 = "0";
			if (amountarray.size()!=0) {
				ammount6 = (String) amountarray.get(5);
			}
			txt_item_sales6.setText(ammount6);
			rowDate6.setText(((String) (datearray.get(5))).substring(5));
			if (Double.parseDouble(ammount6)!=amountMax) {
				lineChart6.setBackgroundResource(R.drawable.bg_saleperson_line);
			}
			int userH6 = (int)(Double.parseDouble(ammount6) * allHeight6 / amountMax);
			ViewGroup.LayoutParams params6 = lineChart6.getLayoutParams();
			params6.height = userH6;
			lineChart6.setLayoutParams(params6);
			lineChart6.setVisibility(View.VISIBLE);
			
			TextView txt_item_sales7 = (TextView) layout_rl
					.findViewById(R.id.txt_item_sales7);
			TextView rowDate7 = (TextView) layout_rl
					.findViewById(R.id.txt_item_saleweek_txt7);
			TextView lineChart7 = (TextView) layout_rl
					.findViewById(R.id.txt_item_linechart7);
			int allHeight7 = lineChart7.getHeight();
			String ammount7 = "0";
			if (amountarray.size()!=0) {
				ammount7 = (String) amountarray.get(6);
			}
			txt_item_sales7.setText(ammount7);
			rowDate7.setText(((String) (datearray.get(6))).substring(5));
			// The seventh column, today, gets no background change whatever its value.
			int userH7 = (int)(Double.parseDouble(ammount7) * allHeight7 / amountMax);
			ViewGroup.LayoutParams params7 = lineChart7.getLayoutParams();
			params7.height = userH7;
			lineChart7.setLayoutParams(params7);
			lineChart7.setVisibility(View.VISIBLE);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}	
	

	/**
	 * 图表适配
	 * 
	 */
	public class ListAdapter extends BaseAdapter {
		/**
		 * Created once per adapter from the given context and reused for every row.
		 */
		LayoutInflater layoutInflater;

		public ListAdapter(Context context) {
			super();
			layoutInflater = LayoutInflater.from(context);
		}

		/**
		 * Row count follows listkey; getView reads listvalue at the same position, so both lists
		 * must stay the same length.
		 */
		public int getCount() {
			return listkey.size();
		}

		/**
		 * Rows are read straight from listkey and listvalue, so the adapter supplies no item
		 * object and id 0.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView;
			// A recycled row keeps its ItemView in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				itemView = new ItemView();
				convertView = layoutInflater.inflate(R.layout.item_view, null);
				itemView.tv_time = (TextView) convertView
						.findViewById(R.id.txt_item_time);
				itemView.tv_sales = (TextView) convertView
						.findViewById(R.id.txt_item_sales);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}

			// Each text gets one leading space before the stored string.
			itemView.tv_time.setText(" " + (String)listkey.get(position));
			itemView.tv_sales.setText(" " + (String) listvalue.get(position));

			return convertView;
		}

		/** Cache of the children views for a list item. */
		class ItemView {

			TextView tv_time;

			TextView tv_sales;
		}

	}

	/**
	 * 获取交易信息数据
	 */
	final void initValue() {
		// Any exception while parsing the extras or building the adapter ends in the
		// detail-failure toast; dailyData catches its own errors, so a bad chart does not stop the
		// list.
		try {
			json = new JSONObject(getIntent().getStringExtra("data"));
			// A missing "type" extra gives 0, which matches no case in dailyData or addDrawValue.
			int type = getIntent().getIntExtra("type", 0);
			
			dailyData(json.getJSONObject("Data"), type);
			
			// Set only after dailyData so that getCount already sees the filled lists.
			listview.setAdapter(new ListAdapter(this));
			
		} catch (Exception e) {
			Toast.makeText(SaleDetailActivity.this,
					getString(R.string.sale_getDetail_faile),Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initView(){
		item_view = (LinearLayout) findViewById(R.id.ll_sales_item);
		listview = (ListView) findViewById(R.id.listView1);
		text_view = (TextView) findViewById(R.id.txt_item_title_name);
		// Uses the title read by initTitleBar, so initTitleBar must run first.
		text_view.setText(title);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back area is the only view with this listener here; any other id is ignored.
		case R.id.top_base_bar_back_ll:
			this.onBackPressed();
			break;

		default:
			break;
		}
		
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.saleinfo_detail);
		
		initTitleBar();
		// Must follow initTitleBar, because initView shows the title read there.
		initView();
		
		new Handler().postDelayed(initTask, 199);
	}
	private void initTitleBar() {
		Top = (LinearLayout) findViewById(R.id.titlebar);
		// The title extra is stored for both this bar and the chart heading drawn by drawView.
		this.title = getIntent().getStringExtra("title");
		TextView title_str = (TextView) findViewById(R.id.top_base_bar_name_tv);
		title_str.setText(this.title);
		
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.top_base_bar_back_ll);
		ll_back.setOnClickListener(this);
		ll_back.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		
		// 回收标题栏中各视图的背景
		destroyView(Top.findViewById(R.id.top_bar_left));
		// Top is set by initTitleBar, so onDestroy relies on onCreate having run it.
		destroyView(Top.findViewById(R.id.top_bar_divider));
		destroyView(Top.findViewById(R.id.top_bar_left_icon));
		destroyView(Top.findViewById(R.id.top_bar_layout));
		destroyView(Top.findViewById(R.id.top_bar_center));
		destroyView(Top.findViewById(R.id.top_bar_right_text));
		destroyView(Top.findViewById(R.id.top_bar_right));
		destroyView(Top.findViewById(R.id.top_bar_right_icon));
		destroyView(Top.findViewById(R.id.top_bar_right_layout));
		
		// Child backgrounds are released above before the children are detached from Top.
		this.Top.removeAllViews();
		this.Top.removeAllViewsInLayout();
		getResources().flushLayoutCache();
		super.onDestroy();
	}

}

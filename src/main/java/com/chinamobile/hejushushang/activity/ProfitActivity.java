/*
 * Shows up to twelve months of profit, read from the JSON extra "sales_json", as a vertical
 * timeline of rows. reflashProfit sorts the "monthSummary" entries by month string and fills row
 * slots in the order of ll_index. Each row gets the month, its profit text, a ribbon, and coin
 * icons whose count and kind come from profit divided by SALE_AVG. SALES_LIST keeps each row's
 * JSON at the same index as the row's tag, so a tap can open ProfitDetailActivity for that month.
 * The month scroll view is scrolled to the bottom shortly after creation.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.MUtil;
import com.chinamobile.hejushushang.util.VpAux;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfitActivity extends FragmentActivity {

	private TextView tv_top_title;
	private TextView tv_shop_date;
	private ImageView img_back;
	private LinearLayout ll_detail;
	private LinearLayout ll_temp;
	private TextView tv_profit;
	private TextView tv_date;
	private ImageView img_red;
	private ImageView img_profit;
	/**
	 * Row slot ids, eleven down to zero; the earliest month goes into the first slot.
	 */
	private ArrayList ll_index;
	/**
	 * Ribbon image ids, in the same order as ll_index.
	 */
	private ArrayList red_index;
	/**
	 * The ten coin icon ids inside a row, which caps a row at ten icons.
	 */
	private ArrayList money_index;
	private JSONObject SALES_JSON=null;
	ArrayList SALES_LIST=null;
	/**
	 * Divisor that turns a month's profit into a count of icon units.
	 */
	private float SALE_AVG=1000;

	private void destoryImageBackGround(){
		VpAux.destroyView(this);
	}

	@Override
	protected void onDestroy() {
		destoryImageBackGround();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit);
		initTopBar();
		initView();
		initValue();
	}

	private void initView(){
		tv_shop_date=(TextView) findViewById(R.id.tv_shop_date);
	}

	private void initTopBar(){
		tv_top_title=(TextView) findViewById(R.id.text_top_title);
		tv_top_title.setText(R.string.profit_text);
		tv_top_title.setVisibility(View.VISIBLE);
		LinearLayout ll_back=(LinearLayout) findViewById(R.id.ll_topbar_left);
		ll_back.setOnClickListener(clickListener);
		ll_back.setVisibility(View.VISIBLE);
	}

	private void initValue(){
		ll_index=new ArrayList();
		ll_index.add(R.id.ll_index_eleven);
		ll_index.add(R.id.ll_index_ten);
		ll_index.add(R.id.ll_index_nine);
		ll_index.add(R.id.ll_index_eight);
		ll_index.add(R.id.ll_index_seven);
		ll_index.add(R.id.ll_index_six);
		ll_index.add(R.id.ll_index_five);
		ll_index.add(R.id.ll_index_four);
		ll_index.add(R.id.ll_index_three);
		ll_index.add(R.id.ll_index_two);
		ll_index.add(R.id.ll_index_one);
		ll_index.add(R.id.ll_index_zero);

		red_index=new ArrayList();
		red_index.add(R.id.img_set_index_eleven);
		red_index.add(R.id.img_set_index_ten);
		red_index.add(R.id.img_set_index_nine);
		red_index.add(R.id.img_set_index_eight);
		red_index.add(R.id.img_set_index_seven);
		red_index.add(R.id.img_set_index_six);
		red_index.add(R.id.img_set_index_five);
		red_index.add(R.id.img_set_index_four);
		red_index.add(R.id.img_set_index_three);
		red_index.add(R.id.img_set_index_two);
		red_index.add(R.id.img_set_index_one);
		red_index.add(R.id.img_set_index_zero);

		money_index=new ArrayList();
		money_index.add(R.id.img_profit_one);
		money_index.add(R.id.img_profit_two);
		money_index.add(R.id.img_profit_three);
		money_index.add(R.id.img_profit_four);
		money_index.add(R.id.img_profit_five);
		money_index.add(R.id.img_profit_six);
		money_index.add(R.id.img_profit_seven);
		money_index.add(R.id.img_profit_eight);
		money_index.add(R.id.img_profit_nine);
		money_index.add(R.id.img_profit_ten);


		try {
			// Any exception while parsing leaves SALES_JSON null, and then no rows are filled.
			SALES_JSON=new JSONObject(getIntent().getStringExtra("sales_json"));
		}catch(Exception e){
			SALES_JSON=null;
		}
		if(SALES_JSON!=null){
			reflashProfit();
		}
		// The scroll is posted with a delay so it runs after the views have been laid out.
		new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
				ScrollView sv_month=(ScrollView) findViewById(R.id.sv_month);
				sv_month.fullScroll(ScrollView.FOCUS_DOWN);
			}
		},300);
	}

	private void reflashProfit(){
		try{
			JSONArray arrays=new JSONArray(SALES_JSON.getString("monthSummary"));
			ArrayList month=new ArrayList();
			SALES_LIST=new ArrayList();
			Map temp=new HashMap();
			ArrayList mMonth=new ArrayList();
			String currentMonth=MUtil.getStringMonth();
			JSONObject eachJson1;
			for(int i=0;i<arrays.length();i++){
				eachJson1=arrays.getJSONObject(i);
				String month_each=eachJson1.getString("month");
				month.add(month_each);
				// Entries are keyed by month text, so with a duplicate month both rows show the
				// entry that was read last.
				temp.put(month_each, eachJson1.toString());
			}
			// Months are sorted as strings, so the order is chronological only if the month text
			// sorts that way.
			Collections.sort(month);
			for(int i=0;i<=month.size()-1;i++){
				String monthString1=(String) month.get(i);
				if(monthString1!=null){
					SALES_LIST.add(temp.get(monthString1));
					JSONObject json=new JSONObject((String)temp.get(monthString1));
					ll_temp=(LinearLayout) findViewById((Integer)ll_index.get(i));
					ll_detail=(LinearLayout) ll_temp.findViewById(R.id.ll_index_one);
					tv_profit=(TextView) ll_detail.findViewById(R.id.tv_monthprofit_value);
					tv_profit.setText(getString(R.string.profit_value)+" "+json.getString("monthProfit"));
					tv_date=(TextView) ll_detail.findViewById(R.id.tv_month_value);
					tv_date.setText(json.getString("month"));
					ll_detail.setVisibility(View.VISIBLE);
					// The tag is the row index, and it matches the SALES_LIST index because both
					// are set in the same pass.
					ll_detail.setTag(i);
					ll_detail.setOnClickListener(clickListener);
					img_red=(ImageView) findViewById((Integer)red_index.get(i));
					// The latest month gets the top ribbon drawable.
					if(i==month.size()-1){
						img_red.setBackgroundResource(R.drawable.ic_rebbon_top_bl);
					}
					img_red.setVisibility(View.VISIBLE);
					// The earliest month is the one shown in tv_shop_date.
					if(i==0){
						tv_shop_date.setText(json.getString("month"));
					}
					// Integer division by SALE_AVG: "3500" gives 3 icons of ic_1, and anything
					// from 0 to 999 gives 0, which is raised to 1.
					int profit_int=(int) (new Float(json.getString("monthProfit"))/SALE_AVG);
					if(profit_int==0){
						profit_int++;
					}
					if(profit_int<=9){
						for(int a=0;a<profit_int;a++){
							img_profit=(ImageView) ll_detail.findViewById((Integer)money_index.get(a));
							img_profit.setVisibility(View.VISIBLE);
							img_profit.setBackgroundResource(R.drawable.ic_1);
						}
					}else{
						if(profit_int<=99){
							// For example, 25000 gives 25 and so 2 icons of ic_10.
							int ju=(int) (profit_int/10);
							for(int a=0;a<ju;a++){
								img_profit=(ImageView) ll_detail.findViewById((Integer)money_index.get(a));
								img_profit.setVisibility(View.VISIBLE);
								img_profit.setBackgroundResource(R.drawable.ic_10);
							}
						}else if(profit_int<999){
							// For example, 450000 gives 450 and so 4 icons of ic_100.
							int bai=(int) (profit_int/100);
							for(int a=0;a<bai;a++){
								img_profit=(ImageView) ll_detail.findViewById((Integer)money_index.get(a));
								img_profit.setVisibility(View.VISIBLE);
								img_profit.setBackgroundResource(R.drawable.ic_100);
							}
						}else{
							// From 999 units up, the row shows all ten slots as ic_100.
							for(int a=0;a<10;a++){
								img_profit=(ImageView) ll_detail.findViewById((Integer)money_index.get(a));
								img_profit.setVisibility(View.VISIBLE);
								img_profit.setBackgroundResource(R.drawable.ic_100);
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this,this.getString(R.string.message_return_data_error),Toast.LENGTH_SHORT).show();
		}
	}

	private View.OnClickListener clickListener=new View.OnClickListener(){


		@Override
		public void onClick(View v) {
			try {
				switch(v.getId()){
				case R.id.ll_topbar_left:
					onBackPressed();
					break;
				// Each row's inner detail view carries this id, so one case handles every month
				// row.
				case R.id.ll_index_one:
					int month_index=(Integer) v.getTag();
					JSONObject json=new JSONObject((String)SALES_LIST.get(month_index));
					Intent myintent=new Intent(ProfitActivity.this,ProfitDetailActivity.class);
					myintent.putExtra("month", json.getString("month"));
					startActivity(myintent);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}

/*
 * Lets the user pick a province, city and county from three chained spinners and return them to
 * the calling activity. onCreate fills the static arrays, each starting with a prompt string from
 * resources, then initView binds the views and listeners and builds one ArrayAdapter per spinner
 * through setDataForSpinner. Choosing a province calls updateCity, which rebuilds the city list: a
 * fixed set of cities for "陕西省", and only the prompt for anything else. The county list always
 * keeps its single prompt entry. OK returns the three selected strings under "province", "city"
 * and "county" with RESULT_OK; Cancel just finishes.
 */
package com.chinamobile.hejushushang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.VpAux;

/**
 * 手动选择地区
 */
public class ChoiseAreaActivity extends Activity implements OnClickListener{
	//省
	private static String[] arrayProvince = null; 
	//市
	private static String[] arrayCity = null; 
	//县
	private static String[] arrayCounty = null; 
	
	private Context mContext = null;
	//手动选择地区
	private TextView tv_choise_area = null;
	//省
	private TextView tv_province = null;
	//省
	Spinner sp_province = null;
	//市
	private TextView tv_city = null;
	//市
	Spinner sp_city = null;
	//县
	private TextView tv_county = null;
	//县
	Spinner sp_county = null;
	//取消按钮
	private Button btn_cancel = null;
	//保存
	private Button btn_ok = null;
	/**
	 * Raw ArrayAdapters, one per spinner; the city adapter is replaced whenever the province
	 * changes.
	 */
	private ArrayAdapter adapterProvince = null;
	private ArrayAdapter adapterCity = null;
	private ArrayAdapter adapterCounty = null;
	
	/**
	 * Filled only when OK is pressed, from the spinners' selected items.
	 */
	private String area_province = null;
	private String area_city = null;
	private String area_county = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choiceareadata);
		mContext = this;
		// The arrays must be filled before initView, because initView hands them to
		// setDataForSpinner to build the adapters.
		initSpinnerData();
		initView();
	}
	/**
	 * 初使化数据
	 */
	private void initSpinnerData()
	{
		// Index 0 is the prompt text, not a province, so real provinces start at index 1. The
		// prompt itself stays selectable.
		arrayProvince = new String[]{getString(R.string.choise_province),"北京市","天津市","河北省","山西省","内蒙古自治区", "辽宁省","吉林省","黑龙江省","上海市","江苏省","浙江省","陕西省"};
		arrayCity = new String[]{getString(R.string.choise_city)};
		arrayCounty = new String[]{getString(R.string.choise_county)};
	}
	private void initView()
	{
		tv_choise_area = (TextView) findViewById(R.id.tv_choise_area);
		tv_province =(TextView) findViewById(R.id.tv_province);
		sp_province = (Spinner) findViewById(R.id.sp_province);
		tv_city = (TextView) findViewById(R.id.tv_city);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		tv_county = (TextView) findViewById(R.id.tv_county);
		sp_county = (Spinner) findViewById(R.id.sp_county);
		btn_cancel =(Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		
		/*
		 * 省下拉选择,城市列表会对应
		 */
		sp_province.setOnItemSelectedListener(listenerProvince);
		/*
		 * 城市选择
		 */
		sp_city.setOnItemSelectedListener(listenerCity);
		/*
		 * 县区选择
		 */
		sp_county.setOnItemSelectedListener(listenerCounty);
		
		// The first argument picks the spinner: 1 is province, 2 is city, 3 falls to the county
		// branch.
		setDataForSpinner(1,arrayProvince);
		setDataForSpinner(2,arrayCity);
		setDataForSpinner(3,arrayCounty);

	}
	/*
	 * type :1代表省,2代表市,其他代表区
	 */
	private void setDataForSpinner(int type,String[] arraySource)
	{
		// Any type other than 1 or 2, not just 3, ends up in the county branch.
		if(type==1)
		{
			adapterProvince = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item,arraySource);
			adapterProvince
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_province.setAdapter(adapterProvince);
		}
		else if(type==2)
		{
			adapterCity = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item,arraySource);
			adapterCity
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_city.setAdapter(adapterCity);
		}
		else
		{
			adapterCounty = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item,arraySource);
			adapterCounty
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_county.setAdapter(adapterCounty);
		}
	}
	/**
	 * 省下拉选择listener,调用它来更新地级市列表
	 */
	private OnItemSelectedListener listenerProvince =  new OnItemSelectedListener()
	{
		// Every province selection, including the prompt at position 0, rebuilds the city list, so
		// the earlier city choice is dropped.
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			// The cast holds because every adapter here is built from a String array.
			String manufaType = (String) sp_province.getItemAtPosition(position);
			updateCity(manufaType);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			// With nothing selected, the spinner is set back to the prompt entry at index 0.
			sp_province.setSelection(0);
		}
	};
	
	/**
	 * 地级市下拉选择listener
	 */
	private OnItemSelectedListener listenerCity =  new OnItemSelectedListener()
	{

		// City and county choices are not acted on when made; they are only read when OK is
		// pressed.
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {

		}

		public void onNothingSelected(AdapterView<?> arg0) {
			sp_city.setSelection(0);
		}
	};
	
	/**
	 * 县区下拉选择listener
	 */
	private OnItemSelectedListener listenerCounty =  new OnItemSelectedListener()
	{
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {

		}
		
		public void onNothingSelected(AdapterView<?> arg0) {
			sp_county.setSelection(0);
		}
	};
	
	/**
	 * 根据省的选择来更新城市列表
	 */
	final void updateCity(String province)
	{
		// Only the exact string "陕西省" has cities. Example: choosing "北京市" or the prompt leaves the
		// city spinner with one entry, the prompt.
		if(province.equals("陕西省"))
    	{
    		arrayCity = new String[]{getString(R.string.choise_city),"西安市","铜川市","宝鸡市",
    				"咸阳市","渭南市","延安市","汉中市","榆林市","安康市","商洛市"};
    	}
    	else
    	{
    		arrayCity = new String[]{getString(R.string.choise_city)}; 
    		
    	}
		// A new adapter is built rather than the old one being changed, so the city spinner starts
		// again from its first item.
		adapterCity = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item,arrayCity);
		adapterCity
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_city.setAdapter(adapterCity);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_cancel:
			// No setResult is called here, so the caller receives Android's default cancelled
			// result and no extras.
			finish();
			break;
		case R.id.btn_ok:
			// Each spinner holds at least the prompt entry, so a selection always exists; the
			// returned strings may be the prompt texts themselves if nothing real was picked.
			area_province = sp_province.getSelectedItem().toString();
			area_city = sp_city.getSelectedItem().toString();
			area_county = sp_county.getSelectedItem().toString();
			Intent intent = new Intent();
			intent.putExtra("province", area_province);
			intent.putExtra("city", area_city);
			intent.putExtra("county", area_county);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}

	}
	@Override
	protected void onDestroy() {
		VpAux.destroyView(this);
		super.onDestroy();
	}

}

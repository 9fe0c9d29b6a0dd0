/*
 * Lets the user pick a province, city and county from three cascading spinners filled from an area
 * tree in a bundled JSON resource. The tree is parsed once into a province list plus two maps that
 * index city lists by province code and county lists by city code, so later selections only look
 * lists up. Choosing a province runs updateCity to rebuild the city spinner, choosing a city runs
 * updateCounty the same way, and the public getters read the final positions back as names or
 * codes. Position 0 of every spinner holds a prompt and means no choice.
 */
package com.chinamobile.hejushushang.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.GainAreaListTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiseAreaDialog extends Dialog{

	Context mContext = null;
	private final static String PRES_AREA_NAME = "area_json";
	
	private View mDialogView;
	private TextView tv_choise_area = null;
	private TextView tv_province = null;
	
	Spinner sp_province = null;
	private TextView tv_city = null;
	Spinner sp_city = null;
	private TextView tv_county = null;
	Spinner sp_county = null;
	private Button btn_cancel = null;
	private Button btn_ok = null;
	
	private LinearLayout ll_county = null;
	/**
	 * Index 0 holds the prompt and index i+1 the name of entry i in the matching lst list, so
	 * spinner text and list order line up.
	 */
	private String[] arrayProvince = null;
	private String[] arrayCity = null;
	private String[] arrayCounty = null;
	
	/**
	 * Parsed GainAreaClass entries; lstCity and lstCounty are the very list objects stored in
	 * subsCity and subsCounty, not copies.
	 */
	private List lstProvince = null;
	private List lstCity = null;
	private List lstCounty = new ArrayList();
	
	private ArrayAdapter adapterProvince = null;
	private ArrayAdapter adapterCity = null;
	private ArrayAdapter adapterCounty = null;
	
	GainAreaListTask gainAreaListTask = null;
	
	private ExecutorService threadPool = Executors.newFixedThreadPool(2);
	private JSONObject allObject = null;
	private JSONArray proviceJsonArray = new JSONArray();
	/**
	 * A parent whose child array is empty gets no key here, which updateCity and updateCounty
	 * treat like an unknown code.
	 */
	private HashMap subsCity = new HashMap();
	private HashMap subsCounty = new HashMap();
	
	/**
	 * Names to preselect; they must not be null since their length() is read, and an empty string
	 * disables preselection.
	 */
	private String defaultProvice = null;
	private String defaultCity = null;
	private String defaultCounty = null;
	
	/**
	 * initView must precede initValue because initSpinner sets adapters on the spinners it finds,
	 * and initSpinnerData must too because initSpinner reuses its prompt-only city and county
	 * arrays; the listener and handler fields are instance initialisers and already exist when
	 * this body runs.
	 */
	public ChoiseAreaDialog(Context context,String provice,String city,String county,boolean isCounty) {
		super(context, R.style.MyDialog);
		mDialogView=LayoutInflater.from(context).inflate(R.layout.choise_area,null);
		setContentView(mDialogView);
		mContext = context;
		
		defaultProvice = provice;
		defaultCity = city;
		defaultCounty = county;
		
		initSpinnerData();
		initView();
		initValue();
		
		// Selecting the default province fires ProvinceListener, which cascades through updateCity
		// and the city listener so defaultCity and defaultCounty get applied too; a name not in
		// the list leaves the prompt selected.
		if(defaultProvice.length() > 0){
			setValueToSpinner(defaultProvice,arrayProvince, sp_province);
		}
		
		if(!isCounty){
			
			findViewById(R.id.ll_countys).setVisibility(View.GONE);
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the dialog.
	 */
	Handler gainAreaHandler = new GainAreaHandler(this);
	
	/**
	 * Keeps entries whose parentareacode equals foldercode, parses each kept city's countryCode
	 * array into subsCounty, and stores the list under foldercode; an empty array returns before
	 * the put. An entry that fails to parse, including one without countryCode, is skipped and the
	 * loop continues.
	 */
	private void getCityList(String foldercode,JSONArray jsonArray){
		List list = new ArrayList();
		if(jsonArray.length() > 0){
		}else{
			return;
		}
		for(int i = 0;i < jsonArray.length();i++){
			try {
				JSONObject object = jsonArray.getJSONObject(i);
				GainAreaClass gainAreaClass = new GainAreaClass();
				
				if(foldercode.equals(object.getString("parentareacode"))){
					gainAreaClass.areacode = object.getString("areacode");
					gainAreaClass.areaname = object.getString("areaname");
					gainAreaClass.parentareacode = object.getString("parentareacode");
					JSONArray countryArray = object.getJSONArray("countryCode");
					getCountyList(gainAreaClass.areacode,countryArray);
					list.add(gainAreaClass);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		subsCity.put(foldercode, list);
	}
	
	/**
	 * Returns the areacode of the first entry with this name, or an empty string when none
	 * matches, which callers read as no code.
	 */
	private String getCode(String name, List list) {
		String areaCode = "";
		for (int i = 0; i < list.size(); i++) {
			if(name.equals(((GainAreaClass) list.get(i)).areaname)){
				areaCode = ((GainAreaClass) list.get(i)).areacode;
				break;
			}
		}

		return areaCode;
	}
	
	/**
	 * Same filter as getCityList one level down; counties are leaves, so nothing recurses.
	 */
	private void getCountyList(String foldercode,JSONArray jsonArray){
		List list = new ArrayList();
		if(jsonArray.length() > 0){
		}else{
			return;
		}
		for(int i = 0;i < jsonArray.length();i++){
			try {
				JSONObject object = jsonArray.getJSONObject(i);
				GainAreaClass gainAreaClass = new GainAreaClass();
				
				if(foldercode.equals(object.getString("parentareacode"))){
					gainAreaClass.areacode = object.getString("areacode");
					gainAreaClass.areaname = object.getString("areaname");
					gainAreaClass.parentareacode = object.getString("parentareacode");
					list.add(gainAreaClass);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		subsCounty.put(foldercode, list);
	}
	
	/**
	 * Expects a Data array of provinces with their cities nested under countryCode; the maps are
	 * filled without being cleared first, so keys from an earlier call survive unless overwritten.
	 */
	final void getGainAreaList(JSONObject object){
		allObject = object;
		lstProvince = new ArrayList();
		try {
			proviceJsonArray = object.getJSONArray("Data");
			arrayProvince = new String[proviceJsonArray.length()+1];
			arrayProvince[0] = mContext.getString(R.string.choise_province);
			for(int i = 0;i < proviceJsonArray.length();i++){
				JSONObject provinObject = proviceJsonArray.getJSONObject(i);
				GainAreaClass gainAreaClass = new GainAreaClass();
				gainAreaClass.areacode = provinObject.getString("areacode");
				gainAreaClass.areaname = provinObject.getString("areaname");
				gainAreaClass.parentareacode = provinObject.getString("parentareacode");
				arrayProvince[i+1] = gainAreaClass.areaname;
				JSONArray cityArray = provinObject.getJSONArray("countryCode");
				getCityList(gainAreaClass.areacode,cityArray);
				lstProvince.add(gainAreaClass);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Cuts the array to the prompt plus the provinces already added. Example: a failure
			// while reading the third of five provinces leaves two in lstProvince, so the length
			// becomes 3 even if slot 3 already got a name.
			arrayProvince = Arrays.copyOf(arrayProvince, lstProvince.size()+1);
		}
		// At construction arrayCity and arrayCounty are still the prompt-only arrays from
		// initSpinnerData.
		initSpinner();
	}
	
	private String getLocalAreaList(){
		InputStream is = mContext.getResources().openRawResource(R.raw.citylist);;
        return getString(is);
    }
	
	/**
	 * Decodes UTF-8 line by line and appends a newline after each line, so CRLF endings become LF;
	 * on a read error the text gathered so far is returned.
	 */
	public static String getString(InputStream is) {
		  BufferedReader reader = null;
		  try {
		    reader = new BufferedReader(new InputStreamReader(is, "utf8"));
		  } catch (UnsupportedEncodingException e1) {
		    e1.printStackTrace();
		  }
		  StringBuffer sb = new StringBuffer("");
		  String line;
		  try {
		    while ((line = reader.readLine()) != null) {
		      sb.append(line);
		      sb.append("\n");
		    }
		  } catch (IOException e) {
		    e.printStackTrace();
		  }
		  return sb.toString();
		}
	
	private void initSpinner(){
		setDataForSpinner(1, arrayProvince);
		setDataForSpinner(2, arrayCity);
		setDataForSpinner(3, arrayCounty);
	}
	
	private void initSpinnerData(){
		arrayProvince = new String[1];
		arrayProvince[0] = mContext.getString(R.string.choise_province);
		
		arrayCity = new String[1];
		arrayCity[0] = mContext.getString(R.string.choise_city);
		
		arrayCounty = new String[1];
		arrayCounty[0] = mContext.getString(R.string.choise_county);
	}
	
	private void initValue() {
		
		//静态初始化地区编码
		String province = getLocalAreaList();
		try {
			allObject = new JSONObject(province);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getGainAreaList(allObject);
		
	}
	
	private void initView() {
		tv_choise_area = ((TextView) findViewById(R.id.tv_choise_area));
		tv_province = ((TextView) findViewById(R.id.tv_province));
		sp_province = ((Spinner) findViewById(R.id.sp_province));
		tv_city = ((TextView) findViewById(R.id.tv_city));
		sp_city = ((Spinner) findViewById(R.id.sp_city));
		tv_county = ((TextView) findViewById(R.id.tv_county));
		sp_county = ((Spinner) findViewById(R.id.sp_county));
		btn_cancel = ((Button) findViewById(R.id.btn_cancel));
		btn_ok = ((Button) findViewById(R.id.btn_ok));
		
		sp_province.setOnItemSelectedListener(listenerProvince);
		sp_city.setOnItemSelectedListener(listenerCity);
		sp_county.setOnItemSelectedListener(listenerCounty);
		
		
		
		
	}
	
	private AdapterView.OnItemSelectedListener listenerProvince = new ProvinceListener(this);
	
	private AdapterView.OnItemSelectedListener listenerCity = new CityListener(this);
	
	private AdapterView.OnItemSelectedListener listenerCounty = new CountyListener(this);
	
	/**
	 * Shows the progress dialog on every call but starts a task only while gainAreaListTask is
	 * null; the handler or stopAllTask clears it to allow the next request.
	 */
	private void runGainAreaListTask() {
		// 弹出progressDialog
		ProgressDialogOperate.showProgressDialog(mContext, gainAreaHandler);
		if (gainAreaListTask == null) {
			gainAreaListTask = new GainAreaListTask(mContext, gainAreaHandler);
			String[] paramsXYZ = { "" };
			gainAreaListTask.executeOnExecutor(threadPool, paramsXYZ);
		}

	}
	
	/**
	 * 1 selects the province spinner, 2 the city spinner and any other value the county spinner;
	 * each call replaces that spinner's adapter.
	 */
	private void setDataForSpinner(int touchNumber,String[] data){
		if(touchNumber == 1){
			adapterProvince = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, data);
			adapterProvince.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_province.setAdapter(adapterProvince);
		}else if(touchNumber == 2){
			adapterCity = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, data);
			adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_city.setAdapter(adapterCity);
		}else{
			adapterCounty = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, data);
			adapterCounty.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
			sp_county.setAdapter(adapterCounty);
		}
	}
	
	/**
	 * Selects every index whose text equals valueStr, so with duplicate names the last one wins
	 * and with no match the selection stays. A changed selection is reported to the spinner's
	 * listener, which is what drives the cascade.
	 */
	private void setValueToSpinner(String valueStr, String[] data,Spinner spinner) {
		for (int i = 0; i < data.length; i++) {
			if (data[i].toString().equals(valueStr)) {
				spinner.setSelection(i, true);
			}
		}
	}
	
	/**
	 * Cancels a pending request with interruption and drops the reference.
	 */
	final void stopAllTask() {
		if (gainAreaListTask != null) {
			gainAreaListTask.cancel(true);
			gainAreaListTask = null;
		}

	}
	
	/**
	 * Resolves the province name through lstProvince, fetches that code's cities from subsCity and
	 * rebuilds the city spinner as prompt plus names. An unknown name, missing key or empty list
	 * each install a prompt-only adapter and leave lstCity empty, which lets isFullArea accept the
	 * province alone. defaultCity is reselected after every rebuild, so another province with a
	 * city of the same name gets it selected too.
	 */
	final void updateCity(String province) {
		
		lstCity = new ArrayList();
		String foldercode = getCode(province, lstProvince);
		if(foldercode.length() > 0){
		}else{
			arrayCity = new String[1];
    		arrayCity[0] = mContext.getString(R.string.choise_city);
			adapterCity = new ArrayAdapter(mContext,
				    android.R.layout.simple_spinner_item, arrayCity);
			adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_city.setAdapter(adapterCity);
			
			if(defaultCity.length() > 0){
				setValueToSpinner(defaultCity, arrayCity,sp_city);
			}
			return;
		}
		
		if(subsCity.containsKey(foldercode)){
			lstCity = (List) subsCity.get(foldercode);
		}else{
    		arrayCity = new String[1];
    		arrayCity[0] = mContext.getString(R.string.choise_city);
			adapterCity = new ArrayAdapter(mContext,
				    android.R.layout.simple_spinner_item, arrayCity);
			adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_city.setAdapter(adapterCity);
			
			if(defaultCity.length() > 0){
				setValueToSpinner(defaultCity, arrayCity,sp_city);
			}
			
			return;
		}
		
		if(lstCity.size() > 0){
			// Example: three cities give length 4, with the prompt at 0 and names at 1 to 3.
			arrayCity = new String[lstCity.size()+1];
			arrayCity[0] = mContext.getString(R.string.choise_city);
		}else{
    		arrayCity = new String[1];
    		arrayCity[0] = mContext.getString(R.string.choise_city);
			adapterCity = new ArrayAdapter(mContext,
				    android.R.layout.simple_spinner_item, arrayCity);
			adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_city.setAdapter(adapterCity);
			
			if(defaultCity.length() > 0){
				setValueToSpinner(defaultCity, arrayCity,sp_city);
			}
			
			return;
		}
		for(int i = 0;i < lstCity.size();i++){
			GainAreaClass gainAreaClass = (GainAreaClass) lstCity.get(i);
			arrayCity[i + 1] = gainAreaClass.areaname;
		}

		adapterCity = new ArrayAdapter(mContext,
			    android.R.layout.simple_spinner_item, arrayCity);
		adapterCity.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_city.setAdapter(adapterCity);
		
		if(defaultCity.length() > 0){
			setValueToSpinner(defaultCity, arrayCity,sp_city);
		}
		
	}
	
	/**
	 * Mirrors updateCity one level down; the city name is resolved against lstCity, so it depends
	 * on updateCity having run for the current province, and every fallback leaves lstCounty
	 * empty.
	 */
	final void updateCounty(String city) {
		
		lstCounty = new ArrayList();
		String foldercode = getCode(city, lstCity);
		if(foldercode.length() > 0){
		}else{
			arrayCounty = new String[1];
			arrayCounty[0] = mContext.getString(R.string.choise_county);
			adapterCounty = new ArrayAdapter(mContext,
				    android.R.layout.simple_spinner_item, arrayCounty);
			adapterCounty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_county.setAdapter(adapterCounty);
			
			if(defaultCounty.length() > 0){
				setValueToSpinner(defaultCounty, arrayCounty,sp_county);
			}
			
			return;
		}
		
		if(subsCounty.containsKey(foldercode)){
			lstCounty = (List) subsCounty.get(foldercode);
		}else{
    		arrayCounty = new String[1];
    		arrayCounty[0] = mContext.getString(R.string.choise_county);
			adapterCounty = new ArrayAdapter(mContext,
				    android.R.layout.simple_spinner_item, arrayCounty);
			adapterCounty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_county.setAdapter(adapterCounty);
			
			if(defaultCounty.length() > 0){
				setValueToSpinner(defaultCounty, arrayCounty,sp_county);
			}
			
			return;
		}
		
		if(lstCounty.size() > 0){
			arrayCounty = new String[lstCounty.size()+1];
			arrayCounty[0] = mContext.getString(R.string.choise_county);
		}else{
    		arrayCounty = new String[1];
    		arrayCounty[0] = mContext.getString(R.string.choise_county);
			adapterCounty = new ArrayAdapter(mContext,
				    android.R.layout.simple_spinner_item, arrayCounty);
			adapterCounty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_county.setAdapter(adapterCounty);
			
			if(defaultCounty.length() > 0){
				setValueToSpinner(defaultCounty, arrayCounty,sp_county);
			}
			
			return;
		}
		for(int i = 0;i < lstCounty.size();i++){
			GainAreaClass gainAreaClass = (GainAreaClass) lstCounty.get(i);
			arrayCounty[i + 1] = gainAreaClass.areaname;
		}

		adapterCounty = new ArrayAdapter(mContext,
			    android.R.layout.simple_spinner_item, arrayCounty);
		adapterCounty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_county.setAdapter(adapterCounty);
		if(defaultCounty.length() > 0){
			setValueToSpinner(defaultCounty, arrayCounty,sp_county);
		}
		
	}
	
	/**
	 * Nothing in this class dismisses the dialog; the supplied listeners must.
	 */
	public void setCancelBtnListener(View.OnClickListener listener){
		btn_cancel.setOnClickListener(listener);
	}
	
	public void setOkBtnListener(View.OnClickListener listener){
		btn_ok.setOnClickListener(listener);
	}
	
	/**
	 * The prompt at position 0 maps to an empty string; the other name getters work the same way.
	 */
	public String getCity(){
		String cityStr = "";
		if(sp_city.getSelectedItemPosition() == 0){
			cityStr = "";
		}else{
			cityStr = sp_city.getSelectedItem().toString();
		}
		
		return cityStr;
	}
	
	/**
	 * Looked up in lstCity, the list behind the current city spinner; a name missing there yields
	 * an empty string.
	 */
	public String getCityCode(){
		String cityCode = "";
		if(sp_city.getSelectedItemPosition() == 0){
			cityCode = "";
		}else{
			cityCode = getCode(sp_city.getSelectedItem().toString(), lstCity);
		}
		
		return cityCode;
	}
	
	/**
	 * True when a province is chosen and either it has no loaded cities or a city is chosen; the
	 * county is never checked. Example: a province with an empty city list passes with the city
	 * spinner on its prompt, one with cities does not.
	 */
	public boolean isFullArea(){
		boolean isFull = false;
		if(getProvince() != ""){
			if(lstCity.size() == 0){
				return true;
			}else if(lstCity.size() > 0 && getCity() != ""){
				return true;
			}
		}
		return isFull;
	}
	
	public String getCounty(){
		String countyStr = "";
		if(sp_county.getSelectedItemPosition() == 0){
			countyStr = "";
		}else{
			countyStr = sp_county.getSelectedItem().toString();
		}
		
		return countyStr;
	}
	
	public String getCountyCode(){
		String countyStr = "";
		if(sp_county.getSelectedItemPosition() == 0){
			countyStr = "";
		}else{
			countyStr = getCode(sp_county.getSelectedItem().toString(), lstCounty);
		}
		
		return countyStr;
	}
	
	public String getProvince(){
		String provinceStr = "";
		if(sp_province.getSelectedItemPosition() == 0){
			provinceStr = "";
		}else{
			provinceStr = sp_province.getSelectedItem().toString();
		}
		
		return provinceStr;
	}
	
	public String getProvinceCode(){
		String provinceCode = "";
		if(sp_province.getSelectedItemPosition() == 0){
			provinceCode = "";
		}else{
			provinceCode = getCode(sp_province.getSelectedItem().toString(), lstProvince);
		}
		
		return provinceCode;
	}

	/**
	 * An area node; the parse methods compare parentareacode to a parent's areacode to pick
	 * children. Being an inner class, each instance holds a reference to the dialog.
	 */
	public class GainAreaClass{
		public String areacode;
		public String areaname;
		public String parentareacode;
	}

}

/*
 * Add or edit a delivery address and send it to the server. onCreate reads the address from the
 * starting Intent, builds the views and either fills the form (edit) or loads the sender phone
 * (add). Tapping the area text opens a picker whose confirm listener writes the chosen names and
 * codes back into this activity's fields. Saving checks the form and passes a fixed-order string
 * array to EditBookTask on a two-thread pool. EditResultHandler receives the outcome and clears or
 * cancels editBookTask, so only one save task is referenced at a time.
 */
package com.chinamobile.hejushushang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.EditBookTask;
import com.chinamobile.hejushushang.task.ReportDebugTask;
import com.chinamobile.hejushushang.util.Base64Util;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.VpAux;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/***
 *
 *收货地址更新/添加页面
 *包含改页面间跳转、向后台上传数据
 */
public class AddAddressActivity extends Activity implements View.OnClickListener{
	/**
	 * @Fields mContext : 上下文
	 */
	Context mContext = null;
	/** 收货人信息TextView */
	private TextView tv_consignee_info = null;
	/** 收货人姓名EditText */
	private EditText et_consignee_name = null;
	/** 收货人联系方式EditText*/
	private EditText et_consignee_phone = null;
	/** 收货地TextView*/
	private TextView tv_address = null;
	/** 详细地址EditText*/
	EditText et_consignee_address = null;
	/** 邮编EditText*/
	private EditText et_consignee_zip = null;
	/** 保存Button*/
	private Button btn_save = null;
	/** 设为默认地址CheckBox*/
	private CheckBox cb_defult = null;
	/** 头部view*/
	private LinearLayout viewTop = null;
	/** 返回layout*/
	private LinearLayout ll_back = null;
	/** 页面头部TextView*/
	private TextView tv_top_title = null;
	/** 异步-修改/添加收货地址**/
	EditBookTask editBookTask = null;
	/** 保存布局**/
	private LinearLayout ll_right_title;
	/** 保存文本**/
	private TextView tv_right_title;
	/** 线程池 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(2);
	/** 上一页的Intent**/
	Intent editIntent = null;
	private static final int MAX_CHARACTER_COUNT = 200;
	private static final int RESULT_ADD_AREA = 1;
	/** 保存上页的传递的参数**/
	private String pageFrom=null;
	/**
	 * Area names and codes come from the Intent and are replaced when ConfirmAreaClickListener
	 * accepts a full picker choice; doAddBook sends them as they stand, so they can be null in add
	 * mode until an area is picked.
	 */
	String provice = null;
	String city = null;
	String county = null;
	String proviceCode = null;
	String cityCode = null;
	String countyCode = null;
	/**
	 * pay_username is filled only by getStoreName; pay_usertel comes from the Intent in edit mode
	 * or from preferences in add mode.
	 */
	private String pay_username = null;//发货人姓名
	private String pay_usertel = null;//发货人手机号
	/**
	 * Chooses between setControlValue and initValue, decides whether consignee_id is sent, and
	 * selects the success or failure text in EditResultHandler.
	 */
	boolean isEdit = false;//判断是更新 or 添加
	
	private String consignee_id = null;
	private String receiveUserName = null;
	private String receiveUserTel = null;
	private String deliveryAddress = null;
	private String deliveryZip = null;
	
	/**
	 * 0 or 1; read from the Intent to preset the checkbox, then recomputed from the checkbox on
	 * every save.
	 */
	private int isdefult = 0;
	
	/**
	 * The same handler goes to the progress dialog helper and to each task, so every result
	 * reaches EditResultHandler.
	 */
	Handler editHandler = new EditResultHandler(this);
	//测试上传地址是否正确
	private ReportDebugTask reportDebugTask = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addaddress);
		mContext = this;
		editIntent = getIntent();
		// A missing string extra gives null and a missing isdefult gives 0, so add mode starts
		// with empty fields and an unchecked default box.
		pageFrom = editIntent.getStringExtra("page_from");
		consignee_id = editIntent.getStringExtra("consignee_id");
		isEdit = editIntent.getBooleanExtra("isEdit", false);
		receiveUserName = editIntent.getStringExtra("receiveUserName");
		receiveUserTel = editIntent.getStringExtra("receiveUserTel");
		provice = editIntent.getStringExtra("provice");
		proviceCode = editIntent.getStringExtra("provicecode");
		city = editIntent.getStringExtra("city");
		cityCode = editIntent.getStringExtra("citycode");
		county = editIntent.getStringExtra("deliveryArea");
		countyCode = editIntent.getStringExtra("deliveryAreacode");
		deliveryAddress = editIntent.getStringExtra("deliveryAddress");
		deliveryZip = editIntent.getStringExtra("deliveryZip");	
		pay_usertel = editIntent.getStringExtra("pay_usertel");	
		isdefult=editIntent.getIntExtra("isdefult", 0);
		// Must run after isdefult is read, because initView sets the checkbox from it, and before
		// setControlValue, which writes into the views it finds.
		initView();
		if (isEdit) {
			setControlValue();
		}else{
			initValue();
		}
		// Runs in both modes, so the sender name is always taken from the stored shop, not from
		// the Intent.
		getStoreName();
	}
	/**
	 * @Title: initValue 
	 * @Description:初始化页面参数
	 */
	private void initValue() {
		// Replaces any pay_usertel taken from the Intent with the stored value, so in add mode
		// that extra has no effect.
		pay_usertel=Base64Util.decodeStr(SharedPreferencesHelper.getInstance(mContext).getStringValue(" username"));
	}
	private void getStoreName(){
		String myShopJsonStr = SharedPreferencesHelper.getInstance(mContext).getStringValue("myshop");
		// An empty stored value means no shop is saved and pay_username stays null; bad JSON or a
		// missing storeName key throws JSONException, which is printed and also leaves it null.
		if("".equals(myShopJsonStr)){
			return;
		}else{
			try {
				JSONObject myShopJson = new JSONObject(myShopJsonStr);
				pay_username = myShopJson.getString("storeName");//店铺名
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * @Title: setControlValue 
	 * @return void 设置界面的值
	 */
	private void setControlValue() {
		et_consignee_name.setText(receiveUserName);
		// Puts the cursor after the prefilled name so typing continues at the end.
		CharSequence etext = et_consignee_name.getText();
		if (etext instanceof Spannable) {
			Selection.setSelection((Spannable) etext, etext.length());
		}
		et_consignee_phone.setText(receiveUserTel);
		// Same space-separated format ConfirmAreaClickListener builds, so both paths show the area
		// alike.
		tv_address.setText(provice + " "+ city +" "+ county);
		et_consignee_address.setText(deliveryAddress);
		et_consignee_zip.setText(deliveryZip);
	}
	
	/**
	 * 初始化界面元素
	 * @Title: initView 
	 * @return void
	 */
	private void initView(){
		viewTop = (LinearLayout)findViewById(R.id.rl_top);
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		tv_top_title = (TextView)findViewById(R.id.tv_title);
		tv_top_title.setText(getString(R.string.shoppingAddressAdd));
		ll_right_title = (LinearLayout)findViewById(R.id.ll_right_title);
		cb_defult = (CheckBox) findViewById(R.id.cb_defult);
		// Any nonzero value checks the box.
		if(isdefult==0){	
			cb_defult.setChecked(false);
		}
		else{
			cb_defult.setChecked(true);
		}
		btn_save = (Button) this.findViewById(R.id.tv_save);
		btn_save.setOnClickListener(this);
		tv_consignee_info = (TextView)findViewById(R.id.tv_consignee_info);
		et_consignee_name = (EditText) findViewById(R.id.et_consignee_name);
		et_consignee_phone = (EditText) findViewById(R.id.et_consignee_phone);
		tv_address = (TextView)findViewById(R.id.tv_address);
		// The area is picked through a dialog rather than typed.
		tv_address.setOnClickListener(new AreaPickerClickListener(this));
		et_consignee_address = (EditText) findViewById(R.id.et_consignee_address);
		et_consignee_zip = (EditText) findViewById(R.id.et_consignee_zip);
		// The watcher caps the detailed address at 200 characters.
		et_consignee_address.addTextChangedListener(new AddressTextWatcher(this));
		findViewById(R.id.ll_address_form);
	}
	/**
	 * 回调函数————地址选择输入后更新界面
	 * @Title: getArea 
	 * @param area 地址框地址信息
	 * @return void
	 */
	final void getArea(String area){
		tv_address.setText(area);
	}
	/**
	 * 界面元素点击事件
	 */
	@Override
    public void onClick(View v){
		switch (v.getId()) { 
			case R.id.ll_back:
				finish();
				break;
			case R.id.tv_save:
				doAddBook();
				break;
		}
    } 
	/**
	 * 提交入库前判定
	 * @Title: doAddBook 
	 * @return void
	 */
	private void doAddBook() {	
		// Add mode sends an empty id, which tells an add apart from an update.
		String consigneeId = "";
		if(isEdit){
			consigneeId = consignee_id;
		}
		if (cb_defult.isChecked()) {
			isdefult = 1;
		} else {
			isdefult= 0;
		}
		
		if (isSatisfyCondition()) {
			// Position in this array is the contract with EditBookTask: id, sender name, sender
			// phone, default flag, consignee name, consignee phone, province, code, city, code,
			// county, code, address, zip. Inserting or reordering one shifts every later field.
			runEditBookTask(new String[]{consigneeId,pay_username,pay_usertel,
					isdefult+"",et_consignee_name.getText().toString(),
					et_consignee_phone.getText().toString(),provice,
					proviceCode,city,cityCode,
					county,countyCode,et_consignee_address.getText().toString(),
					et_consignee_zip.getText().toString()});
		}
	}
	/**
	 * 提交之前判定输入信息是否合理
	 * @Title: isSatisfyCondition 
	 * @return boolean
	 */
	private boolean isSatisfyCondition() {
		// Checks run in form order and stop at the first failure with its own toast; trim makes
		// whitespace-only input count as empty. The area is checked by its text only, not by its
		// codes.
		if (et_consignee_name.getText().toString().trim().length() <= 0) {
			Toast.makeText(mContext, getString(R.string.toastAddressAddUserName), Toast.LENGTH_SHORT).show();
			et_consignee_name.setFocusable(true);
			return false;
		} else if(et_consignee_phone.getText().toString().trim().length() <= 0) {
			Toast.makeText(mContext, getString(R.string.toastAddressAddUserPhone), Toast.LENGTH_SHORT).show();
			et_consignee_phone.setFocusable(true);
			return false;
		}
		if (tv_address.getText().toString().trim().length() <= 0) {
			Toast.makeText(mContext, getString(R.string.toastAddressAddAddress), Toast.LENGTH_SHORT).show();;	
			return false;
		}
		if (et_consignee_address.getText().toString().trim().length() <= 0) {
			Toast.makeText(mContext, getString(R.string.toastAddressAddAddressInfo), Toast.LENGTH_SHORT).show();
			et_consignee_address.setFocusable(true);
			return false;
		}
		if (et_consignee_zip.getText().toString().trim().length() <= 0) {
			Toast.makeText(mContext, getString(R.string.toastAddressAddAddressZip), Toast.LENGTH_SHORT).show();;
			et_consignee_zip.setFocusable(true);
			return false;
		}
		return true;
	}
	/**
	 * 提交到后台
	 * @Title: runEditBookTask 
	 * @return void
	 */
	private void runEditBookTask(String[] param) {
		// The dialog is shown before the null check, so a save pressed while a task is still
		// referenced shows the dialog but starts nothing new.
		ProgressDialogOperate.showProgressDialog(mContext,editHandler);
		// editBookTask stays set until EditResultHandler clears it on 192 or 193, or stopAllTask
		// runs.
		if(null == editBookTask){
			editBookTask = new EditBookTask(mContext,editHandler);
			editBookTask.executeOnExecutor(threadPool,param);
		}
	}
	/**
	 * @Description: 异步提交调试信息
	 */
	private void runReportDebugTask(String type, String message){
		ProgressDialogOperate.showProgressDialog(mContext,editHandler);
		if(reportDebugTask == null){
			reportDebugTask = new ReportDebugTask(mContext,editHandler);
			String[] param = {type, message};
			reportDebugTask.executeOnExecutor(threadPool, param);
		}
	}
	
	/**
	 * 停止资源占用情况下的所有线程任务
	 * @Title: stopAllTask 
	 * @return void
	 */
	final void stopAllTask(){
		// Called by EditResultHandler on code 0 or on any exception; cancel(true) may interrupt
		// the running work, and clearing the field lets the next save start a fresh task.
		if(null!=editBookTask){
			editBookTask.cancel(true);
			editBookTask = null;
		}
	}
	@Override
	protected void onDestroy() {
		VpAux.destroyView(this);
		super.onDestroy();
	}
	/***数据统计，页面流程结束,同时统计时长**/
	@Override
	protected void onPause() {
		// Paired with the onResume call so the statistics service can measure time spent on this
		// page.
		StatService.onPause(mContext);
		super.onPause();
	}
	/***数据统计，页面流程起始,同时统计时长**/
	@Override
	protected void onResume() {
		StatService.onResume(mContext);
		super.onResume();
	}
}

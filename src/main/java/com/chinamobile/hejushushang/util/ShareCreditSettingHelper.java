/*
 * Drives the flow of picking a credit tier for sharing a product and submitting it. parseIntegral
 * turns a JSON reply into static parallel arrays of ids, integral values, rebate amounts and
 * caption text. showCreditSettingDialog parses, fills a CreditDialog with six captions and, on
 * confirm, copies the dialog's selection into the static integralIndex and starts an
 * AddProductShareAsyncTask with the store id, product id and chosen tier id. Most state is static,
 * so parsed tiers, the selection, product, store, handler and cached strings are shared by every
 * instance and by callers of the static getters.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.AddProductShareAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareCreditSettingHelper {
	
    /**
     * Selected tier position into the parsed arrays: 0 after a successful parse, and -1 after a
     * failed parse, when a dialog opens, or when confirm is pressed with nothing chosen.
     */
    public static int integralIndex = -1;
    /**
     * Parallel arrays filled by parseIntegral, one slot per JSON entry, in the rotated order it
     * applies.
     */
    public static String[] integral_id=null;
    public static String[] integral_integral=null;
    public static String[] integral_description=null;
    /**
     * 保存六个档次对应rebate值
     */
    public static String[] rebates=null;
    
    /**
     * Handler, product and store are static although the second constructor assigns them through
     * this, so each new instance replaces them for all others.
     */
    public static Handler handler=null;
    public static String productid=null;
    public static int storeId=0;
    
    //佣金的百分比
	private static String rebate=null;
	//积分的左侧文字
    public static String STRING_CREDIT=null;
    public static String STRING_LEFT=null;
    public static String STRING_RIGHT=null;
    //请选择积分
    public static String STRING_1=null;
    public static String STRING_DEFAULT=null;
    
	
	private Context context=null;
	
	/*
	 * 新增商品分享任务*/
	private AddProductShareAsyncTask addtask=null;
	
	/**
	 * Without a context of its own, this constructor reads the strings through the application.
	 */
	public ShareCreditSettingHelper(){
		// Strings are cached in static fields and loaded only while still null, so the first load
		// is kept for every later instance.
		context = HeXiaoBaoApplication.getInstance();
		if(STRING_RIGHT==null){
			STRING_RIGHT=context.getString(R.string.ShareCreditSettingHelper_credit_right_info);
		}
		if(STRING_LEFT==null){
			STRING_LEFT=context.getString(R.string.ShareCreditSettingHelper_credit_left_info);
		}
		if(STRING_CREDIT==null){
			STRING_CREDIT=context.getString(R.string.ShareCreditSettingHelper_credit);
		}
		if(STRING_1==null){
			STRING_1=context.getString(R.string.ShareCreditSettingHelper_credit_start);
		}
		if(STRING_DEFAULT==null){
			STRING_DEFAULT=context.getString(R.string.ShareCreditSettingHelper_credit_default);
		}
	}
	
	public ShareCreditSettingHelper(String productid,int  storeId ,Context context,Handler handler){
		this.productid = productid;
		this.context=context;
		this.handler=handler;
		this.storeId=storeId;
		
		if(STRING_RIGHT==null){
			STRING_RIGHT=context.getString(R.string.ShareCreditSettingHelper_credit_right_info);
		}
		if(STRING_LEFT==null){
			STRING_LEFT=context.getString(R.string.ShareCreditSettingHelper_credit_left_info);
		}
		if(STRING_CREDIT==null){
			STRING_CREDIT=context.getString(R.string.ShareCreditSettingHelper_credit);
		}
		if(STRING_1==null){
			STRING_1=context.getString(R.string.ShareCreditSettingHelper_credit_start);
		}
		if(STRING_DEFAULT==null){
			STRING_DEFAULT=context.getString(R.string.ShareCreditSettingHelper_credit_default);
		}
	}

	public static String[] getRebates() {
		return rebates;
	}
    
    /**
	 * @return the integralIndex
	 */
	public static int getIntegralIndex() {
		return integralIndex;
	}
    
    public static String[] getIntegral_description() {
		return integral_description;
	}
    
	/**
	 * 
	 * parseIntegral方法
	 * 解析js中的积分设置
	 * @param jsonstring
	 * void
	 */
	public static void parseIntegral(String jsonstring,String rebateRate) {
		// The rebate rate is stored before parsing begins, so it is replaced even when parsing
		// then fails.
		try {
			rebate=rebateRate;
			//一层大数组
			JSONArray ja =new JSONObject(jsonstring).getJSONArray("Data");
			//数据列表，数据和显示必须分开
			List<HashMap<String, String>> values=new ArrayList<HashMap<String, String>>();
			HashMap<String, String> map=new HashMap<String, String>();
			// All four arrays are sized to the entry count, so an empty Data array yields empty
			// arrays while integralIndex still becomes 0.
			integral_id=new String[ja.length()];
			integral_integral=new String[ja.length()];
			integral_description=new String[ja.length()];
			rebates=new String[ja.length()];
			for(int i=0;i<ja.length();i++){
				JSONObject jo=ja.getJSONObject(i);
				//变更位置，将第一个放到最后，其余整体前移一位
				int j=0;
				// Rotates the order: with six entries, input 0 goes to slot 5 and inputs 1 to 5 go
				// to slots 0 to 4, so the first entry lands on the dialog's zero icon and the rest
				// fill twenty through hundred.
				if(i==0){
					j=ja.length()-1;
				}else{
					j=i-1;
				}
				integral_id[j]=jo.getString("id");
				String integral = jo.getString("integral");
				integral_integral[j]=integral;
				String description = jo.getString("description");
				String subrebate=integral;
				Log.i("ShareCredit", "subrebate:" + subrebate);
				Log.i("ShareCredit", "rebate:" + rebate);
				// The rebate amount is the integral times the rate as a percent, truncated toward
				// zero: integral 20 with rate 50 gives 10.0 and stores 10; integral 30 with rate
				// 15 gives 4.5 and stores 4.
				int rebatenum = (int) (Double.parseDouble(subrebate)
						* Double.parseDouble(rebate) / 100);
				rebates[j]=String.valueOf(rebatenum);
				// Only the exact text 0 gets the default caption; other values get the left text,
				// the amount and the right text.
				if(subrebate.equals("0")){
					integral_description[j]= STRING_DEFAULT;
				}else{
					integral_description[j]= STRING_LEFT + rebatenum + STRING_RIGHT;
				}
			}
			integralIndex=0;
        } catch (Exception e) {
        	integral_id=null;
        	integral_integral=null;
        	integral_description=null;
        	integralIndex=-1;
            e.printStackTrace();
        }
    }
	
	/**
	 * 
	 * showCreditSettingDialog方法
	 * 分享积分设置的功能
	 * @param json
	 * void
	 */
	public void showCreditSettingDialog(String json,String rebate ){
		try {
			//解析参数
			parseIntegral(json,rebate);
			//创建一个dialog
			final CreditDialog mDialog = new CreditDialog(context);
			mDialog.setPositiveBtnListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The dialog's own index is the only source of the selection; confirming with
					// nothing tapped leaves the dialog open and shows an error toast.
					integralIndex = mDialog.index;
					if (integralIndex == -1) {
						//如果没有选择积分档次则保存前提示
						Toast.makeText(context,
								context.getString(R.string.ShareCreditSettingHelper_credit_error),
								Toast.LENGTH_SHORT).show();
					} else {
						// goAddShare reads integralIndex, so it must be assigned above first.
						goAddShare();
						System.out
								.println("goAddShare integralIndex="
										+ integralIndex);
						mDialog.cancel();
					}
				}
			});
			
			mDialog.setNegativeBtnListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					mDialog.cancel();
				}
				
			});
			
			mDialog.setNeutralBtnListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showIntegrlaDes();
				}
			});
			
			// Captions are read at fixed positions 0 to 5. Fewer than six parsed entries, or a
			// failed parse that left the array null, throws here and ends in the error toast
			// without showing the dialog.
			mDialog.setTwentyText(integral_description[0]);
			mDialog.setFortyText(integral_description[1]);
			mDialog.setSixtyText(integral_description[2]);
			mDialog.setEightyText(integral_description[3]);
			mDialog.setHundredText(integral_description[4]);
			mDialog.setZeroText(integral_description[5]);
			
			// Clears the 0 set by parsing so nothing counts as selected until confirm copies the
			// dialog's choice.
			integralIndex = -1;
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context,
					context.getString(R.string.MyShopActivity_task_error),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	 /**
	  * 
	  * showIntegrlaDes方法
	  * 用于显示积分描述的Dialog
	  * void
	  */
     public void showIntegrlaDes(){
		
		final CommonTipDialog mDialog = new CommonTipDialog(context);
		mDialog.setButtonNum(1);
		// 8 is the value of View.GONE, which hides the header.
		mDialog.setContainHeadVisi(8);
		
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewGravity(Gravity.LEFT);
		mDialog.setOneContentViewText(context.getString(R.string.MyShopActivity_dialog_integralmsg));
		mDialog.setPositiveBtnListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		
		mDialog.show();
		
	}
	
	/**
	 * 
	 * goAddShare方法
	 * 调用接口新增分享
	 */
	private void goAddShare(){
		try {
			// addtask is only assigned here and never cleared in this class, so each helper
			// instance starts at most one task; later confirmations show the task-exists toast.
			if (addtask == null) {
				ProgressDialogOperate.showProgressDialog(context);
				addtask = new AddProductShareAsyncTask(context, handler);
				android.util.Log.i("", "goAddShare-productid=" + productid);
				// Parameters go to the task as store id, product id and the chosen tier's id, in
				// that order.
				String[] par = { String.valueOf(storeId), productid,
						integral_id[integralIndex] };
				addtask.execute(par);
			} else {
				Toast.makeText(context,
						context.getString(R.string.MyShopActivity_task_exist),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any exception while starting the task becomes the generic error toast.
			Toast.makeText(context,
					context.getString(R.string.MyShopActivity_task_error),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * List adapter over an array of strings that colours the row whose position equals
	 * integralIndex red and the other rows in the description colour.
	 */
	private class DialogListAdapter extends BaseAdapter{
		/**
		 * 保存当前的控件对象属性的UI控件
		 */
		public class ItemView{
			/*
			 * 显示区域*/
			TextView tv_text;
		}

		LayoutInflater layoutInflater;

		String[] value;

		public DialogListAdapter(Context context, String[] singleChoiceItems) {
			layoutInflater = LayoutInflater.from(context);
			value = singleChoiceItems;
		}

		@Override
		public int getCount() {
			return value.length;
		}

		@Override
		public Object getItem(int position) {
			try {
				return value[position];
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView = null;
			// Rows are recycled through an ItemView holder stored as the view's tag, so each new
			// row looks up tv_text only once.
			if (convertView == null) {
				itemView = new ItemView();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_integral_one, null);
				itemView.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			try {
				itemView.tv_text.setText(value[position]);
				if(integralIndex==position){
					itemView.tv_text.setTextColor(context.getResources().getColor(R.color.default_color_red));
				}else{
					itemView.tv_text.setTextColor(context.getResources().getColor(R.color.default_text_description));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
		
	}

}

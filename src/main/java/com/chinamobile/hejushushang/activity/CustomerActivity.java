/*
 * Loads the customer list from the server and shows each customer's consignee, phone number and
 * delivery address, opening CustomerInfoActivity when a row is tapped. onCreate sets up the title
 * bar and views, then initValue shows a progress dialog and starts GetCustomerListTask, which
 * reports back through the handler as Messages. The handler closes the dialog, then on code 14
 * parses the JSON reply. ResultCode 1000 feeds the "Data" array into MyListAdapter, another code
 * shows the server's "Message" text, and an empty reply shows the ll_null placeholder. Code 0,
 * code 155 and any exception go through stopAllTask, with a timeout toast for everything but 155.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.GetCustomerListTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.VpAux;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户列表
 */
public class CustomerActivity extends FragmentActivity implements OnClickListener{
	/**
	 * runGetCustomerListTask starts a task only while this is null; the handler and stopAllTask
	 * set it back to null.
	 */
	GetCustomerListTask getCustomerListTask = null;
	ListView listview;
	LinearLayout ll_null;
	/**
	 * Holds the latest "Data" array from a successful reply; each new success replaces it.
	 */
	JSONArray jsonArray;
	
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			try {
				String msgResult;
				// The dialog is dismissed before the switch, so any message, including an unknown
				// code, closes it.
				ProgressDialogOperate.dismissProgressDialog();
				switch (msg.what) {
				
				case 0:		//超时
					Toast.makeText(CustomerActivity.this, getString(R.string.socket_overtime), Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				
				case 14:	//客户列表
					// Cleared first so a later runGetCustomerListTask call is not blocked by the
					// finished task.
					getCustomerListTask = null;
					try
					{
						
						// A null or empty reply shows the placeholder and returns from
						// handleMessage at once, skipping the JSON parsing.
						if(msg.obj == null||msg.obj.toString().equals(""))
						{
							ll_null.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
							return;
						}
						msgResult=msg.obj.toString();
						JSONObject jsonObj = new JSONObject(msgResult);
						// If "ResultCode" is missing, getInt throws a JSONException, which the
						// catch below turns into the timeout toast.
						int resultCode=jsonObj.getInt("ResultCode");
						// 1000 is the only code treated as success; any other value leaves the
						// list and placeholder as they were.
						if(resultCode==1000)
						{
							jsonArray = jsonObj.getJSONArray("Data");
							ll_null.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
							// Each successful reply gets a fresh adapter over the new array
							// instead of updating the old one.
							listview.setAdapter(new MyListAdapter(CustomerActivity.this,jsonArray));
						}
						else
						{
							//非成功的提示
							String message=jsonObj.getString("Message");
							Toast.makeText(CustomerActivity.this, message, Toast.LENGTH_SHORT).show();
						}

					}
					catch(JSONException e)
					{
						e.printStackTrace();
						Toast.makeText(CustomerActivity.this, getString(R.string.socket_overtime), Toast.LENGTH_SHORT).show();
						stopAllTask();
					}
					break;
				
				case 155:	//结束Task
					stopAllTask();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CustomerActivity.this, getString(R.string.socket_overtime), Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
	};
	
	private void destoryImageBackGround() {
		VpAux.destroyView(this);
	}
	//初始化title
	private void initTopView() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(R.string.mob_customer_list);
		LinearLayout llBack = (LinearLayout) findViewById(R.id.img_back);
		llBack.setOnClickListener(this);
		llBack.setVisibility(View.VISIBLE);
	}
	private void initValue() {
		// The handler is passed along with the dialog, and any message it later receives dismisses
		// the dialog.
		ProgressDialogOperate.showProgressDialog(this, handler);
		runGetCustomerListTask();

	}
	private void initView(){
		listview = (ListView)findViewById(R.id.listview);
		ll_null = (LinearLayout)findViewById(R.id.ll_null);
	}
	private void runGetCustomerListTask() {
		if (getCustomerListTask == null) {
			new GetCustomerListTask(CustomerActivity.this,
					handler).execute("");
		}
	}
	//对listview数据进行设置
	public class MyListAdapter extends BaseAdapter
	{
		LayoutInflater layoutInflater;
		JSONArray jsonArray;
		public MyListAdapter(Context context,JSONArray jsonArray)
		{
			layoutInflater = LayoutInflater.from(context);	
			this.jsonArray = jsonArray;
		}
		
		/**
		 * The row count follows the array length, so an empty "Data" array gives an empty list,
		 * not the placeholder.
		 */
		public int getCount() {
			return jsonArray.length();
		}

		
		/**
		 * Returns null when the position can't be read as a JSON object.
		 */
		public Object getItem(int position) {
			JSONObject object = null;
			try {
				object = jsonArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return object;
		}

		
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView itemView = null;
			// A new row is inflated only when there is no view to reuse; its text views are kept
			// in an ItemView tag so a recycled row skips the lookups.
			if (convertView == null) {
				itemView = new ItemView();
				convertView = layoutInflater.inflate(R.layout.list_item_customerinfo, null);
				itemView.tv_consignee = (TextView) convertView.findViewById(R.id.tv_consignee);
				itemView.tv_phoneNumber = (TextView) convertView.findViewById(R.id.tv_phoneNumber);
				itemView.tv_deliveryAddress = (TextView) convertView.findViewById(R.id.tv_deliveryAddress);
				convertView.setTag(itemView);
			}
			else {
				itemView = (ItemView)convertView.getTag();
			}
			
			try {
				JSONObject dataJsonObject = jsonArray.getJSONObject(position);
				// If "id" or any of the text keys is missing, the JSONException skips the rest of
				// the binding, and a recycled row keeps its earlier text.
				final int customerId = dataJsonObject.getInt("id");
				itemView.tv_consignee.setText( ""+dataJsonObject.getString("consignee"));
				itemView.tv_phoneNumber.setText(""+dataJsonObject.getString("phoneNumber"));
				itemView.tv_deliveryAddress.setText(""+dataJsonObject.getString("deliveryAddress"));
				
				// The click listener is set again on every bind, so the captured customerId always
				// matches the row currently shown.
				convertView.setOnClickListener(new OnClickListener() {
					
					
					public void onClick(View v) {
						Intent mIntent = new Intent(CustomerActivity.this, CustomerInfoActivity.class);
						// CustomerInfoActivity receives the customer's id as an int extra named
						// "customerid".
						mIntent.putExtra("customerid", customerId);
						startActivity(mIntent);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return convertView;
		}
		
		class ItemView {
			TextView tv_consignee;
			TextView tv_deliveryAddress;
			TextView tv_phoneNumber;
		}
		
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			onBackPressed();
		}
	}
	
	/**
	 * cancel(true) lets the running task be interrupted; clearing the field then allows a new task
	 * to start.
	 */
	final void stopAllTask(){
		if(getCustomerListTask!=null){
			getCustomerListTask.cancel(true);
			getCustomerListTask=null;
		}
	}

	/**
	 * initView must run before initValue, because the handler that initValue sets in motion uses
	 * listview and ll_null.
	 */
	protected void onCreate(Bundle avedInstanceState){
		super.onCreate(avedInstanceState);
		setContentView(R.layout.activity_customer);
		initTopView();
		initView();	
		initValue();
	}

	protected void onDestroy(){
		destoryImageBackGround();
		super.onDestroy();
		stopAllTask();
	}
	
}

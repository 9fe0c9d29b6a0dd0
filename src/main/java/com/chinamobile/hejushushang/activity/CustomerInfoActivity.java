/*
 * Shows one customer's details and a call and SMS shortcut. onCreate builds the top bar and views,
 * then initValue shows a progress dialog and starts GetCustomerTask with the "customerid" extra.
 * The task reports back through handler, which fills the name, phone, address, remark and sales
 * views when the message is 13 with ResultCode 1000. The getCustomerTask field is the shared
 * state: runGetCustomerTask starts a task only while it is null, and stopAllTask cancels and
 * clears it on errors, on message 155 and in onDestroy. The call and SMS icons build their intents
 * from the phone number stored by the last successful response.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.GetCustomerTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.VpAux;
import com.chinamobile.hejushushang.util.ZteUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerInfoActivity extends FragmentActivity implements View.OnClickListener {
	private ListView listview;
	private ImageView img_call;
	private ImageView img_sms;
	TextView tv_name;
	String customer = null;
	TextView tv_phoneNumber;
	String phonenumber = null;
	TextView tv_address;
	String address = null;
	EditText et_add_remark;
	String buyerremark = null;
	TextView tv_sales;
	String total = null;
	String totalprice = null;
	GetCustomerTask getCustomerTask = null;
	/**
	 * Every message dismisses the progress dialog first, so any outcome of the task ends the
	 * loading state.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogOperate.dismissProgressDialog();
			switch (msg.what) {
			case 0:
				Toast.makeText(CustomerInfoActivity.this,
						getString(R.string.str_run_WRONG), Toast.LENGTH_SHORT)
						.show();
				stopAllTask();
				break;
			case 13:
				// Clearing the reference on success lets a later runGetCustomerTask start a new
				// request.
				getCustomerTask = null;
				try {
					// A parse error or any missing key in the response throws JSONException, which
					// the catch below turns into the generic error toast.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					if (jsonObject.getInt("ResultCode") == 1000) {
						JSONObject object = jsonObject.getJSONObject("Data");

						customer = object.getString("consignee");
						phonenumber = object.getString("phoneNumber");
						address = object.getString("deliveryAddress");
						buyerremark = object.getString("buyerRemark");
						total = object.getString("totalBuyAmount");
						totalprice = object.getString("totalBuyMoney");
						// When ZteUtil.isEmpty reports a total as empty, "0" is shown instead. For
						// example, total "" and totalprice "25" give "0" + str_appearance + four
						// spaces + str_all + "25".
						if (ZteUtil.isEmpty(total)) {
							total = "0";
						}
						if (ZteUtil.isEmpty(totalprice)) {
							totalprice = "0";
						}
						tv_name.setText(customer);
						tv_phoneNumber.setText(phonenumber);
						tv_address.setText(address);
						et_add_remark.setText(buyerremark);
						tv_sales.setText(total + getString(R.string.str_appearance) + "    " + getString(R.string.str_all) + totalprice);
					} else {
						Toast.makeText(CustomerInfoActivity.this,
								jsonObject.getString("Message"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(CustomerInfoActivity.this,
							getString(R.string.str_run_WRONG), Toast.LENGTH_SHORT)
							.show();
					stopAllTask();
				}
				break;
			// Message 155 only stops the running task and shows nothing.
			case 155:
				stopAllTask();
				break;
			}

		}
	};

	private void changeFont() {
	}

	private void destoryImageBackGround() {
		VpAux.destroyView(this);
		VpAux.destroyView(findViewById(R.id.img_call));
		VpAux.destroyView(findViewById(R.id.img_sms));
	}

	private void initTopBar() {
		TextView _title = ((TextView) findViewById(R.id.title_text));
		_title.setText(R.string.str_customer_info);
		LinearLayout layout = (LinearLayout) findViewById(R.id.ll_back);
		layout.setOnClickListener(this);
		layout.setVisibility(View.VISIBLE);
	}

	private void initValue() {
		listview.setAdapter(new MyListAdapter(this, this));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		ProgressDialogOperate.showProgressDialog(this, handler);
		runGetCustomerTask();
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phoneNumber = (TextView) findViewById(R.id.tv_phonenumber);
		tv_address = (TextView) findViewById(R.id.tv_address);
		et_add_remark = (EditText) findViewById(R.id.et_add_remark);
		tv_sales = (TextView) findViewById(R.id.tv_sales);
		img_call = (ImageView) findViewById(R.id.img_call);
		img_sms = (ImageView) findViewById(R.id.img_sms);
		img_call.setOnClickListener(mListener);
		img_sms.setOnClickListener(mListener);
		this.changeFont();
	}

	private void runGetCustomerTask() {
		if (this.getCustomerTask == null) {
			getCustomerTask = new GetCustomerTask(this, this.handler);
			String[] sPara = new String[1];
			// The id is sent as a one-element string array. Bundle.getInt returns 0 when the key
			// is absent.
			sPara[0] = (getIntent().getExtras().getInt("customerid") + "");
			getCustomerTask.execute(sPara);
		}
	}

	/**
	 * Cancelling and nulling the field lets runGetCustomerTask start a fresh task afterwards.
	 */
	final void stopAllTask() {
		if (this.getCustomerTask != null) {
			this.getCustomerTask.cancel(true);
			this.getCustomerTask = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.customer_info);
		this.initTopBar();
		this.initView();
		this.initValue();
	}

	@Override
	protected void onDestroy() {
		// The image views are released before the task is stopped, and both happen before the
		// superclass tears the activity down.
		destoryImageBackGround();
		stopAllTask();
		super.onDestroy();
	}

	/**
	 * This listener is attached to the two icons in initView. It reads phonenumber at click time,
	 * so it uses whatever the handler last stored.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_call:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				Uri data = Uri.parse("tel:" + phonenumber);
				intent.setData(data);
				startActivity(intent);
				break;
			case R.id.img_sms:
				Uri smsuri = Uri.parse("smsto:" + phonenumber);
				Intent sms = new Intent(Intent.ACTION_SENDTO, smsuri);
				startActivity(sms);
				break;
			}

		}
	};

	/**
	 * getCount returns 0, so the list asks for no rows and getView is not reached through the
	 * ListView.
	 */
	public static class MyListAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private CustomerInfoActivity activity;

		public MyListAdapter(CustomerInfoActivity activity, Context context) {
			this.activity = activity;
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = null;
			ItemView itemView = null;
			// A new row is inflated and its four TextViews are cached in an ItemView stored as the
			// row's tag. A recycled row reuses that tag instead of looking the views up again.
			if (convertView == null) {
				itemView = new ItemView(this);
				result = layoutInflater.inflate(R.layout.customer_info_list_row, null);
				itemView.tv_goodsname = (TextView) result.findViewById(R.id.tv_goodsname);
				itemView.tv_ordernumber = (TextView) result.findViewById(R.id.tv_ordernumber);
				itemView.tv_deliver_time = (TextView) result.findViewById(R.id.tv_deliver_time);
				itemView.tv_deliver_state = (TextView) result.findViewById(R.id.tv_deliver_state);
				result.setTag(itemView);
			} else {
				result = convertView;
				itemView = (ItemView) convertView.getTag();
			}
			return result;
		}

		static class ItemView {
			final MyListAdapter adapter;
			TextView tv_goodsname;
			TextView tv_ordernumber;
			TextView tv_deliver_time;
			TextView tv_deliver_state;

			ItemView(MyListAdapter adapter) {
				this.adapter = adapter;
			}
		}
	}
}

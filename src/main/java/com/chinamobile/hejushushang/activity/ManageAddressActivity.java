/*
 * Shows the user's delivery addresses in a pull-to-refresh list and lets them add, edit or delete
 * one. The list comes from an "address" JSON intent extra or from GetAddressListTask. Each
 * background task runs on a two-thread pool and reports back through addressHandler by message
 * code. The handler clears the matching task field, so a null field is what allows that task to
 * start again. Results from the add/edit screen and deletions trigger a reload, and leaving the
 * screen returns an "isDelete" flag when anything was deleted.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.CancelBookTask;
import com.chinamobile.hejushushang.task.GetAddressListTask;
import com.chinamobile.hejushushang.task.SettingDefaultBookTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.VpAux;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * ManageAddressActivity 地址管理
 */
public class ManageAddressActivity extends BaseActivity implements
		View.OnClickListener {

	PullToRefreshListView ll_pullview = null;
	private LinearLayout viewTop = null;
	private AddressListAdapter adapter = null;
	private ListView actualListView = null;
	/**
	 * Holds the current rows; it is replaced wholesale on each load rather than appended to, and
	 * the adapter reads it directly.
	 */
	JSONArray addressJsonArray = new JSONArray();
	/**
	 * These task references double as "running" guards: the run methods start a task only while
	 * its field is null, and the handler or stopAllTask sets it back to null.
	 */
	GetAddressListTask getAddressListTask = null;
	SettingDefaultBookTask settingDefaultBookTask = null;
	CancelBookTask cancelBookTask = null;
	/**
	 * Set to the latest scroll state by scrollListener.
	 */
	int viewStatus = OnScrollListener.SCROLL_STATE_IDLE;

	/**
	 * Two worker threads, so at most two of the tasks below execute at the same time; any others
	 * queue.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(2);
	/**
	 * Overrides the server's default flag when it is 0 or more: only that row shows the default
	 * badge. While it is -1, the badge follows each row's "isdefult" field.
	 */
	int defaultPos = -1;
	/** 每页条数 */
	private static final int REFRESH_STEP = 10;
	/** 停止位的index */
	private int stopIndex = REFRESH_STEP;
	private LinearLayout ll_back = null;
	private TextView tv_top_title = null;
	private LinearLayout ll_right_title = null;

	/**
	 * 初始化view
	 */
	private void initView() {

		viewTop = (LinearLayout) findViewById(R.id.top_header);
		ll_back = (LinearLayout) findViewById(R.id.back);
		ll_back.setVisibility(View.VISIBLE);// 返回
		ll_back.setOnClickListener(this);

		tv_top_title = (TextView) findViewById(R.id.top_title);
		tv_top_title.setText(getString(R.string.manage_address));// 管理地址

		ll_right_title = (LinearLayout) findViewById(R.id.top_btn_right);
		ll_right_title.setVisibility(View.GONE);

		findViewById(R.id.manage_btn_add).setOnClickListener(this);// 添加地址

		ll_pullview = (PullToRefreshListView) findViewById(R.id.manage_address_pull);
		adapter = new AddressListAdapter(ManageAddressActivity.this);
		// Mode.BOTH enables pull-down and pull-up, and both listeners below reload the full list;
		// no page is appended.
		ll_pullview.setMode(Mode.BOTH);
		ll_pullview
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						try {

							// Clearing the guard first forces a fresh request even if an earlier
							// task reference was never released.
							getAddressListTask = null;
							runGetAddressListTask();

						} catch (Exception e) {

							e.printStackTrace();
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						try {

							getAddressListTask = null;
							runGetAddressListTask();

						} catch (Exception e) {

							// Closes the refresh indicator here so a failed start does not leave
							// the list stuck in the refreshing state.
							ll_pullview.onRefreshComplete();

							e.printStackTrace();
						}

					}
				});
		actualListView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualListView);// 关联地址列表上下文菜单
		actualListView.setAdapter(adapter);
		actualListView.setFocusable(false);
		actualListView.setOnScrollListener(scrollListener);
		// The first notify shows an empty list until initValue or the task supplies data.
		adapter.notifyDataSetChanged();
	}

	final void getAddressList(JSONObject jsonObject) {
		try {

			// Expects the response shape {"Data":[...]}; a missing "Data" key jumps to the catch
			// and keeps the previous rows.
			addressJsonArray = jsonObject.getJSONArray("Data");

			if (addressJsonArray.length() <= 0) {
				Toast.makeText(mContext,
						getString(R.string.no_more_data), Toast.LENGTH_SHORT)
						.show();
			}

			adapter.notifyDataSetChanged();
		} catch (JSONException e) {

			e.printStackTrace();
		}

		// Runs whether or not parsing succeeded, so the pull indicator always stops after a reply.
		ll_pullview.onRefreshComplete();

	}

	/**
	 * 初始化各类变量
	 */
	private void initValue() {

		// Must run after initView because it notifies the adapter created there.
		try {

			String address = getIntent().getStringExtra("address");
			// When the caller passed the list as a JSON string, no network request is made;
			// otherwise one is started.
			if (address != null) {
				JSONObject jsonObject = new JSONObject(address);
				addressJsonArray = jsonObject.getJSONArray("Data");
				adapter.notifyDataSetChanged();
			} else {

				runGetAddressListTask();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_address_activity);
		// mContext is assigned before initView and initValue because the dialogs, toasts and tasks
		// they start all use it.
		mContext = ManageAddressActivity.this;
		initView();// 初始化view
		initValue();

	}

	final void runCancelBookTask(String consignee_id) {

		// The dialog is shown before the guard check, so it appears even when a delete task is
		// already in flight and none is started.
		ProgressDialogOperate.showProgressDialog(mContext, addressHandler);// 显示等待...

		if (cancelBookTask == null) {
			cancelBookTask = new CancelBookTask(mContext,
					addressHandler);
			// The task receives the consignee id of the row to delete as its only parameter.
			String strs[] = { consignee_id };
			cancelBookTask.executeOnExecutor(threadPool, strs);
		}

	}

	final void runGetAddressListTask() {

		if (getAddressListTask == null) {
			// Unlike the delete and set-default runners, the dialog here is shown only when a task
			// is actually started.
			ProgressDialogOperate.showProgressDialog(mContext, addressHandler);// 显示等待...
			getAddressListTask = new GetAddressListTask(
					mContext, addressHandler);
			String strs[] = { "" };
			getAddressListTask.executeOnExecutor(threadPool, strs);
		}

	}

	private void runSettingDefaultBookTask(String consignee_id) {
		ProgressDialogOperate.showProgressDialog(mContext, addressHandler);// 显示等待...

		if (settingDefaultBookTask == null) {
			settingDefaultBookTask = new SettingDefaultBookTask(
					mContext, addressHandler);
			String strs[] = { consignee_id };
			settingDefaultBookTask.executeOnExecutor(threadPool, strs);
		}

	}

	/**
	 * Cancels with interruption and nulls each field so the next run call can create a new task
	 * instead of being blocked by the guard.
	 */
	final void stopAllTask() {

		if (getAddressListTask != null) {
			getAddressListTask.cancel(true);
			getAddressListTask = null;
		}
		if (cancelBookTask != null) {
			cancelBookTask.cancel(true);
			cancelBookTask = null;
		}
		if (settingDefaultBookTask != null) {
			settingDefaultBookTask.cancel(true);
			settingDefaultBookTask = null;
		}

	}

	private void destoryImageBackGround() {
		VpAux.destroyView(ManageAddressActivity.this);
	}

	/**
	 * Runs on the main thread. msg.obj is parsed as JSON before the switch, so a non-JSON payload
	 * lands in the catch, which shows the network toast and stops every task. Codes 188/189 are
	 * list success/failure, 190/191 delete success/failure, 196/197 set-default success/failure
	 * and 0 means no network.
	 */
	Handler addressHandler = new Handler() {

		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			JSONObject jsonObject = null;
			try {
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				case 0:/* 当前网络不可用 */
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(mContext,
							getString(R.string.current_no_available_network),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				case 188:
					ProgressDialogOperate.dismissProgressDialog();
					// The guard is released before the list is applied, so a later pull can start
					// a new request.
					getAddressListTask = null;

					getAddressList(jsonObject);
					break;
				case 189:
					ProgressDialogOperate.dismissProgressDialog();
					getAddressListTask = null;
					Toast.makeText(mContext,
							getString(R.string.get_address_list_error),
							Toast.LENGTH_SHORT).show();
					break;
				case 196:
					ProgressDialogOperate.dismissProgressDialog();
					settingDefaultBookTask = null;

					// Closes the screen once a default address is set; no result intent is set
					// here.
					finish();
					break;

				case 197:
					ProgressDialogOperate.dismissProgressDialog();
					settingDefaultBookTask = null;
					Toast.makeText(mContext,
							getString(R.string.setting_default_fail),
							Toast.LENGTH_SHORT).show();
					break;
				case 190:
					ProgressDialogOperate.dismissProgressDialog();
					cancelBookTask = null;
					// Clears the list guard before reloading so the refresh after a delete is not
					// skipped by a still-set reference.
					getAddressListTask = null;
					// Remembered so onBackPressed and the back button can report the deletion to
					// the caller.
					isDelete = true;
					runGetAddressListTask();

					Toast.makeText(mContext, getString(R.string.cancel_book_ok),
							Toast.LENGTH_SHORT).show();
					break;
				case 191:
					ProgressDialogOperate.dismissProgressDialog();
					cancelBookTask = null;
					Toast.makeText(mContext,
							getString(R.string.cancel_book_fail),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.current_no_available_network),
						Toast.LENGTH_SHORT).show();
				stopAllTask();
			}

		}
	};

	OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			viewStatus = scrollState;
			// Any scroll state change, including returning to idle, closes the pull indicator.
			ll_pullview.onRefreshComplete();

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Request code shared by the add and edit launches, so both return here.
	 */
	private static final int RESULT_ADD_BOOK = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RESULT_ADD_BOOK:
			// Reloads only on RESULT_OK; a cancelled add or edit leaves the list as it is. The
			// reload is skipped if a list task is still referenced.
			if (resultCode == RESULT_OK) {

				runGetAddressListTask();

			}

			break;

		default:
			break;
		}
	}

	Boolean isDelete = false;

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		if (isDelete) {
			data.putExtra("isDelete", true);
			
		}
		// -1 equals Activity.RESULT_OK, so the caller always receives OK, with "isDelete" present
		// only after a successful delete.
		setResult(-1, data);
		super.onBackPressed();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manage_btn_add:
			Intent intent = new Intent();
			// Every field is blank and isEdit is false, which launches the same screen as row
			// editing but for a new address.
			intent.putExtra("page_from", "");
			intent.setClass(mContext, AddAddressActivity.class);

			intent.putExtra("consignee_id", "");
			intent.putExtra("receiveUserName", "");
			intent.putExtra("receiveUserTel", "");
			intent.putExtra("provice", "");
			intent.putExtra("provicecode", "");
			intent.putExtra("city", "");
			intent.putExtra("citycode", "");
			intent.putExtra("deliveryArea", "");
			intent.putExtra("deliveryAreacode", "");
			intent.putExtra("deliveryAddress", "");
			intent.putExtra("deliveryZip", "");
			intent.putExtra("isEdit", false);
			intent.putExtra("pay_usertel","");
			intent.putExtra("pay_username","");
			intent.putExtra("isdefult",0);

			startActivityForResult(intent, RESULT_ADD_BOOK);
			break;
		case R.id.back:
			 // Mirrors onBackPressed so both exits return the same result.
			 Intent data = new Intent();
			 if (isDelete) {
			 data.putExtra("isDelete", true);
			
			 }
			setResult(-1, data);
			finish();

			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy while the activity is still intact.
		destoryImageBackGround();
		super.onDestroy();
	}

	/**
	 * AddressItemView 地址信息列表
	 */
	class AddressItemView {
		LinearLayout ll_address;
		TextView tv_name;
		TextView tv_phone;
		TextView tv_default_address;// 默认地址
		TextView tv_address;
		TextView tv_choise_delete;// 删除
		LinearLayout ll_choise_delete;
	}

	/**
	 * AddressListAdapter 地址列表适配器
	 */
	class AddressListAdapter extends BaseAdapter {

		private int count = 0;

		private View addAddressView(final int position, View convertView) {

			final AddressItemView item;

			// A convertView is reused only when it is non-null and tagged with TYPE_ADDRESSINFO;
			// otherwise a new row is inflated.
			if (!isTypeCorrect(convertView, ItemType.TYPE_ADDRESSINFO)) {
				item = new AddressItemView();

				LayoutInflater inflater = LayoutInflater
						.from(activity.mContext);
				convertView = inflater.inflate(R.layout.address_item, null);

				item.ll_address = (LinearLayout) convertView
						.findViewById(R.id.address_item_mess);
				item.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				item.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone_number);
				item.tv_default_address = (TextView) convertView
						.findViewById(R.id.tv_default);
				item.tv_address = (TextView) convertView
						.findViewById(R.id.tv_address);

				item.tv_choise_delete = (TextView) convertView
						.findViewById(R.id.tv_delete);

				item.ll_choise_delete = (LinearLayout) convertView
						.findViewById(R.id.ll_delete);

				final ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_ADDRESSINFO;
				tag.item = item;
				convertView.setTag(tag);

			} else {
				item = ((ItemTag) convertView.getTag()).item;
			}
     
			// getString and getInt throw when a key is missing, and getInt also throws on a
			// non-numeric "isdefult". Either case skips the rest of the binding, and the view is
			// returned without its text or listeners updated.
			try {
				final JSONObject jsonObject = activity.addressJsonArray
						.getJSONObject(position);
				final String isdefult=jsonObject.getString("isdefult");//1表示默认地址，0为非默认地址。

				final String receiveUserName = jsonObject.getString("receiveUserName");  
				final String receiveUserTel = jsonObject.getString("receiveUserTel");
				final String deliveryAddress = jsonObject.getString("deliveryAddress");
				final String provice= jsonObject.getString("provice");
				final String provicecode= jsonObject.getString("provicecode");
				
				final String city = jsonObject.getString("city");
				final String citycode= jsonObject.getString("citycode");
				final String deliveryArea= jsonObject.getString("deliveryArea");
				final String deliveryAreacode= jsonObject.getString("deliveryAreacode");
				// The parts are joined with no separator, province then city then area then
				// street, e.g. "A"+"B"+"C"+"12 Road" gives "ABC12 Road".
				final String address = provice+city+deliveryArea+deliveryAddress;
				
				final String deliveryZip= jsonObject.getString("deliveryZip");
				
				final String pay_usertel= jsonObject.getString("pay_usertel");
				final String pay_username = jsonObject.getString("pay_username");
				
				
				final String consignee_id = jsonObject.getString("consignee_id");
				// The same field is also read as an int because the edit screen receives
				// "isdefult" as an int extra.
				final int isDefaultValue = jsonObject.getInt("isdefult");
				
				
				// Example: with defaultPos -1, a row whose isdefult is "1" shows the badge. With
				// defaultPos 2, only row 2 shows it whatever its flag says. A value below -1 hides
				// it on every row.
				if((isdefult.equals("1")&&activity.defaultPos==-1)||activity.defaultPos>=0&&activity.defaultPos==position){
					item.tv_default_address
					.setVisibility(View.VISIBLE); 
				}else{
					item.tv_default_address
					.setVisibility(View.GONE); 
				}	
				
				item.tv_name.setText(receiveUserName);
				item.tv_phone.setText(receiveUserTel);
				item.tv_address.setText(address);
				// Listeners are re-attached on every bind so a recycled row deletes and edits its
				// current record, not the one it first showed.
				item.ll_choise_delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.runCancelBookTask(consignee_id);
					}
				});
				
				item.ll_address.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent();
						intent.putExtra("page_from", "");
						intent.putExtra("consignee_id", consignee_id);
						intent.putExtra("receiveUserName", receiveUserName);
						intent.putExtra("receiveUserTel", receiveUserTel);
						intent.putExtra("provice", provice);
						intent.putExtra("provicecode", provicecode);
						intent.putExtra("city", city);
						intent.putExtra("citycode", citycode);
						intent.putExtra("deliveryArea", deliveryArea);
						intent.putExtra("deliveryAreacode", deliveryAreacode);
						intent.putExtra("deliveryAddress", deliveryAddress);
						intent.putExtra("deliveryZip", deliveryZip);
						intent.putExtra("isEdit", true);
						intent.putExtra("pay_usertel",pay_usertel);
						intent.putExtra("pay_username",pay_username);
						intent.putExtra("isdefult",isDefaultValue);
						intent.setClass(activity.mContext,AddAddressActivity.class);
						// Editing uses the same request code as adding, so a successful save also
						// reloads the list.
						activity
								.startActivityForResult(intent,RESULT_ADD_BOOK);
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
		private boolean isTypeCorrect(final View conView, final int type) {
			if (conView == null) {
				return false;
			}
			return conView.getTag() == null ? false
					: ((ItemTag) conView.getTag()).type == type;
		}
		
		final ManageAddressActivity activity;

		AddressListAdapter(ManageAddressActivity manageBookActivity) {
			super();
			this.activity = manageBookActivity;
		}

		@Override
		public int getCount() {

			// Read fresh on each call so the row count follows the array after it is replaced and
			// notifyDataSetChanged is called.
			count = activity.addressJsonArray.length();
			return count;
		}
 
		@Override
		public Object getItem(int position) {

			JSONObject tmpJsonObject = null;
			try {
				// An out-of-range position makes getJSONObject throw, so the method returns null
				// instead.
				tmpJsonObject = activity.addressJsonArray
						.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return tmpJsonObject;
		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the id; rows have no stable ids across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return addAddressView(position, convertView);
		}

	}

	/**
	 * ItemTag 地址信息列表
	 */
	class ItemTag {
		int type;
		AddressItemView item;
	}

	/**
	 * ItemType type类型
	 */
	class ItemType {
		public static final int TYPE_ADDRESSINFO = 1;

		private ItemType() {

		}
	}

}

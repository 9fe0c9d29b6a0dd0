/*
 * Shows a paged list of records fetched by GetMiguDetailTask and lets the user pull from the
 * bottom of the list to load the next page. onCreate builds the navigation bar and the list, then
 * starts the first request. Each task reports back through handler, whose message code picks
 * either the error path or getMiguDetailSuccess. The page counter and visibleJsonArray are shared
 * state: the refresh listener raises page before each request, failed or empty responses lower it
 * again, and the adapter reads every row straight from visibleJsonArray.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.GetMiguDetailTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiGuDetailActivity extends FragmentActivity implements OnClickListener {
	private TextView tv_migu_time;
	private TextView tv_migu_type, tv_migu_order_num, tv_migu_status;
	private PullToRefreshListView ll_pullview = null;
	private MyGridAdapter adapter = null;
	private ListView actualListView = null;

	GetMiguDetailTask getMiguDetailTask = null;
	/**
	 * Number of the last page requested; it starts at 1 and never drops below 1, since every
	 * rollback checks page != 1 first.
	 */
	int page = 1;
	/**
	 * Rows currently shown. Page 1 results replace it and later pages add to it; the adapter's
	 * count and rows come only from here.
	 */
	JSONArray visibleJsonArray = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.migu_detail_view);
		initTopView();
		initView();
		// Runs after initView because the response handler calls into ll_pullview and adapter,
		// which initView creates.
		initValue();
	}

	private void initTopView() {
		((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.str_migu_detail2);
		LinearLayout ll_nav_bar = (LinearLayout) findViewById(R.id.ll_nav_bar);
		ll_nav_bar.setOnClickListener(this);
		ll_nav_bar.setVisibility(View.VISIBLE);

	}

	private void initValue() {
		ProgressDialogOperate.showProgressDialog(this);
		// A task is started only when none is held, so a repeat call does not send a second
		// request; the progress dialog is shown either way.
		if (getMiguDetailTask == null) {
			getMiguDetailTask = new GetMiguDetailTask(this, handler, page);
			getMiguDetailTask.execute();
		}
	}

	private void initView() {
		tv_migu_time = (TextView) findViewById(R.id.tv_migu_time);
		tv_migu_type = (TextView) findViewById(R.id.tv_migu_type);
		tv_migu_order_num = (TextView) findViewById(R.id.tv_migu_order_num);
		tv_migu_status = (TextView) findViewById(R.id.tv_migu_status);

		ll_pullview = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_xlistview_miguinfulids);
		adapter = new MyGridAdapter();
		// Pulling is allowed only at the end of the list, so a pull always asks for the next page
		// and never reloads page 1.
		ll_pullview.setMode(Mode.PULL_FROM_END);
		actualListView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		ll_pullview.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> arg0) {

				// The page is raised before the request. The handler lowers it again if the
				// request fails or brings no rows, so the next pull retries the same page.
				page++;
				ProgressDialogOperate.showProgressDialog(MiGuDetailActivity.this);
				// Replaces the held task without checking it first, unlike initValue.
				getMiguDetailTask = new GetMiguDetailTask(MiGuDetailActivity.this, handler, page);
				getMiguDetailTask.execute();

			}

		});
	}
	
	class MyGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return visibleJsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			// Stays null when the position holds no JSON object.
			JSONObject itemJsonObject = null;
			try {
				itemJsonObject = visibleJsonArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return itemJsonObject;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView holder;
			if(convertView==null){
				holder = new ItemView();
				convertView = LayoutInflater.from(MiGuDetailActivity.this).inflate(R.layout.migu_detail_item, null);
				
				holder.tv_text1= (TextView) convertView.findViewById(R.id.tv_migu_item_time);//日期
				holder.tv_text2= (TextView) convertView.findViewById(R.id.tv_migu_item_type);//类型
				holder.tv_text3= (TextView) convertView.findViewById(R.id.tv_migu_item_number);//编号
				holder.tv_text4= (TextView) convertView.findViewById(R.id.tv_migu_item_status);//状态
				holder.ll_mysales_detail =(LinearLayout) convertView.findViewById(R.id.ll_mysales_detail);
				convertView.setTag(holder);
			}else{
				holder=(ItemView) convertView.getTag();
			}
			
			// Even rows get a white background and odd rows gray. This is set on every bind
			// because a recycled view keeps the colour of the row it last showed.
			if (position % 2 == 0) {
				holder.ll_mysales_detail.setBackgroundColor(getResources().getColor(R.color.white));
			} else {
				holder.ll_mysales_detail.setBackgroundColor(getResources().getColor(R.color.gray));
			}

			try {
				JSONObject itemJsonObject = visibleJsonArray.getJSONObject(position);
				String time = itemJsonObject.getString("CreatedDateTime");
				final String orderNo = itemJsonObject.getString("OrderNo");
				
				holder.tv_text1.setText(time);
				holder.tv_text2.setText(itemJsonObject.getString("Type"));
				holder.tv_text3.setText(orderNo);
				holder.tv_text4.setText(itemJsonObject.getString("MiguDouQuantity"));
				// A new listener is set on each bind, so a recycled row opens the order at its
				// current position.
				holder.tv_text3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MiGuDetailActivity.this, OrderInfoActivity.class);
						intent.putExtra("orderNo", orderNo);
						// A fixed order_type of "2" is sent along with the order number.
						intent.putExtra("order_type", "2");
						startActivity(intent);
						
					}
				});
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	class ItemView{
		LinearLayout ll_mysales_detail;
		
		TextView tv_text1,tv_text2,tv_text3,tv_text4;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_nav_bar:
			finish();
			break;

		default:
			break;
		}
	}

	final void stopAllTask() {
		if (getMiguDetailTask != null) {
			// cancel(true) allows a running task to be interrupted. Clearing the reference lets
			// initValue start a new task later.
			getMiguDetailTask.cancel(true);
			getMiguDetailTask = null;
		}
	}

	@SuppressLint("NewApi")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed for every message, whatever its code.
			ProgressDialogOperate.dismissProgressDialog();
			JSONObject reponseObject = null;
			try {
				// A message without a payload leaves reponseObject null; a 1005 message in that
				// state ends in the catch block below.
				if(msg.obj!=null){
					reponseObject=new JSONObject(msg.obj.toString());
				}

				switch (msg.what) {
				// Code 0 is the error path. It ends the pull animation and rolls back the page
				// raised by the refresh listener, so a failed pull for page 3 leaves page at 2.
				case 0:
					getMiguDetailTask = null;
					Toast.makeText(MiGuDetailActivity.this, getString(R.string.str_migu_detail_error),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					ll_pullview.onRefreshComplete();
					if(page!=1){
						page--;
					}
					break;
				// Code 1005 carries a response that must be checked before it is merged.
				case 1005:
					getMiguDetailSuccess(reponseObject);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(MiGuDetailActivity.this, getString(R.string.str_migu_detail_error),
						Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		};
	};

	final void getMiguDetailSuccess(JSONObject reponseObject) throws JSONException {
		// The response is accepted only if ResultCode is "1000" and Data, read as a string, is at
		// least 5 characters long and is not the text "null". Otherwise its Message is shown and
		// the page is rolled back.
		if (reponseObject.getString("ResultCode").equals("1000")
				&& reponseObject.getString("Data").length() >= 5 && !reponseObject.getString("Data").equalsIgnoreCase("null")) {
			JSONArray onceJsonArray=reponseObject.getJSONArray("Data");
			// An empty page means there are no more rows, so page drops back and the list stays as
			// it is.
			if(onceJsonArray.length()==0){
				if(page!=1){
					page--;
				}
			}else if(page==1){
				visibleJsonArray=reponseObject.getJSONArray("Data");
			}else{
				// append only the entries that are not already shown
				int num=visibleJsonArray.length();
				for (int i = 0; i < onceJsonArray.length(); i++) {
					// The duplicate check looks for the entry's JSON text inside the whole visible
					// array's text. Example: with 20 rows shown and page 2 returning 20 rows, 5 of
					// which already appear, 15 are put at indices 20 to 34.
					if(!visibleJsonArray.toString().contains(onceJsonArray.get(i).toString())){
						visibleJsonArray.put(num, onceJsonArray.get(i));
						num++;
					}
				}
				
			}
			// Runs for every accepted response, including empty pages, so the pull indicator
			// always stops.
			adapter.notifyDataSetChanged();
			ll_pullview.onRefreshComplete();
			} else {
				Toast.makeText(this, reponseObject.getString("Message"), Toast.LENGTH_SHORT).show();
				ll_pullview.onRefreshComplete();
				if(page!=1){
					page--;
				}
			}
	}
}

/*
 * Lists the user's cards fetched by GrainCardAsyncTask and lets the user bind a new one by number
 * and password through BindCardAsyncTask. Both tasks reply through handler: what 225 carries the
 * list response, 224 the bind response and 0 a failure, and every message dismisses the dialog and
 * cancels both tasks. refreshList, refreshAdd and CardAdapter share the card array value. The
 * screen switches between an empty notice (ll_none), the list (lv_card), the add form (ll_add) and
 * an add button (ll_card). Tapping a row's right side returns that card's JSON to the caller and
 * finishes.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.BindCardAsyncTask;
import com.chinamobile.hejushushang.task.GrainCardAsyncTask;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardActivity extends FragmentActivity implements OnClickListener {

	Context mContext = null;
	private LinearLayout ll_top;
	private TextView tv_title;
	private LinearLayout ll_back;
	private LinearLayout ll_card;
	private LinearLayout ll_none;
	private LinearLayout ll_add;
	private TextView tv_nocard;
	private ImageView iv_nocard;
	private TextView tv_confirm;
	private PullToRefreshListView lv_card;
	private ListView lv_list;
	private EditText et_number;
	private EditText et_pwd;
	private CardAdapter adapter;
	private String productids;
	/**
	 * Null until a list or bind reply succeeds; CardAdapter reads it directly, so the adapter is
	 * only created after it is set.
	 */
	JSONArray value = null;
	private String CARD_USED = "";
	private BindCardAsyncTask bindCardAsyncTask = null;
	private GrainCardAsyncTask grainCardAsyncTask = null;

	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			try {
				// Dismissed first, so the dialog closes even if the handling below throws.
				ProgressDialogOperate.dismissProgressDialog();
				switch (msg.what) {
				case 0:
					Toast.makeText(CardActivity.this.mContext,
							getString(R.string.loadfail), Toast.LENGTH_SHORT)
							.show();
					break;
				case 225:
					refreshList(msg.obj);
					break;
				case 224:
					refreshAdd(msg.obj);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				Toast.makeText(CardActivity.this.mContext,
						getString(R.string.loadfail), Toast.LENGTH_SHORT)
						.show();
			} finally {
				// Runs after every message, whatever its what, so the next request always starts
				// with fresh task references.
				stopAllTask();
			}
		};

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置显示界面
		mContext = this;
		setContentView(R.layout.activity_my_card);
		initView();
		initValue();
	}

	private void initView() {
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		tv_title = (TextView) findViewById(R.id.tv_top_center);
		tv_title.setText(R.string.str_mycard_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_top_left);
		ll_back.setVisibility(View.VISIBLE);
		ll_card = (LinearLayout) findViewById(R.id.ll_add_card);
		ll_card.setVisibility(View.GONE);
		ll_none = (LinearLayout) findViewById(R.id.ll_card_none);
		ll_add = (LinearLayout) findViewById(R.id.ll_card_add);
		tv_nocard = (TextView) findViewById(R.id.tv_card_non);
		iv_nocard = (ImageView) findViewById(R.id.iv_card_non);
		tv_confirm = (TextView) findViewById(R.id.tv_card_confirm);
		lv_card = (PullToRefreshListView) findViewById(R.id.ll_card_quan);
		et_number = (EditText) findViewById(R.id.et_card_receive_guid_number);
		et_pwd = (EditText) findViewById(R.id.et_card_receive_pwd);
		ll_back.setOnClickListener(this);
		ll_card.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		lv_card.setVisibility(View.GONE);
	}

	private void initValue() {
		productids = getIntent().getStringExtra("productids");
		ProgressDialogOperate.showProgressDialog(this.mContext, handler);
		grainCardAsyncTask = new GrainCardAsyncTask(mContext, handler);
		// productids comes from the launching intent and is passed unchanged as the task argument.
		grainCardAsyncTask.execute(productids);
	}

	private void onAdd() {
		// Both fields must be non-empty before a bind request is sent; otherwise only a toast is
		// shown.
		if (!TextUtils.isEmpty(et_number.getText().toString())
				&& !TextUtils.isEmpty(et_pwd.getText().toString())) {
			ProgressDialogOperate.showProgressDialog(this.mContext, handler);
			bindCardAsyncTask = new BindCardAsyncTask(mContext, handler);
			bindCardAsyncTask.execute(et_number.getText().toString(), et_pwd
					.getText().toString());

		} else {
			Toast.makeText(mContext, getString(R.string.empty_msg),
					Toast.LENGTH_SHORT).show();
		}
	}

	final void onUse(View v) {
		// The tag is the row's JSONObject, set in CardAdapter.getView; the result extra is that
		// object's JSON text.
		JSONObject card = (JSONObject) v.getTag();
		System.out.println("v=" + card);
		Intent intent = new Intent();
		intent.putExtra("card", v.getTag().toString());
		// -1 is Activity.RESULT_OK.
		setResult(-1, intent);
		finish();
	}

	final void refreshAdd(Object object) throws JSONException {
		if (object == null) {
			return;
		}
		JSONObject json = new JSONObject(object.toString());
		Toast.makeText(mContext, json.getString("Message"), Toast.LENGTH_SHORT)
				.show();
		String resultcode = json.getString("ResultCode");
		// On success the inputs are cleared and the list is shown in place of the form; Data is
		// the newly bound card.
		if (resultcode.equals("1000")) {
			et_number.setText("");
			et_pwd.setText("");
			ll_none.setVisibility(View.GONE);
			lv_card.setVisibility(View.VISIBLE);
			ll_add.setVisibility(View.GONE);

			// If cards are already listed, the new card is appended to the existing adapter.
			// Otherwise no adapter exists yet, so the array and adapter are built here. For
			// example, a user with no cards who binds one gets a one-row list from the else
			// branch.
			if (value != null && value.length() > 0) {
				value.put(json.getJSONObject("Data"));
				adapter.notifyDataSetChanged();
				lv_card.onRefreshComplete();
			} else {
				value = new JSONArray();
				value.put(json.getJSONObject("Data"));
				lv_card.setMode(Mode.PULL_FROM_END);
				lv_list = lv_card.getRefreshableView();
				registerForContextMenu(lv_list);
				adapter = new CardAdapter(this, this);
				lv_card.setAdapter(adapter);
			}
		}
	
	}

	final void refreshList(Object object) throws JSONException {
		if (object == null) {
			return;
		}
		JSONObject json = new JSONObject(object.toString());

		String resultcode = json.getString("ResultCode");// 返回码
		// Data must be longer than 6 characters and not "null"; an empty "[]" fails this check, so
		// the server's Message is toasted and the empty notice stays as it was.
		if (resultcode.equals("1000")
				&& !json.getString("Data").equalsIgnoreCase("null") 
				&& json.getString("Data").length() > 6) {
			JSONArray jo = json.getJSONArray("Data");
			// Builds a fresh array, so a reload replaces the previous cards instead of adding to
			// them.
			value = new JSONArray();
			JSONObject jData;
			for (int i = 0; i < jo.length(); i++) {
				jData = jo.getJSONObject(i);
				value.put(jData);
			}
			if (value != null && value.length() > 0) {
				ll_none.setVisibility(View.GONE);
				lv_card.setVisibility(View.VISIBLE);
				lv_card.setMode(Mode.PULL_FROM_END);
				lv_list = lv_card.getRefreshableView();
				registerForContextMenu(lv_list);
				// A new adapter is made on each successful load, bound to the freshly built value.
				adapter = new CardAdapter(this, this);
				lv_card.setAdapter(adapter);
			} else {
				ll_none.setVisibility(View.VISIBLE);
				lv_card.setVisibility(View.GONE);
			}
		} else {
			Toast.makeText(mContext, json.getString("Message"),
					Toast.LENGTH_SHORT).show();
		}
	
	}
	
	final void stopAllTask() {
		if (bindCardAsyncTask != null) {
			bindCardAsyncTask.cancel(true);
			bindCardAsyncTask = null;
		}
		if (grainCardAsyncTask != null) {
			grainCardAsyncTask.cancel(true);
			grainCardAsyncTask = null;
		}
	}
	
	/**
	 * Detaches the background drawable's callback and drops the drawing cache. A view with no
	 * background throws inside the try, and the exception is only logged.
	 */
	protected void destroyView(View view) {
		try {
			if (view != null) {
				view.getBackground().setCallback(null);
				view.destroyDrawingCache();
				view.setBackgroundDrawable(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			destroyView(findViewById(R.id.tv_card_non));
			destroyView(findViewById(R.id.iv_card_non));
			// lv_list is null if the list was never set up; the empty catch absorbs that, so
			// super.onDestroy still runs.
			for (int i = 0; i < lv_list.getChildCount(); i++) {
				destroyView(lv_list.getChildAt(i).findViewById(
						R.id.ll_card_quan_bg));
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// When the add form is hidden, back leaves the activity. Otherwise it closes the form,
		// shows the list or the empty notice depending on whether value holds cards, and reveals
		// the add button.
		if (ll_add.getVisibility() == View.GONE) {
			super.onBackPressed();
		} else {
			if (value != null && value.length() > 0) {
				ll_none.setVisibility(View.GONE);
				lv_card.setVisibility(View.VISIBLE);
				ll_add.setVisibility(View.GONE);
				ll_card.setVisibility(View.VISIBLE);
			} else {
				ll_none.setVisibility(View.VISIBLE);
				lv_card.setVisibility(View.GONE);
				ll_add.setVisibility(View.GONE);
				ll_card.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switches to the add form, hiding the list, the empty notice and the add button.
		case R.id.ll_add_card:
			ll_none.setVisibility(View.GONE);
			lv_card.setVisibility(View.GONE);
			ll_add.setVisibility(View.VISIBLE);
			tv_title.setText(R.string.str_mycard_add_title);
			ll_card.setVisibility(View.GONE);
			break;
		case R.id.ll_top_left:
			// The title is reset first; if the form was hidden, onBackPressed finishes the
			// activity anyway.
			tv_title.setText(R.string.mycard);
			onBackPressed();
			break;
		case R.id.tv_card_confirm:
			onAdd();
			break;
		default:
			break;
		}
	}

	/**
	 * Both constructor calls pass the same activity twice. activity supplies the card data and
	 * onUse, and context is used to inflate rows.
	 */
	public static class CardAdapter extends BaseAdapter {

		final CardActivity activity;
		public CardActivity context;

		public CardAdapter(CardActivity ctx, CardActivity card) {
			activity = ctx;
			context = card;
		}

		@Override
		public int getCount() {
			// value is read live; both call sites assign it before creating the adapter, so it is
			// non-null here.
			return activity.value.length();
		}

		@Override
		public Object getItem(int position) {
			Object object = null;
			try {
				object = activity.value.get(position);
			} catch (Exception e) {
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("DefaultLocale")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.mycard_quan_item, null);
				holder = new ItemView(this);
				holder.tv_money_integer = (TextView) convertView
						.findViewById(R.id.tv_card_quan_num);
				holder.tv_money_bit = (TextView) convertView
						.findViewById(R.id.tv_card_quan_sign);
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_card_quan_title);
				holder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_card_quan_date);
				holder.tv_desc = (TextView) convertView
						.findViewById(R.id.tv_card_quan_desc);
				holder.tv_immediate_use = (TextView) convertView
						.findViewById(R.id.tv_card_quan_immediate_use);

				holder.tv_view_product = (TextView) convertView
						.findViewById(R.id.tv_card_quan_view_product);
				holder.ll_right = (LinearLayout) convertView
						.findViewById(R.id.ll_card_quan_right);
				convertView.setTag(holder);
			} else {
				holder = (ItemView) convertView.getTag();
			}

			try {
				JSONObject jo = activity.value.getJSONObject(position);
				String money = jo.getString("amount");

				// Rounds the amount half-up to one decimal place: "12.35" shows as 12.4 and "5" as
				// 5.0.
				BigDecimal bd = new BigDecimal(money).setScale(1,
						BigDecimal.ROUND_HALF_UP);
				money = money.substring(money.indexOf(".") + 1, money.length());
				holder.tv_money_integer.setText(bd.toString());

				holder.tv_title.setText(jo.getString("couponTitle"));
				// Fills the date template with the card's begin and end times.
				holder.tv_date.setText(activity.mContext.getString(
						R.string.text_card_date_time,
						jo.getString("beginTime"),
						jo.getString("endTime")));
				holder.tv_desc.setVisibility(View.GONE);
				// Tags the row's JSON on the clickable area, so onUse can return the card that was
				// tapped.
				holder.ll_right.setTag(jo);
				holder.tv_view_product.setVisibility(View.VISIBLE);
				holder.tv_view_product.setText(activity
						.getString(R.string.view_product));
				holder.ll_right.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						activity.onUse(v);
					}
				});
			} catch (JSONException e) {
				e.toString();
			}

			return convertView;
		}

		static class ItemView {
			TextView tv_money_integer;
			TextView tv_money_bit;
			TextView tv_title;
			TextView tv_date;
			TextView tv_desc;
			TextView tv_immediate_use;
			TextView tv_view_product;
			LinearLayout ll_right;
			final CardAdapter adapter;

			ItemView(CardAdapter adapter) {
				this.adapter = adapter;
			}
		}
	}
}

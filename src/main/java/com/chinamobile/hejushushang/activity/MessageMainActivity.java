/*
 * Shows a page of subscribed messages. onCreate sets up the top bar and left menu, shows a
 * progress dialog and starts GetNewsAsyncTask, which reports back through the handler. A result
 * with code 25 carries JSON text: its date fields fill the header and its informationList is split
 * into two columns of tappable items that open WebActivity. Codes 0 and 155, or unparsable JSON,
 * cancel the task instead. onDestroy detaches view backgrounds and empties the layouts.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.GetNewsAsyncTask;
import com.chinamobile.hejushushang.util.DownloadImageFile;
import com.chinamobile.hejushushang.util.Log;
import com.chinamobile.hejushushang.util.LoginLogoutAction;
import com.chinamobile.hejushushang.util.MenuLeft;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 消息主界面，显示订阅消息
public class MessageMainActivity extends FragmentActivity implements
		OnClickListener {
	/**
	 * Set in onCreate and used by the handler and item builders for toasts, inflation and intents.
	 */
	private Context mContext = null;

	private TextView tv_week;
	private TextView tv_date1;
	private TextView tv_date2;
	private TextView tv_calendar;

	private MenuLeft menuLeft = null;
	private LinearLayout llMesLeft = null;
	private LinearLayout llMesRight = null;
	private GetNewsAsyncTask getNewsAsyncTask = null;

	private LinearLayout viewTop;
	private ImageView img_top_back_back;
	private ImageView img_top_back_logo;
	private ImageView img_top_menu_logo;
	private ImageView img_search_clear;
	private ImageView img_top_share;
	private ImageView img_top_add;
	private ImageView img_top_preview;
	private ImageView img_top_find;
	/**
	 * Holds the latest informationList; addListView and getListItem read it by index, so it must
	 * be assigned before either runs.
	 */
	private JSONArray jsonArray;

	/**
	 * Created on the main thread, so its messages are handled only after onCreate returns, by
	 * which time the header and column views it touches are assigned.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Every message closes the dialog first, including codes not listed below, which do
			// nothing else.
			ProgressDialogOperate.dismissProgressDialog();
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext,
						getString(R.string.common_network_timeout),
						Toast.LENGTH_SHORT).show();
				stopAllTask();
				break;

			case 155:
				stopAllTask();
				break;
			case 25:
				try {

					// The task's result arrives as JSON text in obj; a parse failure is reported
					// to the user as a network timeout.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					addTime(jsonObject);
					jsonArray = jsonObject.getJSONArray("informationList");
					// An empty list still leaves the header filled by addTime, but adds no items.
					if (jsonArray.length() != 0) {
						addListView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(mContext,
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mes_main);
		mContext = this;
		initTopBar();
		initValue();
		llMesLeft = (LinearLayout) findViewById(R.id.ll_mes_left);
		llMesRight = (LinearLayout) findViewById(R.id.ll_mes_right);
		tv_week = (TextView) findViewById(R.id.tv_week);
		tv_date1 = (TextView) findViewById(R.id.tv_date1);
		tv_date2 = (TextView) findViewById(R.id.tv_date2);
		tv_calendar = (TextView) findViewById(R.id.tv_calendar);
	}

	private void initValue() {
		ProgressDialogOperate.showProgressDialog(this, handler);
		getNewsAsyncTask = new GetNewsAsyncTask(this, handler);
		getNewsAsyncTask.execute();

	}

	@Override
	public void onDestroy() {
		// Any exception here is swallowed, and the finally block still runs garbage collection and
		// the superclass teardown.
		try {
			destroyView(viewTop.findViewById(R.id.img_top_back_back));
			destroyView(viewTop.findViewById(R.id.img_top_back_logo));
			destroyView(viewTop.findViewById(R.id.img_top_menu_logo));
			destroyView(viewTop.findViewById(R.id.et_search_text));
			destroyView(viewTop.findViewById(R.id.img_search_clear));
			destroyView(viewTop.findViewById(R.id.img_top_share));
			destroyView(viewTop.findViewById(R.id.img_top_add));
			destroyView(viewTop.findViewById(R.id.img_top_preview));
			destroyView(viewTop.findViewById(R.id.img_top_find));
			viewTop.removeAllViews();
			viewTop.removeAllViewsInLayout();
			// Each child was inflated by getListItem, so the image and ll_news ids are looked up
			// inside it.
			for (int i = 0; i < llMesLeft.getChildCount(); i++) {
				View v = llMesLeft.getChildAt(i);
				destroyView(v.findViewById(R.id.iv_offersImages));
				destroyView(v.findViewById(R.id.ll_news));
			}
			llMesLeft.removeAllViews();
			llMesLeft.removeAllViewsInLayout();
			for (int i = 0; i < llMesRight.getChildCount(); i++) {
				View v = llMesRight.getChildAt(i);
				destroyView(v.findViewById(R.id.iv_offersImages));
				destroyView(v.findViewById(R.id.ll_news));
			}
			llMesRight.removeAllViews();
			llMesRight.removeAllViewsInLayout();
			menuLeft.onDestroy();
			getResources().flushLayoutCache();
		} catch (Exception e) {
		} finally {
			System.gc();
			super.onDestroy();
		}

	}

	private void destroyView(View v) {
		if (v == null) {// 验证id是否在布局中
			return;
		}
		try {
			// A view without a background throws here; the catch then skips the drawing-cache and
			// background steps for that view.
			v.getBackground().setCallback(null);
			v.destroyDrawingCache();
			v.setBackgroundDrawable(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initTopBar() {
		viewTop = (LinearLayout) findViewById(R.id.view_top);
		img_top_back_back = (ImageView) findViewById(R.id.img_top_back_back);
		img_top_back_logo = (ImageView) findViewById(R.id.img_top_back_logo);
		img_top_menu_logo = (ImageView) findViewById(R.id.img_top_menu_logo);
		img_search_clear = (ImageView) findViewById(R.id.img_search_clear);
		img_top_share = (ImageView) findViewById(R.id.img_top_share);
		img_top_add = (ImageView) findViewById(R.id.img_top_add);
		img_top_preview = (ImageView) findViewById(R.id.img_top_preview);
		img_top_find = (ImageView) findViewById(R.id.img_top_find);
		menuLeft = new MenuLeft(this, 5);
		((TextView) findViewById(R.id.tv_top_title))
				.setText(R.string.MessageMainActivity_title);
		LinearLayout ll_menu = (LinearLayout) findViewById(R.id.ll_back);
		ll_menu.setVisibility(View.VISIBLE);
		ll_menu.setOnClickListener(MessageMainActivity.this);
	}

	@Override
	public void onBackPressed() {
		if (menuLeft.isMenuShowing()) {
			// 如果menu已经显示
			LoginLogoutAction.showExitDialog(mContext); // 退出对话框
		} else {
			// 如果menu没有显示
			menuLeft.showMenu(); // 显示主界面左边的menu

		}
	}

	@Override
	public void onClick(View v) {
		Log.i("mainactivity", "onClick");
		switch (v.getId()) {
		case R.id.ll_back:

			menuLeft.showMenu();

			break;

		}

	}

	/**
	 * The date is split at its last hyphen, so "a-b-c" shows "a-b" in tv_date1 and "c" in
	 * tv_date2. With no hyphen, substring(0, -1) throws, leaving week and calendar already set and
	 * both date fields unchanged.
	 */
	private void addTime(JSONObject jsonObject) {
		try {
			tv_week.setText(jsonObject.getString("week"));
			tv_calendar.setText(jsonObject.getString("lunarCalendar"));
			String date = jsonObject.getString("date");
			tv_date1.setText(date.substring(0, date.lastIndexOf('-')));
			tv_date2.setText(date.substring(date.lastIndexOf('-') + 1));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void addListView() {
		// 偶数项放左列，奇数项放右列
		for (int i = 0; i < jsonArray.length(); i += 2) {
			llMesLeft.addView(getListItem(i));
			if (i + 1 < jsonArray.length()) {
				llMesRight.addView(getListItem(i + 1));
			}
		}
	}

	/**
	 * Builds a detached item view for entry i of jsonArray, filling its title, effective time and
	 * image, and wiring a tap to open the entry's url.
	 */
	private View getListItem(final int i) {
		ItemView itemView = new ItemView();
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.item_news, null);

		itemView.ll_news = (LinearLayout) convertView
				.findViewById(R.id.ll_news);
		itemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		itemView.tv_effectiveTime = (TextView) convertView
				.findViewById(R.id.tv_effectiveTime);
		itemView.iv_offersImages = (ImageView) convertView
				.findViewById(R.id.iv_offersImages);
		try {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			final String title = jsonObject.getString("title");
			itemView.tv_title.setText(title + "");
			itemView.tv_effectiveTime.setText(jsonObject
					.getString("effectiveTime")
					+ "");
			final String url = jsonObject.getString("url");
			JSONArray array = jsonObject.getJSONArray("Images");
			String productImage = null;
			// Only the first image in Images is shown; an entry with no images gets the launcher
			// icon instead.
			if (array.length() > 0) {
				productImage = array.getJSONObject(0).getString(
						"offersImages");
				itemView.iv_offersImages.setTag(productImage);
				// 给图片设置tag否则所有图片都一样
				DownloadImageFile downloadImageFile = new DownloadImageFile(156,
						98);
				downloadImageFile.reflash_tag = false;
				downloadImageFile.loadimage(itemView.iv_offersImages,
						productImage, itemView.iv_offersImages);
			} else {
				itemView.iv_offersImages.setImageResource(R.drawable.ic_launcher);
			}
			// Stays null when the entry has no images, so WebActivity then receives a null "img"
			// extra.
			final String imgurl = productImage;
			// Reached only if every field above parsed. Otherwise the item is still returned,
			// showing whatever was set before the failure, but without a click handler.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("img", imgurl);
					intent.putExtra("info", title);
					intent.putExtra("preview", true);
					intent.putExtra("sharenews", true);
					startActivity(intent);
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Holds one item's subviews only while getListItem fills them; it is not kept afterwards.
	 */
	class ItemView {
		LinearLayout ll_news;
		TextView tv_title;
		ImageView iv_offersImages;
		TextView tv_effectiveTime;
	}

	/**
	 * Cancels with interruption and clears the reference, so later calls do nothing.
	 */
	public void stopAllTask() {
		if (getNewsAsyncTask != null) {
			getNewsAsyncTask.cancel(true);
			getNewsAsyncTask = null;
		}

	}

}

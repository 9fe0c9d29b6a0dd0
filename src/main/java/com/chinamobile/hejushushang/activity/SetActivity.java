/*
 * Settings screen that turns taps into actions. The menu rows, the logout button and the top bar's
 * back area share one click listener. It switches on the view id to open another screen, empty the
 * image cache folder, show the logout dialog or open the side menu. Back presses open the side
 * menu first and show the exit dialog only once the menu is showing. On destroy the activity
 * strips background drawables from its views and releases the side menu.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.LoginLogoutAction;
import com.chinamobile.hejushushang.util.MenuLeft;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;

import java.io.File;

public class SetActivity extends FragmentActivity {
	/**
	 * Built in initView; the back-area click, onBackPressed and onDestroy all dereference it
	 * without a null check, so it must exist before any of them run.
	 */
	private MenuLeft menuleft = null;
	private ImageView ivMenu = null;
	private LinearLayout tvPwdModify = null;
	private LinearLayout tvMyProfile = null;
	private LinearLayout tvAboutUs = null;
	private LinearLayout tvHelp = null;
	private LinearLayout tvFeedback = null;
	private LinearLayout tvClearCache = null;
	/**
	 * Top bar container, kept so onDestroy can reach its child views by id.
	 */
	private LinearLayout Top = null;
	private Button btnLogout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initTopBar();
		initView();
	}

	private void initView() {
		menuleft = new MenuLeft(this, 6);
		tvPwdModify = (LinearLayout) this.findViewById(R.id.set_menu_pwdmodify);
		tvPwdModify.setOnClickListener(this.listener);

		tvMyProfile = (LinearLayout) this.findViewById(R.id.set_menu_myprofile);
		tvMyProfile.setOnClickListener(this.listener);

		tvAboutUs = (LinearLayout) this.findViewById(R.id.set_menu_aboutus);
		tvAboutUs.setOnClickListener(this.listener);

		tvHelp = (LinearLayout) this.findViewById(R.id.set_menu_help);
		tvHelp.setOnClickListener(this.listener);

		tvFeedback = (LinearLayout) this.findViewById(R.id.set_menu_feedback);
		tvFeedback.setOnClickListener(this.listener);

		tvClearCache = (LinearLayout) this
				.findViewById(R.id.set_menu_clear_cache);
		tvClearCache.setOnClickListener(this.listener);

		btnLogout = (Button) this.findViewById(R.id.btn_logout);
		btnLogout.setOnClickListener(this.listener);
	}

	private void initTopBar() {
		Top = (LinearLayout) this.findViewById(R.id.view_top);
		TextView tv_title = (TextView) this.findViewById(R.id.tv_top_title);
		tv_title.setText(R.string.n_top_set);
		// The back area is forced visible and reused to open the side menu rather than to finish
		// the activity.
		LinearLayout ll_menu = (LinearLayout) this.findViewById(R.id.ll_back);
		ll_menu.setVisibility(View.VISIBLE);
		ll_menu.setOnClickListener(listener);

	}

	/**
	 * One listener serves every clickable view here; an id matched by no case does nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.set_menu_pwdmodify:
				Intent intentChgPwd = new Intent(SetActivity.this,
						RegActivity.class);
				intentChgPwd.putExtra("TAG", 5);
				intentChgPwd.putExtra("isChangePwd", true);
				startActivity(intentChgPwd);
				break;
			case R.id.set_menu_myprofile:
				Intent intentMyProfile = new Intent(SetActivity.this,
						MyProfileActivity.class);
				startActivity(intentMyProfile);
				break;
			case R.id.set_menu_help:
				Intent intentHelp = new Intent(SetActivity.this,
						HelpActivity.class);
				startActivity(intentHelp);
				break;
			case R.id.set_menu_aboutus:
				Intent intentAbout = new Intent(SetActivity.this,
						AboutUsActivity.class);
				startActivity(intentAbout);
				break;
			case R.id.set_menu_feedback:
				Intent intentFeedback = new Intent(SetActivity.this,
						FeedbackActivity.class);
				startActivity(intentFeedback);
				break;
			case R.id.set_menu_clear_cache:
				// Clears the folder at Contents.imagepath recursively and synchronously, then
				// shows the toast.
				clearImageFile();
				Toast.makeText(SetActivity.this,
						getString(R.string.set_menu_clear_cache_success),
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.btn_logout:
				LoginLogoutAction.showLogoutDialog(SetActivity.this);
				break;
			case R.id.ll_back:
				menuleft.showMenu();
				break;
			}
		}

		private void clearImageFile() {
			File file = new File(Contents.imagepath);
			deleteFile(file);
		}

		private void clearSharedPreferenceFile() {
			SharedPreferencesHelper sh = SharedPreferencesHelper
					.getInstance(SetActivity.this);
			String username = sh.getStringValue(" username");
			String password = sh.getStringValue(" password");
			String shopid = sh.getStringValue("myshop"); // 品牌id
			String subshopid = sh.getStringValue("storeid"); // 分店id
			String salesjson = sh.getStringValue("sales_json");
			sh.clearPreference();
			sh.putStringValue(" username", username);
			sh.putStringValue(" password", password);
			sh.putStringValue("myshop", shopid);
			sh.putStringValue("storeid", subshopid);
			sh.putStringValue("sales_json", salesjson);
		}
	};

	/**
	 * Recursive delete. A plain file is removed. A directory that has entries has each entry
	 * deleted but is itself left in place, and only a directory found empty is removed. So a cache
	 * folder holding two images loses both images on the first call and the folder itself only on
	 * a later call. A missing path does nothing.
	 */
	public void deleteFile(File file) {
		if (file.exists()) { // 判断文件是否存在
			if (file.isFile()) { // 判断是否是文件
				file.delete(); // 删除文件
			} else if (file.isDirectory()) { // 否则如果它是一个目录
				File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
				// listFiles returns null when the directory cannot be read; that case is treated
				// like an empty directory and a delete is attempted.
				if (files != null && files.length != 0) {
					for (File f : files) { // 遍历目录下所有的文件
						deleteFile(f); // 把每个文件用这个方法进行迭代
					}
				} else {
					file.delete(); // 删除空文件夹
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press opens the side menu; a back press while it is open asks to exit
		// instead.
		if (menuleft.isMenuShowing()) {
			LoginLogoutAction.showExitDialog(SetActivity.this);
		} else {
			menuleft.showMenu();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// Unbind Drawable resources from all views
			destroyView(btnLogout);
			destroyView(tvPwdModify);
			destroyView(tvPwdModify.findViewById(R.id.img_pwdmodify));
			destroyView(tvMyProfile);
			destroyView(tvMyProfile.findViewById(R.id.img_myprofile));
			destroyView(tvAboutUs);
			destroyView(tvAboutUs.findViewById(R.id.img_aboutus));
			destroyView(tvHelp);
			destroyView(tvHelp.findViewById(R.id.img_help));
			destroyView(tvFeedback);
			destroyView(tvFeedback.findViewById(R.id.img_feedback));
			destroyView(tvClearCache);
			destroyView(tvClearCache.findViewById(R.id.img_clear));

			// Top-bar children are looked up by id and may be absent from this screen's layout, in
			// which case findViewById returns null and destroyView ignores it.
			destroyView(Top.findViewById(R.id.img_top_back_back));
			destroyView(Top.findViewById(R.id.img_top_back_logo));
			destroyView(Top.findViewById(R.id.img_top_menu_logo));
			destroyView(Top.findViewById(R.id.et_search_text));
			destroyView(Top.findViewById(R.id.img_search_clear));
			destroyView(Top.findViewById(R.id.img_top_share));
			destroyView(Top.findViewById(R.id.img_top_add));
			destroyView(Top.findViewById(R.id.img_top_preview));
			destroyView(Top.findViewById(R.id.img_top_find));

			Top.removeAllViews();
			Top.removeAllViewsInLayout();

			menuleft.onDestroy();
			getResources().flushLayoutCache();
		} catch (Exception e) {
		} finally {
			// Running in finally makes sure super.onDestroy is called even when a cleanup step
			// above throws.
			System.gc();
			super.onDestroy();
		}
	}

	/**
	 * 釋放view背景占用的內存空間
	 * 
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	private void destroyView(View view) {
		try {
			if (null != view) {

				Drawable drawable = view.getBackground();

				if (null != drawable) {
					// Clearing the callback drops the drawable's reference back to this view, so a
					// drawable shared through resources does not keep the view and its activity
					// reachable.
					drawable.setCallback(null);

					view.destroyDrawingCache();

					view.setBackgroundDrawable(null);
					view.setBackgroundResource(0);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

/*
 * Loads the stored shop JSON from the "myshop" preference into the form and saves edits through
 * EditStoreThread. Picking a logo decodes, compresses and uploads the image before saving, and the
 * 17 reply replaces logo with the uploaded path. A save replies with 37; only ResultCode "1000"
 * writes the form back into the same JSON and closes the page, so fields the form does not edit
 * are kept. Backing out before a successful save leaves the preference untouched, even after a new
 * logo was uploaded.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.UploadImageTask;
import com.chinamobile.hejushushang.thread.EditStoreThread;
import com.chinamobile.hejushushang.util.BitmapUtils;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrario.image.selector.MultiImageSelectorActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑店铺: name, logo, WeChat id and other contacts of my shop, read from and saved back to the
 * "myshop" preference. A picked logo is uploaded first (17 carries its url); EditStoreThread
 * saves (37).
 */
public class EditShopActivity extends Activity implements View.OnClickListener {
	private static final int REQUEST_IMAGE = 1;
	private SharedPreferencesHelper helper;
	private JSONObject shop;
	private String logo;
	private ImageView iv_shop_logo;
	private EditText et_shop_name, et_weixin, et_other_contacts;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogOperate.dismissProgressDialog();
			try {
				JSONObject jo = msg.obj == null ? null : new JSONObject(msg.obj.toString());
				switch (msg.what) {
				case 17:
					logo = jo.getString("path");
					ImageLoader.getInstance().displayImage(logo, iv_shop_logo, HeXiaoBaoApplication.setOptions());
					break;
				case 37:
					Toast.makeText(EditShopActivity.this, jo.getString("Message"), Toast.LENGTH_SHORT).show();
					// Any other result code only shows the server's message and keeps the page
					// open for another try.
					if ("1000".equals(jo.getString("ResultCode"))) {
						// The trimmed form values are stored, so the saved fields match what was
						// sent.
						shop.put("storeName", et_shop_name.getText().toString().trim());
						shop.put("storeLogo", logo);
						shop.put("WeixinNum", et_weixin.getText().toString().trim());
						shop.put("otherContacts", et_other_contacts.getText().toString().trim());
						helper.putStringValue("myshop", shop.toString());
						finish();
					}
					break;
				default:
					Toast.makeText(EditShopActivity.this, R.string.common_network_timeout, Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (JSONException e) {
				Toast.makeText(EditShopActivity.this, R.string.common_network_timeout, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_shop);
		iv_shop_logo = (ImageView) findViewById(R.id.iv_shop_logo);
		et_shop_name = (EditText) findViewById(R.id.et_shop_name);
		et_weixin = (EditText) findViewById(R.id.et_weixin);
		et_other_contacts = (EditText) findViewById(R.id.et_other_contacts);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		iv_shop_logo.setOnClickListener(this);
		helper = SharedPreferencesHelper.getInstance(this);
		try {
			// A missing or unreadable value falls back to an empty object, so every field starts
			// blank and themeId and isShowPhoneNo are sent as 0.
			shop = new JSONObject(helper.getStringValue("myshop"));
		} catch (Exception e) {
			shop = new JSONObject();
		}
		logo = shop.optString("storeLogo");
		et_shop_name.setText(shop.optString("storeName"));
		et_weixin.setText(shop.optString("WeixinNum"));
		et_other_contacts.setText(shop.optString("otherContacts"));
		ImageLoader.getInstance().displayImage(logo, iv_shop_logo, HeXiaoBaoApplication.setOptions());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_shop_logo:
			Intent intent = new Intent(this, MultiImageSelectorActivity.class);
			intent.putExtra("show_camera", true);
			intent.putExtra("select_count_mode", 0);
			startActivityForResult(intent, REQUEST_IMAGE);
			break;
		case R.id.btn_save:
			String name = et_shop_name.getText().toString().trim();
			// Only the name is required; the WeChat id and other contacts may be empty.
			if (name.length() == 0) {
				Toast.makeText(this, R.string.str_name_empry, Toast.LENGTH_SHORT).show();
				return;
			}
			ProgressDialogOperate.showProgressDialog(this);
			// themeId and isShowPhoneNo are not edited here and go back to the server with their
			// stored values.
			new EditStoreThread(handler, name, logo, et_weixin.getText().toString().trim(), shop.optInt("themeId"),
					shop.optInt("isShowPhoneNo"), et_other_contacts.getText().toString().trim(), this).start();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent or an empty pick is ignored, and only the first picked path is
		// used.
		ArrayList<String> picked = data == null ? null : data.getStringArrayListExtra("select_result");
		if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || picked == null || picked.isEmpty()) {
			return;
		}
		String path = picked.get(0);
		Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFilePath(path);
		// An image that cannot be decoded is dropped without a message.
		if (bitmap == null) {
			return;
		}
		ProgressDialogOperate.showProgressDialog(this);
		new UploadImageTask(this, handler, path, BitmapUtils.Bitmap2Bytes(BitmapUtils.compressImage(bitmap))).execute("1", "1");
	}
}

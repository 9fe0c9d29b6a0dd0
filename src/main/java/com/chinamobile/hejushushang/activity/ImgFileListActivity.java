/*
 * A pass-through screen with no layout of its own. It launches the picker when first created, and
 * once a result comes back it starts AddWishActivity and finishes itself.
 */
package com.chinamobile.hejushushang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenrario.image.selector.MultiImageSelectorActivity;

/**
 * 选择心愿图片: opens the image picker (at most 3, the ones in "files" already picked), then
 * starts AddWishActivity again with the picked "files" and the typed "wishdes".
 */
public class ImgFileListActivity extends Activity {
	private static final int REQUEST_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity has saved state, so it opens no second picker; the first request's
		// result still arrives in onActivityResult.
		if (savedInstanceState == null) {
			Intent intent = new Intent(this, MultiImageSelectorActivity.class);
			intent.putExtra("max_select_count", 3);
			intent.putExtra("select_count_mode", 1);
			intent.putExtra("default_list", getIntent().getStringArrayListExtra("files"));
			startActivityForResult(intent, REQUEST_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every incoming extra is copied forward, wishdes among them. On cancel or with no data,
		// the old files list passes through unchanged.
		Intent intent = new Intent(this, AddWishActivity.class).putExtras(getIntent());
		if (resultCode == RESULT_OK && data != null) {
			intent.putStringArrayListExtra("files", data.getStringArrayListExtra("select_result"));
		}
		startActivity(intent);
		finish();
	}
}

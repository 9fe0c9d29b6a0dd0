/*
 * Base for screens that show picked image paths in a grid whose last cell launches a picker.
 * initSelect must run first: it creates the shared list and adapter and binds them to the given
 * grid. Tapping the cell whose position equals the item count starts the picker for result with
 * REQUEST_IMAGE. Tapping any other cell opens the image viewer at that position. onResume
 * refreshes the grid from mItems.
 */
package com.chinamobile.hejushushang.image.select;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.chinamobile.hejushushang.activity.BaseActivity;
import com.zenrario.image.selector.ActAlbum;
import com.zenrario.image.selector.MultiImageSelectorActivity;

import java.util.ArrayList;

public class BaseSelectActivity extends BaseActivity {

	/* 选择图片的请求码 */
	public final int REQUEST_IMAGE = 8;

	/* 图片选择Adapter */
	public SelectAdapter mAdapter;

	private GridView mGridView;

	/* 保存选择全部的照片 */
	public ArrayList<String> mItems;

	public void initSelect(GridView grid) {
		this.mGridView = grid;
		mItems = new ArrayList<String>();
		mAdapter = new SelectAdapter(this, mItems);
		mGridView.setAdapter(mAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// With two images the add cell sits at position 2, which equals the item count;
				// positions 0 and 1 are images.
				if (position == getItemCount()) {
					onSelectPhotos();
				} else {
					// 查看大图界面
					Intent intent = new Intent(BaseSelectActivity.this,
							ActAlbum.class);
					intent.putExtra("image_list", mItems);
					intent.putExtra("current_img_position", position);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * 最多3张，选择模式1
	 */
	private void onSelectPhotos() {
		Intent intent = new Intent(BaseSelectActivity.this,
				MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", 3);
		intent.putExtra("select_count_mode", 1);
		// Passing the current list preselects those images in the picker; an empty list is not
		// sent.
		if (mItems != null && mItems.size() > 0) {
			intent.putExtra("default_list", mItems);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * 最多3张，选择模式0
	 */
	public void onSelectPhoto() {
		Intent intent = new Intent(BaseSelectActivity.this,
				MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("max_select_count", 3);
		intent.putExtra("select_count_mode", 0);
		if (mItems != null && mItems.size() > 0) {
			intent.putExtra("default_list", mItems);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	private int getItemCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/* ======= Public Methods ======== */

	/* 从完整的路径解析出文件名称 */
	public String getPathName(String path) {
		// Takes the text after the last slash, so "/sdcard/a/b.jpg" gives "b.jpg". A path with no
		// slash is returned whole because lastIndexOf yields -1.
		return path.substring(path.lastIndexOf("/") + 1, path.length());
	}
}

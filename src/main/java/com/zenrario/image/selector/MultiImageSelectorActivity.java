/*
 * A gallery picker that builds its whole screen in code. onCreate reads the options and starting
 * picks, loads every image path from the media store newest first, and shows a three-column grid
 * under a done button. Grid taps change mSelected and redraw the grid. Single mode, the done
 * button and a camera shot all end through finishWithSelected, which returns the list.
 * ImageAdapter shifts every position by one when the camera cell is shown, so a grid position and
 * an mImages index differ by that offset.
 */
package com.zenrario.image.selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Picks images of the phone's gallery (MediaStore), newest first. Extras: show_camera (a first
 * cell takes a photo), max_select_count, select_count_mode (0 one image, 1 several) and
 * default_list (already picked); the picked paths come back as "select_result".
 */
public class MultiImageSelectorActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Request code that links the camera's answer back to onActivityResult.
	 */
	private static final int REQUEST_CAMERA = 1;
	/**
	 * Every gallery path in query order, filled once in onCreate.
	 */
	private final ArrayList<String> mImages = new ArrayList<String>();
	/**
	 * The current picks in the order they were made. The list starts as a copy of default_list, so
	 * changes never reach the caller's list.
	 */
	private ArrayList<String> mSelected;
	/**
	 * mMulti is true only when select_count_mode is 1, which is also the default; any other value
	 * gives single mode.
	 */
	private boolean mShowCamera, mMulti;
	/**
	 * mMax caps the picks, and only taps in multi mode check it. mCellSize is a third of the
	 * screen width in pixels and is used as every cell's height.
	 */
	private int mMax, mCellSize;
	private Button mDone;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mShowCamera = intent.getBooleanExtra("show_camera", false);
		mMax = intent.getIntExtra("max_select_count", 9);
		mMulti = intent.getIntExtra("select_count_mode", 1) == 1;
		ArrayList<String> picked = intent.getStringArrayListExtra("default_list");
		mSelected = picked == null ? new ArrayList<String>() : new ArrayList<String>(picked);
		// Only the DATA column, the file path, is read. The rows are sorted by DATE_ADDED
		// descending, so the newest image comes first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty, or holding only the camera cell.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mImages.add(cursor.getString(0));
			}
			cursor.close();
		}
		// For example, a screen 1080 px wide gives cells 360 px tall, about square with three
		// columns.
		mCellSize = getResources().getDisplayMetrics().widthPixels / 3;
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mDone = new Button(this);
		mDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithSelected();
			}
		});
		// In single mode the first tap finishes the picker, so the done button is hidden.
		mDone.setVisibility(mMulti ? View.VISIBLE : View.GONE);
		root.addView(mDone);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(mAdapter = new ImageAdapter());
		grid.setOnItemClickListener(this);
		root.addView(grid);
		setContentView(root);
		// Sets the counter once before any tap, so picks preset through default_list are counted.
		updateDone();
	}

	private void updateDone() {
		// Shows picks against the limit, for example 3/9.
		mDone.setText("完成(" + mSelected.size() + "/" + mMax + ")");
	}

	private void finishWithSelected() {
		// The list is returned as it stands, which may be empty when nothing was picked.
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", mSelected));
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With the camera cell shown, position 0 starts the camera; every other position maps to a
		// path through the adapter.
		if (mShowCamera && position == 0) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
			return;
		}
		// getItemAtPosition goes through ImageAdapter.getItem, which already subtracts the camera
		// offset.
		String path = (String) parent.getItemAtPosition(position);
		// Single mode replaces any preset pick with this one and returns at once.
		if (!mMulti) {
			mSelected.clear();
			mSelected.add(path);
			finishWithSelected();
		} else if (mSelected.contains(path)) {
			mSelected.remove(path);
		} else if (mSelected.size() >= mMax) {
			Toast.makeText(this, "最多选择" + mMax + "张", Toast.LENGTH_SHORT).show();
		} else {
			mSelected.add(path);
		}
		// Redraws the grid so the green selection background follows mSelected, then refreshes the
		// counter.
		mAdapter.notifyDataSetChanged();
		updateDone();
	}

	/** The camera hands back its photo as a bitmap; it is saved and returned with the picks. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled shot or a missing result intent leaves the picks unchanged and the picker
		// open.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
			// The time stamp in the name keeps one shot from overwriting another in the cache
			// directory. The bitmap is written as a JPEG at quality 90.
			File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				// If writing fails, the shot is dropped and the picker stays open.
				return;
			}
			// In multi mode the shot is added to the existing picks without checking mMax, and the
			// picker then returns at once.
			if (!mMulti) {
				mSelected.clear();
			}
			mSelected.add(file.getPath());
			finishWithSelected();
		}
	}

	/**
	 * Adapter over mImages with an optional leading camera cell.
	 */
	private class ImageAdapter extends BaseAdapter {
		/**
		 * 1 when the camera cell is shown and 0 otherwise; every position is shifted by this
		 * amount.
		 */
		private int offset() {
			return mShowCamera ? 1 : 0;
		}

		@Override
		public int getCount() {
			return mImages.size() + offset();
		}

		@Override
		public Object getItem(int position) {
			// The camera cell has no path and yields null.
			return position < offset() ? null : mImages.get(position - offset());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New params on every call give each cell the fixed height mCellSize.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mCellSize);
			if (position < offset()) {
				// The camera cell is built fresh on every call and never reused.
				TextView camera = new TextView(MultiImageSelectorActivity.this);
				camera.setText("拍照");
				camera.setGravity(Gravity.CENTER);
				camera.setLayoutParams(lp);
				return camera;
			}
			// Only image cells are reused. A recycled camera TextView fails the instanceof test,
			// so a new ImageView is made instead.
			ImageView image = convertView instanceof ImageView ? (ImageView) convertView
					: new ImageView(MultiImageSelectorActivity.this);
			String path = (String) getItem(position);
			image.setLayoutParams(lp);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setPadding(6, 6, 6, 6);
			// Picked images get a green background that shows as a frame through the 6 px padding;
			// unpicked ones get none, which clears a reused cell.
			image.setBackgroundColor(mSelected.contains(path) ? 0xFF16A05D : 0);
			ImageLoader.getInstance().displayImage("file://" + path, image);
			return image;
		}
	}
}

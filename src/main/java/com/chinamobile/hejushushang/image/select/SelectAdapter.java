/*
 * Grid adapter for up to three image paths plus a trailing add tile. getCount reports one extra
 * cell until the list holds three. getView draws the cell whose position equals the list size with
 * the add-picture icon, and loads every other cell from its file path through the shared image
 * loader. Each recycled view carries an ItemView tag recording whether it was built as the add
 * tile or as an image, so it is reused only for a cell of the same kind.
 */
package com.chinamobile.hejushushang.image.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SelectAdapter extends BaseAdapter {
	private List<String> mItems;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;

	public SelectAdapter(Context context, List<String> items) {
		super();
		this.mItems = items;
		this.inflater = LayoutInflater.from(context);
		// The loader comes from BaseActivity's static field; getView uses it without a null check.
		mImageLoader = BaseActivity.mImageLoader;
	}

	@Override
	public int getCount() {
		// A null list gives 1 (just the add tile) and three items give 3 (no add tile). Otherwise
		// the count is size plus one, so two items give 3 cells.
		return mItems == null ? 1 : mItems.size() == 3 ? 3 : mItems.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// With three items a position maps straight to the list. Otherwise positions 1 through
		// size map to the item one before, and position 0 or any out-of-range position returns
		// null.
		return mItems != null && mItems.size() == 3 ? mItems.get(position)
				: mItems != null && position - 1 >= 0
						&& position <= mItems.size() ? mItems.get(position - 1)
						: null;
	}

	public void add(ArrayList<String> items) {
		// Replaces the list reference rather than appending, so the caller's list then backs the
		// adapter.
		mItems = items;
		notifyDataSetChanged();
	}

	public void remove(int position) {
		Log.i("uploadImages", "============上传成功，删除position============="
				+ position);
		mItems.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (isShowAddItem(position)) {
			// The tag is cast to ItemView, which holds for every view this adapter inflates since
			// each one gets an ItemView tag.
			if (convertView != null
					&& ((ItemView) convertView.getTag()).type == 0) // 判断是否是同一个类型的Item
			{
				ItemView tagview = (ItemView) convertView.getTag();
				holder = (ViewHolder) tagview.obj;
			} else {
				convertView = inflater.inflate(R.layout.layout_select_item,
						parent, false);
				holder = new ViewHolder();
				holder.mSelectImage = (ImageView) convertView
						.findViewById(R.id.select_image);
				ItemView tagview = new ItemView(0, holder);
				convertView.setTag(tagview);
			}
			holder.mSelectImage.setImageResource(R.drawable.wish_add_picture);

		} else {
			if (convertView != null
					&& ((ItemView) convertView.getTag()).type == 1) // 判断是否是同一个类型的Item
			{
				ItemView tagview = (ItemView) convertView.getTag();
				holder = (ViewHolder) tagview.obj;
			} else {
				convertView = inflater.inflate(R.layout.layout_select_item,
						parent, false);
				holder = new ViewHolder();
				holder.mSelectImage = (ImageView) convertView
						.findViewById(R.id.select_image);
				ItemView tagview = new ItemView(1, holder);
				convertView.setTag(tagview);
			}
			String uri = "file://" + mItems.get(position);
			mImageLoader.displayImage(uri, holder.mSelectImage,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							final List<String> displayedImages = Collections
									.synchronizedList(new LinkedList<String>());
							if (loadedImage != null) {
								ImageView imageView = (ImageView) view;
								boolean firstDisplay = !displayedImages
										.contains(imageUri);
								if (firstDisplay) {
									FadeInBitmapDisplayer.animate(imageView,
											500);
									displayedImages.add(imageUri);
								}
							}
						}

					});
		}

		return convertView;
	}

	/**
	 * 是否显示添加Item
	 */
	private boolean isShowAddItem(int position) {
		int size = mItems == null ? 0 : mItems.size();
		// With exactly three items no position reaches 3, because getCount caps the cells at 3, so
		// the add tile is not drawn.
		return position == size;
	}

	class ViewHolder {
		ImageView mSelectImage;
	}

	private static class ItemView {
		int type = 0;
		Object obj;

		public ItemView(int t, Object o) {
			this.type = t;
			this.obj = o;
		}
	}
}

/*
 * A full-screen image viewer: a ViewPager of zoomable images loaded from local file paths on a
 * black background, with a position counter centred at the top. The page listener keeps the
 * counter in step with swiping. The pager is moved to the start index only after both the adapter
 * and the listener are in place.
 */
package com.zenrario.image.selector;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.activity.ZoomableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pages of the picked images (extra image_list), opened at current_img_position.
 */
public class ActAlbum extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present and hold plain file paths; every later size and get call
		// relies on it.
		final ArrayList<String> images = getIntent().getStringArrayListExtra("image_list");
		int current = getIntent().getIntExtra("current_img_position", 0);
		final TextView indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		// The counter is 1-based, so start index 2 of 5 images shows 3/5.
		indicator.setText((current + 1) + "/" + images.size());
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Every page is a new view and none is recycled. destroyItem removes it again, and
				// isViewFromObject can compare by identity because the view itself is the page
				// key.
				ZoomableImageView image = new ZoomableImageView(ActAlbum.this);
				ImageLoader.getInstance().displayImage("file://" + images.get(position), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + images.size());
			}
		});
		// The counter was already set from current above, so the right text shows even before any
		// selection callback.
		pager.setCurrentItem(current);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		root.addView(pager);
		root.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		setContentView(root);
	}
}

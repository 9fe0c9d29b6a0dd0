/*
 * Shows a fixed list of titles, one text row per string resource ID in titleArray; the row count
 * comes from that array, and items carry no data and all IDs are 0. Rows are recycled through a
 * CityView holder kept in the view's tag.
 */
package com.chinamobile.hejushushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;

public class ChoiceCityAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Rows appear in exactly this array order, so the city_b and city_p entries come last;
	 * reordering the array reorders the list.
	 */
	private int[] titleArray = new int[] { R.string.city_a, R.string.city_c,
			R.string.city_d, R.string.city_f, R.string.city_g, R.string.city_h,
			R.string.city_j, R.string.city_k, R.string.city_l, R.string.city_m,
			R.string.city_n, R.string.city_q, R.string.city_r, R.string.city_s,
			R.string.city_t, R.string.city_w, R.string.city_x, R.string.city_y,
			R.string.city_z, R.string.city_b, R.string.city_p };

	public ChoiceCityAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return titleArray.length;
	}

	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowview = convertView;
		CityView cityView = null;
		if (rowview == null) {
			rowview = mInflater.inflate(R.layout.row_choice_city, null);
			cityView = new CityView();
			cityView.tv_title = (TextView) rowview.findViewById(R.id.tv_title);
			rowview.setTag(cityView);
		} else {
			cityView = (CityView) rowview.getTag();
		}
		// setText with an int treats the value as a string resource ID, so every array entry must
		// be a string resource.
		cityView.tv_title.setText(titleArray[position]);

		return rowview;
	}

	/**
	 * Holds the row's title view so recycled rows skip findViewById.
	 */
	public static class CityView {
		public TextView tv_title;
	}
}

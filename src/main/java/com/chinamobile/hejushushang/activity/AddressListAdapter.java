/*
 * Builds the rows of the address selection list from the activity's addressJsonArray, which it
 * reads afresh on every call, so replacing that array and calling notifyDataSetChanged is enough
 * to refresh. getView hands each row to addAddressView. That method reuses a recycled row when its
 * ItemTag marks it as an address row. It fills in the name, phone, joined address and default
 * badge, and a tap returns that entry to the caller and closes the activity.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;

import org.json.JSONException;
import org.json.JSONObject;

class AddressListAdapter extends BaseAdapter {

	private SelectAddressActivity activity;
	private int count = 0;

	AddressListAdapter(SelectAddressActivity activity) {
		this.activity = activity;

	}

	/*
	 * 添加地址标签列表
	 */
	private View addAddressView(final int position, View convertView) {
		// ListView每一项真实的内容
		// 用convertView复用View
		AddressItemView addressItemView = null;
		// A recycled row is reused only when its tag says it is an address row; otherwise a fresh
		// row is inflated so the cached views match the layout.
		if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_ADDRESSINFO)) {

			ItemTag tag = (ItemTag) convertView.getTag();
			addressItemView = tag.item;

		} else {

			// 初始化item布局文件
			addressItemView = new AddressItemView(activity);
			convertView = LayoutInflater.from(activity.mContext).inflate(R.layout.address_item, null);

			addressItemView.ll_address = (LinearLayout) convertView.findViewById(R.id.ll_address);
			addressItemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			addressItemView.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			addressItemView.tv_default_address = (TextView) convertView.findViewById(R.id.tv_default_address);
			addressItemView.tv_address = (TextView) convertView.findViewById(R.id.tv_address);



			// The tag keeps the found views with the row, so later reuse skips the findViewById
			// lookups.
			ItemTag tag = new ItemTag(activity);
			tag.type = ItemType.TYPE_ADDRESSINFO;
			tag.item = addressItemView;
			convertView.setTag(tag);
		}
		// item内容赋值
		try {
			// A position past the end of the current array throws JSONException, which is only
			// logged, leaving the row's views as they were.
			final JSONObject jsonObject = activity.addressJsonArray.getJSONObject(position);
			String isdefult = jsonObject.optString("isdefult");// 是否是默认收货地址
			String name = jsonObject.optString("receiveUserName");
			String phone = jsonObject.optString("receiveUserTel");
			String addressDetail = jsonObject.optString("deliveryAddress");
			String province = jsonObject.optString("provice");
			// A missing key reads as an empty string or 0 here, so the setText calls and the
			// click binding always run and a reused row never keeps its old text.
			jsonObject.optString("provicecode");// 省编号
			String city = jsonObject.optString("city");
			jsonObject.optString("citycode");
			String area = jsonObject.optString("deliveryArea");
			jsonObject.optString("deliveryAreacode");// 区县编号
			// Parts are joined with no separator; province A, city B, area C and detail D show as
			// ABCD.
			String address = province + city + area + addressDetail;
			jsonObject.optString("deliveryZip");
			jsonObject.optString("pay_usertel");
			jsonObject.optString("pay_username");
			jsonObject.optString("consignee_id");
			jsonObject.optInt("isdefult");

			// && binds tighter than ||, so the badge shows when defaultPos is -1 and this entry's
			// isdefult is "1", or when defaultPos equals this position; with defaultPos 2 only row
			// 2 shows it, whatever its flag says.
			if (isdefult.equals("1") && activity.defaultPos == -1|| activity.defaultPos >= 0 && activity.defaultPos == position) {
				addressItemView.tv_default_address.setVisibility(View.VISIBLE);
			}else{
				addressItemView.tv_default_address.setVisibility(View.GONE);
			}

			addressItemView.tv_name.setText(name);
			addressItemView.tv_phone.setText(phone);
			addressItemView.tv_address.setText(address);

			// Each bind sets a new listener, so a reused row returns its current entry; -1 is
			// RESULT_OK and the extra carries the entry as JSON text.
			addressItemView.ll_address.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("address",jsonObject.toString());
					activity.setResult(-1, data);
					activity.finish();
				}
			});

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * ListView类型是否正确
	 */
	private boolean isTypeCorrect(View convertView, int currentType) {
		if (convertView == null) {
			return false;
		}

		if (convertView.getTag() == null) {
			return false;
		}

		ItemTag tag = (ItemTag) convertView.getTag();
		if (tag.type == currentType) {

			return true;
		}

		return false;
	}

	@Override
	public int getCount() {
		// The count follows the length of whichever array the activity stored last.
		count = activity.addressJsonArray.length();
		return count;
	}

	@Override
	public Object getItem(int position) {
		JSONObject jsonObject = null;
		try {
			// Returns null instead of throwing when the position holds no JSON object.
			jsonObject = activity.addressJsonArray.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = addAddressView(position, convertView);
		return view;
	}

}

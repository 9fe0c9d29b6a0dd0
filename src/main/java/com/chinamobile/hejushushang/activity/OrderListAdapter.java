/*
 * Binds each order in OrderFragment.jsonArray to an order_item row and wires the row's buttons
 * back into the fragment. Count and items are read from the fragment's array on every call, so the
 * fragment swaps or rebuilds the array and then notifies. Row buttons set the fragment's
 * ORDER_INFO and open its pay-type dialog, share through shareOrder, open the order detail or
 * status page, or confirm and start a CloseOrderTask whose reply goes to the fragment's handler.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.CloseOrderTask;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.DownloadImageFile;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;

import org.json.JSONObject;

final class OrderListAdapter extends BaseAdapter {

	LayoutInflater layoutInflater;
	final OrderFragment fragment;

	public OrderListAdapter(OrderFragment mFragment, Context mContext) {
		super();
		layoutInflater = LayoutInflater.from(mContext);
		fragment = mFragment;
	}

	@Override
	public int getCount() {
		// Read live from the fragment, so a reassigned jsonArray is counted after the next notify.
		return fragment.jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position that is out of range or not a JSON object.
		JSONObject jo;
		try {
			jo = fragment.jsonArray.getJSONObject(position);
		} catch (Exception e) {
			e.printStackTrace();
			jo = null;
		}
		return jo;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		OrderItemView viewItem;
		// A new row is inflated and its views are found once; a recycled row takes them from its
		// tag.
		if (null == view) {
			viewItem = new OrderItemView(this);
			// Inflated with a null parent, so the layout root's layout params are not applied.
			view = layoutInflater.inflate(R.layout.order_item, null);

			viewItem.iv_pruduct_image = (ImageView) view
					.findViewById(R.id.iv_pruduct_image);
			viewItem.tv_consignee = (TextView) view
					.findViewById(R.id.tv_consignee);
			viewItem.tv_order_time = (TextView) view
					.findViewById(R.id.tv_order_time);
			viewItem.tv_phone_number = (TextView) view
					.findViewById(R.id.tv_phone_number);
			viewItem.tv_delivery_address = (TextView) view
					.findViewById(R.id.tv_delivery_address);
			viewItem.btn_share = (Button) view.findViewById(R.id.btn_share);
			viewItem.btn_pay = (Button) view.findViewById(R.id.btn_pay);
			viewItem.btn_del = (Button) view.findViewById(R.id.btn_del);
			viewItem.ll_info = (LinearLayout) view.findViewById(R.id.ll_info);
			viewItem.tv_add_time = (TextView) view
					.findViewById(R.id.tv_add_time);
			viewItem.ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
			viewItem.tv_order_wuliu = (TextView) view
					.findViewById(R.id.tv_order_wuliu);
			view.setTag(viewItem);
		} else {
			viewItem = (OrderItemView) view.getTag();
		}
		// getString and getInt throw on a missing key; the catch then leaves the rest of this row
		// unbound, so a recycled row can keep earlier values.
		try {
			final JSONObject jsonObject = fragment.jsonArray
					.getJSONObject(position);
			String consignee = jsonObject.getString("consignee") + " ";
			final String orderNo = jsonObject.getString("orderNo");
			String orderAddTime = jsonObject.getString("addtime");
			// Consignee plus add time, used in the share text.
			final String shareConsignee = consignee + orderAddTime;
			viewItem.tv_consignee.setText(consignee);
			viewItem.tv_order_time.setText(orderAddTime);
			final String phoneNumber = jsonObject.getString("phoneNumber");

			viewItem.tv_phone_number.setText(phoneNumber);

			viewItem.tv_delivery_address.setText(jsonObject
					.getString("deliveryAddress"));

			final int id = jsonObject.getInt("id");
			final String product = jsonObject.getString("product");
			final String productPrice = jsonObject.getString("productPrice");
			final String quantity = jsonObject.getString("quantity");
			final String productImage = jsonObject.getString("productImage");
			final String payurl = jsonObject.getString("payurl");
			viewItem.iv_pruduct_image.setTag(productImage);
			new DownloadImageFile().loadimage(null, productImage,
					viewItem.iv_pruduct_image);

			// Only order type 1 rows show share, pay and delete; rows of other types hide the
			// button bar.
			if (fragment.mOrderType ==1) {
				viewItem.ll_btn.setVisibility(View.VISIBLE);
				viewItem.btn_share.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						fragment.shareOrder(
								fragment.getString(R.string.order_item_share_cont_one)
										+ shareConsignee
										+ fragment.getString(R.string.order_item_share_cont_two)
										+ product
										+ fragment.getString(R.string.order_item_share_cont_threed)
										+ productPrice
										+ fragment.getString(R.string.order_item_share_cont_fourd)		
										+ quantity
										+ fragment.getString(R.string.order_item_share_cont_five), productImage, payurl, phoneNumber, id);
					}
				});

				viewItem.btn_pay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// ORDER_INFO must be set before showPayDialog, which reads orderNo from
						// it; the later result dialog reads the consignee, phone and address from
						// it.
						fragment.ORDER_INFO = jsonObject;
						fragment.showPayDialog();
					}
				});

				viewItem.btn_del.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDelDialog(orderNo);
					}
				});
			} else {
				viewItem.ll_btn.setVisibility(View.GONE);
			}
			// Opens OrderInfoActivity with the row's id, the fragment's current order type and the
			// order number.
			viewItem.ll_info.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(fragment.mContext,
							OrderInfoActivity.class);
					intent.putExtra("orderid", id);
					intent.putExtra("order_type", fragment.mOrderType);
					intent.putExtra("orderNo", orderNo);
					fragment.startActivity(intent);
				}
			});

			final String orderCode = jsonObject.getString("orderNo");
			final String orderStatusUrl = jsonObject.getString("orderStatusUrl");

			// Opens WebActivity on orderStatusUrl, with a title built around the order number.
			viewItem.tv_order_wuliu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(fragment.mContext,
							WebActivity.class);
					intent.putExtra("url", orderStatusUrl);
					intent.putExtra("info", fragment.getString(R.string.order_detail_cont_seven) + orderCode
							+ fragment.getString(R.string.order_detail_cont_eight));
					fragment.startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Asks before deleting. Cancel only closes the dialog; confirm closes it and starts a
	 * CloseOrderTask on the fragment's handler, with the progress dialog shown and waitProgress
	 * set for that reply.
	 */
	final void showDelDialog(final String orderNo) {
		final CommonTipDialog dialog = new CommonTipDialog(fragment.mContext);
		dialog.setContainHeadVisi(View.GONE);
		dialog.setOneContentViewVisi(View.VISIBLE);
		dialog.setOneContentViewText(fragment.getString(R.string.content_del_warm_prompt));
		dialog.setNegativeBtnListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setPositiveBtnListener(new View.OnClickListener(){
			private void runCloseOrderTask(String orderNo){
				ProgressDialogOperate.showProgressDialog(fragment.mContext,
						fragment.handler);
				fragment.waitProgress = true;
				fragment.closeOrderTask = new CloseOrderTask(fragment.mContext,
						fragment.handler);
				fragment.closeOrderTask.execute(orderNo);
			}
			@Override
			public void onClick(View v) {
				if(null != dialog){
					dialog.dismiss();
					runCloseOrderTask(orderNo);
				}
			}
		});
		dialog.show();
	}
}

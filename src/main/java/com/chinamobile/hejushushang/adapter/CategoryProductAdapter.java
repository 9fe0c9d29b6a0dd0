package com.chinamobile.hejushushang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.CategoryFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lays products out two per row: getCount halves the product count rounding up, getView maps row n
 * to product index 2n, and addViewShopGood fills the left half with that product and the right
 * half with the next one when it exists. Both halves send clicks to the fragment as listener, with
 * the product's index set as the tapped view's tag. Images load through Universal Image Loader,
 * with listeners driving a progress bar on each half. getCount stores its result in mCount, and
 * getView reads that cached value to choose between product rows and a placeholder row showing a
 * no-goods message.
 */
@SuppressLint({ "NewApi", "InflateParams" })
/**
 * 分类中商品列表
 *
 */
public class CategoryProductAdapter extends BaseAdapter {

	private Context mContext;
	private CategoryFragment mFragment;
	private JSONArray mItems;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private JSONObject item = null;
	// Last value computed by getCount; getView relies on it rather than recounting.
	private int mCount = 0;
	// Holds the views of the most recently inflated placeholder row.
	private CategoryGoodNullView mShopGoodNullView = null;
	private DisplayImageOptions mOptions;
	private int[] TITLE_TEXT_BACKGROUND_COLORS;

	public CategoryProductAdapter(CategoryFragment fragment, ImageLoader imageloader) {

		// The field is always null at this point, so the adapter starts with an empty array and
		// add() works before any data is set.
		if (mItems == null)
			mItems = new JSONArray();
		mFragment = fragment;
		mContext = fragment.getActivity();
		inflater = LayoutInflater.from(mContext);
		mOptions = HeXiaoBaoApplication.setOptions();
		mImageLoader = imageloader;
		TITLE_TEXT_BACKGROUND_COLORS = mContext.getResources().getIntArray(R.array.colors);

	}
	

	/**
	 * 填充一行中左右两个商品
	 */
	private View addViewShopGood(View convertView, final int position) {
		// position here is a product index, always even when called from getView, not a row index.
		View rowView = convertView;
		final GoodItemView viewHolder;
		if (rowView == null) {
			viewHolder = new GoodItemView();
			rowView = inflater.inflate(R.layout.category_goods_item, null);

			viewHolder.ll_goods_main_left = (LinearLayout) rowView.findViewById(R.id.ll_goods_main_left);
			viewHolder.tv_goods_name_left = (TextView) rowView.findViewById(R.id.tv_goods_list_name_left);
			viewHolder.iv_image_left = (ImageView) rowView.findViewById(R.id.iv_goods_pic_left);
			viewHolder.progressBar_left = (ProgressBar) rowView.findViewById(R.id.progressBar_left);
			viewHolder.tv_price_left = (TextView) rowView.findViewById(R.id.shop_price_left);
			viewHolder.tv_rebates_left = (TextView) rowView.findViewById(R.id.tv_rebates_left);
			viewHolder.ll_goods_main_sale_left = (LinearLayout) rowView.findViewById(R.id.ll_goods_main_sale_left);

			viewHolder.ll_goods_main_right = (LinearLayout) rowView.findViewById(R.id.ll_goods_main_right);
			viewHolder.tv_goods_name_right = (TextView) rowView.findViewById(R.id.tv_goods_list_name_right);
			viewHolder.iv_image_right = (ImageView) rowView.findViewById(R.id.iv_goods_pic_right);
			viewHolder.progressBar_right = (ProgressBar) rowView.findViewById(R.id.progressBar_right);
			viewHolder.tv_price_right = (TextView) rowView.findViewById(R.id.shop_price_right);
			viewHolder.tv_rebates_right = (TextView) rowView.findViewById(R.id.tv_rebates_right);
			viewHolder.ll_goods_main_sale_right = (LinearLayout) rowView.findViewById(R.id.ll_goods_main_sale_right);

			rowView.setTag(viewHolder);
		} else {
			// 若存在缓存，取出之前存入的值
			viewHolder = (GoodItemView) rowView.getTag();
		}

		try {

			// Every key read below must exist, including stock, url, productDescription and id,
			// whose values are not shown; a missing one throws JSONException, which skips the rest
			// of the binding for both halves of the row.
			JSONObject jsonObject = mItems.getJSONObject(position);
			String title = jsonObject.getString("productName");
			String stock = jsonObject.getString("stock");
			String saleRebates = jsonObject.getString("rebates");
			String buyUrl = jsonObject.getString("url");
			String picUrl = jsonObject.getString("productImage_300_300");
			String introduction = jsonObject.getString("productDescription");

			String id = jsonObject.getString("id");
			String price = jsonObject.getString("productPrice");

			DisplayImageOptions options = HeXiaoBaoApplication.setOptions();
			// The left progress bar is reset to zero and shown when loading starts, and hidden
			// when loading completes or fails.
			ImageLoader.getInstance().displayImage(picUrl, viewHolder.iv_image_left, options, new SimpleImageLoadingListener()
			{
				
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
					viewHolder.progressBar_left.setProgress(0);
					viewHolder.progressBar_left.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason)
				{
					viewHolder.progressBar_left.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
					viewHolder.progressBar_left.setVisibility(View.GONE);
				}
			}, new ImageLoadingProgressListener()
			{
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total)
				{
					// Converts bytes loaded into a percentage: 25 of 200 gives 100 * 25 / 200 =
					// 12.5, rounded to 13.
					viewHolder.progressBar_left.setProgress(Math.round(100.0f * current / total));
				}
			});
			
			viewHolder.tv_goods_name_left.setText(title);
			viewHolder.tv_price_left.setText(mContext.getString(R.string.taobao_money_icon) + price);
			viewHolder.tv_rebates_left.setText(mContext.getString(R.string.goods_rebates) + mContext.getString(R.string.taobao_money_icon) + saleRebates);
			viewHolder.ll_goods_main_sale_left.setOnClickListener(mFragment);
			// The tag carries the product index so the click handler can tell which product was
			// tapped; the right half gets position + 1.
			viewHolder.ll_goods_main_sale_left.setTag(position);

			// 如果当前是最后一个商品，则隐藏右侧商品显示
			if ((mItems.length() - 1) <= position) {
				viewHolder.ll_goods_main_sale_right.setVisibility(View.GONE);
			} else {
				JSONObject right_jsonObject = mItems.getJSONObject(position + 1);
				// Visibility is restored explicitly because a recycled row may have had its right
				// half hidden for an earlier odd last product.
				viewHolder.ll_goods_main_sale_right.setVisibility(View.VISIBLE);

				title = right_jsonObject.getString("productName");
				stock = right_jsonObject.getString("stock");
				saleRebates = right_jsonObject.getString("rebates");
				buyUrl = right_jsonObject.getString("url");
				picUrl = right_jsonObject.getString("productImage_300_300");
				introduction = right_jsonObject.getString("productDescription");
				id = right_jsonObject.getString("id");
				price = right_jsonObject.getString("productPrice");

				viewHolder.iv_image_right.setTag(picUrl);
				ImageLoader.getInstance().displayImage(picUrl, viewHolder.iv_image_right, options,
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								viewHolder.progressBar_right.setProgress(0);
								viewHolder.progressBar_right.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
														FailReason failReason) {
								viewHolder.progressBar_right.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
														  Bitmap loadedImage) {
								viewHolder.progressBar_right.setVisibility(View.GONE);
							}
						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri, View view, int current,
														 int total) {
								// Same percentage formula as the left image, applied to the right
								// progress bar.
								viewHolder.progressBar_right.setProgress(Math.round(100.0f * current
										/ total));
							}
						});

				viewHolder.tv_goods_name_right.setText(title);
				viewHolder.tv_price_right.setText(mContext.getString(R.string.taobao_money_icon) + price);
				viewHolder.tv_rebates_right.setText(mContext.getString(R.string.goods_rebates) + mContext.getString(R.string.taobao_money_icon) + saleRebates);
				viewHolder.ll_goods_main_sale_right.setOnClickListener(mFragment);
				viewHolder.ll_goods_main_sale_right.setTag(position + 1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rowView;
	}

	/**
	 * 店铺商品条目项
	 */
	static class GoodItemView {
		ProgressBar progressBar_left;
		ProgressBar progressBar_right;
		ImageView iv_image_left;
		ImageView iv_image_right;
		LinearLayout ll_goods_main_left;
		LinearLayout ll_goods_main_right;
		LinearLayout ll_goods_main_sale_left;
		LinearLayout ll_goods_main_sale_right;
		TextView tv_goods_name_left;
		TextView tv_goods_name_right;
		TextView tv_price_left;
		TextView tv_price_right;
		TextView tv_rebates_left;
		TextView tv_rebates_right;
	}

	// Appends one product; the row count grows only when the new length is odd, e.g. 4 to 5
	// products gives 2 to 3 rows, while 5 to 6 stays at 3.
	public void add(JSONObject jsonObject) {
		mItems.put(jsonObject);
		notifyDataSetChanged();
	}

	public void addJsonArray(JSONArray array) {
		// Replaces the whole list; a null array makes getCount report zero rows.
		this.mItems = array;
		notifyDataSetChanged();

	}

	public int getCount() {
		if (mItems == null || mItems.length() == 0) {
			mCount = 0;
		} else {
			// Rounds up so an odd last product still gets a row: 5 products give (5 + 1) / 2 = 3
			// rows, 4 give 2.
			mCount = (mItems.length() + 1) / 2;
		}
		return mCount;
	}

	// Indexes the flat product array, not rows: getItem(1) returns the second product, which is
	// drawn as the right half of row 0; bad indexes return null.
	public Object getItem(int position) {
		JSONObject jsonObject = null;
		try {
			jsonObject = mItems.getJSONObject(position);
		} catch (Exception e) {
		}
		return jsonObject;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (mCount > 0) {

			// Row to product index: row 2 starts at product 4.
			rowView = addViewShopGood(rowView, position * 2);
		} else {
			rowView = initShopGoodNullView(rowView);
		}

		return rowView;
	}

	public void remove(int position) {
		// Takes a product index; every later product moves back one slot, so pairs after it shift
		// by half a row.
		this.mItems.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * 初始化无店铺商品项
	 */
	private View initShopGoodNullView(View convertView) {
		View rowView = convertView;
		// A new placeholder view is inflated on every call; the passed-in view is not reused.
		rowView = inflater.inflate(R.layout.shop_goods_nulldata, null);
		mShopGoodNullView = new CategoryGoodNullView();
		mShopGoodNullView.ll_null_add = (LinearLayout) rowView.findViewById(R.id.ll_null_add);
		mShopGoodNullView.ll_null = (LinearLayout) rowView.findViewById(R.id.ll_null);
		// The placeholder shows the ll_null_add panel with the prompt text and hides ll_null.
		mShopGoodNullView.ll_null_add.setVisibility(View.VISIBLE);
		mShopGoodNullView.ll_null.setVisibility(View.GONE);

		String str = mContext.getString(R.string.no_goods_prompt);
		mShopGoodNullView.tv_add_info = (TextView) rowView.findViewById(R.id.tv_add_info);
		mShopGoodNullView.tv_add_info.setText(str);
		return rowView;
	}

	static class CategoryGoodNullView {
		LinearLayout ll_null_add;
		LinearLayout ll_null;
		TextView tv_add_info;
	}

}

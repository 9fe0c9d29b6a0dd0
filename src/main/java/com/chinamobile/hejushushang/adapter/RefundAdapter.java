/*
 * Lists orders as rows showing a product image, product name and order status, backed by a
 * fastjson array. Tapping a row opens ActOrderInfo2 with that row's orderNo. The adapter is built
 * from a BaseFragment and uses the fragment's host activity as the context for inflating rows and
 * starting the detail screen. Rows reuse their child views through a ViewHolder tag, and images
 * load through the shared BaseActivity loader.
 */
package com.chinamobile.hejushushang.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.ActOrderInfo2;
import com.chinamobile.hejushushang.activity.BaseActivity;
import com.chinamobile.hejushushang.activity.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class RefundAdapter extends BaseAdapter {

    private JSONArray mItems;
    private ImageLoader mImageLoader;
    JSONObject item;
    private LayoutInflater inflater;
    Context mContext;

    /**
     * The fragment must already be attached when this runs, since both the context and the
     * inflater come from getActivity.
     */
    public RefundAdapter(BaseFragment fragment) {
        super();
        mContext = fragment.getActivity();
        inflater = LayoutInflater.from(mContext);
        mImageLoader = BaseActivity.mImageLoader;
    }


    /**
     * Swaps the array without calling notifyDataSetChanged, so the caller must refresh the list
     * after setting the data.
     */
    public void addJsonArray(JSONArray array) {
        mItems = array;

    }

    @Override
    public int getCount() {
        // fastjson's JSONArray is a List, so the count is its size; a null array counts as empty.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        Object json = null;
        try {
            json = mItems.get(position);
        } catch (Exception ex) {
        }
        return json;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holders = null;
        View view = convertView;
        try {

            // Any failure, such as a position past the end or an element that is not an object, is
            // swallowed. The row is then returned as bound so far, or null if nothing was inflated
            // yet.
            item = (JSONObject) mItems.get(position);

            if (view == null) {
                view = inflater.inflate(R.layout.view_refund_list_item, null);
                holders = new ViewHolder();

                holders.mHttpImage = (ImageView) view.findViewById(R.id.id_layout_refund_item_productImage_ImageView);
                holders.mTitle = (TextView) view.findViewById(R.id.id_layout_order_item_title_TextView);
                holders.tv_finish = (TextView) view.findViewById(R.id.id_layout_refund_item_status_TextView);
                view.setTag(holders);
            } else {
                holders = (ViewHolder) view.getTag();
            }

            if (item != null) {
                String httpImage = item.getString("productImage_300_300");

                String status = item.getString("orderStatusName");

                holders.tv_finish.setText(status);
                final String product = item.getString("product");
                final String orderNo = item.getString("orderNo");
                holders.mTitle.setText(product);

                mImageLoader.displayImage(httpImage, holders.mHttpImage);
                // orderNo is captured on each bind, so a reused row opens the order it currently
                // shows, passed to ActOrderInfo2 under the extra key orderNo.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            Intent intent = new Intent(mContext, ActOrderInfo2.class);
                            intent.putExtra("orderNo", orderNo);
                            mContext.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });

            }
        } catch (Exception ex) {
        }
        return view;
    }

    //删除指定位置的item
    public void remove(int position) {
        // Removes the element from the same list and refreshes; this relies on addJsonArray having
        // set mItems first.
        mItems.remove(position);
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView mHttpImage;
        TextView mTitle;
        TextView tv_finish;
    }
}

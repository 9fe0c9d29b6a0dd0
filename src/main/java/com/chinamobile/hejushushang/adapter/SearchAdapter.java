/*
 * Shows search results as rows of image, name and price, each taken from a JSONObject in an
 * internal list that only grows through setDatas and setData until clear empties it. Every change
 * calls notifyDataSetChanged, and getView reuses row views through a ButterKnife-bound holder.
 */
package com.chinamobile.hejushushang.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chinamobile.hejushushang.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import butterknife.Bind;
import butterknife.ButterKnife;

@SuppressLint("InflateParams")
public class SearchAdapter extends BaseAdapter {

    /**
     * Raw list; getItem casts each element to JSONObject, so setDatas must only be given
     * JSONObjects.
     */
    private List mItems;

    public SearchAdapter() {
        // The field has no initializer, so this check always creates the list at construction.
        if (mItems == null) {
            mItems = new ArrayList();
        }
    }

    /**
     * Appends to the current results rather than replacing them; call clear first to replace.
     */
    public void setDatas(List items) {
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setData(JSONObject object) {

        mItems.add(object);
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public List getData() {
        return mItems;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return (JSONObject) mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as id, so ids shift when items are cleared and added again.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only one layout is used, so any non-null convertView already carries a ViewHolder tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.speach_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject item = getItem(position);
            // Glide shows the default background while loading and when the image fails.
            Glide.with(parent.getContext()).load(item.getString("productImage_300_300")).crossFade().fitCenter().error(R.mipmap.common_default_bg).placeholder(R.mipmap.common_default_bg).into(holder.ivImage);
            holder.tvName.setText(item.getString("productName"));
            holder.tvPrice.setText("￥" + item.getString("productPrice"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Static so it holds no reference to the adapter; its fields are filled by ButterKnife.bind
     * from the row view.
     */
    static class ViewHolder {
        @Bind(R.id.ivImage)
        ImageView ivImage;
        @Bind(R.id.tvName)
        TextView tvName;
        @Bind(R.id.tvPrice)
        TextView tvPrice;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


}

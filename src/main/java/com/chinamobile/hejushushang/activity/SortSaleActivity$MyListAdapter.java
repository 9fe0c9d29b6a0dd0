/*
 * Feeds the activity's allJsonArray into the product grid. getCount and getItem read that shared
 * array directly, so the activity must call notifyDataSetChanged after it replaces or appends to
 * it. getView inflates a cell once and caches its views in a GoodItemView tag. On every call it
 * writes the row position into the tags of the clickable views, so the activity's shared click
 * listener can find the product. The add and share icons swap visibility on the item's flage
 * value.
 */
package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.R;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

class SortSaleActivity$MyListAdapter extends BaseAdapter
{
  final SortSaleActivity activity;

  SortSaleActivity$MyListAdapter(SortSaleActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Binds one product to a cell, reusing the holder stored in the view's tag when there is one.
   */
  private View addGoodView(int position, View convertView)
  {
    SortSaleActivity$GoodItemView holder;
    // A recycled view without a tag is treated as new, so only views that already carry a holder
    // reach the cast in the else branch.
    if ((convertView == null) || (convertView.getTag() == null))
    {
      holder = new SortSaleActivity$GoodItemView(activity);
      convertView = LayoutInflater.from(activity.mContext).inflate(R.layout.item_sort_sale_goods, null);
      holder.tv_goods_name = ((TextView)convertView.findViewById(R.id.tv_sort_goods_name));
      holder.iv_image = ((ImageView)convertView.findViewById(R.id.iv_sort_good_image));
      holder.tv_price = ((TextView)convertView.findViewById(R.id.tv_sort_price));
      holder.tv_rebates = ((TextView)convertView.findViewById(R.id.tv_sort_rebates));
      holder.ll_goods_main_sale = ((LinearLayout)convertView.findViewById(R.id.ll_goods_main_sale_sort));
      holder.iv_sort_good_add = ((ImageView)convertView.findViewById(R.id.iv_sort_good_add));
      holder.iv_sort_good_share = ((ImageView)convertView.findViewById(R.id.iv_sort_good_share));
      convertView.setTag(holder);
    }
    else
    {
      holder = (SortSaleActivity$GoodItemView)convertView.getTag();
    }
    // Positions are rewritten on every bind because a recycled cell may have shown another row;
    // the activity's listener parses these tags into pop_index.
    holder.ll_goods_main_sale.setTag(Integer.valueOf(position));
    holder.iv_sort_good_add.setTag(Integer.valueOf(position));
    holder.iv_sort_good_share.setTag(Integer.valueOf(position));
    try
    {
      JSONObject json = activity.allJsonArray.getJSONObject(position);
      String goodName = json.getString("productName");
      // these keys are required even though their values are not shown
      json.getString("stock");
      String goodRebates = json.getString("rebates");
      json.getString("url");
      String imageUrl = json.getString("productImage_300_300");
      json.getString("productDescription");
      json.getString("id");
      String goodPrice = json.getString("productPrice");
      // Any old background on the image view is detached before the loader takes over the image,
      // so the previous drawable no longer calls back into this view.
      Drawable background = holder.iv_image.getBackground();
      if (background != null)
      {
        background.setCallback(null);
        holder.iv_image.destroyDrawingCache();
        holder.iv_image.setBackgroundDrawable(null);
      }
      ImageLoader.getInstance().displayImage(imageUrl, holder.iv_image, HeXiaoBaoApplication.setOptions());
      // When flage equals TAG_RECOMMEND_EXIST, only the share icon is shown; any other value shows
      // only the add icon.
      if (activity.TAG_RECOMMEND_EXIST.equals(json.getString("flage")))
      {
        holder.iv_sort_good_share.setVisibility(0);
        holder.iv_sort_good_add.setVisibility(8);
      }
      else
      {
        holder.iv_sort_good_share.setVisibility(8);
        holder.iv_sort_good_add.setVisibility(0);
      }
      holder.iv_sort_good_share.setOnClickListener(activity.listener);
      holder.iv_sort_good_add.setOnClickListener(activity.listener);
      holder.ll_goods_main_sale.setOnClickListener(activity.listener);
      holder.tv_goods_name.setText(goodName);
      // Each text is the label string resource followed directly by the raw JSON value, with no
      // separator.
      holder.tv_price.setText(activity.getResources().getString(R.string.productPrice) + goodPrice);
      holder.tv_rebates.setText(activity.getResources().getString(R.string.productRebates) + goodRebates);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return convertView;
  }

  public int getCount()
  {
    return activity.allJsonArray.length();
  }

  /**
   * Returns null when the position is outside the array or the entry is not an object, because the
   * JSONException is only printed.
   */
  public Object getItem(int position)
  {
    JSONObject json = null;
    try
    {
      json = activity.allJsonArray.getJSONObject(position);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    return json;
  }

  public long getItemId(int position)
  {
    // Row ids are just positions, so they change whenever the array is rebuilt.
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    return addGoodView(position, convertView);
  }
}

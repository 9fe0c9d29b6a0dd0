/*
 * A screen-wide popup list that offers one of three kinds of choice: categories from a JSON array,
 * the brands of one category, or six fixed sort orders. The constructor inflates the layout, fills
 * the shared list according to the type and attaches the adapter. Each row is drawn from one
 * JSONObject in the list. A row whose text equals the current title, ignoring case, gets the hint
 * color. Tapping a row sends message 108 to the caller's Handler with the row's id, the popup type
 * and the row text.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendGoodsPopupWindow extends PopupWindow implements OnClickListener {

    private LinearLayout mlinearLayout;
    ArrayList list = new ArrayList();
    public static int TYPE_CATEGORIES = 1, TYPE_BRAND = 2, TYPE_SORT = 3;
    Context mContext;
    Handler mhandler;
    int mType = TYPE_CATEGORIES;
    private int mCategoryId = 0;
    String mtitle = null;
    private ListView listview;

    /**
     * A per-row holder, kept as the row view's tag, so a recycled row can be updated without
     * looking up its text view again.
     */
    class TypeItemView {
        TextView tv_type;
        int id;
    }

    /**
     * The steps run in order: createLayout must come first because initView searches the inflated
     * layout. The list is filled before the adapter is attached.
     */
    public RecommendGoodsPopupWindow(Context context, Handler handler, int type, int id, JSONArray ja, String title) {
        super(context);
        mContext = context;
        mhandler = handler;
        mType = type;
        mCategoryId = id;
        mtitle = title;
        createLayout(context);
        initValue(ja);
        initView();
    }

    private void createLayout(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        mlinearLayout = (LinearLayout) mInflater
                .inflate(R.layout.popup_recommend_goods, null);

        setFocusable(true);
        setOutsideTouchable(true);

        setContentView(mlinearLayout);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        // Width is the full default display width, and height fits the rows. On older platform
        // levels, a popup only dismisses on an outside touch when it has a background, which is
        // why an empty BitmapDrawable is set.
        setWidth(wm.getDefaultDisplay().getWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * Takes brands only from entries whose "Id" string parses to mCategoryId. A non-numeric "Id"
     * throws, and initValue catches it, so any brands added so far are kept. After the loop, an
     * entry for all brands with BrandId 0 is put at position 0. With no matching category, that
     * entry is the only row.
     */
    private void initBrandList(JSONArray ja) throws JSONException {
        for (int i = 0; i < ja.length(); i++) {
            JSONObject item = ja.getJSONObject(i);
            if (Integer.parseInt(item.getString("Id")) == mCategoryId) {
                JSONArray brands = item.getJSONArray("Brands");
                for (int j = 0; j < brands.length(); j++) {
                    list.add(brands.getJSONObject(j));
                }
            }
        }
        JSONObject it = new JSONObject();
        it.put("BrandId", 0);
        it.put("BrandName", mContext.getString(R.string.title_all));
        list.add(0, it);
    }

    private void initCategoriesList(JSONArray ja) throws JSONException {
        for (int i = 0; i < ja.length(); i++) {
            JSONObject item = ja.getJSONObject(i);
            list.add(item);
        }
    }

    /**
     * Six fixed entries with sortid 1 to 6 in display order. The ids are what the click message
     * reports.
     */
    private void initSortList() throws JSONException {
        JSONObject item = new JSONObject();
        item.put("sortname", mContext.getString(R.string.synthesis));
        item.put("sortid", 1);
        list.add(item);

        item = new JSONObject();
        item.put("sortname", mContext.getString(R.string.price_upper));
        item.put("sortid", 2);
        list.add(item);

        item = new JSONObject();
        item.put("sortname", mContext.getString(R.string.price_lower));
        item.put("sortid", 3);
        list.add(item);

        item = new JSONObject();
        item.put("sortname", mContext.getString(R.string.recent_least));
        item.put("sortid", 4);
        list.add(item);

        item = new JSONObject();
        item.put("sortname", mContext.getString(R.string.recent_most));
        item.put("sortid", 5);
        list.add(item);

        item = new JSONObject();
        item.put("sortname", mContext.getString(R.string.favorable_max));
        item.put("sortid", 6);
        list.add(item);
    }

    /**
     * Any type other than the three constants leaves the list empty, and the popup shows no rows.
     * Parse errors are only logged.
     */
    private void initValue(JSONArray ja) {
        try {
            if (mType == TYPE_CATEGORIES) {
                initCategoriesList(ja);
            } else if (mType == TYPE_BRAND) {
                initBrandList(ja);
            } else if (mType == TYPE_SORT) {
                initSortList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        listview = (ListView) mlinearLayout.findViewById(R.id.recommend_goods_list);
        listview.setAdapter(new MyListAdapter());
    }

    class MyListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TypeItemView itemview;
            // A new row inflates the item layout and stores its holder as the tag. A recycled row
            // reuses the holder, and the code below overwrites its text, color and id.
            if (convertView == null) {
                itemview = new TypeItemView();
                LayoutInflater mInflater = LayoutInflater.from(mContext);
                convertView = mInflater.inflate(R.layout.recommend_goods_type_item, null);
                itemview.tv_type = (TextView) convertView.findViewById(R.id.txt_this_page_type);
                convertView.setTag(itemview);
            } else {
                itemview = (TypeItemView) convertView.getTag();
            }
            try {
                JSONObject item = (JSONObject) list.get(position);
                // Each type reads its own keys: "Name"/"Id", "BrandName"/"BrandId" or
                // "sortname"/"sortid". Each then highlights the row whose text matches mtitle.
                if (mType == TYPE_CATEGORIES) {
                    itemview.tv_type.setText(item.getString("Name"));
                    if (mtitle.equalsIgnoreCase(itemview.tv_type.getText().toString())) {
                        itemview.tv_type.setTextColor(mContext.getResources().getColor(R.color.textcolor_hint));
                    } else {
                        itemview.tv_type.setTextColor(mContext.getResources().getColor(R.color.textcolor_dark));
                    }

                    itemview.id = item.getInt("Id");
                } else if (mType == TYPE_BRAND) {
                    itemview.tv_type.setText(item.getString("BrandName"));
                    itemview.id = item.getInt("BrandId");
                    // When a brand's name equals the other_potential string, its label becomes
                    // other_potential_brand. The highlight check and the title sent on click both
                    // use this new label.
                    if (mContext.getString(R.string.other_potential).equalsIgnoreCase(itemview.tv_type.getText().toString())) {
                        itemview.tv_type.setText(mContext.getString(R.string.other_potential_brand));
                    }
                    if (mtitle.equalsIgnoreCase(itemview.tv_type.getText().toString())) {
                        itemview.tv_type.setTextColor(mContext.getResources().getColor(R.color.textcolor_hint));
                    } else {
                        itemview.tv_type.setTextColor(mContext.getResources().getColor(R.color.textcolor_dark));
                    }
                } else if (mType == TYPE_SORT) {
                    itemview.tv_type.setText(item.getString("sortname"));
                    itemview.id = item.getInt("sortid");
                    if (mtitle.equalsIgnoreCase(itemview.tv_type.getText().toString())) {
                        itemview.tv_type.setTextColor(mContext.getResources().getColor(R.color.textcolor_hint));
                    } else {
                        itemview.tv_type.setTextColor(mContext.getResources().getColor(R.color.textcolor_dark));
                    }
                }
                // The holder is also tagged onto the text view so the click listener reads the id
                // and text the row has at click time, even after recycling.
                itemview.tv_type.setTag(itemview);

                itemview.tv_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.txt_this_page_type:
                                // The message carries a JSONObject, for example
                                // {"id":2,"type":3,"title":<label>} for the second sort row. The
                                // handler receives it asynchronously on its own thread's queue.
                                Message msg = new Message();
                                msg.what = 108;
                                JSONObject result = new JSONObject();

                                TypeItemView item = (TypeItemView) v.getTag();
                                try {
                                    result.put("id", item.id);
                                    result.put("type", mType);
                                    result.put("title", item.tv_type.getText().toString());
                                    msg.obj = result;
                                    mhandler.sendMessage(msg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
            } catch (Exception e) {
            }
            return convertView;
        }

    }

    @Override
    public void onClick(View v) {

    }

}

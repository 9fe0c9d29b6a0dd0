/*
 * Shows a dropdown list of goods categories built from a JSON object and posts the tapped category
 * to a Handler. The constructor first inflates and sizes the popup, then copies the `category`
 * array into `type`, then attaches an adapter that reads that list. Each row shows a
 * `categoryName`, and the row whose name equals the one in `last` is drawn blue. Tapping a row
 * sends message 108, with `arg1` set to `mType` and `obj` set to that row's JSONObject.
 */
package com.chinamobile.hejushushang.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.VpAux;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsTypeDropdownMenuWindow extends PopupWindow implements View.OnClickListener {

    Context mContext;
    /**
     * Previously chosen category; only its `categoryName` is read, and when it is null no row is
     * highlighted.
     */
    JSONObject last = null;
    Handler mhandler;
    /**
     * Raw list whose elements are the JSONObjects of the `category` array; it is filled once in
     * `initValue` and read by the adapter and the row click listeners.
     */
    ArrayList type = null;
    int text_blue;
    int text_gray;

    private LinearLayout mlinearLayout;

    private ListView listview;

    /**
     * Passed back as `arg1` of each selection message; it defaults to 1 unless the five-argument
     * constructor sets it.
     */
    int mType = 1;

    public GoodsTypeDropdownMenuWindow(Context context, Handler handler, JSONObject lastjs, JSONObject type) {
        super(context);
        mContext = context;
        mhandler = handler;
        if (lastjs != null) last = lastjs;


        createLayout(context);
        initValue(type);
        initView();
    }
    public GoodsTypeDropdownMenuWindow(Context context, Handler handler, JSONObject lastjs, JSONObject type,int mInttype) {
        this(context, handler, lastjs, type);
        // Set after the delegated constructor has already built the adapter, which is still fine
        // because the row listener reads `mType` only when a row is tapped.
        mType = mInttype;
    }

    private void createLayout(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        mlinearLayout = (LinearLayout) inflater.inflate(R.layout.view_preference_typepopwindow, null);
        setFocusable(true);
        setOutsideTouchable(true);


        this.setContentView(mlinearLayout);
        // 设置弹出窗体的宽和高
        WindowManager wm = (WindowManager) mContext.getSystemService(Activity.WINDOW_SERVICE);

        // A quarter of the display width, e.g. 1080 px gives 1080 * 2 / 8 = 270 px.
        this.setWidth(wm.getDefaultDisplay().getWidth() * 2 / 8);
        this.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    //该函数作废
    private void destoryImageBackGround() {
        VpAux.destroyView(
                mlinearLayout
        );
    }

    /**
     * A null argument or a missing `category` key throws inside the try and is caught, leaving the
     * list empty; if a later element fails to parse, the elements added before it stay in the
     * list.
     */
    private void initValue(JSONObject jstype) {

        // Fetched here because `getView` needs both colors for every row it binds.
        text_blue = mContext.getResources().getColor(R.color.text_blue);
        text_gray = mContext.getResources().getColor(R.color.text_gray);

        type = new ArrayList();
        try {
            JSONArray array = jstype.getJSONArray("category");
            for (int i = 0; i < array.length(); i++) {
                JSONObject js = array.getJSONObject(i);
                type.add(js);
            }
        } catch (Exception e) {

        }


    }

    private void initView() {
        listview = (ListView) mlinearLayout.findViewById(R.id.listview);

        // Must follow `initValue`, since the adapter's `getCount` reads `type`, and `type` is null
        // until `initValue` runs.
        listview.setAdapter(new MyListAdapter());


    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            default:
                break;
        }
    }

    class MyListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return type.size();
        }

        @Override
        public Object getItem(int position) {
            return type.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TypeItemView typeItemView;
            // Row views are recycled: a new row is inflated only when no recycled view is offered,
            // and its TextView is cached in the tag to skip repeated lookups.
            if (convertView == null) {
                typeItemView = new TypeItemView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid, null);
                // 根据 ViewHolder 类型的对象来获取其中的 child  View
                typeItemView.tv_type = (TextView) convertView.findViewById(R.id.gridview_tv_title);
                convertView.setTag(typeItemView);
            } else {
                typeItemView = (TypeItemView) convertView.getTag();
            }
            try {
                JSONObject js = (JSONObject) type.get(position);
                typeItemView.tv_type.setText(js.getString("categoryName"));
                // A new listener is attached on every bind, so a recycled row reports the position
                // it currently shows rather than the one it was first created for.
                typeItemView.tv_type.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        switch (id) {
                            case R.id.gridview_tv_title:
                                Message msg = new Message();
                                msg.what = 108;
                                msg.arg1 = mType;
                                // Sends the same JSONObject instance that is held in `type`, not a
                                // copy.
                                msg.obj = type.get(position);
                                mhandler.sendMessage(msg);
                                break;

                        }
                    }
                });

                // Matches by name, e.g. with `last` {"categoryName":"A"} only row "A" turns blue;
                // the explicit gray branch stops a recycled row from keeping an earlier blue.
                if (last != null && last.get("categoryName").equals(js.getString("categoryName"))) {
                    typeItemView.tv_type.setTextColor(text_blue);
                } else {
                    typeItemView.tv_type.setTextColor(text_gray);
                }


            } catch (Exception e) {

            }
            return convertView;
        }

    }

    /**
     * Holder stored in each row's tag so that `getView` can reach the title view without searching
     * the row again.
     */
    private class TypeItemView {
        TextView tv_type;

    }


}

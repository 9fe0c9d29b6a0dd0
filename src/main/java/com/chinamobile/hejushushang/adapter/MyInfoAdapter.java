/*
 * Supplies a fixed menu of icon-and-title rows, one for each index of two parallel resource
 * arrays, with no outside data.
 */
package com.chinamobile.hejushushang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;

@SuppressLint("InflateParams")
public class MyInfoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;

    public MyInfoAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * The count comes from picArry alone, so titleArray needs at least as many entries. Both hold
     * nine now, so a new menu entry has to be added to both arrays at the same index.
     */
    @Override
    public int getCount() {
        return picArry.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * picArry[i] pairs with titleArray[i], in the order of MyInfoFragment's click switch.
     */
    private int[] picArry = {R.mipmap.img_my_recharge,R.mipmap.img_ymyhq,R.mipmap.img_my_hedou,R.mipmap.img_my_fuli,R.mipmap.img_my_profit,
            R.mipmap.img_my_address,R.mipmap.img_my_bank,R.mipmap.img_my_sales,R.mipmap.img_my_customer};
    private int[] titleArray = {R.string.phone_recharge, R.string.str_mycard_title, R.string.my_hedou_str,R.string.g_my_profit,
            R.string.profit_title,R.string.manage_address,R.string.act_add_bank_title,R.string.sale_report, R.string.mob_customer_list } ;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyInfoView view;
        // Rows are reused through the MyInfoView tag. The icon and title are both set on every
        // call, so a reused row never keeps the previous entry.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.view_myorder_item, null);
            view = new MyInfoView();
            view.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic_myorder);
            view.tv_title = (TextView) convertView.findViewById(R.id.tv_title_myorder);
            convertView.setTag(view);
        } else {
            view = (MyInfoView) convertView.getTag();
        }
        view.iv_pic.setImageResource(picArry[position]);
        view.tv_title.setText(titleArray[position]);
        return convertView;
    }

    private static class MyInfoView {
        ImageView iv_pic;
        TextView tv_title;
    }
}

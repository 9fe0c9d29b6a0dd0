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

/**
 * Fixed menu of icon and title pairs, chosen by position.
 */
@SuppressLint("InflateParams")
public class MyInfoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;

    public MyInfoAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The count comes from picArry. titleArray must keep the same length and order, because
        // getView indexes both with the same position.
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
     * picArry[i] pairs with titleArray[i].
     */
    private int[] picArry = {R.mipmap.img_wdordre,R.mipmap.img_dfk,R.mipmap.img_dsh,R.mipmap.img_mywd,R.mipmap.img_shhtg,
            R.mipmap.img_mydaz,R.mipmap.img_my_dp,R.mipmap.img_ymyhq,R.mipmap.img_shuztg};
    private int[] titleArray = {R.string.my_wdorder, R.string.ymy_dfk, R.string.ymy_dsh,R.string.ymy_fx,
            R.string.ymy_shz,R.string.ymy_dpj,R.string.djfg_wdjf,R.string.ymy_wdyhq, R.string.ymy_shtg } ;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyInfoView view;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout_* attributes are not applied. The
            // class-level SuppressLint covers this.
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

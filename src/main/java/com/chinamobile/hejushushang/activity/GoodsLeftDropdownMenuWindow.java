/*
 * A drop-down popup of sort choices that reports the chosen one to a Handler as an empty message
 * with a fixed what code per choice. createLayout inflates the menu, makes the popup focusable and
 * closable by outside touches, and sizes it to a quarter of the display width. initView then finds
 * the option views, sends their clicks to onClick, and colors blue the one whose label matches
 * curShow. The two constructors do the same work, and the second one does not use its extra
 * TextView.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.VpAux;

public class GoodsLeftDropdownMenuWindow extends PopupWindow implements
		View.OnClickListener {
	private Context mContext;
	private LinearLayout mlinearLayout;
	private int text_blue;
	private int text_gray;
	private TextView tv_myshop_def, tv_myshop_sales, tv_myshop_rebates,
			tv_myshop_addtime, tv_myshop_price,tv_myshop_type;
	private Handler mhandler;
	private TextView mtv_myshop_all;
	/**
	 * Label of the current sort, compared case-insensitively against the option strings in
	 * initView.
	 */
	private String mcurshow;

	public GoodsLeftDropdownMenuWindow(Context context, Handler handler,
			String curShow, TextView textView_myshop) {
		super(context);
		mContext = context;
		mcurshow = curShow;
		mhandler = handler;
		mtv_myshop_all = textView_myshop;
		// createLayout must run first, because initView looks up the options inside mlinearLayout.
		createLayout(context);
		initView();

	}

	public GoodsLeftDropdownMenuWindow(Context context, Handler handler,
			String curShow, TextView textView_myshop, TextView textView_myshop2) {
		super(context);
		mContext = context;
		mcurshow = curShow;
		mhandler = handler;
		mtv_myshop_all = textView_myshop;
		createLayout(context);
		initView();

	}

	/**
	 * 创建显示的内容
	 * 
	 * @param context
	 */
	private void createLayout(Context context) {
		mlinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_popwindow_dropmenu, null);
		setFocusable(true);
		setOutsideTouchable(true);

		setContentView(mlinearLayout);
		// 设置popupwindow的宽和高

		WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Integer math gives a quarter of the display width; a 1080-pixel display gives 2160 / 8 =
		// 270 pixels.
		int widgth = 2 * m.getDefaultDisplay().getWidth() / 8;
		setWidth(widgth);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置背景色为透明
		setBackgroundDrawable(new BitmapDrawable());

	}

	private void destoryImageBackGround() {
		// Collects the popup's views, including the TextView passed in by the caller, and hands
		// them to VpAux.destroyView.
		View[] views = { mlinearLayout, tv_myshop_def, tv_myshop_sales,
				tv_myshop_rebates, tv_myshop_price, tv_myshop_addtime,tv_myshop_type ,mtv_myshop_all};
		VpAux.destroyView(views);
	}

	private void initView() {
		tv_myshop_def = (TextView) mlinearLayout.findViewById(R.id.tv_myshop_def);
		tv_myshop_sales = (TextView) mlinearLayout.findViewById(R.id.tv_myshop_sales);
		tv_myshop_rebates = (TextView) mlinearLayout.findViewById(R.id.tv_myshop_rebates);
		tv_myshop_addtime = (TextView) mlinearLayout.findViewById(R.id.tv_myshop_addtime);
		tv_myshop_price = (TextView) mlinearLayout.findViewById(R.id.tv_myshop_price);
		tv_myshop_type= (TextView) mlinearLayout.findViewById(R.id.tv_myshop_type);
		tv_myshop_def.setOnClickListener(this);
		tv_myshop_sales.setOnClickListener(this);
		tv_myshop_rebates.setOnClickListener(this);
		tv_myshop_price.setOnClickListener(this);
		tv_myshop_addtime.setOnClickListener(this);
		tv_myshop_type.setOnClickListener(this);
		text_blue = mContext.getResources().getColor(R.color.text_blue);
		text_gray = mContext.getResources().getColor(R.color.text_gray);
		// Only the first matching label is colored blue; a null or unmatched curShow leaves every
		// option in its layout color.
		if (mcurshow != null) {
			if (mcurshow.equalsIgnoreCase(mContext
					.getString(R.string.default_sort))) {
				tv_myshop_def.setTextColor(text_blue);
			} else if (mcurshow.equalsIgnoreCase(mContext
					.getString(R.string.sale_volume))) {
				tv_myshop_sales.setTextColor(text_blue);
			} else if (mcurshow.equalsIgnoreCase(mContext
					.getString(R.string.commission))) {
				tv_myshop_rebates.setTextColor(text_blue);
			} else if (mcurshow.equalsIgnoreCase(mContext
					.getString(R.string.sequence_price))) {
				tv_myshop_price.setTextColor(text_blue);
			} else if (mcurshow.equalsIgnoreCase(mContext
					.getString(R.string.newest))) {
				tv_myshop_addtime.setTextColor(text_blue);
			}else if (mcurshow.equalsIgnoreCase(mContext
					.getString(R.string.mainage))) {
				tv_myshop_type.setTextColor(text_blue);
			}
		}
	}

	@Override
	public void dismiss() {

		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Each option closes the popup before posting its code, so the handler runs after the menu
		// is gone.
		switch (v.getId()) {
		case R.id.tv_myshop_def:// 默认排序
			dismiss();
			mhandler.sendEmptyMessage(88);
			break;

		case R.id.tv_myshop_sales:// 销售量
			dismiss();
			mhandler.sendEmptyMessage(89);
			break;

		case R.id.tv_myshop_rebates:// 佣金
			dismiss();
			mhandler.sendEmptyMessage(90);
			break;
		// This option posts its code without closing the popup, so the menu stays open.
		case R.id.tv_myshop_type://主营
			mhandler.sendEmptyMessage(111);
			break;

		case R.id.tv_myshop_price:// 价格
			dismiss();
			mhandler.sendEmptyMessage(94);
			break;
		case R.id.tv_myshop_addtime:// 最新上架
			dismiss();
			mhandler.sendEmptyMessage(93);
			break;

		}
	}
}

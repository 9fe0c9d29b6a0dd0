/*
 * Shows a narrow drop-down of six sort options and reports the tapped option's text to a Handler.
 * The constructor builds the window before binding the option views. That order matters because
 * initView looks views up in the layout that createLayout inflates. The popup keeps no selection
 * state beyond the initial coloring; the receiver of the message decides what happens next.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.QiniuConstants;

/**
 * Sort-option popup. A tap sends MSG_GOODSCTG with the text of the option tapped. The option equal
 * to last is shown in blue.
 */
public class GoodsFilterDropMenu extends PopupWindow implements View.OnClickListener{
	private Context mContext;
	private TextView tv_myshop_def;
	private TextView tv_myshop_sales;//销量
	private TextView tv_myshop_rebates;//返点
	private TextView tv_myshop_addtime;
	private TextView tv_myshop_type;
	private TextView tv_myshop_price;//价格
	private TextView mtv_myshop_all;
	private LinearLayout mlinearLayout;
	private Handler mhandler;
	/**
	 * Label of the option currently in effect. It is compared case-insensitively against the
	 * shop_show_* strings; null leaves every option in its layout color.
	 */
	private String mcurshow;
	private int text_blue;
	private int text_gray;
	public GoodsFilterDropMenu(Context context,Handler handler,String last,View anchor) {
		super(context);
		this.mContext=context;
		this.mcurshow=last;
		this.mhandler=handler;
		createLayout(context);
		initView();
	}
	/**
	 * Being focusable and outside-touchable with a non-null background lets taps outside the
	 * window and the back key dismiss the popup.
	 */
	private void createLayout(Context context){
		LayoutInflater inflater=LayoutInflater.from(this.mContext);  
	    mlinearLayout=(LinearLayout)inflater.inflate(R.layout.popup_myshop_filter, null);  
	    this.setFocusable(true);  
	    this.setOutsideTouchable(true);  
	    this.setContentView(mlinearLayout);  
	    WindowManager  wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);  
	    // Width is a quarter of the display width in integer math, e.g. 1080 * 2 / 8 = 270 pixels.
	    this.setWidth(wm.getDefaultDisplay().getWidth()*2/8);  
	    this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);  
	    this.setBackgroundDrawable(new BitmapDrawable());  
	}
	private void initView(){
		//综合
		tv_myshop_def=(TextView) mlinearLayout.findViewById(R.id.tv_myshop_def);
		//销量
		tv_myshop_sales=(TextView) mlinearLayout.findViewById(R.id.tv_myshop_sales);
		//返点
		tv_myshop_rebates=(TextView) mlinearLayout.findViewById(R.id.tv_myshop_rebates);
		//时间
		tv_myshop_addtime=(TextView) mlinearLayout.findViewById(R.id.tv_myshop_addtime);
		//价格
		tv_myshop_price=(TextView) mlinearLayout.findViewById(R.id.tv_myshop_price);
		tv_myshop_type=(TextView) mlinearLayout.findViewById(R.id.tv_myshop_type);
		
		tv_myshop_def.setOnClickListener(this);
		tv_myshop_sales.setOnClickListener(this);
		tv_myshop_rebates.setOnClickListener(this);
		tv_myshop_price.setOnClickListener(this);
		tv_myshop_addtime.setOnClickListener(this);
		tv_myshop_type.setOnClickListener(this);
		
		text_blue=mContext.getResources().getColor(R.color.text_blue);
		text_gray=mContext.getResources().getColor(R.color.text_gray);
		
		// All six are reset to gray first, so at most one ends up blue; if last matches none of
		// the strings, all stay gray.
		if (mcurshow!=null) {
			tv_myshop_def.setTextColor(text_gray);
			tv_myshop_sales.setTextColor(text_gray);
			tv_myshop_rebates.setTextColor(text_gray);
			tv_myshop_price.setTextColor(text_gray);
			tv_myshop_addtime.setTextColor(text_gray);
			tv_myshop_type.setTextColor(text_gray);
			
			// Checked in order and stops at the first match.
			if (mcurshow.equalsIgnoreCase(mContext.getString(R.string.shop_show_def))) {
				tv_myshop_def.setTextColor(text_blue);
			}else if (mcurshow.equalsIgnoreCase(mContext.getString(R.string.shop_show_sale))) {
				tv_myshop_sales.setTextColor(text_blue);
			}else if (mcurshow.equalsIgnoreCase(mContext.getString(R.string.shop_show_rebates))) {
				tv_myshop_rebates.setTextColor(text_blue);
			}else if (mcurshow.equalsIgnoreCase(mContext.getString(R.string.shop_show_price))) {
				tv_myshop_price.setTextColor(text_blue);
			}else if (mcurshow.equalsIgnoreCase(mContext.getString(R.string.shop_show_addtime))) {
				tv_myshop_addtime.setTextColor(text_blue);
			}else if (mcurshow.equalsIgnoreCase(mContext.getString(R.string.shop_show_type))) {
				tv_myshop_type.setTextColor(text_blue);
			}
		}
	}
	/**
	 * Every view wired to this listener is a TextView, so the cast holds for all six options.
	 */
	@Override
	public void onClick(View v) {
		// The handler reads the option's text (one of the shop_show_* strings). The popup does
		// not dismiss itself here.
		mhandler.obtainMessage(QiniuConstants.MSG_GOODSCTG, ((TextView) v).getText().toString()).sendToTarget();
	}
}

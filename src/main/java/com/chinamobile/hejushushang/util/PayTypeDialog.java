/*
 * Lets the user pick one of five payment rows in a dialog inflated from dialog_paytype. The
 * constructor caches each row and its label and routes every row's clicks to one shared listener.
 * A click stores that row's fixed code in the public payment field, colors its label text_yellow
 * and the other four labels text_gray. As a result, after any click exactly one label is
 * highlighted, and it matches payment. The confirm and cancel buttons act only through the
 * listeners passed in, and payment stays 0 until a row has been clicked.
 */
package com.chinamobile.hejushushang.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;

public class PayTypeDialog extends Dialog {
	private View mDialogView;
	private LinearLayout ll_zhifubao , ll_weixin , ll_yinlian , ll_hebao , ll_zhaohang;
	private Button btn_common_dialog_negative;
	private Button btn_common_dialog_positive;
	Context context;
	TextView tv_zhifubao , tv_weixin , tv_hebao , tv_yinlian , tv_zhaohang;
	
	/**
	 * Code of the selected payment channel, 0 until one is picked
	 */
	public int payment = 0;
	
	public PayTypeDialog(Context context) {
		super(context,R.style.dialog);
		this.mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_paytype, null);
		setContentView(mDialogView);
		this.context = context;
		tv_zhifubao = (TextView) mDialogView.findViewById(R.id.tv_zhifubao);
		tv_zhaohang = (TextView) mDialogView.findViewById(R.id.tv_zhaohang);//招行
		tv_yinlian = (TextView) mDialogView.findViewById(R.id.tv_yinlian);
		tv_weixin = (TextView) mDialogView.findViewById(R.id.tv_weixin);
		tv_hebao = (TextView) mDialogView.findViewById(R.id.tv_hebao);
		ll_zhifubao = (LinearLayout) mDialogView.findViewById(R.id.ll_zhifubao);
		ll_yinlian = (LinearLayout) mDialogView.findViewById(R.id.ll_yinlian);
		ll_weixin = (LinearLayout) mDialogView.findViewById(R.id.ll_weixin);
		ll_hebao = (LinearLayout) mDialogView.findViewById(R.id.ll_hebao);
		ll_zhaohang = (LinearLayout) mDialogView.findViewById(R.id.ll_zhaohang);//招行
		btn_common_dialog_negative = (Button) mDialogView.findViewById(R.id.btn_common_dialog_negative);
		btn_common_dialog_positive = (Button) mDialogView.findViewById(R.id.btn_common_dialog_positive);
		// The listener field is assigned in an instance initializer, which runs before this
		// constructor body, so it is already non-null when the rows receive it.
		ll_zhifubao.setOnClickListener(listener);
		ll_yinlian.setOnClickListener(listener);
		ll_weixin.setOnClickListener(listener);
		ll_hebao.setOnClickListener(listener);
		ll_zhaohang.setOnClickListener(listener);
	}
	
	/**
	 * Hides the ll_yinlian row so it can no longer be clicked. It does not reset payment, so if 97
	 * was chosen before the row was hidden, that code stays.
	 */
	public void setYinlinGone() {
		ll_yinlian.setVisibility(View.GONE);
	}
	
	/**
	 * One listener serves all five rows and branches on the clicked view's id. Each branch sets
	 * the code and all five label colors, so moving from one row to another leaves no stale
	 * highlight. Example: clicking ll_weixin after ll_hebao changes payment from 105 to 16, turns
	 * tv_hebao gray and turns tv_weixin yellow.
	 */
	private android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A view whose id matches no case changes neither payment nor any label color.
			switch(v.getId()) {
			case R.id.ll_zhifubao:
				payment = 14;
				tv_zhifubao.setTextColor(context.getResources().getColor(R.color.text_yellow));
				tv_yinlian.setTextColor(context.getResources().getColor(R.color.text_gray));
				tv_weixin.setTextColor(context.getResources().getColor(R.color.text_gray));
				tv_hebao.setTextColor(context.getResources().getColor(R.color.text_gray));
				tv_zhaohang.setTextColor(context.getResources().getColor(R.color.text_gray));
				break;
			case R.id.ll_weixin:
				payment = 16;
				tv_zhifubao.setTextColor(context.getResources().getColor(R.color.text_gray));
				tv_yinlian.setTextColor(context.getResources().getColor(R.color.text_gray));
				tv_weixin.setTextColor(context.getResources().getColor(R.color.text_yellow));
				tv_hebao.setTextColor(context.getResources().getColor(R.color.text_gray));
				tv_zhaohang.setTextColor(context.getResources().getColor(R.color.text_gray));
				break;
			case R.id.ll_yinlian:
				payment = 97;
				tv_zhifubao.setTextColor(context.getResources().getColor(R.color.text_gray));
				tv_yinlian.setTextColor(context.getResources().getColor(R.color.text_yellow));
				tv_weixin.setTextColor(context.getResources().getColor(R.color.text_gray));
				tv_hebao.setTextColor(context.getResources().getColor(R.color.text_gray));
				tv_zhaohang.setTextColor(context.getResources().getColor(R.color.text_gray));
				break;
			case R.id.ll_hebao:
				payment = 105;
				tv_zhifubao.setTextColor(context.getResources().getColor(R.color.text_gray));
				tv_yinlian.setTextColor(context.getResources().getColor(R.color.text_gray));
				tv_weixin.setTextColor(context.getResources().getColor(R.color.text_gray));
				tv_hebao.setTextColor(context.getResources().getColor(R.color.text_yellow));
				tv_zhaohang.setTextColor(context.getResources().getColor(R.color.text_gray));
				break;
			case R.id.ll_zhaohang:
				payment = 202;
				tv_zhifubao.setTextColor(context.getResources().getColor(R.color.text_gray));
				tv_yinlian.setTextColor(context.getResources().getColor(R.color.text_gray));
				tv_weixin.setTextColor(context.getResources().getColor(R.color.text_gray));
				tv_zhaohang.setTextColor(context.getResources().getColor(R.color.text_yellow));
				tv_hebao.setTextColor(context.getResources().getColor(R.color.text_gray));
				break;
			}
		}
	};
	
	/**
	 * Each button setter replaces the earlier listener. The dialog itself neither dismisses nor
	 * checks payment when a button is pressed.
	 */
	public void setNegativeBtnListener(android.view.View.OnClickListener listener) {
		btn_common_dialog_negative.setOnClickListener(listener);
	}

	public void setPositiveBtnListener(android.view.View.OnClickListener listener) {
		btn_common_dialog_positive.setOnClickListener(listener);
	}
}

/*
 * Dialog built with the exchangeSuccess style around common_dialog_layout. The constructor
 * inflates the layout and looks up its two controls, and callers attach click handling through the
 * two setters. The negative action is the whole layout_jump LinearLayout.
 */
package com.chinamobile.hejushushang.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chinamobile.hejushushang.R;

/**
 * 
 * 类描述：兑换中心兑换成功
 * 
 */
public class ExchargeSuccessDialog extends Dialog  {
	private View mDialogView;
	private Context context;
	private LinearLayout btn_common_dialog_negative;
	private Button btn_common_dialog_positive;
	
	public ExchargeSuccessDialog(Context context) {
		super(context, R.style.exchangeSuccess);
		mDialogView = LayoutInflater.from(context).inflate(R.layout.common_dialog_layout,
				null);
		setContentView(mDialogView);
		this.context=context;
		// Cast to LinearLayout, so layout_jump must be one in the layout or the constructor throws
		// ClassCastException.
		btn_common_dialog_negative=(LinearLayout) mDialogView.findViewById(R.id.layout_jump);
		btn_common_dialog_positive=(Button) mDialogView.findViewById(R.id.btn_common_dialog_positive);
	}
	
	public void setNegativeBtnListener(View.OnClickListener listener){
		btn_common_dialog_negative.setOnClickListener(listener);
	}
	
	public void setPositiveBtnListener(View.OnClickListener listener){
		btn_common_dialog_positive.setOnClickListener(listener);
	}
	
}

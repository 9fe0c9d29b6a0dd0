/*
 * Holds a payment confirmation dialog, inflated from dialog_paycontent with the R.style.dialog
 * theme. The constructor looks up each text view, both buttons and the image once. The setters
 * then write text, click listeners or a background into those cached views, so they can be called
 * in any order, before or after show(). The dialog has no click handling of its own: nothing
 * happens on either button until a listener is passed in.
 */
package com.chinamobile.hejushushang.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;

public class PayDialog extends Dialog {
	private View mDialogView;
	private TextView tvContent1;
	private TextView tvContent2;
	private TextView tvName;
	private TextView tvTel;
	private TextView tvAddress;
	private TextView tvMoney;
	private TextView tvOrderNo;
	private Button tvNegative;
	private Button tvPositive;
	private LinearLayout llcontainhead;
	private Context context;
	private ImageView img;
	
	public static final int BUTTON_ONE = 1;
    public static final int BUTTON_TWO = 2;

	public PayDialog(Context context) {
		super(context,R.style.dialog);
		// The view is inflated and set as content first, so the findViewById calls below search
		// this exact tree. Each setter relies on the id it looks up being present in
		// dialog_paycontent.
		this.mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_paycontent, null);
		setContentView(mDialogView);
		this.context = context;
		tvContent1 = (TextView) mDialogView.findViewById(R.id.tv_pay_content1);
		tvContent2 = (TextView) mDialogView.findViewById(R.id.tv_pay_content2);
		tvName = (TextView) mDialogView.findViewById(R.id.tv_pay_name);
		tvTel = (TextView) mDialogView.findViewById(R.id.tv_pay_tel);
		tvAddress = (TextView) mDialogView.findViewById(R.id.tv_pay_address);
		tvMoney = (TextView) mDialogView.findViewById(R.id.tv_pay_money);
		tvOrderNo = (TextView) mDialogView.findViewById(R.id.tv_pay_order_no);
		tvNegative = (Button) mDialogView.findViewById(R.id.btn_common_dialog_negative);
		tvPositive = (Button) mDialogView.findViewById(R.id.btn_common_dialog_positive);
		img = (ImageView) mDialogView.findViewById(R.id.img);
	}
	
	public void setFirstLineContent(String str) {
		tvContent1.setText(str);
	}
	
	public void setSecondLineContent(String str) {
		tvContent2.setText(str);
	}
	
	public void setTvNameContent(String str) {
		tvName.setText(str);
	}

	public void setTvTelContent(String str) {
		tvTel.setText(str);
	}
	
	public void setTvAddressContent(String str) {
		tvAddress.setText(str);
	}
	
	public void setTvMoneyContent(String str) {
		tvMoney.setText(str);
	}
	
	public void setTvOrderNoContent(String str) {
		tvOrderNo.setText(str);
	}
	
	/**
	 * A view keeps one click listener, so each of the two button setters replaces any listener
	 * given earlier.
	 */
	public void setNegativeBtnListener(android.view.View.OnClickListener listener) {
		tvNegative.setOnClickListener(listener);
	}
	
	public void setPositiveBtnListener(android.view.View.OnClickListener listener) {
		tvPositive.setOnClickListener(listener);
	}
	
	 /**
	  * Switches between one and two buttons by hiding or showing only the negative button; the
	  * positive one is never touched. Any value other than BUTTON_ONE (1) or BUTTON_TWO (2)
	  * matches no case, so setButtonNum(3) leaves visibility as it was.
	  */
	 public void setButtonNum(int num) {
	        switch (num) {
	            case BUTTON_ONE:
	            	tvNegative.setVisibility(View.GONE);
	            	break;
	            case BUTTON_TWO:
	            	tvNegative.setVisibility(View.VISIBLE);
	                break;
	        }
	    }
	 
	 /**
	  * Takes a drawable resource id and sets it as the image view's background, not its source, so
	  * any src set in the layout is drawn on top of it.
	  */
	 public void setImageBackground(int res) {
			img.setBackgroundResource(res);
		}

}

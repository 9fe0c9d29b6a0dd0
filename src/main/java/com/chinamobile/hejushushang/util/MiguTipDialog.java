/*
 * A dialog with a close image, a confirm image and a remind checkbox, whose views are looked up
 * once in the constructor. Callers attach click handlers to the two images and read or set the
 * checkbox themselves, since nothing here dismisses the dialog or saves the choice.
 */
package com.chinamobile.hejushushang.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chinamobile.hejushushang.R;

public class MiguTipDialog extends Dialog {

	private ImageView btn_close;
	private ImageView btn_migu_dialog_positive;
	private CheckBox cb_checkbox_remind;
	private Context context;
	private View mDialogView;

	public MiguTipDialog(Context context) {
		super(context,R.style.MyDialog);
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_migu_tip, null);
		setContentView(mDialogView);
		this.context = context;
		btn_close = (ImageView) mDialogView.findViewById(R.id.btn_close);
		btn_migu_dialog_positive = (ImageView) mDialogView.findViewById(R.id.btn_migu_dialog_positive);
		cb_checkbox_remind = (CheckBox) mDialogView.findViewById(R.id.cb_checkbox_remind);

	}

	/**
	 * @return the getCheckBoxChecked
	 */
	public boolean getCheckBoxChecked() {
		// Reads the checkbox on each call, so the value reflects the user's latest tap.
		return cb_checkbox_remind.isChecked();
	}

	/**
	 * @param CheckBoxChecked
	 *            the setCheckBoxChecked to set
	 */
	public void setCheckBoxChecked(boolean CheckBoxChecked) {
		cb_checkbox_remind.setChecked(CheckBoxChecked);
	}


	/**
	 * 设置关闭按钮的监听事件.
	 */
	public void setNegativeBtnListener(View.OnClickListener onClickListener) {
		btn_close.setOnClickListener(onClickListener);
	}

	/**
	 * Like the close image, the confirm image does nothing until a listener is set, and each call
	 * replaces the previous listener.
	 */
	public void setPositiveBtnListener(View.OnClickListener onClickListener) {
		btn_migu_dialog_positive.setOnClickListener(onClickListener);
	}

}

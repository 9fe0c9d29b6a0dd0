/*
 * Shows a dialog with two image buttons whose click behavior comes entirely from the caller.
 */
package com.chinamobile.hejushushang.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chinamobile.hejushushang.R;

public class HotDialog extends Dialog {
	private Context context;
    private View mDialogView;
	private ImageView btn_common_dialog_negative;
	private ImageView btn_common_dialog_positive;

	public HotDialog(Context context) {
		super(context, R.style.check_version_dialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		mDialogView = inflater.inflate(R.layout.common_dialog_hot, null);
		setContentView(mDialogView);

		this.context = context;

		btn_common_dialog_negative = (ImageView)mDialogView.findViewById(R.id.btn_common_dialog_negative);
	
		btn_common_dialog_positive = (ImageView)mDialogView.findViewById(R.id.btn_common_dialog_positive);

	}
	
	/**
	 * The constructor attaches no listeners, so neither image reacts to taps until these setters
	 * are called. Neither image dismisses the dialog on its own; a listener that should close it
	 * must call dismiss.
	 */
	public void setNegativeBtnListener(android.view.View.OnClickListener listener){
		btn_common_dialog_negative.setOnClickListener(listener);
	}
	
	public void setPositiveBtnListener(android.view.View.OnClickListener listener){
		btn_common_dialog_positive.setOnClickListener(listener);
	}

}

/*
 * A dialog that inflates its own layout when constructed, keeps references to the message text
 * view and the single button, and lets callers set the message, the button label and the button's
 * click handler. Nothing here dismisses it, so the listener a caller passes decides what the
 * button does.
 */
package com.chinamobile.hejushushang.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;

public class LicenseTipDialog extends Dialog {

	private TextView tvContent;
	private Button tvPositive;
	private Context context;
	private View mDialogView;

	public LicenseTipDialog(Context context) {
		super(context, 2131493156);
		mDialogView = LayoutInflater.from(context).inflate(
				2130968703, null);
		setContentView(mDialogView);
		this.context = context;
		tvContent = (TextView) mDialogView.findViewById(R.id.tv_content);
		tvPositive = (Button) mDialogView.findViewById(R.id.tv_tiao_zhuan_dao);

	}

	/**
	 * 提示窗口的内容部分.
	 */
	public void setOneContentViewText(String message) {
		tvContent.setText(message);
	}

	/**
	 * 设置窗口下方按钮的监听事件.
	 */

	public void setPositiveBtnListener(View.OnClickListener onClickListener) {
		// Each call replaces the previous listener. Until one is set, tapping the button does
		// nothing.
		tvPositive.setOnClickListener(onClickListener);
	}

	/**
	 * 设置窗口下方按钮显示的文字
	 */
	public void setPositiveBtnStr(String str) {
		tvPositive.setText(str);
	}

}

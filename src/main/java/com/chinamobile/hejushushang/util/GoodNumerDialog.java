/*
 * Lets the user pick a quantity capped by a stock limit, then posts it to a Handler. The
 * constructor seeds the text field with num. A TextWatcher keeps mNum, the minus button's state
 * and the stock cap in step with whatever the field holds. The minus and plus buttons only rewrite
 * the text, so their changes reach mNum through that watcher. Confirm sends mNum as message 215
 * and dismisses; cancel just dismisses.
 */
package com.chinamobile.hejushushang.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;

public class GoodNumerDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private View mDialogView;
	private Handler mhandler;
	private Button btn_common_dialog_negative;
	private Button btn_common_dialog_positive;
	ImageButton ib_minus;
	ImageButton ib_add;
	EditText et_num;
	/**
	 * Last quantity parsed from the field. If the text stops parsing (empty or non-numeric), mNum
	 * keeps its previous value, and that value is what confirm sends.
	 */
	int mNum = 1;
	/**
	 * Stock limit as a decimal string, parsed again on every check; the cap and the plus check
	 * only take effect when it parses as an int.
	 */
	protected String mStockString;
	protected static final String TAG = "GoodNumerDialog";

	public GoodNumerDialog(Context context,
			Handler mhandler, String stockString, int num) {
		super(context, R.style.check_version_dialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		mDialogView = inflater.inflate(R.layout.popup_goodnum, null);
		setContentView(mDialogView);

		this.context = context;

		this.mhandler = mhandler;
		mNum = num;
		mStockString = stockString;

		btn_common_dialog_negative = (Button) mDialogView.findViewById(R.id.btn_common_dialog_negative);
		btn_common_dialog_negative.setOnClickListener(this);

		btn_common_dialog_positive = (Button) mDialogView.findViewById(R.id.btn_common_dialog_positive);
		btn_common_dialog_positive.setOnClickListener(this);

		ib_add = (ImageButton) mDialogView.findViewById(R.id.ib_add);
		ib_add.setOnClickListener(this);

		ib_minus = (ImageButton) mDialogView.findViewById(R.id.ib_minus);
		ib_minus.setOnClickListener(this);

		// Minus starts disabled for counts below 2, so the count can't be stepped below 1; the
		// watcher applies the same rule after every edit.
		if (num < 2) {
			ib_minus.setBackgroundResource(R.drawable.stock_reduce_disabled);
			ib_minus.setEnabled(false);
		} else {
			ib_minus.setBackgroundResource(R.drawable.stock_reduce_normal);
			ib_minus.setEnabled(true);
		}

		et_num = (EditText) mDialogView.findViewById(R.id.et_num);
		et_num.setFocusable(true);
		et_num.setText(mNum + "");

		CharSequence text = et_num.getText();
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

		// 弹出软件盘
		et_num.post(new Runnable() {
			@Override
			public void run() {
				// Posted so it runs once the field is attached to a window, when the keyboard
				// request can take effect.
				InputMethodManager inputMgr = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.showSoftInput(et_num, 0);
			}
		});
		et_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				try {
					int goodnum = Integer
							.parseInt(et_num.getText().toString());
					mNum = goodnum;
					if (mNum < 2) {
						ib_minus.setBackgroundResource(R.drawable.stock_reduce_disabled);
						ib_minus.setEnabled(false);
					} else {
						ib_minus.setBackgroundResource(R.drawable.stock_reduce_normal);
						ib_minus.setEnabled(true);
					}
					// Over-stock input is clamped. With stock "5" and typed 9, setText("5")
					// re-enters this method, which sets mNum to 5 and draws plus normal. Back here
					// mNum is set to 5, a short toast shows and plus is drawn disabled. Plus stays
					// clickable; its click handler enforces the limit.
					if (goodnum > Integer.parseInt(mStockString)) {
						et_num.setText(mStockString);
						mNum = Integer.parseInt(mStockString);
						Toast.makeText(context, context.getString(R.string.top_stock_num,mStockString), 0).show();
						ib_add.setBackgroundResource(R.drawable.stock_add_disable);
					}else{
						ib_add.setBackgroundResource(R.drawable.stock_add_normal);
					}
				} catch (Exception e) {
					e.toString();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 返回商品信息到应用页面上
	 */
	private void setGoodNumberBack() {
		// Code 215 with mNum boxed as an Integer in obj; the handler processes it on its own
		// looper thread.
		Message msg = new Message();
		msg.what = 215;
		msg.obj = mNum;
		mhandler.sendMessage(msg);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_common_dialog_negative) {
			dismiss();
			return;
		}
		try {
			// The parse runs before the switch. If it throws, the empty catch skips every case;
			// cancel is handled above, before the parse.
			int goodnum = Integer.parseInt(et_num.getText().toString());
			switch (view.getId()) {

			case R.id.ib_minus:
				// Compares the text rather than goodnum, so "1" is the floor. setText fires the
				// watcher, which updates mNum and may disable minus.
				if (!et_num.getText().toString().equals("1")) {
					et_num.setText(--goodnum + "");
					CharSequence text = et_num.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}
				break;
			case R.id.ib_add:
				// With stock "5", a count of 4 becomes 5; at 5 nothing changes and the stock toast
				// appears.
				if (goodnum+1<=Integer.parseInt(mStockString)) {
					et_num.setText(++goodnum + "");
					CharSequence text = et_num.getText();
					if (text instanceof Spannable) {
						Spannable spanText = (Spannable) text;
						Selection.setSelection(spanText, text.length());
					}
				}else{
					Toast.makeText(context,context.getString(R.string.good_is_empty), 0).show();
				}
				break;
			case R.id.btn_common_dialog_positive:
				// Counts of 0 or less, which typing or a num of 0 can produce, are refused with a
				// toast and the dialog stays open.
				if (mNum > 0) {
					setGoodNumberBack();
					dismiss();
				} else {
					Toast.makeText(context, context.getString(R.string.good_num_not_null), 0).show();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

	}

}

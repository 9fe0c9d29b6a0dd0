/*
 * Builds a reusable tip dialog from the common_tip layout with an optional head image area, two
 * text views, a remind checkbox and one or two buttons. Callers configure it through the setters
 * after construction and before showing it, and can read the checkbox back afterwards. Nothing in
 * the class dismisses the dialog, so the button listeners must do that.
 */
package com.chinamobile.hejushushang.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;

public class CommonTipDialog extends Dialog{

	private Context context;
	private View mDialogView;

	private Button tvNegative;
	private Button tvPositive;
	private TextView tvContent1;
	private TextView tvContent;
	private ImageView ivHead;
	private CheckBox checkbox_remind;
	private LinearLayout llcontainhead;

	/**
	 * Values for setButtonNum: one button hides the negative button, two shows it.
	 */
	public static final int BUTTON_ONE = 1;
	public static final int BUTTON_TWO = 2;

	public CommonTipDialog(Context context) {
		super(context, R.style.MyDialog);
		mDialogView=LayoutInflater.from(context).inflate(R.layout.common_tip,null);
		setContentView(mDialogView);
		this.context = context;
		// Views are found in the inflated view itself, so the setters work before the dialog is
		// shown.
		tvContent1=(TextView) mDialogView.findViewById(R.id.tv_content1);
		tvContent=(TextView) mDialogView.findViewById(R.id.tv_content);
		tvNegative=(Button) mDialogView.findViewById(R.id.btn_negative);
		tvPositive=(Button) mDialogView.findViewById(R.id.btn_positive);
		checkbox_remind=(CheckBox) mDialogView.findViewById(R.id.checkbox_remind);
		llcontainhead=(LinearLayout) mDialogView.findViewById(R.id.ll_containhead);
		ivHead=(ImageView) mDialogView.findViewById(R.id.iv_head);

	}

	public boolean getCheckBoxChecked(){
		return checkbox_remind.isChecked();
	}

	/**
	 * 按钮的数量
	 * @param buttonNum
	 *
	 */
	public void setButtonNum(int buttonNum){
		// Any other value leaves the negative button's visibility unchanged.
		switch (buttonNum) {
		case BUTTON_ONE:
			tvNegative.setVisibility(View.GONE);
			break;
		case BUTTON_TWO:
			tvNegative.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setCheckBoxChecked(boolean checked){
		checkbox_remind.setChecked(checked);
	}

	public void setCheckBoxVisible(boolean visible){
		if(visible){
			checkbox_remind.setVisibility(View.VISIBLE);
		}else{
			checkbox_remind.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes a View visibility constant such as View.GONE and applies it to the whole head
	 * container.
	 */
	public void setContainHeadVisi(int visi){
		llcontainhead.setVisibility(visi);
	}

	/**
	 * 提示内容的第一行内容
	 */
	public void setFirstLineContent(String content){
		tvContent1.setText(content);
	}

	public void setSecondLineContent(String content){
	}

	/**
	 * 提示内容的第二行、第三行
	 */
	public void setOneContentViewText(String content){
		tvContent.setText(content);
	}
	public void setOneContentViewVisi(int visi){
		tvContent.setVisibility(visi);
	}
	public void setOneContentViewGravity(int gravity){
		tvContent.setGravity(gravity);
	}
	
	
	
	public void setSecondLineContentVisi(int visi){
	}

	public void setHeadVisi(int visi){
		ivHead.setVisibility(visi);
	}
	/**
	 * 头像
	 */
	public void setHeadImage(int resid){
		// The drawable is set as the view background, not as its image source, so it is drawn to
		// the view's full bounds.
		ivHead.setBackground(context.getResources().getDrawable(resid));
	}

	public void setNegativeBtnStr(String str){
		tvNegative.setText(str);
	}
	/**
	 * 按钮名称
	 */
	public void setPositiveBtnStr(String str){
		tvPositive.setText(str);
	}
	/**
	 * 事件监听
	 */
	public void setNegativeBtnListener(View.OnClickListener listener){
			tvNegative.setOnClickListener(listener);
	}
	/**
	 * 事件监听
	 */
	public void setPositiveBtnListener(View.OnClickListener listener){
		tvPositive.setOnClickListener(listener);
	}

}

/*
 * Presents a modal picker of six credit tiers, each an icon with a caption, plus three buttons
 * whose click handlers the caller supplies. The constructor inflates the layout, looks up every
 * view and attaches one shared click listener to all six icons. Tapping an icon records its
 * position 0 to 5 in the public index field and swaps that icon to its pressed artwork after
 * restoring the other five to normal, so only one appears selected. Callers fill the captions
 * through the setters and read index from their positive-button handler to learn the choice.
 */
package com.chinamobile.hejushushang.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;

public class CreditDialog extends Dialog{
	
	/**
	 * dialog的布局
	 */
	private View mDialogView;
    /**
     * 页面上显示用的TextView
     */
    private TextView tv_twenty,tv_forty,tv_sixty,tv_eighty,tv_hundred,tv_zero;
    
    /**
     * 页面上Button
     */
    private Button btn_common_dialog_negative,btn_common_dialog_neutral,btn_common_dialog_positive;
    /**
     * 页面上显示用的icon
     */
    private ImageView img_twenty,img_forty,img_sixty,img_eighty,img_hundred,img_zero;
    
    /**
     * Position of the chosen icon: 0 twenty, 1 forty, 2 sixty, 3 eighty, 4 hundred, 5 zero,
     * matching the order of the caption setters. It stays -1 until an icon is tapped and is public
     * so the owner can read it when confirming.
     */
    public int index=-1;
    
    private Context context;
	
	/**
	 * The listener field attached below is already set at this point, because field initializers
	 * run before the constructor body.
	 */
	public CreditDialog(Context context) {
		super(context, R.style.WeidianAlertDialogTheme);
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_credit, null);
		setContentView(mDialogView);
		this.context = context;
		
        tv_twenty = (TextView) mDialogView.findViewById(R.id.tv_twenty);
        tv_forty = (TextView) mDialogView.findViewById(R.id.tv_forty);
        tv_sixty = (TextView) mDialogView.findViewById(R.id.tv_sixty);
        tv_eighty = (TextView) mDialogView.findViewById(R.id.tv_eighty);
        tv_hundred = (TextView) mDialogView.findViewById(R.id.tv_hundred);
        tv_zero = (TextView)mDialogView.findViewById(R.id.tv_zero);
        
        btn_common_dialog_negative = (Button) mDialogView.findViewById(R.id.btn_common_dialog_negative);
        btn_common_dialog_neutral = (Button) mDialogView.findViewById(R.id.btn_common_dialog_neutral);
        btn_common_dialog_positive = (Button) mDialogView.findViewById(R.id.btn_common_dialog_positive);
        
        img_twenty = (ImageView) mDialogView.findViewById(R.id.img_twenty);
        img_forty = (ImageView) mDialogView.findViewById(R.id.img_forty);
        img_sixty = (ImageView) mDialogView.findViewById(R.id.img_sixty);
        img_eighty = (ImageView) mDialogView.findViewById(R.id.img_eighty);
        img_hundred = (ImageView) mDialogView.findViewById(R.id.img_hundred);
        img_zero = (ImageView) mDialogView.findViewById(R.id.img_zero);
        
        // All six icons share one listener, which tells them apart by view id.
        img_twenty.setOnClickListener(listener);
        img_forty.setOnClickListener(listener);
        img_sixty.setOnClickListener(listener);
        img_eighty.setOnClickListener(listener);
        img_hundred.setOnClickListener(listener);
        img_zero.setOnClickListener(listener);
	}

	/**
	 * 设置二十圆按钮的提示内容
	 * @param text
	 */
	
    public void setTwentyText(String text) {
    	// Captions are display text only; they do not affect which index a tap records.
    	tv_twenty.setText(text);
    }
    /**
     * 设置四十圆按钮的提示内容
     * @param text
     */
    public void setFortyText(String text) {
    	tv_forty.setText(text);
    }
    /**
     * 设置六十圆按钮的提示内容
     * @param text
     */
    public void setSixtyText(String text) {
    	tv_sixty.setText(text);
    }
    /**
     * 设置八十圆按钮的提示内容
     * @param text
     */
    public void setEightyText(String text) {
    	tv_eighty.setText(text);
    }
    /**
     * 设置百圆按钮的提示内容
     * @param text
     */
    public void setHundredText(String text) {
    	tv_hundred.setText(text);
    }
    /**
     * 设置0圆按钮的提示内容
     * @param text
     */
    public void setZeroText(String text) {
    	tv_zero.setText(text);
    }
    
    /**
     * 设置取消按钮的OnClickListener
     * @param listener
     */
    public void setNegativeBtnListener(View.OnClickListener listener) {
    	// Replaces any earlier listener on this button; the dialog attaches none of its own to the
    	// three buttons.
    	btn_common_dialog_negative.setOnClickListener(listener);
    }
    
    /**
     * 设置确定按钮的OnClickListener
     * @param listener
     */
    public void setPositiveBtnListener(View.OnClickListener listener) {
    	btn_common_dialog_positive.setOnClickListener(listener);
    }
    /**
     * 设置中间按钮的OnClickListener
     * @param listener
     */
    public void setNeutralBtnListener(View.OnClickListener listener) {
    	btn_common_dialog_neutral.setOnClickListener(listener);
    }
    
    /**
     * 设置点击事件
     */
    private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Each branch sets index first, then clears every icon before marking the tapped one;
			// reversing the last two steps would wipe the new pressed image. Tapping the icon that
			// is already selected keeps it selected with the same index.
			switch(v.getId()){
				case R.id.img_twenty:
					index = 0;
					resetAllShareIcon();
					img_twenty.setBackgroundResource(R.drawable.ic_share_gold_twenty_pressed);
					break;
				case R.id.img_forty:
					index = 1;
					resetAllShareIcon();
					img_forty.setBackgroundResource(R.drawable.ic_share_gold_forty_pressed);
					break;
				case R.id.img_sixty:
					index = 2;
					resetAllShareIcon();
					img_sixty.setBackgroundResource(R.drawable.ic_share_gold_sixty_pressed);
					break;
				case R.id.img_eighty:
					index = 3;
					resetAllShareIcon();
					img_eighty.setBackgroundResource(R.drawable.ic_share_gold_eighty_pressed);
					break;
				case R.id.img_hundred:
					index = 4;
					resetAllShareIcon();
					img_hundred.setBackgroundResource(R.drawable.ic_share_gold_hundred_pressed);
					break;
				case R.id.img_zero:
					index = 5;
					resetAllShareIcon();
					img_zero.setBackgroundResource(R.drawable.ic_share_gold_zero_pressed);
					break;
				default:
					break;
			}
		}
		
		/**
		 * 
		 * resetAllShareIcon方法
		 * 重置所有分享的图标
		 */
		private void resetAllShareIcon(){
			// Restores the unpressed artwork on all six icons and leaves index unchanged.
			img_twenty.setBackgroundResource(R.drawable.ic_share_gold_twenty);
			img_forty.setBackgroundResource(R.drawable.ic_share_gold_forty);
			img_sixty.setBackgroundResource(R.drawable.ic_share_gold_sixty);
			img_eighty.setBackgroundResource(R.drawable.ic_share_gold_eighty);
			img_hundred.setBackgroundResource(R.drawable.ic_share_gold_hundred);
			img_zero.setBackgroundResource(R.drawable.ic_share_gold_zero);
		}
    };

}

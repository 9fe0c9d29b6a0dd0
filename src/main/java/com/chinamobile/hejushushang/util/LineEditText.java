/*
 * A text field that, just before the input method sees a key, may hide the view three levels up
 * its parent chain when Back is pressed. The key is always passed on to the normal handling
 * afterwards, so the input method still reacts to it.
 */
package com.chinamobile.hejushushang.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class LineEditText extends EditText {
	private Paint mPaint;
	private Context mcontext;

	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.RED);
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		// Requires the field to sit at least three parents deep. The constructor's context must be
		// an Activity for the cast below.
		View focusview = (View) getParent().getParent().getParent();
		int[] position = new int[2];
		focusview.getLocationOnScreen(position);
		// screen_height - position[1] is the distance from the container's top to the bottom of
		// the display. For example, a top at 1700 on a 1920-high display gives 220, which is
		// compared with 57dp converted by ZteUtil.dip2px.
		int screen_height = ((Activity) mcontext).getWindowManager()
				.getDefaultDisplay().getHeight();
		// 按返回键时隐藏外层容器（高度为196dp或贴近屏幕底部时除外）
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& ZteUtil.px2dip(mcontext, focusview.getHeight()) != 196
				&& (screen_height - position[1]) > ZteUtil.dip2px(mcontext, 57)) {
			focusview.setVisibility(View.GONE);
		}
		return super.dispatchKeyEventPreIme(event);
	}

}

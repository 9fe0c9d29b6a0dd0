/*
 * Clips the image drawing to a centred circle whose diameter is the shorter side.
 */
package com.chinamobile.hejushushang.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn inside the largest circle that fits it (round avatar).
 */
public class CircleImageViewNew extends ImageView {
	private final Path mPath = new Path();

	public CircleImageViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on each draw, so a size change takes effect; a 100x60 view gets radius 30,
		// centred at (50, 30).
		mPath.reset();
		mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.clipPath(mPath);
		super.onDraw(canvas);
	}
}

/*
 * Shows a picture inside the view through an image matrix. Pinches scale that matrix around the
 * fingers, drags move it, and a double tap resets it to fit the view. A new drawable or a new view
 * size also fits the picture again. Each gesture builds on a copy of the current matrix and then
 * sets it back.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Picture fitted into the view, zoomed by pinching, moved by dragging, fitted again by a double tap.
 */
public class ZoomableImageView extends ImageView {
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public ZoomableImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The view's current matrix is copied and changed. Setting the changed copy makes
				// it differ from the view's matrix, so the view applies it.
				Matrix m = new Matrix(getImageMatrix());
				m.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(m);
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				Matrix m = new Matrix(getImageMatrix());
				// GestureDetector gives the distance as previous position minus current position.
				// Negating it moves the picture along with the finger.
				m.postTranslate(-dx, -dy);
				setImageMatrix(m);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				fit();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	private void fit() {
		Drawable d = getDrawable();
		// Before layout the width is 0. In that case nothing is done here, and onSizeChanged fits
		// the picture once the size is known.
		if (d != null && getWidth() > 0) {
			Matrix m = new Matrix();
			// CENTER keeps the aspect ratio. For example, a 400×200 picture in a 200×300 view is
			// scaled by 0.5 to 200×100 and moved down by 100.
			m.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			setImageMatrix(m);
		}
	}

	/** Lets a pager around it turn the page only once the picture's edge is in view. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		Drawable d = getDrawable();
		if (d == null) {
			return false;
		}
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getImageMatrix().mapRect(r);
		// One pixel of slack absorbs rounding, so an edge that is exactly in view counts as
		// reached.
		return direction > 0 ? r.right > getWidth() + 1 : r.left < -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Always returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}

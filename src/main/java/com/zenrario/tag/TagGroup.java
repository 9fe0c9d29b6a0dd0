/*
 * A flow layout of clickable tag labels. setTags replaces all children with styled TextViews.
 * onMeasure measures each child at its natural size and asks place for the total height, and
 * onLayout calls place again to position them. Both passes share place's wrapping rule, so the
 * measured height matches the rows that are laid out.
 */
package com.zenrario.tag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Tags as rounded labels, laid out in rows that wrap; a tapped tag goes to the listener.
 */
public class TagGroup extends ViewGroup {

	public interface OnTagClickListener {
		void onTagClick(String tag);
	}

	private OnTagClickListener mOnTagClickListener;
	/**
	 * 8 dp in pixels, used as the gap between tags and between rows, as the label padding and as
	 * half the corner radius; density 3 gives 24 px.
	 */
	private final int mSpacing = (int) (8 * getResources().getDisplayMetrics().density);

	public TagGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setTags(List<String> tags) {
		// Old tags are removed first, so each call replaces the whole set; an empty list leaves
		// the group empty.
		removeAllViews();
		// Each listener captures its own final tag, so a tap reports that label's text.
		for (final String tag : tags) {
			TextView view = new TextView(getContext());
			view.setText(tag);
			view.setTextColor(0xFF666666);
			view.setPadding(mSpacing, mSpacing / 2, mSpacing, mSpacing / 2);
			GradientDrawable background = new GradientDrawable();
			background.setCornerRadius(mSpacing * 2);
			background.setStroke(1, 0xFFCCCCCC);
			view.setBackgroundDrawable(background);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are ignored until a listener is set, and the listener may be set or
					// changed after setTags.
					if (mOnTagClickListener != null) {
						mOnTagClickListener.onTagClick(tag);
					}
				}
			});
			addView(view);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit, rows never wrap because place gets MAX_VALUE, and the reported
		// width falls back to 0 through resolveSize.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		// Children are measured without limits, so each tag takes its full text width on one line.
		measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = place(width, false);
		setMeasuredDimension(resolveSize(width == Integer.MAX_VALUE ? 0 : width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Uses the final width r - l together with the child sizes measured in onMeasure.
		place(r - l, true);
	}

	/** Lays the tags out in rows of the given width; returns the height they take. */
	private int place(int width, boolean layout) {
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A tag moves to a new row only if it would pass the right padding and is not first in
			// its row. A tag wider than the row therefore sits alone in a row instead of forcing
			// endless wraps.
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width - getPaddingRight()) {
				x = getPaddingLeft();
				// The next row starts below the tallest tag of the previous row plus the gap.
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			if (layout) {
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			}
			// The gap after a row's last tag is added but never tested against the width.
			x += child.getMeasuredWidth() + mSpacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		// For example, two rows of 40 px tags with spacing 24 and no padding give 0 + 40 + 24 + 40
		// = 104. With no children the height is just the top and bottom padding.
		return y + rowHeight + getPaddingBottom();
	}
}

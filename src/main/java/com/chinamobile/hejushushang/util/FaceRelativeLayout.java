/*
 * Builds, after inflation, a bottom panel holding a face button and a hidden ViewPager whose pages
 * are 7-column grids of ChatEmoji. The button toggles that pager and hides the soft keyboard when
 * it opens it. A grid click either inserts the emoji's tag at the cursor in et_sendmessage or, for
 * the delete key, removes the tag or character before the cursor. mTextWatcher, once the caller
 * attaches it to that field, re-renders every tag as an image after each edit.
 * FaceConversionUtil's singleton supplies both the page lists and the tag-to-image conversion.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;

import java.util.List;

/**
 * Adds an emoji panel at its bottom: a face button opens pages of FaceConversionUtil's emojis;
 * a picked emoji's tag goes into et_sendmessage, and mTextWatcher draws the tags there as images.
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
	/**
	 * Never assigned here; it must be set before the first grid click, because onItemClick reads
	 * it.
	 */
	public EditText et_sendmessage;
	private ViewPager mFacePager;

	public TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Old image spans are removed first; otherwise each edit would stack another span over
			// tags already drawn.
			for (ImageSpan old : s.getSpans(0, s.length(), ImageSpan.class)) {
				s.removeSpan(old);
			}
			// The whole text is converted again, so the returned spans' offsets match s character
			// for character.
			SpannableString faces = FaceConversionUtil.getInstace().getExpressionString(getContext(), s.toString());
			for (ImageSpan span : faces.getSpans(0, faces.length(), ImageSpan.class)) {
				s.setSpan(span, faces.getSpanStart(span), faces.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	};

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Loads the emoji lists; it has to run before emojiLists is read on the next line.
		FaceConversionUtil.getInstace().getFileText(getContext());
		final List pages = FaceConversionUtil.getInstace().emojiLists;
		TextView faceButton = new TextView(getContext());
		faceButton.setText("☺");
		faceButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		faceButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A press while the panel shows only closes it; otherwise the keyboard is hidden
				// and the panel opened.
				if (!hideFaceView()) {
					((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getWindowToken(), 0);
					mFacePager.setVisibility(VISIBLE);
				}
			}
		});
		mFacePager = new ViewPager(getContext());
		mFacePager.setVisibility(GONE);
		mFacePager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				GridView grid = new GridView(getContext());
				grid.setNumColumns(7);
				// Each page is a List whose items FaceAdapter and onItemClick cast to ChatEmoji.
				grid.setAdapter(new FaceAdapter((List) pages.get(position)));
				grid.setOnItemClickListener(FaceRelativeLayout.this);
				container.addView(grid);
				return grid;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		LinearLayout panel = new LinearLayout(getContext());
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.addView(faceButton);
		panel.addView(mFacePager, LayoutParams.MATCH_PARENT, ZteUtil.dip2px(getContext(), 150));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Pinned to the bottom, and added last, so it draws over the layout's other children.
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(panel, lp);
	}

	/** Hides the emoji panel; returns whether it was showing. */
	public boolean hideFaceView() {
		if (mFacePager.getVisibility() == VISIBLE) {
			mFacePager.setVisibility(GONE);
			return true;
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChatEmoji emoji = (ChatEmoji) parent.getItemAtPosition(position);
		int cursor = et_sendmessage.getSelectionStart();
		if (emoji.getId() == R.drawable.expression_del_base) {
			// getSelectionStart is -1 without a cursor and 0 at the start of the text; neither
			// leaves anything to delete.
			if (cursor > 0) {
				String before = et_sendmessage.getText().toString().substring(0, cursor);
				// Example: in "hi[微笑]" with the cursor at 6, the text ends in "]" and the last "["
				// is at 2, so delete(2, 6) leaves "hi"; when there is no "[", one character is
				// removed.
				int start = before.endsWith("]") ? before.lastIndexOf("[") : -1;
				et_sendmessage.getText().delete(start >= 0 ? start : cursor - 1, cursor);
			}
		} else if (!TextUtils.isEmpty(emoji.getCharacter())) {
			// With no cursor (-1), the tag goes to the front of the text.
			et_sendmessage.getText().insert(Math.max(cursor, 0), emoji.getCharacter());
		}
	}

	private class FaceAdapter extends BaseAdapter {
		private final List page;

		FaceAdapter(List page) {
			this.page = page;
		}

		@Override
		public int getCount() {
			return page.size();
		}

		@Override
		public Object getItem(int position) {
			return page.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled cell when the grid offers one.
			ImageView face = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
			face.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, ZteUtil.dip2px(getContext(), 32)));
			face.setImageResource(((ChatEmoji) page.get(position)).getId());
			return face;
		}
	}
}

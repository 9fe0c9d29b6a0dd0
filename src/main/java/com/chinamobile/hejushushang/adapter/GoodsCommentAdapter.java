/*
 * Renders a goods-comment list from a JSONArray of comment objects and shows a single placeholder
 * row when the array is empty. getView picks the row kind. addCommentItem inflates or reuses a
 * comment row and fills in the average score, avatar, name, level badge, text, time and up to six
 * attached pictures. Each row view carries an ItemTag holding its kind and its cached child views,
 * and isTypeCorrect checks that tag before a recycled view is reused as a comment row.
 * setmJaComment only swaps the array reference, so new data appears on the list's next
 * notifyDataSetChanged or layout.
 */
package com.chinamobile.hejushushang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsCommentAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Avatar options come from setOptions with DEGREE_90; mPicOptions serves the level badge and
	 * the attached pictures.
	 */
	private DisplayImageOptions mLogoOptions;
	private DisplayImageOptions mPicOptions;
	private ImageLoader mImageLoader;
	/**
	 * Starts as an empty array so getCount and getView can run before setmJaComment is called.
	 */
	private JSONArray mJaComment = new JSONArray();

	public GoodsCommentAdapter(Context context) {
		this.mContext = context;
		mLogoOptions = HeXiaoBaoApplication.setOptions(HeXiaoBaoApplication.DEGREE_90);
		mPicOptions = HeXiaoBaoApplication.setOptions();
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// Never reports zero rows: with no comments one row is counted so the placeholder shows,
		// e.g. 0 comments give 1 and 3 comments give 3.
		return mJaComment.length() > 0 ? mJaComment.length() : 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mJaComment.length() > 0) {
			convertView = addCommentItem(position, convertView);
		} else if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_null, null);
			ItemTag tag = new ItemTag();
			tag.type = ItemType.TYPE_NULL;
			convertView.setTag(tag);
		}
		return convertView;
	}

	private View addCommentItem(final int position, View convertView) {
		ItemGoodsComment itemView = null;
		// A recycled view is reused only if its ItemTag marks it as a comment row, so a
		// placeholder view is never filled as a comment; otherwise the layout is inflated, and its
		// children are looked up once and cached in the tag.
		if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_COMMENT)) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_comment, null);
			itemView = new ItemGoodsComment();
			itemView.tv_comment_line = (TextView) convertView.findViewById(R.id.tv_comment_line);
			itemView.ll_total_comment = (LinearLayout) convertView.findViewById(R.id.ll_total_comment);
			itemView.rb_total_rate = (RatingBar) convertView.findViewById(R.id.rb_total_rate);
			itemView.tv_total_rate = (TextView) convertView.findViewById(R.id.tv_total_rate);
			itemView.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			itemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			itemView.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
			itemView.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			itemView.ll_comment_imgs = (LinearLayout) convertView.findViewById(R.id.ll_comment_imgs);
			itemView.iv_imgs1 = (ImageView) convertView.findViewById(R.id.iv_imgs1);
			itemView.iv_imgs2 = (ImageView) convertView.findViewById(R.id.iv_imgs2);
			itemView.iv_imgs3 = (ImageView) convertView.findViewById(R.id.iv_imgs3);
			itemView.iv_imgs4 = (ImageView) convertView.findViewById(R.id.iv_imgs4);
			itemView.iv_imgs5 = (ImageView) convertView.findViewById(R.id.iv_imgs5);
			itemView.iv_imgs6 = (ImageView) convertView.findViewById(R.id.iv_imgs6);
			itemView.ll_other = (LinearLayout) convertView.findViewById(R.id.ll_other);
			itemView.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			itemView.tv_goods_info = (TextView) convertView.findViewById(R.id.tv_goods_info);
			ItemTag tag = new ItemTag();
			tag.type = ItemType.TYPE_COMMENT;
			tag.itemView = itemView;
			convertView.setTag(tag);
		} else {
			ItemTag tag = (ItemTag) convertView.getTag();
			itemView = tag.itemView;
		}

		// All six picture slots are hidden first so a recycled row does not keep pictures from an
		// earlier comment with more attachments; the loop below shows only the slots this comment
		// uses.
		itemView.iv_imgs1.setVisibility(View.GONE);
		itemView.iv_imgs2.setVisibility(View.GONE);
		itemView.iv_imgs3.setVisibility(View.GONE);
		itemView.iv_imgs4.setVisibility(View.GONE);
		itemView.iv_imgs5.setVisibility(View.GONE);
		itemView.iv_imgs6.setVisibility(View.GONE);

		// A missing key or a wrong JSON type throws JSONException, which is logged; fields set
		// before it keep their new values, and the rest keep whatever the recycled view showed.
		try {
			JSONObject joComment = mJaComment.getJSONObject(position);
			// 总体评分
			String strScoreExp = joComment.getString("expressscore");
			String strScoreQua = joComment.getString("qualityscore");
			String strScoreSer = joComment.getString("servicescore");
			// The overall score is the mean of the three scores, e.g. 5, 5 and 4 give 4.6667,
			// which the rating bar takes as is.
			float totalScore = (Float.parseFloat(strScoreExp) + Float.parseFloat(strScoreQua) + Float.parseFloat(strScoreSer)) / 3;
			itemView.rb_total_rate.setRating(totalScore);
			// The pattern keeps one decimal and at least one integer digit, so 4.6667 prints as
			// 4.7 and 4 prints as 4.0.
			DecimalFormat df = new DecimalFormat("##0.0");
			String strTotalScore = df.format(totalScore);
			itemView.tv_total_rate.setText(strTotalScore);
			// 头像
			String strUrlLogo = joComment.getString("userPhotoPath");
			mImageLoader.displayImage(strUrlLogo, itemView.iv_logo, mLogoOptions);
			// 昵称
			String strName = joComment.getString("username");
			itemView.tv_name.setText(strName);
			// 会员等级
			String strUrlLevel = joComment.getString("userlevelpic");
			mImageLoader.displayImage(strUrlLevel, itemView.iv_level, mPicOptions);
			// 内容
			String strComment = joComment.getString("content");
			itemView.tv_comment.setText(strComment);
			// 时间
			String strTime = joComment.getString("addtime");
			itemView.tv_comment_time.setText(strTime);
			// 评论图片
			JSONArray jaImgs = joComment.getJSONArray("AttachList");
			for (int i = 0; i < jaImgs.length(); i++) {
				JSONObject joImg = jaImgs.getJSONObject(i);
				String strUrlImg = joImg.getString("File_Path");  

				// The attachment index picks the slot, so only the first six pictures are shown;
				// index 6 and above fall to default and are skipped.
				switch (i) {
				case 0:
					itemView.iv_imgs1.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(strUrlImg, itemView.iv_imgs1, mPicOptions);
					break;
					
				case 1:
					itemView.iv_imgs2.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(strUrlImg, itemView.iv_imgs2, mPicOptions);
					break;
					
				case 2:
					itemView.iv_imgs3.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(strUrlImg, itemView.iv_imgs3, mPicOptions);
					break;
					
				case 3:
					itemView.iv_imgs4.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(strUrlImg, itemView.iv_imgs4, mPicOptions);
					break;
					
				case 4:
					itemView.iv_imgs5.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(strUrlImg, itemView.iv_imgs5, mPicOptions);
					break;
					
				case 5:
					itemView.iv_imgs6.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(strUrlImg, itemView.iv_imgs6, mPicOptions);
					break;

				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Returns false for a null or untagged view; any other tag is cast to ItemTag and its type
	 * compared.
	 */
	private boolean isTypeCorrect(View v, int type) {
		if (v == null) {
			return false;
		}

		if (v.getTag() == null) {
			return false;
		}

		return ((ItemTag) v.getTag()).type == type;
	}

	/**
	 * Caches the child views of one inflated comment row so findViewById runs once per view, not
	 * once per bind.
	 */
	private class ItemGoodsComment {
		TextView tv_comment_line;

		LinearLayout ll_total_comment;// 总评分布局
		RatingBar rb_total_rate;
		TextView tv_total_rate;

		ImageView iv_logo;
		TextView tv_name;
		ImageView iv_level;

		TextView tv_comment;

		LinearLayout ll_comment_imgs;
		ImageView iv_imgs1;
		ImageView iv_imgs2;
		ImageView iv_imgs3;
		ImageView iv_imgs4;
		ImageView iv_imgs5;
		ImageView iv_imgs6;

		LinearLayout ll_other;
		TextView tv_comment_time;
		TextView tv_goods_info;
	}

	/**
	 * The two values only need to differ; they mark each row's kind in ItemTag.
	 */
	private class ItemType {
		private static final int TYPE_NULL = 2;
		private static final int TYPE_COMMENT = 1;
	}

	/**
	 * Stored as a row's view tag; itemView stays null for placeholder rows.
	 */
	private class ItemTag {
		int type;
		ItemGoodsComment itemView;
	}

	public JSONArray getmJaComment() {
		return mJaComment;
	}

	public void setmJaComment(JSONArray mJaComment) {
		this.mJaComment = mJaComment;
	}
}

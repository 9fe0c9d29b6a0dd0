/*
 * Shows one wish from the extras it was started with: shop, date, text, store image, up to three
 * pictures, and the like and comment counts. It then loads the wish's comments in the background.
 * Every background task reports to one Handler, keyed by msg.what. Each reply clears its task
 * field, and that field is also the guard against a second request of the same kind. Counts are
 * kept locally and raised after a successful like or comment instead of being fetched again, and
 * each such change sets the activity result.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.CommentTask;
import com.chinamobile.hejushushang.task.CommentWishTask;
import com.chinamobile.hejushushang.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心愿详情: one wish (extras of the wish lists) with its comments (CommentTask, 160/161). Liking
 * (CommentWishTask, 151/152) or commenting (AddCommentActivity) answers RESULT_OK with
 * "refresh" so the list reloads.
 */
public class WishDetailsActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code for AddCommentActivity. onActivityResult acts on this code only.
	 */
	private static final int REQUEST_COMMENT = 1;
	/**
	 * reply holds the like state. Text containing "YES" means the wish is already liked.
	 */
	private String wallid, path, reply;
	private int likeCount, commentCount;
	private TextView tv_like_count, tv_comment_count;
	private ImageView iv_like;
	private LinearLayout ll_comments;
	private CommentTask commentTask;
	private CommentWishTask commentWishTask;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject jo = msg.obj == null ? null : new JSONObject(msg.obj.toString());
				switch (msg.what) {
				case 160:
					commentTask = null;
					// The comment rows sit in a second JSON document stored as a string under
					// "Data", so that string is parsed again before "rows" is read.
					showComments(new JSONObject(jo.getString("Data")).getJSONArray("rows"));
					break;
				case 151:
					commentWishTask = null;
					// Marking the wish as liked here makes later taps on ll_like show IsReply
					// instead of sending the like again.
					reply = "YES";
					likeCount++;
					showCounts();
					changed();
					break;
				case 161:
				case 152:
					commentTask = null;
					commentWishTask = null;
					Toast.makeText(WishDetailsActivity.this, jo.getString("Message"), Toast.LENGTH_SHORT).show();
					break;
				default:
					// Any code not listed above clears both task fields, so either request can be
					// started again.
					commentTask = null;
					commentWishTask = null;
					Toast.makeText(WishDetailsActivity.this, R.string.common_network_timeout, Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (JSONException e) {
				Toast.makeText(WishDetailsActivity.this, R.string.common_network_timeout, Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_details);
		Intent intent = getIntent();
		wallid = intent.getStringExtra("wallid");
		path = intent.getStringExtra("path");
		// String.valueOf turns a missing extra into the text "null". That text has no "YES", so
		// reply is never null and the wish starts as not liked.
		reply = String.valueOf(intent.getStringExtra("reply"));
		likeCount = parse(intent.getStringExtra("likeCount"));
		commentCount = parse(intent.getStringExtra("commentCount"));
		((TextView) findViewById(R.id.tv_shop)).setText(intent.getStringExtra("shop"));
		((TextView) findViewById(R.id.tv_date)).setText(intent.getStringExtra("date"));
		((TextView) findViewById(R.id.tv_content)).setText(StringUtils.getOrginSign(this, String.valueOf(intent.getStringExtra("content"))));
		ImageLoader.getInstance().displayImage(intent.getStringExtra("storeImage"), (ImageView) findViewById(R.id.iv_store_image),
				HeXiaoBaoApplication.setOptions());
		tv_like_count = (TextView) findViewById(R.id.tv_like_count);
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		iv_like = (ImageView) findViewById(R.id.iv_like);
		ll_comments = (LinearLayout) findViewById(R.id.ll_comments);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.ll_like).setOnClickListener(this);
		findViewById(R.id.ll_comment).setOnClickListener(this);
		// These calls must come after the views are looked up, because showCounts writes to
		// tv_like_count, tv_comment_count and iv_like.
		showPictures();
		showCounts();
		loadComments();
	}

	/**
	 * Turns a count extra into a number, for example "12" gives 12. A null, empty or non-integer
	 * value such as "1.5" makes parseInt throw NumberFormatException, so the count falls back to
	 * 0.
	 */
	private static int parse(String count) {
		try {
			return Integer.parseInt(count);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showPictures() {
		// There are only three picture slots, so any pictures in path beyond the third are not
		// shown.
		int[] ids = { R.id.iv_pic1, R.id.iv_pic2, R.id.iv_pic3 };
		try {
			JSONArray images = new JSONArray(path);
			for (int i = 0; i < images.length() && i < ids.length; i++) {
				ImageView iv = (ImageView) findViewById(ids[i]);
				iv.setVisibility(View.VISIBLE);
				// The tag holds the picture's index as text. onClick sends it on as "location"
				// when the picture is tapped.
				iv.setTag(String.valueOf(i));
				iv.setOnClickListener(this);
				ImageLoader.getInstance().displayImage(images.getJSONObject(i).getString("ThumbnailWebPath"), iv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showCounts() {
		tv_like_count.setText(String.valueOf(likeCount));
		tv_comment_count.setText(String.valueOf(commentCount));
		iv_like.setImageResource(reply.contains("YES") ? R.drawable.wish_praise_pressed : R.drawable.ic_wish_praise);
	}

	private void changed() {
		setResult(RESULT_OK, new Intent().putExtra("refresh", true));
	}

	private void loadComments() {
		// Only one comment load runs at a time. The handler clears commentTask when the task
		// answers.
		if (commentTask == null) {
			commentTask = new CommentTask(this, handler);
			commentTask.execute(wallid, "0", "50");
		}
	}

	private void showComments(JSONArray rows) throws JSONException {
		ll_comments.removeAllViews();
		for (int i = 0; i < rows.length(); i++) {
			final JSONObject row = rows.getJSONObject(i);
			// Rows with replyType "1" are left out of this list.
			if ("1".equals(row.optString("replyType"))) {
				continue;
			}
			String to = row.optString("replyToUserName");
			TextView tv = new TextView(this);
			tv.setPadding(0, 12, 0, 12);
			// For example, replyUserName "A", replyToUserName "B", replyToUserId "7" and
			// replyContent "hi" give "A 回复 B：hi". An empty replyToUserName or a replyToUserId of
			// "0" gives "A：hi".
			tv.setText(StringUtils.getOrginSign(this, row.optString("replyUserName")
					+ ("".equals(to) || "0".equals(row.optString("replyToUserId")) ? "" : " 回复 " + to)
					+ "：" + row.optString("replyContent")));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a comment answers its author. A missing id falls back to "0", the
					// same value ll_comment sends for a plain comment.
					openAddComment(row.optString("replyUserId", "0"), row.optString("replyUserName"));
				}
			});
			ll_comments.addView(tv);
		}
	}

	private void openAddComment(String toUserId, String toUserName) {
		Intent intent = new Intent(this, AddCommentActivity.class);
		intent.putExtra("wallId", wallid);
		intent.putExtra("replayInfo", "");
		intent.putExtra("touserid", toUserId);
		intent.putExtra("tousername", toUserName);
		startActivityForResult(intent, REQUEST_COMMENT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_like:
			// If the wish is already liked, only a toast is shown. Otherwise a like request
			// starts, unless one is already running.
			if (reply.contains("YES")) {
				Toast.makeText(this, R.string.IsReply, Toast.LENGTH_SHORT).show();
			} else if (commentWishTask == null) {
				commentWishTask = new CommentWishTask(this, handler);
				commentWishTask.execute(wallid, "", "1", "0");
			}
			break;
		case R.id.ll_comment:
			openAddComment("0", "");
			break;
		default:
			// Only the picture views reach this branch. Each passes its index tag along with the
			// whole path JSON.
			Intent intent = new Intent(this, PreviewPicActivity.class);
			intent.putExtra("location", (String) v.getTag());
			intent.putExtra("pathArray", path);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK) {
			// The comment count is raised locally. The comment list is reloaded, but only if no
			// load is still running.
			commentCount++;
			showCounts();
			changed();
			loadComments();
		}
	}

	@Override
	protected void onDestroy() {
		// Any task still running is cancelled when the screen is destroyed.
		if (commentTask != null) {
			commentTask.cancel(true);
		}
		if (commentWishTask != null) {
			commentWishTask.cancel(true);
		}
		super.onDestroy();
	}
}

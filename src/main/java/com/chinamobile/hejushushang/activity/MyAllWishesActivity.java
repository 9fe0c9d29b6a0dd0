/*
 * Shows a pull-to-load list of wishes. The list belongs either to the current user's store, whose
 * id is read from shared preferences, or to a store passed in the launching intent. The user can
 * like, open, comment on and delete these wishes. Three background tasks post their outcomes to
 * the shared handler, and each is started only while its field is null. The handler updates
 * visibleJsonArray, the only data the adapter reads. Loading more re-requests the list with a
 * count raised by ten and replaces the rows; a delete drops one row locally; a like or a returned
 * comment reloads the list. The change flags make leaving the screen report RESULT_OK to the
 * caller.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.CommentWishTask;
import com.chinamobile.hejushushang.task.DeleteWishTask;
import com.chinamobile.hejushushang.task.GetWishingWallInfoTask;
import com.chinamobile.hejushushang.util.DateManage;
import com.chinamobile.hejushushang.util.DownloadImageFile;
import com.chinamobile.hejushushang.util.FontManager;
import com.chinamobile.hejushushang.util.Log;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.StringUtils;
import com.chinamobile.hejushushang.util.VpAux;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAllWishesActivity extends Activity {

	private static final String TAG = "MyAllWishes";
	private SharedPreferencesHelper sharedPreferencesHelper; // 获取存储Id
	private LinearLayout viewTop = null; // 头标题
	private PullToRefreshListView ll_pullview = null;
	private MyListAdapter adapter = null;
	private TextView tvTopTitle = null; // 标题view，使用时需设置文本信息
	private LinearLayout backLinearLayout = null;
	/**
	 * Rows currently shown by the adapter. Each successful load replaces the whole array and a
	 * successful delete rebuilds it without one row, so it always holds the latest server reply
	 * minus local deletions.
	 */
	private JSONArray visibleJsonArray = new JSONArray();
	private Context mContext = null;
	private static final int REFRESH_STEP = 10; // 每次加载的条数
	private WishNullView mWishNullView = null;
	private int startIndex = 0; // 判断排名第几到第几
	/**
	 * Number of rows requested from the server. It starts at 10 and grows by 10 on each pull from
	 * the end; getMyWishesSuccess also compares the reply length against it to decide whether more
	 * can be loaded.
	 */
	private int stopIndex = 10;
	/**
	 * Index of the row whose delete button was tapped last. It is read only when the
	 * delete-success message arrives, so it must still match visibleJsonArray at that moment.
	 */
	private int deletePossition;
	/**
	 * Set only after a delete succeeds; together with isAddedCommont and isAddPraise it decides in
	 * onPreview whether the caller gets RESULT_OK.
	 */
	private boolean isDeleted = false;
	private String storeIdString; // 从我许愿的list中点击某一条愿望进来时增加storeId，使此界面显示为某store的所有愿望
	private String storeNameString; // 从我许愿的list中点击某一条愿望进来时增加storeName，使此界面显示为某store的所有愿望
	private boolean isMyWish; // true显示我的愿望false显示某store的愿望
	private boolean isAddedCommont = false; // 是否添加过评论，true：添加过，false:取消
	private boolean isAddPraise = false; // 是否点过赞，true:点过，false:取消
	
	// MyAllWishes和WishDetails相对，返回是否有新评论
	private static final int RESULT_ADD_WISHES = 1; // requestCode：添加愿望
	private static final int RESULT_ADD_COMMENT = 2; // requestCode：添加评论
	private static final int RESULT_ADD_PRAISE = 3; // requestCode：点赞
	/**
	 * Receives every task result on the main thread and branches on msg.what. The progress dialog
	 * is dismissed first, whatever the message, so every reply ends the busy state. msg.obj, when
	 * present, is parsed as a JSON object before the switch.
	 */
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			ProgressDialogOperate.dismissProgressDialog();
			JSONObject jsonObject = null;

			try {
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}
				Log.i(TAG, "msg.what=" + msg.what);
				switch (msg.what) {
				case 0:
					// 网络链接失败
					Toast.makeText(
							mContext,
							MyAllWishesActivity.this
									.getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();

					// Cancels and clears every running task so their null-guards allow new
					// requests afterwards.
					stopAllTask();
					break;
				case 152:
					// 请求失败，提示错误
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(mContext, jsonObject.getString("Message"),
							Toast.LENGTH_SHORT).show();

					break;
				case 143:
					ProgressDialogOperate.dismissProgressDialog();
					// Cleared before parsing so a later pull or refresh can start a new fetch even
					// if this reply carries no data.
					getWishingWallInfoTask = null;
					ll_pullview.onRefreshComplete();
					// 获取我的愿望列表
					if (!jsonObject.getString("Data").equalsIgnoreCase("null")
							&& jsonObject.getString("Data").length() > 0) {
						JSONObject jsonObject1 = new JSONObject(jsonObject
								.getString("Data"));
						getMyWishesSuccess(jsonObject1);
						adapter.notifyDataSetChanged();
					}
					break;
				case 149:
					// 删除成功
					deleteWishTask = null;
					isDeleted = true;
					ProgressDialogOperate.dismissProgressDialog();
					Log.i("zzzz", "deletePossition:" + deletePossition);
					JSONArray freshJsonArray = new JSONArray();
					// Copies every row except the deleted index. For example, with five rows and
					// deletePossition 2 the new array holds the old rows 0, 1, 3 and 4, and the
					// adapter re-renders from it.
					for (int i = 0; i < visibleJsonArray.length(); i++) {
						if (deletePossition != i) {
							JSONObject json = visibleJsonArray.getJSONObject(i);
							freshJsonArray.put(json);
						}
					}
					visibleJsonArray = freshJsonArray;
					adapter.notifyDataSetChanged();
					ll_pullview.onRefreshComplete();
					break;
				case 150:
					// 删除失败
					deleteWishTask = null;
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(
							MyAllWishesActivity.this,
							getString(R.string.MyAllWishesActivity_delete_fail),
							Toast.LENGTH_SHORT).show();

					break;
				case 151:
					// 点赞成功，重新加载列表
					Log.i("wh", "发表评论成功了");
					ProgressDialogOperate.dismissProgressDialog();
					commentWishTask = null;
					// Refetches the list so like counts and icons come from the server rather than
					// being changed locally.
					initValue();
					isAddPraise = true;
					adapter.notifyDataSetChanged();
					ll_pullview.onRefreshComplete();

					break;
				case 155:
					stopAllTask();
					break;

				default:
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext,
						getString(R.string.common_network_timeout),
						Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myallwish);
		mContext = this;
		Intent intent = getIntent();
		// Defaults to the user's own wishes; the store id and name extras are read only when the
		// caller passes false.
		isMyWish = intent.getBooleanExtra("isMyWish", true);
		if (!isMyWish) {
			storeIdString = intent.getStringExtra("storeId");
			storeNameString = intent.getStringExtra("storeName");
		}
		// initTopBar needs isMyWish and storeNameString set above, and initValue needs the adapter
		// created in initView, so this order must be kept.
		initTopBar();
		initView();
		initValue();
	}

	/**
	 * Takes the server's Data object, replaces the shown rows with its "rows" array and sets the
	 * pull mode. For example, with stopIndex 10 a reply of 7 rows disables pulling, while a reply
	 * of 10 rows enables pulling from the end. A reply without "rows" only prints the stack trace
	 * and leaves the old rows.
	 */
	private void getMyWishesSuccess(JSONObject jsonObject) {
		getWishingWallInfoTask = null;
		try {
			visibleJsonArray = jsonObject.getJSONArray("rows");
			Log.i("lihe", "length:" + visibleJsonArray.length());
			if (visibleJsonArray.length() < stopIndex) {
				ll_pullview.onRefreshComplete();
				ll_pullview.setMode(PullToRefreshBase.Mode.DISABLED);
			} else {
				ll_pullview.onRefreshComplete();
				ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initTopBar() {
		viewTop = (LinearLayout) findViewById(R.id.wish_view_top);
		tvTopTitle = (TextView) viewTop.findViewById(R.id.tv_top_title);
		FontManager.setFont(tvTopTitle, mContext, "fonts/zhunyuan.ttf");
		if (isMyWish) {
			tvTopTitle
					.setText(R.string.MyAllWishesActivity_all_my_wish);
		} else {
			// Store mode titles the screen with the store name followed by a localized suffix.
			tvTopTitle.setText(storeNameString+getString(R.string.MyAllWishesActivity_other_wish));
		}
		backLinearLayout = (LinearLayout) viewTop.findViewById(R.id.ll_back);
		backLinearLayout.setOnClickListener(clickListener);
	}

	private void initValue() {
		runGetMyWishListTask();

	}

	/**
	 * 获取我的愿望列表
	 */
	private void runGetMyWishListTask() {
		// At most one list fetch runs at a time; a pull or reload that arrives while one is in
		// flight is ignored.
		if (getWishingWallInfoTask == null) {
			ProgressDialogOperate.showProgressDialog(this, handler);
			getWishingWallInfoTask = new GetWishingWallInfoTask(mContext,
					handler);
			if (isMyWish) {
				// In own-wish mode the store id is reloaded from preferences on every fetch,
				// overwriting any earlier value.
				storeIdString = "" + getStroeID();
			}
			// The second value is always "0" and the third is the current stopIndex, so each pull
			// asks again with a larger count and the reply replaces the list instead of being
			// appended.
			String[] par = { "" + storeIdString, "0", "" + stopIndex };
			getWishingWallInfoTask.execute(par);
		}
	}

	/**
	 * Reads the stored "storeid" string and parses it; a value that is not a decimal integer makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private int getStroeID() {
		sharedPreferencesHelper = SharedPreferencesHelper
				.getInstance(mContext);
		String id = sharedPreferencesHelper.getStringValue("storeid");
		return Integer.parseInt(id);
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		sharedPreferencesHelper = SharedPreferencesHelper
				.getInstance(mContext);
		try{
		ll_pullview = (PullToRefreshListView) findViewById(R.id.pull_ref_add_list_other_wish);
		ll_pullview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						try{
						// More rows are requested only if the last reply filled the requested
						// count. For example, 10 rows with stopIndex 10 raise stopIndex to 20 and
						// fetch again, while 8 rows just show the no-more toast.
						if (visibleJsonArray.length()>=stopIndex) {
							startIndex += 10;
							stopIndex += 10;
							runGetMyWishListTask();
						}else {
							Toast.makeText(MyAllWishesActivity.this, getString(R.string.MyAllWishesActivity_no_more_wishes), Toast.LENGTH_SHORT).show();
						}
					}catch(Exception ex){
					ex.printStackTrace();
					
				}
				
			}
				});
		mWishNullView = new WishNullView();
		adapter = new MyListAdapter();
		// Pulling starts enabled; getMyWishesSuccess switches it off once a reply comes back
		// shorter than stopIndex.
		ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ll_pullview.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		ListView actualListView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
	
		}catch(Exception ex){
			
		}
	}

	/**
	 * 返回键监控
	 */
	@Override
	public void onBackPressed() {
		onPreview();

	}

	/**
	 * Shared by the back key and the back button in the title bar. A result is set only if
	 * something changed. The extra is false for the user's own list and true for a store's list,
	 * so the caller can tell which kind of screen returned.
	 */
	public void onPreview() {
		try {
			if (isDeleted||isAddedCommont||isAddPraise) {
				Intent intent = new Intent();
				if (isMyWish) {
					intent.putExtra("otherWishComment", false);
				} else {
					intent.putExtra("otherWishComment", true);
				}
				setResult(Activity.RESULT_OK,intent);
				}
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case RESULT_ADD_COMMENT:
			// A comment made on the details screen reloads the list so its comment count is
			// current, and records the change for onPreview.
			if (resultCode == Activity.RESULT_OK && data != null) {
				initValue();
				isAddedCommont = true;
			}
			break;
		case RESULT_ADD_PRAISE:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The extra defaults to true, so a RESULT_OK without "refresh" still reloads.
				if (data.getBooleanExtra("refresh", true)) {
					initValue();
					isAddPraise=true;
					adapter.notifyDataSetChanged();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 返回和添加愿望的点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_back:
				onPreview();
				break;
			// Opens the add-wish screen and closes this one right away.
			case R.id.btn_add_now:
				Intent addWishIntent = new Intent();
				addWishIntent.setClass(MyAllWishesActivity.this,
						AddWishActivity.class);
				startActivityForResult(addWishIntent, RESULT_ADD_WISHES);
				finish();
				break;
			default:
				break;
			}

		}
	};

	private void openAddCommentActivity(String wallId, String storeId) {
		Intent commentIntent = new Intent();
		commentIntent.putExtra("wallId", wallId);
		commentIntent.putExtra("storeId", storeId);
		commentIntent.putExtra("replayInfo", "");
		commentIntent.setClass(MyAllWishesActivity.this,
				AddCommentActivity.class);
		startActivityForResult(commentIntent, RESULT_ADD_COMMENT);
	}

	private DeleteWishTask deleteWishTask = null;

	/**
	 * The progress dialog is shown before the guard; a delete task is started only if none is
	 * pending.
	 */
	private void runDeleteWishListTask(String wallId) {
		ProgressDialogOperate.showProgressDialog(this, handler);
		if (deleteWishTask == null) {
			deleteWishTask = new DeleteWishTask(mContext, handler);
			String[] par = { wallId };
			deleteWishTask.execute(par);
		}
	}

	/**
	 * 获取我的愿望
	 */
	private GetWishingWallInfoTask getWishingWallInfoTask = null;

	/**
	 * Row kinds stored in each view's ItemTag, so that a recycled view is reused only for the same
	 * kind.
	 */
	private class ItemType {
		public static final int TYPE_NullWishes = 0; // 没有愿望
		public static final int TYPE_MyAllWishes = 1; // 有所有愿望

	}

	/**
	 * 没有愿望
	 * 
	 */
	private class WishNullView {
		/**
		 * Views of the empty-list placeholder; the single instance is refilled each time the
		 * placeholder is inflated.
		 */
		LinearLayout ll_null;
		LinearLayout ll_null_add;
		Button btn_add_now;
		TextView tv_add_info;
	}

	/**
	 * 有愿望
	 */
	private class WishDateItemView {
		/**
		 * Cached child views of one wish row, kept in the row's ItemTag so findViewById runs only
		 * when a row is first inflated.
		 */
		LinearLayout ll_mywish_date;
		TextView tv_mywish_month;
		TextView tv_mywish_day;
		TextView tv_wish_owner;
		TextView tv_wishs_desc;
		// 底边
		LinearLayout bottomLinearLayout;
		TextView wishDate;
		TextView tv_delete;
		LinearLayout commentLinearLayout;
		ImageView ivComment;
		TextView tvComment;
		LinearLayout likeLinearLayout;
		TextView allPraiseCount;// 赞的数量
		ImageView allPraiseImage;// 赞的图标

		// 照片
		ImageView picGridView;
		ImageView picGridView2;
		ImageView picGridView3;
		
	}

	private class MyListAdapter extends BaseAdapter {
		// 构造方法
		public MyListAdapter() {
			super();
		}

		// 实现抽象方法
		@Override
		public int getCount() {
			// An empty list still reports one item, so the placeholder row is drawn in its place.
			return visibleJsonArray.length() == 0 ? 1 : visibleJsonArray
					.length();
		}

		@Override
		public Object getItem(int position) {
			JSONObject jsonObject = null;
			try {
				jsonObject = visibleJsonArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// While the list is empty, the only position is rendered as the placeholder and
			// convertView is not reused.
			view = visibleJsonArray.length() == 0 ? initMyWishesNullView()
					: getViewWish(convertView, position);
			return view;

		}

		/**
		 * Tag stored on every row view; type picks the row kind and item holds the cached child
		 * views, which placeholder rows leave null.
		 */
		private class ItemTag {
			int type;
			WishDateItemView item;
		}

		/**
		 * 初始化没有愿望时候view
		 * 
		 * @return
		 */
		private View initMyWishesNullView() {

			// A new placeholder view is inflated on every call.
			View nullView = LayoutInflater.from(mContext).inflate(
					R.layout.view_shop_good_null, null);
			mWishNullView.ll_null = (LinearLayout) nullView
					.findViewById(R.id.ll_null_good);
			mWishNullView.ll_null_add = (LinearLayout) nullView
					.findViewById(R.id.ll_null_add);
			mWishNullView.ll_null_add.setVisibility(View.VISIBLE);
			mWishNullView.ll_null.setVisibility(View.GONE);
			mWishNullView.btn_add_now = (Button) nullView
					.findViewById(R.id.btn_add_now);
			mWishNullView.btn_add_now.setVisibility(View.GONE);
			mWishNullView.btn_add_now.setOnClickListener(clickListener);
			String addinfo = getString(R.string.MyAllWishesActivity_no_wish_now);
			SpannableString ss = new SpannableString(addinfo);
			mWishNullView.tv_add_info = (TextView) nullView
					.findViewById(R.id.tv_add_info);
			mWishNullView.tv_add_info.setText(ss);

			ItemTag tag = new ItemTag();
			tag.type = ItemType.TYPE_NullWishes;

			nullView.setTag(tag);

			return nullView;
		}

		/**
		 * True only if convertView carries an ItemTag of the requested type. Any other non-null
		 * tag would fail the cast, so only ItemTag objects may be set as row tags.
		 */
		private boolean isTypeCorrect(View convertView, int type) {
			boolean result = false;
			if (convertView != null && convertView.getTag() != null) {
				ItemTag tag = (ItemTag) convertView.getTag();
				if (tag.type == type) {
					result = true;
				}
			}
			return result;
		}

		/**
		 * 初始化含有愿望view
		 * 
		 * @param position
		 * @return
		 */
		private View getViewWish(View convertView, final int position) {

			WishDateItemView itemView;
			// A recycled wish row keeps its cached views; anything else, including a recycled
			// placeholder, is replaced by a newly inflated row.
			if (convertView != null
					&& isTypeCorrect(convertView, ItemType.TYPE_MyAllWishes)) {
				ItemTag tag = (ItemTag) convertView.getTag();
				itemView = tag.item;
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_mywish_date, null);
				itemView = new WishDateItemView();

				// 头信息
				itemView.ll_mywish_date = (LinearLayout) convertView
						.findViewById(R.id.ll_my_wish_date);
				itemView.tv_mywish_month = (TextView) convertView
						.findViewById(R.id.tv_mywish_month);
				itemView.tv_mywish_day = (TextView) convertView
						.findViewById(R.id.tv_mywish_day);
				itemView.tv_wish_owner = (TextView) convertView
						.findViewById(R.id.tv_wishs_shop_name);
				itemView.tv_wishs_desc = (TextView) convertView
						.findViewById(R.id.tv_wishs_desc);
				// 底边
				itemView.bottomLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_wish_bottom_info);
				itemView.bottomLinearLayout.setVisibility(View.VISIBLE);
				// 底边date
				itemView.wishDate = (TextView) convertView
						.findViewById(R.id.tv_date);
				// 底边赞
				itemView.likeLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_wish_praise_count);
				itemView.likeLinearLayout.setEnabled(true);
				itemView.allPraiseCount = (TextView) convertView
						.findViewById(R.id.tv_praise_count);
				itemView.allPraiseImage = (ImageView) convertView
						.findViewById(R.id.iv_praise_image);
				// 底边删除
				itemView.tv_delete = (TextView) convertView
						.findViewById(R.id.tv_wish_delete);
				itemView.tv_delete.setVisibility(View.VISIBLE);
				// 底边评论
				itemView.commentLinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_wish_comment);
				itemView.commentLinearLayout.setEnabled(true);
				itemView.ivComment = (ImageView) convertView
						.findViewById(R.id.iv_comment);
				itemView.ivComment.setVisibility(View.VISIBLE);
				itemView.tvComment = (TextView) convertView
						.findViewById(R.id.tv_comment);
				itemView.tvComment.setVisibility(View.VISIBLE);
				// 照片
				itemView.picGridView = (ImageView) convertView
						.findViewById(R.id.gv_images);
				itemView.picGridView2 = (ImageView) convertView
						.findViewById(R.id.gv_images_two);
				itemView.picGridView3 = (ImageView) convertView
						.findViewById(R.id.gv_images_three);

				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_MyAllWishes;
				tag.item = itemView;
				convertView.setTag(tag);
			}
			// 判断是否是我的愿望设置删除按钮是否显示
			if (isMyWish) {
				itemView.tv_delete.setVisibility(View.VISIBLE);
			} else {
				itemView.tv_delete.setVisibility(View.GONE);
			}
			// 获取所有愿望
			try {
				JSONObject jsonOld = visibleJsonArray.getJSONObject(position);
				// The row is serialized, passed through StringUtils.disposeQuotation and parsed
				// again; the fields below come from that copy, while the previous row's date
				// further down is read from the unprocessed array.
				JSONObject json = new JSONObject(StringUtils
						.disposeQuotation(jsonOld.toString()));
				Log.i("lihe", "json:" + json);

				final String wishOwner = json.getString("StoreName");
				final String wishContent = json.getString("content");
				final String createTime = json.getString("createTime");
				final String isReply = json.getString("IsReply");
				Log.i("lihe","&&&&&&&&myIsReply is :"+isReply);
				// Parses createTime with the deprecated Date(String) constructor. getMonth is 0 to
				// 11 and indexes letters directly, and getDate is the day of the month. A string
				// it cannot parse throws IllegalArgumentException, which the JSONException catch
				// below does not handle.
				Date date = new Date(createTime);
				int month = date.getMonth();
				int day = date.getDate();
				long when = date.getTime();
				itemView.wishDate.setText(DateManage.formatTimeString(MyAllWishesActivity.this,when));// 底边日期
				FontManager.setFont(itemView.wishDate, mContext,
						"fonts/xiyuan.ttf");
				String letters[] = new String[12];
				letters[0] = getString(R.string.MyAllWishesActivity_Jan);
				letters[1] = getString(R.string.MyAllWishesActivity_Feb);
				letters[2] = getString(R.string.MyAllWishesActivity_Mar);
				letters[3] = getString(R.string.MyAllWishesActivity_Apr);
				letters[4] = getString(R.string.MyAllWishesActivity_May);
				letters[5] = getString(R.string.MyAllWishesActivity_Jun);
				letters[6] = getString(R.string.MyAllWishesActivity_Jul);
				letters[7] = getString(R.string.MyAllWishesActivity_Aug);
				letters[8] = getString(R.string.MyAllWishesActivity_Sep);
				letters[9] = getString(R.string.MyAllWishesActivity_Oct);
				letters[10] = getString(R.string.MyAllWishesActivity_Nov);
				letters[11] = getString(R.string.MyAllWishesActivity_Dec);
				// The first row always shows its month and day. A later row blanks both when its
				// month and day of month equal the previous row's; the year is not compared. For
				// example, two wishes dated 5 March show the header only on the first of them.
				if (position == 0) {
					itemView.tv_mywish_month.setText(letters[month]);
					itemView.tv_mywish_day.setText(day + "");
				} else {
					// 与上一条同一天时不重复显示日期
					JSONObject jsonPre = visibleJsonArray
							.getJSONObject(position - 1);
					Date datePre = new Date(jsonPre.getString("createTime"));
					int monthPre = datePre.getMonth();
					int dayPre = datePre.getDate();
					if (monthPre == month && dayPre == day) {
						itemView.tv_mywish_month.setText("");
						itemView.tv_mywish_day.setText("");
					} else {
						itemView.tv_mywish_month.setText(letters[month]);
						itemView.tv_mywish_day.setText(day + "");
					}
				}
				FontManager.setFont(itemView.tv_mywish_month, mContext,
						"fonts/xiyuan.ttf");
				FontManager.setFont(itemView.tv_mywish_day, mContext,
						"fonts/zhunyuan.ttf");
				final String wallid = json.getString("walId");
				itemView.tv_wish_owner.setText(wishOwner);
				FontManager.setFont(itemView.tv_wish_owner, mContext,
						"fonts/zhunyuan.ttf");
				itemView.tv_wishs_desc.setText(StringUtils.getOrginSign(
						MyAllWishesActivity.this, wishContent));
				FontManager.setFont(itemView.tv_wishs_desc, mContext,
						"fonts/xiyuan.ttf");
				itemView.likeLinearLayout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// A row whose IsReply contains "YES" only shows a toast; otherwise
								// a like request is sent and the handler reloads the list when it
								// succeeds.
								if (isReply.contains("YES")) {
									wishToast();
								} else {
									ProgressDialogOperate.showProgressDialog(
											MyAllWishesActivity.this, handler);
									runCommentWishTask(wallid);
								}

							}

						});
				// An empty content hides the description. Other rows make it visible again, so
				// recycled rows do not keep that state.
				if (wishContent.equals(null) || wishContent.equals("")) {
					itemView.tv_wishs_desc.setVisibility(View.GONE);
				} else {
					itemView.tv_wishs_desc.setVisibility(View.VISIBLE);
				}
				Log.i("lihe", "zhegeshizhenggede:" + json.toString());

				// ////////设置图片
				final JSONArray path = json.getJSONArray("images");

				// The three image slots are cleared before loading because a recycled row would
				// otherwise keep the previous wish's pictures.
				Drawable d = itemView.picGridView.getBackground();
				if (d != null) {
					d.setCallback(null);
				}
				itemView.picGridView.destroyDrawingCache();
				itemView.picGridView.setBackgroundDrawable(null);

				d = itemView.picGridView2.getBackground();
				if (d != null) {
					d.setCallback(null);
				}
				itemView.picGridView2.destroyDrawingCache();
				itemView.picGridView2.setBackgroundDrawable(null);

				d = itemView.picGridView3.getBackground();
				if (d != null) {
					d.setCallback(null);
				}
				itemView.picGridView3.destroyDrawingCache();
				itemView.picGridView3.setBackgroundDrawable(null);

				// With any images, only the slots that have an image are shown. Only
				// the first three images are loaded; the rest are skipped by the switch default.
				if (path.length() == 0) {
					itemView.picGridView.setVisibility(View.GONE);
					itemView.picGridView2.setVisibility(View.GONE);
					itemView.picGridView3.setVisibility(View.GONE);

				} else {
					// Unused slots after the first are INVISIBLE rather than GONE, so they keep
					// their space. For example, two images show slots one and two and leave the
					// third slot empty but sized.
					itemView.picGridView.setVisibility(View.VISIBLE);
					itemView.picGridView2.setVisibility(path.length() > 1 ? View.VISIBLE : View.INVISIBLE);
					itemView.picGridView3.setVisibility(path.length() > 2 ? View.VISIBLE : View.INVISIBLE);
				}
				for (int i = 0; i < path.length(); i++) {

					String filepath = path.getJSONObject(i).getString(
							"ThumbnailWebPath");
					// Final copies of the index and the whole image array, captured by the click
					// listener so the preview screen opens at the tapped image.
					final String locationString = i + "";
					final String jsonArryString = path.toString();
					String filename = "";
					DownloadImageFile downloadImageFile = new DownloadImageFile(640, 320);
					downloadImageFile.reflash_tag = false;

					// 点击图片预览
					View.OnClickListener picClickListener = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent picIntent = new Intent();
							picIntent.setClass(MyAllWishesActivity.this,
									PreviewPicActivity.class);
							picIntent.putExtra("location", locationString);
							picIntent.putExtra("pathArray", jsonArryString);
							startActivity(picIntent);
							Log.i("lihe", "startActivity");
						}
					};

					switch (i) {
					case 0:
						filename = filepath;
						// Each slot gets the image path as its tag and its own preview listener
						// before loading starts.
						itemView.picGridView.setTag(filename);
						itemView.picGridView.setOnClickListener(picClickListener);
						downloadImageFile.loadimageFit(itemView.picGridView,
								filename, null);
						break;
					case 1:
						filename = filepath;
						itemView.picGridView2.setTag(filename);
						itemView.picGridView2.setOnClickListener(picClickListener);
						downloadImageFile.loadimageFit(itemView.picGridView2,
								filename, null);
						break;
					case 2:
						filename = filepath;
						itemView.picGridView3.setTag(filename);
						itemView.picGridView3.setOnClickListener(picClickListener);
						downloadImageFile.loadimageFit(itemView.picGridView3,
								filename, null);
						break;
					default:
						break;
					}
				}

				// 设置删除
				itemView.tv_delete
						.setText(getString(R.string.MyAllWishesActivity_delete_wish));
				FontManager.setFont(itemView.tv_delete, mContext,
						"fonts/xiyuan.ttf");
				itemView.tv_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The row index is captured here, and the handler removes that index from
						// visibleJsonArray once the delete succeeds.
						deletePossition = position;
						isDeleted = false;
						runDeleteWishListTask(wallid);
					}
				});
				// 设置评论
				final String replayCount = json.getString("replyCount");
				// 设置赞
				final String likeCount = json.getString("likeCount");
				final String storeImage = json.getString("StoreLogo");
				// Counts are shown as the server sent them. The icon shows the pressed state only
				// when IsReply is exactly "YES", while the click check above accepts any value
				// containing "YES".
				itemView.allPraiseCount.setText(likeCount);
				// 图标
				if (!isReply.equals(null)){
					if ("YES".equals(isReply)) {
						itemView.allPraiseImage
								.setImageResource(R.drawable.wish_praise_pressed);
					} else {
						itemView.allPraiseImage
								.setImageResource(R.drawable.ic_wish_praise);
					}
				}
				

				itemView.tvComment.setText(replayCount);
				FontManager.setFont(itemView.tvComment, mContext,
						"fonts/xiyuan.ttf");
				// 点击日期进入详情界面
				itemView.ll_mywish_date.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击跳转到详情界面
						Intent intent = new Intent();
						intent.putExtra("shop", wishOwner);
						intent.putExtra("content", wishContent);
						intent.putExtra("date", createTime);
						intent.putExtra("likeCount", likeCount);
						intent.putExtra("storeImage", storeImage);
						intent.putExtra("path", path.toString());

						intent.putExtra("wallid", wallid);
						intent.putExtra("commentCount", replayCount);
						intent.putExtra("reply", isReply);
						Log.i("song","****AllWish2:"+isReply);
						intent.setClass(mContext, WishDetailsActivity.class);
						startActivityForResult(intent, RESULT_ADD_COMMENT);
					}
				});

				// 点击评论进入详情界面
				itemView.commentLinearLayout
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// 点击跳转到详情界面
								Intent intent = new Intent();
								intent.putExtra("shop", wishOwner);
								intent.putExtra("content", wishContent);
								intent.putExtra("date", createTime);
								intent.putExtra("likeCount", likeCount);
								intent.putExtra("storeImage", storeImage);
								intent.putExtra("path", path.toString());

								intent.putExtra("wallid", wallid);
								intent.putExtra("storeId", storeIdString);
								intent.putExtra("commentCount", replayCount);
								intent.putExtra("reply", isReply);

								intent.setClass(mContext,
										WishDetailsActivity.class);
								startActivityForResult(intent,
										RESULT_ADD_COMMENT);
							}
						});

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;

		}

	}

	/**
	 * Shown when the user taps like on a row already marked as replied.
	 */
	private void wishToast() {

		Toast.makeText(mContext, mContext.getString(R.string.IsReply),
				Toast.LENGTH_SHORT).show();
	}

	private CommentWishTask commentWishTask = null;

	// 点赞
	private void runCommentWishTask(String wallId) {
		Log.i("wh", "点赞wallId：" + wallId);
		if (commentWishTask == null) {
			commentWishTask = new CommentWishTask(mContext, handler);
			String params[] = { wallId, "", "1", "0" };
			commentWishTask.execute(params);
		}
	}

	/**
	 * Cancels each running task with interruption and clears its field, so the null-guards in the
	 * run methods accept new requests.
	 */
	public void stopAllTask() {
		if (deleteWishTask != null) {
			deleteWishTask.cancel(true);
			deleteWishTask = null;
		}
		if (commentWishTask != null) {
			commentWishTask.cancel(true);
			commentWishTask = null;
		}
		if (getWishingWallInfoTask != null) {
			getWishingWallInfoTask.cancel(true);
			getWishingWallInfoTask = null;
		}
	}

	@Override
	protected void onDestroy() { // 回收图片
		// Image views are released before the activity finishes its own teardown.
		destoryImageBackGround();
		super.onDestroy();
	}

	private void destoryImageBackGround() {
		VpAux.destroyView(this);
	}
}

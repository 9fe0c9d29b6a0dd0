/*
 * Shows a store's combined product groups in a grid, with one extra tile for adding a group, and
 * lets the user open, delete or share each group. Two background tasks, one loading the list and
 * one deleting a group, report back through a single Handler that switches on the message code and
 * updates the shared JSONArray that the adapter reads. Deleting records the tapped index in
 * mDeleteidx before its task runs, so the success branch can drop that entry locally. Returning
 * with RESULT_OK from the add or detail screen reloads the list.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.demo.ShareContentCustomizeDemo;
import com.chinamobile.hejushushang.onekeyshare.MySharePlatformView;
import com.chinamobile.hejushushang.onekeyshare.OnekeyShare;
import com.chinamobile.hejushushang.task.DeleteStoreProductGroupTask;
import com.chinamobile.hejushushang.task.GetStoreProductGroupListTask;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.DownloadImageFile;
import com.chinamobile.hejushushang.util.Log;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.VpAux;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupProductActivity extends FragmentActivity {
	private Context mContext = null;
	private TextView tvTopTitle = null;// 顶部标题

	private GridView gvGroupProductList = null;
	private GetStoreProductGroupListTask getStoreProductGroupListTask = null; // 获取组合商品列表
	private DeleteStoreProductGroupTask deleteStoreProductGroupTask = null; // 删除组合商品
	private MyListAdapter adapter = null;
	/**
	 * Holds the group objects from the last list response; the adapter reads it on every call, so
	 * replacing it must be followed by notifyDataSetChanged.
	 */
	private JSONArray jaGroupProduct = new JSONArray();
	/**
	 * Index of the group whose delete request is in flight, or -1 when none is pending.
	 */
	private int mDeleteidx = -1;
	private static final int AddGroupProduct = 1; // 新建组合商品
	private static final int ModifyGroupProduct = 2; // 修改组合商品
	/**
	 * Every message first dismisses the progress dialog, so each background result, success or
	 * failure, ends the spinner shown by getGroupProductList.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogOperate.dismissProgressDialog();
			JSONObject jsonObject = null;

			try {
				if (msg.obj != null) {
					// A non-JSON payload throws here and falls into the catch below, which shows
					// the timeout toast and cancels both tasks.
					jsonObject = new JSONObject(msg.obj.toString());
				}

				switch (msg.what) {
				case 0:
					Toast.makeText(mContext,
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					// On a timeout (code 0) both tasks are cancelled and cleared, so a later
					// delete tap is not blocked by a stale task reference.
					stopAllTask();
					break;
				case 126:
					onGetProductGroupListSuccess(jsonObject);
					break;
				case 127:
					// Clearing the reference on list failure (127) lets a later call start a new
					// list task.
					getStoreProductGroupListTask = null;
					break;
				case 132:
					onDeleteGroupSuccess();
					break;
				case 133:
					deleteStoreProductGroupTask = null;
					Toast.makeText(mContext,
							getString(R.string.delete_group_fail),
							Toast.LENGTH_SHORT).show();
					break;
				case 155:
					stopAllTask();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();

				Toast.makeText(mContext,
						getString(R.string.common_network_timeout),
						Toast.LENGTH_SHORT).show();

				stopAllTask();
			}
		}

		private void onDeleteGroupSuccess() throws JSONException {
			deleteStoreProductGroupTask = null;
			Toast.makeText(mContext, getString(R.string.delete_group_success),
					Toast.LENGTH_SHORT).show();

			// Requests a fresh list while the local copy is trimmed; when that response arrives,
			// onGetProductGroupListSuccess replaces the array again.
			getGroupProductList();

			// 替换数据
			JSONArray ja = new JSONArray();
			// Rebuilds the array without the deleted index, because this JSONArray offers no
			// removal here; e.g. with three groups and mDeleteidx 1, only the entries at 0 and 2
			// are copied.
			for (int i = 0; i < jaGroupProduct.length(); i++) {
				if (i != mDeleteidx) {
					ja.put(jaGroupProduct.get(i));
				}
			}
			jaGroupProduct = ja;
			adapter.notifyDataSetChanged();
			// Reset only after the copy loop, which needs the index to skip the deleted entry.
			mDeleteidx = -1;
		}

		private void onGetProductGroupListSuccess(JSONObject jsonObject)
				throws JSONException {
			getStoreProductGroupListTask = null;
			// If the response lacks "productGroup", the previous list stays on screen unchanged.
			if (jsonObject.has("productGroup")) {
				jaGroupProduct = jsonObject.getJSONArray("productGroup");
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_group_product);

		mContext = this;

		initTopBar();
		initView();
		// Loads the list once at creation; later reloads come from onActivityResult or a
		// successful delete.
		getGroupProductList();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 获取组合商品列表
	 */
	private void getGroupProductList() {
		// The dialog is given the handler, and the handler dismisses it when a result message
		// arrives.
		ProgressDialogOperate.showProgressDialog(this, handler);
		getStoreProductGroupListTask = new GetStoreProductGroupListTask(this,
				handler);
		getStoreProductGroupListTask.execute("");
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		gvGroupProductList = (GridView) findViewById(R.id.pull_ref_group_product_list);

		adapter = new MyListAdapter();
		gvGroupProductList.setAdapter(adapter);
	}

	/**
	 * 初始化顶部导航
	 */
	private void initTopBar() {
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText(R.string.group_title);

		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(listener);
		ll_back.setVisibility(View.VISIBLE);
	}

	/**
	 * Supplies one tile per group plus a trailing add tile, with five groups as the ceiling where
	 * the add tile disappears.
	 */
	public class MyListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// At exactly five groups there is no add tile; below five one extra position is
			// reserved for it, e.g. two groups give a count of three and zero groups give one.
			if (jaGroupProduct.length() == 5) {
				return jaGroupProduct.length();
			}
			return jaGroupProduct.length() + 1;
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

			// convertView is never reused; a new tile is inflated for each position, and
			// convertView is returned only when the JSON for a group tile fails to parse.
			View itemView = convertView;

			if (jaGroupProduct.length() == 0) {
				// With no groups the single position is the add tile.
				itemView = addGroupProductNullView();
			} else if (position < jaGroupProduct.length()) {
				// 遍历已有的组合商品
				try {
					itemView = addGroupProductView(position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (jaGroupProduct.length() < 5) {
				// 添加按钮
				itemView = addGroupProductNullView();
			}

			return itemView;
		}

		/**
		 * 实例化组合商品中的One view
		 * 
		 * @throws JSONException
		 */
		private View addGroupProductView(int position) throws JSONException {
			// Throws JSONException if the group has no "product" array or its first product has no
			// "productImage", since the main image always reads index 0.
			JSONObject json = jaGroupProduct.getJSONObject(position);

			JSONArray jaProduct = json.getJSONArray("product");

			View itemView = LayoutInflater.from(mContext).inflate(
					R.layout.item_group_product, null);
			ItemGroupProduct item = new ItemGroupProduct();

			// 组合商品
			item.llGroupProduct = (LinearLayout) itemView
					.findViewById(R.id.ll_group_product);
			item.llGroupProduct.setVisibility(View.VISIBLE);
			item.llGroupProduct.setOnClickListener(listener);
			// Each clickable view is tagged with its adapter position so the shared listener can
			// find the group in jaGroupProduct.
			item.llGroupProduct.setTag(position);

			// null
			item.llGroupProductNull = (LinearLayout) itemView
					.findViewById(R.id.ll_group_product_null);
			item.llGroupProductNull.setVisibility(View.GONE);

			// title
			item.tvGroupTitle = (TextView) itemView
					.findViewById(R.id.tv_group_title);
			item.tvGroupTitle.setText(json.getString("title"));

			// 删除按钮
			item.ivGroupDelete = (ImageView) itemView
					.findViewById(R.id.iv_group_delete);
			item.ivGroupDelete.setOnClickListener(listener);
			item.ivGroupDelete.setTag(position);

			// 分享
			item.ivGroupShare = (ImageView) itemView
					.findViewById(R.id.iv_group_share);
			item.ivGroupShare.setTag(position);
			item.ivGroupShare.setOnClickListener(listener);

			// 主图
			item.ivGroupMain = (ImageView) itemView
					.findViewById(R.id.iv_group_main);
			String imgUrl = jaProduct.getJSONObject(0).getString("productImage");
			item.ivGroupMain.setTag(imgUrl);

			DownloadImageFile downloadImageFile = new DownloadImageFile();
			// Image views are tagged with their URL before loading starts.
			downloadImageFile.loadimage(null, imgUrl, item.ivGroupMain);

			// 子图1
			item.ivGroupSub1 = (ImageView) itemView
					.findViewById(R.id.iv_group_sub1);
			item.ivGroupSub1Null = (ImageView) itemView
					.findViewById(R.id.iv_group_sub1_null);
			item.ivGroupSub1Null.setOnClickListener(listener);
			// The placeholder remains visible and clickable when fewer products exist, and tapping
			// it opens the group detail like the tile itself.
			item.ivGroupSub1Null.setTag(position);
			// Sub image n is shown only if the group has more than n products; e.g. a group of
			// three products fills sub1 and sub2 and leaves the sub3 and sub4 placeholders.
			if (jaProduct.length() > 1) {
				imgUrl = jaProduct.getJSONObject(1).getString("productImage");
				item.ivGroupSub1.setTag(imgUrl);

				DownloadImageFile downloadImageFileSub1 = new DownloadImageFile();
				downloadImageFileSub1.loadimage(null, imgUrl, item.ivGroupSub1);

				item.ivGroupSub1.setVisibility(View.VISIBLE);
				item.ivGroupSub1Null.setVisibility(View.GONE);
			}

			// 子图2
			item.ivGroupSub2 = (ImageView) itemView
					.findViewById(R.id.iv_group_sub2);
			item.ivGroupSub2Null = (ImageView) itemView
					.findViewById(R.id.iv_group_sub2_null);
			item.ivGroupSub2Null.setOnClickListener(listener);
			item.ivGroupSub2Null.setTag(position);
			if (jaProduct.length() > 2) {
				imgUrl = jaProduct.getJSONObject(2).getString("productImage");
				item.ivGroupSub2.setTag(imgUrl);

				DownloadImageFile downloadImageFileSub2 = new DownloadImageFile();
				downloadImageFileSub2.loadimage(null, imgUrl, item.ivGroupSub2);

				item.ivGroupSub2.setVisibility(View.VISIBLE);
				item.ivGroupSub2Null.setVisibility(View.GONE);
			}

			// 子图3
			item.ivGroupSub3 = (ImageView) itemView
					.findViewById(R.id.iv_group_sub3);
			item.ivGroupSub3Null = (ImageView) itemView
					.findViewById(R.id.iv_group_sub3_null);
			item.ivGroupSub3Null.setOnClickListener(listener);
			item.ivGroupSub3Null.setTag(position);
			if (jaProduct.length() > 3) {
				imgUrl = jaProduct.getJSONObject(3).getString("productImage");
				item.ivGroupSub3.setTag(imgUrl);

				DownloadImageFile downloadImageFileSub3 = new DownloadImageFile();
				downloadImageFileSub3.loadimage(null, imgUrl, item.ivGroupSub3);

				item.ivGroupSub3.setVisibility(View.VISIBLE);
				item.ivGroupSub3Null.setVisibility(View.GONE);
			}

			// 子图4
			item.ivGroupSub4 = (ImageView) itemView
					.findViewById(R.id.iv_group_sub4);
			item.ivGroupSub4Null = (ImageView) itemView
					.findViewById(R.id.iv_group_sub4_null);
			item.ivGroupSub4Null.setOnClickListener(listener);
			item.ivGroupSub4Null.setTag(position);
			if (jaProduct.length() > 4) {
				imgUrl = jaProduct.getJSONObject(4).getString("productImage");
				item.ivGroupSub4.setTag(imgUrl);

				DownloadImageFile downloadImageFileSub4 = new DownloadImageFile();
				downloadImageFileSub4.loadimage(null, imgUrl, item.ivGroupSub4);

				item.ivGroupSub4.setVisibility(View.VISIBLE);
				item.ivGroupSub4Null.setVisibility(View.GONE);
			}

			return itemView;
		}

		/**
		 * 实例化组合商品中的null view 实例化添加view
		 */
		private View addGroupProductNullView() {
			View itemView = LayoutInflater.from(mContext).inflate(
					R.layout.item_group_product, null);
			ItemGroupProduct item = new ItemGroupProduct();

			item.llGroupProductNull = (LinearLayout) itemView
					.findViewById(R.id.ll_group_product_null);
			// Only the add area is wired here; it has no position tag because the add screen takes
			// no group data.
			item.llGroupProductNull.setOnClickListener(listener);
			return itemView;
		}
	}

	/**
	 * Plain holder for the views found in one tile; it is created per tile and never stored on the
	 * view.
	 */
	public class ItemGroupProduct {

		LinearLayout llGroupProduct; // 组合商品
		LinearLayout llGroupProductNull; // 组合商品中的添加选项

		TextView tvGroupTitle; // 商品title

		ImageView ivGroupDelete; // 删除按钮
		ImageView ivGroupShare; // 分享

		ImageView ivGroupMain; // 主图
		ImageView ivGroupSub1; // 子图1
		ImageView ivGroupSub1Null;
		ImageView ivGroupSub2; // 子图2
		ImageView ivGroupSub2Null;
		ImageView ivGroupSub3; // 子图3
		ImageView ivGroupSub3Null;
		ImageView ivGroupSub4; // 子图4
		ImageView ivGroupSub4Null;
	}

	/**
	 * One listener serves the back button, the add tile and every group tile, telling them apart
	 * by view id and finding the group index from the view's tag.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_group_product: // 组合商品
			case R.id.iv_group_sub1_null:
			case R.id.iv_group_sub2_null:
			case R.id.iv_group_sub3_null:
			case R.id.iv_group_sub4_null:
				String groupInfo = "";
				try {
					// If the group cannot be read, groupInfo stays empty and the detail screen
					// still opens with that empty string.
					groupInfo = jaGroupProduct.getJSONObject(
							Integer.parseInt(v.getTag().toString())).toString();
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				Log.i("shb", "go to detail.");
				Intent intentGroupDetail = new Intent(mContext,
						GroupProductDetailActivity.class);
				intentGroupDetail.putExtra("group_info", groupInfo);
				// Started with ModifyGroupProduct so that a RESULT_OK return reloads the list.
				startActivityForResult(intentGroupDetail, ModifyGroupProduct);
				break;
			case R.id.iv_group_delete: // 删除
				onDelete(v);
				break;
			case R.id.iv_group_share: // 分享
				JSONObject json;
				try {
					json = jaGroupProduct.getJSONObject(Integer.parseInt(v
							.getTag().toString()));
					JSONArray jaProduct = json.getJSONArray("product");
					JSONObject jsonTmp = jaProduct.getJSONObject(0);
					String imgUrl = jsonTmp.getString("productImage");

					String shareUrl = json.getString("share_url");
					String title = json.getString("title");

					// 仅校验字段存在，缺失时按数据错误处理
					json.getString("id");
					json.getString("storid");

					String des = json.getString("description");

					MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
						public void onClick(int itembtn) {

						}
					};
					// The share text combines title and description; flag false makes
					// setshareParam use this text plus the URL, and empty store and product ids
					// skip the caller setting.
					OnekeyShare oks = setshareParam(title + " " + des, imgUrl,
							shareUrl, shareDialogOnClickListener, false,
							"", "", "", "");// 分享
					oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
					// All four frame buttons are left visible, and this call is also what opens
					// the share dialog.
					setShareFrameBtnVisibility(oks, false, false, false, false);

				} catch (JSONException e1) {
					Toast.makeText(mContext,
							getString(R.string.MyShopActivity_task_error),
							Toast.LENGTH_SHORT).show();
					e1.printStackTrace();
				}
				break;
			case R.id.ll_group_product_null: // null
				Log.i("shb", "Enter AddGroupProductActivity");
				Intent nullIntent = new Intent(GroupProductActivity.this,
						AddGroupProductActivity.class);
				startActivityForResult(nullIntent, AddGroupProduct);
				break;
			case R.id.ll_back:
				finish();
				break;
			default:
				break;
			}

		}

		/**
		 * 删除按钮
		 */
		private void onDelete(View v) {

			// Only one delete may run at a time; taps while a task reference exists are ignored
			// until the handler or stopAllTask clears it.
			if (deleteStoreProductGroupTask == null) {
				try {
					deleteStoreProductGroupTask = new DeleteStoreProductGroupTask(
							mContext, handler);

					// Recorded before the request starts so the success handler knows which entry
					// to remove.
					mDeleteidx = Integer.parseInt(v.getTag().toString());

					String groupId = jaGroupProduct.getJSONObject(mDeleteidx)
							.getString("id");

					String[] params = { groupId };
					deleteStoreProductGroupTask.execute(params);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case AddGroupProduct:
			if (resultCode == RESULT_OK) {
				getGroupProductList();
			}
			break;
		case ModifyGroupProduct:
			if (resultCode == RESULT_OK) {
				getGroupProductList();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds but does not show the share request; show happens in setShareFrameBtnVisibility.
	 */
	public OnekeyShare setshareParam(String info, String img, String url,
			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener,
			boolean flag, String sid, String pid, String rebates, String integ) {
		OnekeyShare oks = new OnekeyShare();

		oks.setMyShopActvity(mContext);
		oks.setShareDialogOnClickListener(shareDialogOnClickListener);

		oks.setNotification(R.drawable.ic_launcher,
				getResources().getString(R.string.app_name));

		oks.setTitle(info);
		oks.setTitleUrl(url);
		if (flag) {
			// With flag set, a fixed string resource replaces the caller's info in the share body;
			// the URL is appended in both cases.
			oks.setText(getString(R.string.MyShopActivity_share_msg) + " " + url);
		} else {
			oks.setText(info + " " + url);
		}

		oks.setFlag(flag);

		// Empty or .gif images are replaced by the launcher icon under Contents.url_image, e.g.
		// "a.gif" and "" both use that fallback.
		if (img == null || TextUtils.isEmpty(img) || img.endsWith(".gif")) {
			oks.setImageUrl(Contents.url_image + "images/ic_launcher.png");
		} else {
			oks.setImageUrl(img);
		}

		oks.setUrl(url);

		oks.setSite(getResources().getString(R.string.app_name));
		oks.setSiteUrl(url);

		oks.setComment(getString(R.string.MyShopActivity_share_des));

		oks.setProductId(pid);
		oks.setStoreId(sid);
		oks.setSilent(false);
		// The caller is set only for a non-empty product id, so a group share made with pid ""
		// leaves it unset.
		if (pid != null && !pid.equals("")) {
			oks.setCaller("shareAppGoods");
		}
		oks.setRebate(rebates);
		oks.setIntegral(integ);

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		return oks;
	}

	/**
	 * Each boolean hides the matching frame button when true; the method then shows the dialog, so
	 * it must be called last.
	 */
	public void setShareFrameBtnVisibility(OnekeyShare oks,
			boolean isBtnCopyInfoHidden, boolean isBtnPreHidden,
			boolean isBtnEditHidden, boolean isBtnDelHidden) {
		oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
		oks.setBtnPreHidden(isBtnPreHidden);
		oks.setBtnEditHidden(isBtnEditHidden);
		oks.setBtnDelHidden(isBtnDelHidden);

		// 启动分享GUI
		oks.show(mContext);

	}

	/**
	 * Cancels and nulls both task references so the delete guard in onDelete and later list
	 * requests can start again.
	 */
	public void stopAllTask() {
		if (deleteStoreProductGroupTask != null) {
			deleteStoreProductGroupTask.cancel(true);
			deleteStoreProductGroupTask = null;
		}

		if (getStoreProductGroupListTask != null) {
			getStoreProductGroupListTask.cancel(true);
			getStoreProductGroupListTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy so the views are still attached when VpAux.destroyView
		// receives this activity.
		destoryImageBackGround();
		super.onDestroy();
	}

	private void destoryImageBackGround() {
		VpAux.destroyView(this);
	}
}

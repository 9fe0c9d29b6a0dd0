/*
 * Shows a sheet of share targets at the bottom of the screen and sends the content from
 * onSetShareParams to the one the user taps. init builds the list from two parallel arrays.
 * onItemClick picks a branch by matching the tapped label against string resources: ShareSDK for
 * WeChat, Moments and Weibo, the Tencent SDK for QQ and Qzone, an SMS intent, or a QR code
 * fragment. ShareSDK results return as message codes through mHandler to handleMessage, and
 * Tencent results arrive in the IUiListener methods. On either path a success records the share
 * through onAddProductShare.
 */
package com.chinamobile.hejushushang.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenrario.okhttp.BaseResponseHandler;
import com.zenrario.okhttp.RequestParams;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.QrcodeFragment;
import com.chinamobile.hejushushang.http.HttpHelper;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.UiUtils;
import com.chinamobile.hejushushang.util.WeakHandler;
import com.chinamobile.hejushushang.widget.HVListView;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for four sources at once: ShareSDK platform results, handler messages, list
 * taps and Tencent UI results.
 */
public class ShareSdkDialog extends Dialog implements PlatformActionListener, Handler.Callback, AdapterView.OnItemClickListener, IUiListener {

	private static final String TAG = "ShareSdkDialog";
	Context mContext;
	private  WeakHandler mHandler;

	@Bind(R.id.shareH_listview)
	HVListView mShareHListview;
	Tencent mTencent;

	private SimpleAdapter mShareAdapter;

	private String mTitle;
	private String mContent;
	private String mHyperlink;
	private String mIconUrl;
	private String mName;

	/**
	 * 0 means a store share, -1 skips the server record, and any other value is a product id; it
	 * stays 0 until onSetShareParams is called.
	 */
	private long mProductid;
	
	private static final String ITEM_IMAGE = "item_image";
    private static final String ITEM_TEXT = "item_text";


	/**
	 * Icons in the same order as the labels built in init; index i of both arrays describes one
	 * target, so their order must match.
	 */
	private int[] image = new int[]{
			R.drawable.sharewchat_icon,
			R.drawable.shareqq_icon,
			R.drawable.sharefriends_icon,
			R.drawable.shareweibo_icon,
			R.drawable.shareqzone_icon,
			R.drawable.share_code
	};

	public ShareSdkDialog(Context context,boolean isShareShop) {
		super(context, R.style.DialogTransparent);
		init(context,isShareShop);
	}

	private void init(Context context ,boolean isShareShop) {
		mContext=context;
		setContentView(R.layout.dialog_sharesdk);
		// The layout must be set before ButterKnife.bind looks up mShareHListview in it, or
		// setAdapter below would run on a null list.
		ButterKnife.bind(this);
		
		// Pins the dialog to the bottom edge at full width, with a transparent background.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.Dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Created with this dialog, which implements Handler.Callback; the codes sent by the
		// ShareSDK callbacks are the ones handleMessage switches on.
		mHandler = new WeakHandler(this);
		
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
		String[] text = new String[]{
				mContext.getString(R.string.wechat),
				mContext.getString(R.string.qq),
				mContext.getString(R.string.friends),
				mContext.getString(R.string.message),
				mContext.getString(R.string.qzone),
				mContext.getString(R.string.qrcode)
		};
		
		
		List<HashMap<String, Object>> listItems = new ArrayList<>();
		// With isShareShop false, the label that equals the qrcode string (ignoring case) is
		// skipped, so six targets become five; true keeps all six. Labels are read by the index
		// into image, so text must be at least as long.
		for (int i = 0, length = image.length; i < length; i++) {
			if (isShareShop) {
				HashMap<String, Object> listItem = new HashMap<>();
                listItem.put(ITEM_IMAGE, image[i]);
                listItem.put(ITEM_TEXT, text[i]);
                listItems.add(listItem);
			}else {
				if (!text[i].equalsIgnoreCase(mContext.getString(R.string.qrcode))) {
					HashMap<String, Object> listItem = new HashMap<>();
	                listItem.put(ITEM_IMAGE, image[i]);
	                listItem.put(ITEM_TEXT, text[i]);
	                listItems.add(listItem);
				}
			}
			
		}
		
		mShareAdapter = new SimpleAdapter(mContext, listItems, R.layout.item_shared_list, 
                new String[]{ITEM_IMAGE, ITEM_TEXT},
                new int[]{R.id.iv_img, R.id.tv_name});
		
		mShareHListview.setAdapter(mShareAdapter);
		
		mShareHListview.setOnItemClickListener(this);
		
	}
	
	/**
	 * Records a share on the server. productid 0 sends sharetype store and any value other than -1
	 * sends product; -1 returns after the params are built, so no request goes out. The success
	 * body is ignored, and failures go to HttpHelper.httpFailure.
	 */
	final void onAddProductShare() {
		RequestParams params = new RequestParams();
		params.put("storeid", SharedPreferencesHelper.
				getInstance(mContext.getApplicationContext()).getStringValue("storeid"));
		params.put("productid", mProductid);
		params.put("integralid", "6");
		params.put("rebates", "0");
		if (mProductid == 0) {
			params.put("sharetype", "store");
		}else if (mProductid==-1) {
			return;
		} else {
			params.put("sharetype", "product");
		}
		HttpHelper.loadHttpData("/ProductServer/Product/AddProductShare", params, new BaseResponseHandler() {
			
			@Override
			public void onSuccess(int status, String response) {
			}
			
			@Override
			public void onFailure(final int status, final String failure) {
				super.onFailure(status, failure);
				HttpHelper.httpFailure(mContext, status, failure);
			}
		});
	
	}

	/**
	 * Turns a ShareSDK result code into a toast and closes the dialog: 110 is success and also
	 * records the share, 1 is cancel and -1 is failure. Any other code, such as the 102 sent when
	 * a Weibo share completes, falls to default and shows the cancel toast without recording the
	 * share.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 110:
			onAddProductShare();
			UiUtils.ToastMessage(mContext, mContext.getString(R.string.share_success));
			dismiss();
			break;

		case 1:
			UiUtils.ToastMessage(mContext, mContext.getString(R.string.share_cancel));
			dismiss();
			break;
			
		case -1:
			UiUtils.ToastMessage(mContext, mContext.getString(R.string.share_fail));
			dismiss();
			break;

		default:
			UiUtils.ToastMessage(mContext, mContext.getString(R.string.share_cancel));
			dismiss();
			break;
		}
		return true;
	}

	@Override
	public void onCancel(Platform platform, int action) {
		mHandler.sendEmptyMessage(1);
	}
	
	@OnClick(R.id.tv_cancel)
	void onCancelBtn() {
		dismiss();
	}

	/**
	 * A Weibo completion sends 102 and every other platform sends 110; only 110 leads to
	 * onAddProductShare.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> arg2) {
		if (platform.getName().equals(SinaWeibo.NAME)) {
			mHandler.sendEmptyMessage(102);
		}else {
			mHandler.sendEmptyMessage(110);
		}
	}

	/**
	 * The error text goes into msg.obj, but case -1 in handleMessage does not read it and shows
	 * the generic failure toast.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		throwable.printStackTrace();
		Message msg = new Message();
		msg.what = -1;
		msg.obj = throwable.getMessage();
		mHandler.sendMessage(msg);
	}

	/**
	 * Tencent callbacks from shareToQQ and shareToQzone act directly, without going through
	 * mHandler.
	 */
	@Override
	public void onCancel() {
		UiUtils.ToastMessage(mContext, mContext.getString(R.string.share_cancel));
		dismiss();
	}

	@Override
	public void onComplete(Object arg0) {
		onAddProductShare();
		UiUtils.ToastMessage(mContext, mContext.getString(R.string.share_success));
		dismiss();
	}

	@Override
	public void onError(UiError arg0) {
		UiUtils.ToastMessage(mContext, mContext.getString(R.string.share_fail));
		dismiss();
	}

	/**
	 * Reads the tapped row's label from the HashMap held by the adapter and compares it using
	 * case-sensitive equals, unlike the check in init. A label that matches no branch does nothing
	 * and leaves the dialog open.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		 Object item = ((HashMap<String, Object>) parent.getItemAtPosition(position)).get(ITEM_TEXT);
         if (item.equals(mContext.getString(R.string.microblog))) {//微博
 			// Each ShareSDK branch sets this dialog as the listener, starts the share and
 			// dismisses at once; the result arrives later through onComplete, onCancel or onError.
 			ShareParams sp = new SinaWeibo.ShareParams();
 			sp.setTitle(mTitle);
 			sp.setUrl(mHyperlink);
 			sp.setText(mContent);
 			sp.setImageUrl(mIconUrl);
 			
 			Platform sina = ShareSDK.getPlatform(mContext, SinaWeibo.NAME);
 			sina.setPlatformActionListener(this);
			sina.share(sp);
			dismiss();
         }else  if (item.equals(mContext.getString(R.string.wechat))) {//微信好友
 			ShareParams spWeChat = new Wechat.ShareParams();
 			spWeChat.setTitle(mTitle);
 			spWeChat.setText(mContent);
 			spWeChat.setImageUrl(mIconUrl);
 			spWeChat.setUrl(mHyperlink);
 			spWeChat.setShareType(Platform.SHARE_WEBPAGE);
 			
 			Platform wechat = ShareSDK.getPlatform(mContext, Wechat.NAME);
 			wechat.setPlatformActionListener(this);
			wechat.share(spWeChat);
			dismiss();
         }else if (item.equals(mContext.getString(R.string.friends))) {//微信朋友圈
            WechatMoments.ShareParams spMoments = new WechatMoments.ShareParams();
			spMoments.setTitle(mTitle);
			spMoments.setText(mContent);
			spMoments.setUrl(mHyperlink);
			spMoments.setImageUrl(mIconUrl);
			spMoments.setShareType(Platform.SHARE_WEBPAGE);

			Platform wechatMoments = ShareSDK.getPlatform(mContext, WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(this);
			wechatMoments.share(spMoments);
			dismiss();
         }else if (item.equals(mContext.getString(R.string.message))) {//短信
        	// The share is recorded before the SMS app opens, whether or not the message is then
        	// sent; smsto: has no number, so the user picks the recipient.
        	onAddProductShare();
        	Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			sendIntent.putExtra("sms_body",mTitle + "\n" + mContent + "  点击查看详情： " + mHyperlink);
			mContext.startActivity(sendIntent);
			dismiss();
         }else  if (item.equals(mContext.getString(R.string.qq))) {//QQ好友
 			
 			final Bundle params = new Bundle();
 	        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
 	        params.putString(QQShare.SHARE_TO_QQ_TITLE, mTitle);
 	        params.putString(QQShare.SHARE_TO_QQ_SUMMARY,  mContent);
 	        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,  mHyperlink);
 	        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, mIconUrl);
 	        params.putString(QQShare.SHARE_TO_QQ_APP_NAME,  mContext.getString(R.string.app_name));
 	        
 	        // mContext is cast to Activity, so the dialog must be built with an Activity context.
 	        // The share runs in a task posted to the Tencent main handler, and the dialog is
 	        // dismissed only there, when mTencent is not null.
 	        ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (null != mTencent) {
                    	mTencent.shareToQQ((Activity) mContext, params, ShareSdkDialog.this);
                    	dismiss();
                    }
                }
            });
         }else  if (item.equals(mContext.getString(R.string.qzone))) {//QQ空间
			
			final Bundle params = new Bundle();
			
			// Qzone takes its images as a list, so the single icon url goes in as a one-element
			// ArrayList.
			params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
            params.putString(QzoneShare.SHARE_TO_QQ_TITLE, mTitle);
            params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY,  mContent);
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, mHyperlink);
            
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add( mIconUrl);
            
            params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
			
			ThreadManager.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					if (null != mTencent) {
						mTencent.shareToQzone((Activity) mContext, params, ShareSdkDialog.this);
						dismiss();
					}
				}
			});
         }else if (item.equals(mContext.getString(R.string.qrcode))) {
        	 
        	 QrcodeFragment qrcodeFragment = new QrcodeFragment();
        	 Bundle hyperlinkBundle = new Bundle();
        	 // mName is null unless the six-argument onSetShareParams was used.
        	 hyperlinkBundle.putSerializable("Hyperlink", mHyperlink);
        	 hyperlinkBundle.putSerializable("Name", mName);
        	 qrcodeFragment.setArguments(hyperlinkBundle);
        	 // The context must be an AppCompatActivity so that its support fragment manager can host the dialog.
        	 qrcodeFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "Qrcode");
        	 dismiss();
         }
	}

	/**
	 * Stores the content for the next tap; this overload leaves mName as it was.
	 */
	public void onSetShareParams(long productid,String title, String content, String hyperlink, String iconUrl) {
		mTitle=title;
		mContent=content;
		mHyperlink=hyperlink;
		mIconUrl=iconUrl;
		mProductid=productid;
	}
	
	public void onSetShareParams(long productid,String title, String content, String hyperlink, String iconUrl, String name ) {
		onSetShareParams(productid,title, content, hyperlink, iconUrl);
		mName=name;
	}

}

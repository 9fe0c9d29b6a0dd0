/*
 * A bottom-sheet dialog that lets the user choose share platforms for the data gathered in an
 * OnekeyShare. The constructor copies that builder's map and flags into a MySharePlatformView. The
 * view calls back onPlatformIconClick, which turns the map into ShareParams, runs the optional
 * customize callback and starts each share. Share results arrive through the
 * PlatformActionListener methods. They are posted to a main-looper Handler, so the toast is shown
 * on the UI thread whatever thread reports them.
 */
package com.chinamobile.hejushushang.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.chinamobile.hejushushang.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The share panel: a bottom dialog holding MySharePlatformView; a clicked platform shares the
 * OnekeyShare data and the result is shown as a toast.
 */
public class MyPlatformListPage extends Dialog implements PlatformActionListener, Handler.Callback {
	private final OnekeyShare oks;
	/**
	 * Bound to the main looper with this dialog as its callback, so handleMessage runs on the UI
	 * thread; each message's what carries a string resource id.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper(), this);

	public MyPlatformListPage(Context context, OnekeyShare oks) {
		super(context);
		this.oks = oks;
		// This must come before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MySharePlatformView platformView = new MySharePlatformView(context);
		platformView.setParent(this);
		platformView.setData(oks.shareParamsMap, oks.silent);
		platformView.setTvShareTitle(oks.tvShareTitle);
		// The cast assumes rebate was stored as a String, which OnekeyShare.setRebate does; an
		// absent key gives null.
		platformView.setRebate((String) oks.shareParamsMap.get("rebate"));
		platformView.setBtnCopyInfoHidden(oks.isBtnCopyInfoHidden);
		platformView.setBtnPreHidden(oks.isBtnPreHidden);
		platformView.setBtnEditHidden(oks.isBtnEditHidden);
		platformView.setBtnDelHidden(oks.isBtnDelHidden);
		setContentView(platformView);
		// The window is full width, as tall as its content and anchored at the bottom; it is set
		// after setContentView.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public void finish() {
		dismiss();
	}

	/**
	 * Shares to every platform in the list, each with a fresh ShareParams built from the same map.
	 * The elements must be Platform instances, or the cast throws ClassCastException.
	 */
	public void onPlatformIconClick(View v, ArrayList<Object> platforms) {
		HashMap<String, Object> data = oks.shareParamsMap;
		for (Object object : platforms) {
			Platform platform = (Platform) object;
			Platform.ShareParams sp = new Platform.ShareParams();
			// Only title, text, imageUrl and url are copied; other entries such as titleUrl, site
			// or comment do not reach ShareParams here.
			sp.setTitle((String) data.get("title"));
			sp.setText((String) data.get("text"));
			sp.setImageUrl((String) data.get("imageUrl"));
			sp.setUrl((String) data.get("url"));
			// The callback runs after the defaults are set, so it can override any of them for
			// each platform.
			if (oks.customizeCallback != null) {
				oks.customizeCallback.onShare(platform, sp);
			}
			// The listener is attached before share starts, so this share's results come back to
			// this dialog.
			platform.setPlatformActionListener(this);
			platform.share(sp);
		}
		// The dialog is dismissed right after the shares start, not when they finish; results
		// still reach the handler, which uses getContext() for the toast.
		finish();
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Each outcome is sent as a string resource id in what; with several platforms, each one
		// posts its own toast.
		handler.sendEmptyMessage(R.string.share_success);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		handler.sendEmptyMessage(R.string.share_fail);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(R.string.share_cancel);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.what is passed to Toast.makeText as a string resource id; returning true marks the
		// message as handled.
		Toast.makeText(getContext(), msg.what, Toast.LENGTH_SHORT).show();
		return true;
	}
}

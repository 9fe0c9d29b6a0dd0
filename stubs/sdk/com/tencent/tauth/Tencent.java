// Stand-in for the QQ SDK: a share with the title and target link QQ requires completes at once; nothing leaves the process.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.share.QQShare;

import org.json.JSONObject;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	private void share(Bundle params, IUiListener listener) {
		if (TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TITLE))
				|| TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL))) {
			listener.onError(new UiError(-6, "title and target url are required"));
		} else {
			listener.onComplete(new JSONObject());
		}
	}
}

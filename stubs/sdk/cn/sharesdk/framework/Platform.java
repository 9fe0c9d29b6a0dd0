// Stand-in for ShareSDK's Platform: share() checks what the platform needs of the params and reports to the listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike ShareSDK, which shares asynchronously and needs no listener to do so, this reports on
	 * the calling thread before returning and does nothing without a listener.
	 */
	public void share(ShareParams sp) {
		if (listener == null) {
			return;
		}
		String missing = sp.missingFor(name);
		if (missing == null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		} else {
			listener.onError(this, ACTION_SHARE, new IllegalArgumentException(name + " needs " + missing));
		}
	}

	public static class ShareParams {
		private final HashMap<String, Object> params;

		public ShareParams() {
			this(new HashMap<String, Object>());
		}

		public ShareParams(HashMap<String, Object> params) {
			this.params = params;
		}

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setText(String text) {
			params.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			params.put("imageUrl", imageUrl);
		}

		public void setUrl(String url) {
			params.put("url", url);
		}

		public void setShareType(int shareType) {
			params.put("shareType", shareType);
		}

		// A web page needs its title and link, the weibo-like platforms a text, any other a title, text or image.
		String missingFor(String platform) {
			if (Integer.valueOf(SHARE_WEBPAGE).equals(params.get("shareType"))) {
				return !has("title") ? "title" : !has("url") ? "url" : null;
			}
			if (platform.endsWith("Weibo") || platform.equals("Douban") || platform.equals("Renren")) {
				return has("text") ? null : "text";
			}
			return has("title") || has("text") || has("imageUrl") || has("imagePath") ? null : "a title, text or image";
		}

		private boolean has(String key) {
			Object value = params.get(key);
			return value != null && value.toString().length() > 0;
		}
	}
}

// Stand-in for the JPush SDK: no push service is started; alias and tags are accepted at once.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static void init(Context context) {
	}

	public static void setDebugMode(boolean debug) {
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		setAliasAndTags(context, alias, tags, null);
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		// Unlike JPush, which answers later, the callback gets 0 before this returns.
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}

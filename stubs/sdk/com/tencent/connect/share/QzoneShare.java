// Stand-in for the QQ SDK's Qzone share parameter keys.
package com.tencent.connect.share;

public class QzoneShare extends QQShare {
	public static final String SHARE_TO_QZONE_KEY_TYPE = SHARE_TO_QQ_KEY_TYPE;
	public static final int SHARE_TO_QZONE_TYPE_IMAGE_TEXT = 1;
}

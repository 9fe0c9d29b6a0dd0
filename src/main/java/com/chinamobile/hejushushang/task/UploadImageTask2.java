/*
 * Reads an image from a local path, downsamples and compresses it with BitmapUtils, and uploads
 * the bytes under the caller's file name with a thumbnail flag and the type given at construction.
 * The reply is parsed with fastjson: status "1" sends 17 and any other status sends 221, both with
 * the raw text. An empty result sends 0 with no payload, while a reply that fails to parse sends 0
 * with the raw text attached.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.hejushushang.util.BitmapUtils;
import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

public class UploadImageTask2 extends PublicAsyncTask {
    String path;
    String fileName;
    int type;

    public UploadImageTask2(Context context, Handler handler, String filePath, String fileNameIn, int typeIn) {
        mContext = context;
        mHandler = handler;
        path = filePath;
        fileName = fileNameIn;
        type = typeIn;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            // If decoding returns null, nothing is uploaded and result stays null, which
            // onPostExecute reports as failure.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFilePath(path);
            if (bitmap != null) {
                System.out.println("==========UploadImageTask");
                Bitmap icon = BitmapUtils.compressImage(bitmap);
                byte[] content = BitmapUtils.Bitmap2Bytes(icon);

                HashMap<String, Object> hm = new HashMap<String, Object>();
                hm.put("isThumbnail", "1");//是否生成缩略图
                hm.put("imgtype", type);
                // The source bitmap is released only after its compressed bytes are in content,
                // because the request needs only the byte array.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                result = HttpUtil.getHttpUpload("/common/VPFileUpload.ashx", hm, fileName, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        System.out.println("==========" + result);
        // TextUtils.isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(result)) {
            sendMessage(0, null, 0, 0);
        } else {
            try {
                JSONObject jo = JSON.parseObject(result);
                // fastjson getString returns null for a missing key, so status.equals then throws
                // NullPointerException and lands in the catch.
                String status = jo.getString("status");
                if (status.equals("1")) {
                    sendMessage(17, result, 0, 0);
                } else {
                    sendMessage(221, result, 0, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the empty case, the raw reply is passed along here so the receiver can
                // still inspect it.
                sendMessage(0, result, 0, 0);
            }
        }
    }
}

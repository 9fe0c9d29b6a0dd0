/*
 * Uploads a list of image files in parallel, one task per path, and counts the results. Each task
 * decodes and compresses its bitmap and posts the bytes with fixed form fields. When it finishes,
 * it calls the listener with its index, adds a failed path to failJson and increments the shared
 * executeCount. When the count reaches the list size, the task that got there sends message 303
 * with failJson as text.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.PublicAsyncTask;

import java.util.HashMap;
import java.util.List;

public class UploadImagesUtils {
    /**
     * Raw list; beginUploadImages casts each element to a String path.
     */
    List imageList;
    Handler handler;
    JSONArray failJson;
    private Context context;
    private UploadImagesTask uploadImageTask;
    UploadImageListener uploadImageListener;

    public UploadImagesUtils(Context context, Handler handler, List imageList, UploadImageListener listener) {
        this.imageList = imageList;
        this.handler = handler;
        this.context = context;
        uploadImageListener = listener;

    }

    /**
     * Shared by all tasks of this instance and compared with their size to find the last one to
     * finish.
     */
    int executeCount = 0;

    public void beginUploadImages() {
        int length = imageList.size();
        // A fresh array for each batch. An empty list starts no tasks and so never sends 303.
        failJson = new JSONArray();
        for (int i = 0; i < length; i++) {
            String path = (String) imageList.get(i);
            uploadImageTask = new UploadImagesTask(context, handler, i, path, length);
            uploadImageTask.execute();

        }
    }

    public void clean() {
        failJson.clear();

    }

    public interface UploadImageListener {
        public void onUploadSuccess(int index, String msg);

        public void onUploadFail(int index, String msg);
    }

    public class UploadImagesTask extends PublicAsyncTask {
        String path;
        int i;
        String fileName;
        int size;

        public UploadImagesTask(Context context, Handler handler, int i, String path, int size) {
            mContext = context;
            mHandler = handler;
            this.i = i;
            this.path = path;
            this.size = size;
        }


        private void checkIfTaskFinished() {
            // True only on the completion that makes the count equal size, for example the third
            // of three.
            if (executeCount == size) {
                int size1 = failJson.size();
                if (size1 > 0) {
                }
                sendMessage(303, failJson.toString(), 0, 0);
            }
        }

        @Override
        protected String doInBackground(String... arg0) {
            String result = null;
            try {
                // A null bitmap leaves result null, and onPostExecute counts that as a failure.
                Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFilePath(path);
                if (bitmap != null) {

                    byte[] bytes = BitmapUtils.Bitmap2Bytes(BitmapUtils.compressImage(bitmap));
                    HashMap<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("isThumbnail", "1");
                    paramsMap.put("imgtype", "10");
                    // Recycled after compressing but before the upload, since only the bytes are
                    // sent.
                    if (false == bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    result = HttpUtil.getHttpUpload("/common/VPFileUpload.ashx", paramsMap, fileName, bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            executeCount++;

            try {
                if (TextUtils.isEmpty(result)) {
                    UiUtils.ToastMessage(mContext, mContext.getString(R.string.upload_network_failed));
                    failJson.add(path);
                    uploadImageListener.onUploadFail(i, result);
                    return;
                }

                // Any body that parses as JSON counts as a success; no field in it is checked.
                JSONObject.parseObject(result);
                uploadImageListener.onUploadSuccess(i, result);
            } catch (JSONException e) {
                failJson.add(path);
                e.toString();
                uploadImageListener.onUploadFail(i, result);
            } finally {
                // Placed in finally so the early return on an empty result still reaches the
                // completion check.
                checkIfTaskFinished();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Takes the name after the last '/', so a/b/c.jpg gives c.jpg. It is set here because
            // doInBackground passes it to the upload.
            fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        }

    }

}

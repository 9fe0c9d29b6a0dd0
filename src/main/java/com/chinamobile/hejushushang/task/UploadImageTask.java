/*
 * Uploads image bytes supplied by the caller to the file upload handler, using the file name taken
 * from filePath and two flags from params. The reply is parsed as JSON: status "1" sends 17 and
 * any other status sends 221, both with the raw text. A null, empty or unparsable reply sends 0
 * with no payload.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class UploadImageTask extends PublicAsyncTask{


    /**
     * Only the last path segment is used, via File.getName; the file itself is not read by this
     * task.
     */
    private String filePath;
    private byte[] filebyte;
    /**
     * With this constructor filebyte stays null, so the upload call receives null content.
     */
    public UploadImageTask(Context context, Handler handler, String filePath) {
        mContext = context;
        mHandler = handler;
        this.filePath = filePath;
    }

    public UploadImageTask(Context context, Handler handler, String filePath,byte[] filebyte) {
        mContext = context;
        mHandler = handler;
        this.filePath = filePath;
        this.filebyte = filebyte;
    }

    @Override
    protected String doInBackground(String... params) {
        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            // A null filePath makes the File constructor throw NullPointerException, which is
            // caught below, so result stays null.
            String fileNameString = new File(filePath).getName();
            // params[0] and params[1] are required; missing entries throw and the task reports
            // failure.
            hm.put("isThumbnail", params[0]);
            hm.put("imgtype", params[1]);
            result = HttpUtil.getHttpUpload("/common/VPFileUpload.ashx", hm, fileNameString, filebyte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // An empty string is treated the same as null here.
        if (result == null || result.length() <= 0) {
            sendMessage(0,null,0,0);
            return;
        } else  {
            try {
                JSONObject jo = new JSONObject(result);
                // org.json getString throws when "status" is absent, which drops into the catch
                // and sends 0 with no payload.
                String status = jo.getString("status");
                if (status.equals("1")) {
                    sendMessage(17,result,0,0);
                } else {
                    sendMessage(221,result,0,0);
                }
            } catch (Exception e) {
                sendMessage(0,null,0,0);
            }
        }
    }
}

/*
 * Sends a name and value pair to the debug-report endpoint and maps the JSON reply to a success,
 * rejection or failure message for the Handler.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 上传出错信息接口
 */
public class ReportDebugTask extends PublicAsyncTask {


    public ReportDebugTask(Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @Override
    protected String doInBackground(String... params) {
        String verifyResultString = null;
        try {
            HashMap<String, String> httpParams = new HashMap<String, String>();
            // params[0] is the name and params[1] the value, and both are required.
            httpParams.put("name", params[0]);
            httpParams.put("value", params[1]);

            verifyResultString = HttpUtil.getHttp("/SoapApiServer/Test/ReportDebug", httpParams);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return verifyResultString;
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);
        StringBuilder mstringBuilder = new StringBuilder();
        mstringBuilder.append("ReportDebug:").append(res);


        // There are three outcomes. ResultCode "1000" sends what 198 with the text, and any other
        // code sends 199 with the text. A null reply, non-JSON text or a missing ResultCode sends
        // 0 with a null obj; for example {"ResultCode":"2001"} gives 199.
        if (res == null) {
            sendMessage(0, null, 0, 0);
        } else {
            try {
                JSONObject jo = new JSONObject(res);

                if ((jo.getString("ResultCode")).equals("1000")) {
                    sendMessage(198, res, 0, 0);

                } else {
                    sendMessage(199, res, 0, 0);
                }
            } catch (Exception e) {
                sendMessage(0, null, 0, 0);
            }

        }
    }
}

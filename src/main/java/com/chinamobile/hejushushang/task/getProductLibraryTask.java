/*
 * Loads one page of the product library for a store, filling absent filters with defaults, and
 * reports through a Message it builds itself. doInBackground stores the page number from params[1]
 * in the page field. onPostExecute reads it back to choose first-page codes (74 success, 75
 * failure) or later-page codes (76, 77). The raw response is always attached as obj.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class getProductLibraryTask extends AsyncTask<String, Integer, String> {

    Context context = null;
    Handler handler = null;
    /**
     * Set only in doInBackground. It stays null if params[1] is null or could not be read, and
     * onPostExecute then treats the request as the first page.
     */
    String page = null;

    public getProductLibraryTask(Context context, Handler handler) {

        this.context = context;
        this.handler = handler;
    }

    @Override
    protected String doInBackground(String... params) {

        String result = null;
        try {
            HashMap<String, Object> hm = new HashMap<>();
            hm.put("storeid", params[0]);
            hm.put("pageindex", params[1]);
            // Page size is fixed at 10 per request.
            hm.put("pagesize", "10");
            page = params[1];

            // params must hold at least five entries, because indices 2 to 4 are read without a
            // length check; a shorter array throws and result stays null. Null entries fall back
            // to "0", "0" and "".
            if (params[2] != null) {
                hm.put("jgid", params[2]);
            } else {
                hm.put("jgid", "0");
            }

            if (params[3] != null) {

                hm.put("catalogueid", params[3]);
            } else {

                hm.put("catalogueid", "0");
            }

            if (params[4] != null) {

                hm.put("keywords", params[4]);
            } else {

                hm.put("keywords", "");
            }
            //排序
            if (params.length > 5 && params[5] != null) {

                // sort is optional: a five-entry array or a null sixth entry gets "0".
                hm.put("sort", params[5]);
            } else {
                hm.put("sort", "0");
            }
            //排序规则
            if (params.length == 7) {
                // sequence is added only when exactly seven entries are passed and the seventh is
                // non-null; an eight-entry array skips it.
                if (params[6] != null) {
                    hm.put("sequence", params[6]);
                }
            }

            result = HttpUtil.getHttp("/ProductServer/Product/GetProductLibrary", hm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Message msg = handler.obtainMessage();

        // Example: a null result for page "3" gives 77, while for page "1" or an unknown page it
        // gives 75.
        if (result == null) {
            if (page != null && !page.equals("1")) {
                msg.what = 77;
            } else {
                msg.what = 75;
            }
        } else {
            try {
                JSONObject jo = new JSONObject(result);
                String ResultCode = jo.getString("ResultCode");
                // For any ResultCode other than "1000", what is not set in this block.
                if (ResultCode.equals("1000")) {
                    if (page != null && !page.equals("1")) {
                        msg.what = 76;
                    } else {
                        msg.what = 74;
                    }
                }
            } catch (Exception e) {

                // Unparsable JSON or a missing ResultCode falls back to the same failure codes as
                // a null result.
                if (page != null && !page.equals("1")) {
                    msg.what = 77;
                } else {
                    msg.what = 75;
                }
            }
        }
        msg.obj = result;
        msg.arg1 = 0;
        msg.arg2 = 0;
        handler.sendMessageDelayed(msg, 0);
    }
}

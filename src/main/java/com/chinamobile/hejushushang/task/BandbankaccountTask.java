/*
 * Sends a bank-account binding request in the background and reports the outcome to a Handler.
 * doInBackground packs six positional strings into a parameter map and calls HttpUtil.getHttp.
 * onPostExecute then passes code 35 with the raw response, or code 0 when the response is null.
 */
package com.chinamobile.hejushushang.task;

import android.content.Context;
import android.os.Handler;

import com.chinamobile.hejushushang.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class BandbankaccountTask extends PublicAsyncTask {

    /**
     * 绑定银行账号
     */
    public BandbankaccountTask(Context mContext, Handler mHandler) {
        super();
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    /**
     * Arguments are positional: name, account, bank name, province, city, area. Passing only five
     * makes params[5] throw ArrayIndexOutOfBoundsException, which the catch absorbs, so response
     * stays null and code 0 is sent.
     */
    @Override
    protected String doInBackground(String... params) {
        String response = null;
        try {
            Map<String, String> tParams = new HashMap<>();
            tParams.put("realname", params[0]);
            tParams.put("bankaccount", params[1]);
            tParams.put("bankname", params[2]);
            tParams.put("province", params[3]);
            tParams.put("city", params[4]);
            tParams.put("area", params[5]);

            response = HttpUtil.getHttp("/StoreServer/Store/Bandbankaccount", tParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Only null counts as failure here; an empty string still goes out as code 35, unparsed.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            sendMessage(0, null, 0, 0);
        } else {
            sendMessage(35, result, 0, 0);

        }
    }

}

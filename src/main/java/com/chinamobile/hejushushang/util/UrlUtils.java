/*
 * Pulls the query parameters out of a URL into a map from names to values.
 */
package com.chinamobile.hejushushang.util;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {
    /*
     * 当url里面有参数时，获取参数的值
     */

    private static String TruncateUrlPage(String strURL) {
        // Returns the text after the last '?'. It returns null if there is no '?' or the trimmed
        // URL has one character or fewer. A bare trailing '?' also gives null, because split drops
        // the empty tail.
        String strAllParam = null;
        String strUrlTrim = strURL.trim();
        String[] arrSplit = null;
        arrSplit = strUrlTrim.split("[?]");
        if (strUrlTrim.length() > 1) {
            if (arrSplit.length > 1) {
                if (arrSplit[arrSplit.length - 1] != null) {
                    strAllParam = arrSplit[arrSplit.length - 1];
                }
            }
        }
        return strAllParam;
    }

    public static Map URLRequest(String URL) {
        Map mapRequest = new HashMap();
        String[] arrSplit = null;
        String strUrlParam = TruncateUrlPage(URL);
        if (strUrlParam == null) {
            return mapRequest;
        }
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");
            // Only the first two '=' pieces are kept, so a=b=c maps a to b. The query a=&b maps
            // both a and b to empty strings, because split drops trailing empty strings.
            if (arrSplitEqual.length > 1) {

                new StringBuilder().append("arrSplitEqual[0] = ").append(arrSplitEqual[0]);
                new StringBuilder().append("arrSplitEqual[1] = ").append(arrSplitEqual[1]);
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                if (arrSplitEqual.length > 0 && !"".equals(arrSplitEqual[0])) {
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }
}

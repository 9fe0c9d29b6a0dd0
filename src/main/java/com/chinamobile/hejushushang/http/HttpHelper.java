/*
 * Wraps the app's HTTP calls to its backend: one blocking multipart upload over HttpURLConnection,
 * asynchronous POST and GET calls through a single shared AsyncOkHttp client, and helpers that
 * judge and report the server's JSON replies. Most request methods follow one path: reject an
 * empty URL, write the common fields (appkey, timestamp, digest, token, origin, v and sometimes
 * location) into a RequestParams, put HttpContents.URL_HTTP in front of relative paths, then pass
 * everything to the shared client with the caller's BaseResponseHandler. isSuccess and isSuccess2
 * read a reply's ResultCode and Data fields and always dismiss the shared LoadingDialog first.
 * httpFailure turns a status code or error body into a Toast.
 */
package com.chinamobile.hejushushang.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenrario.okhttp.AsyncOkHttp;
import com.zenrario.okhttp.BaseResponseHandler;
import com.zenrario.okhttp.RequestParams;
import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.util.LoadingDialog;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public final class HttpHelper {

    private final static String TAG = HttpHelper.class.getName();

    /**
     * One client instance for the whole class. Every async request and cancel go through it, and
     * cancel hands it the same full URL that the request methods build.
     */
    private static final AsyncOkHttp http = AsyncOkHttp.getInstance();

    /**
     * Blocking call that sends the params as a query string and the bytes as one multipart part
     * named "filedata". It returns the response body on HTTP 200, a failure message with the code
     * on any other status, or the exception message if anything throws. On Android it must run off
     * the main thread.
     */
    public static String HttpPostUploadold(String urlStr, HashMap params,
                                           String filedataFn, byte[] filedata) {
        URL url;
        String res = "";
        HttpURLConnection conn = null;
        String boundary = "******";
        DataOutputStream ds;
        try {

            Boolean first = true;
            // 添加请求参数
            if (params != null) {
                // Params go on the URL, not in the body, and values are added without encoding, so
                // callers must encode them first. Order follows HashMap iteration, e.g.
                // {action=UpLoadImage, from=1} may give "?from=1&action=UpLoadImage". A null value
                // throws here and the method returns the exception's message.
                for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                    Object key = entry.getKey();
                    Object value = entry.getValue();

                    if (first) {
                        first = false;
                        urlStr += "?" + key + "=" + value.toString();
                    } else {
                        urlStr += "&" + key + "=" + value.toString();
                    }
                }
            }

            url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            // The boundary declared here must match the delimiter lines written to the body below.
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data; boundary=" + boundary);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Connection", "Keep-Alive");

			/*
			 * Content-Disposition: form-data; name="filedata"; filename="图标.png"
			 * Content-Type: application/octet-stream
			 */
            conn.setReadTimeout(30000);
            // Connect and read timeouts are 30000 ms each; running past either throws and the
            // method returns the exception message.
            conn.setConnectTimeout(30000);

            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.connect();
            // The output stream is opened only after setDoOutput(true); without that,
            // HttpURLConnection would not allow writing a request body.
            ds = new DataOutputStream(conn.getOutputStream());

            // Body layout: delimiter line, Content-Disposition and Content-Type headers, an empty
            // line, the raw bytes, CRLF, then the delimiter again.
            ds.writeBytes("--" + boundary + "\r\n");

            ds.writeBytes("Content-Disposition: form-data; name=\"filedata\"; filename=\""
                    + filedataFn + "\"\r\n");

            ds.writeBytes("Content-Type: application/octet-stream" + "\r\n");

            ds.writeBytes("\r\n");

            ds.write(filedata);
            ds.writeBytes("\r\n");

            ds.writeBytes("--" + boundary + "\r\n");
            ds.writeBytes("\r\n");

            ds.flush();
            // The body must be fully flushed and closed before getResponseCode, which sends the
            // request and blocks until the status line arrives.
            ds.close();
            int code;
            code = conn.getResponseCode();
            if (code == 200) {
                // 读取返回数据
                StringBuilder strBuf = new StringBuilder();
                BufferedReader reader;
                // InputStreamReader without a charset decodes with the platform default. readLine
                // drops line breaks, so a multi-line body comes back joined into one line.
                reader = new BufferedReader(new InputStreamReader(
                        conn.getInputStream()));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    strBuf.append(line);
                }
                res = strBuf.toString();
                reader.close();
            } else {
                // A non-200 status is returned as text ("access failed, return code: " + code),
                // not as an exception, so callers get this message where a body would be.
                res = "访问失败，返回码：" + code;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // getMessage can be null for exceptions that carry no message, so callers may receive
            // null.
            res = e.getMessage();
        } finally {
            if (conn != null) {
                try {
                    // Runs on every path, success or failure, so the connection is always released
                    // once the call ends.
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * Adds fixed action, from and appid entries to the caller's map, which is changed in place,
     * then uploads to HttpContents.PIC_URL_HTTP + uploadUrl. It returns null if an exception
     * occurs before the upload starts, for example when params is null.
     */
    public static String UploadAttachment(String uploadUrl, HashMap params, String file, byte[] filedata) {
        String back = null;
        try {
            // Values are URL-encoded here because HttpPostUploadold appends params to the URL
            // unencoded.
            params.put("action", URLEncoder.encode("UpLoadImage", "utf-8"));
            params.put("from", URLEncoder.encode("1", "utf-8"));
            params.put("appid", URLEncoder.encode("100000034", "utf-8"));
            // The file name is URL-encoded before it goes into the Content-Disposition header, so
            // a space becomes "+" and non-ASCII characters become %XX sequences.
            String filedargFn = URLEncoder.encode(file);
            back = HttpPostUploadold(HttpContents.PIC_URL_HTTP + uploadUrl, params, filedargFn, filedata);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return back;
    }

    public static final void cancel(String url) {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("Url can't be empty!");
        }
        String fullUrl;
        if (!url.startsWith("http://")) {
            fullUrl = HttpContents.URL_HTTP + url;
        } else {
            fullUrl = url;
        }
        http.cancel(fullUrl);
    }

    /**
     * Delegates to UploadAttachment. The result is null when the upload could not be started.
     */
    public static String getHttpUpload(String url, HashMap userinfo, String file, byte[] filedata) {
        String back = null;
        try {
            back = UploadAttachment(url, userinfo, file, filedata);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return back;
    }

    /**
     * Maps seven HTTP error codes to fixed Chinese messages and returns null for any other code.
     * httpFailure calls it only for those seven, so it never shows "null" there.
     */
    private static String httpCodeFormat(int i) {
        String string = null;
        switch (i) {
            case 400:
                string = "请求语法错误！";
                break;
            case 401:
                string = "未被授权访问！";
                break;
            case 403:
                string = "服务器禁止访问！";
                break;
            case 404:
                string = "未找到与请求URL相匹配的 http 资源。";
                break;
            case 500:
                string = "服务器内部错误！";
                break;
            case 502:
                string = "服务器无响应！";
                break;
            case 503:
                string = "服务器维护，清稍后再试！";
                break;
            default:
                break;
        }
        return string;
    }

    /**
     * Shows nothing when s is empty or null, whatever the code. Checks run in order: code 0 with
     * body "unknown" shows a timeout message; a listed error code shows its mapped text, e.g. 404
     * gives "<message> [ 404 ]"; anything else uses the body's JSON Message, or the raw body.
     */
    public static void httpFailure(final Context c, int i, String s) {
        if (!TextUtils.isEmpty(s)) {
            if (i == 0 && s.equalsIgnoreCase("unknown")) {
                Toast.makeText(c, "服务器响应超时！", Toast.LENGTH_SHORT).show();
            } else if (i == 400 ||
                    i == 401 ||
                    i == 403 ||
                    i == 404 ||
                    i == 500 ||
                    i == 502 ||
                    i == 503) {
                Toast.makeText(c, httpCodeFormat(i) + " [ " + i + " ]", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    String error;
                    // Only the outer braces are tested. A body that starts with "{" and ends with
                    // "}" but is not valid JSON, or that has no Message key, throws JSONException,
                    // and the catch shows the raw body instead.
                    if ((s.startsWith("{") && s.endsWith("}"))) {
                        JSONObject errorsJson = new JSONObject(s);
                        error = errorsJson.getString("Message");
                        if (error.startsWith("http://") && error.indexOf("“") >= 0 && error.indexOf("”") >= 0) {
                            error = new StringBuffer().append(error.substring(0, error.indexOf("“"))).append(" ").append(error.substring(error.indexOf("”") + 1, error.length())).toString();
                        }
                    } else {
                        error = s;
                    }
                    Toast.makeText(c, error + " [ " + i + " ]", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Toast.makeText(c, s, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns true when ResultCode is "1000" and either Data has real content or showToast is
     * false. For example, Data "[]" gives false plus a toast of Message when showToast is true,
     * but gives true when it is false. Missing fields or bad JSON give false with no toast.
     */
    public static final boolean isSuccess(Context c, String response, boolean showToast) {
        boolean b = false;
        LoadingDialog.dismissProgressDialog();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                final String resultCode = jsonObject.getString("ResultCode");
                // Android's org.json getString coerces non-string values, so an array or object
                // Data arrives as its JSON text and a JSON null arrives as "null"; b2 checks for
                // that last case.
                String data = jsonObject.getString("Data");
                boolean b1 = TextUtils.equals("1000", resultCode);
                boolean b2 = data.equalsIgnoreCase("null");
                // Data of six characters or fewer counts as empty. "[]", "{}" and "\"\"" fail this
                // test, while "[{\"a\":1}]" (nine characters) passes.
                boolean b3 = data.length() <= 6;
                if (b1 && (!b2 && !b3 || !showToast)) {
                    b = true;
                } else if (showToast) {
                    Toast.makeText(c, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Same test as the Context version with no toast and no escape flag: it needs ResultCode
     * "1000", Data not "null", and Data longer than six characters.
     */
    public static final boolean isSuccess(String response) {
        boolean b = false;
        LoadingDialog.dismissProgressDialog();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                final String resultCode = jsonObject.getString("ResultCode");
                String data = jsonObject.getString("Data");
                boolean b1 = TextUtils.equals("1000", resultCode);
                boolean b2 = data.equalsIgnoreCase("null");
                boolean b3 = data.length() <= 6;
                if (b1 && !b2 && !b3) {
                    b = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return b;
    }


    /**
     * Like isSuccess but without the length rule, so ResultCode "1000" with Data "[]" succeeds.
     * The failure toast adds the code, e.g. "<Message> [ 1001 ]".
     */
    public static final boolean isSuccess2(Context c, String response, boolean showToast) {
        boolean b = false;
        LoadingDialog.dismissProgressDialog();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                final String resultCode = jsonObject.getString("ResultCode");
                String data = jsonObject.getString("Data");
                boolean b1 = TextUtils.equals("1000", resultCode);
                boolean b2 = data.equalsIgnoreCase("null");
                if (b1 && (!b2 || !showToast)) {
                    b = true;
                } else if (showToast) {
                    Toast.makeText(c, jsonObject.getString("Message") + " [ " + resultCode + " ]", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Only JSONException is caught here, so any other runtime exception from parsing reaches the
     * caller. Empty or null responses return false before parsing.
     */
    public static final boolean isSuccess2(String response) {
        boolean b = false;
        LoadingDialog.dismissProgressDialog();
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                final String resultCode = jsonObject.getString("ResultCode");
                String data = jsonObject.getString("Data");
                boolean b1 = TextUtils.equals("1000", resultCode);
                boolean b2 = data.equalsIgnoreCase("null");
                if (b1 && !b2) {
                    b = true;
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return b;
    }

    /**
     * Builds a fresh RequestParams with every common field, including location, and posts to the
     * server.
     */
    public static final void loadHttpData(String url, BaseResponseHandler responseHandler) {
        String fullUrl;
        RequestParams params = new RequestParams();

        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("Url can't be empty!");
        }
        // The appkey value is fixed and the same in every method that sends common fields.
        params.put("appkey", "100000034");
        params.put("timestamp", HttpConfigs.getTimeStamp());
        params.put("digest", HttpConfigs.toDigest());
        params.put("token", HttpConfigs.getToken(HeXiaoBaoApplication.getInstance()));
        params.put("origin", 1);
        params.put("location", HttpConfigs.getLocation(HeXiaoBaoApplication.getInstance()));
        // When no application instance exists, "v" falls back to "100" instead of the real version
        // code.
        if (HeXiaoBaoApplication.getInstance() != null) {
            params.put("v", HttpConfigs.getVersionCode(HeXiaoBaoApplication.getInstance()));
        } else {
            params.put("v", "100");
        }

        if (!url.startsWith("http://")) {
            fullUrl = HttpContents.URL_HTTP + url;
        } else {
            fullUrl = url;
        }
        http.post(fullUrl, params, responseHandler);
    }

    /**
     * Writes the common fields into the caller's RequestParams, so that object is changed by the
     * call. A null params throws NullPointerException before anything is sent.
     */
    public static final void loadHttpData(String url, RequestParams params, BaseResponseHandler responseHandler) {
        String fullUrl;

        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("Url can't be empty!");
        }
        if (params == null) {
            throw new NullPointerException("Url can't be empty!");
        }

        params.put("appkey", "100000034");
        params.put("timestamp", HttpConfigs.getTimeStamp());
        params.put("digest", HttpConfigs.toDigest());
        params.put("token", HttpConfigs.getToken(HeXiaoBaoApplication.getInstance()));
        params.put("origin", 1);
        params.put("location", HttpConfigs.getLocation(HeXiaoBaoApplication.getInstance()));
        if (HeXiaoBaoApplication.getInstance() != null) {
            params.put("v", HttpConfigs.getVersionCode(HeXiaoBaoApplication.getInstance()));
        } else {
            params.put("v", "100");
        }

        if (!url.startsWith("http://")) {
            fullUrl = HttpContents.URL_HTTP + url;
        } else {
            fullUrl = url;
        }
        http.post(fullUrl, params, responseHandler);
    }

    /**
     * Posts the JSON string as given, through the client's String-body overload. No common fields
     * are added, so any auth data must already be in the json.
     */
    public static final void loadHttpData(String url, String json, BaseResponseHandler responseHandler) {
        String fullUrl;
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("Url can't be empty!");
        }
        if (!url.startsWith("http://")) {
            fullUrl = HttpContents.URL_HTTP + url;
        } else {
            fullUrl = url;
        }
        http.post(fullUrl, json, responseHandler);
    }

    /**
     * Sends the caller's params exactly as given, with no common fields; only the empty checks and
     * the URL prefixing are applied.
     */
    public static final void loadHttpData2(String url, RequestParams params, BaseResponseHandler responseHandler) {
        String fullUrl;

        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("Url can't be empty!");
        }
        if (params == null) {
            throw new NullPointerException("Url can't be empty!");
        }

        if (!url.startsWith("http://")) {
            fullUrl = HttpContents.URL_HTTP + url;
        } else {
            fullUrl = url;
        }
        http.post(fullUrl, params, responseHandler);
    }

    /**
     * GET version of loadHttpData with fresh params. Unlike the POST versions, it adds no location
     * field.
     */
    public static final void loadHttpData2Get(String url, BaseResponseHandler responseHandler) {
        String fullUrl;
        RequestParams params = new RequestParams();

        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("Url can't be empty!");
        }
        params.put("appkey", "100000034");
        params.put("timestamp", HttpConfigs.getTimeStamp());
        params.put("digest", HttpConfigs.toDigest());
        params.put("token", HttpConfigs.getToken(HeXiaoBaoApplication.getInstance()));
        params.put("origin", 1);
        if (HeXiaoBaoApplication.getInstance() != null) {
            params.put("v", HttpConfigs.getVersionCode(HeXiaoBaoApplication.getInstance()));
        } else {
            params.put("v", "100");
        }

        if (!url.startsWith("http://")) {
            fullUrl = HttpContents.URL_HTTP + url;
        } else {
            fullUrl = url;
        }
        http.get(fullUrl, params, responseHandler);
    }

    /**
     * GET version that writes the common fields, without location, into the caller's params.
     */
    public static final void loadHttpData2Get(String url, RequestParams params, BaseResponseHandler responseHandler) {
        String fullUrl;


        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("Url can't be empty!");
        }
        if (params == null) {
            throw new NullPointerException("Url can't be empty!");
        }

        params.put("appkey", "100000034");
        params.put("timestamp", HttpConfigs.getTimeStamp());
        params.put("digest", HttpConfigs.toDigest());
        params.put("token", HttpConfigs.getToken(HeXiaoBaoApplication.getInstance()));
        params.put("origin", 1);
        if (HeXiaoBaoApplication.getInstance() != null) {
            params.put("v", HttpConfigs.getVersionCode(HeXiaoBaoApplication.getInstance()));
        } else {
            params.put("v", "100");
        }

        if (!url.startsWith("http://")) {
            fullUrl = HttpContents.URL_HTTP + url;
        } else {
            fullUrl = url;
        }

        http.get(fullUrl, params, responseHandler);
    }

    /**
     * GET with no params and no checks. A null url throws at startsWith, and an empty url requests
     * URL_HTTP itself.
     */
    public static final void loadHttpDataGet(String url, BaseResponseHandler responseHandler) {
        String fullUrl;
        if (!url.startsWith("http://")) {
            fullUrl = HttpContents.URL_HTTP + url;
        } else {
            fullUrl = url;
        }

        http.get(fullUrl, responseHandler);
    }

    /**
     * Same behaviour as loadHttpData2: the caller's params are posted with no common fields added.
     */
    public static final void loadHttpDataTest(String url, RequestParams params, BaseResponseHandler responseHandler) {
        String fullUrl;

        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("Url can't be empty!");
        }
        if (params == null) {
            throw new NullPointerException("Url can't be empty!");
        }

        if (!url.startsWith("http://")) {
            fullUrl = HttpContents.URL_HTTP + url;
        } else {
            fullUrl = url;
        }
        http.post(fullUrl, params, responseHandler);
    }

    /**
     * Sends the common fields with token set to "" and no location. It has no fallback for "v", so
     * the version code is always read from the application instance.
     */
    public static final void loadHttpDataTokenNull(String url, RequestParams params, BaseResponseHandler responseHandler) {
        String fullUrl;

        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("Url can't be empty!");
        }
        if (params == null) {
            throw new NullPointerException("Url can't be empty!");
        }
        params.put("appkey", "100000034");
        params.put("timestamp", HttpConfigs.getTimeStamp());
        params.put("digest", HttpConfigs.toDigest());
        params.put("token", "");
        params.put("origin", 1);
        params.put("v", HttpConfigs.getVersionCode(HeXiaoBaoApplication.getInstance()));
        if (!url.startsWith("http://")) {
            fullUrl = HttpContents.URL_HTTP + url;
        } else {
            fullUrl = url;
        }
        http.post(fullUrl, params, responseHandler);
    }

    /***
     * 提交订单
     */
    public static final void onCommitPayOrder(String data, BaseResponseHandler handler) {
        // Always posts to the fixed CommitOrder path under URL_HTTP. The order data string is sent
        // as the orderdata field without changes.
        String fullUrl;
        RequestParams params = new RequestParams();
        params.put("appkey", "100000034");
        params.put("timestamp", HttpConfigs.getTimeStamp());
        params.put("digest", HttpConfigs.toDigest());
        params.put("token", HttpConfigs.getToken(HeXiaoBaoApplication.getInstance()));
        params.put("origin", 1);
        params.put("v", HttpConfigs.getVersionCode(HeXiaoBaoApplication.getInstance()));
        params.put("orderdata", data);

        fullUrl = HttpContents.URL_HTTP + "/OrderServer/Order/CommitOrder";

        http.post(fullUrl, params, handler);
    }

    /**
     * @param integralUse  使用的积分数
     * @param integralGain 订单产生的积分数
     * @param orderNo      订单号
     * @param handler
     */
    public static final void onIntegralPay(float integralUse, int integralGain, String orderNo, BaseResponseHandler handler) {
        // Posts the points used (a float), the points earned and the order number to the fixed
        // SetUserIntegral path. The key "intetral_gain" is sent spelled exactly as written here.
        RequestParams params = new RequestParams();
        params.put("appkey", "100000034");
        params.put("timestamp", HttpConfigs.getTimeStamp());
        params.put("digest", HttpConfigs.toDigest());
        params.put("token", HttpConfigs.getToken(HeXiaoBaoApplication.getInstance()));
        params.put("origin", 1);
        params.put("v", HttpConfigs.getVersionCode(HeXiaoBaoApplication.getInstance()));
        params.put("integral_use", integralUse);
        params.put("intetral_gain", integralGain);
        params.put("orderNo", orderNo);

        String fullUrl = HttpContents.URL_HTTP + "/StoreServer/Store/SetUserIntegral";

        http.post(fullUrl, params, handler);
    }


    /**
     * Reports a payment result to PayCallBack without waiting: the handler ignores the reply and
     * no error reaches the caller. A missing payOrdeNo or tn is sent as "", and payOrdeNo is also
     * sent as trade_no. paymentDate is the device's local time, formatted as yyyy-MM-dd HH:mm:ss.
     */
    public static final void onPayCallBack(com.alibaba.fastjson.JSONObject response, String tradeStatus, String appBackRemark) {
        String fullUrl;
        RequestParams params = new RequestParams();

        String payOrdeNo = response.getString("payOrdeNo");
        if (TextUtils.isEmpty(payOrdeNo)) {
            payOrdeNo = "";
        }

        String tn = response.getString("tn");
        if (TextUtils.isEmpty(tn)) {
            tn = "";
        }

        params.put("payOrdeNo", payOrdeNo);
        params.put("tn", tn);
        params.put("trade_no", payOrdeNo);
        params.put("trade_status", tradeStatus);
        // fastjson's getString returns null for a missing key, so payAmount or payment may be
        // added as null here.
        params.put("payAmount", response.getString("payAmount"));
        params.put("payment", response.getString("payment"));
        params.put("paymentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis())).toString());
        params.put("payBackRemark", "");
        params.put("appBackremark", appBackRemark);

        fullUrl = HttpContents.URL_HTTP + "/PayServer/Pay/PayCallBack";

        http.post(fullUrl, params, new BaseResponseHandler() {
            @Override
            public final void onSuccess(int statusCode, String response) {
                // the callback result is not used
            }
        });
    }

    /**
     * org.json version of the callback. optString gives "" for a missing payOrdeNo or tn, but
     * getString throws for a missing payAmount or payment. The catch then ends the method, and
     * nothing is sent.
     */
    public static final void onPayCallBack(JSONObject response, String tradeStatus, String appBackRemark) {
        String fullUrl;
        RequestParams params;
        try {
            params = new RequestParams();
            String payOrdeNo = response.optString("payOrdeNo");
            if (TextUtils.isEmpty(payOrdeNo)) {
                payOrdeNo = "";
            }

            String tn = response.optString("tn");
            if (TextUtils.isEmpty(tn)) {
                tn = "";
            }

            params.put("payOrdeNo", payOrdeNo);
            params.put("tn", tn);
            params.put("trade_no", payOrdeNo);
            params.put("trade_status", tradeStatus);
            params.put("payAmount", response.getString("payAmount"));
            params.put("payment", response.getString("payment"));
            params.put("paymentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date(System.currentTimeMillis())).toString());
            params.put("payBackRemark", "");
            params.put("appBackremark", appBackRemark);

            fullUrl = HttpContents.URL_HTTP + "/PayServer/Pay/PayCallBack";

            http.post(fullUrl, params, new BaseResponseHandler() {
                @Override
                public final void onSuccess(int statusCode, String response) {
                    // the callback result is not used
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks GainPayInfo for payment details of an order, with the common fields and the payment
     * type as an int. The reply goes to the caller's handler.
     */
    public static final void onPayInfo(String orderNo, int payment, BaseResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("appkey", "100000034");
        params.put("timestamp", HttpConfigs.getTimeStamp());
        params.put("digest", HttpConfigs.toDigest());
        params.put("token", HttpConfigs.getToken(HeXiaoBaoApplication.getInstance()));
        params.put("origin", 1);
        params.put("v", HttpConfigs.getVersionCode(HeXiaoBaoApplication.getInstance()));
        params.put("orderNo", orderNo);
        params.put("payment", payment);

        String fullUrl = HttpContents.URL_HTTP + "/PayServer/Pay/GainPayInfo";

        http.post(fullUrl, params, handler);
    }
}

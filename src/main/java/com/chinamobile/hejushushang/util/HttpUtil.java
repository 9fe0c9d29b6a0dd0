/*
 * Sends HTTP POST requests over HttpURLConnection, either as form-encoded fields or as a multipart
 * file upload, and returns the response body as a string. Before a form request is encoded, the
 * signing fields appkey, timestamp and digest are put into the caller's map. getHttp2 and
 * getHttpWithUrl parse the JSON reply, and when ResultCode is "1009" they call loginBackground
 * once. loginBackground fetches the server time, and runLoginTask logs in again with the stored
 * credentials and saves the new token; the request is then repeated with re-login turned off. The
 * static cookicsHashMap is shared state and is cleared whenever a reply contains the login-error
 * text.
 */
package com.chinamobile.hejushushang.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.http.HttpConfigs;
import com.chinamobile.hejushushang.http.HttpContents;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	private static final String TAG = "HttpUtil";
	/**
	 * Cleared by getHttpObject and getHttpObject1 before they log in again.
	 */
	private static HashMap cookicsHashMap = new HashMap();
	/**
	 * Returned unchanged by getCookie.
	 */
	private static String cookieStr = null;

	private static SharedPreferencesHelper sharedPreferencesHelper;

	/**
	 * Reads a whole file into a new array and returns null on any exception; the stream is closed
	 * in finally on both paths.
	 */
	public static byte[] FileContent(String path) {
		byte[] image = null;
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(path);
			// The buffer is sized from available() and filled by a single read call.
			int n = fin.available();
			image = new byte[n];
			fin.read(image);
		} catch (Exception e) {
			e.printStackTrace();
			image = null;
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return image;
	}
	
	/**
	 * Posts one multipart part named filedata that holds the given bytes. On HTTP 200 it returns
	 * the body; otherwise it returns a message with the status code, or the exception message if
	 * something fails.
	 */
	public static String HttpPostUpload(String urlStr, HashMap params, String filename,
			byte[] img_bytes) {
		HttpURLConnection conn = null;
		String rstStr = "";
		try {
			// /使用HttpURLConnection并设置上传头字段值
			final String CHARSET = "UTF-8";
			final String BOUNDARY = "******";

			// 参数拼接到地址上
			Boolean isFrist = true;
			// The first entry gets "?" and later entries get "&", so {a=1, b=2} gives url?a=1&b=2,
			// in HashMap iteration order; values are not URL-encoded here, so UploadAttachment
			// encodes them first.
			if (params != null) {
				Iterator iter = params.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String) entry.getKey();
					String val = entry.getValue().toString();

					if (isFrist) {
						isFrist = false;
						urlStr = urlStr + "?" + key + "=" + val;
					} else
						urlStr = urlStr + "&" + key + "=" + val;
				}
			}

			URL url = new URL(urlStr);
			// /设置连接参数和请求头
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");// /请求方式
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
					+ BOUNDARY);// /设置上传文件的请求类型
			conn.setRequestProperty("Charset", CHARSET);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setReadTimeout(15 * 1000);
			conn.setConnectTimeout(15 * 1000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			// DataOutputStream实现操作流和数据流的对接
			DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
			// 添加图片
			ds.writeBytes("--" + BOUNDARY + "\r\n");
			ds.writeBytes("Content-Disposition: form-data; name=\"filedata\""
					+ "; filename=\"" + filename + "\"" + "\r\n");

			ds.writeBytes("Content-Type: " + "application/octet-stream" + "\r\n");
			ds.writeBytes("\r\n");
			ds.write(img_bytes);
			ds.writeBytes("\r\n");

			ds.writeBytes("--" + BOUNDARY + "\r\n");
			ds.writeBytes("\r\n");

			ds.flush();
			ds.close();

			// 获取返回值
			int res = conn.getResponseCode();
			if (res == HttpURLConnection.HTTP_OK) {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String result = "";
				String line;
				// readLine drops line terminators, so the lines of a multi-line body are joined
				// with nothing between them.
				while ((line = in.readLine()) != null) {
					result = result + line;
				}
				in.close();
				rstStr = result;
			} else {
				rstStr = "访问失败，返回码：" + res;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// May be null if the exception has no message.
			rstStr = e.getMessage();
		} finally {
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return rstStr;
	}
	

	/**
	 * 上传图片或附件
	 * 
	 * @param urlStr 地址
	 * @param params 参数
	 * @param filename 文件名
	 * @param img_bytes 目标源
	 * @return
	 */
	public static String UploadAttachment(String urlStr, HashMap params,
			String filename, byte[] img_bytes) {
		// Writes action, from and appid into the caller's map, so the map must be non-null and
		// mutable; otherwise the exception is swallowed and null is returned. The filename uses
		// the one-argument encode, which takes the platform default charset.
		String rStr = null;
		try {
			params.put("action", URLEncoder.encode("UpLoadImage", "utf-8"));
			params.put("from", URLEncoder.encode("1", "utf-8"));
			params.put("appid", URLEncoder.encode("YOUR_APP_KEY", "utf-8"));

			filename = URLEncoder.encode(filename);
			rStr = HttpUtil.HttpPostUpload(Contents.PIC_URL_HTTP + urlStr, params,
					filename, img_bytes);
		} catch (Exception e) {
			e.toString();
		}
		return rStr;
	}

	/**
	 * 区域网络请求
	 * 
	 * @param urlStr
	 * @param params
	 * @return
	 */
	public static String getAreaHttp(String urlStr, Map params) {
		// Same form POST as getHttp2, but against Contents.URL_HTTP with 15 s timeouts, only the
		// three signing fields and no re-login. Returns null on a non-200 status or on an
		// exception.
		String rStr = null;
		try {
			URL url = new URL(Contents.URL_HTTP + urlStr);
			HttpURLConnection connect = (HttpURLConnection) url.openConnection();
			connect.setRequestMethod("POST");
			connect.setDoOutput(true);
			connect.setUseCaches(false);
			connect.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			connect.setConnectTimeout(15000);
			connect.setReadTimeout(15000);
			String query = "";
			// ==============especial==================
			params.put("appkey", "YOUR_APP_KEY");
			params.put("timestamp", MUtil.getTimeStamp());
			params.put("digest", toDigest());
			// =========================================

			for (Object key : params.keySet()) {
				query += key.toString()
						+ "="
						+ URLEncoder.encode(params.get(key.toString()).toString(),
								"UTF8") + "&";
			}
			if (query.length() > 0) {
				query = query.substring(0, query.length() - 1);
			}
			// getOutputStream already opens the connection, so the later connect() call makes no
			// further change.
			PrintWriter out = new PrintWriter(connect.getOutputStream());
			out.print(query);
			out.flush();
			out.close();
			connect.connect();
			if (connect.getResponseCode() == 200) {
				InputStream is = connect.getInputStream();
				ByteArrayOutputStream barrStream = new ByteArrayOutputStream();
				int size = 0;
				// Reads one byte at a time, and the bytes are decoded with the platform default
				// charset.
				while ((size = is.read()) != -1) {
					barrStream.write(size);
				}
				is.close();
				connect.disconnect();
				byte[] byteArray = barrStream.toByteArray();
				return new String(byteArray);

			} else {
				return null;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return rStr;
	}

	/**
	 * 获取cookice
	 * 
	 * @return
	 */
	public static String getCookie() {
		return cookieStr;
	}

	public static String getHttp1(String urlStr, Map params) {
		// Adds a leading slash when it is missing, so "VerifyAccount" becomes "/VerifyAccount",
		// then calls getHttp2 with re-login turned on.
		return getHttp2(urlStr.startsWith("/") ? urlStr : "/" + urlStr, params, true);
	}

	/**
	 * 网络请求
	 * 
	 * @param urlStr
	 * @param params
	 * @return
	 */
	public static String getHttp(String urlStr, Map params) {
		String rStr = null;
		try {

			// Passes the path through unchanged; getHttp2 already catches its own exceptions and
			// returns null.
			rStr = getHttp2(urlStr, params, true);
		} catch (Exception e) {
			e.toString();
		}
		return rStr;
	}

	/**
	 * 网络请求
	 * 
	 * @param urlStr
	 * @param params
	 * @return
	 */
	public static String getHttp2(String urlStr, Map params,
			boolean isLoginBackground) {
		try {
			// 相对路径拼接到服务器地址上
			String requestUrl = urlStr;
			if (urlStr.startsWith("http://") == false) {
				requestUrl = HttpContents.URL_HTTP + urlStr;
			}

			URL url = new URL(requestUrl);
			HttpURLConnection connect = (HttpURLConnection) url.openConnection();
			connect.setRequestMethod("POST");
			connect.setDoOutput(true);
			connect.setUseCaches(false);
			connect.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			connect.setConnectTimeout(30000);
			connect.setReadTimeout(30000);
			String query = "";
			// ==============especial==================
			String token = HttpConfigs.getToken(HeXiaoBaoApplication.getInstance());
			String location = HttpConfigs.getLocation(HeXiaoBaoApplication
					.getInstance());
			// These fields are put again on every call, including the retry, so the repeated
			// request carries the fresh token and timestamp.
			params.put("appkey", "YOUR_APP_KEY");
			params.put("timestamp", MUtil.getTimeStamp());
			params.put("digest", toDigest());
			params.put("token", token);
			params.put("v", ZteUtil.GetVersionCode(HeXiaoBaoApplication.getInstance()));
			params.put("origin", "1");
			params.put("location", location);

			// =========================================
			for (Object key : params.keySet()) {
				query += key.toString()
						+ "="
						+ URLEncoder.encode(params.get(key.toString()).toString(),
								"UTF8") + "&";
			}
			if (query.length() > 0) {
				query = query.substring(0, query.length() - 1);
			}
			PrintWriter out = new PrintWriter(connect.getOutputStream());
			out.print(query);
			out.flush();
			out.close();
			connect.connect();
			if (connect.getResponseCode() == 200) {
				InputStream is = connect.getInputStream();
				ByteArrayOutputStream barrStream = new ByteArrayOutputStream();
				int size = 0;
				while ((size = is.read()) != -1) {
					barrStream.write(size);
				}
				is.close();
				connect.disconnect();
				byte[] byteArray = barrStream.toByteArray();

				// Even on a 200 status, the body must be JSON with a ResultCode string, or the
				// exception is caught and null is returned.
				String ResultCode = new JSONObject(new String(byteArray))
						.getString("ResultCode");
				// The VerifyAccount path is excluded, and the retry passes false, so at most one
				// background login and one retry happen. If login fails, the original body is
				// returned. A JSONException from loginBackground also leads to a null return.
				if (ResultCode.equals("1009")
						&& !urlStr.equals("/StoreServer/Store/VerifyAccount")
						&& isLoginBackground) {
					if (loginBackground()) {
						return getHttp2(urlStr, params, false);
					}
				}
				return new String(byteArray);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 网络请求上传
	 * 
	 * @param urlStr
	 * @param params
	 * @return
	 */
	public static String getHttpUpload(String urlStr, HashMap params,
			String filename, byte[] img_bytes) {
		String rStr = null;
		try {
			// Thin wrapper; UploadAttachment already catches its exceptions.
			rStr = UploadAttachment(urlStr, params, filename, img_bytes);
		} catch (Exception e) {
			e.toString();
		}
		return rStr;
	}

	/**
	 * 指定服务器地址的网络请求
	 * 
	 * @param baseUrl
	 * @param urlStr
	 * @param params
	 * @param isLoginBackground
	 * @return
	 */
	public static String getHttpWithUrl(String baseUrl, String urlStr,
			HashMap params, boolean isLoginBackground) {
		try {
			// Like getHttp2, but the base URL comes from the caller, timeouts are 15 s, and only
			// the token is added besides the signing fields (no v, origin or location).
			URL url = new URL(baseUrl + urlStr);
			HttpURLConnection connect = (HttpURLConnection) url.openConnection();
			connect.setRequestMethod("POST");
			connect.setDoOutput(true);
			connect.setUseCaches(false);
			connect.setRequestProperty("Content-type",
					"application/x-www-form-urlencoded;charset=UTF-8");
			connect.setConnectTimeout(15000);
			connect.setReadTimeout(15000);
			String query = "";
			// ==============especial==================
			String token = HttpConfigs.getToken(HeXiaoBaoApplication.getInstance());
			params.put("appkey", "YOUR_APP_KEY");
			params.put("timestamp", MUtil.getTimeStamp());
			params.put("digest", toDigest());
			params.put("token", token);
			// =========================================
			for (Object key : params.keySet()) {
				query += key.toString()
						+ "="
						+ URLEncoder.encode(params.get(key.toString()).toString(),
								"UTF8") + "&";
			}
			if (query.length() > 0) {
				query = query.substring(0, query.length() - 1);
			}
			PrintWriter out = new PrintWriter(connect.getOutputStream());
			out.print(query);
			out.flush();
			out.close();
			connect.connect();
			if (connect.getResponseCode() == 200) {
				InputStream is = connect.getInputStream();
				ByteArrayOutputStream barrStream = new ByteArrayOutputStream();
				int size = 0;
				while ((size = is.read()) != -1) {
					barrStream.write(size);
				}
				is.close();
				connect.disconnect();
				byte[] byteArray = barrStream.toByteArray();

				String ResultCode = new JSONObject(new String(byteArray))
						.getString("ResultCode");
				if (ResultCode.equals("1009")
						&& !urlStr.equals("/StoreServer/Store/VerifyAccount")
						&& isLoginBackground) {
					if (loginBackground()) {
						return getHttpWithUrl(baseUrl, urlStr, params, false);
					}
				}
				return new String(byteArray);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 网络请求(包含判断网络方法)
	 * 
	 * @param urlStr
	 * @param params
	 * @return
	 * @throws GSException
	 */
	public static String getHttpObject(String urlStr, Map params,
			Context context) throws GSException {
		try {
			// A network error thrown here is caught below and rethrown with the same message,
			// except for GetCustomerList, which gets the unlgin_loseeff text instead.
			if (isWiFiActive(context) == false) {
				throw new GSException(context.getString(R.string.network_error));
			} else {
				String rObject = getHttp1(urlStr, params);
				// A null reply makes contains throw, which also ends up as a GSException.
				if (rObject
						.contains(context.getString(R.string.loginerror_notice))
						&& urlStr.equals("VerifyAccount") == false) {
					// Compares urlStr before getHttp1 adds its slash. The re-login uses the stored
					// login values, and the request is repeated exactly once.
					cookicsHashMap.clear();
					getHttp1("VerifyAccount", GSApplication.getLoginvalue(context));
					rObject = getHttp1(urlStr, params);
				}
				return rObject;
			}
		} catch (Exception e) {
			if (urlStr.equals("GetCustomerList")) {
				throw new GSException(context.getString(R.string.unlgin_loseeff));
			} else {
				throw new GSException(e.getMessage());
			}
		}
	}

	/**
	 * 网络请求(包含判断网络方法)
	 * 
	 * @param urlStr
	 * @param params
	 * @return
	 * @throws GSException
	 */
	public static String getHttpObject1(String urlStr, HashMap params,
			Context context) throws GSException {
		try {
			if (isWiFiActive(context) == false) {
				throw new GSException(context.getString(R.string.network_error));
			} else {
				// Same flow as getHttpObject but through getHttp, so no leading slash is added.
				String rObject = getHttp(urlStr, params);
				if (rObject
						.contains(context.getString(R.string.loginerror_notice))
						&& urlStr.equals("VerifyAccount") == false) {
					cookicsHashMap.clear();
					getHttp("VerifyAccount", GSApplication.getLoginvalue(context));
					rObject = getHttp(urlStr, params);
				}
				return rObject;
			}
		} catch (Exception e) {
			if (urlStr.equals("GetCustomerList")) {
				throw new GSException(context.getString(R.string.unlgin_loseeff));
			} else {
				throw new GSException(e.getMessage());
			}
		}
	}

	/**
	 * 判断网络连接是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWiFiActive(Context context) {
		// Returns true for any connected active network, not only Wi-Fi, and false if the lookup
		// throws.
		boolean boRet = false;
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				if (activeNetInfo.isConnected()) {
					boRet = true;
				}
			}
		} catch (Exception e) {
			e.toString();
		}
		return boRet;
	}

	/**
	 * 后台登录获取token
	 * 
	 * @return
	 */
	public static boolean loginBackground() throws JSONException {
		// Re-login is turned off for this call. A reply that is not JSON throws JSONException to
		// the caller. Data is decoded from Base64 and converted by TimeUtil before the login.
		String rstStr = HttpUtil.getHttp2("/SoapApiServer/AppStart/ServerTime",
				new HashMap(), false);

		JSONObject jsonObject;

		jsonObject = new JSONObject(rstStr);

		String dataStr = jsonObject.getString("Data");

		String timeStr = TimeUtil.timeToTime(Base64Util.decodeStr(dataStr
				.toString()));
		return runLoginTask(timeStr);
	}

	/**
	 * Returns true only when VerifyAccount answers with ResultCode "1000"; then Data.token is
	 * saved under "token". Any exception or other code gives false.
	 */
	public static boolean runLoginTask(String serverTime) {

		String token = "";

		String rstStr = null;
		boolean rBoolean = false;
		try {
			SharedPreferencesHelper helper = SharedPreferencesHelper
					.getInstance(GSApplication.getInstance());
			// The lookup keys begin with a space and are used exactly as written.
			String username = helper.getStringValue(" username");
			String password = helper.getStringValue(" password");

			HashMap params = new HashMap();
			params.put("username", username);
			params.put("password", password);
			// For example, username "u" and serverTime "t" give the Base64 of "ut".
			String key = Base64Util.encodeStr(username + serverTime);
			params.put("key", key);

			// Re-login is turned off here, so a failed login cannot start another background
			// login.
			rstStr = HttpUtil.getHttp2("/StoreServer/Store/VerifyAccount", params,
					false);
			JSONObject loginObjec = new JSONObject(rstStr);
			// 登录成功
			if (loginObjec.getString("ResultCode").equals("1000")) {
				JSONObject loginDataJSON = loginObjec.getJSONObject("Data");

				token = loginDataJSON.getString("token");
				helper.putStringValue("token", token);

				rBoolean = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return rBoolean;
	}

	public static String toDigest() {
		// MD5 of the fixed key, the timestamp and the secret. getTimeStamp is called again here,
		// separately from the timestamp field, so the two match only when both calls return the
		// same value.
		return ZteUtil.stringToMD5("appkey" + "YOUR_APP_KEY" + "timestamp"
				+ MUtil.getTimeStamp() + "YOUR_APP_SECRET");
	}
}

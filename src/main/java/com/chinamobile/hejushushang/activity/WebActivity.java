/*
 * Shows a web page in a WebView under a top bar whose close, add and share buttons are set up from
 * Intent extras. onCreate reads the extras into flags and fields and configures the WebView. It
 * then either starts a GetProductTask, whose reply later loads the preview URL, or copies the
 * session cookie and loads preview_url or url right away. Background tasks report through the
 * handler by msg.what code: a success clears its task field and updates the buttons, and a failure
 * calls stopAllTask. onShare picks a share path from the TAG_ flags in a fixed priority. Back
 * presses walk WebView history until the page matches the last URL given to loadUrl.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.share.ShareSdkUtils;
import com.chinamobile.hejushushang.task.AddProductShareAsyncTask;
import com.chinamobile.hejushushang.task.AddProductsTask;
import com.chinamobile.hejushushang.task.GetInformationTask;
import com.chinamobile.hejushushang.task.GetProductTask;
import com.chinamobile.hejushushang.task.ShowPromotionsTask;
import com.chinamobile.hejushushang.task.getGetIntegralListAsyncTask;
import com.chinamobile.hejushushang.util.Apk;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.HttpUtil;
import com.chinamobile.hejushushang.util.ImageFilePath;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.UiUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class WebActivity extends FragmentActivity implements OnClickListener {
	private final String TAG = WebActivity.class.getSimpleName();

	
	Context mContext = null;
	WebView webview;
	
	private TextView tvTopTitle = null;
	LinearLayout ivAdd = null;
	LinearLayout ivShare = null;
	LinearLayout ll_close = null;
	private LinearLayout rLayout = null;
	
	private String share_url = "";
	
	// When non-null, this is loaded instead of url in the non-product path of onCreate.
	private String preview_url = null;
	/**记录原始url*/
	private String mOriginalUrl;

	// Starts as the "url" extra. It is replaced by previewUrl from the product reply, rewritten by
	// ShareReflash, and used as the news share description when share_url is empty.
	String url;
	// Starts from the "img" extra and may be overwritten by the first image in the information
	// reply. The news and banner share paths pass it on.
	String img;
	String info = null;
	/** 获取本地存储里面的店铺ID */
	private SharedPreferencesHelper sharedPreferencesHelper;
	/** 店铺ID */  
	private String storeId = null;
	// 商品ID
	String productId = null;

	// 获取赠品信息
	getGetIntegralListAsyncTask integraltask = null;

	// 添加待添加商品
	AddProductShareAsyncTask addtask = null;

	// 提交添加货架
	AddProductsTask addProductsTask = null;

	ShowPromotionsTask mPromotionsTask = null;

	GetInformationTask mGetInformationTask = null;

	GetProductTask mGetProductTask = null;

	// 判断在待添加货架产品是否可进行添加 0证明可添加，其他证明不可添加
	boolean addGood = false;
	/** 标识位，表征是否添加产品成功 */
	boolean addGoodRet = false;

	Apk apk = null;

	// JSON text that onShare parses when TAG_GOODS is set. It comes from the "jsongoods" extra or
	// from the whole product reply, and ShareReflash rewrites its "url" key.
	String goodjson = null;
	private String ActivityShareUrl = null;
	private String activityName = null;

	// JSON text for the sales share path, taken either from the "jsongoods" extra or from the
	// promotions reply (code 118).
	String salesjson = null;

	// 标识位
	Boolean TAG_GOODS = false;
	private Boolean TAG_SALES = false;
	private Boolean TAG_NEWS = false;
	// When true, the goods share button stays hidden in both places that enable goods sharing.
	Boolean tagPreference = false;
	private Boolean TAG_RECOMMEND = false;
	private Boolean TAG_BANNER = false;
	private boolean mGetProduct = false;
	// Makes loadUrl treat its argument as HTML markup rather than as an address.
	private boolean TAG_FROM_GOODSDETAIL = false;
	/** 标记是否要在首页弹出广告 */
	private boolean mShowLoginAD = false;

	// Runs after a successful add (code 124). It reads "id" from the stored "myshop" JSON, splices
	// it into url, reloads the page, and writes the new url into goodjson so a later goods share
	// uses it. A missing preference, bad JSON or a null goodjson throws, and the catch cancels
	// every running task.
	final void ShareReflash() {
		try {
			TAG_GOODS = true;
			// Uses the last occurrence. If "0/0/1" is absent, idx is -1 and the unchanged url is
			// reloaded.
			int idx = url.lastIndexOf("0/0/1");
			/** 添加上store id */
			sharedPreferencesHelper = SharedPreferencesHelper.getInstance(this);
			String storeInfo = sharedPreferencesHelper
					.getStringValue("myshop");
			JSONObject inf = new JSONObject(storeInfo);
			String storeid = inf.getString("id");

			if (idx >= 0) {
				// For example, "p/5/0/0/1.html" with store id "88" gives idx 4, and url becomes
				// "p/5/" + "88" + "/0/1.html" = "p/5/88/0/1.html".
				url = url.substring(0, idx) + storeid + "/0/1.html";
			}
			loadUrl(url);

			webview.invalidate();
			JSONObject obj;
			obj = new JSONObject(goodjson);
			obj.remove("url");
			obj.put("url",url);
			goodjson = obj.toString();
			if (TAG_RECOMMEND) {
				ivShare.setVisibility(View.VISIBLE);
			}
			if(mGetProduct){
				JSONObject json = new JSONObject(goodjson);
				json.put("url",url);
				goodjson = json.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			stopAllTask();
		}

	}

	// 处理消息的Handler类
	Handler handler = new Handler() {
		// Every message first dismisses the progress dialog, including ones with no matching case.
		// msg.obj is parsed from its string form only when it is non-null, so success cases that
		// read jsonobj expect a reply object. Codes come in success/failure pairs per task:
		// success clears the task field and updates the UI, failure also stops all tasks.
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogOperate.dismissProgressDialog();
			try {
				JSONObject jsonobj = null;
				if (null != msg.obj) {
					jsonobj = new JSONObject(msg.obj.toString());
				}

				switch (msg.what) {
				// 获取赠品信息
				case 60:
					integraltask = null;
					break;
				// 获取赠品信息失败
				case 61:
					integraltask = null;
					Toast.makeText(WebActivity.this, getString(R.string.requeset_not_send), Toast.LENGTH_SHORT)
							.show();
					stopAllTask();
					break;
				// Hides the add button once the add-share task reports success.
				case 62:
					addtask = null;
					ivAdd.setVisibility(View.GONE);
					break;
				case 63:
					addtask = null;
					Toast.makeText(WebActivity.this, getString(R.string.requeset_not_send), Toast.LENGTH_SHORT)
							.show();
					stopAllTask();
					break;
					
				// Keeps the raw promotions reply for onShare's sales path, then reveals the share
				// button that onCreate left hidden for the load_info case.
				case 118:
					mPromotionsTask = null;
					salesjson = jsonobj.toString();
					ivShare.setVisibility(View.VISIBLE);
					break;
				case 119:
					mPromotionsTask = null;
					stopAllTask();
					break;
					
				case 120:
					handlerGetInformationSuccess(jsonobj);
					break;
				case 121:
					mGetInformationTask = null;
					stopAllTask();
					break;
					
				case 122:
					handleGetProductInfo(jsonobj);
					break;
				case 123:
					mGetProductTask = null;
					stopAllTask();
					break;
					
				// addGoodRet blocks further add clicks and makes back navigation return productId.
				// The server's "Message" text is shown before the page is refreshed with the store
				// id.
				case 124:
					addProductsTask = null;
					addGoodRet = true;
					ivAdd.setVisibility(View.GONE);
					Toast.makeText(WebActivity.this, jsonobj.getString("Message"), Toast.LENGTH_SHORT)
							.show();
					ShareReflash();
					break;
				case 125:
					addProductsTask = null;
					Toast.makeText(WebActivity.this, jsonobj.getString("Message"), Toast.LENGTH_SHORT)
							.show();
					stopAllTask();
					break;
					
				// Clears only the add-products field before stopAllTask cancels the rest.
				case 0:
					addProductsTask = null;
					Toast.makeText(WebActivity.this, getString(R.string.requeset_not_send), Toast.LENGTH_SHORT)
							.show();
					stopAllTask();
					break;
					
				case 155:
					stopAllTask();
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				// Any parse error, or a key missing from a reply in any case, ends here with a
				// generic toast and all tasks cancelled.
				e.printStackTrace();
				Toast.makeText(WebActivity.this, getString(R.string.requeset_not_send), Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}

		// Sets info from "title" and img from the first "Images" entry's "offersImages". An empty
		// array leaves img as it came from the extras. A missing key throws back to
		// handleMessage's catch.
		private void handlerGetInformationSuccess(JSONObject jsonobj)
				throws JSONException {
			mGetInformationTask = null;
			info = jsonobj.getString("title");
			JSONArray imgs = jsonobj.getJSONArray("Images");
			if (imgs.length() > 0) {
				img = imgs.getJSONObject(0).getString(
						"offersImages");
			}
			ivShare.setVisibility(View.VISIBLE);
		}

		// Replaces url with the reply's previewUrl and loads it. A "flage" of 0 enables adding
		// (addGood, close and add buttons); any other value switches to goods share mode, showing
		// share unless tagPreference is set.
		private void handleGetProductInfo(JSONObject jsonobj)
				throws JSONException {
			mGetProductTask = null;
			url = jsonobj.getString("previewUrl");
			
			loadUrl(url);
			webview.invalidate();
			if (jsonobj.getInt("flage") == 0) {
				addGood = true;
				ll_close.setVisibility(View.VISIBLE);
				ivAdd.setVisibility(View.VISIBLE);
			} else {
				TAG_GOODS = true;
				if(!tagPreference){
					ivShare.setVisibility(View.VISIBLE);
				}else{
					ivShare.setVisibility(View.GONE);
				}
			}
			// The whole reply becomes goodjson, so a later goods share receives the product reply
			// as-is.
			goodjson = jsonobj.toString();
			JSONObject obj = new JSONObject();
			obj.put("id", jsonobj.getString("storeid"));
		}
	};

	// Acts only when the view has a background drawable. It detaches the drawable's callback,
	// drops the drawing cache and background, then requests a GC. Exceptions are printed and
	// ignored.
	private void destroyView(View view) {
		if (view != null) {	
			try {
				Drawable bgDrawable = view.getBackground();
				if (bgDrawable != null) {
					bgDrawable.setCallback(null);
					view.destroyDrawingCache();
					view.setBackgroundDrawable(null);
					view.setBackgroundResource(0);
					System.gc();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断一个url是否存在
	 * 
	 * @param URLName
	 *            url文件地址
	 * @return url文件是否存在
	 */
	public static boolean exists(String URLName) {
		boolean result = false;
		try {
			// This flag is static on HttpURLConnection, so it also affects every later connection
			// in the process. A redirect reply (3xx) then counts as false rather than being
			// followed.
			HttpURLConnection.setFollowRedirects(false);
			HttpURLConnection con = (HttpURLConnection) new URL(URLName)
					.openConnection();
			// A HEAD request fetches only the status. The result is true only for 200, and any
			// exception leaves it false. This is a blocking network call, which Android rejects on
			// the main thread.
			con.setRequestMethod("HEAD");
			result = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	
	/** 修复可能的文件目录 */
	private void fixDirPath() {
		// 创建合适的目录
		String dirpath = Environment.getExternalStorageDirectory()
				+ "/.Hexiaobao/.Photo";
		// Builds the folder under the external storage root. Creation happens only when the folder
		// is missing, and the mkdirs result is ignored.
		File dir = new File(dirpath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 获取本地文件保存的sharedPreferences的storeid */
	private void getStoreID() {
		// Called by onCreate only when the storeId extra is "-1", replacing it with the stored
		// "storeid" value.
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(this);
		storeId = sharedPreferencesHelper.getStringValue("storeid");
	}

	@SuppressWarnings("deprecation")
	private void html5Config() {
		// Turns on DOM storage and the application cache, capped at 1024 * 1024 * 8 = 8,388,608
		// bytes. The cache goes in an app-private directory obtained from getDir("cache").
		WebSettings settings = webview.getSettings();
		// 设置支持HTML5本地存储HTML5离线
		settings.setDomStorageEnabled(true);
		// 设置应用缓存的最大值

		settings.setAppCacheMaxSize(1024 * 1024 * 8);
		// 设置存放的目录
		String appCachePath = getApplicationContext().getDir("cache",
				Context.MODE_PRIVATE).getPath();

		settings.setAppCachePath(appCachePath);
		// 打开本地访问权限
		settings.setAllowFileAccess(true);
		// 应用移动缓存
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	// 初始化顶部按钮
	private void initTopBar() {
		// Must run before onCreate sets button visibility, because it fills in the ll_close, ivAdd
		// and ivShare fields.
		tvTopTitle = (TextView) findViewById(R.id.top_title);
		rLayout = (LinearLayout) findViewById(R.id.layout);

		// Uses the "title" extra and falls back to the app name when it is absent.
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			tvTopTitle.setText(title);
		} else {
			tvTopTitle.setText(getString(R.string.app_name));
		}
		
		// Close is always shown. The add and share buttons keep their layout visibility until
		// onCreate or the handler change them.
		ll_close = (LinearLayout) findViewById(R.id.ll_true);
		ll_close.setOnClickListener(this);
		ll_close.setVisibility(View.VISIBLE);

		ivAdd = (LinearLayout) findViewById(R.id.ll_shoppingcart);
		ivAdd.setOnClickListener(this);

		ivShare = (LinearLayout) findViewById(R.id.ll_share);
		ivShare.setOnClickListener(this);

	}

	// Records the argument as mOriginalUrl so onBackPressed knows when history has returned to the
	// first page.
	final void loadUrl(String url) {
		mOriginalUrl = url;
		if(TAG_FROM_GOODSDETAIL){
			// In this mode the argument is markup rendered with base "about:blank", so
			// webview.getUrl() never equals mOriginalUrl.
			webview.loadDataWithBaseURL("about:blank", url, "text/html", "utf-8", null);
		}else{
			webview.loadUrl(url);
		}

	}
	
	// If both addGoodRet and mShowLoginAD are set, the second setResult replaces the first, and
	// the caller receives only "show_login_ad".
	private void localOnBackPressed() {
		
		
		if(addGoodRet){
			Intent intent = new Intent();
    		intent.putExtra("add_goods_id",productId);
    		setResult(RESULT_OK, intent);
		}
		if(this.mShowLoginAD){
			Intent intent = new Intent();
			intent.putExtra("show_login_ad", true);
			setResult(RESULT_OK, intent);
		}
		
		System.gc();
		super.onBackPressed();
	}

	// When either URL is missing or empty, the screen closes. Otherwise it steps back through
	// history until the current page equals mOriginalUrl. For example, after loading "a.html" and
	// following a link to "b.html", the first back goes to "a.html" and the second closes the
	// screen.
	@Override
	public void onBackPressed() {
		// 如果已经载入的了url与将要进行载入的url不一致则返回进行载入
		String loadingUrl = webview.getUrl();
		if (null == mOriginalUrl || "".equals(mOriginalUrl)
				|| null == loadingUrl || "".equals(loadingUrl)) {
			localOnBackPressed();
		} else {
			if(TAG_FROM_GOODSDETAIL){
				localOnBackPressed();
			}
			if(mOriginalUrl.equals(loadingUrl)){
				localOnBackPressed();
			}else{
				webview.goBack();
			}
		}
	}

	// cancel(true) may interrupt a running task. Nulling each field re-opens the "== null" guards
	// in onCreate and onClick, so a new task can be started.
	final void stopAllTask() {
		if (integraltask != null) {
			integraltask.cancel(true);
			integraltask = null;
		}
		if (addtask != null) {
			addtask.cancel(true);
			addtask = null;
		}
		if (addProductsTask != null) {
			addProductsTask.cancel(true);
			addProductsTask = null;
		}
		if (mPromotionsTask != null) {
			mPromotionsTask.cancel(true);
			mPromotionsTask = null;
		}
		if (mGetInformationTask != null) {
			mGetInformationTask.cancel(true);
			mGetInformationTask = null;
		}
		if (mGetProductTask != null) {
			mGetProductTask.cancel(true);
			mGetProductTask = null;
		}
	}

	// Request codes: INPUT_FILE_REQUEST_CODE pairs with mFilePathCallback (onShowFileChooser), and
	// FILECHOOSER_RESULTCODE pairs with mUploadMessage (openFileChooser). onActivityResult
	// delivers a value to the matching callback and clears it.
	public static final int INPUT_FILE_REQUEST_CODE = 1;
	private static final int FILECHOOSER_RESULTCODE = 2;
	ValueCallback mUploadMessage;
	ValueCallback mFilePathCallback;

	private UploadHandler mUploadHandler;

	private String mCameraPhotoPath;

	class UploadHandler {
	}

	// Sends the page's file-input requests to system pickers. The picked result comes back through
	// onActivityResult and the stored callback fields.
	public class MyChromeViewClient extends WebChromeClient {
		// The undocumented magic method override
		// For Android 3.0+
		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
			// Keeps the callback until onActivityResult answers it with a single Uri or null, and
			// opens a picker limited to openable image content.
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(
					Intent.createChooser(i, "File Chooser"),
					FILECHOOSER_RESULTCODE);
		}

		// For Android 5.0+
		@SuppressWarnings("unused")
		public boolean onShowFileChooser(WebView webView,
				ValueCallback filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {
			// Returning true tells the WebView this client owns the callback. The content picker
			// is the main intent. A camera intent is offered as an extra choice only when a camera
			// app resolves and a temp file was created; if creation fails, the camera option is
			// dropped.
			mFilePathCallback = filePathCallback;
			Intent takePictureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
				// Create the File where the photo should go
				File photoFile = null;
				try {
					photoFile = createImageFile();
					takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
				} catch (IOException ex) {
					// Error occurred while creating the File
				}

				// Continue only if the File was successfully created
				if (photoFile != null) {
					// Kept with a "file:" prefix so onActivityResult can turn it straight into a
					// Uri when the camera returns no data.
					mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
							.fromFile(photoFile));
				} else {
					takePictureIntent = null;
				}
			}

			Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
			contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
			contentSelectionIntent.setType("image/*");

			Intent[] intentArray;
			if (takePictureIntent != null) {
				intentArray = new Intent[] { takePictureIntent };
			} else {
				intentArray = new Intent[0];
			}

			Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
			chooserIntent.putExtra(Intent.EXTRA_INTENT,
					contentSelectionIntent);
			chooserIntent
					.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
					intentArray);

			startActivityForResult(chooserIntent,
					INPUT_FILE_REQUEST_CODE);

			return true;
		}

		/**
		 * The name is "JPEG_" plus a yyyyMMdd_HHmmss stamp. createTempFile adds unique digits and
		 * ".jpg" and creates the empty file in the public Pictures directory, throwing IOException
		 * if that fails.
		 */
		private File createImageFile() throws IOException {
			// Create an image file name
			@SuppressLint("SimpleDateFormat")
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
					.format(new Date());
			String imageFileName = "JPEG_" + timeStamp + "_";
			File storageDir = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES);
			File imageFile = File.createTempFile(imageFileName, /* prefix */
					".jpg", /* suffix */
					storageDir /* directory */
			);
			return imageFile;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			Uri result = null;
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}
			if (result != null) {
				String path = ImageFilePath.getPath(this, result);
				if (!TextUtils.isEmpty(path)) {
					result = Uri.parse("file:///" + path);
				}
			}
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		} else if (requestCode == INPUT_FILE_REQUEST_CODE && null != mFilePathCallback) {
			Uri[] results = null;
			// Check that the response is a good one
			if (resultCode == RESULT_OK) {
				if (intent == null) {
					// If there is not data, then we may have taken a photo
					if (mCameraPhotoPath != null) {
						results = new Uri[] { Uri.parse(mCameraPhotoPath) };
					}
				} else {
					String dataString = intent.getDataString();
					if (dataString != null) {
						results = new Uri[] { Uri.parse(dataString) };
					}
				}
			}
			mFilePathCallback.onReceiveValue(results);
			mFilePathCallback = null;
		} else {
			// Other request codes, or this code with no pending callback, go to the default
			// handling.
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onClick(View v) {
		// Add runs only while adding is allowed and has not yet succeeded, and only one
		// AddProductsTask at a time. The handler dismisses the spinner when the task reports.
		switch (v.getId()) {
		case R.id.ll_true://返回
			localOnBackPressed();
			break;
		case R.id.ll_shoppingcart:// 添加产品到待添加货架
			if (!addGoodRet && addGood) {
				if (addProductsTask == null) {
					ProgressDialogOperate.showProgressDialog(
							WebActivity.this, handler);// 显示旋转球
					addProductsTask = new AddProductsTask(WebActivity.this,
							handler);
					String[] params = { productId };
					addProductsTask.execute(params);
				}
			}
			break;
		case R.id.ll_share:
			onShare();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initTopBar fills the button fields before any visibility is set, and the
		// flags are then applied one after another, so later extras can override earlier
		// visibility choices.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_layout);
		mContext = this;
		/** 生成可能的文件目录 */
		fixDirPath();
		// "window" is the value of Context.WINDOW_SERVICE. The application-level manager is handed
		// to setConfigCallback and cleared again in onDestroy.
		WindowManager wm = (WindowManager)getApplicationContext().getSystemService("window");
		setConfigCallback(wm);
		ShareSDK.initSDK(this);
		TAG_FROM_GOODSDETAIL = getIntent().getBooleanExtra(
				"TAG_FROM_GOODSDETAIL", false);
		// 添加title
		initTopBar();
		
		url = getIntent().getStringExtra("url");
		
		// 获取share_url参数
		share_url = getIntent().getExtras().getString("share_url","");
		img = getIntent().getStringExtra("img");
		info = getIntent().getStringExtra("info");
		storeId = getIntent().getStringExtra("storeId");
		preview_url = getIntent().getStringExtra("preview_url");
		if ("-1".equals(storeId)) {
			getStoreID();
		}
		productId = getIntent().getStringExtra("productId");
		addGood = getIntent().getBooleanExtra("addgoods", false);
		tagPreference = getIntent().getBooleanExtra("tagPreference", false);
		// Read here and checked again further down to pick goodjson from the extras. ShareReflash
		// uses it to re-show the share button.
		TAG_RECOMMEND = getIntent().getBooleanExtra("recommend", false);
		
		if (addGood) {
			ll_close.setVisibility(View.VISIBLE);
			ivAdd.setVisibility(View.VISIBLE);
		}

		// Goods share mode. The share button shows unless tagPreference is set, and goodjson comes
		// from the extras.
		if (getIntent().getBooleanExtra("sharegood", false)) {
			TAG_GOODS = true;
			if (!tagPreference) {
				ivShare.setVisibility(View.VISIBLE);
			} else {
				ivShare.setVisibility(View.GONE);
			}
			goodjson = getIntent().getStringExtra("jsongoods");
		}
		// 店铺分享
		if (getIntent().getBooleanExtra("shareshop", false)) {
			// Clears goods mode, but onShare still checks the sales, news and banner flags before
			// falling back to shop sharing.
			TAG_GOODS = false;
			ivShare.setVisibility(View.VISIBLE);
		}
		// 分享活动及消息
		if (getIntent().getBooleanExtra("sharesales", false)) {
			TAG_SALES = true;

			// With load_info, the data is fetched by the "id" extra, and the share button waits
			// for the reply. An empty id starts nothing and leaves share hidden.
			if (getIntent().getBooleanExtra("load_info", false)) {
				if (mPromotionsTask == null) {
					String id = getIntent().getExtras().getString("id", "");
					if (!"".equals(id)) {
						mPromotionsTask = new ShowPromotionsTask(this,
								handler);
						String[] params = { id };
						mPromotionsTask.execute(params);
					}
				}
			} else {
				salesjson = getIntent().getStringExtra("jsongoods");
				ivShare.setVisibility(View.VISIBLE);
			}
		}

		// 分享资讯
		if (getIntent().getBooleanExtra("sharenews", false)) {
			TAG_NEWS = true;

			if (getIntent().getBooleanExtra("load_info", false)) {
				if (mGetInformationTask == null) {
					String id = getIntent().getExtras().getString("id", "");
					if (!"".equals(id)) {
						mGetInformationTask = new GetInformationTask(this, handler);
						String[] params = { id };
						mGetInformationTask.execute(params);
					}
				}
			} else {

				ivShare.setVisibility(View.VISIBLE);
			}
		}
		// 活动，广告分享
		if (getIntent().getBooleanExtra("sharebanners", false)) {
			TAG_BANNER = true;
			ivShare.setVisibility(View.VISIBLE);
			ActivityShareUrl = getIntent().getStringExtra(
					"ActivityShareUrl");
			activityName = getIntent().getStringExtra(
					"activityName");
		}
		// 推荐分享
		if (getIntent().getBooleanExtra("recommend", false)) {
			// Recommend mode overwrites any goodjson set by the sharegood branch above.
			goodjson = getIntent().getStringExtra("jsongoods");
		}
		
		if(getIntent().getBooleanExtra("show_login_ad", false)){
			mShowLoginAD = true;
		}

		// The WebView is looked up only after all extras are read. Nothing is loaded until the end
		// of onCreate, after the clients are installed.
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
		html5Config();
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(
					WebView view, WebResourceRequest request) {

				return super.shouldInterceptRequest(view, request);
			}

			// Always returns true, so this method decides every navigation. A matching
			// payment-return or close URL calls finish but still runs the checks below, so non-tel
			// URLs are loaded anyway. tel: links open the dialer, the login-error page is dropped,
			// and everything else loads in this view.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 支付返回处理
				if (url.contains("/MicroPayment/Return")) {
					Intent intent = new Intent();
				        // The broadcast action is the package name plus ".CloseMiddleActivity",
				        // sent before this screen finishes.
				        intent.setAction(mContext.getApplicationContext().getPackageName() + ".CloseMiddleActivity");
					mContext.sendBroadcast(intent);// 发送刷新广播				

					finish();
				}
				// 关闭
				if (url.contains("hxb/download.html")|| url.contains("hxb/ztewd/")) {
					finish();
				}

				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);

				} 
				else if(url.endsWith("android_login_error.html")){
					// 仅拦截，不加载
				} else {
					
					view.loadUrl(url);
				}
				return true;
			}
		});

		webview.setWebChromeClient(new MyChromeViewClient());
		// Every download asks for confirmation. Accepting queues the URL with DownloadManager
		// using default request settings; the MIME type, length and disposition are not used.
		webview.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(final String dUrl,
					String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				new AlertDialog.Builder(WebActivity.this)
						.setTitle(R.string.notice)// 提示：
						.setMessage(R.string.is_download_app)
						.setPositiveButton(
								R.string.download,
								new DialogInterface.OnClickListener() {
									@SuppressLint("NewApi")
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
										Request request = new Request(
												Uri.parse(dUrl));
										downloadManager.enqueue(request);
									}
								})
						.setNegativeButton(
								R.string.cancel, null).show();

			}
		});
		
		// In product mode nothing is loaded now. The code 122 reply supplies previewUrl and loads
		// it.
		mGetProduct = getIntent().getExtras().getBoolean("getProduct",false);
		if(mGetProduct){
			if(mGetProductTask == null&&!"".equals(productId)){
				mGetProductTask = new GetProductTask(this, handler);
				String[] params = { productId };
				mGetProductTask.execute(params);
			}
		}else{
			// When HttpUtil has a non-empty cookie, session cookies are cleared and the full
			// cookie string is set for Contents.URL_HTTP before syncing, so the page request
			// carries it.
			String cookie = HttpUtil.getCookie();
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			if (cookie != null && !cookie.equals("")) {
				cookieManager.removeSessionCookie();
				String value = cookie.substring(0, cookie.indexOf(";"));
				cookieManager.setCookie(Contents.URL_HTTP, cookie);
				CookieSyncManager.getInstance().sync();
			}
			// preview_url takes priority over url.
			if(preview_url!=null){
				loadUrl(preview_url);
			}else{
				loadUrl(url);
			}
			webview.invalidate();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		// Errors from stopping ShareSDK are ignored so the WebView teardown still runs.
		try {
			ShareSDK.stopSDK(this);
		} catch (Exception e) {
		}
		// Detaches the WebView from its parent before destroy(). The field is then nulled, so
		// nothing may touch webview after this point.
		rLayout.removeView(webview);
		webview.removeAllViews();
		webview.removeAllViewsInLayout();
		webview.destroyDrawingCache();
		webview.destroy();
		webview = null;
		
		getResources().flushLayoutCache();
		System.gc();
		// Cancels any pending tasks, then clears the window manager reference that onCreate set
		// through reflection.
		stopAllTask();
		setConfigCallback(null);
		super.onDestroy();
	}

	/** 分享商品，促销，新闻，微店 */
	public void onShare() {
		// Flags are checked in this order: goods, sales, news, banner, else shop. For example,
		// with both sharegood and sharesales set, goods wins. News uses info + "!" as the title
		// (so "Hi" becomes "Hi!", and a null info becomes "null!") with share_url as the
		// description, or url when share_url is empty. Any exception shows the share-failed toast.
		try {
			if (TAG_GOODS) {
				JSONObject goodsjson = new JSONObject(goodjson);
				ShareSdkUtils.onShareGoods(mContext, goodsjson);
			} else if (TAG_SALES) {
				JSONObject goodsjson = new JSONObject(salesjson);
				ShareSdkUtils.onShareSalse(mContext, goodsjson);
			} else if (TAG_NEWS) {
				// 分享标题
				String title = info + "!";
				String description = url;
				if (!TextUtils.isEmpty(share_url)) {
					description = share_url;
				}

				ShareSdkUtils.onShare(mContext, -1, title, description, img);

			} else if (TAG_BANNER) {
				// 个人分享活动
				ShareSdkUtils.onShareBanners(mContext, activityName,
						img, ActivityShareUrl);
			} else {
				// 个人微店分享
				ShareSdkUtils.onShareShop(mContext);
			}
		} catch (Exception e) {
			UiUtils.ToastMessage(mContext,
					getString(R.string.share_fail));
		}

	}
	
	// Reflectively walks WebView.mWebViewCore, then mBrowserFrame, then the static
	// sConfigCallback. If that callback is set, it stores the given window manager in its
	// mWindowManager field. If any field is missing, the exception is swallowed and nothing
	// changes.
	public void setConfigCallback(WindowManager windowmanager) {
		try {
			Field field = WebView.class.getDeclaredField("mWebViewCore");

			Field browser = field.getType()
					.getDeclaredField("mBrowserFrame");
			Field sconfig = browser.getType().getDeclaredField(
					"sConfigCallback");
			sconfig.setAccessible(true);

			// get(null) works because sConfigCallback is read as a static field. A null value
			// means no callback exists yet, so nothing is written.
			Object sConfig = sconfig.get(null);
			if (sConfig != null) {
				Field mWindowManager = sconfig.getType()
						.getDeclaredField("mWindowManager");
				mWindowManager.setAccessible(true);
				mWindowManager.set(sConfig, windowmanager);
			}

		} catch (Exception e) {
	
		}
	}
}

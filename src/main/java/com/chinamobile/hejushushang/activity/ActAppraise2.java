/*
 * Lets the user rate a product on three bars, write a comment, attach images and submit. A confirm
 * tap checks the text and product id, then either submits directly or first uploads the chosen
 * images through UploadImagesUtils, whose success callbacks append each returned path to buffer.
 * Message 303 on handler ends the upload phase: onFinishUploadImagesPatch joins the paths and
 * passes the failure list to onSubmitComments, which asks before submitting if any image failed.
 * SubmitCommentsTask reports back with message 160, and mSubmitTask being non-null blocks a second
 * submission until stopAllTask clears it.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chinamobile.hejushushang.BaseSelectActivity;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.SubmitCommentsTask;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.UiUtils;
import com.chinamobile.hejushushang.util.UploadImagesUtils;
import com.chinamobile.hejushushang.util.UploadImagesUtils.UploadImageListener;

import java.util.List;

import org.json.JSONArray;

@SuppressLint("HandlerLeak")
public class ActAppraise2 extends BaseSelectActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	/**
	 * Dispatches on msg.what: 160 is the submit result, 0 a timeout, 303 the end of uploading with
	 * the failure list in obj, and 155 just stops. The progress dialog is dismissed first for
	 * every message, and any exception, such as obj not being JSON, stops all work and shows the
	 * timeout toast.
	 */
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			try {
				ProgressDialogOperate.dismissProgressDialog();
				switch (msg.what) {
				case 160:
					// 评论提交返回
					onJsonProcessing(JSON.parseObject(msg.obj.toString()));
					// Clearing mSubmitTask here lets the user submit again when the server
					// rejected the comment and the screen stayed open.
					stopAllTask();
					break;
				case 0:
					Toast.makeText(mContext, getString(R.string.toast_connection_timeout), Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				case 303:
					// 图片上传完成
					releaseUploadImages();
					// The cast throws if obj is not a String, and the catch below then stops all
					// work.
					onFinishUploadImagesPatch((String) msg.obj);
					break;
				case 155:
					stopAllTask();
					break;
				}
			} catch (Exception e) {
				stopAllTask();
				Toast.makeText(mContext, getString(R.string.toast_connection_timeout), Toast.LENGTH_SHORT).show();
			}
		}
	};
	public JSONObject orders;
	private LinearLayout mBackBtn;
	private TextView mTopTitle;
	SubmitCommentsTask mSubmitTask;
	private UploadImagesUtils uploadImagesUtils;
	private String title;
	private String price;
	private String mAppraiseContent;
	private String imgUrl;
	String mProductId;

	// 处理评论接口返回的数据
	final void onJsonProcessing(JSONObject obj) {
		try {
			String ResultCode;
			String Message;
			ResultCode = obj.getString("ResultCode");
			Message = obj.getString("Message");
			if (TextUtils.equals(ResultCode,"1000")) {
				UiUtils.ToastMessage(mContext, Message);
				finish();
			} else {
				UiUtils.ToastMessage(mContext, Message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void onSubmitComments(String content, String fileList, String rsp) {
		// rsp is a JSON array whose length counts the failed uploads; a null, empty or unparsable
		// rsp leaves it at 0, so the comment is submitted at once. For example, rsp "[1,2]" gives
		// 2 and opens the confirm dialog.
		int failCount = 0;
		if (!TextUtils.isEmpty(rsp)) {
			try {
				JSONArray ja = new JSONArray(rsp);
				failCount = ja.length();
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			}
		}
		if (failCount == 0) {
			if (mSubmitTask == null) {
				ProgressDialogOperate.showProgressDialog(mContext, handler);
				mSubmitTask = new SubmitCommentsTask(this, handler);
				// Task argument order: product id, comment text, the speed, quality and attitude
				// ratings as strings, then the comma-joined image paths.
				String[] str = new String[] { mProductId, content,String.valueOf(speedNum) ,String.valueOf(qualityNum),String.valueOf(attitudeNum),fileList };
				mSubmitTask.execute(str);
			}
		} else {
			final CommonTipDialog dialog = new CommonTipDialog(mContext);
			dialog.setSecondLineContentVisi(View.GONE);
			dialog.setFirstLineContent("部分图片上传失败，是否继续发布?");
			dialog.setNegativeBtnListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming the dialog submits with only the paths that did upload, still
					// guarded against a task that is already running.
					if (mSubmitTask == null) {
						mSubmitTask = new SubmitCommentsTask(ActAppraise2.this, handler);
						String[] str = new String[] { mProductId, content,String.valueOf(speedNum) ,String.valueOf(qualityNum),String.valueOf(attitudeNum), fileList };
						mSubmitTask.execute(str);
					}
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}

	private void onUploadImages(List<String> fileList, String content) {
		uploadImagesUtils = new UploadImagesUtils(mContext, handler, fileList, new UploadImageListener() {

			@Override
			public void onUploadSuccess(int index, String rsp) {
				JSONObject jo = JSON.parseObject(rsp);
				// Status "1" means the upload succeeded; for example, two successes give
				// "a.jpg,b.jpg,", and the trailing comma is removed before submitting.
				if (jo.getString("status").equals("1")) {
					String path = jo.getString("path");
					buffer.append(path+",");
				} else {
					onUploadFail(index, rsp);
				}
			}

			@Override
			public void onUploadFail(int index, String rsp) {

			}
		});
		uploadImagesUtils.beginUploadImages();
	}

	/**
	 * Safe to call repeatedly: it cleans the uploader once and then drops the reference.
	 */
	final void releaseUploadImages() {
		if (uploadImagesUtils != null) {
			uploadImagesUtils.clean();
			uploadImagesUtils = null;
		}
	}

	final void stopAllTask() {
		ProgressDialogOperate.dismissProgressDialog();
		releaseUploadImages();
		if (mSubmitTask != null) {
			// Cancelling with interruption and then nulling the field is what reopens the
			// mSubmitTask guard for a later submit.
			mSubmitTask.cancel(true);
			mSubmitTask = null;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 8 with RESULT_OK carries the picked image list under "select_result"; it
		// replaces mItems and is added to the grid adapter.
		if (requestCode == 8 && resultCode == RESULT_OK) {
			mItems = data.getStringArrayListExtra("select_result");
			mAdapter.add(mItems);

			StringBuilder sb = new StringBuilder();
			for (String s : mItems) {
				sb.append(s);
				sb.append("\n");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finishWithAnim();
			break;
		case R.id.btn_confirm:
			// Trimming means text made only of whitespace counts as empty and is rejected.
			mAppraiseContent = mContent.getText().toString().trim();
			if (TextUtils.isEmpty(mAppraiseContent)) {
				UiUtils.ToastMessage(ActAppraise2.this, "评论内容未填写");
			} else {
				if (TextUtils.isEmpty(mProductId)) {
					UiUtils.ToastMessage(ActAppraise2.this, "商品ID错误，请与管理员联系"+mProductId);
				} else {
					ProgressDialogOperate.showProgressDialog(mContext, handler);
					// With images selected, submission waits for message 303 after uploading;
					// without images it submits now with an empty path list and a null rsp,
					// meaning no failures.
					if (mItems != null&&mItems.size()>0) {
						onUploadImages(mItems, mAppraiseContent);
					} else {
						onSubmitComments(mAppraiseContent, "", null);
					}
				}
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_publish_evaluate);
		mContext = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		initTitleBar();
	}

	int speedNum = 0, qualityNum = 0, attitudeNum = 0;

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// The float rating is truncated, so 3.5 stars is stored as 3; each rating stays 0 until
		// its bar changes.
		int ratings=(int)rating;
		switch(ratingBar.getId()){
		case R.id.userappraiseRatingBar1:
			speedNum=ratings;
			break;
		case R.id.userappraiseRatingBar2:
			qualityNum=ratings;
			break;
		case R.id.userappraiseRatingBar3:
			attitudeNum=ratings;
			break;
		}
	}

	private void initTitleBar() {
		mTopTitle = (TextView) findViewById(R.id.top_title);
		mBackBtn = (LinearLayout) findViewById(R.id.ll_back);
		mBackBtn.setVisibility(View.VISIBLE);
		mTopTitle.setVisibility(View.VISIBLE);
		mTopTitle.setText(getString(R.string.title_appraise));
		mBackBtn.setOnClickListener(this);
		// initView is called from here, so all view setup happens through this one call in
		// onCreate.
		initView();
	}

	private RatingBar mSpeedBar;
	private RatingBar mQualityBar;
	private RatingBar mAttitudeBar;

	private void initView() {
		initSelect((GridView)findViewById(R.id.myGridView1),3);
		mSpeedBar = (RatingBar) findViewById(R.id.userappraiseRatingBar1);
		mQualityBar = (RatingBar) findViewById(R.id.userappraiseRatingBar2);
		mAttitudeBar = (RatingBar) findViewById(R.id.userappraiseRatingBar3);
		mSpeedBar.setOnRatingBarChangeListener(this);
		mQualityBar.setOnRatingBarChangeListener(this);
		mAttitudeBar.setOnRatingBarChangeListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		mContent = (EditText) findViewById(R.id.trip_report_reply_content_et);
		mContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Remaining count is 500 minus the current length, so 120 typed characters shows
				// 380.
				int length = 500 - mContent.getText().toString().length();
				mEditCount.setText("还可以输入" + length + "个字符。");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The counter view is assigned after the watcher is added, but the watcher only fires on
		// later edits, so it is set by then.
		mEditCount = (TextView) findViewById(R.id.trip_report_reply_content_limit_tv);
		mEditCount.setText("还可以输入500个字符。");
		
		try {
			// If the "weidain_xml" extra is missing or fails to parse, the product details stay
			// empty and mProductId stays null, so confirming shows the product-id error.
			orders = JSON.parseObject(getIntent().getStringExtra("weidain_xml"));
			if (orders!=null) {
				title = orders.getString("specs");
				price = orders.getString("productPrice");
				imgUrl = orders.getString("productImage_300_300");	
				mProductId=orders.getString("productId");
				// Falls back to the "id" field when productId is absent or empty.
				if (TextUtils.isEmpty(mProductId)) {
					mProductId= orders.getString("id");
				}
				((TextView)findViewById(R.id.goods_name_tv)).setText(title);
				((TextView)findViewById(R.id.goods_price_tv)).setText(getString(R.string.transaction_received_price)+price);
				mImageLoader.displayImage(imgUrl, (ImageView)findViewById(R.id.goods_img_iv));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Collects comma-terminated image paths from the upload callbacks until the next submit.
	 */
	StringBuffer buffer = new StringBuffer();
	EditText mContent;
	TextView mEditCount;
	protected void onFinishUploadImagesPatch(String rsp) {
		// An empty buffer means no image uploaded successfully, so the comment is submitted with
		// no paths but still with the failure list.
		if (buffer.length() == 0) {
			onSubmitComments(mAppraiseContent, "", rsp);
		} else {
			// 去掉末尾多余的逗号
			String bufferStr = buffer.deleteCharAt(buffer.length() - 1).toString();
			onSubmitComments(mAppraiseContent, bufferStr, rsp);	
		}
		// A fresh buffer keeps paths from this attempt out of the next submit.
		buffer = null;
		buffer = new StringBuffer();
	}
}

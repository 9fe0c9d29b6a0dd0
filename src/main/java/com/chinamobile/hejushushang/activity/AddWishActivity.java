/*
 * Runs the screen for composing a wish: a text of up to 150 characters, an emoji panel, and
 * attached local images shown in a grid, whose add button is disabled once three images are
 * attached. Images arrive as intent extras from the gallery picker, from a camera capture written
 * to a timestamped file, or from the preview screen returning an edited list. On send, a text-only
 * wish goes straight to AddWishTask; otherwise each image is compressed and uploaded in turn, the
 * server replies gather in uppedArray, and AddWishingWithImagesTask then posts the text with those
 * references. Every task reports to wishHandler, whose message codes drive the chain and close the
 * screen.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.AddWishTask;
import com.chinamobile.hejushushang.task.AddWishingWithImagesTask;
import com.chinamobile.hejushushang.task.UploadImageTask;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.FaceRelativeLayout;
import com.chinamobile.hejushushang.util.FontManager;
import com.chinamobile.hejushushang.util.Log;
import com.chinamobile.hejushushang.util.PictureUtil;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.SDCardPathHelper;
import com.chinamobile.hejushushang.util.StringUtils;
import com.chinamobile.hejushushang.util.VpAux;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddWishActivity extends Activity implements View.OnClickListener{
	
	private boolean addWishRet=false;
	String wallId;
	private Context mContext;
	private LinearLayout backLinearLayout;
	private TextView pageTitle;
	private TextView confirmSend;
	private LinearLayout sendLinearLayout;
	private EditText contentEditText;
	private FaceRelativeLayout faceRelativeLayout;
	private TextView countHinter;// 字数提示
	private Uri photoUri;
	/**
	 * Camera capture uses the literal request code 1 in showSelectPicDialog and onActivityResult,
	 * which matches this value.
	 */
	public static int CAMERA_RESULT_CODE=1;
	public static int File_RESULT_CODE=2;
	private GridView imageGridView;
	private String wishContent="";
	MyListAdapter adapter;
	/**
	 * Local paths of the attached images, in display and upload order; a preview result replaces
	 * the whole list rather than editing it.
	 */
	private List<String> fileList=new ArrayList<String>();
	private ArrayList<String> imgfilelist=null;
	/**
	 * Target file the camera is told to write to; onActivityResult adds this same path to fileList
	 * when capture succeeds.
	 */
	private String picturePath="";
	private AddWishTask addWishTask=null;
	private ImageView ivImage=null;
	private ImageView ivSend=null;
	/**
	 * Text carried over through the intent extras when this screen is reopened after the gallery
	 * picker.
	 */
	private String wishdes="";
	/**
	 * Request code for the preview screen, which returns the remaining image list.
	 */
	private static final int RESULT_DELETE_WISHES=0x05;
	private static final int MAX_CHARACTER_COUNT = 150;
	/**
	 * initImages must run before initView, because initView seeds the edit box from wishdes and
	 * builds the adapter over fileList; ivImageEnable comes last because it needs ivImage, which
	 * initView looks up.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_wish);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mContext=this;
		initImages();
		initView();
		ivImageEnable();
	}
	/**
	 * 已有三张图片时禁止点击iv_image+按钮
	 */
	private void ivImageEnable(){
		// Only a count of exactly three disables the button; every other count enables it.
		if (fileList.size()==3) {
			ivImage.setEnabled(false);
		}else{
			ivImage.setEnabled(true);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the emoji panel is open, back only closes it; otherwise the key reaches super,
		// which ends in onBackPressed and the exit dialog.
		if (keyCode ==  KeyEvent.KEYCODE_BACK) { // 拦截返回事件
			if(((FaceRelativeLayout) findViewById(R.id.frl_custom)).hideFaceView()) // 已处理返回事件，隐藏界面后直接返回
				return true;
		}	
		return super.onKeyDown(keyCode, event);
	}
	private void initView() {
		backLinearLayout = (LinearLayout)findViewById(R.id.ll_back);
		backLinearLayout.setOnClickListener(this);
		sendLinearLayout = (LinearLayout)findViewById(R.id.ll_send);
		sendLinearLayout.setOnClickListener(this);
		pageTitle=(TextView)findViewById(R.id.tv_top_title);
		pageTitle.setText(getResources().getText(R.string.AddWishActivity_wish).toString());
		FontManager.setFont(pageTitle, mContext, "fonts/zhunyuan.ttf");
		ivSend=(ImageView)findViewById(R.id.iv_send);
		ivSend.setVisibility(View.VISIBLE);
		ivSend.setOnClickListener(this);
		contentEditText=(EditText)findViewById(R.id.et_add_wish);
		contentEditText.setText(StringUtils.getOrginSign(mContext,wishdes ));
		contentEditText.addTextChangedListener(mTextWatcher);
		contentEditText.setOnFocusChangeListener(mOnFocusChangeListener); // 监听焦点改变，获得焦点时隐藏表情选择界面
		FontManager.setFont(contentEditText, mContext, "fonts/xiyuan.ttf");
		faceRelativeLayout=(FaceRelativeLayout)findViewById(R.id.frl_custom);
		// The emoji panel writes into the same edit box, so its own watcher is registered next to
		// mTextWatcher and both see every change.
		faceRelativeLayout.et_sendmessage = contentEditText; // 传递编辑框
		faceRelativeLayout.et_sendmessage.addTextChangedListener(faceRelativeLayout.mTextWatcher); // 设置编辑框的监听
		countHinter = (TextView) findViewById(R.id.tv_count_hinter);
		// Remaining count shown at start, e.g. 20 carried-over characters give 150 - 20 = 130.
		int charCount = MAX_CHARACTER_COUNT - contentEditText.getText().length();
		String countText = getResources().getText(R.string.AddWishActivity_able_input).toString()+ charCount + getResources().getText(R.string.AddWishActivity_character_count).toString();
		countHinter.setText(countText);
		FontManager.setFont(countHinter, mContext, "fonts/xiyuan.ttf");
		
		ivImage=(ImageView)findViewById(R.id.iv_image_camera);
		ivImage.setOnClickListener(this);
		imageGridView=(GridView)findViewById(R.id.gv_add_images);
		// Grid width is 70% of the screen, with integer division first: 1080 / 10 * 7 = 756
		// pixels.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(getScreenWidth()/10*7, LinearLayout.LayoutParams.FILL_PARENT);
		imageGridView.setLayoutParams(lParams);
		adapter=new MyListAdapter();
		imageGridView.setAdapter(adapter);
		// With no images the grid is hidden entirely, even though the adapter still has its add
		// cell, so ivImage is then the only way to add one.
		setImageGridViewVisible(true);
		imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Log.i("zzzz", "position:"+position);
				// The adapter's last cell, at index fileList.size(), is the add tile; any other
				// cell opens the preview on that image.
				if(position==fileList.size()){
					showSelectPicDialog();
				}else{
					Intent picIntent = new Intent(mContext,
							PreviewPicActivity.class);
					// The preview receives every path as a JSON array of {"fileWebPath": path},
					// the tapped index as a string, and the local flag; its result comes back
					// under RESULT_DELETE_WISHES.
					JSONArray path = new JSONArray();
					for(int i=0;i< fileList.size();i++){
						JSONObject jo = new JSONObject();
						try {
							jo.put("fileWebPath", fileList.get(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						path.put(jo);
						
					}
					picIntent.putExtra("location", position + "");
					picIntent.putExtra("pathArray", path.toString());
					picIntent.putExtra("local", true);
					picIntent.putStringArrayListExtra("filelist", new ArrayList<String>());
					startActivityForResult(picIntent, RESULT_DELETE_WISHES);
				}
				
			}

			/**
			 * 弹出删除图片对话框
			 * @param position
			 */
			private void showDeletePicDialog(final int position) {
				AlertDialog.Builder builder =new AlertDialog.Builder(AddWishActivity.this)
				.setItems(new String[]{getResources().getText(R.string.AddWishActivity_delete_image).toString()}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							fileList.remove(position);
							adapter.notifyDataSetChanged();
							setImageGridViewVisible(true);
							break;
						}						
					}
				});
				builder.create().show();
			}});
	}
	/**
	 * 接收图片列表
	 */
	private void initImages(){
		// Reads the "files" and "wishdes" keys that showAllPicActivity writes, so the text and
		// image list survive the trip through the gallery picker.
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null){
			wishdes=bundle.getString("wishdes");
			if(bundle.getStringArrayList("files")!=null){
				ArrayList<String> filePaths=bundle.getStringArrayList("files");
				for(int i=0;i<filePaths.size();i++){
					fileList.add(filePaths.get(i));
				}
			}
		}
	}
	/**
	 * 打开所有图片activity
	 */
	private void showAllPicActivity(){
		// The current list is copied so that the picker starts from the images already chosen.
		imgfilelist=new ArrayList<String>();
		if(fileList.size()>0){
			for(int i=0;i<fileList.size();i++){
				imgfilelist.add(fileList.get(i));
			}
		}
		Intent intent =new Intent();
		intent.setClass(AddWishActivity.this,ImgFileListActivity.class );
		Bundle bundle=new Bundle();
		bundle.putStringArrayList("files", imgfilelist);
		bundle.putString("wishdes", contentEditText.getText().toString());
		intent.putExtras(bundle);
		startActivity(intent);
		// This instance finishes here, so the draft survives only through the extras set above.
		this.finish();
	}

	/**
	 * 图片弹框
	 */
	private void showSelectPicDialog(){
		AlertDialog.Builder builder= new AlertDialog.Builder(AddWishActivity.this)
		.setItems(new String[]{getResources().getText(R.string.AddWishActivity_select_from_gallery).toString(),getResources().getText(R.string.AddWishActivity_catch_from_camera).toString()}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					showAllPicActivity();
					break;
				case 1:
					Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
					// With external storage mounted the photo goes under Contents.imagepath;
					// otherwise under the second path from SDCardPathHelper plus a fixed
					// subfolder. In both cases the name is the current time to the second.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						picturePath=Contents.imagepath+getCharacterAndNumber()+".jpg";
						Log.i("AddWish", "picturePath: "+picturePath);
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picturePath)));  					

					}else{
						String[] SDCardPath=SDCardPathHelper.StorePathList(mContext);
						picturePath=SDCardPath[1]+"/zteweidian/image/"+getCharacterAndNumber()+".jpg";
						Log.i("AddWish", "picturePath: "+picturePath);
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picturePath)));  					
					}
					Log.i("AddWish", "picturePath: "+picturePath);
					// Request code 1 is handled by case 1 in onActivityResult, which reads
					// picturePath back.
					startActivityForResult(intentFromCapture, 1);
					break;
				}				
			}
		});
		builder.create().show();
	}
	/**
	 * Each task is cancelled and set to null, because the run methods only start a new task when
	 * their field is null; without this, a later send would do nothing.
	 */
	private void stopAllTask(){
		if (addWishTask!=null) {
			addWishTask.cancel(true);
			addWishTask=null;
		}
		if (uploadImageTask!=null) {
			uploadImageTask.cancel(true);
			uploadImageTask=null;
		}
		if (addWishingWithImagesTask!=null) {
			addWishingWithImagesTask.cancel(true);
			addWishingWithImagesTask=null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("AddWish", "CAMERA_RESULT_CODE");
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			Log.i("zzzz", "img_path");
			if (resultCode == RESULT_OK) {
				// Case 0 turns a content URI into a file path through the MediaStore DATA column;
				// a null URI or a null path shows a toast and adds nothing.
				photoUri = data.getData();
				if (photoUri == null) {
					Toast.makeText(this,getResources().getText(R.string.AddWishActivity_select_image_error).toString(), 
					Toast.LENGTH_SHORT).show();
					return;
				}
				String[] proj={MediaStore.Images.Media.DATA};
				Cursor actualimagecursor=managedQuery(photoUri,proj,null,null,null);
				int actual_image_column_index=actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				String img_path=actualimagecursor.getString(actual_image_column_index);
				if (img_path == null) {
					Toast.makeText(this,getResources().getText(R.string.AddWishActivity_load_image_error).toString(), 
					Toast.LENGTH_SHORT).show();
					return;
				}
				fileList.add(img_path);
			}
			break;
		case 1:
			try {
				Log.i("AddWish", "Enter Success!");
				// Only RESULT_OK is checked, not whether the file exists; a cancelled capture adds
				// nothing, but the add button state is still refreshed.
				if (resultCode == RESULT_OK) {
					Log.i("AddWish", picturePath);
					File fp=new File(picturePath);
					fileList.add(picturePath);
					adapter.notifyDataSetChanged();
			}
			ivImageEnable();
			} catch (Exception e) {
			}
			break; 

		case RESULT_DELETE_WISHES: //接收删除添加的图片
			if (resultCode == RESULT_OK) {
				Log.i("wishlog", "filelist:"+data.getStringArrayListExtra("filelist"));
				// The field itself is replaced, and the adapter reads fileList on every call, so
				// notifying it is enough to show the new list.
				fileList=data.getStringArrayListExtra("filelist");
				adapter.notifyDataSetChanged();
				setImageGridViewVisible(true);
			}
			ivImageEnable();
			break;
		}
		setImageGridViewVisible(true);
	}
	
	
	/**
	 * With isAdd true the grid hides when no image remains; with false it hides when one remains.
	 * Every call here passes true.
	 */
	private void setImageGridViewVisible(boolean isAdd) {
		int intGoneNo = 0;
		if (!isAdd) {
			intGoneNo = 1;
		}
		if (fileList.size() == intGoneNo) {
			imageGridView.setVisibility(View.GONE);
		} else {
			imageGridView.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Returns fourteen digits, year to second, used as a file name, so two captures in the same
	 * second get the same name.
	 */
	public static String getCharacterAndNumber() {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String time = formatter.format(curDate);
		return time;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_image_camera:

			showSelectPicDialog();
			
			break;
			
		case R.id.ll_back:
			showExitDialog();
			break;
		case R.id.ll_send:
		case R.id.iv_send:
			// Sending is refused only when the trimmed text is empty and no image is attached;
			// images with no text are allowed.
			if (contentEditText.getText().toString().trim().length()==0&&fileList.size()==0) { 
				String hint=getString(R.string.AddWishActivity_no_content_warning);
				Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
			}else {
				if (fileList.size()==0) {
					ProgressDialogOperate.showProgressDialog(this, wishHandler);
					runAddWishListTask();	
				}else {
					// Replies from an earlier attempt are dropped; only the first upload starts
					// here, and wishHandler chains the rest.
					uppedArray=new JSONArray();
					ProgressDialogOperate.showProgressDialog(this, wishHandler);
					runUploadImageTask(fileList.get(0));
				}
			}			
			break;
		default:
			break;
		}
	}
	private UploadImageTask uploadImageTask=null;
	
	/**
	 * The null guard stops a second tap from starting a parallel upload. When compression fails,
	 * the progress dialog closes and the whole send stops at this image.
	 */
	private void runUploadImageTask(String imgName) {
		if (uploadImageTask==null) {
			byte[] filebyte=compressPic(imgName);
			if (filebyte!=null) {
				// Passed unchanged to UploadImageTask.execute.
				String[] params=new String[]{"1", "10"}; 
				uploadImageTask=new UploadImageTask(mContext, wishHandler,imgName,filebyte);
				uploadImageTask.execute(params);
			}else {
				Toast.makeText(mContext, getResources().getText(R.string.AddWishActivity_pic_error).toString(), Toast.LENGTH_SHORT).show();
				ProgressDialogOperate.dismissProgressDialog();
			}
		}
	}

	/**
	 * 压缩上传图片
	 * @param image
	 * @return
	 */
	private byte[] compressPic(String image){
		byte[] bs=null;
		try {
			File f=new File(image);
			Bitmap bm=PictureUtil.getSmallBitmap(image);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
			bs = baos.toByteArray();
		} catch (Exception e) {
		}
		return bs;
	}
	private void runAddWishListTask() {
		if (addWishTask==null) {
			addWishTask=new AddWishTask(mContext, wishHandler);
			String content=contentEditText.getText().toString();
			// Text over the limit is cut to MAX_CHARACTER_COUNT - 1 characters, e.g. 160
			// characters become 149, and then passed through StringUtils.changeSign.
			if (content.length() > MAX_CHARACTER_COUNT) {
				content = content.substring(0, MAX_CHARACTER_COUNT - 1);
			}
			content = StringUtils.changeSign(content);
			String[] par=new String[]{"",content};
			addWishTask.execute(par);
		}
	}
	 /**
	  * Bodies arrive as JSON text in msg.obj. Code 0 is a network timeout, 147 the text-only post
	  * result, 148 a failed post, 155 a stop request, 17 one image uploaded, and 212 the
	  * post-with-images result. Any exception, including a null JSON body in a branch that reads
	  * it, shows the timeout toast and cancels all tasks.
	  */
	 Handler wishHandler= new Handler(){
		@Override
		@SuppressLint("NewApi") 
					public void handleMessage(Message msg) {
						JSONObject jsonObject =null;
						try {
							if (msg.obj!=null) {
								jsonObject=new JSONObject(msg.obj.toString());
							}
							switch (msg.what) {
							case 0:
								Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
								stopAllTask();
							break;
						case 147:
							ProgressDialogOperate.dismissProgressDialog();
							String hint;
							// ResultCode 1000 counts as success. Both outcomes return RESULT_OK
							// with the current text and finish; only the toast differs.
							if (jsonObject.getInt("ResultCode")==1000) {
								hint=getString(R.string.AddWishActivity_add_success);
							} else {
								hint=getString(R.string.AddWishActivity_add_fail);
							}
							Intent intent=new Intent();
							intent.putExtra("content", contentEditText.getText().toString());
							setResult(RESULT_OK,intent);
							finish();
							Toast.makeText(AddWishActivity.this, hint, Toast.LENGTH_SHORT).show();
							break;
						case 155:
							stopAllTask();
							break;
						case 148:
							ProgressDialogOperate.dismissProgressDialog();
							stopAllTask();
							Toast.makeText(AddWishActivity.this, getString(R.string.AddWishActivity_add_fail), Toast.LENGTH_SHORT).show();
							break;
						// Images are uploaded one at a time: each success stores the server reply
						// and starts the upload of the next file in fileList. The wish itself
						// is posted only after the last image, using every collected reply.
						case 17://图片上传回调成功
							Log.i("wishlog", "json图片:"+jsonObject);
							// With three files: after the first reply the length is 1 < 3, so
							// fileList.get(1) is uploaded; after the third reply the length is 3
							// and the wish is posted. The finished task is cancelled and nulled
							// first so that runUploadImageTask's guard lets the next one start.
							uppedArray.put(jsonObject);
							if (uppedArray.length()<fileList.size()) {
								uploadImageTask.cancel(true);
								uploadImageTask=null;
								runUploadImageTask(fileList.get(uppedArray.length()));
							}else {
								runAddWishingWithImagesTask();
							}
							break;
						case 212:
							ProgressDialogOperate.dismissProgressDialog();
							String hint1;
							// Same rule as case 147: 1000 is success, and the caller receives
							// RESULT_OK either way.
							if (jsonObject.getInt("ResultCode")==1000) {
								hint1=getString(R.string.AddWishActivity_add_success);
							} else {
								hint1=getString(R.string.AddWishActivity_add_fail);
							}
							Intent intent1=new Intent();
							intent1.putExtra("content", contentEditText.getText().toString());
							setResult(RESULT_OK,intent1);
							finish();
							Toast.makeText(AddWishActivity.this, hint1, Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
						stopAllTask();
					}
				
			}
		};
		/**
		 * Upload replies in the same order as fileList; each one must carry "path", "thumb" and
		 * "size" for runAddWishingWithImagesTask.
		 */
		JSONArray uppedArray=new JSONArray();
		private AddWishingWithImagesTask addWishingWithImagesTask=null;
		/**
		 * 添加带图片的愿望
		 */
		private void runAddWishingWithImagesTask() {
			// Builds {"images":[{fileName, thumbnailName, size}, ...]} from the collected replies.
			// A reply missing any key throws inside the loop and is skipped, so fewer images than
			// were uploaded can be posted. The text is trimmed and converted as in
			// runAddWishListTask.
			if (addWishingWithImagesTask==null) {
				addWishingWithImagesTask=new AddWishingWithImagesTask(mContext, wishHandler);
				String content=contentEditText.getText().toString();
				if (content.length() > MAX_CHARACTER_COUNT) {
					content = content.substring(0, MAX_CHARACTER_COUNT - 1);
				}
				content = StringUtils.changeSign(content);
				JSONObject jsonImages=new JSONObject();
				JSONArray ja=new JSONArray();
				for(int i=0;i<uppedArray.length();i++){
					try {
						JSONObject jo=new JSONObject();
						jo.put("fileName", uppedArray.getJSONObject(i).getString("path"));//原图
						jo.put("thumbnailName", uppedArray.getJSONObject(i).getString("thumb"));
						Log.i("wishlog", "原图:"+uppedArray.getJSONObject(i).getString("path"));
						Log.i("wishlog", "缩略图:"+uppedArray.getJSONObject(i).getString("thumb"));
						jo.put("size", uppedArray.getJSONObject(i).getString("size"));
						ja.put(jo);						
					} catch (Exception e) {
					}
				}
				try {
				jsonImages.put("images",ja);
				} catch (Exception e) {
				}
				Log.i("imglog", jsonImages.toString());
				String[] par=new String[]{"",content,jsonImages.toString()};
				addWishingWithImagesTask.execute(par);
			}
		}
	@Override
	public void onBackPressed(){
		showExitDialog();
	}
	private void showExitDialog(){
		final CommonTipDialog lmDialog = new CommonTipDialog(mContext);
		lmDialog.setSecondLineContentVisi(View.GONE);
		lmDialog.setFirstLineContent(mContext.getString(R.string.common_exit_edite));
		lmDialog.setNegativeBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lmDialog.dismiss();
			}
		});
		lmDialog.setPositiveBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lmDialog.show();
	}
	 
	 /**
		 * 释放背景
		 */
		@Override
		protected void onDestroy() {
			// Cancels any running upload or post, so no task is left running after the screen
			// closes.
			destoryImageBackGround();
			super.onDestroy();
			stopAllTask();
		}
		private void destoryImageBackGround(){
			VpAux.destroyView(this);
			VpAux.destroyView(findViewById(R.id.et_add_wish));
			VpAux.destroyView(findViewById(R.id.iv_image));
		}
	 /**
	  * Keeps the counter current and enforces the 150-character limit on every edit, whether
	  * typed, pasted or inserted by the emoji panel.
	  */
	 private TextWatcher mTextWatcher = new TextWatcher()
		{
			// One toast is reused, so repeated overflow warnings replace each other instead of
			// queueing.
			Toast mToast = null;
			
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
				
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// e.g. 140 characters show 10 remaining; past the limit the number goes negative
				// until afterTextChanged trims it.
				int charCount = MAX_CHARACTER_COUNT - contentEditText.getText().length();
				String countText = getResources().getText(R.string.AddWishActivity_able_input).toString()+ charCount + getResources().getText(R.string.AddWishActivity_character_count).toString();
				countHinter.setText(countText);
			}

			public void afterTextChanged(Editable s)
			{
				int nSelStart = contentEditText.getSelectionStart();
				int nSelEnd = contentEditText.getSelectionEnd();
				// Past the limit, the character just before the cursor is removed: with the cursor
				// at 151, delete(150, 151) drops the last character typed. The deletion fires the
				// watchers again, so a longer paste is trimmed one character per pass until the
				// text is at the limit.
				boolean nOverMaxLength = s.length() > MAX_CHARACTER_COUNT;
				if (nOverMaxLength)
				{
					// Long-click, and with it the paste menu, is turned off at or above the limit
					// and turned back on below it.
					contentEditText.setLongClickable(false);
					if (mToast == null)
					{
						mToast = Toast.makeText(mContext, getResources().getText(R.string.AddWishActivity_character_count_overflow).toString(),
								Toast.LENGTH_SHORT);
					}
					mToast.show();
					s.delete(nSelStart - 1, nSelEnd);
					contentEditText.setTextKeepState(s);
				}
				else if (s.length() == MAX_CHARACTER_COUNT)
				{
					contentEditText.setLongClickable(false);
					if (mToast == null)
					{
						mToast = Toast.makeText(mContext, getResources().getText(R.string.AddWishActivity_character_count_overflow).toString(),
								Toast.LENGTH_SHORT);
					}
					mToast.show();
				}
				else
				{
					contentEditText.setLongClickable(true);
				}
			}
		};
		private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener()
		{
			// On gaining focus the hint is moved into the view's tag and cleared, and the emoji
			// panel is closed; on losing focus the hint is restored from that tag.
			public void onFocusChange(View v, boolean hasFocus)
			{
				EditText editText = (EditText) v;
				if (!hasFocus)
				{ // 失去焦点的时候显示带字数提示的灰色提示词句
					editText.setHint(editText.getTag().toString());
				}
				else
				{ // 获得焦点的时候显示不带字数提示的深色词句
					String hint = editText.getHint().toString();
					faceRelativeLayout.hideFaceView();
					editText.setTag(hint);
					editText.setHint("");
				}
			}
		};
		 /**
		   * 缩放Bitmap图片
		   * @param bmp
		   * @param width
		   * @param height
		   * @return 缩放后的图片
		   */
		  public static Bitmap PicZoom(Bitmap bmp, int width, int height) {
		   int bmpWidth = bmp.getWidth();
		   int bmpHeght = bmp.getHeight();  
		   Matrix matrix = new Matrix();
		   matrix.postScale( (float) width / bmpWidth, (float) height / bmpHeght);
		   return Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeght, matrix, true);
		  }
		  
		  /**
		   * Returns a whole-number shrink factor of at least 1. The width ratio is used whenever
		   * the old width exceeds the new width, whatever the height; the height ratio only when
		   * the height alone exceeds. Example: 500x300 into 216x216 gives (int) 2.31 = 2.
		   */
		  public static int reckonThumbnail(int oldWidth, int oldHeight,
		    int newWidth, int newHeight) {
		   int be = 1;
		   if ((oldHeight > newHeight && oldWidth > newWidth)
		     || (oldHeight <= newHeight && oldWidth > newWidth)) {
		    be = (int) ((float) oldWidth / (float) newWidth);
		    if (be <= 1)
		     be = 1;
		   } else if (oldHeight > newHeight && oldWidth <= newWidth) {
		    be = (int) ((float) oldHeight / (float) newHeight);
		    if (be <= 1)
		     be = 1;
		   }
		   return be;
		  }
		  /**
		   * Rounds the initial factor up: values up to 8 go to the next power of two (3 to 4, 5 to
		   * 8), larger values to the next multiple of 8 (9 to 16, 17 to 24).
		   */
		  public  static int computeSampleSize(BitmapFactory.Options options,
				    int minSideLength, int maxNumOfPixels) {
				int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);
				int roundedSize;
				if (initialSize <= 8) {
				roundedSize = 1;
				while (roundedSize < initialSize) {
				roundedSize <<= 1;
				} }
				else {
				roundedSize = (initialSize + 7) / 8 * 8;
				}
				return roundedSize;
				}
				  
				/**
				 * A value of -1 switches off that limit. lowerBound is ceil(sqrt(w*h /
				 * maxNumOfPixels)). upperBound is the smaller side divided by minSideLength, or
				 * 128 with no side limit. Example from the adapter: 1024x768 with 16384 pixels
				 * gives ceil(sqrt(48)) = 7, which computeSampleSize raises to 8.
				 */
				private  static int computeInitialSampleSize(
						BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
				double w = options.outWidth;
				double h = options.outHeight;
				int lowerBound = (maxNumOfPixels == -1) ? 1 :
				(int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
				int upperBound = (minSideLength == -1) ? 128 :
				(int) Math.min(Math.floor(w / minSideLength),
				Math.floor(h / minSideLength));
				if (upperBound < lowerBound) {
				// return the larger one when there is no overlapping zone.
				return lowerBound; }
				if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
				return 1; }
				else if (minSideLength == -1) {
				return lowerBound; }
				else { return upperBound; }
				}
				
				/**
				 * One cell per image plus one trailing add cell; getItem and getItemId are
				 * placeholders, since the click listener works only from the position.
				 */
				public class MyListAdapter extends BaseAdapter {

			public int getCount() {
				return fileList.size() + 1;
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return 0;
			}

			/**
			 * Only positions 0 to 2 are filled; any later position, such as the add slot when
			 * three images are attached, gets a bare ImageView with no size or picture.
			 */
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imgImageView = new ImageView(mContext);

				if (position < 3) {
					if (convertView == null) {
						imgImageView = new ImageView(mContext);
						imgImageView
								.setLayoutParams(new AbsListView.LayoutParams(
										getScreenWidth()/5,
										getScreenWidth()/5));
						imgImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					} else {
						imgImageView = (ImageView) convertView;
					}
					Log.i("AddWish", "position:"+position);
					if (position == fileList.size()) {
						imgImageView.setImageResource(R.drawable.wish_add_picture);
					} else {
						Log.i("AddWish", "path:"+fileList.get(position));
						// Two-pass decode: the first pass reads only the bounds, the second
						// decodes at a sample size aiming at about 128*128 pixels.
						BitmapFactory.Options opts=new BitmapFactory.Options();
						opts.inJustDecodeBounds=true;
						BitmapFactory.decodeFile(fileList.get(position), opts);
						opts.inSampleSize=computeSampleSize(opts, -1, 128*128);
						opts.inJustDecodeBounds=false;
						Bitmap bitmap = BitmapFactory.decodeFile(fileList.get(position), opts);
						if(bitmap!=null){
							// Shrinks further against a square cell one fifth of the screen wide,
							// e.g. a 128x96 decode in a 216-pixel cell gives a factor of 1 and
							// stays the same size.
							int scale = reckonThumbnail(bitmap.getWidth(), bitmap.getHeight(), 
									getScreenWidth()/5, getScreenWidth()/5);
							Log.i("AddWish", "scale:"+scale);
							Bitmap bitMap=PicZoom(bitmap,
									bitmap.getWidth()/scale,
									bitmap.getHeight()/scale);
							imgImageView.setImageBitmap(bitMap);
						}
						imgImageView.setVisibility(View.VISIBLE);
						}
				}
				return imgImageView;
			}
		}
				 /**
				  * Width of the default display in pixels; every cell and grid size above is
				  * derived from it.
				  */
				 public int getScreenWidth() {
				  Display mDisplay = getWindowManager().getDefaultDisplay();
				  return mDisplay.getWidth();
				 }
}

/*
 * Full-screen pager of images that are either local files, with a top bar showing "n/total" and a
 * delete button, or remote URLs loaded through DownloadImageFile. onCreate reads the intent in
 * initImages: the "filelist" string list, the start index "location", and the "fileWebPath" of
 * each object in the JSON "pathArray", appended after the list entries. The static imgFromLocal
 * flag is set before any page exists, and each EnlargeFragment reads it to choose how to load its
 * image. Deleting removes the current entry from imglist and rebuilds the pages. Back, the top-bar
 * back button and deleting the last image each finish with RESULT_OK and the incoming intent.
 */
package com.chinamobile.hejushushang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.DownloadImageFile;
import com.chinamobile.hejushushang.util.PictureUtil;
import com.chinamobile.hejushushang.util.VpAux;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PreviewPicActivity extends FragmentActivity implements View.OnClickListener{

	private LinearLayout viewTop;
	TopBar topbar;
	/**
	 * Start page index from the "location" extra; it is also used for the first title.
	 */
	private int position;
	private JSONArray path;
	ViewPager viewPager;
	List imglist;
	Intent intent;
	/**
	 * Index of the page now shown; the delete handler removes this entry.
	 */
	int lastPositon;
	/**
	 * Static so that EnlargeFragment, a static nested class, can read it when it builds its view.
	 */
	static boolean imgFromLocal=false;



	private void destoryImageBackGround(){
		VpAux.destroyView(this);
	}

	@Override
	protected void onDestroy() {
		destoryImageBackGround();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_pic);
		intent=getIntent();
		// Must be set before initImages and before the adapter creates pages, since the fragments
		// read it in onCreateView.
		imgFromLocal=intent.getBooleanExtra("local", false);
		initImages();
		// The top bar needs imglist and position, so it can only be built after initImages.
		if(imgFromLocal){
			initTopBar();
		}
		
		viewPager=(ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(fragmentPagerAdp);
		viewPager.setCurrentItem(position);
		lastPositon=position;

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if(imgFromLocal){
					// The index is 0-based, so page index 2 of 5 shows "3/5".
					topbar.pageTitle.setText(arg0+1+"/"+imglist.size());
				}

				if(arg0!=lastPositon){
					String listOne=String.valueOf(imglist.get(arg0));
					viewPager.findViewWithTag(listOne);
					lastPositon=arg0;
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}
	private void initImages(){
		String str=intent.getStringExtra("pathArray");
		String str0=intent.getStringExtra("location");
		try {
			imglist=intent.getStringArrayListExtra("filelist");
			if(imglist==null){
				// With no "filelist" extra, the pager shows only the entries from "pathArray".
				imglist=new ArrayList();
			}
			position=Integer.parseInt(str0);
			// position is parsed before the JSON, so a bad "pathArray" still leaves the start
			// index and any "filelist" entries in place. For example, 2 list entries and 3 JSON
			// objects give 5 pages, indices 0 to 4.
			path=new JSONArray(str);
			for(int i=0;i<path.length();i++){
				String listOne=path.getJSONObject(i).getString("fileWebPath");
				imglist.add(listOne);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initTopBar(){
		this.topbar = new TopBar();
		this.viewTop=(LinearLayout) this.findViewById(R.id.top_detail);
		this.viewTop.setVisibility(View.VISIBLE);
		
		topbar.backLinearLayout = (LinearLayout) viewTop.findViewById(R.id.ll_topbar_left);
		this.topbar.backLinearLayout.setOnClickListener(this);
		
		topbar.pageTitle = (TextView) viewTop.findViewById(R.id.text_top_title);
		topbar.pageTitle.setText((position+1+"/"+imglist.size()));

		topbar.ll_right_delete = (LinearLayout) viewTop.findViewById(R.id.ll_right_delete);
		this.topbar.ll_right_delete.setOnClickListener(this);
		topbar.ll_right_delete.setVisibility(View.VISIBLE);
		topbar.tv_right_delete = (TextView) viewTop.findViewById(R.id.tv_right_delete);
		topbar.tv_right_delete.setText(getResources().getText(R.string.delete).toString());
		topbar.tv_right_delete.setOnClickListener(this);
	}

	FragmentStatePagerAdapter fragmentPagerAdp=new FragmentStatePagerAdapter(getSupportFragmentManager()) {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			container.removeView(viewPager);
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE: pages are always recreated after a change
			return -2;
		}


		@Override
		public Fragment getItem(int position) {
			// Each page gets a new fragment built from the string at that index of imglist.
			return EnlargeFragment.newInstance((String) imglist.get(position));
		}

		@Override
		public int getCount() {
			return imglist.size();
		}
	};

	@Override
	public void onClick(View v) {
		CommonTipDialog dialog;
		switch (v.getId()) {
		case R.id.ll_topbar_left:
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		case R.id.ll_right_delete:
		case R.id.tv_right_delete:
			dialog=new CommonTipDialog(PreviewPicActivity.this);
			dialog.setSecondLineContentVisi(View.GONE);
			dialog.setFirstLineContent(getString(R.string.remove_shop_image_confirm));
			dialog.setNegativeBtnListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPositiveBtnListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// lastPositon is an int, so this removes by index rather than by value.
					imglist.remove(lastPositon);
					// When the list becomes empty, the activity finishes straight away and the
					// dialog is not dismissed.
					if(imglist.size()==0){
						setResult(Activity.RESULT_OK, intent);
						finish();
						return;
					}
					dialog.dismiss();
					// Since getItemPosition reports every page as changed, this rebuilds the pages
					// from the shortened imglist.
					fragmentPagerAdp.notifyDataSetChanged();
					topbar.pageTitle.setText(lastPositon+1+"/"+imglist.size());
				}
			});
			dialog.show();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public static class EnlargeFragment extends Fragment{
		
		public EnlargeFragment() {
			
		}
		/**
		 * The file is scaled down by PictureUtil, compressed to JPEG at quality 60 and decoded
		 * again, so the image shown carries that compression.
		 */
		public static Bitmap getLoacalBitmap(String file) {
			Bitmap smallBitmap=PictureUtil.getSmallBitmap(file);
			ByteArrayOutputStream o=new ByteArrayOutputStream();
			smallBitmap.compress(Bitmap.CompressFormat.JPEG, 60, o);
			
			return Bytes2Bimap(o.toByteArray());
		}

		public static Bitmap Bytes2Bimap(byte[] b) {  
		    // An empty byte array gives null instead of calling the decoder.
		    if (b.length != 0) {  
		    	
		        return BitmapFactory.decodeByteArray(b, 0, b.length);  
		    }  
		    else {  
		        return null;  
		    }  
		}  
		
		/**
		 * The URL goes into the arguments Bundle, which keeps it when the framework recreates the
		 * fragment.
		 */
		public static EnlargeFragment newInstance(String url) {
			EnlargeFragment enlargeFragment=new EnlargeFragment();
			Bundle bundle=new Bundle();
			bundle.putString("url", url);
			enlargeFragment.setArguments(bundle);

			return enlargeFragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ZoomableImageView zoomImage = new ZoomableImageView(getActivity());
			String imageUrl=getArguments().getString("url");
			if(PreviewPicActivity.imgFromLocal){
				zoomImage.setImageBitmap(getLoacalBitmap(imageUrl));
			}else{
				DownloadImageFile downloadImg = new DownloadImageFile();
				downloadImg.reflash_tag=false;
				// The URL is set as the view's tag before loading starts.
				zoomImage.setTag(imageUrl);
				downloadImg.loadimage(null, imageUrl, zoomImage);
			}
			
			return zoomImage;
		}

	}

	/**该类由本Activity的initTopBar中初始化*/
	class TopBar{
		TextView pageTitle;		//页面标题
		LinearLayout backLinearLayout;	//返回View
		LinearLayout ll_right_delete;		//右按钮
		TextView tv_right_delete;		//右按钮
	}
}

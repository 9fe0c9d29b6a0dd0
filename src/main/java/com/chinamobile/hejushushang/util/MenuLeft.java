/*
 * Builds a left sliding drawer for an activity: it attaches a SlidingMenu to the activity's
 * content, inflates the menu layout, applies the zhunyuan font to its labels, fills the shop
 * header from JSON kept in shared preferences, and sends taps on its rows through one shared click
 * listener to logout and exit dialogs, other activities or image-cache clearing. The constructor
 * also stores the object in a static field, so other code can reach the latest menu through
 * getInstance and call refreshShopInfo after the stored shop data changes. onDestroy strips
 * backgrounds and child views when the host goes away.
 */
package com.chinamobile.hejushushang.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.activity.AboutUsActivity;
import com.chinamobile.hejushushang.activity.EditShopActivity;
import com.chinamobile.hejushushang.activity.FeedbackActivity;
import com.chinamobile.hejushushang.activity.HelpActivity;
import com.chinamobile.hejushushang.activity.MyProfileActivity;
import com.chinamobile.hejushushang.activity.RegActivity;
import com.chinamobile.hejushushang.widget.CircleImageViewNew;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuLeft{
    SlidingMenu menuLeft=null;
    int type=0;
    /**
     * Set by every constructor call, so it points to the menu built most recently; getInstance
     * returns null until the first one is built.
     */
    public static MenuLeft instance =null;
    View v = null;
    /**
     * Stays null when the stored sales_json value does not parse; setNowProfit reads it, and its
     * catch absorbs the resulting exception.
     */
    JSONObject SALES_JSON = null;
    JSONObject SHOP_JSON = null;
    SharedPreferencesHelper sharedPreferencesHelper = null;
    
    TextView tv_shop;
    TextView tv_profit;
    TextView tv_level_name;
    CircleImageViewNew img_titleshop;
    ImageView img_level;
    LinearLayout ll_titleshop;
    LinearLayout ll_changepw;
    LinearLayout ll_myinfo;
    LinearLayout ll_help;
    LinearLayout ll_update;
    LinearLayout ll_feedback;
    LinearLayout ll_cleancache;
    ImageView img_shop;
    ImageView img_sales;
    ImageView img_information;
    ImageView img_set;
    ImageView img_logout;
    ImageView img_order;
    LinearLayout ll_logout;
    LinearLayout ll_exit;

    // 皮肤切换
    TextView tv_menu_theme1;
    TextView tv_menu_theme2;
    CheckBox cb_menu_theme;

	/**
	 * Assigned from the Activity given to the constructor, which is why the click listener can
	 * cast it back to Activity for transitions and startActivityForResult.
	 */
	Context context;
    
    /**
     * The drawer is attached to the passed activity's content and given its offset and fade before
     * the menu view is inflated; that view is installed by setMenu as the last step.
     */
    public MenuLeft(Activity context,int type){
    	this.context = context;
    	instance = this;
        this.sharedPreferencesHelper = SharedPreferencesHelper.getInstance(context);

        menuLeft = new SlidingMenu(context);
        menuLeft.setMode(SlidingMenu.LEFT);
        menuLeft.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        
        
        menuLeft.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menuLeft.setFadeDegree(0.35f);
        menuLeft.attachToActivity(context, SlidingMenu.SLIDING_CONTENT);
        // Inflated without a parent; the view only joins the hierarchy when setMenu runs after all
        // lookups and listeners are done.
        v = LayoutInflater.from(context).inflate(R.layout.view_slide_menu, null);

        tv_shop = (TextView) v.findViewById(R.id.tv_shop);
        tv_profit = (TextView) v.findViewById(R.id.tv_profit);
        tv_level_name = (TextView) v.findViewById(R.id.tv_level_name);
        img_level = (ImageView) v.findViewById(R.id.img_level);
        img_titleshop = (CircleImageViewNew) v.findViewById(R.id.img_titleshop);
        ll_titleshop = (LinearLayout) v.findViewById(R.id.ll_titleshop);
        ll_changepw = (LinearLayout) v.findViewById(R.id.ll_changepw);
        ll_myinfo = (LinearLayout) v.findViewById(R.id.ll_myinfo);
        ll_help = (LinearLayout) v.findViewById(R.id.ll_help);
        ll_update = (LinearLayout) v.findViewById(R.id.ll_update);
        ll_feedback = (LinearLayout) v.findViewById(R.id.ll_feedback);
        ll_cleancache = (LinearLayout) v.findViewById(R.id.ll_cleancache);
        img_shop = (ImageView) v.findViewById(R.id.img_shop);
        img_sales = (ImageView) v.findViewById(R.id.img_sales);
        img_information = (ImageView) v.findViewById(R.id.img_information);
        img_set = (ImageView) v.findViewById(R.id.img_set);
        img_logout = (ImageView) v.findViewById(R.id.img_logout);
        img_order = (ImageView) v.findViewById(R.id.img_order);

        
        ll_changepw.setOnClickListener(clickListener);
        ll_myinfo.setOnClickListener(clickListener);
        ll_help.setOnClickListener(clickListener);
        
        ll_cleancache.setOnClickListener(clickListener);
        ll_update.setOnClickListener(clickListener);
        ll_feedback.setOnClickListener(clickListener);
        
        ll_logout = (LinearLayout)v.findViewById(R.id.ll_logout);
        ll_logout.setOnClickListener(clickListener);
        
        ll_exit = (LinearLayout)v.findViewById(R.id.ll_exit);
        ll_exit.setOnClickListener(clickListener);
        
        
        // Each header and row label gets the zhunyuan typeface; the first call loads it from
        // assets and the rest reuse FontManager's cache.
        FontManager.setFont(tv_shop ,context, FontManager.fangzheng_zhunyuan);
        FontManager.setFont( (TextView) v.findViewById(R.id.menu_sliding_help) ,context, FontManager.fangzheng_zhunyuan);
        FontManager.setFont( (TextView) v.findViewById(R.id.menu_sliding_myprofile) ,context, FontManager.fangzheng_zhunyuan);
        FontManager.setFont( (TextView) v.findViewById(R.id.menu_sliding_feed) ,context, FontManager.fangzheng_zhunyuan);
        FontManager.setFont( (TextView) v.findViewById(R.id.menu_sliding_changepassword) ,context, FontManager.fangzheng_zhunyuan);
        FontManager.setFont( (TextView) v.findViewById(R.id.menu_sliding_update) ,context, FontManager.fangzheng_zhunyuan);
        FontManager.setFont( (TextView) v.findViewById(R.id.menu_sliding_clear) ,context, FontManager.fangzheng_zhunyuan);
        FontManager.setFont( (TextView) v.findViewById(R.id.tv_logout) ,context, FontManager.fangzheng_zhunyuan);
        
        // If the stored shop JSON is missing or fails to parse, everything after that point in this
        // block is skipped, including the logo click listener.
        try {
            // The sales JSON is parsed in its own try, so a bad or missing value only leaves
            // SALES_JSON null and does not stop the shop header from being filled.
            try {
                SALES_JSON = new JSONObject(sharedPreferencesHelper.getStringValue("sales_json"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            SHOP_JSON = new JSONObject(sharedPreferencesHelper.getStringValue("myshop"));
            System.out.println("menu SALES_JSON="+SALES_JSON);
            System.out.println("menu SHOP_JSON="+SHOP_JSON);

                // getString throws when a key is absent, so a shop object without storeName also
                // leaves the level badge and logo unset.
                tv_shop.setText(SHOP_JSON.getString("storeName"));
                final String level = SHOP_JSON.getString("levelNo");
                // levelNo is compared as text: "1" to "4" pick the matching badge, and anything
                // else, for example "0", "5" or "01", gets the level0 drawable.
                if (level.equals("1"))
                	img_level.setBackgroundResource(R.drawable.ic_menu_level1);
                else if (level.equals("2"))
                	img_level.setBackgroundResource(R.drawable.ic_menu_level2);
                else if (level.equals("3"))
                	img_level.setBackgroundResource(R.drawable.ic_menu_level3);
                else if (level.equals("4"))
                	img_level.setBackgroundResource(R.drawable.ic_menu_level4);
                else
                	img_level.setBackgroundResource(R.drawable.ic_menu_level0);
                DisplayImageOptions options = UILApplication.setOptions();
                ImageLoader imageLoader=ImageLoader.getInstance();
                // The logo URL is handed to Universal Image Loader with the options built by
                // UILApplication.setOptions, which loads it into the circular image view
                // asynchronously.
                imageLoader.displayImage (SHOP_JSON.getString("storeLogo"), img_titleshop, options);
                img_titleshop.setOnClickListener(clickListener);

            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 皮肤切换
        tv_menu_theme1 = (TextView) v.findViewById(R.id.tv_menu_theme1);
        tv_menu_theme2 = (TextView) v.findViewById(R.id.tv_menu_theme2);
        tv_menu_theme1.setVisibility(View.VISIBLE);
        tv_menu_theme2.setVisibility(View.GONE);
        cb_menu_theme = (CheckBox) v.findViewById(R.id.cb_menu_theme);
        cb_menu_theme.setOnClickListener(clickListener);

        
        menuLeft.setMenu(v);
    }
    
    

    /**
     * As a field initializer this runs before the constructor body, so the listener already exists
     * when the constructor registers it on the views.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch is by view id; an id without a case does nothing.
            switch (v.getId()) {
                case R.id.ll_logout:
                    LoginLogoutAction.showLogoutDialog(context);
                    break;
                case R.id.img_titleshop:
                	Intent intentEditShop1 = new Intent(context,EditShopActivity.class);
                	context.startActivity(intentEditShop1);
                    menuLeft.showMenu(false);
                    break;
                case R.id.ll_exit:
					LoginLogoutAction.showExitDialog(context);
                    break;
                case R.id.ll_help:
                    Intent intent = new Intent();
                    intent.setClass(context, HelpActivity.class);
                    context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    menuLeft.showMenu(false);
                    break;
                case R.id.ll_update:
                    intent = new Intent(context, AboutUsActivity.class);
                    context.startActivity(intent);					
					((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    menuLeft.showMenu(false);
                    break;
                case R.id.ll_feedback:
                    intent = new Intent(context, FeedbackActivity.class);
                	context.startActivity(intent);
					((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    menuLeft.showMenu(false);
                    break;
                case R.id.ll_cleancache:
                	// deleteFile returns nothing, so the success toast is shown after every tap
                	// regardless of what was removed.
                	clearImageFile();
                	Toast.makeText(context, context.getString(R.string.set_menu_clear_cache_success), Toast.LENGTH_SHORT).show();
                	break;
                case R.id.ll_myinfo:
                    
                	intent = new Intent(context,MyProfileActivity.class);
					((Activity) context).startActivityForResult(intent, 1);
					((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
					menuLeft.showMenu(false);
                    
                    break;
                case R.id.ll_changepw:
                    
                    Intent intentChgPwd=new Intent(context,RegActivity.class);
                    intentChgPwd.putExtra("TAG", 5);
                    intentChgPwd.putExtra("isChangePwd",true);
                    context.startActivity(intentChgPwd);
					((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    menuLeft.showMenu(false);
                    
                    break;
                case R.id.cb_menu_theme:
                    // Each tap flips which of the two theme labels is visible, starting from the
                    // state set in the constructor.
                    if (tv_menu_theme1.getVisibility() == View.GONE) {
						tv_menu_theme1.setVisibility(View.VISIBLE);
						tv_menu_theme2.setVisibility(View.GONE);
					} else {
						tv_menu_theme1.setVisibility(View.GONE);
						tv_menu_theme2.setVisibility(View.VISIBLE);
					}
                    break;
            }

        }

    };
    
	private void clearImageFile() {
		// Only files under Contents.imagepath are removed; deleteFile never deletes a directory,
		// so the folder tree itself stays in place.
		File file = new File(Contents.imagepath);
		deleteFile(file);
	}


	/**
	 * Recurses depth-first: a regular file is deleted, a directory has each child processed, and a
	 * path that does not exist is ignored; the boolean from delete is discarded.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				  File childFile[] = file.listFiles();  
				    for (File f : childFile) {  
				        deleteFile(f);  
				    }  
			}
		}
	}

    private void setNowProfit(){
        try{
            // monthSummary is read as a string and parsed into an array of per-month objects.
            JSONArray ja = new JSONArray(SALES_JSON.getString("monthSummary"));
            String now = MUtil.getStringMonth();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject j = ja.getJSONObject(i);
                String month = j.getString("month");
                // Months shorter than seven characters get a zero inserted after the fifth one, so
                // a value shaped YYYY-M becomes YYYY-0M before being compared with now.
                if (month.length()<7)month=month.substring(0, 5)+"0"+month.substring(5);
                // The first matching month sets the profit text and ends the loop; with no match
                // tv_profit is left unchanged.
                if (now!=null&&now.equals(month)) {
                    tv_profit.setText(j.getString("monthProfit"));
                    break;
                }
            }
        }catch(Exception e){e.printStackTrace();}
    }

    public void showMenu(){
        menuLeft.showMenu(true);
    }
    public void hideMenu() {
    }


    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap ) {
        // Draws into a new ARGB_8888 bitmap of the same size, so the area outside the rounded
        // shape can stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap .getWidth(), bitmap .getHeight(), Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas(output );

        final int color = 0xff424242 ;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap .getWidth(), bitmap .getHeight());
        final RectF rectF = new RectF(rect);
        // The radius is half the width, computed in integer arithmetic: a 100x100 bitmap gets
        // radius 50 and comes out as a circle, and a 101-wide one also gets 50.
        final float roundPx = bitmap .getWidth()/2;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint );

        // SRC_IN keeps source pixels only where the rounded shape was drawn and scales them by its
        // alpha, so only the opaque alpha of 0xff424242 matters, not its gray.
        paint.setXfermode(new PorterDuffXfermode (PorterDuff.Mode. SRC_IN ));
        canvas.drawBitmap(bitmap , rect, rect, paint );
        return output;
    }

    public boolean isMenuShowing(){

        return menuLeft.isMenuShowing();
    }

    /**
     * Clears background drawables and the drawer's views when the host screen is destroyed; any
     * exception is swallowed and System.gc is requested in every case.
     */
    public void onDestroy() {
        try{
            destroyView(ll_titleshop);
            destroyView(img_titleshop);
            destroyView(img_level);
            destroyView(img_shop);
            destroyView(img_sales);
            destroyView(img_order);
            destroyView(img_information);
            destroyView(img_set);
            destroyView(img_logout);
            destroyView(cb_menu_theme);

            // v is set to null here, so nothing in this class may use the inflated menu view after
            // onDestroy.
            v.destroyDrawingCache();
            v=null;
            menuLeft.destroyDrawingCache();
            menuLeft.removeAllViews();
            menuLeft.removeAllViewsInLayout();

            menuLeft.invalidate();
            menuLeft.setDrawingCacheEnabled(false);
        }catch (Exception e){

        }finally {
            System.gc();
        }
    }
    /**
     * Acts only on views with a background: its callback is cleared so the drawable no longer
     * references the view, then the background is removed.
     */
    private void destroyView(View v){
        if(v!=null)
            try{
                Drawable d = v.getBackground();
                if(d!=null) {
                    d.setCallback(null);
                    v.destroyDrawingCache();
                    v.setBackgroundDrawable(null);
                    v.setBackgroundResource(0);
                }
            }catch(Exception e){e.printStackTrace();}
    }

    public static MenuLeft getInstance() {
        return instance;
    }
    /*
     * 刷新目标店铺信息
     */
	public void refreshShopInfo() {
		// Re-reads the myshop preference and redraws name and logo; unlike the constructor, the
		// logo goes through DownloadImageFile with rounding turned on, and only JSONException is
		// caught.
		try {
			SHOP_JSON = new JSONObject(sharedPreferencesHelper
					.getStringValue("myshop"));
			tv_shop.setText(SHOP_JSON.getString("storeName"));
			// 切换图片为圆角
			img_titleshop.setTag(SHOP_JSON.getString("storeLogo"));
			DownloadImageFile downloadImageFile = new DownloadImageFile();
			downloadImageFile.setRoundedTag(true);
			downloadImageFile.reflash_tag = false;
			downloadImageFile.loadimage(null,
					SHOP_JSON.getString("storeLogo"), img_titleshop);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
    
}

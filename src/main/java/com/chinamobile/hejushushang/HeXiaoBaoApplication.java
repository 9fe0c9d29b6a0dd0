/*
 * Sets up the process-wide services when the app starts and gives other classes shared helpers for
 * loading images. onCreate stores the singleton first and then starts fonts, push, sharing, the
 * image loader, location, the vibrator and the map SDK. The static initState flag keeps the image
 * loader from being configured twice. The three option builders return placeholder and cache
 * settings for ImageLoader.displayImage calls.
 */
package com.chinamobile.hejushushang;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.chinamobile.hejushushang.service.LocationService;
import com.chinamobile.hejushushang.typeface.TypefaceHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class HeXiaoBaoApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null if called before the Application has been
     * created.
     */
    private static HeXiaoBaoApplication mInstance;
    private static boolean initState = false;
    public static boolean getInitState() {
        return initState;
    }

    public static int DEGREE_90 = 90;

    public static HeXiaoBaoApplication getInstance() {
        return mInstance;
    }

    /**
     * Threads run at priority 5 - 2 = 3 so image decoding yields to the UI. LIFO order loads the
     * most recently requested images first.
     */
    public static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "hexiaobao/image/");
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                // 50 Mb
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs();
        try {
            // The disk cache is kept in "hexiaobao/image/" under the app's own cache directory,
            // limited to 50 * 1024 * 1024 = 52,428,800 bytes and using MD5 file names. Its
            // constructor can throw IOException.
            builder.diskCache(new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024));
        } catch (IOException e) {
            // The default disk cache, sized and named as set above, is used instead.
        }
        ImageLoaderConfiguration config = builder.build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

        // Set only after init, so onCreate skips this method whenever the flag is already true in
        // this process.
        initState = true;
    }

    public static DisplayImageOptions setOptions() {

        // Images are cached on disk only, not in memory. RGB_565 uses 2 bytes per pixel instead of
        // 4, so a 1000x1000 image takes about 2 MB rather than 4 MB. IN_SAMPLE_INT shrinks by
        // whole-number factors.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.org_id_photo_sgin)
                .showImageOnFail(R.drawable.org_id_photo_sgin)
                .cacheInMemory(false).cacheOnDisk(true)
                // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)

                .build();
    }

    /**
     * Same settings as setOptions(), plus corners rounded with a radius of round pixels.
     */
    public static DisplayImageOptions setOptions(int round) {

        DisplayImageOptions option =
                new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.org_id_photo_sgin)
                        .showImageOnFail(R.drawable.org_id_photo_sgin)
                        .cacheInMemory(false)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new RoundedBitmapDisplayer(round)) // 设置成圆角图片
                        .build();

        return option;
    }

    /**
     * Same caching and decoding as setOptions(), but uses img_empty as the loading and failure
     * image.
     */
    public static DisplayImageOptions setOptionsLength() {

        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_empty)
                .showImageOnFail(R.drawable.img_empty)
                .cacheInMemory(false).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * MultiDex must be installed here, before onCreate, so classes in the extra dex files can load
     * when the SDKs below start.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 初始化multidex
        android.support.multidex.MultiDex.install(this);

    }

    /**
     * Builds fresh default options on every call and needs initImageLoader to have run before it.
     */
    public void displayImage(String url, ImageView avatar) {
        DisplayImageOptions options = setOptions();
        ImageLoader.getInstance().displayImage(url, avatar, options);
    }

    public static LocationService locationService;
    public Vibrator mVibrator;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        TypefaceHelper.initialize(this);
        JPushInterface.init(this);
        JPushInterface.setDebugMode(false);

        ShareSDK.initSDK(getApplicationContext());

        // 首次初始化，设置图片加载器
        if (!getInitState()) {
            initImageLoader(this);
        }
        /***
         * 初始化定位sdk
         */
        locationService = new LocationService(getApplicationContext());
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // Runs last, after the location service is created, and must happen before any map view is
        // used.
        SDKInitializer.initialize(getApplicationContext());
    }

}

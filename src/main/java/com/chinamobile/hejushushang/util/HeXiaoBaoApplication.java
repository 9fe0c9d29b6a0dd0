/*
 * Application subclass that publishes itself through a static accessor and, at process start,
 * initializes the typeface helper and the image loader.
 */
package com.chinamobile.hejushushang.util;

import android.app.Application;

import com.chinamobile.hejushushang.typeface.TypefaceHelper;

public class HeXiaoBaoApplication extends Application{
    private static HeXiaoBaoApplication instance = null;
    
    public synchronized static HeXiaoBaoApplication getInstance(){
        if (instance == null){
            instance = new HeXiaoBaoApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From here on getInstance returns the framework-created application rather than building
        // a new one.
        instance = this;
        
        //化简修改中文字体
        TypefaceHelper.initialize(this);
        
        //初始化ImageLoader
        if (!UILApplication.getInitState()) {
        	UILApplication.initImageLoader(this);
        	}
    }
    
}

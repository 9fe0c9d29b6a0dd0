/*
 * Provides the shared base for the app's screens, with common image loading, navigation animation,
 * toolbar wiring, toasts and JSON sorting. The first onCreate sets up the static image loader and
 * display options that all instances share. On resume each instance registers a receiver for a
 * package-scoped exit broadcast, which finishes the screen, and it unregisters that receiver on
 * destroy. Every startActivity and startActivityForResult call, including those from the toolbar
 * buttons and turnToActivity, applies the same slide transition. sortJsonArray depends on the
 * comparator reading the key_comparator field, so the key must be stored before sorting.
 */
package com.chinamobile.hejushushang.activity;

import com.chinamobile.hejushushang.R;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"NewApi"})
public class BaseActivity extends AppCompatActivity {
   // Static, so one loader and one set of display options serve every activity instance in the
   // process.
   public static ImageLoader mImageLoader;
   public static DisplayImageOptions mOptions;
   private BroadcastReceiver mExitBroadcastReceiver;
   // orders JSON strings descending by the value under key_comparator
   Comparator comparator = new Comparator<String>() {
      public int compare(String first, String second) {
         int result;
         try {
            JSONObject firstObject = new JSONObject(first);
            result = (new JSONObject(second)).getString(BaseActivity.this.key_comparator)
                  .compareTo(firstObject.getString(BaseActivity.this.key_comparator));
         } catch (Exception e) {
            e.printStackTrace();
            result = 0;
         }
         return result;
      }
   };
   public String key_comparator = "";
   protected Context mContext = null;
   private Toast toast = null;

   private void initImageLoader() {
      ImageLoaderConfiguration configuration = null;

      try {
         if(null == mOptions) {
            // Images are cached in memory and on disk and decoded as RGB_565, and the default
            // background image shows while each one loads.
            DisplayImageOptions.Builder optionsBuilder = (new DisplayImageOptions.Builder()).cacheInMemory(true).displayer(new SimpleBitmapDisplayer()).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.mipmap.common_default_bg).cacheOnDisk(true).considerExifParams(true);
            mOptions = optionsBuilder.build();
            ImageLoaderConfiguration.Builder configurationBuilder = (new ImageLoaderConfiguration.Builder(this)).defaultDisplayImageOptions(mOptions).writeDebugLogs();
            configuration = configurationBuilder.build();
         }

         if(null == mImageLoader) {
            mImageLoader = ImageLoader.getInstance();
            mImageLoader.init(configuration);
         }
      } catch (Exception e) {
      }
   }

   // Each drawable's callback is cleared so the drawable no longer refers back to the view. Any
   // exception is printed and the rest of the teardown for that view is skipped.
   protected void destroyView(View view) {
      if(null != view) {
         try {
            Drawable background = view.getBackground();
            if(null != background) {
               background.setCallback(null);
               // View.setBackground only exists from API 16, so older devices use
               // setBackgroundDrawable.
               if(Build.VERSION.SDK_INT < 16) {
                  view.setBackgroundDrawable(null);
               } else {
                  view.setBackground(null);
               }

               view.setBackgroundResource(0);
            }

            if(view instanceof ImageView) {
               Drawable drawable = ((ImageView)view).getDrawable();
               if(null != drawable) {
                  drawable.setCallback(null);
                  ((ImageView)view).setImageDrawable(null);
                  ((ImageView)view).setImageResource(0);
               }
            }

            view.destroyDrawingCache();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   // Calls finish only. Both the exit broadcast receiver and turnToActivity go through this
   // method.
   public void finishWithAnim() {
      this.finish();
   }

   protected void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // Incoming screens slide in from the right, matching the transition applied in
      // startActivity.
      this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
      this.initImageLoader();
   }

   protected void onDestroy() {
      super.onDestroy();
      // Unregisters the receiver that onResume registered. The null check covers a screen
      // destroyed before it was ever resumed.
      if(null != this.mExitBroadcastReceiver) {
         this.unregisterReceiver(this.mExitBroadcastReceiver);
      }

      if(null != mImageLoader && !mImageLoader.isInited()) {
         mImageLoader.destroy();
      }

   }

   protected void onPause() {
      super.onPause();
      if(null != mImageLoader && !mImageLoader.isInited()) {
         mImageLoader.pause();
      }

   }

   protected void onResume() {
      super.onResume();
      if(null != mImageLoader && !mImageLoader.isInited()) {
         mImageLoader.resume();
      }

      // The receiver is kept in a field, so it is registered only once per instance even though
      // onResume runs many times.
      if(null == this.mExitBroadcastReceiver) {
         this.mExitBroadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
               BaseActivity.this.finishWithAnim();
            }
         };
         IntentFilter filter = new IntentFilter();
         StringBuilder actionBuilder = (new StringBuilder()).append(this.getApplicationContext().getPackageName());
         // The action is the package name plus ".ExitApplication", so only a broadcast carrying
         // that exact action finishes this screen.
         String action = actionBuilder.append(".ExitApplication").toString();
         filter.addAction(action);
         this.registerReceiver(this.mExitBroadcastReceiver, filter);
      }

   }

   protected void onStop() {
      super.onStop();
      if(null != mImageLoader && !mImageLoader.isInited()) {
         mImageLoader.stop();
      }

   }

   // The back button always finishes this screen, and the cart button gets whatever listener the
   // caller passes in.
   public void setToolbar(String title, View.OnClickListener listener) {
      TextView titleView = (TextView)this.findViewById(R.id.tv_toolbar_title);
      titleView.setText(title);
      ((ImageButton)this.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            BaseActivity.this.finish();
         }
      });
      ((ImageButton)this.findViewById(R.id.ib_toolbar_cart)).setOnClickListener(listener);
   }

   public void setToolbarCart(String title) {
      TextView titleView = (TextView)this.findViewById(R.id.tv_toolbar_title);
      titleView.setText(title);
      // 8 is View.GONE, so the search view takes no space in this toolbar variant.
      this.findViewById(R.id.toolbar_search).setVisibility(8);
      ImageButton backButton = (ImageButton)this.findViewById(R.id.cancel_btn);
      backButton.setImageResource(R.drawable.ic_top_back);
      backButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            BaseActivity.this.finish();
         }
      });
      ((ImageButton)this.findViewById(R.id.ib_toolbar_cart)).setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            Intent intent = new Intent();
            // Opens the shopping cart with isToCart set to true, through the overridden
            // startActivity and its slide transition.
            intent.setClass(BaseActivity.this, ShoppingCart.class);
            intent.putExtra("isToCart", true);
            BaseActivity.this.startActivity(intent);
         }
      });
   }

   public void setToolbarCart(String title, final boolean showLoginAd) {
      TextView titleView = (TextView)this.findViewById(R.id.tv_toolbar_title);
      titleView.setText(title);
      this.findViewById(R.id.toolbar_search).setVisibility(8);
      ImageButton backButton = (ImageButton)this.findViewById(R.id.cancel_btn);
      backButton.setImageResource(R.drawable.ic_top_back);
      backButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            // When showLoginAd is set, the back button returns RESULT_OK (-1) with
            // show_login_ad=true before finishing, so a caller that used startActivityForResult
            // receives that flag.
            if(showLoginAd) {
               Intent intent = new Intent();
               intent.putExtra("show_login_ad", true);
               BaseActivity.this.setResult(-1, intent);
            }

            BaseActivity.this.finish();
         }
      });
      ((ImageButton)this.findViewById(R.id.ib_toolbar_cart)).setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(BaseActivity.this, ShoppingCart.class);
            intent.putExtra("isToCart", true);
            BaseActivity.this.startActivity(intent);
         }
      });
   }

   // Reuses one Toast per activity, so a new message replaces the text of the existing toast.
   // Duration 0 is Toast.LENGTH_SHORT.
   public void showTextToast(String text) {
      if(this.toast == null) {
         this.toast = Toast.makeText(this.getApplicationContext(), text, 0);
      } else {
         this.toast.setText(text);
      }

      this.toast.show();
   }

   // Converts each element to its string form, sorts those strings with the shared comparator,
   // then parses each one back into a JSONObject. Every element must be a JSON object string. If
   // any step throws, the exception is swallowed and whatever was added to sorted so far is
   // returned, which may be an empty array. Because the key is written to a field, two sorts with
   // different keys must not run at the same time.
   protected JSONArray sortJsonArray(JSONArray array, String key_comparator) {
      JSONArray sorted = new JSONArray();

      try {
         // This must happen before Collections.sort, because the comparator reads the key from
         // this field.
         this.key_comparator = key_comparator;
         ArrayList list = new ArrayList();

         for(int i = 0; i < array.length(); ++i) {
            String item = array.getString(i);
            list.add(item);
         }

         Collections.sort(list, this.comparator);

         for(int i = 0; i < list.size(); ++i) {
            JSONObject object = new JSONObject((String)list.get(i));
            sorted.put(object);
         }
      } catch (Exception e) {
      }

      return sorted;
   }

   // Overridden so every navigation from a subclass gets the same slide-in and slide-out
   // transition without repeating the call.
   public void startActivity(Intent intent) {
      super.startActivity(intent);
      this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
   }

   public void startActivityForResult(Intent intent, int requestCode) {
      super.startActivityForResult(intent, requestCode);
      this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
   }

   // The new screen is started first and the current one finished afterwards, so the transition
   // runs from this screen to the target.
   public void turnToActivity(Class target, boolean finishCurrent) {
      Intent intent = new Intent(this, target);
      this.startActivity(intent);
      if(finishCurrent) {
         this.finishWithAnim();
      }

   }
}

/*
 * A base activity for screens with a side pane menu. initResideLayout stores the pane and
 * registers this activity as the click listener for the menu entries and the shop avatar. It fills
 * the shop name and logo from the JSON stored under the myshop preference. Each click posts its
 * action to a Handler after a short delay and then closes the pane straight away. The class also
 * offers a static parser that turns a URL query into a map, and recursive deletion of cached image
 * files.
 */
package com.chinamobile.hejushushang.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.LoginLogoutAction;
import com.chinamobile.hejushushang.util.SharedPreferencesHelper;
import com.chinamobile.hejushushang.util.UiUtils;
import com.chinamobile.hejushushang.widget.CircleImageViewNew;
import com.chinamobile.hejushushang.widget.ResideLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResideLayout extends BaseActivity implements OnClickListener {

    /**
     * initResideLayout sets this field, and closeResideLayout and openResideLayout dereference it,
     * so initResideLayout must run first.
     */
    private ResideLayout mReside;

    /**
     * Returns the text between the first and second '?' of the trimmed, lowercased URL, or null
     * when there is no query part.
     */
    private static String TruncateUrlPage(String strURL) {
        String strAllParam = null;
        strURL = strURL.trim().toLowerCase();
        String[] arrSplit = strURL.split("[?]");
        if (strURL.length() > 1 && arrSplit.length > 1 && arrSplit[1] != null) {
            strAllParam = arrSplit[1];
        }
        return strAllParam;
    }

    public static Map URLRequest(String URL) {

        Map mapRequest = new HashMap();
        String[] arrSplit = null;
        String strUrlParam = TruncateUrlPage(URL);
        if (strUrlParam == null) {
            return mapRequest;
        }

        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            arrSplitEqual = strSplit.split("[=]");

            if (arrSplitEqual.length > 1) {
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                // split drops trailing empty strings, so both "k" and "k=" end up here with an
                // empty value. An empty segment from "&&" is skipped.
                if (!arrSplitEqual[0].isEmpty()) {
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }

    /**
     * Removes cached images under Contents.imagepath by passing it to deleteFile.
     */
    final void clearImageFile() {

        File file = new File(Contents.imagepath);
        deleteFile(file);
    }


    public void closeResideLayout() {
        if (mReside.isOpen()) {
            mReside.closePane();
        }
    }

    /**
     * Walks the tree recursively and deletes only plain files; the directories themselves are left
     * in place. A path that does not exist is ignored.
     */
    public void deleteFile(File file) {
        if (file.exists()) { // 判断文件是否存在
            if (file.isFile()) { // 判断是否是文件
                file.delete(); // 删除文件
            } else if (file.isDirectory()) { // 否则如果它是一个目录
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];
                for (File file2 : files) {  // 遍历目录下所有的文件
                    deleteFile(file2); // 把每个文件用这个方法进行迭代
                }
            }
        }
    }

    public void initResideLayout(ResideLayout mResideLayout) {

        this.mReside = mResideLayout;

        findViewById(R.id.m_reside_help).setOnClickListener(this);
        findViewById(R.id.m_reside_user_profile).setOnClickListener(this);
        findViewById(R.id.m_reside_modify_pwd).setOnClickListener(this);
        findViewById(R.id.m_reside_feedback).setOnClickListener(this);
        findViewById(R.id.m_reside_about).setOnClickListener(this);
        findViewById(R.id.m_reside_clear_data).setOnClickListener(this);
        findViewById(R.id.m_reside_logout).setOnClickListener(this);
        findViewById(R.id.m_reside_exit).setOnClickListener(this);
        try {
            CircleImageViewNew photo = (CircleImageViewNew) findViewById(R.id.my_shop_image);
            photo.setOnClickListener(this);
            // A JSON error skips the rest of this block and leaves the avatar image and shop name
            // unset. The avatar click listener is attached before parsing, so it works either way.
            JSONObject jsonObject=new JSONObject(SharedPreferencesHelper.getInstance(this).getStringValue("myshop"));
            String head=jsonObject.getString("storeLogo");
            DisplayImageOptions mOptions = HeXiaoBaoApplication.setOptions();
            ImageLoader.getInstance()
                    .displayImage(head, photo, mOptions);
            String userName=jsonObject.getString("storeName");
            TextView name=(TextView)findViewById(R.id.m_roside_myshop_name);
            name.setText(userName);
        } catch (JSONException e) {
        }
    }

    /**
     * Returns true when initResideLayout has not stored a pane yet.
     */
    public boolean isOpenResideLayout() {
        return mReside == null ? true : mReside.isOpen();
    }

    @Override
    public void onClick(View v) {

        // Each branch only posts its action to run 150 to 250 ms later on the looper of the thread
        // that handles the click. So the pane close at the end of this method starts before any
        // screen opens or dialog appears.
        switch (v.getId()) {
            case R.id.my_shop_image:
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startActivity(new Intent(BaseResideLayout.this,
                                EditShopActivity.class));
                    }
                }, 250);
                break;
            case R.id.m_reside_help:
                // 帮助
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startActivity(new Intent(BaseResideLayout.this,
                                HelpActivity.class));
                    }
                }, 250);
                break;
            case R.id.m_reside_user_profile:
                // 个人资料
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startActivity(new Intent(BaseResideLayout.this,
                                MyProfileActivity.class));
                    }
                }, 250);
                break;
            case R.id.m_reside_feedback:
                // 意见反馈
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startActivity(new Intent(BaseResideLayout.this,
                                FeedbackActivity.class));
                    }
                }, 250);
                break;
            case R.id.m_reside_modify_pwd:
                // 修改密码
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent=new Intent(BaseResideLayout.this,
                                RegActivity.class);
                        // The change-password entry reuses RegActivity, opening it with TAG 5 and
                        // isChangePwd set to true.
                        intent.putExtra("TAG",5);
                        intent.putExtra("isChangePwd",true);
                        startActivity(intent);
                    }
                }, 250);
                break;
            case R.id.m_reside_about:
                // 关于
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        startActivity(new Intent(BaseResideLayout.this,
                                AboutUsActivity.class));
                    }
                }, 170);
                break;
            case R.id.m_reside_clear_data:
                // 清除缓存
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The Handler was created during the click, so the file deletion also runs
                        // on that thread, and the success toast shows only after deletion
                        // finishes.
                        clearImageFile();
                        UiUtils.ToastMessage(BaseResideLayout.this,
                                getString(R.string.hint_clear_image_caches_success));
                    }
                }, 150);
                break;
            case R.id.m_reside_logout:
                // 注销
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        LoginLogoutAction.showLogoutDialog(BaseResideLayout.this);
                    }
                }, 150);
                break;
            case R.id.m_reside_exit:
                // 退出
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        LoginLogoutAction.showExitDialog(BaseResideLayout.this);
                    }
                }, 150);
                break;

            default:
                break;
        }
        // This runs for every id, including ids that match no case, and closes the pane only if it
        // is open.
        closeResideLayout();
    }

    /**
     * Unlike closeResideLayout, this does not check the current pane state first.
     */
    public void openResideLayout() {
        mReside.openPane();
    }
}

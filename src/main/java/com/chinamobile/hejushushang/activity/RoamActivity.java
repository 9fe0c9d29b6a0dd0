/*
 * Shows a scrolling preview of a shop: an auto-rotating advertisement pager, sales banners, themed
 * activity rows of up to five products, and category tiles in pairs. onCreate builds the bars and
 * the list, then initValue starts four AsyncTasks on a shared five-thread pool. Each task reports
 * back to the single handler with a numeric message code whose obj holds JSON text. The handler
 * parses that text and passes it to a matching success or failure method. Those methods fill the
 * JSON arrays that MyListAdapter reads, then call notifyDataSetChanged. Clicks store an index in
 * pop_index or read view tags before opening detail, share or category screens, and the ANIMATION
 * message advances the pager every four seconds until pauseAnimation removes it.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.chinamobile.hejushushang.HeXiaoBaoApplication;
import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.demo.ShareContentCustomizeDemo;
import com.chinamobile.hejushushang.onekeyshare.MySharePlatformView;
import com.chinamobile.hejushushang.onekeyshare.OnekeyShare;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.chinamobile.hejushushang.task.AddProductsTask;
import com.chinamobile.hejushushang.task.GetCategoryTask;
import com.chinamobile.hejushushang.task.GetRoamAdvertisementListTask;
import com.chinamobile.hejushushang.task.GetRoamHotSaleProductsTask;
import com.chinamobile.hejushushang.task.GetRoamRecommedTask;
import com.chinamobile.hejushushang.util.CommonTipDialog;
import com.chinamobile.hejushushang.util.Contents;
import com.chinamobile.hejushushang.util.DownloadImageFile;
import com.chinamobile.hejushushang.util.HttpUtil;
import com.chinamobile.hejushushang.util.MyViewPager;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.VpAux;
import com.chinamobile.hejushushang.util.ZteUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoamActivity extends FragmentActivity {
    private static final String  TAG               = "RoamActivity";
    /**
     * requestCode that onActivityResult checks for a returned added-goods id.
     */
    private static final int     RESULT_ADD_GOODS  = 1;
    /**
     * Message what-value for the banner auto-advance; it must stay distinct from every task result
     * code the handler's switch also dispatches on.
     */
    private static final int     ANIMATION         = 1000;
    /**
     * Delay in milliseconds between two automatic banner page turns.
     */
    private static final int     ANIMATION_MAGIN_TIME = 4000;
    public static boolean        isRefreshForRecommand = false;       //购物车专辑页 选择或者取消商品 是否刷新推荐页商品信息

    private Context mContext = null;
    private TextView tvTopTitle = null;

    /**
     * Page number sent to the recommend task; success resets it to 1, and an empty or failed
     * refresh steps it back by one.
     */
    private int page = 1;
    /**
     * allJsonArray gathers every refreshed product without duplicates, and visibleJsonArray is the
     * list that preview, share and addGoodView index with pop_index or a row position.
     */
    private JSONArray allJsonArray = new JSONArray();
    private JSONArray visibleJsonArray = new JSONArray();
    private JSONArray rollAdvertiseArray = new JSONArray();
    private JSONArray categoryJsonArray = new JSONArray();

    private JSONArray salesJsonArray = new JSONArray();
    private JSONArray areaJsonArray = new JSONArray();
    private List<RecommendInfo> lstType = new ArrayList<RecommendInfo>();
    /**
     * Index into visibleJsonArray of the product last tapped; a click handler sets it just before
     * onPreview or onShare reads it.
     */
    private int pop_index = 0;

    private String keyword = null;

    private PullToRefreshListView ll_pullview = null;
    private ListView actualListView = null;
    private MyListAdapter adapter = null;
    private GetRoamAdvertisementListTask getAdvertisementListTask = null;
    private GetRoamRecommedTask getTodayRecommedTask = null;
    private AddProductsTask addProductsTask = null;
    private GetCategoryTask getCategoryTask = null;
    private GetRoamHotSaleProductsTask getAvtivityAndProductsIndexTask = null;
    private JSONArray actJsonArray = new JSONArray();
    private JSONArray hotJsonArray = new JSONArray();
    /**
     * mpage is the number of advertisements, taken from actJsonArray's length; it sizes the
     * indicator dots and is the modulus onPageSelected uses.
     */
    private  int mpage = 0;
    private  int  defpagenum = 0;
    private  ImageView imageView = null;
    private  ImageView[] imageViews = null;
    private  boolean  startAnimation = false;
    private GuidePageChangeListener guidePageChangeListener;


    private RecommendView recommendView = null;

    private LinearLayout viewTop = null;
    private LinearLayout viewBottom = null;
    private LinearLayout llMySales = null;
    private LinearLayout typeView = null;//分类view

    /**
     * Every background task in this activity runs on this pool through executeOnExecutor;
     * stopAllTask shuts it down and sets it to null.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(5);
    private ArrayList<View> pageViews;

    /**
     * Debounce flag for the category tiles: the first tap clears it so later taps do nothing, and
     * onResume sets it again once the opened screen returns.
     */
    Boolean clickTag = true;
    int viewStatus = 0;
    private int lastPosition = 0;
    private Boolean isAddAllType = false;
    /**
     * Raw category response text from getCategorySuccess, passed unchanged as the "list" extra to
     * every SortSaleActivity launch.
     */
    private String list = "";
    ImageView imageViewMessage, imageViewMyStore, imageViewWishes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roam);
        mContext = this;
        // The order matters: initView creates the adapter and list that initValue's final
        // notifyDataSetChanged and the task callbacks use.
        initTopBar();
        initView();
        initValue();
    }

    private void initBottomBar() {
        llMySales = (LinearLayout)findViewById(R.id.ll_my_sales);
        llMySales.setOnClickListener(clickListener);
        llMySales.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        com.chinamobile.hejushushang.util.Log.i("zzzz", "onResume");
        // Re-arms the category tile debounce, so a tile can open SortSaleActivity again after the
        // user comes back.
        clickTag = true;
    }

    private void initTopBar() {
        tvTopTitle = (TextView)findViewById(R.id.tv_top_title);
        tvTopTitle.setText(R.string.login_preview);
        LinearLayout ll_menu = (LinearLayout)findViewById(R.id.ll_back);
        ll_menu.setVisibility(View.VISIBLE);
        ll_menu.setOnClickListener(clickListener);
    }

    private ImageView img_top = null;

    private void initView() {
        img_top = (ImageView) findViewById(R.id.img_top);
        img_top.setVisibility(View.GONE);
        ll_pullview = (PullToRefreshListView)findViewById(R.id.pull_ref_recommend_list);

        viewTop = (LinearLayout)findViewById(R.id.view_top);
        viewBottom = (LinearLayout)findViewById(R.id.view_bottom);
        img_top.setOnClickListener(clickListener);
        recommendView = new RecommendView();
        adapter = new MyListAdapter();
        // Pull-to-refresh is turned off, so the list only changes through the handler callbacks;
        // onRefreshComplete calls elsewhere just reset the widget.
        ll_pullview.setMode(PullToRefreshBase.Mode.DISABLED);
        actualListView = ll_pullview.getRefreshableView();
        registerForContextMenu(actualListView);
        actualListView.setAdapter(adapter);
        actualListView.setOnScrollListener(scrollListener);
        // Refreshes the still-empty adapter; getCount is 1 at this point, for the banner row
        // alone.
        addListview();
    }

    private void initValue() {
        com.chinamobile.hejushushang.util.Log.i(TAG, "initValue");
        // Starts the recommend, category, hot-sale and advertisement requests in parallel. Each
        // reply comes back on the handler in whatever order the network finishes, so every success
        // method refreshes the adapter on its own.
        runGetTodayRecommedTask(true);
        runGetTodayrecommendListTask();
        runGetAvtivityAndProductsIndexTask();
        runGetAdvertiseListTask();
        adapter.notifyDataSetChanged();
    }


    private void runGetAdvertiseListTask() {
        // A non-null task field means a request is still in flight, so repeat calls do nothing.
        // getAdvertisementSuccess sets the field back to null.
        if(getAdvertisementListTask == null){
            getAdvertisementListTask = new GetRoamAdvertisementListTask(mContext, handler);
            getAdvertisementListTask.executeOnExecutor(threadPool, "");
        }
    }

    private void runGetAvtivityAndProductsIndexTask() {
        if(getAvtivityAndProductsIndexTask == null){
            getAvtivityAndProductsIndexTask = new GetRoamHotSaleProductsTask(mContext,handler);
            getAvtivityAndProductsIndexTask.executeOnExecutor(threadPool, "");
        }
    }

    /**
     * 获取数据分类
     * 
     */
    private void runGetTodayrecommendListTask() {
        if(getCategoryTask == null){
            // Both parameters are passed straight to GetCategoryTask; the task is skipped while a
            // previous one is still pending.
            String[] par = new String[]{"1","1"};
            getCategoryTask = new GetCategoryTask(mContext,handler);
            getCategoryTask.executeOnExecutor(threadPool, par);
        }
    }

    /**
     * Takes the "category" array out of a JSON string and puts it in categoryJsonArray; on
     * malformed input the exception is printed and the old array stays.
     */
    private void addAllTypeItem(String list) {
        try {
            categoryJsonArray = new JSONObject(list).getJSONArray("category");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills grid slot ids[i] from category i. If categoryJsonArray has fewer than i+1 entries,
     * getJSONObject throws and the catch leaves that slot untouched, so with three categories only
     * the first three of eight slots are filled.
     */
    private void addOneTypeItem(int[] ids, final int i, View convertView) {
        if (categoryJsonArray.length() > 0) {
            try {
                JSONObject jsonItem = categoryJsonArray.getJSONObject(i);
                View itemView = convertView.findViewById(ids[i]);
                ImageView ivType = (ImageView) itemView.findViewById(R.id.iv_type);
                String categoryImgUrl = jsonItem.getString("ImgUrl");
                // A recycled ImageView may still hold an old background. The callback is detached
                // and the background cleared before the new image loads, so the old drawable is
                // not left on screen or kept alive by the view.
                android.graphics.drawable.Drawable d = ivType.getBackground();
                if (d != null) {
                    d.setCallback(null);
                    ivType.destroyDrawingCache();
                    ivType.setBackgroundDrawable(null);
                }
                // The tag records the URL this view now expects, and is set before the
                // asynchronous load starts.
                ivType.setTag(categoryImgUrl);
                DownloadImageFile downloadImageFile = new DownloadImageFile();
                downloadImageFile.loadimage(ivType, categoryImgUrl, ivType);
                TextView tvTypeText = (TextView) itemView.findViewById(R.id.tv_type_text);
                final String name = jsonItem.getString("Name");
                tvTypeText.setText(name);
                TextView tvContentText = (TextView) itemView.findViewById(R.id.tv_type_des);
                tvContentText.setText(jsonItem.getString("Desc"));
                // Id arrives as a string and is parsed eagerly; a non-numeric value throws
                // NumberFormatException, which the JSONException catch does not handle.
                final int id = Integer.parseInt(jsonItem.getString("Id"));
                itemView.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Only the first tap goes through until onResume resets clickTag, so a
                        // double tap cannot stack two SortSaleActivity screens.
                        if (clickTag) {
                            clickTag = false;
                            Intent intent = new Intent(mContext, SortSaleActivity.class);
                            intent.putExtra("id", id);
                            intent.putExtra("title", name);
                            intent.putExtra("isRoamShop", true);
                            intent.putExtra("list", list);
                            startActivity(intent);
                            Activity activity = (Activity) mContext;
                            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        }
                    }
                });


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public void initJPush(int storeId) {
        // Adds the store id to the accumulated tag set and uses it as the alias too. Because the
        // set is a LinkedHashSet, calling again with the same id does not add a duplicate tag.
        JPushInterface.setDebugMode(true);
        tagSet.add(String.valueOf(storeId));
        JPushInterface.setAliasAndTags(getApplicationContext(), String.valueOf(storeId), tagSet, mAliasCallback);
    }

    private Set<String> tagSet = new LinkedHashSet<String>();
    /**
     * Callback for the JPush alias and tag request. Code 0 logs success, 6002 retries once if the
     * device is online, and any other code is only logged.
     */
    public final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    com.chinamobile.hejushushang.util.Log.i(TAG, logs);
                    break;
                
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    com.chinamobile.hejushushang.util.Log.i(TAG, logs);
                    if (ZteUtil.isConnected(getApplicationContext())) {
                        // The retry passes a null alias, keeps the tags JPush reported back, and
                        // registers no callback, so a second timeout is not retried again.
                        JPushInterface.setAliasAndTags(getApplicationContext(), null, tags);
                    } else {
                        com.chinamobile.hejushushang.util.Log.i(TAG, "No network");
                    }
                    break;
                
                default:
                    logs = "Failed with errorCode = " + code;
                    com.chinamobile.hejushushang.util.Log.i(TAG, logs);
            }
        }
        
    };

    public void onShare() {
        shareAppGoods();
    }

    /**
     * Confirmation dialog for hot items that are not type "2": the positive button opens
     * LoginActivity and the negative button just cancels.
     */
    public void onShowHot() {
        final CommonTipDialog mDialog = new CommonTipDialog(mContext);
        mDialog.setPositiveBtnStr(mContext.getString(R.string.dialog_ok_roam));
        mDialog.setNegativeBtnStr(mContext.getString(R.string.dialog_cancel_roam));
        mDialog.setContainHeadVisi(View.GONE);
        mDialog.setOneContentViewVisi(View.VISIBLE);
        mDialog.setOneContentViewText(mContext.getString(R.string.Hot_roam));
        mDialog.setPositiveBtnListener(new OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                Intent intent=new Intent(RoamActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        mDialog.setNegativeBtnListener(new OnClickListener() {
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        mDialog.show();
    }
    private void shareAppGoods() {
        try {
            // Reads the product at pop_index. A bad index or a missing field throws, and the broad
            // catch just prints it, so no share sheet appears.
            JSONObject json = visibleJsonArray.getJSONObject(pop_index);
            String rebates = json.getString("rebates");
            String id = json.getString("id");
            String productName = json.getString("productName");
            String productImage = json.getString("productImage");
            String url = json.getString("url");
            String previewUrl = json.getString("previewUrl");
            String productPrice = json.getString("productPrice");
            String storeId = "137";
            // Swaps the last path segment of previewUrl for the fixed id, e.g. "a/b/c.html"
            // becomes "a/b/137.html". With no "/" at all, lastIndexOf gives -1 and the result is
            // just "137.html".
            String realurl = previewUrl.substring(0, previewUrl.lastIndexOf("/") + 1) + "137" + ".html";
            
            MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
                @Override
                public void onClick(int itembtn) {
                }
            };
            // The title is the name, the price label and the price. Passing true for flag makes
            // setshareParam use the fixed share message instead of this title as the text.
            OnekeyShare oks = setshareParam(productName + " " + getString(R.string.MyShopActivity_price) + productPrice,
                    productImage, realurl, shareDialogOnClickListener, true, String.valueOf(storeId), id, rebates, null);
            oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
            // false for all four hides none of the extra share-frame buttons; this call also shows
            // the share UI.
            setShareFrameBtnVisibility(oks, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Variant called from the handler once integ has arrived; unlike the no-argument version it
     * reads the store id from the product's "storeid" field and forwards integ as the integral
     * value.
     */
    private void shareAppGoods(String integ) {
        try {
            JSONObject json = visibleJsonArray.getJSONObject(pop_index);
            String rebates = json.getString("rebates");
            String id = json.getString("id");
            String productName = json.getString("productName");
            String productImage = json.getString("productImage");
            String url = json.getString("url");
            String previewUrl = json.getString("previewUrl");
            String productPrice = json.getString("productPrice");
            String storeId = json.getString("storeid");

            String realurl = previewUrl.substring(0, previewUrl.lastIndexOf("/") + 1) + "137" + ".html";
            
            MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
                @Override
                public void onClick(int itembtn) {
                }
            };
            OnekeyShare oks = setshareParam(productName + " " + getString(R.string.MyShopActivity_price) + productPrice,
                    productImage, realurl, shareDialogOnClickListener, true, String.valueOf(storeId), id, rebates, integ);
            oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
            setShareFrameBtnVisibility(oks, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 
     * @param info
     *            分享标题和文本描述
     * @param img
     *            图片的url
     * @param url
     *            分享文章的url
     * @param shareDialogOnClickListener
     *            分享监听器
     */
    public OnekeyShare setshareParam(String info, String img, String url,
            MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener, boolean flag, String sid,
            String pid, String rebates, String integ) {
        // Builds and returns the share object without showing it; the caller must pass it to
        // setShareFrameBtnVisibility, which shows it.
        OnekeyShare oks = new OnekeyShare();
        oks.setMyShopActvity(mContext);
        
        oks.setShareDialogOnClickListener(shareDialogOnClickListener);
        
        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, getResources().getString(R.string.app_name));
        // title标题
        oks.setTitle(info);
        // titleUrl跳转链接
        
        oks.setTitleUrl(url);
        // text是分享文本
        if (flag) {
            // flag picks the body text: true gives the fixed share message plus the link, false
            // gives the caller's info plus the link.
            oks.setText(getString(R.string.MyShopActivity_share_msg) + " " + url);
        } else {
            oks.setText(info + " " + url);
        }
        oks.setFlag(flag);
        // imageUrl是图片的网络路径，gif或空时使用默认图标
        if (img != null && !TextUtils.isEmpty(img) && !img.endsWith(".gif")) {
            oks.setImageUrl(img);
        } else {
            oks.setImageUrl(Contents.url_image + "images/ic_launcher.png");
        }
        // 分享链接
        oks.setUrl(url);
        // site是分享此内容的网站名称
        oks.setSite(getResources().getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url);
        oks.setComment(getString(R.string.MyShopActivity_share_des));
        // 商品ID
        oks.setProductId(pid);
        // 店铺ID
        oks.setStoreId(sid);
        oks.setSilent(false);
        
        // The caller marker is set only when a product id is present; otherwise it keeps whatever
        // default OnekeyShare has.
        if (pid != null && !pid.equals(""))
            oks.setCaller("shareAppGoods");
        // 商品返利
        oks.setRebate(rebates);
        oks.setIntegral(integ);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
        return oks;
    }
    
    /**
     * 
     * @param oks
     * @param isBtnCopyInfoHidden
     *            复制信息按钮
     * @param isBtnPreHidden
     *            预览
     * @param isBtnEditHidden
     *            编辑
     * @param isBtnDelHidden
     *            删除
     */
    public void setShareFrameBtnVisibility(OnekeyShare oks, boolean isBtnCopyInfoHidden, boolean isBtnPreHidden,
            boolean isBtnEditHidden, boolean isBtnDelHidden) {
        // The four flags are applied first, and then the sheet is shown against mContext.
        oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
        oks.setBtnPreHidden(isBtnPreHidden);
        oks.setBtnEditHidden(isBtnEditHidden);
        oks.setBtnDelHidden(isBtnDelHidden);
        // 启动分享GUI
        oks.show(mContext);
    }
    
    /**
     * Opens the detail screen for the product at pop_index. Like the share path, a stale index or
     * missing "id" is caught and only printed.
     */
    public void onPreview() {
        try {
            com.chinamobile.hejushushang.util.Log.i(TAG, "pop_index=" + pop_index);
            Intent intent = new Intent(mContext, RoamGoodsDetailActivity.class);
            intent.putExtra("id", visibleJsonArray.getJSONObject(pop_index).getString("id"));
            startActivity(intent);
            Activity activity = (Activity) mContext;
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void resumeView() {
        com.chinamobile.hejushushang.util.Log.i(TAG, "resumeView");
        // Starts a new recommend request only when nothing has been loaded yet, with the current
        // page value.
        if (allJsonArray == null || allJsonArray.length() == 0) {
            runGetTodayRecommedTask(true);
        }
    }
    
    /**
     * One row of two categories. getItemType sets rightId to -1 and the right strings to "" when
     * the category count is odd, and leaves assignUrl and categoryId unset.
     */
    private class RecommendInfo {
        int leftId;
        String imgLeft;
        String leftTypeText;
        String leftTypeDes;
        int rightId;
        String imgRight;
        String rightTypeText;
        String rightTypeDes;
        String assignUrl;
        String categoryId;
    }
    
    private void getCategorySuccess(JSONObject jsonObject) throws JSONException {
        getCategoryTask = null;
        // Data is accepted only if it is not the text "null" and is longer than five characters as
        // a string. So "[]" (2 characters) and "[{}]" (4 characters) count as empty and show the
        // server Message instead.
        if (jsonObject.getString("ResultCode").equals("1000") && !jsonObject.getString("Data").equalsIgnoreCase("null")
                && jsonObject.getString("Data").length() > 5) {
            // The whole response text is kept for the "list" extra, and the Data array is turned
            // into paired rows before the adapter refreshes.
            list = jsonObject.toString();
            categoryJsonArray = jsonObject.getJSONArray("Data");
            getItemType();
            com.chinamobile.hejushushang.util.Log.i(TAG, "categoryJsonArray:" + categoryJsonArray.length());
            com.chinamobile.hejushushang.util.Log.i(TAG, "categoryJsonArray all data=" + categoryJsonArray.toString());
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
            ll_pullview.onRefreshComplete();
        }
    }
    
    /**
     * 热卖
     * 
     * @throws JSONException
     */
    private void getAvtivityAndProductsIndexSuccess(JSONObject jsonObject) throws JSONException {
        // Clears the in-flight marker first, so runGetAvtivityAndProductsIndexTask can start a new
        // request even if parsing below fails.
        getAvtivityAndProductsIndexTask = null;
        if (jsonObject.getString("ResultCode").equals("1000") && !jsonObject.getString("Data").equalsIgnoreCase("null")
                && jsonObject.getString("Data").length() > 5) {
            try {
                hotJsonArray = jsonObject.getJSONArray("Data");
                // Both arrays are rebuilt from scratch on every response, so an earlier reply
                // leaves nothing behind. getCount reads their lengths to lay out the list
                // sections.
                salesJsonArray = new JSONArray();
                areaJsonArray = new JSONArray();
                for (int i = 0; i < hotJsonArray.length(); i++) {
                    // As in RoamActivity2: ActivityType "5" blocks are the sales banners, the
                    // others the area rows.
                    if (hotJsonArray.getJSONObject(i).optString("ActivityType").equals("5")) {
                        salesJsonArray.put(hotJsonArray.getJSONObject(i));
                    } else {
                        areaJsonArray.put(hotJsonArray.getJSONObject(i));
                    }
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
                stopAllTask();
            }
        } else {
            Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
            ll_pullview.onRefreshComplete();
        }
    }
    
    /**
     * Turns categoryJsonArray into two-per-row RecommendInfo entries: even indexes open a row and
     * odd ones close it. For example, five categories give rows (0,1), (2,3) and (4, none).
     */
    private void getItemType() {
        RecommendInfo itemRec = null;
        try {
            if (lstType.size() != 0) {
                lstType.clear();
            }
            for (int i = 0; i < categoryJsonArray.length(); i++) {
                JSONObject jsonItem = categoryJsonArray.getJSONObject(i);
                String img = jsonItem.getString("ImgUrl");
                String name = jsonItem.getString("Name");
                String content = jsonItem.getString("Desc");
                int id = Integer.parseInt(jsonItem.getString("Id"));
                // The last category on an odd count starts a row but never gets an odd partner, so
                // it is added here with rightId -1, which tells addTypeItemView to hide the right
                // half.
                if (i % 2 == 0) {// 左边的item
                    itemRec = new RecommendInfo();
                    itemRec.leftId = id;
                    itemRec.imgLeft = img;
                    itemRec.leftTypeText = name;
                    itemRec.leftTypeDes = content;
                    if (i + 1 == categoryJsonArray.length()) {
                        itemRec.rightId = -1;
                        itemRec.imgRight = "";
                        itemRec.rightTypeText = "";
                        itemRec.rightTypeDes = "";
                        lstType.add(itemRec);
                    }
                } else {
                    itemRec.rightId = id;
                    itemRec.imgRight = img;
                    itemRec.rightTypeText = name;
                    itemRec.rightTypeDes = content;
                    lstType.add(itemRec);
                }
            }
        } catch (JSONException e) {
            // A failure part-way keeps the rows built so far; the row that was half-built is
            // dropped because it is added only when its right half is filled.
            e.printStackTrace();
        }
    }
    
    /**
     * Cancels the recommend, category and add-products tasks and clears their fields. It then
     * shuts down the pool, so work already queued may finish but no new task is accepted.
     */
    private void stopAllTask() {
        if (getTodayRecommedTask != null) {
            getTodayRecommedTask.cancel(true);
            getTodayRecommedTask = null;
        }
        if (getCategoryTask != null) {
            getCategoryTask.cancel(true);
            getCategoryTask = null;
        }
        if (addProductsTask != null) {
            addProductsTask.cancel(true);
            addProductsTask = null;
        }
        // The pool is set to null after shutdown. Run methods that start tasks hand this field to
        // executeOnExecutor, so they depend on it still being set.
        if (threadPool != null && !threadPool.isShutdown()) {
            threadPool.shutdown();
            threadPool = null;
        }
    }
    
    /**
     * Shows the timeout toast only when Wi-Fi is not active; on Wi-Fi the failure is silent.
     */
    private void getTodayRecommedFailed() throws JSONException {
        getTodayRecommedTask = null;
        if (!HttpUtil.isWiFiActive(mContext)) {
            Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * On a valid reply it stores the ads, builds the pager if it is not built yet, and refreshes
     * the list. On an invalid reply it shows the server Message.
     */
    private void getAdvertisementSuccess(JSONObject value) throws JSONException {
        getAdvertisementListTask = null;
        if(value.getString("ResultCode").equals("1000") && !value.getString("Data").equalsIgnoreCase("null") && value.getString("Data").length() > 5){
            actJsonArray = value.getJSONArray("Data");
            page = 1;
            com.chinamobile.hejushushang.util.Log.i(TAG," actJsonArray.length()=" + actJsonArray.length() );
            // Requires recommendView.viewGroup to be set already, which happens when the adapter
            // first binds position 0 through addActivitiesView.
            initViewPage();
            addListview();
        }else{
            Toast.makeText(mContext, value.getString("Message"), Toast.LENGTH_SHORT).show();
            ll_pullview.onRefreshComplete();
        }
    }


    /**
     * A valid reply restarts paging: page goes back to 1, allJsonArray is emptied, and the Data
     * array becomes visibleJsonArray directly.
     */
    private void getTodayRecommedSuccess(JSONObject jsonObject) throws JSONException {
        com.chinamobile.hejushushang.util.Log.i("zzzz", " jsonObject:" + jsonObject.toString());
        getTodayRecommedTask = null;
        if (jsonObject.getString("ResultCode").equals("1000") && !jsonObject.getString("Data").equalsIgnoreCase("null")
                && jsonObject.getString("Data").length() > 5) {
            page = 1;
            allJsonArray = new JSONArray();
            visibleJsonArray = new JSONArray();
            visibleJsonArray = jsonObject.getJSONArray("Data");
            addListview();
        } else {
            Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
            ll_pullview.onRefreshComplete();
        }

    }

    private void initViewPage() throws  JSONException{
        // Builds the pager only once: if the indicator container already has dots, it returns, so
        // repeated binds of row 0 and later ad replies do not add more dots or replace the
        // adapter.
        if(recommendView.viewGroup.getChildCount() <= 0 &&  actJsonArray != null && actJsonArray.length() > 0){
            mpage = actJsonArray.length();
            com.chinamobile.hejushushang.util.Log.i(TAG," initViewPage=" + mpage );
            addAdPoints();
            addAdViews();
            // Dots must exist before the listener is set, because onPageSelected enables and
            // disables children of viewGroup by index.
            recommendView.guidePages.setAdapter(new GuidePageAdapter(pageViews));
            recommendView.guidePages.setOnPageChangeListener(new GuidePageChangeListener());
            com.chinamobile.hejushushang.util.Log.i(TAG," mpage=" + mpage);
            StartAnimation();
        }
    }

    /**
     * Makes one page view per advertisement. With exactly two ads it makes four views in the order
     * ad0, ad1, ad0, ad1.
     */
    private void addAdViews() throws JSONException {
        pageViews = new ArrayList<View>();
        //添加图片显示
        if(mpage == 2){
            final int adViewsCount = 4;
            for (int i = 0; i < adViewsCount; i++) {
                JSONObject json = actJsonArray.getJSONObject(i%2);
                View view = getAdViews(json);
                pageViews.add(view);
            }
        }else{
            for (int i = 0; i < mpage; i++) {
                JSONObject json = actJsonArray.getJSONObject(i);
                View view = getAdViews(json);
                pageViews.add(view);
            }
        }
    }
    /**
     * Inflates one banner page, starts loading its image at a fixed 640x320 size, and sets a click
     * action chosen by the ad's "secondType".
     */
    private View getAdViews(final  JSONObject json) throws JSONException{
        String productImage = json.getString("activityImage");
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_page_recomend, null);
        DownloadImageFile downloadImageFile = new DownloadImageFile(640, 320);   //广告指定宽高
        // Set before loadimage, and the URL goes into the view tag, for the loader to read.
        downloadImageFile.reflash_tag = false;
        view.setTag(productImage);
        downloadImageFile.loadimage(view, productImage, null);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                com.chinamobile.hejushushang.util.Log.i(TAG, " imgpage-onClick");

                try {
                    // "0" opens the activity URL in WebActivity, "1" opens SalesBestActivity, "3"
                    // opens ActGoodsDetail with the product id, and "2" or any other value does
                    // nothing.
                    String type = json.getString("secondType");
                    if(type.equals("0")){//打开网页
                        Intent intent = new Intent(mContext,
                                WebActivity.class);
                        intent.putExtra("url",json.getString("activityUrl"));
                        intent.putExtra("preview_url",json.getString("activityUrl"));
                        intent.putExtra("preview", true);
                        intent.putExtra("sharenews", true);
                        startActivity(intent);
                    } else if(type.equals("1")){//打开活动页
                        Intent intent = new Intent(mContext,
                                SalesBestActivity.class);
                        intent.putExtra("hot_view", json.getString("productID"));
                        intent.putExtra("isHotSale", "2");
                        startActivity(intent);
                        Activity activity = (Activity) mContext;
                        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    } else if(type.equals("2")){//单品页不处理
                    } else if(type.equals("3")){//打开专题页
                        Intent intent = new Intent(mContext,
                                ActGoodsDetail.class);
                        intent.putExtra("id",  json.getString("productID"));
                        startActivity(intent);
                        Activity activity = (Activity) mContext;
                        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * Adds one indicator dot per advertisement to viewGroup, with only the first enabled.
     * lastPosition is reset to 0 so it matches that enabled dot.
     */
    private void addAdPoints() {
        imageViews = new ImageView[mpage];
        // Each dot is 12x12 pixels with 5 pixels of margin on the left and right. These are raw
        // pixel values, not dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
        layoutParams.setMargins(5, 0, 5, 0);
        for (int i = 0; i < mpage; i++) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(layoutParams);
            imageViews[i] = imageView;
            imageViews[i].setBackgroundResource(R.drawable.bg_ad_point);
            if (i == 0) {
                lastPosition = 0;
                imageViews[i].setEnabled(true);
            } else {
                imageViews[i].setEnabled(false);
            }
            recommendView.viewGroup.addView(imageViews[i]);
        }
    }
    
    /**
     * Pager adapter that turns a short list of views into an endless carousel by reporting a huge
     * count and mapping each position back by modulo.
     */
    private class GuidePageAdapter extends PagerAdapter {
        ArrayList<View> mlistview;
        public GuidePageAdapter(ArrayList<View> pageViews) {
            this.mlistview = pageViews;
        }
        
        @Override
        public int getCount() {
            // Any count other than one reports Integer.MAX_VALUE so swiping never reaches an end.
            // A single ad reports 1 and does not loop.
            return mlistview.size() != 1 ? Integer.MAX_VALUE : 1;

        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            android.util.Log.i(TAG, "instantiateItem position:" + position);
            // Position is folded onto the real list. For example, with four views, page 9 shows
            // view 9 % 4 = 1.
            View childView = mlistview.get(position % mlistview.size());
            // A view still attached to another slot is detached first, because a child view can
            // have only one parent at a time.
            if (childView.getParent() != null)
                ((ViewGroup) childView.getParent()).removeView(childView);
            container.addView(childView);
            return childView;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            android.util.Log.i(TAG, "destroyItem position:" + position);
            // With three views, the page leaving the range and the one entering it map to the same
            // view (p-2 and p+1 are equal mod 3). Removal is skipped so the view now showing is
            // not detached; instantiateItem's parent check handles the move.
            if(mlistview.size() != 3)
                container.removeView((View) object);

        }
    }

    /**
     * Keeps the indicator dots in step with the pager; only onPageSelected does anything.
     */
    private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        
        @Override
        public void onPageSelected(int position) {
            // The page index is folded by the number of ads, not by the number of views. With two
            // ads shown as four views, page 3 becomes 3 % 2 = 1, which matches ad1, the ad that
            // page shows.
            position =  position % mpage;
            recommendView.viewGroup.getChildAt(position).setEnabled(true);
            if (lastPosition != position) {
                recommendView.viewGroup.getChildAt(lastPosition).setEnabled(false);
                lastPosition = position;
            }
        }
        
    }

    /**
     * Adds newly refreshed products to allJsonArray, skipping any already present, then shows the
     * combined list. An empty input changes nothing and does not even end the refresh state.
     */
    private void handleRefreshStoreProdListRet(JSONArray j) throws JSONException {
        if (j.length() > 0) {
            int index = allJsonArray.length();
            for (int i = 0; i < j.length(); i++) {
                // 服务端返回的商品可能跟之前的存在重复
                if (!allJsonArray.toString().contains(j.get(i).toString())) {
                    allJsonArray.put(index, j.get(i));
                    index++;
                }
            }
            // From here both fields point to the same array instance, so later additions to
            // allJsonArray also appear in the visible list.
            visibleJsonArray = allJsonArray;
            adapter.notifyDataSetChanged();
            ll_pullview.onRefreshComplete();
        }
    }
    
    /**
     * With show true, it sends a new recommend request for the current page without checking for
     * one already running. With false, it only restarts the banner animation.
     */
    private void runGetTodayRecommedTask(boolean show) {

        if (show) {
            getTodayRecommedTask = new GetRoamRecommedTask(mContext, handler);
            String[] par = new String[] { String.valueOf(page) };
            getTodayRecommedTask.executeOnExecutor(threadPool, par);
        } else {
            StartAnimation();
        }
    }
    
    /**
     * Used after data changes to redraw the list and end any pull-to-refresh state.
     */
    public void addListview() {
        adapter.notifyDataSetChanged();
        ll_pullview.onRefreshComplete();
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Tracks the scroll state and shows the back-to-top button only once the first visible row is
     * past index 5, for example from row 6 on.
     */
    OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            viewStatus = scrollState;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if(firstVisibleItem <= 5){
                img_top.setVisibility(View.GONE);
            }else{
                img_top.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Shared click handler for the top button, back button, product cards, share buttons and
     * hot-product frames. Any exception, from a bad tag or a missing JSON field, is caught and
     * printed.
     */
    private OnClickListener clickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            com.chinamobile.hejushushang.util.Log.i(TAG, "v.getId()=" + v.getId());
            try {

                switch (v.getId()) {
                    case R.id.img_top:
                        // Both the wrapper and the inner ListView are reset, so the list returns
                        // to its first row.
                        ll_pullview.scrollTo(0, 0);
                        actualListView.setSelection(0);
                        break;
                    case R.id.frame_left:
                    case R.id.frame_right:
                        // Product cards and share buttons carry their visibleJsonArray index as
                        // the tag, which becomes pop_index before the preview or share call reads
                        // it.
                        pop_index = Integer.parseInt(v.getTag().toString());
                        onPreview();
                        break;
                    case R.id.img_left_recommend_share:
                    case R.id.img_right_recommend_share:
                        pop_index = Integer.parseInt(v.getTag().toString());
                        com.chinamobile.hejushushang.util.Log.i("zzzz", "pop_index:" + pop_index);
                        onShare();
                        break;
                    //点击爆品销
                    case  R.id.ll_left_hot:
                    case  R.id.ll_right_hot_1:
                    case  R.id.ll_right_hot_2:
                    case  R.id.ll_right_hot_3:
                    case  R.id.ll_right_hot_4:
                        // The tag is parsed as an index into hotJsonArray. Its "type" decides the
                        // action: "2" opens RoamSalesBestActivity with the entry's id, and any
                        // other type shows the login prompt dialog.
                        String type = hotJsonArray.getJSONObject(Integer.parseInt(v.getTag().toString())).getString("type");
                        if(type.equals("2")){
                            Intent intent = new Intent(mContext,
                                    RoamSalesBestActivity.class);
                            intent.putExtra("hot_view", hotJsonArray.getJSONObject(Integer.parseInt(v.getTag().toString())).getString("id"));
                            intent.putExtra("isHotSale", type);
                            startActivity(intent);
                            Activity activity = (Activity) mContext;
                            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

                        }else{
                            onShowHot();
                        }
                        break;
                    case  R.id.ll_back:
                        finish();
                        break;
                }// end switch
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Type codes stored in each row's ItemTag so recycled rows are reused only for the same kind
     * of row.
     */
    private class ItemType {
        public static final int TYPE_BLANK = 0;
        public static final int TYPE_ACTIVITIES = 1;
        public static final int TYPE_RECOMMEND_TYPE = 2;
        public static final int TYPE_RECOMMEND_ITEM = 3;
        public static final int TYPE_RECOMMEND_HOT= 4;
        public static final int TYPE_RECOMMEND_TYPE_NEW= 5;
        public static final int TYPE_SALES= 6;
    }
    /**
     * Holder stored as a row view's tag: type names the row kind, and only the holder field for
     * that kind is filled.
     */
    private class ItemTag {
        int type;
        ItemRecommendView itemType;
        GoodItemView item;
        HotItemView itemHot;
        SalesItemView itemSales;
    }

    private class RecommendView {
        LinearLayout viewGroup;
        MyViewPager guidePages;
    }

    private class GoodItemView {
        LinearLayout img_right_recommend_share, img_left_recommend_share;

        LinearLayout ll_left;
        FrameLayout frame_left;
        ImageView img_left;
        TextView tv_left_goods_name, tv_left_price, tv_left_rebates;

        LinearLayout ll_right;
        FrameLayout frame_right;
        ImageView img_right;
        TextView tv_right_goods_name, tv_right_price, tv_right_rebates;

        TextView tv_title;
    }

    private class HotItemView {
        FrameLayout frame_left_hot, frame_right_hot_1, frame_right_hot_2, frame_right_hot_3, frame_right_hot_4;
        ImageView  img_left_hot, img_right_hot_1,img_right_hot_2, img_right_hot_3,img_right_hot_4;
        TextView tv_title;
        TextView tv_title_color;
        TextView more;
    }

    private class SalesItemView {
        FrameLayout hot_sales;
        ImageView img_sales;
    }

    private class ItemRecommendView {
        TextView tv_title;
        LinearLayout ll_left;
        ImageView iv_left_type;
        TextView tv_left_type_text;
        TextView tv_left_type_des;
        LinearLayout ll_right;
        ImageView iv_right_type;
        TextView tv_right_type_text;
        TextView tv_right_type_des;
    }

    /**
     * Lays out the list as one banner row, then the sales banners, then the activity areas, then
     * the category rows. getCount caches the section sizes that getView reads.
     */
    private class MyListAdapter extends BaseAdapter {
        private int mCount = 0;
        private int hCount = 0;
        private int gCount = 0;
        private int styleCount = 0;
        private int sCount = 0;

        /**
         * Count is sales + areas + category rows + 1 for the banner row. For example, 2 sales, 3
         * areas and 4 category rows give 10, and it is 1 while nothing has loaded.
         */
        @Override
        public int getCount() {
            mCount = 0;
            sCount = salesJsonArray.length();
            mCount = mCount + sCount;
            hCount = areaJsonArray.length();
            mCount = mCount + hCount;
            mCount = mCount + lstType.size();  //分类view
            //加分割线
            mCount++;

            return mCount;
        }
        
        /**
         * Indexes visibleJsonArray directly and returns null when the position is out of range,
         * because the JSONException is caught.
         */
        @Override
        public Object getItem(int position) {
            JSONObject jsonObject = null;
            try {
                jsonObject = visibleJsonArray.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        // Row 0 is always the banner. Every time it binds with ads present it calls initViewPage,
        // whose own check makes sure the pager is built only once.
        if (position == 0) {
            convertView = addActivitiesView(convertView);
            try {
                if(actJsonArray.length() > 0)  {
                    initViewPage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            // Uses the sizes cached by the last getCount. With sCount 2 and hCount 3, rows 1 and 2
            // are sales (indexes 0 and 1), rows 3 to 5 are areas (indexes 0 to 2), and rows 6 and
            // on are category rows.
            if(position < sCount + 1) {
                convertView = addHotView(position -1,convertView);
            }
            else if (position < hCount + 1 + sCount) {
                convertView = addActivityAreaView(position -1 - sCount,convertView);
            }
            else {
                if(position < mCount){
                    convertView = addTypeItemView(position,convertView);
                }

            }

        }
            return convertView;
        }
        
        /**
         * Inflates the eight-slot category grid and fills each slot through addOneTypeItem. A
         * recycled grid of the same type is returned as it is, without being filled again.
         */
        private View addTypeItem(View convertView) {
            if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_RECOMMEND_TYPE)) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_recommend_type, null);
                int[] ids = new int[] { R.id.recommed_type_1, R.id.recommed_type_2, R.id.recommed_type_3,
                        R.id.recommed_type_4, R.id.recommed_type_5, R.id.recommed_type_6, R.id.recommed_type_7,
                        R.id.recommed_type_8, };
                for (int i = 0; i < ids.length; i++)
                    addOneTypeItem(ids, i, convertView);
                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_RECOMMEND_TYPE;
                convertView.setTag(tag);
            }
            return convertView;
        }

        /**
         * Binds one sales banner from salesJsonArray at the given index, reusing the holder when
         * the recycled view is already a sales row.
         */
        private View addHotView(int position, View convertView) {
            SalesItemView itemView;
            if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_SALES)) {
                ItemTag tag = (ItemTag) convertView.getTag();
                itemView = tag.itemSales;
            } else {
                itemView = new SalesItemView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_activity_view, null);
                itemView.hot_sales = (FrameLayout) convertView.findViewById(R.id.hot_sales);
                itemView.img_sales = (ImageView)convertView.findViewById(R.id.img_sales);
                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_SALES;
                tag.itemSales = itemView;
                convertView.setTag(tag);
            }

            try {
                JSONObject hotViewJsonObject = new JSONObject();
                String productImage = salesJsonArray.getJSONObject(position).getString("banner_img");
                // The old background is cleared and the tag set to the new URL before ImageLoader
                // shows the banner_img image.
                Drawable d = itemView.img_sales.getBackground();
                if (d != null) {
                    d.setCallback(null);
                    itemView.img_sales.destroyDrawingCache();
                    itemView.img_sales.setBackgroundDrawable(null);
                }
                itemView.img_sales.setTag(productImage);
                DisplayImageOptions options = HeXiaoBaoApplication.setOptions();
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(productImage, itemView.img_sales, options);
                itemView.hot_sales.setOnClickListener(clickListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Blank spacer as tall as the bottom bar. Its height is read when the view is created, so
         * it is 0 if the bar has not been measured yet.
         */
        private View addBottomBlankItem(View convertView) {
            if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_BLANK)) {
                View view = new View(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                        viewBottom.getMeasuredHeight());
                view.setLayoutParams(params);
                convertView = view;
                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_BLANK;
                view.setTag(tag);
            }
            return convertView;

        }

        /**
         * Blank spacer 0.6 times the top bar's measured height, cast down to whole pixels. For
         * example, a 100 px bar gives 60 px.
         */
        private View addTopBlankItem(View convertView) {
            if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_BLANK)) {
                View view = new View(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (viewTop.getMeasuredHeight() * 0.6));
                view.setLayoutParams(params);
                convertView = view;
                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_BLANK;
                view.setTag(tag);
            }
            return convertView;
        }

        /**
         * Inflates the banner row only once per recycled view and stores its pager and dot
         * container in the shared recommendView, which initViewPage and the animation use.
         */
        private View addActivitiesView(View convertView) {
            if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_ACTIVITIES)) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_recommend, null);
                recommendView.guidePages = (MyViewPager) convertView.findViewById(R.id.guidePages);
                recommendView.viewGroup = (LinearLayout) convertView.findViewById(R.id.viewGroup);
                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_ACTIVITIES;
                convertView.setTag(tag);
            }
            return convertView;

        }

        /**
         * Binds one pair of categories. The row position is turned back into an index into lstType
         * by subtracting the banner row and the sales and area sections.
         */
        private View addTypeItemView(int position, View convertView) {
            try {
                ItemRecommendView itemView;
                if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_RECOMMEND_TYPE_NEW)) {
                    ItemTag tag = (ItemTag) convertView.getTag();
                    itemView = tag.itemType;
                } else {
                    itemView = new ItemRecommendView();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_type_new, null);
                    itemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

                    itemView.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_left);
                    itemView.iv_left_type = (ImageView) convertView.findViewById(R.id.iv_left_type);
                    itemView.tv_left_type_text = (TextView) convertView.findViewById(R.id.tv_left_type_text);
                    itemView.tv_left_type_des = (TextView) convertView.findViewById(R.id.tv_left_type_des);

                    itemView.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);
                    itemView.iv_right_type = (ImageView)convertView.findViewById(R.id.iv_right_type);
                    itemView.tv_right_type_text = (TextView)convertView.findViewById(R.id.tv_right_type_text);
                    itemView.tv_right_type_des = (TextView)convertView.findViewById(R.id.tv_right_type_des);
                    ItemTag tag = new ItemTag();
                    tag.type = ItemType.TYPE_RECOMMEND_TYPE_NEW;
                    tag.itemType = itemView;
                    convertView.setTag(tag);
                }
                // The section title appears only on the first category row, at position hCount +
                // sCount + 1.
                if(position == hCount+sCount+1){
                    itemView.tv_title.setVisibility(View.VISIBLE);
                }
                else{
                    itemView.tv_title.setVisibility(View.GONE);
                }

                // For example, with sCount 2 and hCount 3, position 6 reads lstType.get(0).
                RecommendInfo recInfo = lstType.get(position - hCount-sCount -1);
                final int leftId = recInfo.leftId;
                final String leftTypeText =  recInfo.leftTypeText;
                final int rightId = recInfo.rightId;
                final String rightTypeText = recInfo.rightTypeText;
                final String assignUrl = recInfo.assignUrl;
                Drawable d = itemView.iv_left_type.getBackground();
                if (d != null) {
                    d.setCallback(null);
                    itemView.iv_left_type.destroyDrawingCache();
                    itemView.iv_left_type.setBackgroundDrawable(null);
                }
                itemView.iv_left_type.setTag(recInfo.imgLeft);

                DisplayImageOptions options = HeXiaoBaoApplication.setOptions();
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(recInfo.imgLeft, itemView.iv_left_type, options);
                itemView.tv_left_type_text.setText(recInfo.leftTypeText);
                itemView.tv_left_type_des.setText(recInfo.leftTypeDes);
                itemView.ll_left.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RoamActivity.this, SortSaleActivity.class);
                        intent.putExtra("id", leftId);
                        intent.putExtra("title", leftTypeText);
                        intent.putExtra("isRoamShop", true);
                        intent.putExtra("list", list);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                });
                // rightId -1 marks a row with no partner, so the right half is hidden. Otherwise
                // it is shown again, since the recycled view may have hidden it.
                if (recInfo.rightId == -1) {
                    itemView.ll_right.setVisibility(View.GONE);
                } else {
                    itemView.ll_right.setVisibility(View.VISIBLE);
                    d = itemView.iv_right_type.getBackground();
                    if (d != null) {
                        d.setCallback(null);
                        itemView.iv_right_type.destroyDrawingCache();
                        itemView.iv_right_type.setBackgroundDrawable(null);
                    }
                    itemView.iv_right_type.setTag(recInfo.imgRight);
                    imageLoader.displayImage(recInfo.imgRight, itemView.iv_right_type, options);
                    itemView.tv_right_type_text.setText(recInfo.rightTypeText);
                    itemView.tv_right_type_des.setText(recInfo.rightTypeDes);
                    itemView.ll_right.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(RoamActivity.this, SortSaleActivity.class);
                            intent.putExtra("id", rightId);
                            intent.putExtra("title", rightTypeText);
                            intent.putExtra("isRoamShop", true);
                            intent.putExtra("list", list);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Binds one activity area: its name in a color chosen by index, a large first product and
         * up to four smaller ones. Each product frame carries its product JSON as its tag.
         */
        private View addActivityAreaView(int position, View convertView) {
            HotItemView itemView;
            if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_RECOMMEND_HOT)) {
                ItemTag tag = (ItemTag) convertView.getTag();
                itemView = tag.itemHot;
            } else {
                itemView = new HotItemView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_view, null);
                itemView.tv_title_color = (TextView)convertView.findViewById(R.id.tv_title_color);
                itemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                itemView.more = (TextView)convertView.findViewById(R.id.tv_more);
                itemView.img_left_hot = (ImageView)convertView.findViewById(R.id.img_left_hot);
                itemView.img_right_hot_1 = (ImageView)convertView.findViewById(R.id.img_right_hot_1);
                itemView.img_right_hot_2 = (ImageView)convertView.findViewById(R.id.img_right_hot_2);
                itemView.img_right_hot_3 = (ImageView)convertView.findViewById(R.id.img_right_hot_3);
                itemView.img_right_hot_4 = (ImageView)convertView.findViewById(R.id.img_right_hot_4);
                itemView.frame_left_hot = (FrameLayout) convertView.findViewById(R.id.ll_left_hot);
                itemView.frame_right_hot_1 = (FrameLayout) convertView.findViewById(R.id.ll_right_hot_1);
                itemView.frame_right_hot_2 = (FrameLayout) convertView.findViewById(R.id.ll_right_hot_2);
                itemView.frame_right_hot_3 = (FrameLayout) convertView.findViewById(R.id.ll_right_hot_3);
                itemView.frame_right_hot_4 = (FrameLayout) convertView.findViewById(R.id.ll_right_hot_4);
                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_RECOMMEND_HOT;
                tag.itemHot = itemView;
                convertView.setTag(tag);
            }

            // tv_more gets the area index as its tag and the shared click handler.
            itemView.more.setTag(position);
            itemView.more.setOnClickListener(clickListener);
            JSONObject areaItemJsonObject = new JSONObject();
            try {
                areaItemJsonObject = areaJsonArray.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String recommendArea = areaItemJsonObject.getString("activityName");
                itemView.tv_title.setText(recommendArea);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray areaProductArray = new JSONArray();
            try {
                areaProductArray = areaItemJsonObject.getJSONArray("product");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The title color cycles through eight color resources by area index. For example,
            // area 9 gives 9 % 8 = 1, which is hot_view_color_2, and area 0 gives
            // hot_view_color_1.
            if(position%8 == 1){
                itemView.tv_title_color.setBackgroundColor(getResources().getColor(R.color.hot_view_color_2));
                itemView.tv_title.setTextColor(getResources().getColor(R.color.hot_view_color_2));
            }
            if (position%8 == 2) {
                itemView.tv_title_color.setBackgroundColor(getResources().getColor(R.color.hot_view_color_3));
                itemView.tv_title.setTextColor(getResources().getColor(R.color.hot_view_color_3));
            }
            if (position%8 == 3) {
                itemView.tv_title_color.setBackgroundColor(getResources().getColor(R.color.hot_view_color_4));
                itemView.tv_title.setTextColor(getResources().getColor(R.color.hot_view_color_4));
            }
            if (position%8 == 4) {
                itemView.tv_title_color.setBackgroundColor(getResources().getColor(R.color.hot_view_color_5));
                itemView.tv_title.setTextColor(getResources().getColor(R.color.hot_view_color_5));
            }
            if (position%8 == 5) {
                itemView.tv_title_color.setBackgroundColor(getResources().getColor(R.color.hot_view_color_6));
                itemView.tv_title.setTextColor(getResources().getColor(R.color.hot_view_color_6));
            }
            if (position%8 == 6) {
                itemView.tv_title_color.setBackgroundColor(getResources().getColor(R.color.hot_view_color_7));
                itemView.tv_title.setTextColor(getResources().getColor(R.color.hot_view_color_7));
            }
            if (position%8 == 7) {
                itemView.tv_title_color.setBackgroundColor(getResources().getColor(R.color.hot_view_color_8));
                itemView.tv_title.setTextColor(getResources().getColor(R.color.hot_view_color_8));
            }
            if (position%8 == 0) {
                itemView.tv_title_color.setBackgroundColor(getResources().getColor(R.color.hot_view_color_1));
                itemView.tv_title.setTextColor(getResources().getColor(R.color.hot_view_color_1));
            }
            // If the area has no products, getJSONObject(0) throws and the catch skips all slots,
            // so the recycled view keeps its previous images.
            try {
                JSONObject json = areaProductArray.getJSONObject(0);
                String productImage = json.getString("productImage_300_300");
                Drawable d = itemView.img_left_hot.getBackground();
                if (d != null) {
                    d.setCallback(null);
                    itemView.img_left_hot.destroyDrawingCache();
                    itemView.img_left_hot.setBackgroundDrawable(null);
                }
                itemView.img_left_hot.setTag(productImage);
                DisplayImageOptions options = HeXiaoBaoApplication.setOptions();
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(productImage, itemView.img_left_hot, options);
                itemView.frame_left_hot.setTag(json);
                itemView.frame_left_hot.setOnClickListener(clickListener);
                // A smaller slot is shown only when that many products exist. For example, three
                // products show slots 1 and 2 and set slots 3 and 4 to GONE.
                if(1 < areaProductArray.length()) {
                    itemView.img_right_hot_1.setVisibility(View.VISIBLE);
                    json = areaProductArray.getJSONObject(1);
                    productImage = json.getString("productImage_300_300");
                    d = itemView.img_right_hot_1.getBackground();
                    if (d != null) {
                        d.setCallback(null);
                        itemView.img_right_hot_1.destroyDrawingCache();
                        itemView.img_right_hot_1.setBackgroundDrawable(null);
                    }
                    itemView.img_right_hot_1.setTag(productImage);
                    imageLoader.displayImage(productImage, itemView.img_right_hot_1, options);
                    itemView.img_right_hot_1.setTag(productImage);
                    itemView.frame_right_hot_1.setTag(json);
                    itemView.frame_right_hot_1.setOnClickListener(clickListener);
                }else
                    itemView.img_right_hot_1.setVisibility(View.GONE);
                if(2 < areaProductArray.length()) {
                    itemView.img_right_hot_2.setVisibility(View.VISIBLE);
                    json = areaProductArray.getJSONObject(2);
                    productImage = json.getString("productImage_300_300");
                    imageLoader.displayImage(productImage, itemView.img_right_hot_2, options);
                    itemView.frame_right_hot_2.setTag(json);
                    itemView.frame_right_hot_2.setOnClickListener(clickListener);
                }
                else
                    itemView.img_right_hot_2.setVisibility(View.GONE);
                if(3 < areaProductArray.length()) {
                    itemView.img_right_hot_3.setVisibility(View.VISIBLE);
                    json = areaProductArray.getJSONObject(3);
                    productImage = json.getString("productImage_300_300");
                    d = itemView.img_right_hot_3.getBackground();
                    imageLoader.displayImage(productImage, itemView.img_right_hot_3, options);
                    itemView.frame_right_hot_3.setTag(json);
                    itemView.frame_right_hot_3.setOnClickListener(clickListener);
                }
                else
                    itemView.img_right_hot_3.setVisibility(View.GONE);
                if(4 < areaProductArray.length()) {
                    itemView.img_right_hot_4.setVisibility(View.VISIBLE);
                    json = areaProductArray.getJSONObject(4);
                    productImage = json.getString("productImage_300_300");
                    imageLoader.displayImage(productImage, itemView.img_right_hot_4, options);
                    itemView.frame_right_hot_4.setTag(json);
                    itemView.frame_right_hot_4.setOnClickListener(clickListener);
                }
                else
                    itemView.img_right_hot_4.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Binds two products side by side, from visibleJsonArray at position and position + 1. The
         * section title shows only when position is 0.
         */
        private View addGoodView(int position, View convertView) {
            GoodItemView itemView;
            if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_RECOMMEND_ITEM)) {
                ItemTag tag = (ItemTag) convertView.getTag();
                itemView = tag.item;
            } else {
                itemView = new GoodItemView();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_view, null);
                itemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

                itemView.tv_left_goods_name = (TextView) convertView.findViewById(R.id.tv_left_goods_name);
                itemView.tv_left_price = (TextView) convertView.findViewById(R.id.tv_left_price);
                itemView.tv_left_rebates = (TextView) convertView.findViewById(R.id.tv_left_rebates);

                itemView.tv_right_goods_name = (TextView) convertView.findViewById(R.id.tv_right_goods_name);
                itemView.tv_right_price = (TextView) convertView.findViewById(R.id.tv_right_price);
                itemView.tv_right_rebates = (TextView) convertView.findViewById(R.id.tv_right_rebates);

                itemView.img_left = (ImageView) convertView.findViewById(R.id.img_left);
                itemView.img_right = (ImageView) convertView.findViewById(R.id.img_right);

                itemView.ll_left = (LinearLayout) convertView.findViewById(R.id.ll_left);
                itemView.img_left_recommend_share = (LinearLayout) convertView
                        .findViewById(R.id.img_left_recommend_share);

                itemView.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);
                itemView.img_right_recommend_share = (LinearLayout) convertView
                        .findViewById(R.id.img_right_recommend_share);

                itemView.frame_left = (FrameLayout) convertView.findViewById(R.id.frame_left);
                itemView.frame_right = (FrameLayout) convertView.findViewById(R.id.frame_right);

                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_RECOMMEND_ITEM;
                tag.item = itemView;
                convertView.setTag(tag);
            }
            if (position == 0) {
                itemView.tv_title.setVisibility(View.VISIBLE);
            } else {
                itemView.tv_title.setVisibility(View.GONE);
            }
            try {
                JSONObject json = visibleJsonArray.getJSONObject(position);

                String productName = json.getString("productName");
                // The calls whose results are discarded still make getString throw when "stock",
                // "url" or "id" is missing, so such an item is not bound.
                json.getString("stock");
                String rebates = json.getString("rebates");
                json.getString("url");
                String productImage = json.getString("productImage_300_300");
                String dec = json.getString("productDescription");
                json.getString("id");
                String productPrice = json.getString("productPrice");
                itemView.tv_left_goods_name.setText(productName);
                itemView.tv_left_price.setText(getString(R.string.menu_sliding_unit) + productPrice);
                itemView.tv_left_rebates.setText(getString(R.string.FragmentRecommend_rebate) + rebates);
                itemView.img_left.setTag(position);
                itemView.frame_left.setTag(position);
                itemView.img_left_recommend_share.setTag(position);
                itemView.frame_left.setOnClickListener(clickListener);
                itemView.img_left_recommend_share.setOnClickListener(clickListener);
                android.graphics.drawable.Drawable d = itemView.img_left.getBackground();
                if (d != null) {
                    d.setCallback(null);
                    itemView.img_left.destroyDrawingCache();
                    itemView.img_left.setBackgroundDrawable(null);
                }
                DisplayImageOptions options = HeXiaoBaoApplication.setOptions();
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage(productImage, itemView.img_left, options);

                // The right half is hidden when position is the last index. For example, with five
                // items, position 4 gives 5 - 1 <= 4, so it is hidden.
                if (visibleJsonArray.length() - 1 <= position) {
                    itemView.ll_right.setVisibility(View.GONE);
                } else {
                    itemView.ll_right.setVisibility(View.VISIBLE);
                    json = visibleJsonArray.getJSONObject(position + 1);
                    String productName_1 = json.getString("productName");
                    json.getString("stock");
                    String rebates_1 = json.getString("rebates");
                    json.getString("url");
                    String productImage_1 = json.getString("productImage_300_300");
                    String dec_1 = json.getString("productDescription");
                    json.getString("id");
                    String productPrice_1 = json.getString("productPrice");
                    itemView.tv_right_goods_name.setText(productName_1);
                    itemView.tv_right_price.setText(getString(R.string.menu_sliding_unit) + productPrice_1);
                    itemView.tv_right_rebates.setText(getString(R.string.FragmentRecommend_rebate) + rebates_1);
                    itemView.img_right.setTag(position + 1);
                    itemView.frame_right.setTag(position + 1);
                    itemView.img_right_recommend_share.setTag(position + 1);
                    itemView.frame_right.setOnClickListener(clickListener);
                    itemView.img_right_recommend_share.setOnClickListener(clickListener);
                    android.graphics.drawable.Drawable d_1 = itemView.img_right.getBackground();
                    if (d_1 != null) {
                        d_1.setCallback(null);
                        itemView.img_right.destroyDrawingCache();
                        itemView.img_right.setBackgroundDrawable(null);
                    }
                    imageLoader.displayImage(productImage_1, itemView.img_right, options);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return convertView;

        }

        /**
         * A view can be reused only if it has an ItemTag of the same type; untagged or null views
         * never match. Any non-null tag is cast to ItemTag.
         */
        private boolean isTypeCorrect(View convertView, int type) {
            if (convertView == null || convertView.getTag() == null)
                return false;
            ItemTag tag = (ItemTag) convertView.getTag();
            if (tag.type != type)
                return false;
            return true;
        }
        
    }

    /**
     * Sets the animation flag and schedules a single page turn after four seconds. A turn already
     * pending is not posted again, so only one timer runs.
     */
    public void StartAnimation(){
        com.chinamobile.hejushushang.util.Log.i(TAG,"StartAnimation");
        startAnimation = true;
        if (!handler.hasMessages(ANIMATION)){
            handler.sendEmptyMessageDelayed(ANIMATION, ANIMATION_MAGIN_TIME);
        }
    }
    /**
     * Clears the flag and removes any pending page turn, which stops the carousel.
     */
    public void pauseAnimation(){
        com.chinamobile.hejushushang.util.Log.i(TAG,"pauseAnimation");
        startAnimation = false;
        if(handler.hasMessages(ANIMATION)){
            com.chinamobile.hejushushang.util.Log.i(TAG,"andler.hasMessages(ANIMATION)");
            handler.removeMessages(ANIMATION);
        }
    }
    /**
     * Handles both the banner timer and every task result. Any message with a non-null obj must
     * carry valid JSON text, because it is parsed before the switch and a parse failure goes to
     * the timeout path.
     */
    Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(final Message msg) {
            try {
                JSONObject jsonObject = null;
                if (msg.obj != null) {
                    jsonObject = new JSONObject(msg.obj.toString());
                }
                com.chinamobile.hejushushang.util.Log.i(TAG,"msg.what=" +msg.what);
                switch (msg.what) {
                    case ANIMATION:
                        try {
                            // Moves to the next page and schedules the following turn only while
                            // the animation is on and there is more than one ad. The catch covers
                            // the time before the pager exists.
                            recommendView.guidePages.setCurrentItem(recommendView.guidePages.getCurrentItem()+1);
                            if(startAnimation && mpage > 1)
                                handler.sendEmptyMessageDelayed(ANIMATION, ANIMATION_MAGIN_TIME);
                        } catch (Exception e) {
                            // 轮播视图尚未创建时忽略
                        }
                        break;
                    case 60: {
                        ProgressDialogOperate.dismissProgressDialog();
                        // obj is used as plain text for integ here, but it has already been parsed
                        // as JSON above, so it must also be valid JSON.
                        shareAppGoods(msg.obj.toString());
                        break;
                    }
                    case 163: {
                        ProgressDialogOperate.dismissProgressDialog();
                        break;
                    }
                    case 61: {
                        ProgressDialogOperate.dismissProgressDialog();
                        Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT)
                                .show();
                        stopAllTask();
                        break;
                    }
                    // 成功获取推荐列表
                    case 103: {
                        com.chinamobile.hejushushang.util.Log.i("zzzz", "GET_TODAYRECOMMED_SUCCESS");
                        ProgressDialogOperate.dismissProgressDialog();
                        getTodayRecommedSuccess(jsonObject);
                        break;
                    }
                    case 162: {
                        com.chinamobile.hejushushang.util.Log.i(TAG, "GetAvtivityAndProducts_SUCCESS");
                        ProgressDialogOperate.dismissProgressDialog();
                        getAvtivityAndProductsIndexSuccess(jsonObject);
                        break;
                    }
                    case 168: {
                        ProgressDialogOperate.dismissProgressDialog();
                        getAdvertisementSuccess(jsonObject);
                        break;
                    }
                    // 刷新推荐商品成功
                    case 105:
                        ProgressDialogOperate.dismissProgressDialog();
                        getTodayRecommedTask = null;
                        try {
                            // An empty product array means the server has no more pages. page is
                            // stepped back so the next request asks for the same page again.
                            JSONArray j = jsonObject.getJSONArray("product");
                            com.chinamobile.hejushushang.util.Log.i(TAG, "REFRESH_TODAYRECOMMED_SUCCESS.length()" + j.length());
                            if (j.length() == 0) {
                                page = page - 1;
                                Toast.makeText(mContext, getString(R.string.addgoods_nomore_goods), Toast.LENGTH_SHORT)
                                        .show();
                                ll_pullview.onRefreshComplete();
                            } else {
                                handleRefreshStoreProdListRet(j);
                            }
                        } catch (Exception e) {
                            Toast.makeText(mContext, getString(R.string.CkGoods_refresh_error), Toast.LENGTH_SHORT)
                                    .show();
                            stopAllTask();
                        }
                        break;
                    case 106:
                        ProgressDialogOperate.dismissProgressDialog();
                        getTodayRecommedTask = null;
                        page = page - 1;
                        stopAllTask();
                        break;
                    case 0:
                        ProgressDialogOperate.dismissProgressDialog();
                        Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        break;
                    // 获取推荐商品失败
                    case 104:
                        ProgressDialogOperate.dismissProgressDialog();
                        getTodayRecommedFailed();
                        stopAllTask();
                        break;
                    case 124: {
                        ProgressDialogOperate.dismissProgressDialog();
                        addProductsTask = null;
                        Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // 获取数据分类
                    case 72: {
                        ProgressDialogOperate.dismissProgressDialog();
                        getCategorySuccess(jsonObject);
                        break;
                    }
                    case 73: {
                        ProgressDialogOperate.dismissProgressDialog();
                        getCategoryTask = null;
                        break;
                    }
                    case 138: {
                        getCategoryTask = null;
                        ProgressDialogOperate.dismissProgressDialog();
                        Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        break;
                    }
                    case 155: {
                        ProgressDialogOperate.dismissProgressDialog();
                        stopAllTask();
                        break;
                    }
                } // end switch
            } catch (JSONException e) {
                e.printStackTrace();
                ProgressDialogOperate.dismissProgressDialog();
                Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
                stopAllTask();
            }
            
        }
    };
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.chinamobile.hejushushang.util.Log.i(TAG, " requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data );

        switch (requestCode) {
            case RESULT_ADD_GOODS:
                // 续传商品成功
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String addid = data.getStringExtra("add_goods_id");
                    if (addid != null) {
                        // Parses the returned id as an integer; a non-numeric value throws
                        // NumberFormatException here.
                        int mine_store_add_product_id = Integer.parseInt(addid);
                    } // end if
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancels only the recommend task. The other requests keep running while the activity is
     * stopped.
     */
    @Override
    public void onStop() {
        com.chinamobile.hejushushang.util.Log.i(TAG, "onStop");
        if (getTodayRecommedTask != null) {
            getTodayRecommedTask.cancel(true);
            getTodayRecommedTask = null;
        }

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Pending banner turns are removed first, so the handler does not move the pager after the
        // activity is gone.
        pauseAnimation();
        destoryImageBackGround();
        super.onDestroy();
    }

    /**
     * Passes the activity and the back-to-top button to VpAux.destroyView.
     */
    private void destoryImageBackGround() {
        VpAux.destroyView(this);
        VpAux.destroyView(findViewById(R.id.img_top));
    }

    /**
     * Detaches and clears a view's background drawable and its drawing cache; any error is only
     * printed.
     */
    private void destroyView(View v) {
        if (v != null) {
            try {
                Drawable d = v.getBackground();
                if (d != null) {
                    d.setCallback(null);
                    v.destroyDrawingCache();
                    v.setBackgroundDrawable(null);
                    v.setBackgroundResource(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Shows one product group's items in a grid and lets the user preview, remove or add items,
 * returning RESULT_OK when the group has changed. onCreate fills jsonGroup and jaProduct from the
 * "group_info" extra. MyListAdapter reads jaProduct directly and builds one cell per product, plus
 * one empty cell below five products that opens AddGroupProductActivity. A delete click records
 * DELETE_ID and sends the remaining ids through EditStoreProductGroupTask. The handler passes a
 * success reply to onEditStoreProductGroupSuccess, which drops that id locally. Either edit path
 * sets mNeedRefresh, and both back paths read it.
 */
package com.chinamobile.hejushushang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.task.EditStoreProductGroupTask;
import com.chinamobile.hejushushang.util.DownloadImageFile;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.chinamobile.hejushushang.util.VpAux;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupProductDetailActivity extends FragmentActivity {

    /**
     * Set to the activity itself in onCreate; toasts and the adapter's inflation use it, so it
     * must be set before the grid draws.
     */
    Context mContext = null;
    private TextView tvTopTitle = null;
    private GridView gvProduct = null;
    private MyListAdapter adapter = null;
    /**
     * The group currently shown. Its "id", "title" and "description" go into every delete request,
     * and the server's copy replaces it after a delete succeeds.
     */
    JSONObject jsonGroup = null;
    /**
     * Starts empty so the adapter can count before initValue runs, or when the extra is missing or
     * unparsable. Then getCount gives 0 + 1 = 1, the single empty add cell.
     */
    JSONArray jaProduct = new JSONArray();
    /**
     * Becomes true after a successful delete or a returned edit; only then does leaving the screen
     * set RESULT_OK.
     */
    boolean mNeedRefresh = false;
    /**
     * Non-null while an edit request is outstanding; the handler and stopAllTask clear it.
     */
    EditStoreProductGroupTask editStoreProductGroupTask = null;

    /**
     * Id of the product being deleted. onEditStoreProductGroupSuccess reads it again to drop that
     * product locally once the server confirms.
     */
    String DELETE_ID = "";

    /**
     * Keeps the text of the "productGroup" value from the last successful reply.
     */
    private String productGroup = null;

    /**
     * Receives results from the edit task, which is given this handler. Every message first
     * dismisses the dialog and clears the task reference, so a new delete can start whatever the
     * outcome.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            ProgressDialogOperate.dismissProgressDialog();
            editStoreProductGroupTask = null;

            JSONObject jo = null;

            try {
                // Without msg.obj, jo stays null. Only case 130 reads it, and a null there is
                // caught inside onEditStoreProductGroupSuccess.
                if (msg.obj != null)
                    jo = new JSONObject(msg.obj.toString());

                // 0: 请求失败, 130: 编辑分组成功, 131: 编辑分组失败, 155: 登录校验
                switch (msg.what) {
                    case 0: {
                        Toast.makeText(mContext, getString(R.string.toast_request_failed), Toast.LENGTH_SHORT).show();
                        stopAllTask();
                    }
                    break;

                    case 130: {
                        onEditStoreProductGroupSuccess(jo);
                    }
                    break;

                    case 131: {

                        Toast.makeText(mContext, getString(R.string.toast_request_failed), Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case 155:
                        stopAllTask();
                        break;
                }
            } catch (JSONException e) {
                // A reply body that is not valid JSON ends up here and is shown as a failed
                // request.
                e.printStackTrace();
                Toast.makeText(mContext, getString(R.string.toast_request_failed), Toast.LENGTH_SHORT).show();
                stopAllTask();
            }
        }
    };

    /**
     * Shared by every grid cell, the empty cell and the back bar; each view's tag carries the data
     * its case needs.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {
                    case R.id.ll_goods_main:/*浏览商品*/ {
                        Intent intent = new Intent(mContext, WebActivity.class);
                        // The tag is the product's "url", set in addProductView.
                        intent.putExtra("url", view.getTag().toString());
                        intent.putExtra("preview", true);
                        startActivity(intent);
                    }
                    break;

                    case R.id.ll_delete: {
                        // Deleting is refused unless at least three products exist, so the group
                        // keeps at least two after the request. For example, with two products the
                        // toast shows and nothing is sent.
                        if (jaProduct.length() < 3) {
                            Toast.makeText(mContext, getString(R.string.group_product_least_two), Toast.LENGTH_SHORT).show();
                        } else {
                            // Only one edit request runs at a time. The handler clears this field
                            // when the result arrives, and the pending delete keeps its id.
                            if (editStoreProductGroupTask != null) {
                                Toast.makeText(mContext, getString(R.string.waiting), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The tag is the product "id", set in addProductView.
                            DELETE_ID = (String) view.getTag();

                            ProgressDialogOperate.showProgressDialog(mContext, handler);
                            String PRODUCT = "";
                            // Builds a comma-separated list of every id except DELETE_ID. For
                            // example, ids a, b, c with b deleted give "a,c,", and the next step
                            // cuts this to "a,c".
                            for (int i = 0; i < jaProduct.length(); i++) {
                                JSONObject jo = jaProduct.getJSONObject(i);
                                String product_id = jo.getString("id");

                                if (!DELETE_ID.equals(product_id)) {
                                    PRODUCT += jo.getString("id") + ",";
                                }
                            }

                            PRODUCT = PRODUCT.substring(0, PRODUCT.length() - 1);

                            // Request values in order: group id, title, remaining product ids,
                            // description.
                            String[] dataArray = {jsonGroup.getString("id"),
                                    jsonGroup.getString("title"),
                                    PRODUCT,
                                    jsonGroup.getString("description")};

                            editStoreProductGroupTask = new EditStoreProductGroupTask(GroupProductDetailActivity.this, handler);
                            editStoreProductGroupTask.execute(dataArray);

                            ProgressDialogOperate.showProgressDialog(mContext, handler);
                        }
                    }
                    break;

                    // Request code 2 ties this launch to the branch in onActivityResult that takes
                    // the edited group back.
                    case R.id.ll_goods_null: {
                        Intent intent = new Intent(mContext, AddGroupProductActivity.class);
                        intent.putExtra("modify_group", true);
                        // Passes the current group so the add screen edits it in place.
                        intent.putExtra("group_info", jsonGroup.toString());
                        startActivityForResult(intent, 2);
                    }
                    break;

                    case R.id.img_back: {
                        // Same result rule as onBackPressed.
                        if (mNeedRefresh) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    }
                    break;
                }
            } catch (Exception e) {
                // Any failure here, such as a JSON error in the delete path or a missing tag, is
                // only logged.
                e.printStackTrace();
            }
        }
    };

    /**
     * 清理CACHE
     */
    private void destoryImageBackGround() {
        // Releases the activity through VpAux, then passes each view of a newly inflated item
        // layout to VpAux.destroyView.
        VpAux.destroyView(this);
        View view = LayoutInflater.from(mContext).inflate(R.layout.includes_match_group_product, null);
        ItemProduct dininghall = new ItemProduct(this);
        dininghall.llGoodsMain = (LinearLayout) view.findViewById(R.id.ll_goods_main);
        dininghall.llGoodsNull = (LinearLayout) view.findViewById(R.id.ll_goods_null);
        dininghall.ivImage = (ImageView) view.findViewById(R.id.iv_image);
        dininghall.tvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);
        dininghall.tvPrice = (TextView) view.findViewById(R.id.tv_prices);
        dininghall.tvRebates = (TextView) view.findViewById(R.id.tv_rebates);
        dininghall.imgDelete = (LinearLayout) view.findViewById(R.id.ll_delete);

        VpAux.destroyView(dininghall.llGoodsMain);
        VpAux.destroyView(dininghall.llGoodsNull);
        VpAux.destroyView(dininghall.ivImage);
        VpAux.destroyView(dininghall.tvGoodsName);
        VpAux.destroyView(dininghall.tvPrice);
        VpAux.destroyView(dininghall.tvRebates);
        VpAux.destroyView(dininghall.imgDelete);
    }

    private void initTopBar() {
        tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTopTitle.setText(R.string.mine_sale_management_merchants_goods_list_matching_group_details_same_style_detail);

        // The back bar goes through mClickListener, which sets the result before finishing.
        LinearLayout llLeft = (LinearLayout) findViewById(R.id.img_back);
        llLeft.setOnClickListener(mClickListener);
        llLeft.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    private void initValue() {
        // An empty string skips parsing and keeps the empty list. A parse error, or a group
        // without a "product" array, is logged and leaves jaProduct empty.
        Bundle extras = getIntent().getExtras();
        String groupInfo = extras.getString("group_info", "");

        if (!"".equals(groupInfo)) {
            try {
                jsonGroup = new JSONObject(groupInfo);
                jaProduct = jsonGroup.getJSONArray("product");
                // Needs the adapter from initView, which is why onCreate calls this method last.
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        gvProduct = (GridView) findViewById(R.id.gv_products);
        adapter = new MyListAdapter(this);
        gvProduct.setAdapter(adapter);
    }

    /**
     * Handles a 130 reply. When "result" is false, the server's "Message" is shown and nothing
     * changes. Otherwise the deleted product is removed from jaProduct locally, while jsonGroup
     * becomes the first entry of the reply's "productGroup" array.
     */
    final void onEditStoreProductGroupSuccess(JSONObject jo) {

        try {
            if (!jo.getBoolean("result")) {
                Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, getString(R.string.delete_group_product_success), Toast.LENGTH_SHORT).show();

                JSONArray newProductl = new JSONArray();
                for (int i = 0; i < jaProduct.length(); i++) {
                    JSONObject jo1 = jaProduct.getJSONObject(i);
                    String product_id = jo1.getString("id");

                    if (!DELETE_ID.equals(product_id)) {
                        newProductl.put(jo1);
                    }
                }

                jaProduct = newProductl;
                productGroup = jo.getString("productGroup");

                jsonGroup = jo.getJSONArray("productGroup").getJSONObject(0);
                adapter.notifyDataSetChanged();
                mNeedRefresh = true;
            }

        } catch (Exception e) {
            // A missing or mistyped field in the reply, or a null reply, leads to the failure
            // toast.
            e.printStackTrace();
            Toast.makeText(mContext, getString(R.string.toast_request_failed), Toast.LENGTH_SHORT).show();
            stopAllTask();
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2, the add screen, is handled; other codes are ignored.
        switch (requestCode) {
            case 2: {
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    String groupInfo = extras.getString("group_info", "");
                    if (!"".equals(groupInfo)) {
                        try {
                            // The returned group replaces both jsonGroup and jaProduct, so the
                            // grid shows the edited copy in full.
                            jsonGroup = new JSONObject(groupInfo);
                            jaProduct = jsonGroup.getJSONArray("product");
                            adapter.notifyDataSetChanged();
                            mNeedRefresh = true;//有刷新了
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Skips super so the result can be set before finish.
        if (mNeedRefresh) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_product_detail);
        mContext = this;

        // Order matters: initView creates the adapter that initValue notifies.
        initTopBar();
        initView();
        initValue();
    }

    @Override
    protected void onDestroy() {
        destoryImageBackGround();
        super.onDestroy();
    }

    /**
     * Cancels an outstanding edit request and clears the reference; with none running it does
     * nothing.
     */
    public void stopAllTask() {
        if (editStoreProductGroupTask != null) {
            editStoreProductGroupTask.cancel(true);
            editStoreProductGroupTask = null;
        }
    }

    /**
     * Holds the views of one grid cell while the adapter fills them; a new holder is made per cell
     * and not kept afterwards.
     */
    public static class ItemProduct {
        private final GroupProductDetailActivity activity;

        public ItemProduct(GroupProductDetailActivity activity) {
            this.activity = activity;

        }


        LinearLayout llGoodsMain, llGoodsNull, imgDelete;
        ImageView ivImage;

        TextView tvPrice, tvGoodsName, tvRebates;
    }

    /**
     * Reads straight from activity.jaProduct. getItem and getItemId are not used for lookup, and
     * each getView call inflates a fresh cell without reusing the recycled view.
     */
    public static class MyListAdapter extends BaseAdapter {

        private final GroupProductDetailActivity activity;


        public MyListAdapter(GroupProductDetailActivity activity) {
            this.activity = activity;
        }


        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Positions below the product count get a product cell, and the extra position
            // getCount adds gets the empty add cell. For example, 3 products give 4 positions: 0
            // to 2 are products and 3 is the empty cell.
            if (position < activity.jaProduct.length()) {
                try {
                    view = addProductView(position);
                } catch (JSONException e) {
                    // If a product lacks a field, the error is logged and the view passed in is
                    // returned unchanged.
                    e.printStackTrace();
                }
            } else {
                if (activity.jaProduct.length() < 5)
                    view = addProductNullView();
            }

            return view;
        }

        /**
         * 添加商品主页面
         */
        private View addProductView(int position) throws JSONException {

            // Every field is read with getString, so one missing key aborts the whole cell.
            JSONObject jo = activity.jaProduct.getJSONObject(position);
            final String id = jo.getString("id");
            final String productName = jo.getString("productName");
            final String productPrice = jo.getString("productPrice");
            final String rebates = jo.getString("rebates");
            final String url = jo.getString("url");
            final String productImage = jo.getString("productImage_300_300");

            View view = LayoutInflater.from(activity.mContext).inflate(R.layout.includes_match_group_product, null);
            ItemProduct dininghall = new ItemProduct(activity);
            dininghall.llGoodsMain = (LinearLayout) view.findViewById(R.id.ll_goods_main);
            dininghall.llGoodsNull = (LinearLayout) view.findViewById(R.id.ll_goods_null);

            dininghall.ivImage = (ImageView) view.findViewById(R.id.iv_image);
            dininghall.tvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            dininghall.tvPrice = (TextView) view.findViewById(R.id.tv_prices);
            dininghall.tvRebates = (TextView) view.findViewById(R.id.tv_rebates);
            dininghall.imgDelete = (LinearLayout) view.findViewById(R.id.ll_delete);

            dininghall.llGoodsMain.setTag(url);//在点击产品浏览的时候需要产品的URL
            dininghall.llGoodsMain.setOnClickListener(activity.mClickListener);

            dininghall.ivImage.setTag(productImage);
            DownloadImageFile downloadImageFile = new DownloadImageFile();
            downloadImageFile.loadimage(null, productImage, dininghall.ivImage);

            dininghall.tvGoodsName.setText(productName);
            dininghall.tvPrice.setText(productPrice);
            dininghall.tvRebates.setText(rebates);

            // Also reused as DELETE_ID when the delete request is built.
            dininghall.imgDelete.setTag(id);//在点击删除的时候需要知道删除的id
            dininghall.imgDelete.setOnClickListener(activity.mClickListener);

            return view;
        }

        /**
         * 添加空页面
         */
        private View addProductNullView() {

            // Reuses the product cell layout, hiding the product part and showing the add part.
            View view = LayoutInflater.from(activity.mContext).inflate(R.layout.includes_match_group_product, null);
            ItemProduct dininghall = new ItemProduct(activity);
            dininghall.llGoodsMain = (LinearLayout) view.findViewById(R.id.ll_goods_main);
            dininghall.llGoodsNull = (LinearLayout) view.findViewById(R.id.ll_goods_null);

            dininghall.llGoodsMain.setVisibility(View.GONE);
            dininghall.llGoodsNull.setVisibility(View.VISIBLE);
            // The click reaches the ll_goods_null case, which opens the add screen.
            dininghall.llGoodsNull.setOnClickListener(activity.mClickListener);

            return view;
        }


        @Override
        public int getCount() {
            //如果小于5个就显示多一个空白画面；
            if (activity.jaProduct.length() == 5) {
                // For example, 5 products give 5 cells and 4 products give 5, the last one empty.
                return activity.jaProduct.length();
            } else {
                return activity.jaProduct.length() + 1;
            }


        }

    }
}

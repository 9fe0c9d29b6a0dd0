/*
 * Lets a screen pick, preview and delete images shown in a GridView, keeping their paths in
 * mItems. A subclass calls initSelect first, which binds a SelectAdapter and the click listeners
 * to the grid. Tapping the cell just past the last path opens MultiImageSelectorActivity through
 * an onSelectPhotos overload. The chosen paths come back in onActivityResult under request code
 * REQUEST_IMAGE and are passed to the adapter. Tapping an existing image opens ActAlbum at that
 * index, and a long press asks before calling remove.
 */
package com.chinamobile.hejushushang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenrario.image.selector.ActAlbum;
import com.zenrario.image.selector.MultiImageSelectorActivity;
import com.zenrario.image.selector.adapter.SelectAdapter;
import com.chinamobile.hejushushang.activity.BaseActivity;

import java.util.ArrayList;

public class BaseSelectActivity extends BaseActivity {
    /**
     * Request code passed to startActivityForResult by every picker launcher; onActivityResult
     * only accepts results carrying this value (8).
     */
    public static final int REQUEST_IMAGE = 0x08;
    /**
     * Static and not final, so each initSelect call overwrites the default of 3 for every instance
     * of this class in the process, not just the caller.
     */
    public static int IMAGE_MAX_SIZE = 0x03;
    public static String EXTRA_IMAGE_LIST = "image_list";
    public static String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
    public SelectAdapter mAdapter;
    public ArrayList<String> mItems = null;
    private GridView mGridView;

    /**
     * Treats a null mItems as empty, so the listeners and any caller still work after
     * onActivityResult stores a null result list.
     */
    final int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Keeps only the text after the last slash: "a/b/c.jpg" gives "c.jpg". With no slash,
     * lastIndexOf gives -1, so the substring starts at 0 and the whole path is returned. A null
     * path throws.
     */
    public String getPathName(String path) {
        path = path.substring(path.lastIndexOf("/") + 1, path.length());
        return path;
    }

    /**
     * Must run before the grid is touched; each call replaces mItems with a new empty list and
     * rebinds the adapter and both listeners.
     */
    public void initSelect(GridView gridView, int maxImage) {
        mGridView = gridView;
        IMAGE_MAX_SIZE = maxImage;
        mItems = new ArrayList();
        mAdapter = new SelectAdapter(this, mItems);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View itemView, int position, long item) {
                // A position equal to the path count is one past the last image, so it opens the
                // picker with the camera hidden and at most IMAGE_MAX_SIZE images. Any lower
                // position previews images instead.
                if (position == getItemCount()) {
                    onSelectPhotos(false);
                } else {
                    Intent select = new Intent(BaseSelectActivity.this, ActAlbum.class);
                    // Sends the whole list plus the tapped index so ActAlbum can start at that
                    // image; startActivity is used because no result is expected back.
                    select.putExtra(EXTRA_IMAGE_LIST, mItems);
                    select.putExtra(EXTRA_CURRENT_IMG_POSITION, position);
                    startActivity(select);
                }
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView parent, View itemView, final int position, long item) {

                // The cell past the last image gets no delete dialog, but the method still returns
                // true, so the long press is consumed there too.
                if (position != getItemCount()) {
                    // The confirm label sits on the negative button and cancel on the neutral one,
                    // so only the negative button deletes.
                    AlertDialog alertDialog = new AlertDialog.Builder(BaseSelectActivity.this)
                            .setMessage("确定删除本图片？")
                            .setNegativeButton(
                                    "确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // position is the final parameter captured when the
                                            // dialog was built, so it refers to the item that was
                                            // long-pressed.
                                            remove(position);
                                            dialog.dismiss();
                                        }
                                    })

                            .setNeutralButton(
                                    "取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }

                                    }).create();
                    alertDialog.show();
                }
                return true;
            }

        });

    }

    /**
     * Same as the two-argument form, except the flag is captured by the click listener and decides
     * whether the picker offers the camera.
     */
    public void initSelect(GridView gridView, int maxImage, final boolean isShowCamera) {
        mGridView = gridView;
        IMAGE_MAX_SIZE = maxImage;
        mItems = new ArrayList();
        mAdapter = new SelectAdapter(this, mItems);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View itemView, int position, long item) {
                if (position == getItemCount()) {
                    onSelectPhotos(isShowCamera);
                } else {
                    Intent select = new Intent(BaseSelectActivity.this, ActAlbum.class);
                    select.putExtra(EXTRA_IMAGE_LIST, mItems);
                    select.putExtra(EXTRA_CURRENT_IMG_POSITION, position);
                    startActivity(select);
                }
            }
        });
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView parent, View itemView, final int position, long item) {

                if (position != getItemCount()) {
                    AlertDialog alertDialog = new AlertDialog.Builder(BaseSelectActivity.this)
                            .setMessage("确定删除本图片？")
                            .setNegativeButton(
                                    "确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            remove(position);
                                            dialog.dismiss();
                                        }
                                    })

                            .setNeutralButton(
                                    "取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }

                                    }).create();
                    alertDialog.show();
                }
                return true;
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks leave mItems and the grid untouched.
        if (resultCode != RESULT_OK)
            return;

        if (data != null && requestCode == REQUEST_IMAGE) {
            // Replaces mItems with the returned list, which may be null; the adapter is only fed
            // when that list has at least one path.
            mItems = data.getStringArrayListExtra("select_result");
            if (mAdapter != null && mItems != null && mItems.size() > 0) {
                mAdapter.add(mItems);
            }
        }
    }

    /**
     * 单选图片
     */
    public void onSelectPhoto() {
        // Single-pick launcher (mode 0) with the camera hidden and no count limit sent.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);

        /** 0单选、1多选" **/
        intent.putExtra("select_count_mode", 0);
        // 已经选择的数据
        if (mItems != null && mItems.size() > 0) {
            // Sent only when paths already exist, so the picker opens with nothing preselected
            // when mItems is null or empty.
            intent.putExtra("default_list", mItems);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * 单选图片
     */
    public void onSelectPhoto(boolean isShowCamera) {
        // Same single-pick launch, with the camera shown or hidden as the caller asks.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", isShowCamera);

        /** 0单选、1多选" **/
        intent.putExtra("select_count_mode", 0);
        // 已经选择的数据
        if (mItems != null && mItems.size() > 0) {
            intent.putExtra("default_list", mItems);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * 多选，最多IMAGE_MAX_SIZE张
     */
    public void onSelectPhotos() {
        // Multi-pick launcher (mode 1) capped by the shared IMAGE_MAX_SIZE, with the camera
        // hidden.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 最大图片选择数量
        intent.putExtra("max_select_count", IMAGE_MAX_SIZE);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);

        /** 0单选、1多选" **/
        intent.putExtra("select_count_mode", 1);
        // 已经选择的数据
        if (mItems != null && mItems.size() > 0) {
            intent.putExtra("default_list", mItems);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * 多选，最多可选择的数量
     */
    public void onSelectPhotos(int maxImage) {
        // Multi-pick with a cap given per call; IMAGE_MAX_SIZE is neither read nor changed.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 最大图片选择数量
        intent.putExtra("max_select_count", maxImage);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);

        /** 0单选、1多选" **/
        intent.putExtra("select_count_mode", 1);
        // 已经选择的数据
        if (mItems != null && mItems.size() > 0) {
            intent.putExtra("default_list", mItems);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * 多选，最多IMAGE_MAX_SIZE张
     */
    public void onSelectPhotos(boolean isShowCamera) {
        // The overload used by the grid's last cell, combining the shared cap with the caller's
        // camera choice.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 最大图片选择数量
        intent.putExtra("max_select_count", IMAGE_MAX_SIZE);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", isShowCamera);

        /** 0单选、1多选" **/
        intent.putExtra("select_count_mode", 1);
        // 已经选择的数据
        if (mItems != null && mItems.size() > 0) {
            intent.putExtra("default_list", mItems);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * 多选，最多可选择的数量
     */
    public void onSelectPhotos(boolean isShowCamera, int maxImage) {
        // Multi-pick with both the camera choice and the cap given by the caller.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 最大图片选择数量
        intent.putExtra("max_select_count", maxImage);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", isShowCamera);

        /** 0单选、1多选" **/
        intent.putExtra("select_count_mode", 1);
        // 已经选择的数据
        if (mItems != null && mItems.size() > 0) {
            intent.putExtra("default_list", mItems);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Called from the delete dialog; notifyDataSetChanged makes the grid redraw after the adapter
     * drops the item.
     */
    public void remove(int position) {
        mAdapter.remove(position);
        mAdapter.notifyDataSetChanged();
    }

}

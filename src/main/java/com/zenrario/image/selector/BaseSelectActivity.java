/*
 * Keeps a grid of chosen image paths in sync with a multi-image picker screen and an album viewer.
 * A subclass calls initSelect with its GridView first; that builds the path list and SelectAdapter
 * and wires taps and long presses. Tapping the cell one past the last image launches
 * MultiImageSelectorActivity for a result under REQUEST_IMAGE, passing the current paths as the
 * default selection, and onActivityResult then replaces mItems with the returned list and hands it
 * to the adapter. Tapping an image opens ActAlbum at that index, and a confirmed long press
 * deletes it through remove.
 */
package com.zenrario.image.selector;

import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenrario.image.selector.adapter.SelectAdapter;

import java.util.ArrayList;

public class BaseSelectActivity extends FragmentActivity {
    /**
     * Request code used by every picker launch here; onActivityResult ignores results that carry
     * any other value.
     */
    public static final int REQUEST_IMAGE = 8;
    /**
     * Static, so one value is shared by every instance of this class; each initSelect call
     * overwrites it, and the multi-select methods without a count argument send it as
     * max_select_count.
     */
    public static int IMAGE_MAX_SIZE = 3;
    public static String EXTRA_IMAGE_LIST = "image_list";
    public static String EXTRA_CURRENT_IMG_POSITION = "current_img_position";

    private GridView mGridView;

    /**
     * Null until initSelect runs; onActivityResult swaps in the list returned by the picker, so
     * code should read this field fresh instead of keeping an earlier reference.
     */
    public ArrayList<String> mItems = null;
    public SelectAdapter mAdapter;

    /**
     * Zero when mItems is null. The click listeners compare positions with this value to tell the
     * cell after the last image from an image cell.
     */
    final int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Returns the text after the last slash, so "/sdcard/a/b.jpg" gives "b.jpg". With no slash
     * lastIndexOf yields -1, substring starts at 0 and the whole string comes back.
     */
    public String getPathName(String str) {
        int i = str.lastIndexOf("/");
        return str.substring(i + 1, str.length());
    }

    /**
     * Needs to run before any picker result arrives, since onActivityResult only feeds the adapter
     * once mAdapter is set. Each call installs a fresh empty list, so calling it again drops
     * earlier selections. The picker opened from the trailing cell here never shows the camera.
     */
    public void initSelect(GridView mGridView, int maxSize) {
        this.mGridView = mGridView;
        IMAGE_MAX_SIZE = maxSize;

        mItems = new ArrayList<>();
        mAdapter = new SelectAdapter(this, mItems);
        this.mGridView.setAdapter(mAdapter);
        this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                // A position equal to the item count is the cell just after the last image, which
                // opens the picker in multi-select mode.
                if (position == getItemCount()) {
                    onSelectPhotos(false);
                } else {
                    Intent intent = new Intent(BaseSelectActivity.this, ActAlbum.class);
                    // The whole path list travels with the index so ActAlbum can show the tapped
                    // image among the others.
                    intent.putExtra(EXTRA_IMAGE_LIST, mItems);
                    intent.putExtra(EXTRA_CURRENT_IMG_POSITION, position);
                    startActivity(intent);
                }
            }
        });

        this.mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
                // Long presses on the trailing cell do nothing, yet the method still returns true,
                // so the press is consumed and no click is delivered after it.
                if (position == getItemCount()) {

                } else {
                    AlertDialog dialog = new AlertDialog.Builder(BaseSelectActivity.this).setMessage("确定删除本图片？")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    remove(position);
                                    dialogInterface.dismiss();
                                }
                            })
                            .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .create();

                    dialog.show();
                }
                return true;
            }
        });
    }

    /**
     * Same wiring as the two-argument form, except the trailing cell opens the picker with
     * isShowCamera, declared final so the listener can capture it.
     */
    public void initSelect(GridView mGridView, int maxSize, final boolean isShowCamera) {
        this.mGridView = mGridView;
        IMAGE_MAX_SIZE = maxSize;

        mItems = new ArrayList<>();
        mAdapter = new SelectAdapter(this, mItems);
        this.mGridView.setAdapter(mAdapter);
        this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                if (position == getItemCount()) {
                    onSelectPhotos(isShowCamera);
                } else {
                    Intent intent = new Intent(BaseSelectActivity.this, ActAlbum.class);
                    intent.putExtra(EXTRA_IMAGE_LIST, mItems);
                    intent.putExtra(EXTRA_CURRENT_IMG_POSITION, position);
                    startActivity(intent);
                }
            }
        });
        this.mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
                if (position == getItemCount()) {

                } else {
                    AlertDialog dialog = new AlertDialog.Builder(BaseSelectActivity.this).setMessage("确定删除本图片？")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    remove(position);
                                    dialogInterface.dismiss();
                                }
                            })
                            .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .create();

                    dialog.show();
                }
                return true;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, results without data, or other request codes leave the list and grid
        // untouched.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_IMAGE) {
            // mItems becomes whatever the picker returned, null when the extra is absent; only a
            // non-empty list is passed on to the adapter.
            mItems = data.getStringArrayListExtra("select_result");
            if (mAdapter != null && mItems != null && mItems.size() > 0) {
                mAdapter.add(mItems);
            }
        }
    }

    /**
     * Single-select mode sends no max_select_count; any current paths still go along as the
     * default list.
     */
    public void onSelectPhoto(boolean isShowCamera) {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", isShowCamera);
        // 设置模式 (单选或者多选)
        intent.putExtra("select_count_mode", 0);
        // 默认选择
        if (mItems != null && mItems.size() > 0) {
            intent.putExtra("default_list", mItems);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    public void onSelectPhoto() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);
        // 设置模式 (单选或者多选)
        intent.putExtra("select_count_mode", 0);
        // 默认选择
        if (mItems != null && mItems.size() > 0) {
            intent.putExtra("default_list", mItems);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Multi-select launch whose limit is the shared static IMAGE_MAX_SIZE, as last set by
     * initSelect or its starting value of 3.
     */
    public void onSelectPhotos(boolean isShowCamera) {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", isShowCamera);
        // 最大图片选择数量
        intent.putExtra("max_select_count", IMAGE_MAX_SIZE);
        // 设置模式 (单选或者多选)
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        if (mItems != null && mItems.size() > 0) {
            intent.putExtra("default_list", mItems);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * The count argument becomes the limit directly; IMAGE_MAX_SIZE is neither read nor changed.
     */
    public void onSelectPhotos(int count) {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);
        // 最大图片选择数量
        intent.putExtra("max_select_count", count);
        // 设置模式 (单选或者多选)
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        if (mItems != null && mItems.size() > 0) {
            intent.putExtra("default_list", mItems);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    public void onSelectPhotos(boolean isShowCamera, int count) {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", isShowCamera);
        // 最大图片选择数量
        intent.putExtra("max_select_count", count);
        // 设置模式 (单选或者多选)
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        if (mItems != null && mItems.size() > 0) {
            intent.putExtra("default_list", mItems);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    public void onSelectPhotos() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", false);
        // 最大图片选择数量
        intent.putExtra("max_select_count", IMAGE_MAX_SIZE);
        // 设置模式 (单选或者多选)
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        if (mItems != null && mItems.size() > 0) {
            intent.putExtra("default_list", mItems);
        }
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * notifyDataSetChanged follows the removal so the grid redraws from the adapter's shortened
     * data.
     */
    public void remove(int position) {
        mAdapter.remove(position);
        mAdapter.notifyDataSetChanged();
    }

}

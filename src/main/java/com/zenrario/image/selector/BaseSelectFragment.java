/*
 * Gives a support Fragment the same image-grid behaviour as the matching activity base class,
 * using the host activity as context. A subclass calls initSelect once attached; it builds the
 * path list and SelectAdapter and wires taps and long presses on the grid. Tapping the cell past
 * the last image starts MultiImageSelectorActivity from this fragment under REQUEST_IMAGE, so the
 * result comes back to this fragment's onActivityResult, which replaces mItems and feeds the
 * adapter. Tapping an image opens ActAlbum at that index, and a confirmed long press removes it.
 */
package com.zenrario.image.selector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenrario.image.selector.adapter.SelectAdapter;

import java.util.ArrayList;

public class BaseSelectFragment extends Fragment {
    /**
     * Request code for every picker launch; onActivityResult only reacts to this value.
     */
    public static final int REQUEST_IMAGE = 8;
    /**
     * Static, so shared by every instance of this fragment class and separate from the activity
     * class's field of the same name; initSelect overwrites it.
     */
    public static int IMAGE_MAX_SIZE = 3;
    public static String EXTRA_IMAGE_LIST = "image_list";
    public static String EXTRA_CURRENT_IMG_POSITION = "current_img_position";

    private GridView mGridView;

    /**
     * Null until initSelect runs; onActivityResult swaps in the picker's list, so read this field
     * fresh.
     */
    public ArrayList<String> mItems = null;
    public SelectAdapter mAdapter;

    /**
     * Zero when mItems is null; listeners treat a position equal to this count as the cell after
     * the last image.
     */
    final int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * Text after the last slash: "/sdcard/a/b.jpg" gives "b.jpg". Without a slash lastIndexOf
     * yields -1 and the whole string is returned.
     */
    public String getPathName(String str) {
        int i = str.lastIndexOf("/");
        return str.substring(i + 1, str.length());
    }

    /**
     * getActivity() returns null while the fragment is detached, so call this once attached. Each
     * call installs a fresh empty list, dropping earlier selections. The trailing cell's picker
     * never shows the camera here.
     */
    public void initSelect(GridView mGridView, int maxSize) {
        this.mGridView = mGridView;
        IMAGE_MAX_SIZE = maxSize;

        mItems = new ArrayList<>();
        mAdapter = new SelectAdapter(this.getActivity(), mItems);
        this.mGridView.setAdapter(mAdapter);
        this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                // The position one past the last image opens the multi-select picker.
                if (position == getItemCount()) {
                    onSelectPhotos(false);
                } else {
                    Intent intent = new Intent(getActivity(), ActAlbum.class);
                    // Sends the full path list plus the tapped index so ActAlbum can page among
                    // all images.
                    intent.putExtra(EXTRA_IMAGE_LIST, mItems);
                    intent.putExtra(EXTRA_CURRENT_IMG_POSITION, position);
                    startActivity(intent);
                }
            }
        });

        this.mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
                // Long presses on the trailing cell do nothing but still return true, consuming
                // the press so no click follows.
                if (position == getItemCount()) {

                } else {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage("确定删除本图片？")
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
     * Same wiring as the two-argument form, but the trailing cell passes the final isShowCamera
     * flag to the picker.
     */
    public void initSelect(GridView mGridView, int maxSize, final boolean isShowCamera) {
        this.mGridView = mGridView;
        IMAGE_MAX_SIZE = maxSize;

        mItems = new ArrayList<>();
        mAdapter = new SelectAdapter(this.getActivity(), mItems);
        this.mGridView.setAdapter(mAdapter);
        this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                if (position == getItemCount()) {
                    onSelectPhotos(isShowCamera);
                } else {
                    Intent intent = new Intent(getActivity(), ActAlbum.class);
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
                    AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage("确定删除本图片？")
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted here as long as data is present and the request code
        // matches.
        if (data != null && requestCode == REQUEST_IMAGE) {
            // mItems becomes the returned list, or null when the extra is missing; only a
            // non-empty list reaches the adapter.
            mItems = data.getStringArrayListExtra("select_result");
            if (mAdapter != null && mItems != null && mItems.size() > 0) {
                mAdapter.add(mItems);
            }
        }
    }

    /**
     * Single-select mode sends no max_select_count; current paths still go as the default list.
     */
    public void onSelectPhoto(boolean isShowCamera) {
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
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
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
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
     * The limit comes from the shared static IMAGE_MAX_SIZE, as last set by initSelect or its
     * starting value of 3.
     */
    public void onSelectPhotos(boolean isShowCamera) {
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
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
     * Uses count as the limit directly without touching IMAGE_MAX_SIZE.
     */
    public void onSelectPhotos(int count) {
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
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
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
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
        Intent intent = new Intent(getActivity(), MultiImageSelectorActivity.class);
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
     * The grid is told to redraw right after the adapter drops the entry.
     */
    public void remove(int position) {
        mAdapter.remove(position);
        mAdapter.notifyDataSetChanged();
    }

}

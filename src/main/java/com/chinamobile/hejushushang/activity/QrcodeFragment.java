/*
 * A full-screen dialog that shows a QR code for a link passed in the arguments, with a name label
 * above it, and can save a snapshot of that layout as an image. onAttach reads the "Hyperlink" and
 * "Name" arguments, and onCreateView binds the views and fills in the name. onActivityCreated then
 * encodes the code on a background task and shows it when done. The save button opens the shared
 * progress dialog, and onScreenCapture closes it. Both the encoding and saving paths show and
 * dismiss that dialog in pairs.
 */
package com.chinamobile.hejushushang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chinamobile.hejushushang.R;
import com.chinamobile.hejushushang.util.ProgressDialogOperate;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Hashtable;

public class QrcodeFragment extends DialogFragment {

    private View rootView;
    @Bind(R.id.qrcodeLayout)
    LinearLayout mQrcodeLayout;
    @Bind(R.id.name)
    TextView mNameText;
    @Bind(R.id.qrcode_image)
    ImageView mQrcodeImg;
    private String mName;
    private Context mContext = null;

    String mHyperlink;

    /**
     * Returns null for a null or empty link. Otherwise it returns an opaque black-on-white bitmap
     * the size of the encoded matrix.
     */
    final Bitmap createQRImage(String url) throws WriterException {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // 生成二维矩阵,编码时指定大小
        Hashtable hints = new Hashtable();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix matrix = null;
        // UTF-8 hints let non-ASCII text in the link encode correctly. Width and height are read
        // back from the matrix rather than assumed to be 800.
        matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 800, 800,
                hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // 二维矩阵转为一维像素数组,也就是一直横着排了
        int[] pixels = new int[width * height];
        // Pixels are stored row by row at index y*width+x. For an 800-wide matrix, the module at
        // x=3, y=2 lands at 2*800+3 = 1603. Set modules become opaque black and the rest opaque
        // white.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = 0xffffffff;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    /**
     * Saves a snapshot of the visible QR layout, including the name label, into the image cache
     * folder. It then registers that file with the gallery and closes the progress dialog opened
     * by onClick.
     */
    private void onScreenCapture() {

        String mFileName = mName + "_店铺二维码.jpg";
        File cacheDir = StorageUtils.getOwnCacheDirectory(mContext, "hexiaobao/image/");
        File file = new File(cacheDir, mFileName);
        // The drawing cache renders the layout as it is currently drawn on screen, so the saved
        // image matches what the user sees.
        mQrcodeLayout.setDrawingCacheEnabled(true);
        mQrcodeLayout.buildDrawingCache();
        Bitmap screenShoot = mQrcodeLayout.getDrawingCache();
        if (screenShoot != null) {
            try {
                FileOutputStream outStream;
                outStream = new FileOutputStream(file);
                screenShoot.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                outStream.close();
                new AlertDialog.Builder(getActivity())
                        .setMessage("保存二维码成功!")
                        .setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // Confirming closes both the message dialog and this
                                        // fragment.
                                        dismissAllowingStateLoss();
                                    }
                                }).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // This runs even when no snapshot was written. If the file is absent, insertImage
            // throws FileNotFoundException, which is only logged. The broadcast asks the media
            // scanner to index the file path.
            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(),
                    file.getAbsolutePath(), mFileName, null);

            getActivity().sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file
                    .getPath()))));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Closes the progress dialog on every path, including when the capture or the write
        // failed.
        ProgressDialogOperate.dismissProgressDialog();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Encoding an 800x800 code runs off the main thread. The progress dialog opens before the
        // work starts and closes when it ends, with or without a bitmap.
        new AsyncTask<Bitmap, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Bitmap... params) {
                Bitmap bitmap = null;
                //生成二维码图片
                try {
                    bitmap = createQRImage(mHyperlink);
                } catch (WriterException e1) {
                    e1.printStackTrace();
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // A null result, from an empty link or an encoding failure, leaves the image view
                // as it was laid out.
                if (bitmap != null) {
                    mQrcodeImg.setImageBitmap(bitmap);
                }
                ProgressDialogOperate.dismissProgressDialog();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                ProgressDialogOperate.showProgressDialog(getActivity());
            }
        }.execute();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The caller must supply arguments before attaching. mName is read here so that
        // onCreateView, which runs later, can show it.
        mHyperlink = getArguments().getString("Hyperlink");
        mName = getArguments().getString("Name");
    }

    @OnClick({R.id.cancel_layout, R.id.save_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_layout:
                dismissAllowingStateLoss();
                break;
            case R.id.save_btn:
                ProgressDialogOperate.showProgressDialog(getActivity());
                onScreenCapture();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The title bar is removed before the layout is inflated, because window features must
            // be requested before content is set. The transparent background lets the layout's own
            // shape show.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        rootView = inflater.inflate(R.layout.activity_qrcode, container, false);
        ButterKnife.bind(this, rootView);
        mNameText.setText(mName);
        // Kept for onScreenCapture, which needs a context for the cache directory.
        mContext = getActivity();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the views are gone.
        ButterKnife.unbind(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() != null) {
            // The window is sized here, once the dialog exists, so it covers the whole screen
            // instead of wrapping its content.
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}

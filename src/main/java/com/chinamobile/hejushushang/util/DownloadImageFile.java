/*
 * Loads an image from a URL into a View background or an ImageView, trying an in-memory byte cache
 * first, then a file under Contents.imagepath, then an HTTP download. The loadimage variants store
 * the target views, url and local path in fields, do the lookup on a new thread, and post the
 * Bitmap to uihandler. loadimage1 checks the cache and the file on the calling thread and hands
 * only the download to a thread, whose result goes to handler. Both handlers end in setImage,
 * which optionally rounds or center-crops the bitmap, then shows it or a placeholder drawable.
 */
package com.chinamobile.hejushushang.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.chinamobile.hejushushang.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageFile {

	/**
	 * URL that the loader threads pass to downloadImageFile; set by loadimage and loadimage1,
	 * cleared to null by setImage.
	 */
	String urlpath;

	// 是否需要重新刷数据
	public boolean reflash_tag = true;
	// 宽度,高度
	public int wide = 108;
	/**
	 * Both default to 108; the two-argument constructor replaces them, and they are handed on to
	 * downloadImageFile.
	 */
	public int height = 108;
	// 是否圆角
	public boolean round_tag = false;
	// 是否矩形
	public boolean rectangle_tag = false;
	// 是否使用店铺logo的默认图
	public boolean storelogo_tag = false;

	/**
	 * Targets of the current load: setImage uses mView's background when mView is non-null,
	 * otherwise mImageview's image.
	 */
	private ImageView mImageview;
	private View mView;
	/**
	 * Compared with the target view's tag in setImage to decide whether the bitmap may be shown.
	 */
	private String url;
	/**
	 * When true and round_tag is false, setImage center-crops the bitmap to a square.
	 */
	private boolean mIsFit = false;
	/** 图像的本地缓存路径 */
	String loadFile = "";
	/** 圆角的大小 */
	public int pixels = 30;
	/**
	 * Written by the loader thread: value holds bytes found in the cache, bm the last decoded
	 * bitmap.
	 */
	public byte[] value = null;
	public Bitmap bm = null;
	
	/**
	 * Shared cache from ImageCache.getCache(), keyed by local file path, holding PNG bytes from
	 * getBitmapByte.
	 */
	ImageCache cahce = ImageCache.getCache();

	public DownloadImageFile() {
	}

	public DownloadImageFile(int wide, int height) {
		this.wide = wide;
		this.height = height;
	}

	/**
	 * 比例缩放，然后中心截正方形了
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap inputBitmap) {
		if (inputBitmap == null)
			return null;

		int w = inputBitmap.getWidth();
		int h = inputBitmap.getHeight();
		// Example: a 200x100 input gives scaleL 100 and longL = 200*100/100 = 200, so the scaled
		// size stays 200x100. The crop below then starts at x 50, y 0 and takes the middle
		// 100x100.
		int scaleL = w < h ? w : h;
		int scaleL_max = w > h ? w : h;
		int longL = scaleL_max * scaleL / Math.min(w, h);
		int nw, nh;
		if (w > h) {
			nw = longL;
			nh = scaleL;
		} else {
			nw = scaleL;
			nh = longL;
		}

		Bitmap resizedBitmap = null;

		try {
			resizedBitmap = Bitmap.createScaledBitmap(inputBitmap, nw, nh, true);

		} catch (Exception ex) {
			return null;
		}

		// Offset that centers the square along the longer side; it is 0 along the shorter side.
		int cropW = (nw - scaleL) / 2;
		int cropH = (nh - scaleL) / 2;

		try {
			resizedBitmap = Bitmap.createBitmap(resizedBitmap, cropW, cropH, scaleL, scaleL);
		} catch (Exception e) {
			resizedBitmap = null;
		}
		return resizedBitmap;
	}

	@SuppressWarnings("unused")
	final void downloadImageFile(String urlPath, String loadFile, int wide, int height) throws IOException {
		// Reads the whole response into memory before touching the file, so a read failure throws
		// before any existing file is deleted.
		HttpURLConnection conn = (HttpURLConnection) (new URL(urlPath)).openConnection();
		conn.setDoInput(true);
		conn.connect();
		InputStream inputStream = conn.getInputStream();
		byte[] byt = new byte[1024];
		int length;

		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		while ((length = inputStream.read(byt)) != -1) {
			byteArrayOutputStream.write(byt, 0, length);
		}
		File file = new File(loadFile);
		// Errors here are swallowed; the FileOutputStream below creates or truncates the file
		// itself and throws if it cannot.
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
		} catch (Exception e) {
		}
		FileOutputStream fileOutputStream = null;
		fileOutputStream = new FileOutputStream(file);
		fileOutputStream.write(byteArrayOutputStream.toByteArray());
		fileOutputStream.flush();
		fileOutputStream.close();

		inputStream.close();
		byteArrayOutputStream.close();
	}

	final void setImage(Bitmap bm) {

		BitmapDrawable bmd = null;

		// round_tag takes precedence over mIsFit; a null bitmap leaves bmd null, and that case
		// shows the placeholder below.
		if (bm != null) {
			if (round_tag) {
				bmd = new BitmapDrawable(this.getRoundedCornerBitmap(bm));
			} else {
				if (this.mIsFit) {
					bmd = new BitmapDrawable(centerSquareScaleBitmap(bm));
				} else {
					bmd = new BitmapDrawable(bm);
				}
			}
		}

		// The placeholder is nophotoshop when storelogo_tag is set, otherwise defect_ser.
		try {
			if (mView != null) {
				if (bmd != null) {
					// The bitmap is applied only while the view's tag still equals the url given
					// to loadimage.
					if (url.equals(mView.getTag())) {
						try {
							mView.setBackgroundDrawable(bmd);
						} catch (Exception e) {
							if (storelogo_tag) {
								mView.setBackgroundResource(R.drawable.nophotoshop);
							} else {
								mView.setBackgroundResource(R.drawable.defect_ser);
							}
						}
					} else {
						// On a tag mismatch the placeholder is set only if reflash_tag is true;
						// otherwise the view is left as it is.
						if (reflash_tag) {
							if (storelogo_tag) {
								mImageview.setBackgroundResource(R.drawable.nophotoshop);
							} else {
								mView.setBackgroundResource(R.drawable.defect_ser);
								bmd.setCallback(null);
							}
						}
					}
				} else {
					// A null bitmap (failed load or failed decode) shows the placeholder only when
					// reflash_tag is true.
					if (reflash_tag) {
						if (storelogo_tag) {
							mView.setBackgroundResource(R.drawable.nophotoshop);
						} else {
							mView.setBackgroundResource(R.drawable.defect_ser);
						}
					}
				}
			} else {
				if (bmd != null) {
					if (url.equals(mImageview.getTag())) {
						try {
							mImageview.setImageDrawable(bmd);
						} catch (Exception e) {
							if (storelogo_tag) {
								mImageview.setImageResource(R.drawable.nophotoshop);
							} else {
								mImageview.setImageResource(R.drawable.defect_ser);
							}
						}
					} else {
						if (reflash_tag) {
							if (storelogo_tag) {
								mImageview.setImageResource(R.drawable.nophotoshop);
							} else {
								mImageview.setImageResource(R.drawable.defect_ser);
								bmd.setCallback(null);
							}
						}
					}
				} else {
					if (reflash_tag) {
						if (storelogo_tag) {
							mImageview.setImageResource(R.drawable.nophotoshop);
						} else {
							mImageview.setImageResource(R.drawable.defect_ser);
						}
					}
				}
			}

			// Cleared after every outcome, so the fields hold no path until the next load call
			// sets them again.
			urlpath = null;
			this.loadFile = null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}

	}

	/**
	 * 将Bitmap转换为byte字节
	 */
	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Lossless PNG encoding; these bytes are what the cache stores and loadimage decodes back
		// with decodeByteArray.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	/** 设置矩形圆角 */
	public Bitmap getRoundCornerRectangle(Bitmap bitmap) {
		Bitmap roundconer = null;
		try {
			roundconer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(roundconer);

			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectF = new RectF(rect);
			// Corner radius comes from pixels, which is 30 unless changed.
			float roundPx = pixels;

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(Color.WHITE);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			// SRC_IN keeps bitmap pixels only inside the painted rounded rectangle; the corners
			// stay transparent from drawARGB. Any exception makes the method return null.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
		} catch (Exception e) {
			roundconer = null;
		}
		return roundconer;
	}

	/** 设置圆角 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		Bitmap roundconer = null;
		try {
			roundconer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(roundconer);

			Paint paint = new Paint();
			Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			RectF rectF = new RectF(rect);
			// The radius is half the width, so a square 108x108 bitmap gets radius 54 and becomes
			// a circle.
			float roundPx = bitmap.getWidth() / 2;

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xff424242);
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, rect, rect, paint);
		} catch (Exception e) {
			roundconer = null;
		}
		return roundconer;
	}

	/**
	 * 
	 * 从网络端获取图片
	 */
	public String loadimage(final View view, final String url, ImageView mImageview) {
		// Stored in fields because setImage reads them later on the handler's thread.
		this.url = url;
		this.mView = view;
		this.mImageview = mImageview;
		urlpath = url;
		// An empty url leaves loadFile as it was.
		if (url.length() > 0) {
			// Last path segment through its final '.', plus "temp": ".../pic.jpg" becomes
			// imagepath + "pic.temp". A last segment with no '.' is kept whole before "temp".
			int dot = url.lastIndexOf(".");
			loadFile = Contents.imagepath + url.substring(url.lastIndexOf("/") + 1, dot > url.lastIndexOf("/") ? dot + 1 : url.length()) + "temp";
		}
		// The lookup order is memory cache, then file, then network. Each path posts message 1
		// with the bitmap in obj.
		new Thread() {
			@Override
			public void run() {
				try {
					// 先判断内存中是否有该图片
					value = (byte[]) cahce.get(loadFile);
					if (value != null) {
						// 内存本来就有
						bm = BitmapFactory.decodeByteArray(value, 0, value.length);
						Message msg = uihandler.obtainMessage(1, 0, 0, bm);
						uihandler.sendMessage(msg);
					} else {// 内存中没有,去SD卡中判断是否有

						bm = BitmapFactory.decodeFile(loadFile);
						if (bm != null) {
							// SD卡中有
							Message msg = uihandler.obtainMessage(1, 0, 0, bm);
							uihandler.sendMessage(msg);
							cahce.put(loadFile,getBitmapByte(bm));
						} else {// SD卡中没有，联网下载
							// The download path writes the file and decodes it, but does not fill
							// the memory cache. The next call therefore finds the image on disk.
							downloadImageFile(urlpath, loadFile, wide, height);
							bm = BitmapFactory.decodeFile(loadFile);
							Message msg = uihandler.obtainMessage(1, 0, 0, bm);
							uihandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					uihandler.sendEmptyMessage(2);
				}
			}
		}.start();
		// Returns the local path right away, before the thread has finished.
		return loadFile;
	}

	/**
	 * 
	 * 从网络端获取图片
	 */
	public String loadimage(final View view, final String url, ImageView mImageview, boolean isFitAll) {
		// mIsFit is only ever raised, so passing false leaves an earlier true in place.
		if (isFitAll)
			this.mIsFit = true;
		return loadimage(view, url, mImageview);
	}

	/**
	 * A Handler created with no Looper argument binds to the thread that constructs this object,
	 * so setImage runs on that thread. Exceptions thrown by setImage are swallowed.
	 */
	Handler uihandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					setImage((Bitmap) msg.obj);
					break;

				case 2:
					setImage(null);
					break;
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * 从手机磁盘获取图片
	 */
	public String loadimage1(final View view, final String url, ImageView mImageview) {
		this.url = url;
		this.mView = view;
		this.mImageview = mImageview;
		urlpath = url;
		// 图像的本地缓存路径
		loadFile = Contents.imagepath + url.substring(url.lastIndexOf("/") + 1);
		// The cache and file checks run on the calling thread and call setImage directly.
		value = (byte[]) cahce.get(loadFile);
		if (value != null) {
			setImage(BitmapFactory.decodeByteArray(value, 0, value.length));
		} else {
			// 判断sd卡中是否有图片
			bm = BitmapFactory.decodeFile(loadFile);
			if (bm != null) {
				cahce.put(loadFile, getBitmapByte(bm));
				setImage(bm);
			} else {
				new Thread() {
					@Override
					public void run() {
						super.run();
						try {
							ProgressDialogOperate.isShowing();
							// 下载图片
							downloadImageFile(urlpath, loadFile, wide, height);
							// Message 1 carries no bitmap; handler reloads it from the cache or
							// from loadFile.
							handler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(2);
						}
					};
				}.start();
			}
		}

		return loadFile;
	}

	/**
	 * 
	 * @param container
	 *            :图片容器,如View,ImageView,Button等
	 * @param imgUrl
	 *            :图片路径
	 */
	public String loadimageFit(final View container, final String imgUrl, final ImageView imageView) {
		this.mIsFit = true;
		return loadimage(container, imgUrl, imageView);
	}

	/**
	 * Case 1 prefers cached bytes; otherwise it decodes the downloaded file, caches its PNG bytes
	 * and shows it. If decoding fails, nothing is shown.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				byte[] cached = (byte[]) cahce.get(loadFile);
				if (cached != null) {
					setImage(BitmapFactory.decodeByteArray(cached, 0, cached.length));
				} else {
					// 下载成功
					// 设置到内存中
					Bitmap bitmap = BitmapFactory.decodeFile(loadFile);
					if (bitmap != null) {
						cahce.put(loadFile,getBitmapByte(bitmap));
						setImage(bitmap);
					}
				}
				break;

			case 2:
				setImage(null);
				break;
			}
		}
	};

	/**
	 * 设置圆角
	 */
	public void setRoundedTag(boolean round_tag) {
		// round_tag overrides mIsFit in setImage.
		this.round_tag = round_tag;

	}

}

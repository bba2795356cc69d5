/*
 * Fetches bitmaps off the main thread and hands them to a callback through a Handler. Results are
 * kept in a shared map of soft references keyed by URL. When Constants.CheckSD is set, each image
 * is first saved as a file named by the MD5 of its URL. It is then decoded from that file with a
 * sample size fitted to the size set by setSize, and given rounded corners. Any failed fetch
 * yields the default picture. GetInstance must be called before loadbitmap, because the
 * constructor creates the cache and the default bitmap.
 */
package com.evsaria.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.evsaria.internet.Constants;
import com.evsaria.shopkeeper.R;
import com.evsaria.utils.BitmapUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载图片，并加入缓存
 * 
 */
public class AsyncImageLoader {
	/**
	 * Soft references let the system reclaim bitmaps under memory pressure, so a present key may
	 * still yield null.
	 */
	private static Map<String, SoftReference<Bitmap>> cache;
	private static AsyncImageLoader instance = null;
	private static Bitmap defaultBitmap;
	private static int w;
	private static int h;

	private AsyncImageLoader(Context c) {
		cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		defaultBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.default_pic);
	}

	/**
	 * @param url
	 *            图片的URL
	 * @param callback
	 *            回调，在imageLoaded中对图形进行处理
	 */
	public void loadbitmap(final String url, final CallbackImpl callback) {
		// A null or empty URL gets a synchronous callback with null and starts no thread.
		if (url == null || url.equals("")) {
			callback.imageLoaded(null);
			return;
		}
		Bitmap bit = null;
		if (cache.containsKey(url)) {
			SoftReference<Bitmap> softReference = cache.get(url);
			bit = softReference.get();
		}
		if (bit != null) {
			callback.imageLoaded(bit);
		} else {
			// The Handler is bound to the calling thread's Looper, so the callback runs on that
			// thread, and the caller must have one.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					callback.imageLoaded((Bitmap) msg.obj);
				}
			};
			new Thread() {
				@Override
				public void run() {
					try {
						// If this throws, the error is only printed and the callback is never
						// invoked.
						Bitmap bit = getbit(url, w, h);
						cache.put(url, new SoftReference<Bitmap>(bit));
						Message message = handler.obtainMessage(0, bit);
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	protected Bitmap getbit(String url, int w, int h) {
		Bitmap bit = null;
		if (Constants.CheckSD) {
			File icon = new File(Constants.Icon + "/" + MD5.getMD5(url));
			if (icon.exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass reads only the width and height, so the sample size is known
				// before any pixels are decoded.
				opts.inJustDecodeBounds = true;
				String localpath = icon.getPath();
				bit = BitmapFactory.decodeFile(localpath, opts);
				double mw = opts.outWidth, mh = opts.outHeight;
				int sampleSize = 1;
				// Example with a size of 70×70: a 200×140 file gives aw=ceil(200/70)=3 and
				// ah=ceil(140/70)=2, so the sample size is 3. Only an image strictly smaller in
				// both sides keeps 1.
				if (w > mw && h > mh) {
					sampleSize = 1;
				} else {
					int aw = (int) Math.ceil(mw / w);
					int ah = (int) Math.ceil(mh / h);
					sampleSize = (aw > ah) ? aw : ah;
				}
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = sampleSize;
				bit = BitmapFactory.decodeFile(localpath, opts);
				return BitmapUtils.drawRound(bit);
			} else {
				try {
					// 文件流下载
					URL remote = new URL(url);
					InputStream stream = (InputStream) remote.getContent();
					DataInputStream dataIn = new DataInputStream(stream);
					// Written under another name and renamed when whole, so that a load of the same
					// address running meanwhile never reads half a file.
					File part = new File(icon.getPath() + "." + Thread.currentThread().getId());
					FileOutputStream fileOut = new FileOutputStream(part);
					byte[] buffer = new byte[4096];
					int len;
					while ((len = dataIn.read(buffer)) != -1) {
						fileOut.write(buffer, 0, len);
					}
					fileOut.close();
					part.renameTo(icon);
					dataIn.close();
					stream.close();
					// The recursive call finds the saved file and takes the decoding branch above,
					// so downloaded images are scaled and rounded as well.
					return getbit(url, w, h);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				// Without the SD cache the stream is decoded at full size, with no sampling or
				// rounding.
				bit = BitmapFactory.decodeStream((InputStream) new URL(url).getContent());
				return bit;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only after a caught fetch error, so callers get the default picture instead of
		// null.
		return defaultBitmap;
	}

	/**
	 * Only the first call's Context is used to decode the default picture, and later Contexts are
	 * ignored.
	 */
	public static AsyncImageLoader GetInstance(Context c) {
		if (instance == null)
			instance = new AsyncImageLoader(c);
		return instance;
	}

	/**
	 * Emptying the map makes later loads go back to the file or the network.
	 */
	public void reflesh() {
		if (cache != null)
			cache.clear();
	}

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable);
	}

	/**
	 * The size is static, so it applies to every later load in every instance.
	 */
	public static void setSize(int width, int height) {
		w = width;
		h = height;
	}
}

/*
 * Bitmap helpers for pictures: rounding corners for display, reading a picture file scaled down
 * toward a requested size, and writing what an ImageView shows to a PNG file. The methods share no
 * state and can be called in any order.
 */
package com.evsaria.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * 圆角图片：圆角半径为短边的八分之一。null 原样返回。
	 */
	public static Bitmap drawRound(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// The result is a new ARGB_8888 bitmap of the same size, and the input bitmap is not drawn
		// on.
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		RectF rect = new RectF(0, 0, w, h);
		float r = Math.min(w, h) / 8f;
		// The rounded rectangle is drawn first as a mask. With SRC_IN, the bitmap drawn next keeps
		// only its pixels inside the mask, so the corners stay transparent. Example: 400x300 gives
		// a radius of 37.5.
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 按 w、h 缩小读取图片文件：采样率取宽、高两个比例中较小的整数倍，所以图片不会小于
	 * 要求的大小。文件读不出时返回 null。
	 */
	public static Bitmap getbigImage(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight, without loading pixels, so the size
		// is known before any memory is spent on the picture.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sampleSize = 1;
		if (w > 0 && h > 0) {
			int sw = opts.outWidth / w;
			int sh = opts.outHeight / h;
			// Example: a 1600x1200 file asked at 400x400 gives sw 4 and sh 3, so the sample size
			// is 3. A file smaller than the request, or a w or h of 0 or less, keeps a sample size
			// of 1.
			sampleSize = Math.max(1, Math.min(sw, sh));
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 把 ImageView 显示的图片存成 PNG 文件。ImageView 里没有图片（例如编辑时菜品没有图，
	 * setImageBitmap(null)）时写一个空文件：调用者照样把这个路径当图片上传，空文件表示这一栏
	 * 没有新图，也不会把上一次保存留下的图片当成这个菜品的图片传上去。
	 */
	public static void savebitmapbyview(ImageView imageView, String path) {
		Drawable drawable = imageView.getDrawable();
		Bitmap bitmap = null;
		// A BitmapDrawable already holds its bitmap. Any other drawable is rendered onto a new
		// bitmap at its intrinsic size, at least 1x1, because drawables without an intrinsic size
		// report -1.
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else if (drawable != null) {
			int w = Math.max(1, drawable.getIntrinsicWidth());
			int h = Math.max(1, drawable.getIntrinsicHeight());
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
		}
		FileOutputStream out = null;
		try {
			// Opening the stream creates or truncates the file before the null check, which is how
			// an ImageView with no picture ends up as an empty file.
			out = new FileOutputStream(path);
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			out.flush();
		} catch (IOException e) {
			// A write failure is only logged; the caller gets no result that shows it, and the
			// file may be partly written or empty.
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}

/*
 * Builds the intents for taking and cropping pictures and reads the results. The usual path is
 * OpenCemara or a gallery pick, then getPicPath to turn the returned uri into a file path, then
 * Crop_Pic on that path. Each result comes back to the activity's onActivityResult under the
 * request code passed here.
 */
package com.evsaria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.evsaria.internet.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CameraUtils {

	/**
	 * 打开相机拍照，照片写到 uri。
	 */
	public static void OpenCemara(Activity activity, Uri uri, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full photo to uri and returns no thumbnail, so
		// the caller reads the file afterwards.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 系统裁剪：裁剪 path 上的图片，结果作为 "data" 放进返回的 Intent。path 是本程序的临时文件
	 * （拍的照片）时，裁剪结果也写回这个文件（没有 "data" 时调用者读它）；相册里用户自己的照片
	 * 不写。
	 */
	public static void Crop_Pic(Activity activity, String path, int aspectX, int aspectY,
			int outputX, int outputY, int requestCode) {
		// Uri.fromFile is used, so path must be a plain file path, such as one that getPicPath
		// returns.
		Uri uri = Uri.fromFile(new File(path));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// return-data asks the crop app to put the cropped bitmap into the result as "data".
		// outputX and outputY set its pixel size, and aspectX and aspectY set its shape.
		intent.putExtra("return-data", true);
		// The prefix test separates the app's own temporary files from gallery photos: only a path
		// under Constants.Temp gets EXTRA_OUTPUT, so a crop of any other file is not written back
		// to it.
		if (path.startsWith(Constants.Temp)) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		}
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 相册返回的图片路径（file 或 content uri）；取不到时返回 ""。
	 */
	public static String getPicPath(Context context, Intent data) {
		if (data == null || data.getData() == null) {
			return "";
		}
		Uri uri = data.getData();
		String scheme = uri.getScheme();
		// A uri with no scheme, or with the file scheme, already carries the path.
		if (scheme == null || scheme.equals("file")) {
			return uri.getPath() == null ? "" : uri.getPath();
		}
		String path = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		// Content uris are resolved through the media store's DATA column. A missing column, an
		// empty cursor or a null value all leave the result as "".
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (index >= 0 && cursor.moveToFirst() && cursor.getString(index) != null) {
				path = cursor.getString(index);
			}
			cursor.close();
		}
		return path;
	}

	public static Bitmap getBitmapByUri(Context context, Uri uri) throws IOException {
		InputStream in = context.getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			// The stream is closed even when decoding throws; a null return means the data was not
			// a readable image.
			in.close();
		}
	}
}

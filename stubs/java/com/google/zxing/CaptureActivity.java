package com.google.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.evsaria.shopkeeper.R;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Stand-in for the zxing camera scanner screen (com.google.zxing.CaptureActivity), which can't be
 * had: the camera is a device. This plain Activity shows the capture layout without a preview and,
 * when the intent carries the path of a still image under {@link #IMAGE_PATH}, decodes that image
 * with the real zxing core reader and hands the result to {@link #handleDecode(Result, Bitmap)}.
 */
public class CaptureActivity extends Activity {
	/** Intent extra: file path of the still image to scan in place of the camera. */
	public static final String IMAGE_PATH = "imagePath";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
	}

	// Scans after the subclass's onCreate has finished, as the camera's decode thread would
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		String imagePath = getIntent().getStringExtra(IMAGE_PATH);
		if (imagePath == null)
			return;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		Result result = bitmap == null ? null : decode(bitmap);
		if (result != null) {
			handleDecode(result, bitmap);
		} else {
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
		}
	}

	private Result decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, height, pixels)));
		try {
			return new QRCodeReader().decode(binaryBitmap);
		} catch (ReaderException e) {
			return null;
		}
	}

	/**
	 * Called with each decoded code. The camera scanner would beep here; this stand-in does
	 * nothing and leaves the result to the subclass.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
	}
}

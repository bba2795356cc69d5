package com.google.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import com.evsaria.shopkeeper.R;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Stand-in for the zxing camera scanner screen (com.google.zxing.CaptureActivity), which can't be
 * had: the camera is a device. This plain Activity shows the capture layout without a preview. Each
 * time it is shown it decodes the still image last held to its camera with {@link #showToCamera}, if
 * any, with the real zxing core reader and hands the result to {@link #handleDecode(Result, Bitmap)}.
 */
public class CaptureActivity extends Activity {
	private static String shown;

	/** Holds the still image at this path to the camera; one decode sees it. Only a test or the start calls this. */
	public static synchronized void showToCamera(String imagePath) {
		shown = imagePath;
	}

	private static synchronized String takeShown() {
		String imagePath = shown;
		shown = null;
		return imagePath;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
	}

	// Scans whenever the scanner is shown (also back from its result, to scan the next code), as the camera's
	// decode thread would. The picture is read through a stream: decodeFile fails under Robolectric's graphics.
	@Override
	protected void onResume() {
		super.onResume();
		String imagePath = takeShown();
		if (imagePath == null)
			return;
		Bitmap bitmap;
		try (InputStream in = new FileInputStream(imagePath)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			bitmap = null;
		}
		Result result = bitmap == null ? null : decode(bitmap);
		if (result != null) {
			handleDecode(result, bitmap);
		} else {
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only QRCodeReader runs here, while zxing's camera scanner decodes through MultiFormatReader,
	 * so a picture of another barcode format ends in the toast.
	 */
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

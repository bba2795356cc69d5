/*
 * Camera scan screen built on CaptureActivity. The text of each decoded code is forwarded
 * unchanged, as the orderCode extra, to ScannerSuccessActivity.
 */
package com.evsaria.shopkeeper.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.CaptureActivity;
import com.google.zxing.Result;

/**
 * 二维码扫码界面
 */
public class ScannerActivity extends CaptureActivity {
	private Context context;

	private boolean isBackResult = false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		context = this;
	}

	private void initData() {
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// The base class handles the result first; then the raw text is passed on.
		super.handleDecode(rawResult, barcode);

		String codeContent = rawResult.getText();
		Log.i("----barcode----", codeContent);
		resolveCodeContent(codeContent);
	}

	/**
	 * 解析二维码内容，跳转到扫描成功界面
	 **/
	private void resolveCodeContent(String codeContent) {
		Log.i("1234", "--codeContent---" + codeContent);
		
		Intent intent = new Intent(context, ScannerSuccessActivity.class);
		// The text's format is not checked before forwarding.
		intent.putExtra("orderCode", codeContent);
		context.startActivity(intent);
	}

}

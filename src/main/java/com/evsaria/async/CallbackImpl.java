package com.evsaria.async;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evsaria.shopkeeper.R;

/**
 * Image-load callback bound to one ImageView: the loader hands it a bitmap, and it either shows
 * that bitmap or falls back to the default drawable.
 */
public class CallbackImpl implements AsyncImageLoader.ImageCallback {

	private ImageView imageView;

	public CallbackImpl(ImageView imageView) {
		super();
		this.imageView = imageView;
	}

	/**
	 * A null bitmap (no picture url) shows the default picture, so a recycled row does not keep
	 * the picture of the row it showed before.
	 */
	@Override
	public void imageLoaded(Bitmap bit) {
		if (bit != null) {
			imageView.setImageBitmap(bit);
		} else {
			imageView.setImageResource(R.drawable.default_pic);
		}
	}

}

package com.evsaria.disheiconasync;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The callback type comes from com.evsaria.async, not from the ImageCallback declared beside the
 * loader in this package.
 */
public class CallbackImpl implements com.evsaria.async.AsyncImageLoader.ImageCallback{
	
	private ImageView imageView;
	private TextView mTextView;
	
	public CallbackImpl(ImageView imageView,TextView mTextView) {
		super();
		this.imageView = imageView;
		this.mTextView = mTextView;
	}

	@Override
	public void imageLoaded(Bitmap bit) {
        // A null bitmap clears the image and shows the text. A loaded one hides the text but keeps
        // its layout space.
        imageView.setImageBitmap(bit);
        if (bit != null) {
			mTextView.setVisibility(View.INVISIBLE);
		}else{
			mTextView.setVisibility(View.VISIBLE);
		}
	}

}

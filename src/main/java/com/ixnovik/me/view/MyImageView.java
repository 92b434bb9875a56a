package com.ixnovik.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The popup player's picture; a plain ImageView.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

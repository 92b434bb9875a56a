package com.ixnovik.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixnovik.me.R;

/**
 * Image as wide as its parent allows, with the height kept to the ratio fullwidth:fullheight
 * (e.g. 750 by 320 for a banner). Without a ratio it measures as a plain ImageView. Shares the
 * MyFullImageView attributes with MyPlayImageView, which sizes itself to a fixed width instead.
 */
public class MyFullImageView extends ImageView {

	float width, height;

	public MyFullImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyFullImageView);
		width = a.getDimension(R.styleable.MyFullImageView_fullwidth, 0);
		height = a.getDimension(R.styleable.MyFullImageView_fullheight, 0);
		a.recycle();
	}

	public MyFullImageView(Context context, float width, float height) {
		super(context);
		this.width = width;
		this.height = height;
	}

	/** Sets the width:height ratio. */
	public void setHeight(float width, float height) {
		this.width = width;
		this.height = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (width != 0 && height != 0) {
			int w = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(w, Math.round(w * height / width));
		}
	}
}

/*
 * An ImageView whose measured size is replaced whenever both the fullwidth and fullheight values
 * are non-zero: it becomes half of width wide and 16:9 of that tall, both converted through
 * Util.dip2px. height only gates the override and does not affect the size.
 */
package com.ixnovik.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixnovik.me.R;
import com.ixnovik.me.api.VideoType;
import com.ixnovik.me.util.Util;

public final class MyPlayImageView extends ImageView implements VideoType {

	public MyPlayImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.MyFullImageView);
		// Both default to 0, so a missing attribute leaves the superclass measurement in place.
		width = typedArray.getDimension(R.styleable.MyFullImageView_fullwidth, 0);
		height = typedArray.getDimension(R.styleable.MyFullImageView_fullheight, 0);

	}

	float width, height;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		getContext().getResources().getDisplayMetrics();

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (width != 0 && height != 0) {
			// For example, width 200 gives 100 wide and 100 / 16 * 9 = 56.25 tall, before dip2px
			// conversion.
			setMeasuredDimension(
					Util.dip2px(getContext(), (width / 2)),
					Util.dip2px(getContext(), (width / 2 / 16f * 9f)));
		}
	}

	public MyPlayImageView(Context context, float width, float height) {
		super(context);
		this.width = width;
		this.height = height;
	}

}

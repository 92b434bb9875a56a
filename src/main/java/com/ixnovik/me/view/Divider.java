package com.ixnovik.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.ixnovik.me.R;

/**
 * The orientation attribute selects vertical when its value is 1. brightColor and shadeColor
 * override the two colours. The defaults equal the initial values.
 */
public final class Divider extends SpaceLine {
	public Divider(Context context, AttributeSet attrs) {
		super(context, attrs);
		boolean isVertical = false;
		int bright = 0xffe7ded7;
		int shade = 0xffffffff;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.Divider);
		int count = a.getIndexCount();
		for (int i = 0; i < count; i++) {
			int attr = a.getIndex(i);
			switch (attr) {
			case R.styleable.Divider_orientation:
				isVertical = (a.getInt(attr, 0) == 1);
				break;
			case R.styleable.Divider_brightColor:
				bright = a.getColor(attr, 0xffe7ded7);
				break;
			case R.styleable.Divider_shadeColor:
				shade = a.getColor(attr, 0xffffffff);
				break;
			}
		}
		a.recycle();
		setBackgroundDrawable(new DividerDrawable(isVertical, bright, shade));
	}
}

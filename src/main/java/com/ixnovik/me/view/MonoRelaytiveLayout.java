package com.ixnovik.me.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Root of a grid cell. It is a MyRelaytiveLayout, since the same cell layout is read as either.
 */
public class MonoRelaytiveLayout extends MyRelaytiveLayout {

	public MonoRelaytiveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

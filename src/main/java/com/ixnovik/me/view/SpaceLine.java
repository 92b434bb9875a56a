package com.ixnovik.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain view used as a line or spacer in layouts, and as the base of the app's self-drawn bars
 * and buttons.
 */
public class SpaceLine extends View {

	public SpaceLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

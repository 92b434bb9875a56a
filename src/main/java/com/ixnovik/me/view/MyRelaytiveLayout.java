/*
 * A RelativeLayout with no added behaviour; its constructors only forward their arguments.
 */
package com.ixnovik.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelaytiveLayout extends RelativeLayout {

	public MyRelaytiveLayout(Context context) {
		super(context);
	}

	public MyRelaytiveLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

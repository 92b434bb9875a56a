/*
 * Plays animation resources from R.anim on a view, loading a fresh Animation for each call.
 */
package com.ixnovik.me.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ixnovik.me.R;

public class MyAnimalUtil {
		
	public static void toZoom80Alpha541(Context context,View v){
		Animation animation=AnimationUtils.loadAnimation(context, R.anim.touch_zoom8alpha541);
		v.startAnimation(animation);
		// Resets the view's own alpha property to opaque; the animation's alpha is applied
		// separately while it runs.
		v.setAlpha(1);
	}
	
	public static void toAlpha145(Context context,View v){
		Animation animation=AnimationUtils.loadAnimation(context, R.anim.touch_alpha145);
		v.startAnimation(animation);
	}

	public static void toZoom80(Context context,View v){
		Animation animation=AnimationUtils.loadAnimation(context, R.anim.touch_zoom8);
		v.startAnimation(animation);
	}
	
}

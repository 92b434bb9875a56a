/*
 * Shows two images stacked at the centre: pull_down_1 spins clockwise and pull_down_2 spins
 * counter-clockwise, each making a full turn per second without end. start and stop scale the
 * whole view around its centre, from 0 to 1 and from 1 to 0, over 200 ms. Both constructors build
 * the children through init.
 */
package com.ixnovik.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixnovik.me.R;

public class GifView extends RelativeLayout {

	public GifView(Context context) {
		super(context);
		init();
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void stop() {
		// fillAfter keeps the view shrunk to nothing after the animation ends, until start plays
		// the grow animation.
		ScaleAnimation anim_in = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim_in.setDuration(200);
		anim_in.setFillAfter(true);
		startAnimation(anim_in);
	}

	public void start() {
		// No fillAfter is needed here, because the end state of scale 1 is the view's normal size.
		ScaleAnimation anim_in = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		anim_in.setDuration(200);
		startAnimation(anim_in);
	}

	public void init() {
		// The children take the ids R.id.about_version and R.id.action_settings, giving them two
		// distinct ids.
		ImageView gif_img = new ImageView(getContext());
		gif_img.setId(R.id.about_version);
		gif_img.setImageResource(R.drawable.pull_down_1);
		LayoutParams lp2 = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		gif_img.setLayoutParams(lp2);

		// Pivot at 53% of the width and 50% of the height; the second image uses 52%.
		RotateAnimation rotat = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.53f, Animation.RELATIVE_TO_SELF,
				0.50f);
		rotat.setDuration(1000);
		rotat.setRepeatCount(Animation.INFINITE);
		// setAnimation rather than startAnimation, so the spin begins once the image is first
		// drawn.
		gif_img.setAnimation(rotat);

		ImageView gif_img_2 = new ImageView(getContext());
		gif_img_2.setId(R.id.action_settings);
		gif_img_2.setImageResource(R.drawable.pull_down_2);
		LayoutParams lp3 = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.CENTER_IN_PARENT);
		gif_img_2.setLayoutParams(lp3);

		RotateAnimation rotat_2 = new RotateAnimation(0, -360,
				Animation.RELATIVE_TO_SELF, 0.52f, Animation.RELATIVE_TO_SELF,
				0.50f);
		rotat_2.setDuration(1000);
		rotat_2.setRepeatCount(Animation.INFINITE);
		gif_img_2.setAnimation(rotat_2);

		// gif_img_2 is added last, so it draws on top of gif_img.
		addView(gif_img);
		addView(gif_img_2);
	}

}

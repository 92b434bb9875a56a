/*
 * Shows one centred videoloading image that spins a full clockwise turn per second without end.
 * The rotation is attached with setAnimation in init, which both constructors call, so it begins
 * once the image is first drawn.
 */
package com.ixnovik.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixnovik.me.R;

public class LoadingView extends RelativeLayout {

	public LoadingView(Context context) {
		super(context);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		ImageView gif_img = new ImageView(getContext());
		gif_img.setId(R.id.about_version);
		gif_img.setImageResource(R.drawable.videoloading);
		LayoutParams lp2 = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		gif_img.setLayoutParams(lp2);

		// The pivot is the image's own centre, so it turns in place.
		RotateAnimation rotat = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.50f);
		rotat.setDuration(1000);
		rotat.setRepeatCount(Animation.INFINITE);
		gif_img.setAnimation(rotat);

		addView(gif_img);
	}

}

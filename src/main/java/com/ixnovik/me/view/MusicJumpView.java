/*
 * Draws four bars along the bottom-left edge whose heights move back and forth between begingH and
 * topH. Each onDraw steps time by one and calls invalidate, so the view keeps redrawing itself
 * while isMove is true.
 */
package com.ixnovik.me.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixnovik.me.R;

public class MusicJumpView extends RelativeLayout {

	/**
	 * Pixel heights: bar i moves between begingH[i] and topH[i].
	 */
	private final int[] begingH = new int[] { 8, 18, 12, 26 };
	private final int[] topH = new int[] { 18, 8, 26, 12 };
	private final float maxTime = 30f;
	int width = 2;
	int padding = 6;

	public MusicJumpView(Context context) {
		super(context);
		// Layouts skip onDraw by default; this turns drawing on so the bars appear.
		setWillNotDraw(false);
		init();
	}

	public MusicJumpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		init();
	}

	Paint paint;

	public void init() {
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.c1abc9c));
		time = 0;
	}

	int time = 0;
	boolean isUp = true;
	boolean isMove = true;

	public void setIsMove(boolean isMove) {
		this.isMove = isMove;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isMove) {
			// mar is the fraction from 0 to 1. For example, time 15 gives 0.5, so bar 0 is 8 + (18
			// - 8) * 0.5 = 13 pixels tall.
			float mar = time / maxTime;
			// 画四个竖条
			for (int i = 0; i < begingH.length; i++) {
				// Bars are 2px wide with a 6px gap, so they start at x = 0, 8, 16 and 24.
				int x1 = i * (width + padding);
				float y1 = begingH[i] + (topH[i] - begingH[i]) * mar;
				canvas.drawRect(x1, getHeight() - y1, x1 + width, getHeight(),
						paint);
			}
			// time climbs to 30, spends one frame unchanged while the direction flips, falls to 0,
			// and repeats.
			if (isUp) {
				if (time < maxTime) {
					time++;
				} else {
					isUp = false;
				}
			} else {
				if (time > 0) {
					time--;
				} else {
					isUp = true;
				}
			}
			// Redrawing from inside onDraw drives the animation; after setIsMove(false) the next
			// draw shows no bars and the loop stops.
			invalidate();
		}
	}
}

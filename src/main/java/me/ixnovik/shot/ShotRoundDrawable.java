/*
 * Round shot-button drawable built from a ring and two stacked discs, with the white disc on top.
 * setDirection starts an animation: a positive direction insets the ring step by step up to about
 * a tenth of the outer diameter while fading the white disc out, and a negative one runs the
 * reverse. Each draw advances one step by reapplying its own bounds and invalidating itself, until
 * the offset passes its limit.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.ixnovik.me.R;

public final class ShotRoundDrawable extends Drawable {
	private int diameter_diff;
	private Drawable orange;
	private Drawable white;
	private Drawable ring;
	private int offset;
	private int max_offset;
	private boolean next_step;
	private int direction;// <0缩小，否则增加
	private int alpha = 0xff;
	private int stride;
	private int stride_alpha;
	
	public ShotRoundDrawable(Context ctx) {
		Resources res = ctx.getResources();
		this.ring = res.getDrawable(R.drawable.shot_ring);
		this.white = res.getDrawable(R.drawable.shot_round_button_white);
		this.orange = res.getDrawable(R.drawable.shot_round_button_orange);
		int inner_diameter = res.getDimensionPixelSize(R.dimen.shot_button_inner_diameter);
		int outer_diameter = res.getDimensionPixelSize(R.dimen.shot_button_outer_diameter);
		this.offset = 0;
		// E.g. an outer diameter of 100 px gives max_offset 10 and stride 1, so one animation
		// takes about ten frames.
		this.max_offset = Math.round(outer_diameter*0.1F);
		// Inset of the discs inside the ring; e.g. (100 - 80) / 2 = 10.
		this.diameter_diff = Math.round((outer_diameter-inner_diameter)/2F);
	}
	
	void setDirection(int direction) {
		this.direction = direction;
		this.next_step = true;
		this.stride = Math.round(max_offset/10F);
		// Alpha changes by 26 per step, which is 255/10 rounded.
		this.stride_alpha = Math.round(255/10F);
		if(direction>0) {
			this.alpha = 255;
			this.offset = 0;
		} else {
			this.alpha = 0;
			this.offset = max_offset;
		}
		invalidateSelf();
	}
	
	private void calculateScale() {
		if(direction>0) {
			this.alpha -= stride_alpha;
			this.offset += stride;
			if(alpha<0){
				alpha = 0;
			}
			next_step = !(offset>max_offset);
		} else {
			this.alpha += stride_alpha;
			this.offset -= stride;
			if(alpha>255) {
				alpha = 255;
			}
			next_step = !(offset<0);
		}
		white.setAlpha(alpha);
	}
	
	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		// next_step is saved first because calculateScale may clear it; a scale step runs only if
		// it was set beforehand.
		boolean ret = next_step;
		if(next_step) {
			top += this.offset;
			left += this.offset;
			right -= this.offset;
			bottom -= this.offset;
		}
		ring.setBounds(left,  top, right, bottom);
		// The discs are inset from the ring's animated bounds, so they shrink along with it.
		left += this.diameter_diff;
		top += this.diameter_diff;
		right -= this.diameter_diff;
		bottom -= this.diameter_diff;
		white.setBounds(left, top, right, bottom);
		orange.setBounds(left, top, right, bottom);
		if(ret) calculateScale();
	}
	
	@Override
	public void draw(Canvas canvas) {
		ring.draw(canvas);
		orange.draw(canvas);
		white.draw(canvas);
		if(next_step){
			// Reapplying the same bounds advances one step, and invalidateSelf schedules the next
			// frame.
			setBounds(getBounds());
			invalidateSelf();
		}
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {
		// Only the white disc takes outside alpha, and the next animation step overwrites it.
		this.white.setAlpha(alpha);
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
	}
}

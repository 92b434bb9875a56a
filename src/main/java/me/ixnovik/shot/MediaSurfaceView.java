/*
 * TextureView whose measured size can be forced. A positive width, set through the sizing
 * constructor or setSurfaceSize, replaces normal measuring; otherwise the parent's measure specs
 * apply.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public final class MediaSurfaceView extends TextureView {

	private int width = 0, height = 0;
	Context context;

	public MediaSurfaceView(Context ctx, int w, int h) {
		super(ctx);
		this.width = w;
		this.height = h;
		this.context = ctx;
	}

	public MediaSurfaceView(Context ctx, AttributeSet as) {
		super(ctx, as);
	}

	public void setSurfaceSize(int w, int h) {
		this.width = w;
		this.height = h;
		// requestLayout makes onMeasure run again so the new size takes effect.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (this.width > 0) {
			super.setMeasuredDimension(this.width, this.height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

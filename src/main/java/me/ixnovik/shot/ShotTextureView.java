/*
 * A TextureView sized to the full screen width, with its height scaled to keep the VideoContext
 * surface aspect ratio.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.TextureView;

public final class ShotTextureView extends TextureView {

	private float width = 480, height = 640;

	public ShotTextureView(Context ctx, VideoContext vctx) {
		super(ctx);
		this.width = vctx.surfaceWidth;
		this.height = vctx.surfaceHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		int w = metrics.widthPixels;
		// Measure specs are ignored: a 480x640 surface on a 1080-px-wide screen gives 640 * 2.25 =
		// 1440.
		int h = Math.round(height * (w / width));
		setMeasuredDimension(w, h);
	}
}

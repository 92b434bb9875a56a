/*
 * SurfaceView that ignores its measure specs and always measures to the surface size read from the
 * given VideoContext.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.view.SurfaceView;

public final class ShotSurfaceView extends SurfaceView {

	private int width = 480;
	private int height = 640;

	public ShotSurfaceView(Context context, VideoContext sc) {
		super(context);
		width = sc.surfaceWidth;
		height = sc.surfaceHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}
}

/*
 * Preview provider picked when Helper.is4_3_0() is true. It adds a full-size CameraSurfaceView to
 * the holder, forwards filter changes to that view's renderer, and asks a TextureMovieEncoder
 * whether recording is possible.
 */
package me.ixnovik.shot;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.ixnovik.shot.filter.FilterManager;
import me.ixnovik.shot.video.TextureMovieEncoder;

final public class FFJBProvider extends FFSurfaceProvider{
	private CameraSurfaceView texture;
	private TextureMovieEncoder encoder;
	FFJBProvider(FFMediaRecorder recorder){
		super(recorder);
	}
	@Override
	public void createSurface(ViewGroup holder) {
		// The encoder is created before the view. Until this runs, encoder is null and canRecord
		// returns false.
		this.encoder = TextureMovieEncoder.initialize(rdr.uictx);
		this.texture = new CameraSurfaceView(rdr, rdr.uictx, rdr.vctx);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		this.texture.setLayoutParams(params);
		holder.addView(this.texture);
	}
	@Override
	public void changeFilter(FilterManager.FilterType t) {
		this.texture.getRenderer().changeFilter(t);
		
	}
	@Override
	public boolean canRecord() {
		if(this.encoder == null)
			return false;
		else return this.encoder.canRecord();
	}

	@Override
	public void onCameraClosed() {
		rdr.holder.releaseCamera();
		this.encoder.exit();
	}
	@Override
	public void onCameraChanged() {
		// Points the camera preview back at this view's texture. The recorder calls this when the
		// camera reopens while recording is on.
		rdr.holder.setPreviewTexture(this.texture.getSurfaceTexture());
	}

}

/*
 * Preview provider used when Helper.is4_3_0() is false. It adds a full-size ShotTextureView and
 * acts as its SurfaceTextureListener: it hands the texture to the camera once the texture is
 * available, and releases camera and texture when the texture is destroyed. Filter changes are
 * ignored and canRecord always returns true.
 */
package me.ixnovik.shot;

import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import me.ixnovik.shot.filter.FilterManager;

final public class FFJBProviderOld extends FFSurfaceProvider implements TextureView.SurfaceTextureListener{
	private ShotTextureView texture;
	FFJBProviderOld(FFMediaRecorder recorder){
		super(recorder);
	}
	@Override
	public void createSurface(ViewGroup holder) {
		this.texture = new ShotTextureView(rdr.uictx, rdr.vctx);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER);
		this.texture.setLayoutParams(params);
		holder.addView(this.texture);
		// The preview is attached later, in onSurfaceTextureAvailable, not here.
		this.texture.setSurfaceTextureListener(this);
	}

	@Override
	public void changeFilter(FilterManager.FilterType t) {
		
	}

	@Override
	public boolean canRecord() {
		return true;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		rdr.holder.setPreviewTexture(surface);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// The listener is detached first, then the camera is released, and only then the
		// SurfaceTexture itself.
		this.texture.setSurfaceTextureListener(null);
		rdr.holder.releaseCamera();
		surface.release();
		// Returning false tells TextureView not to release the texture itself, since it was
		// already released just above.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}


	/**
	 * Nothing happens here; the camera is released in onSurfaceTextureDestroyed instead.
	 */
	@Override
	public void onCameraClosed() {
		
	}
	@Override
	public void onCameraChanged() {
		rdr.holder.setPreviewTexture(this.texture.getSurfaceTexture());
		
	}
	
}

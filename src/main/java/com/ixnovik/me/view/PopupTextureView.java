/*
 * Plays a video with MediaHelp as soon as the view's surface is ready. The path comes from the
 * Activity intent's "filepath" extra, or else from the filepath field. When playback completes,
 * the player is released and the hosting Activity finishes.
 */
package com.ixnovik.me.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.ixnovik.me.util.MediaHelp;

public final class PopupTextureView extends TextureView implements
		TextureView.SurfaceTextureListener , MediaHelp.MediaPlayerListener{
	/** Play tool */
	private MediaHelp player;
	/** play  resource path */
	private String filepath;

	public PopupTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registering itself as listener is what starts playback, in onSurfaceTextureAvailable.
		setSurfaceTextureListener(this);
		setAlpha(1.0f);
		/* create one mediaplayer */
		player = new MediaHelp();
	}

	/** release the resource of  Mediaplayer and exit this activity */
	public void stop() {
		player.toRelease();
		Activity activ = (Activity) getContext();
		activ.finish();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both sizes, so height is measured like width; an exact
		// 400px width gives a 400 by 400 view.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
	

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
			int width, int height) {
		Activity activity=(Activity)getContext();
		// This local shadows the field, so the intent extra wins whenever it is non-empty.
		String filepath=activity.getIntent().getStringExtra("filepath");
		if (filepath!=null&&filepath.length()>0) {
			player.toPlay(surfaceTexture, new Surface(surfaceTexture), filepath, this);
		}else if(this.filepath!=null&&this.filepath.length()>0){
			player.toPlay(surfaceTexture, new Surface(surfaceTexture),this.filepath, this);
		}
	}



	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Release the player; returning true lets the view release the SurfaceTexture itself.
		player.toRelease();
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	

	@Override
	public void onCompletion() {
		// Completing playback closes the whole Activity.
		stop();
	}

	@Override
	public void onPre() {
		
	}
	
	@Override
	public void onLoading() {
		
	}
}

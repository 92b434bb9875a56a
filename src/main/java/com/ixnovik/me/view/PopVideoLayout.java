/*
 * Plays a local video file through MediaHelp onto a TextureView sized to the full screen height,
 * with a 9:16 width. Playback needs both a SurfaceTexture and a call to setFilepath, and whichever
 * comes second starts it through toRePlay, provided the player is not already playing. When the
 * texture is destroyed, the player and Surface are released. Each completion is reported to the
 * BridgeActivity service helper and adds to count, and onPre and onLoading are relayed to the
 * optional listener.
 */
package com.ixnovik.me.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.util.MediaHelp;

import org.apache.commons.lang.StringUtils;

public final class PopVideoLayout extends TextureView implements
		TextureView.SurfaceTextureListener, MediaHelp.MediaPlayerListener {

	int rotate;
	private String filepath;
	SurfaceTexture surfaceTexture;
	Surface surface;
	boolean is_play;
	long seek;
	Context context;
	int vid;
	private MediaHelp player;

	public PopVideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSurfaceTextureListener(this);
		player = new MediaHelp();
		// Number of completed playbacks, read through getCount.
		count = 0;
	}

	public void stop() {
		player.toRelease();
	}

	public boolean isPlay() {
		return is_play;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The size ignores the measure specs. For example, a screen height of 1920 gives 1920 * 9
		// / 16 = 1080 wide.
		setMeasuredDimension(Math.round(dm.heightPixels * 9f / 16f),
				dm.heightPixels);
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		this.surfaceTexture = surface;
		this.surface = new Surface(surfaceTexture);
		// The seek stored by setFilepath is used as the start position.
		if (!player.isPlaying())
			toRePlay(seek);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Release the player and the Surface; returning true lets TextureView release the texture.
		player.toRelease();
		if (this.surface != null) {
			this.surface.release();
			this.surface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	/**
	 * The context must be a BridgeActivity, because onCompletion casts it. Playback starts here
	 * only if the texture already exists.
	 */
	public void setFilepath(Context context, int vid, String filepath,
			int rotate, boolean is_play, long seek,
			SDKPlayVideoView.SDKPlayVideoListener listener) {
		this.context = context;
		this.vid = vid;
		this.filepath = filepath;
		this.rotate = rotate;
		this.is_play = is_play;
		this.seek = seek;
		this.listener = listener;
		if (surfaceTexture != null && !player.isPlaying()) {
			toRePlay(seek);
		}
	}

	public void toRePlay(long seek) {
		// Nothing plays while the path is blank or is_play is false.
		if (!StringUtils.isBlank(filepath) && is_play) {
			// A positive seek is handed to the player before starting; otherwise playback begins
			// at the start.
			if (seek > 0) {
				player.setSeek(seek);
				player.toPlayRotate(surfaceTexture, surface, filepath, this,
						rotate, is_play);
			} else
				player.toPlayRotate(surfaceTexture, surface, filepath, this,
						rotate, is_play);
		}
	}

	/**
	 * The player's current time, which can be passed back to setFilepath as seek to resume from
	 * the same spot.
	 */
	public long getSeek() {
		return player.getTime();
	}

	int count = 0;
	SDKPlayVideoView.SDKPlayVideoListener listener;

	@Override
	public void onCompletion() {
		((BridgeActivity) context).getServiceHelper().playVideoCount(vid, 0);
		count++;
	}

	public int getCount() {
		return count;
	}

	@Override
	public void onPre() {
		// The listener is optional, so every relay checks it for null.
		if (listener != null) {
			listener.onPre();
		}
	}

	@Override
	public void onLoading() {
		if (listener != null) {
			listener.onLoading();
		}
	}
}

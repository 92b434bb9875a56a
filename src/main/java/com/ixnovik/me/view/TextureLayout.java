/*
 * Plays a source through a native VideoPlayer handle that is created lazily once both a play
 * source and a Surface exist. setPlaySource and onSurfaceTextureAvailable both lead into toInit.
 * toInit builds, opens and loops the player only when the handle is 0, and then plays it. Pause,
 * play and seek calls act on that handle, and release frees it so a later toInit starts fresh.
 */
package com.ixnovik.me.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import me.ixnovik.shot.VideoPlayer;

import org.apache.commons.lang.StringUtils;

public class TextureLayout extends TextureView implements
		TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener {

	String playSource;

	int prevousX;
	int prevousY;
	Surface surface;
	boolean hasAudio=false;
	public TextureLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setSurfaceTextureListener(this);
	}

	public void setPlaySource(String playSource) {
		this.playSource = playSource;
		if (surface != null) {
			toInit();
		}
	}
	boolean ret=false;
	/**
	 * Also records whether the source has audio, which selects the argument passed to
	 * VideoPlayer.Create; playback starts at once if a Surface is already held.
	 */
	public void setPlaySource(String playSource,boolean hasAudio) {
		this.playSource = playSource;
		this.hasAudio=hasAudio;
		if (surface != null) {
			toInit();
		}
	}
	//Private Player
		private int mVideoPlayer;
		/**
		 * An existing handle is reused and only Play is called again. For a new one, the
		 * SurfaceTexture buffer is sized to the video's width and height before the Surface is
		 * attached. Any exception releases the handle and resets it to 0.
		 */
		private void toInit()
		{
			try{
				if(!StringUtils.isBlank(playSource)){
					if(mVideoPlayer==0) {
						if(hasAudio)
							mVideoPlayer=VideoPlayer.Create(-1);
						else
							mVideoPlayer=VideoPlayer.Create(1);
					    VideoPlayer.Open(mVideoPlayer, playSource);
					    if(VideoPlayer.HasVideo(mVideoPlayer)){
					    	int w=VideoPlayer.GetVideoWidth(mVideoPlayer);
						    int h=VideoPlayer.GetVideoHeight(mVideoPlayer);
						    getSurfaceTexture().setDefaultBufferSize(w, h);
						    VideoPlayer.SetVideoSurface(mVideoPlayer, surface);
					    }				    
					    VideoPlayer.EnableLoop(mVideoPlayer, true);
					}
				    VideoPlayer.Play(mVideoPlayer);
				}
			}catch(Exception ex){
				Log.e("TextureLayout", "Failed to start video playback", ex);
				if(mVideoPlayer!=0){
					VideoPlayer.Release(mVideoPlayer);
					mVideoPlayer=0;
				}
			}
		}
	

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
			int width, int height) {
		// A surface arriving while none is held starts playback and is attached to an existing
		// player; a surface replacing a held one releases it and only replaces the field.
		if (surface == null) {
			surface = new Surface(surfaceTexture);
			if (mVideoPlayer != 0 && VideoPlayer.HasVideo(mVideoPlayer)) {
				surfaceTexture.setDefaultBufferSize(VideoPlayer.GetVideoWidth(mVideoPlayer),
						VideoPlayer.GetVideoHeight(mVideoPlayer));
				VideoPlayer.SetVideoSurface(mVideoPlayer, surface);
			}
			toInit();
		} else {
			surface.release();
			surface = new Surface(surfaceTexture);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		if (this.surface != null) {
			this.surface.release();
		}
		this.surface =null;
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1,
			int arg2) {
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture arg0) {

	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
	}

	boolean isPrepared = false;

	@Override
	public void onPrepared(MediaPlayer mp) {
		isPrepared = true;
	}

	public void toPause() {
		if (StringUtils.isNotBlank(playSource) && surface!=null) {
			if(VideoPlayer.IsPlaying(mVideoPlayer)){
				VideoPlayer.Pause(mVideoPlayer);
			}
		}
	}

	/**
	 * Rewinds to position 0 before pausing, and only while playing.
	 */
	public void toPause(int seek) {
		if (StringUtils.isNotBlank(playSource) && surface!=null) {
			if(VideoPlayer.IsPlaying(mVideoPlayer)){
				VideoPlayer.Seek(mVideoPlayer, 0);
				VideoPlayer.Pause(mVideoPlayer);
			}
		}
	}

	/**
	 * A negative position is clamped to 0, and the value is scaled by 1000 before seeking, so 5
	 * becomes 5000 in player units.
	 */
	public void toPlay(long seek) {
		if (seek < 0){
			seek = 0;
		}
		if (StringUtils.isNotBlank(playSource) && surface!=null) {
			VideoPlayer.Seek(mVideoPlayer, seek * 1000);
			
			VideoPlayer.Play(mVideoPlayer);
			
		}
	}

	/**
	 * Uses the same scaling as toPlay, but with no check for a source or a Surface.
	 */
	public void setSeek(int seek) {
		if(seek<0)
			seek=0;
		VideoPlayer.Seek(mVideoPlayer, seek*1000);
	}

	
	/**
	 * Stops and frees the handle; resetting it to 0 makes the next toInit create a new player.
	 */
	public void release() {
		VideoPlayer.Stop(mVideoPlayer);
		VideoPlayer.Release(mVideoPlayer);
		mVideoPlayer=0;
	}

}

/*
 * Drives one native VideoPlayer handle, created in the constructor, from a background worker. The
 * worker opens a file, attaches it to a caller's surface and then polls play time until released.
 * toPlay and toPlayRotate store the surface, listener and rotation in fields, then start run() on
 * a new Thread, or just resume playback while a worker is still alive (isEnd false). toRelease
 * only raises the volatile isRelease flag and detaches the surface; the worker sees the flag
 * within about 100 ms and closes the player. Positions here are 1000 times coarser than the native
 * player's units.
 */
package com.ixnovik.me.util;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

import me.ixnovik.shot.VideoPlayer;

import org.apache.commons.lang.StringUtils;

public class MediaHelp extends Thread {

	private final int mVideoPlayer;
	private MediaPlayerListener listener;
	private SurfaceTexture surfaceTexture;
	private Surface surface;
	private String videopath;
	long seek=0;
	private volatile boolean isRelease = true;
	private boolean isRote = false;
	private int rotate = -1;
	private boolean isplay;
	private boolean isEnd;
	private long nowTime;
	private long oldTime;

	/**
	 * Treats a zero handle from VideoPlayer.Create as unusable.
	 */
	public boolean isValid() {
		return mVideoPlayer != 0;
	}

	public MediaHelp() {
		isEnd = true;
		isplay = true;
		rotate = -1;
		mVideoPlayer = VideoPlayer.Create(-1);
	}

	public void toPlay(SurfaceTexture surfaceTexture, Surface surface,
			String path, MediaPlayerListener listener) {
		toPlayRotate(surfaceTexture, surface, path, listener, -1, true);
	}

	/**
	 * A rotation of -1 means no rotation. The fields are stored before the path check, so a blank
	 * path or null surface still replaces the listener and flags but starts nothing.
	 */
	public void toPlayRotate(SurfaceTexture surfaceTexture, Surface surface,
			String path, MediaPlayerListener listener, int rotation,
			boolean isplay) {
		isRote = rotation != -1;
		rotate = rotation;
		this.isplay = isplay;
		this.listener = listener;
		this.surfaceTexture = surfaceTexture;
		this.surface = surface;
		if (StringUtils.isBlank(path) || surface == null) {
			return;
		}
		if (StringUtils.isBlank(path)) {
			return;
		}
		videopath = path;
		if (isEnd) {
			new Thread(this).start();
		} else {
			toRePlay();
		}
	}

	public void toPause() {
		VideoPlayer.Pause(mVideoPlayer);
		isplay = false;
	}

	public boolean isPlaying() {
		return VideoPlayer.IsPlaying(mVideoPlayer);
	}

	public void toRelease() {
		VideoPlayer.SetVideoSurface(mVideoPlayer, null);
		isRelease = true;
		oldTime = 0;
		nowTime = 0;

	}

	public void toRePlay() {
			VideoPlayer.Play(mVideoPlayer);
	}
	
	/**
	 * Start position, in this class's units, that run applies only when it begins playing rather
	 * than just showing a frame.
	 */
	public void setSeek(long seek){
		this.seek=seek;
	}

	public void seekTo(long s) {
			VideoPlayer.Seek(mVideoPlayer, s * 1000);
		
	}

	public long getTime() {
		return VideoPlayer.GetPlayTime(mVideoPlayer) / 1000;
	}

	@Override
	public void run() {
		try {
			isEnd = false;
			isRelease=false;
			int width, height;
			// Output is 640x360, or 360x640 when a rotation was given; the same size is set on the
			// surface texture's buffer.
			if(isRote){
				width = 360;
			}else{
				width = 640;
			}
			if(isRote){
				height = 640;
			}else{
				height = 360;
			}
			boolean isSucc = VideoPlayer.Open(mVideoPlayer, videopath, 
					width, height, 0, 0);
			if (isSucc) {
				if (VideoPlayer.HasVideo(mVideoPlayer)) {
					int vwidth = VideoPlayer.GetVideoWidth(mVideoPlayer);
					int vheight = VideoPlayer.GetVideoHeight(mVideoPlayer);
					Log.d("MediaHelp", "video: " + vwidth + "x" + vheight);
					if (vwidth == vheight) {
	                    VideoPlayer.SetVideoCrop(mVideoPlayer, 0.0, 0.21875, 1.0, 0.5625);
					}
					if(isRote){
						VideoPlayer.SetVideoRotate(mVideoPlayer, rotate);
					}
					surfaceTexture.setDefaultBufferSize(width, height);
					VideoPlayer.SetVideoSurface(mVideoPlayer, surface);
				}
				VideoPlayer.EnableLoop(mVideoPlayer, true);
				if(isplay){
					VideoPlayer.Seek(mVideoPlayer, seek*1000);
					VideoPlayer.ShowVideoFrame(mVideoPlayer);
					VideoPlayer.Play(mVideoPlayer);
				}else{
					VideoPlayer.ShowVideoFrame(mVideoPlayer);
				}
	             int count=0;
	             long preTime = 0;
			   while(!isRelease){
				   nowTime = VideoPlayer.GetPlayTime(mVideoPlayer);				   
					// A backward jump of more than 1000000 native units means the looping video
					// wrapped, so completion is reported. Example: old 9800000, now 200000.
					if (oldTime > nowTime + 1000000) {
						if (listener != null) {
							listener.onCompletion();
						}

					}
					oldTime = nowTime;
					
					count++;
					// Every fourth tick (about 400 ms) compares progress with the last check.
					// Under 100000 units reports loading, e.g. 5000000 to 5050000; otherwise it
					// reports progress.
					if(count>3){
						count=0;
						if(listener!=null&&VideoPlayer.IsPlaying(mVideoPlayer)){
							if((100000+preTime)>oldTime){
								listener.onLoading();
							}else{								
								listener.onPre();
							}
						}
						preTime = oldTime;
					}
							
				   Thread.sleep(100);
			   }
			   VideoPlayer.Close(mVideoPlayer);
			   isEnd = true;
			   // skip the retry below by leaving through the catch
			   throw new Exception();
			}
			// If Open fails, waits a second and retries on a new thread until toRelease is called.
			Thread.sleep(1000);
			if (isRelease) {
				isEnd = true;
			} else {
				new Thread(this).start();
			}
		} catch (Exception e) {
			
			
		}
	}

	public interface MediaPlayerListener {

		void onCompletion();
		
		void onPre();
		
		void onLoading();
	}
}

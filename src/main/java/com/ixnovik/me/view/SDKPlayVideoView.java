/*
 * Wraps MediaHelp in a TextureView that can be created in code. When the surface becomes
 * available, it caches the SurfaceTexture and a new Surface, starts playback if a path is set, and
 * hands both to the listener. The control methods pass the player those cached surfaces, and
 * player callbacks go on to the listener.
 */
package com.ixnovik.me.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;

import com.ixnovik.me.api.VideoType;
import com.ixnovik.me.util.MediaHelp;
import com.ixnovik.me.util.download.ImageUtil;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi")
public final class SDKPlayVideoView extends TextureView implements VideoType,
		TextureView.SurfaceTextureListener , MediaHelp.MediaPlayerListener{

	boolean isPlay=true;
	MediaHelp player;
	String playPath;
	Handler handler=new Handler();
	DisplayMetrics displayMetrics;
	Context context;
	SurfaceTexture mSurfaceTexture;
	Surface mSurface_;
	ImageUtil imageUtil;
    SDKPlayVideoListener listener;
	
	/**
	 * This constructor sets up no player or listener, so the control methods need the
	 * three-argument constructor.
	 */
	public SDKPlayVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SDKPlayVideoView(Context context,String playpath,
			SDKPlayVideoListener listener) {
		super(context);
		displayMetrics = getContext().getResources().getDisplayMetrics();
		this.context = context;
		imageUtil = new ImageUtil(context);
		player = new MediaHelp();
		this.playPath = playpath ;
		this.listener = listener ;
		setSurfaceTextureListener(this);

	}
	

	public void toRePlay() {
		player.toRePlay();
	}

	public boolean isValid() {
		return player.isValid() ;
	}

	public void setPlayPath(String playpath) {
		this.playPath = playpath;
	}

	/**
	 * The cached surfaces are null until the surface is available, and again after cleanSurface().
	 */
	public void toPlay() {
		player.toPlay(mSurfaceTexture, mSurface_, playPath, this);
	}

	public void toPlay(long seek) {
		player.toPlay(mSurfaceTexture, mSurface_, playPath, this);
		// The seek is applied after starting, usually with a value saved earlier from getSeek().
		player.seekTo(seek);
	}

	public void toPause() {
		player.toPause();
	}

	public void toRelease() {
		player.toRelease();
	}

	public void cleanSurface() {
		// This only drops the references; it releases nothing.
		mSurfaceTexture = null;
		mSurface_ = null;
	}

	public long getSeek() {
		return player.getTime();
	}
	
	public interface SDKPlayVideoListener{
		/**
		 * Receives the texture and surface once they exist, for example so the caller can start
		 * playback on them.
		 */
		public void getParamer(SurfaceTexture st,Surface fface);
		public void onCompletion();
		public void onPre();
		public void onLoading();
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture,
			int width, int height) {
		mSurfaceTexture = surfaceTexture;
		mSurface_ = new Surface(mSurfaceTexture);
		// With a blank path nothing plays; the caller can call setPlayPath and then toPlay later.
		if (StringUtils.isNotBlank(playPath)){
			toPlay();
		}
		if (listener != null){
			listener.getParamer(surfaceTexture, mSurface_);
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// The texture is released here and false is returned, so TextureView does not release it
		// again. The player is not released; that takes toRelease().
		surface.release();
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	

	@Override
	public void onCompletion() {
		listener.onCompletion();
	}

	public void playcountAdd(int videoid, boolean isloading) {
	}
	
	public long getTime(){
		return player.getTime();
	}

	@Override
	public void onPre() {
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

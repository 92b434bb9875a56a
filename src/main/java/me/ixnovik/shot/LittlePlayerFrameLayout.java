/*
 * RelativeLayout that hosts a small draggable, pinch-resizable window playing playSource through
 * VideoPlayer. Taps outside that window become focus requests, shown as a shrinking ring drawn
 * over the children. The window is a SurfaceView, or a TextureView when the layout is rotated 180
 * degrees, and setRotation rebuilds it. At touch-down, ret decides whether the whole gesture
 * belongs to the window or to focus. The surface callbacks create the player handle on the first
 * surface and attach video output to it.
 */
package me.ixnovik.shot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnovik.me.R;
import com.ixnovik.me.util.Util;

import org.apache.commons.lang.StringUtils;

public final class LittlePlayerFrameLayout extends RelativeLayout implements
		SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
	private float cx, cy;
	private OnShotFoucsListener listener;
	String playSource;
	int playerHandle;
	Surface surface;
	SurfaceView mSurfaceView;
	SurfaceHolder mSurfaceHolder;
	/**
	 * Minimum and maximum window sizes are 16:9 dp values converted to pixels (156 by 87.75 and
	 * 312 by 175.5).
	 */
	int width, height;
	int minwidth, minheight, maxwidth, maxheight;
	View tv_show;
	int prevousX, prevousY;
	boolean ret = false;
	/**
	 * 1 means a one-finger drag, 2 a pinch, and 0 means a finger has lifted.
	 */
	int mode = 1;
	float oldDist, newDist;
	/**
	 * Pixel size of offset_camera, subtracted from the tap y before the focus point is reported.
	 */
	final private int dy;
	final private int radius;
	private boolean isfoucsing;
	final private int maxoff;
	private int offset;
	final private Paint paint;
	TextureView mTextureView;

	public LittlePlayerFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		final Resources r = context.getResources();
		this.dy = r.getDimensionPixelSize(R.dimen.offset_camera);
		this.radius = r.getDimensionPixelSize(R.dimen.foucs_radius);

		this.isfoucsing = false;
		// Example: radius 40 gives maxoff 10, so after a tap the ring is drawn at radii 40, 38,
		// 36, 34 and 32 before focusing ends. offset starts past maxoff, so no ring is drawn until
		// ACTION_UP resets it to 0.
		this.maxoff = this.radius / 4;
		this.offset = this.maxoff + 2;
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeWidth(3f);
		this.paint.setColor(0xffe6ff80);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		minwidth = Util.dip2px(getContext(), 156f);
		minheight = Util.dip2px(getContext(), 87.75f);
		maxwidth = Util.dip2px(getContext(), 312f);
		maxheight = Util.dip2px(getContext(), 175.5f);
    }

	public void setOnShotListener(OnShotFoucsListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Uses strict bounds taken from the window's margins and current size. With no window, every
	 * touch counts as outside.
	 */
	private boolean isInBound(float x, float y) {

		if (null != tv_show) {
			LayoutParams lp = (LayoutParams) tv_show.getLayoutParams();
			return (x > lp.leftMargin && x < (lp.leftMargin + tv_show.getWidth())
					&& y > lp.topMargin && y < (lp.topMargin + tv_show.getHeight()));
		} else {
			return false;
		}
	}

	public void setPlaySource(String playSource) {
		this.playSource = playSource;
		// The rotation chooses the view type: a TextureView at exactly 180 degrees, a SurfaceView
		// otherwise.
		if (getRotation() == 180.0f) {
			addTextureView();
		} else {
			addSurfaceView();
		}
	}

	public void addTvShow() {
		// Tears down any existing window first: the player is released, the view removed and both
		// view references cleared, so the add methods below build a new window.
		if (tv_show != null) {
			release();
			this.removeView(tv_show);
			mSurfaceView = null;// 重置SurfaceView
			mTextureView = null;
			tv_show = null;
		}
		if (getRotation() == 180.0f) {
			addTextureView();
		} else {
			addSurfaceView();
		}
	}

	public void addSurfaceView() {
		// Does nothing if a SurfaceView already exists or playSource is blank. The window starts
		// at minimum size, 48 dp from the top, with its surface placed on top of the window.
		if (mSurfaceView == null && StringUtils.isNotBlank(playSource)) {
			mSurfaceView = new SurfaceView(getContext());
			LayoutParams layoutParams = new LayoutParams(minwidth, minheight);
			layoutParams.setMargins(0, Util.dip2px(getContext(), 48f), 0, 0);
			mSurfaceView.setLayoutParams(layoutParams);
			
			mSurfaceHolder = mSurfaceView.getHolder();
			mSurfaceHolder.addCallback(this);
			mSurfaceView.setZOrderOnTop(true);
			
			addView(mSurfaceView);
			tv_show = mSurfaceView;
		}
	}

	public void addTextureView() {
		if (mTextureView == null && StringUtils.isNotBlank(playSource)) {
			mTextureView = new TextureView(getContext());
			LayoutParams layoutParams = new LayoutParams(minwidth, minheight);
			layoutParams.setMargins(0, Util.dip2px(getContext(), 48f), 0, 0);
			mTextureView.setLayoutParams(layoutParams);
			mTextureView.setSurfaceTextureListener(this);
			
			addView(mTextureView);
			tv_show = mTextureView;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int x = Math.round(e.getX());
		int y = Math.round(e.getY());
		// Every event updates cx and cy, so the focus ring is centred on the latest touch
		// position.
		cx = x;
		cy = y;
		switch (e.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = 1;
				// ret is fixed here for the whole gesture: either the window moves and zooms, or
				// the gesture ends in a focus request.
				ret = isInBound(x, y);
				if (ret) {
					prevousX = x;
					prevousY = y;
				} else {
					isfoucsing = true;
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(e);
				mode = 2;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				mode = 0;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mode = 0;
				if (!ret && null != this.listener) {
					offset = 0;
					// Resetting offset to 0 starts the ring animation that dispatchDraw runs.
					this.listener.onFoucsAreaSelected(x, y - dy);
					invalidate();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == 1) {// 滑动
					if (ret) {
						// These local dx and dy shadow the fields; they hold the finger's movement
						// since the last event.
						int dx = (x - prevousX), dy = (y - prevousY);
						LayoutParams lp = (LayoutParams) tv_show.getLayoutParams();
						int mx = dx + lp.leftMargin, my = dy + lp.topMargin;
						// The new margins are clamped so the window stays inside the layout.
						// Example: layout 1080 wide, window 468 wide, margin 700 plus dx 20 gives
						// 1188 > 1080, so mx becomes 612.
						if (mx < 0) {
							mx = 0;
						} else if (mx + tv_show.getWidth() > getWidth()) {
							mx = getWidth() - tv_show.getWidth();
						}
						if (my < 0) {
							my = 0;
						} else if (my + tv_show.getHeight() > getHeight()) {
							my = getHeight() - tv_show.getHeight();
						}
						lp.setMargins(mx, my, 0, 0);
						tv_show.setLayoutParams(lp);
						prevousX = x;
						prevousY = y;

						invalidate();
					}
				} else if (mode == 2) {
					if (ret) {
						float newDist = spacing(e);
						// A 10 px dead band applies around the starting distance. oldDist is set
						// only at ACTION_POINTER_DOWN, so the window keeps changing by one step
						// per move event while the fingers stay spread or pinched.
						if (newDist > oldDist + 10f) {// 放大
							zoomOut();
						}
						if (newDist < oldDist - 10f) {// 缩小
							zoomIn();
						}
					}
				}
				break;
			default:
				break;
		}
		return true;
	}

	public void zoomOut() {
		LayoutParams lp = (LayoutParams) tv_show.getLayoutParams();
		// Width grows by 10 px and height follows at 16:9. For example, 468 becomes 478 wide and
		// round(268.875) = 269 tall. Once the next step would reach maxwidth, the size snaps to
		// the maximum.
		if (lp.width + 10 < maxwidth) {
			lp.width = lp.width + 10;
			lp.height = Math.round(lp.width * 9f / 16f);
		} else {
			lp.width = maxwidth;
			lp.height = maxheight;
		}
		tv_show.setLayoutParams(lp);
		invalidate();
	}

	public void zoomIn() {
		LayoutParams lp = (LayoutParams) tv_show.getLayoutParams();
		// Shrinks by the same 10 px steps, snapping to the minimum size once the next step would
		// reach minwidth.
		if (lp.width - 10 > minwidth) {
			lp.width = lp.width - 10;
			lp.height = Math.round(lp.width * 9f / 16f);
		} else {
			lp.width = minwidth;
			lp.height = minheight;
		}
		tv_show.setLayoutParams(lp);
		invalidate();
	}

	/**
	 * Reads pointers 0 and 1, so it is only called once a second finger is down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
	}

	@Override
	public void setRotation(float f) {
		super.setRotation(f);
		addTvShow();
	}

	@Override
	protected void dispatchDraw(Canvas c) {
		super.dispatchDraw(c);
		// The ring is drawn after the children so it sits above them. Each pass shrinks it by 2 px
		// and invalidates again; once offset reaches maxoff, focusing stops and the listener is
		// told.
		if (this.isfoucsing) {
			if (this.offset < this.maxoff) {
				c.drawCircle(this.cx, this.cy, this.radius - this.offset, this.paint);
				this.offset += 2;
				this.invalidate();
			} else {
				this.isfoucsing = false;
				this.listener.onChange2AutoFoucs();
			}
		}
	}

	public void toPause() {
		// Pause and play act only when a player handle exists and playSource is not blank.
		if (playerHandle != 0 && StringUtils.isNotBlank(playSource)) {
			VideoPlayer.Pause(playerHandle);
		}
	}

	public void toPlay(long seek) {
		// Negative seeks are clamped to 0, and the value is multiplied by 1000 before
		// VideoPlayer.Seek; Play is called before Seek.
		if (seek < 0)
			seek = 0;
		if (playerHandle != 0 && StringUtils.isNotBlank(playSource)) {
			VideoPlayer.Play(playerHandle);
			VideoPlayer.Seek(playerHandle, seek * 1000);
		}
	}

	public void setSeek(long seek) {
		if (seek < 0)
			seek = 0;
		VideoPlayer.Seek(playerHandle, seek * 1000);
	}

	public void release() {
		// Zeroing the handle makes the next surface callback create a fresh player.
		if (playerHandle != 0) {
			VideoPlayer.Stop(playerHandle);
			VideoPlayer.Release(playerHandle);
			playerHandle = 0;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		VideoPlayer.ShowVideoFrame(playerHandle);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A player is created only while the handle is 0. Later surfaceCreated calls keep the
		// existing player as it is.
		if (playerHandle == 0) {
			playerHandle = VideoPlayer.Create(VideoPlayer.CREATE_FLAG_ALL);
			VideoPlayer.Open(playerHandle, playSource);
			if (VideoPlayer.HasVideo(playerHandle)) {
				VideoPlayer.SetVideoView(playerHandle, mSurfaceView);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Each available texture gets a new Surface. A player is created on first use; otherwise
		// the existing player is re-attached with the buffer sized to the video.
		this.surface = new Surface(surface);
		if (playerHandle == 0) {
			playerHandle = VideoPlayer.Create(VideoPlayer.CREATE_FLAG_ALL);
			VideoPlayer.Open(playerHandle, playSource);
			if (VideoPlayer.HasVideo(playerHandle)) {
				int videoWidth = VideoPlayer.GetVideoWidth(playerHandle);
				int videoHeight = VideoPlayer.GetVideoHeight(playerHandle);
				surface.setDefaultBufferSize(videoWidth, videoHeight);
				VideoPlayer.SetVideoSurface(playerHandle, this.surface);
			}
			VideoPlayer.ShowVideoFrame(playerHandle);
		} else if (VideoPlayer.HasVideo(playerHandle)) {
			surface.setDefaultBufferSize(VideoPlayer.GetVideoWidth(playerHandle),
					VideoPlayer.GetVideoHeight(playerHandle));
			VideoPlayer.SetVideoSurface(playerHandle, this.surface);
			VideoPlayer.ShowVideoFrame(playerHandle);
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true lets the TextureView release the SurfaceTexture.
		if (this.surface != null) {
			// Only the wrapping Surface is released here; the SurfaceTexture is left to
			// TextureView.
			this.surface.release();
			this.surface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
		// Re-applies the video's buffer size and surface after a resize, then shows a frame again.
		if (VideoPlayer.HasVideo(playerHandle)) {
			int videoWidth = VideoPlayer.GetVideoWidth(playerHandle);
			int videoHeight = VideoPlayer.GetVideoHeight(playerHandle);
			surface.setDefaultBufferSize(videoWidth, videoHeight);
			VideoPlayer.SetVideoSurface(playerHandle, this.surface);
			VideoPlayer.ShowVideoFrame(playerHandle);
		}
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

}

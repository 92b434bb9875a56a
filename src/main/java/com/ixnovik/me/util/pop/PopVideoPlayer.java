/*
 * Plays a video in a full-screen popup over an Activity, showing a rotated cover until playback
 * starts, and reports the final state through DissmissListener. open() replaces any open popup and
 * inflates the layout. On a later looper turn it hands url, vid, rotate, the play state and seek
 * to the PopVideoLayout, which calls onPre and onLoading to switch the cover and the spinner. When
 * status is not VideoType.Playing, the first tap starts playback and a later tap closes the popup;
 * when playing, any tap closes it. Closing by any route runs the OnDismissListener, which stops
 * the view and passes seek, play state, count and vid to the listener.
 */
package com.ixnovik.me.util.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.api.VideoType;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.view.MyImageView;
import com.ixnovik.me.view.PopVideoLayout;
import com.ixnovik.me.view.SDKPlayVideoView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.apache.commons.lang.StringUtils;

public class PopVideoPlayer implements SDKPlayVideoView.SDKPlayVideoListener {

	private PopupWindow popupWindow;
	private BridgeActivity activity;
	View layout;
	private Context context;
	PopVideoLayout tv_1;
	ImageButton ib_play;
	/**
	 * True once playback has been requested, either by a Playing status or by the first tap. The
	 * listener receives it on close.
	 */
	boolean is_play = true;
	MyImageView myImageView;
	int status;
	View loading;
	DissmissListener listener;

	public PopVideoPlayer(Context context, DissmissListener listener) {
		super();
		this.context = context;
		this.listener = listener;
		this.init();
	}

	public void init() {
		// Throws ClassCastException unless the context is a BridgeActivity.
		activity = (BridgeActivity) context;

	}

	@SuppressLint("NewApi")
	public void open(final String url,final int vid, final int rotate, final int status, final long seek,
			String pic) {
		// Dismissing an open popup runs its dismiss listener, which reports the old tv_1's
		// position before the layout below replaces it.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		layout = LayoutInflater.from(context).inflate(R.layout.popvideolayout,
				null);
		this.status = status;
		loading = layout.findViewById(R.id.loading);
		// The spinner shows at once only for a Playing status, and onPre hides it when the player
		// is ready.
		if (status == VideoType.Playing) {
			loading.setVisibility(View.VISIBLE);
		} else {
			loading.setVisibility(View.GONE);
		}
		this.myImageView = (MyImageView) layout.findViewById(R.id.iv);
		this.tv_1 = (PopVideoLayout) layout.findViewById(R.id.pop);
		// A blank pic skips the cover. On load, the bitmap is rotated by rotate degrees: for
		// example, with rotate 90 a 640x360 image becomes 360x640 before it fills myImageView.
		if (StringUtils.isNotBlank(pic))
			new ImageUtil(context).getBitmap(pic, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1,
						FailReason arg2) {

				}

				@Override
				public void onLoadingComplete(String arg0, View arg1,
						Bitmap bitmap) {
					Matrix mt = new Matrix();
					mt.postRotate(rotate);
					Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), mt, true);
					myImageView.setImageBitmap(bm);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
		ib_play = (ImageButton) layout.findViewById(R.id.ib_play);
		// The play button is always turned 90 degrees, whatever rotate is.
		ib_play.setRotation(90);

		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAtLocation(((Activity) context).getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);

		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				dissmiss();
				popupWindow = null;

				// Seek and count are read before stop(), so the listener gets the values from the
				// moment of closing.
				long nowseek = tv_1.getSeek();
				int count = tv_1.getCount();

				tv_1.stop();

				if (listener != null) {
					listener.dissmiss(nowseek, is_play, count,vid);
				}
			}
		});

		// A zero delay still defers the player setup until after open() returns and the window is
		// shown, on the calling thread's looper.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (status == VideoType.Playing) {
					is_play = true;
					tv_1.setFilepath(context, vid, url, rotate, is_play, seek,
							PopVideoPlayer.this);
					ib_play.setVisibility(View.GONE);
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dissmiss();
						}
					});
				} else {
					is_play = false;
					tv_1.setFilepath(context, vid, url, rotate, is_play, seek,
							PopVideoPlayer.this);
					ib_play.setVisibility(View.VISIBLE);
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// In paused mode the first tap hides the button and starts playback
							// from seek, and the next tap closes the popup.
							if (!is_play) {
								ib_play.setVisibility(View.GONE);
								is_play = true;
								tv_1.setFilepath(context, vid, url, rotate,
										is_play, seek, PopVideoPlayer.this);
							} else {
								dissmiss();
							}
						}
					});
				}
			}

		}, 0);

	}

	/**
	 * tv_1 is set only by open(), so calling this earlier throws NullPointerException.
	 */
	public boolean isPlay() {
		return tv_1.isPlay();
	}

	/**
	 * Reporting happens in the OnDismissListener, not here, so every way of closing goes through
	 * the same path.
	 */
	public void dissmiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void getParamer(SurfaceTexture mSurfaceTexture, Surface mSurface_) {
	}

	@Override
	public void onPre() {
		// Posting through the loading view runs the change on the UI thread, whichever thread the
		// player calls back on.
		loading.post(new Runnable() {

			@Override
			public void run() {
				myImageView.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onLoading() {
		loading.post(new Runnable() {

			@Override
			public void run() {
				loading.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onCompletion() {

	}

	/**
	 * Gets the position, play state, count and video id when the popup closes.
	 */
	public interface DissmissListener {
		public void dissmiss(long seek, boolean is_play, int count,int vid);
	}

}

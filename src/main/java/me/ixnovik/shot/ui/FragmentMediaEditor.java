/*
 * Plays the selected video in a scrollable 16:9 frame and lets the user choose a start second and
 * clip length, storing them in the activity's import context. onViewCreated builds the snapshot
 * strip, the seek bar and a MediaPlayer with its data source set; onResume sizes a texture view
 * with fixSurface; onAnimationEnd places it in a horizontal or vertical scroll view; once its
 * surface texture is available the player is prepared asynchronously. The first onPrepared sets
 * the seek bar maximum, expands the snapshot adapter and starts snapshot loading. The start second
 * is start1 from the seek bar cursor plus start2 from the strip; scroll idle, cursor release and
 * replay after completion seek to it.
 */
package me.ixnovik.shot.ui;

import android.animation.Animator;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixnovik.me.R;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;

import me.ixnovik.shot.CursorSeekBar;
import me.ixnovik.shot.MediaSurfaceView;
import me.ixnovik.shot.VideoContext;

public final class FragmentMediaEditor extends MediaFragment implements
		MediaPage, Runnable, View.OnClickListener, SurfaceHolder.Callback,
		AbsHListView.OnScrollListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, CursorSeekBar.OnCursorChangedListener,
		TextureView.SurfaceTextureListener {

	/**
	 * Width and height in pixels for the video surface, as computed by fixSurface.
	 */
	public class MediaDes {
		int width;
		int height;

		public MediaDes(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

	}

	/**
	 * Set by the first onPrepared; afterwards onPrepared only starts playback, and onPause pauses
	 * and resets only once this is set.
	 */
	private boolean mInitialized;
	/**
	 * Set on completion or stop; a tap then rebuilds the player from the file before starting, and
	 * onCursorRestored skips seeking.
	 */
	private boolean mPlayFinished;
	private MediaPlayer player;
	private MediaMetadata metadata;
	private HListView mHListView;
	private CursorSeekBar mSeekBar;
	private SnapshotAdapter mAdapter;
	private MediaEditorActivity mActivity;
	private View pausebtn;
	private TextView mediatime;
	ViewGroup frame_layout;
	HorizontalScrollView scrollView_h;
	ScrollView scrollView_v;
	MediaSurfaceView surfaceView;
	/**
	 * Last positive cursor start passed to onCursorRestored.
	 */
	int start = 0;

	@Override
	public void run() {
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void notifyDataSetChanged() {
		if (mActivity != null) {
			mActivity.runOnUiThread(this);
		}
	}

	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Each snapshot covers two seconds, so first visible index 5 gives start2 = 10; this runs
		// on every scroll frame, while the seek waits for the idle state.
		if (mActivity != null)
			mActivity.mImportContext.start2 = firstVisibleItem * 2;
	}

	@Override
	public void onScrollStateChanged(AbsHListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			ImportContext ctx = mActivity.mImportContext;
			// Both parts are in seconds: start1 comes from the seek bar cursor and start2 is the
			// start of the first visible snapshot (2 s each). seekTo takes milliseconds, so cursor 3
			// and snapshot 5 seek to 13000 ms.
			int start = ctx.start1 + ctx.start2;
			// prev_start skips the seek when the sum is unchanged since the last idle.
			if (ctx.prev_start != start) {
				ctx.prev_start = start;
				player.seekTo(start * 1000);
			}
		}
	}

	@Override
	public int getPageType() {
		return 3;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.shot_media_editor;
	}

	@Override
	public void onCursorChanged(int start, int offset) {
		// Cursor values are whole seconds: start becomes start1, and offset is the clip length
		// shown in the label and kept in the context.
		mediatime.setText(offset + "s");
		ImportContext ictx = mActivity.mImportContext;
		ictx.start1 = start;
		ictx.offset = offset;
	}

	@Override
	public void onCursorRestored(int start, int offset) {
		// Seeks only when a player exists, playback has not finished and the cursor start is
		// positive, using the stored start1 plus start2.
		if (player != null && !mPlayFinished && start > 0) {
			this.start = start;
			ImportContext ctx = mActivity.mImportContext;
			int i = ctx.start1 + ctx.start2;
			player.seekTo(i * 1000);
		}
	}

	@Override
	public void onClick(View v) {
		// A tap toggles playback: pausing shows the pause overlay and starting hides it.
		if (player != null) {
			if (player.isPlaying()) {
				player.pause();
				pausebtn.setVisibility(View.VISIBLE);
			} else {
				// After completion the player is reset, given the file again, set looping,
				// prepared and moved to the current start; if any step throws, mPlayFinished stays
				// true and the method returns without starting.
				if (mPlayFinished) {
					player.reset();
					try {
						player.setDataSource(metadata.filepath);
						player.setLooping(true);
						player.prepare();
						mPlayFinished = false;
						ImportContext ictx = mActivity.mImportContext;
						int start = ictx.start1 + ictx.start2;
						if (start > 0)
							player.seekTo(start * 1000);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (mPlayFinished)
						return;
				}
				player.start();
				pausebtn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Each new view resets this, so the next onPrepared repeats the first-time setup.
		mInitialized = false;
		mActivity = (MediaEditorActivity) getActivity();
		metadata = mActivity.mImportContext.selected_media;
		// A kept adapter is cleared rather than replaced, so the snapshot list is rebuilt for the
		// current media.
		if (mAdapter == null)
			mAdapter = new SnapshotAdapter(mActivity, metadata.filepath);
		else
			mAdapter.clear();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// right and bottom hold the frame size: the screen width and its 16:9 height, so 1080 wide
		// gives 608.
		mActivity.mImportContext.right = metrics.widthPixels;
		int h = Math.round(metrics.widthPixels * 9 / 16f);
		mActivity.mImportContext.bottom = h;
		frame_layout = (ViewGroup) view.findViewById(R.id.frame_layout);
		frame_layout.setOnClickListener(this);
		pausebtn = view.findViewById(R.id.shot_play_pause);
		mediatime = (TextView) view.findViewById(R.id.media_time);
		mSeekBar = (CursorSeekBar) view.findViewById(R.id.seek_bar);
		mHListView = (HListView) view.findViewById(R.id.cover_list);
		mSeekBar.setOnCursorChangedListener(this);
		// The seek bar cursor is enabled only for shot types 0 and 1.
		if (mActivity.mShot_type == 0
				|| mActivity.mShot_type == 1)
			mSeekBar.setEnable(true);
		else
			mSeekBar.setEnable(false);
		mHListView.setAdapter(mAdapter);
		mHListView.setOnScrollListener(this);

		// An earlier player is released before a new one is created; only the data source is set
		// here, and preparing waits for the surface texture.
		if (player != null)
			player.release();
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		try {
			player.setDataSource(metadata.filepath);
			player.setLooping(true);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getX() {
		// Scroll offset of whichever scroll view holds the surface, or 0 before onAnimationEnd
		// creates one; getY works the same way.
		if (scrollView_h != null)
			return scrollView_h.getScrollX();
		else if (scrollView_v != null)
			return scrollView_v.getScrollX();
		else
			return 0;
	}

	public int getY() {
		if (scrollView_h != null)
			return scrollView_h.getScrollY();
		else if (scrollView_v != null)
			return scrollView_v.getScrollY();
		else
			return 0;
	}

	/**
	 * Always true, so fixSurface always takes the scaling branch and its other path leaves the
	 * size at zero.
	 */
	private boolean isClipCenter() {
		return true;
	}

	/**
	 * Scales the video to cover the 16:9 box. Landscape fits the box height, or the screen
	 * width when narrower than 16:9: 1920x1080 on a
	 * 1080-wide screen scales by 0.5625 to 1080x608. Portrait or square fits the screen width and
	 * overflows downward: 720x1280 scales by 1.5 to 1080x1920. A zero width or height gives an
	 * infinite scale.
	 */
	private MediaDes fixSurface() {
		int ow = metadata.width;
		int oh = metadata.height;
		int owidth = 0;
		int oheight = 0;
		float scale = 0;
		Log.e("FragmentMediaEditor", "original width: " + ow
				+ ", original height: " + oh);
		if (isClipCenter()) {

			DisplayMetrics metrics = getResources().getDisplayMetrics();
			if (ow > oh) {
				float height = metrics.widthPixels * 9f / 16;
				scale = Math.max(height / oh, metrics.widthPixels / (float) ow);
				owidth = Math.round(ow * scale);
				oheight = Math.round(oh * scale);
			} else {
				scale = metrics.widthPixels / (float) ow;
				owidth = metrics.widthPixels;
				oheight = Math.round(oh * scale);
			}
		}
		// The scale is stored in the import context next to the frame bounds and source size.
		mActivity.mImportContext.scale = scale;
		return new MediaDes(owidth, oheight);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (isChange2Show) {
			isChange2Show = false;
			View v = getView();
			if (v != null) {
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				RelativeLayout.LayoutParams layoutParams;
				layoutParams = new RelativeLayout.LayoutParams(
						metrics.widthPixels,
						Math.round((9f * metrics.widthPixels / 16)));
				// surfaceView must already exist from onResume. Landscape video scrolls sideways
				// inside the 16:9 frame and portrait or square video scrolls vertically; index 0
				// puts the scroll view beneath the frame's other children.
				if (metadata.width > metadata.height) {
					scrollView_v = null;
					scrollView_h = new HorizontalScrollView(mActivity);
					scrollView_h.setLayoutParams(layoutParams);
					scrollView_h.addView(surfaceView);
					scrollView_h.setVerticalScrollBarEnabled(false);
					scrollView_h.setHorizontalScrollBarEnabled(false);
					frame_layout.addView(scrollView_h, 0);
					surfaceView.setOnClickListener(this);
					scrollView_h.setOnClickListener(this);
				} else {
					scrollView_h = null;
					scrollView_v = new ScrollView(mActivity);
					scrollView_v.setLayoutParams(layoutParams);
					scrollView_v.addView(surfaceView);
					scrollView_v.setVerticalScrollBarEnabled(false);
					scrollView_v.setHorizontalScrollBarEnabled(false);
					frame_layout.addView(scrollView_v, 0);
					surfaceView.setOnClickListener(this);
					scrollView_v.setOnClickListener(this);
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reset returns the player to the idle state, so it needs a data source and a new prepare
		// before it can play again.
		if (player != null && mInitialized && player.isPlaying()) {
			player.pause();
			player.reset();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new texture view is sized on each resume; its surface listener triggers preparing the
		// player.
		MediaDes mediaDes = fixSurface();
		surfaceView = new MediaSurfaceView(mActivity, mediaDes.getWidth(),
				mediaDes.getHeight());
		surfaceView.setSurfaceTextureListener(this);
	}

	void stop() {
		// Marks playback finished; the player is stopped and released only while it is playing.
		mPlayFinished = true;
		if (player.isPlaying()) {
			player.stop();
			player.release();
			player = null;
		}
	}

	void start() {
		if (player != null) {
			player.start();
		}
		// Also refreshes the snapshot strip on the UI thread.
		notifyDataSetChanged();
	}

	@Override
	public void release() {
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		if (mSeekBar != null) {
			mSeekBar.release();
			mSeekBar = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
		mActivity = null;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mPlayFinished = true;
		pausebtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (!mInitialized) {
			mInitialized = true;
			mPlayFinished = false;
			// Duration in whole seconds, so 47500 ms gives 47.
			int second = player.getDuration() / 1000;
			int offset = second;
			int need = second;
			// With a current maximum set and different from the overall one, offset is the smaller
			// duration point and need is the length plus offset; otherwise offset is the length
			// capped at the maximum point and need is the length, so 47 s with a point of 15 gives
			// offset 15 and need 47.
			if (VideoContext.getMax_now_duration() != 0
					&& VideoContext.getMax_now_duration() != VideoContext
							.getMaxDuration()) {
				need += offset = Math.min(
						VideoContext.getMax_now_durationPoint(),
						VideoContext.getMaxDurationPoint());
			} else
				offset = Math.min(second, VideoContext.getMaxDurationPoint());
			// offset is shown as the clip length and becomes the seek bar maximum, while the
			// adapter is expanded with need, the path and the full length.
			mediatime.setText(offset + "s");
			mSeekBar.setMaxValue(offset);
			mAdapter.expand(need, metadata.filepath, second);
			ImportContext ictx = mActivity.mImportContext;
			ictx.width = metadata.width;
			ictx.height = metadata.height;
			// start1 and start2 restart at 0 for the new media before snapshot loading begins.
			ictx.start1 = 0;
			ictx.start2 = 0;
			ictx.offset = offset;
			mActivity.load_snapshots(mAdapter, metadata.filepath);
		} else {
			// Once initialized, each later prepare starts playback at once.
			mp.start();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	Surface mSurface;

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		// The texture is wrapped in a Surface kept in mSurface so it can be released when the
		// texture is destroyed.
		mSurface = new Surface(surface);
		try {
			player.setSurface(mSurface);
			player.prepareAsync();
		} catch (Exception e) {
			// If setting the surface or preparing throws, such as on a player left idle by
			// onPause's reset, a fresh player is built with the same listeners, source, looping
			// and surface and prepared again.
			if (player != null)
				player.release();
			player = null;
			player = new MediaPlayer();
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			try {
				player.setDataSource(metadata.filepath);
				player.setLooping(true);
				player.setSurface(mSurface);
				player.prepareAsync();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning true lets the TextureView release the SurfaceTexture.
		if (mSurface != null) {
			mSurface.release();
			mSurface = null;
		}
		return true;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {

	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

}

/*
 * Shows one video item in a screen-wide 16:9 box: a preview image, play and badge icons, address,
 * music and play-count labels, plus an SDKPlayVideoView added on demand inside st_player. execute
 * toggles on the status field. From Ready it builds or reuses the player and starts it, from
 * Playing it pauses, and from Pause it resumes. The player view calls back through
 * SDKPlayVideoListener to hand over its surface texture, hide the preview and count plays. disable
 * returns the item to Ready with fresh labels, and a download path fills a progress bar from
 * HttpDownService broadcasts.
 */
package com.ixnovik.me.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.api.VideoType;
import com.ixnovik.me.bean.HttpDownBean;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.service.HttpDownService;
import com.ixnovik.me.util.Logcat;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi")
public final class SdkVideoLayout extends FrameLayout implements VideoType,
		SDKPlayVideoView.SDKPlayVideoListener {

	Context context;

	VideoReceiver vr;

	ImageView preview, playbtn, iv_hot;

	FrameLayout st_player;

	View loading;

	SDKPlayVideoView surfaceView;
	
	DisplayMetrics displayMetrics;

	ProgressBar circlebar;

	ImageUtil imageUtil;

	/**
	 * List position set by execute or change and handed back in the listener's change and
	 * playCount callbacks.
	 */
	int position = 0;

	VideoBean vb = null;

	Logcat log;

	Surface mSurface_;

	SurfaceTexture mSurfaceTexture;

	/**
	 * Set by execute and cleared by toRelease; downSucc starts playback only while it is true, so
	 * a finished download does not restart a released item.
	 */
	boolean isPlay = true;

	/**
	 * True while vr is registered; onRegister checks it to avoid a second registration, and
	 * callers check it before onUnRegister, since unregistering a receiver that is not registered
	 * throws.
	 */
	boolean isReceiver = false;

	FrameLayout fl_address;

	TextView tv_address, tv_music, tv_play;

	/**
	 * Badge mode: 0 hides iv_hot, 1 and 5 each pick a badge image, and any other non-zero value
	 * shows iv_hot with whatever image it already has.
	 */
	int showType = 0;

	VideoStatusLinster statusLinster;

	Handler handler = new Handler();

	View iv_to_big;

	/**
	 * Shared by the iv_to_big button and toBigClick; forwards the current bean to the listener's
	 * toBig.
	 */
	OnClickListener toBigClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
            if(statusLinster!=null)
                statusLinster.toBig(SdkVideoLayout.this,vb);
		}
	};

	public SdkVideoLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SdkVideoLayout(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		init();
	}

	/**
	 * Called from both constructors; it inflates the item layout into this view, so every
	 * findViewById below depends on the ids in video_layout_item.
	 */
	public void init() {
		displayMetrics = getContext().getResources().getDisplayMetrics();
		imageUtil = new ImageUtil(context);
		log = new Logcat(getClass());
		View.inflate(context, R.layout.video_layout_item, this);
		st_player = (FrameLayout) findViewById(R.id.st_player);
		loading = findViewById(R.id.loading);
		// The player box is screen width by width*9/16, rounded: a 1080-pixel screen gives
		// 1080*9/16 = 607.5, rounded to 608.
		LayoutParams pp = new LayoutParams(displayMetrics.widthPixels,Math.round(displayMetrics.widthPixels*9/16f));
		st_player.setLayoutParams(pp);

		preview = (ImageView) findViewById(R.id.preview);
		preview.setImageResource(R.color.image_default);
		LayoutParams p = new LayoutParams(displayMetrics.widthPixels,Math.round(displayMetrics.widthPixels*9/16f));
		preview.setLayoutParams(p);

		playbtn = (ImageView) findViewById(R.id.iv_play);
		iv_hot = (ImageView) findViewById(R.id.iv_hot);

		// The progress bar is pinned to the bottom edge at full width and 7 dp high.
		LayoutParams lp = new LayoutParams(displayMetrics.widthPixels,Util.dip2px(context, 7));
		lp.gravity = Gravity.BOTTOM;
		circlebar = (ProgressBar) findViewById(R.id.pb_down);
		circlebar.setLayoutParams(lp);

		fl_address = (FrameLayout) findViewById(R.id.fl_address);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_music = (TextView) findViewById(R.id.tv_music);
		tv_play = (TextView) findViewById(R.id.tv_play);

		iv_to_big = findViewById(R.id.iv_to_big);
		iv_to_big.setOnClickListener(toBigClickListener);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		displayMetrics = getContext().getResources().getDisplayMetrics();
		super.onMeasure(displayMetrics.widthPixels, Math.round(displayMetrics.widthPixels*9/16f));
	}

	/**
	 * The bean, listener and position are stored before the switch so that the callbacks below
	 * report this item.
	 */
	public void execute(VideoBean vb, int position, VideoStatusLinster statusLinster) {
		
		this.vb = vb;
		this.statusLinster = statusLinster;
		this.position = position;
		isPlay = true;

		switch (getStatu()) {
		case Ready:

			initPlayer();
			// onCompletion runs right after starting, so each start from Ready reports a play to
			// the service and raises the counter before the listener's change callback.
			onCompletion();
			setStatu(Playing);
            if(statusLinster!=null)
                statusLinster.change(position,this,vb);

			iv_to_big.setVisibility(View.VISIBLE);
			preview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
			break;
		case Playing:

			toPause();

			break;
		case Pause:

			toRePlay();

			break;
		}
	}
	
	/**
	 * disable forces the status to Ready, so the following execute always takes the start branch
	 * instead of pausing or resuming.
	 */
	public void change(int position, VideoBean vb,
			VideoStatusLinster statusLinster){
		
		this.vb = vb;
		this.statusLinster = statusLinster;
		this.position = position;
		disable(vb);
		execute(vb, position, statusLinster);
		
	}

	/**
	 * Acts only from Pause. If the player view is not valid, playback restarts through toPlay from
	 * old_seek; otherwise the existing player resumes in place.
	 */
	public void toRePlay() {
		
		if (getStatu() == Pause) {
			if (!surfaceView.isValid()) {
				toPlay(old_seek);
			}
			else if (mSurfaceTexture != null) {
				setStatu(Playing);
				iv_hot.setVisibility(View.GONE);
				playbtn.setVisibility(View.GONE);
				surfaceView.toRePlay();
			}
		}
	}

	/**
	 * Needs a bean with a URL. A player view kept from an earlier run is shown again and pointed
	 * at the new URL. Otherwise a new SDKPlayVideoView is built with the URL and this layout as
	 * listener, then added to st_player at the 16:9 size.
	 */
	public void initPlayer() {
		
		if (context != null && vb!=null && vb.getUrl()!=null) {
			if(surfaceView!=null){
				surfaceView.setVisibility(View.VISIBLE);
				surfaceView.setPlayPath(vb.getUrl());
				surfaceView.toPlay();
			}else{
				surfaceView = new SDKPlayVideoView(context, vb.getUrl(), this);
				LayoutParams p = new LayoutParams(displayMetrics.widthPixels,Math.round(displayMetrics.widthPixels*9/16f));
				surfaceView.setLayoutParams(p);
				st_player.addView(surfaceView);
			}
			playbtn.setVisibility(View.GONE);
			iv_hot.setVisibility(View.GONE);
		}
	}

	public void toPlay() {
		toPlay(0);
	}

	/**
	 * Does nothing until getParamer has supplied a surface texture, or while already Playing, so
	 * repeated calls do not restart playback. The preview and spinner stay visible here, and onPre
	 * hides them.
	 */
	public void toPlay(long seek) {
		if (mSurfaceTexture != null&& getStatu()!=Playing) {
			setStatu(Playing);
			playbtn.setVisibility(View.GONE);
			iv_hot.setVisibility(View.GONE);
			surfaceView.toPlay(seek);
			iv_to_big.setVisibility(View.VISIBLE);
			preview.setVisibility(View.VISIBLE);
			loading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks HttpDownService to fetch the current URL as a video, passing the bean under extra key
	 * 101; progress comes back through VideoReceiver while it is registered.
	 */
	public void toStartDown() {
		log.e("toStartDown");
		playbtn.setVisibility(View.GONE);
		circlebar.setVisibility(View.VISIBLE);
		Intent intent = new Intent(context, HttpDownService.class);
		intent.putExtra("101", new HttpDownBean(vb.getUrl(), HttpDownBean.TYPE_VIDEO));
		context.startService(intent);
	}

	/**
	 * Releases the player only from Playing with a surface texture and returns to Ready without
	 * touching any views, unlike toRelease.
	 */
	public void toStop() {
		if (surfaceView != null) {
			if(getStatu() == Playing && mSurfaceTexture != null)
			{
				setStatu(Ready);
				surfaceView.toRelease();
			}
		}
	}

	/**
	 * Saves the current time into old_seek so toRePlay can restart from it, then shows the pause
	 * image and restores the badge chosen by showType.
	 */
	public void toPause() {
		
		if (surfaceView != null) {
			if(getStatu() == Playing && mSurfaceTexture != null){
				log.e("toPause");
				old_seek = surfaceView.getTime();
				setStatu(Pause);
				loading.setVisibility(View.GONE);
				playbtn.setImageResource(R.drawable.press_pause);
				playbtn.setVisibility(View.VISIBLE);
				if (showType == 0) {
					iv_hot.setVisibility(View.GONE);
				} else {
					if (showType == 1)
						iv_hot.setImageResource(R.drawable.pic_iconbig_hot);
					if (showType == 5)
						iv_hot.setImageResource(R.drawable.pic_iconbig_with);
					iv_hot.setVisibility(View.VISIBLE);
				}
				surfaceView.toPause();
			}
		}
	}
	
	/**
	 * Position from surfaceView.getTime at the last pause, in that method's units; toRePlay reads
	 * it.
	 */
	long old_seek;
	/**
	 * Records the given position and pauses the player without changing any views; the position is
	 * stored even when no pause takes place.
	 */
	public void justPause(long seek){
		
		old_seek = seek;
		if (surfaceView != null) {
			if(getStatu() == Playing && mSurfaceTexture != null){
				setStatu(Pause);
				surfaceView.toPause();
			}
		}
		
	}

	/**
	 * Skipped when no bean has been set. Stops and hides the player view but keeps it for
	 * initPlayer to reuse. It clears isPlay so a later downSucc will not start playback, and
	 * reloads the preview from the bean at frame 0.
	 */
	public void toRelease() {
		
		if (vb != null) {
			log.e("toRelease");
			setStatu(Ready);
			
			if (surfaceView != null) {
				surfaceView.toRelease();
				surfaceView.setVisibility(View.GONE);
			}
			isPlay = false;
			playbtn.setVisibility(View.VISIBLE);
			preview.setVisibility(View.VISIBLE);
			circlebar.setVisibility(View.GONE);
			
			iv_to_big.setVisibility(View.GONE);
			
			playbtn.setImageResource(R.drawable.press_play);
			preview.setImageResource(R.color.image_default);
			imageUtil.getNetPic(preview,
					Util.convert4qiniuyun(vb.getUrl(), 0, vb.getVideoPic()));
			loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike toRelease, drops the player view and the surface references, so the next initPlayer
	 * builds a new SDKPlayVideoView and toPlay does nothing until getParamer runs again.
	 */
	public void cleanSurface() {
		if (surfaceView != null && st_player != null) {
			st_player.removeAllViews();
		}
		if (vr != null && isReceiver) {
			onUnRegister();
		}
		surfaceView = null;
		mSurfaceTexture = null;
		mSurface_ = null;
		setStatu(Ready);
	}

	public void setProgress(int point) {
		circlebar.setProgress(point);
		circlebar.setVisibility(View.VISIBLE);
	}

	/**
	 * Acts only when ImageUtil reports a local path for the URL and isPlay is still set. The bar
	 * is set to 100 and hidden 100 ms later through the handler, then playback starts from
	 * position 0.
	 */
	public void downSucc() {
		
		if (StringUtils.isNotBlank(ImageUtil.getfilePath(vb.getUrl(),
				0)) && isPlay) {
			if (vr != null && isReceiver) {
				onUnRegister();
			}
			circlebar.setProgress(100);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					circlebar.setVisibility(View.GONE);
				}
			}, 100);
			toPlay();
		}
	}

	/**
	 * Broadcasts carry the URL under extra 101 and progress under 102. Each one is ignored unless
	 * its URL matches the current bean, which must be set before any broadcast arrives.
	 */
	class VideoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent == null)
				return;
			if (intent.getAction().equals(HttpDownService.LOADING)) {
				String url = intent.getStringExtra("101");
				int point = intent.getIntExtra("102", 0);
				if (vb.getUrl().equals(url)) {
					setProgress(point);
				}
			} else if (intent.getAction().equals(HttpDownService.SUCCESS)) {
				String url = intent.getStringExtra("101");
				intent.getIntExtra("102", 0);
				if (vb.getUrl().equals(url)) {
					downSucc();
				}
			} else if (intent.getAction().equals(HttpDownService.FAILURE)) {
				String url = intent.getStringExtra("101");
				if (vb.getUrl().equals(url)) {
					if (vr != null && isReceiver) {
						onUnRegister();
					}
					circlebar.setVisibility(View.GONE);
					playbtn.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Registers a new receiver for the three download actions on the context; isReceiver makes a
	 * second call do nothing.
	 */
	void onRegister() {
		if (!isReceiver) {
			log.e("=onRegister=");
			vr = new VideoReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(HttpDownService.LOADING);
			filter.addAction(HttpDownService.SUCCESS);
			filter.addAction(HttpDownService.FAILURE);
			context.registerReceiver(vr, filter);
			isReceiver = true;
		}
	}

	/**
	 * Must run only while registered; the callers here check vr and isReceiver first.
	 */
	void onUnRegister() {
		log.e("=onUnRegister=");
		context.unregisterReceiver(vr);
		vr = null;
		isReceiver = false;
	}

	/**
	 * Current playback status; within this class only setStatu writes it.
	 */
	int statu;

	public int getStatu() {
		return statu;
	}

	private void setStatu(int statu) {
		this.statu = statu;
	}

	/**
	 * Needs a player view; before initPlayer or after cleanSurface this throws
	 * NullPointerException.
	 */
	public long getSeek() {
		return surfaceView.getTime();
	}

	private int playCount = 0;

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	/**
	 * Uses the bean's own play total and showType 0, so the badge is hidden.
	 */
	public void disable(VideoBean vb) {
		disable(vb.getUrl(), vb.getFrame(), vb.getVideoPic(), 0,
				vb.getAddress(), vb.getMusic(), vb.getPlay_total());
	}

	/**
	 * Like disable(VideoBean), but keeps the count already held here, such as one raised by
	 * onCompletion, instead of the bean's total.
	 */
	public void disableWithOut(VideoBean vb) {
		disable(vb.getUrl(), vb.getFrame(), vb.getVideoPic(), 0,
				vb.getAddress(), vb.getMusic(), getPlayCount());
	}

	/**
	 * Resets the item to Ready without stopping the player: badge, play button, an empty hidden
	 * bar, then a placeholder and the network preview. Blank labels are hidden and a count of 0
	 * hides the count label. The count text is set later on the handler by playcountAdd, without
	 * notifying the listener.
	 */
	public void disable(String url, int frame, String picPath, int showType,
			String address, String music, int playcount) {
		setPlayCount(playcount);
		this.showType = showType;
		setStatu(Ready);
		if (showType == 0)
			iv_hot.setVisibility(View.GONE);
		else {
			if (showType == 1)
				iv_hot.setImageResource(R.drawable.pic_iconbig_hot);
			if (showType == 5)
				iv_hot.setImageResource(R.drawable.pic_iconbig_with);
			iv_hot.setVisibility(View.VISIBLE);
		}
		iv_to_big.setVisibility(View.GONE);
		playbtn.setVisibility(View.VISIBLE);
		preview.setVisibility(View.VISIBLE);
		circlebar.setProgress(0);
		circlebar.setVisibility(View.GONE);
		playbtn.setImageResource(R.drawable.press_play);
		preview.setImageResource(R.color.image_default);
		imageUtil.getNetPic(preview,
				Util.convert4qiniuyun(url, frame, picPath));

		if (StringUtils.isBlank(address)) {
			tv_address.setVisibility(View.GONE);
			fl_address.setVisibility(View.GONE);
		} else {
			tv_address.setText(address);
			tv_address.setVisibility(View.VISIBLE);
			fl_address.setVisibility(View.VISIBLE);
		}
		if (StringUtils.isBlank(music)) {
			tv_music.setVisibility(View.GONE);
		} else {
			tv_music.setText(music);
			tv_music.setVisibility(View.VISIBLE);
		}
		if (playcount == 0) {
			tv_play.setVisibility(View.GONE);
		} else {
			tv_play.setVisibility(View.VISIBLE);
		}
		playcountAdd(playcount, false);
	}

	public interface VideoStatusLinster {
		
		public void change(int position,SdkVideoLayout sdkVideoLayout,VideoBean vb);
		
		public void toBig(SdkVideoLayout sdkVideoLayout,VideoBean vb);

		public void playCount(int position, VideoBean vb);
	}

	/**
	 * Skipped without a bean or for video id 0. The context is cast to BridgeActivity to report
	 * the play, so the layout must live in one. The count is then raised by one and reposted with
	 * notification.
	 */
	@Override
	public void onCompletion() {
		
		if (vb != null && vb.getVideoId() != 0) {
			((BridgeActivity) context).getServiceHelper().playVideoCount(
					vb.getVideoId(), 0);
			setPlayCount(++playCount);
			playcountAdd(getPlayCount(), true);
		}
	}

	/**
	 * Runs on the handler's thread. Counts above 10000 are shown in units of 万 with one decimal:
	 * 12345/10000 = 1.2345 prints as 1.2万, with the decimal mark from the default locale, while
	 * 10000 itself stays 10000. The listener's playCount is called only when isNotify is set.
	 */
	public void playcountAdd(final int count, final boolean isNotify) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				String c = "" + count;
				if (count > 10000)
					c = String.format("%.1f", count / (float) 10000) + "万";
				tv_play.setText(c);
				setPlayCount(count);
				if (statusLinster != null && isNotify) {
					statusLinster.playCount(position, vb);
				}
			}
		});
	}

	/**
	 * toPlay, toPause, justPause, toStop and the resume branch of toRePlay do nothing until this
	 * has set mSurfaceTexture.
	 */
	@Override
	public void getParamer(SurfaceTexture mSurfaceTexture, Surface mSurface_) {
		this.mSurfaceTexture = mSurfaceTexture;
		this.mSurface_ = mSurface_;
	}

	/**
	 * Posted to the handler so the views change on its thread; hides the preview and spinner that
	 * execute and toPlay leave visible.
	 */
	@Override
	public void onPre() {
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {

				preview.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Shows the spinner again, posted to the handler like onPre.
	 */
	@Override
	public void onLoading() {
		
		handler.post(new Runnable() {
			
			@Override
			public void run() {

				log.e("onLoading");
				loading.setVisibility(View.VISIBLE);
			}
		});

	}

	/**
	 * Lets code outside the view trigger the same toBig callback as tapping iv_to_big.
	 */
	public void toBigClick() {
		toBigClickListener.onClick(iv_to_big);
	}
}

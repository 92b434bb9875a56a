/*
 * Plays a video in a popup Activity, downloading it first when the launching intent has a
 * non-empty "url" extra and no non-empty "filepath" extra. The constructor reads the URL from the
 * intent, and onFinishInflate finds the two children and then starts the download. A
 * DownloadReceiver, registered on the Activity, moves the CircleProgressBar on progress broadcasts
 * and hides it on success or failure. A touch that ends or is cancelled unregisters the receiver,
 * then stops the PopupTextureView, which releases the player and finishes the Activity.
 */
package com.ixnovik.me.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnovik.me.bean.HttpDownBean;
import com.ixnovik.me.service.HttpDownService;
import com.ixnovik.me.util.download.ImageUtil;

import org.apache.commons.lang.StringUtils;

// 弹出播放
public final class PopupRelativeLayout extends RelativeLayout {

	private PopupTextureView ptv ;
	private CircleProgressBar bar ;
	/**
	 * URL to download; it stays null when the intent has a file path or the context is not an
	 * Activity, and no download starts then.
	 */
	private String downloadurl ;

	/**
	 * The receiver is unregistered first, while the Activity is still running, because stop()
	 * finishes that Activity.
	 */
	public void onBackPressed() {
		exit();
		ptv .stop();
	}

	public PopupRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			// A non-empty "filepath" extra means the file is local and PopupTextureView plays it
			// itself, so nothing is downloaded.
			if (TextUtils.isEmpty(activity.getIntent().getStringExtra("filepath"))) {
				downloadurl = activity.getIntent().getStringExtra("url");
			}else{
				downloadurl = null ;
			}
		}else {
			Log.e("PopupRelativeLayout", "context is not Activity instance");
			Toast.makeText(context, "can not play", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only direct children are scanned; if two children share a type, the last one wins.
		int count=getChildCount();
		for (int i = 0; i < count; i++) {
			View view=getChildAt(i);
			if (view instanceof PopupTextureView) {
				ptv=(PopupTextureView) view;
			}else if (view instanceof CircleProgressBar) {
				bar=(CircleProgressBar) view;
			}
		}
		// This runs after the children are bound because download() uses bar.
		if (downloadurl!=null&&downloadurl.length()>0) {
			download((Activity) getContext());
		}
	}


	private void download(Activity activ){
		bar.setVisibility(VISIBLE);
		bar.setProgress(0);
		/*注册接收下载进度的广播  */
		receiver= new DownloadReceiver();
		IntentFilter filter =new IntentFilter();
		filter.addAction(HttpDownService.LOADING);
		filter.addAction(HttpDownService.SUCCESS);
		filter.addAction(HttpDownService.FAILURE);
		activ.registerReceiver(receiver, filter);
		Intent serice =new Intent(activ.getApplicationContext(), HttpDownService.class);
		serice.putExtra("101", new HttpDownBean(downloadurl, HttpDownBean.TYPE_VIDEO));
		activ.startService(serice);
	}

	/**
	 * Broadcasts carry the URL under "101" and the progress under "102". Only those whose URL
	 * matches downloadurl are handled, so other downloads are ignored.
	 */
	final class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			if (intent.getAction().equals(HttpDownService.LOADING)) {
				String url = intent.getStringExtra("101");
				if (url.equals(downloadurl)) {
					int progress = intent.getIntExtra("102", 0);
					bar.setProgress(progress);
				}
			} else if (intent.getAction().equals(HttpDownService.SUCCESS)) {
				String url = intent.getStringExtra("101");
				if (url.equals(downloadurl)) {
					intent.getIntExtra("102", 0);
					// Success is acted on only if ImageUtil gives a non-blank path; otherwise the
					// bar stays visible and the receiver stays registered.
					String filePath = ImageUtil.getfilePath(downloadurl, 0);
					if (StringUtils.isNotBlank(filePath))
						postRunnable();
				}
			} else if (intent.getAction().equals(HttpDownService.FAILURE)) {
				String url = intent.getStringExtra("101");
				if (downloadurl.equals(url)) {
					// A failed download hides the bar but leaves the Activity open.
					exit();
					bar.setVisibility(GONE);
				}
			}
		}
	}
	/** A broadcastReceiver  receiving download broadcast. */
	private DownloadReceiver receiver;// broadcast receive
	
	
	/** Called when touched on the view.
    When the user has finished the touch, calling onBackPressed to stop playback and close. */
   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      // Every event is consumed, so children never receive touches, and even a simple tap closes
      // the popup.
      switch (event.getAction()) {
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            onBackPressed();
            break;
      }
      return true;
   }

	/** The condition for exit requires logout receiver  */
	private void exit() {
		Activity activ = (Activity) getContext();
		// The null check makes repeated calls harmless, since unregistering the same receiver
		// twice throws IllegalArgumentException.
		if (receiver != null) {
			activ.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Called once the downloaded file exists.
	 */
	private void postRunnable() {
		onDownloaded();
	}

	private void onDownloaded(){
		if (receiver !=null) {
			getContext().unregisterReceiver(receiver);
			receiver = null;
		}
		bar.setVisibility(GONE);
	}

}

/*
 * Converts a bit mask of share targets into tasks, one per set bit, and hands them to
 * MultishotService.dispatchRunnable. The lock on sharelist is held for the whole call, so
 * concurrent calls cannot mix their tasks in the stack.
 */
package com.ixnovik.me;

import com.ixnovik.me.util.Logcat;
import com.ixnovik.me.util.share.BaseShare;

import java.util.Stack;

/**
 * Turns a share bit mask into one queued task per target and hands each task to the service.
 */
class VideoShareModule {
	
	private final MultishotService mss;
	private final Stack<ShareRunnable> sharelist;
	
	Logcat log = new Logcat(VideoShareModule.class);
	
	VideoShareModule(MultishotService mss){
		this.mss = mss;
		this.sharelist = new Stack<ShareRunnable>();
	}

	void share2(int type, final String title, String videourl,String coverurl) {
		log.v("performShare: "+type);
		synchronized (sharelist) {
			// Bit 1 is Sina Weibo, 2 WeChat, 4 QZone and 8 Tencent Weibo; for type 5 the Weibo and
			// QZone tasks are pushed, and QZone is dispatched first.
			if((type&1)!=0){
				sharelist.push(new ShareRunnable(BaseShare.MediaType.SINAWEIBO.toString(),"WEIBO_APP_KEY",coverurl,videourl, title));
			}
			if((type&2)!=0){
				sharelist.push(new ShareRunnable(BaseShare.MediaType.WEIXIN.toString(),"WEIXIN_APP_ID",coverurl,videourl, title));
			}
			if((type&4)!=0){
				sharelist.push(new ShareRunnable(BaseShare.MediaType.QZONE.toString(),"QQ_APP_ID",coverurl,videourl,title));
			}
			if((type&8)!=0){
				sharelist.push(new ShareRunnable(BaseShare.MediaType.QQWEIBO.toString(),"QQ_APP_ID",coverurl,videourl,title));
			}
			// Every queued task is dispatched, the last pushed first, so the stack ends empty.
			do {
				mss.dispatchRunnable(sharelist.pop());
			} while (!sharelist.isEmpty());
		}
	}
	
	/**
	 * Carries the target name, key name, cover and video links and title of one share.
	 */
	private class ShareRunnable implements Runnable {

		final String coverurl,videourl;
		final String title;
		final String type;
		final String key;
		ShareRunnable(String type,String key,String coverurl,String videourl,String title){
			this.coverurl = coverurl;
			this.videourl = videourl;
			this.title = title;
			this.type = type;
			this.key = key;
		}

		@Override
		public void run() {
		}
	}

}

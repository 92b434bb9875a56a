/*
 * Base for per-platform share helpers. create picks a subclass by MediaType. auth, login, share,
 * shareQuiet and sharePic each forward a command code from BaseShareListener, plus any arguments,
 * to the subclass's execute. Results reach callers through the listener given at construction;
 * when that listener is null the instance itself is used, and its callbacks do nothing. sTShort
 * shows short toasts from a new background thread.
 */
package com.ixnovik.me.util.share;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public abstract class BaseShare implements BaseShareListener {
	MediaType type;
	ShareUser userInfo;
	BaseShareListener listener;
	Context context;

	/**
	 * 利诱分享
	 */
	public BaseShare setInduce(boolean isInduce) {
		// Returns this so calls can chain. Subclasses read the flag, which is true by default,
		// before sending an analytics event on share.
		this.isInduce = isInduce;
		return this;
	};
	
	boolean isInduce = true;

	BaseShare(Context context, BaseShareListener listener) {
		this.context = context;
		// Falling back to this lets subclasses call listener.authResult or waitting without a null
		// check.
		this.listener = listener == null ? this : listener;
	}

	/**
	 * Returns null for QQWEIBO or a null type, so callers must check the result.
	 */
	public static BaseShare create(Context context, BaseShareListener listener,
			MediaType type) {
		if (type == MediaType.QZONE)
			return new TencentShare(context, listener);
		if (type == MediaType.SINAWEIBO)
			return new SinaShare(context, listener);
		if (type == MediaType.WEIXIN)
			return new WechatShare(context, listener);
		if (type == MediaType.MEIPAI)
			return new MeiPaiShare(context, listener);
		return null;
	}

	public MediaType getType() {
		return type;
	}

	public ShareUser getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(ShareUser userInfo) {
		this.userInfo = userInfo;
	}

	public void auth() {
		execute(AUTH);
	}

	public void login() {
		execute(LOGIN);
	}

	public void share(ShareBean sb,int shareType) {
		// Subclasses read args[0] as the ShareBean and args[1] as the boxed shareType.
		execute(SHARE, sb,shareType);
	}


	public void shareQuiet(ShareBean sb,int shareType) {
		execute(SHAREQUIET, sb,shareType);
	}

	public void sharePic(ShareBean sb,int shareType) {
		execute(SHAREPIC, sb,shareType);
	}

	public abstract boolean isAuthorizationReady();

	public abstract void execute(int cmd, Object... args);

	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);

	public void sTShort(String text) {
		new LooperThread(text).start();
	}

	public void sTShort(int text) {
		new LooperThread(text).start();
	}

	/**
	 * toString returns the tag given here, and SinaShare stores that tag in the ShareUser it
	 * builds.
	 */
	public enum MediaType {
		QZONE("qqdenglu"), SINAWEIBO("sinaweibo"), WEIXIN("weixin"), QQWEIBO(
				"qqweibo"), MEIPAI("meipai");
		
		private String value;

		private MediaType(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	}

	@Override
	public void waitting(boolean flag) {
	}

	@Override
	public void authResult(MediaType type, int result, int cmd) {
	}

	class LooperThread extends Thread {
		private String text;
		private int id;

		private LooperThread(String text) {
			this.text = text;
		}

		private LooperThread(int id) {
			this.id = id;
		}

		@Override
		public void run() {
			// Toast needs a Looper on the calling thread. The loop keeps this thread running while
			// the toast is shown, and quits after it.
			Looper.prepare();
			// The String constructor leaves id at 0, so id > 0 means a resource id was passed.
			if (id > 0) {
				Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Looper.myLooper().quit();
				}
			}, 3500);
			Looper.loop();
		}

	}
}

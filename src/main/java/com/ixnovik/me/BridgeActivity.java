/*
 * Base activity that binds to MultishotService and gives subclasses the bound ServiceWritable, a
 * ServiceHelper and the account. It also provides shared helpers for transitions, toasts, a
 * loading dialog, the soft keyboard and a wake lock. bindService() takes the subclass's callback
 * and starts the bind; when the connection arrives, ConnectionImpl stores the binder, registers
 * the callback, builds the helper and calls onServiceBinded on the UI thread. Accessors that go
 * through objAssert throw IllegalStateException until then. onDestroy releases the player, the
 * dialogs and finally the binding.
 */
package com.ixnovik.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixnovik.me.module.IAccount;
import com.ixnovik.me.ui.uc.LauncherActivity;
import com.ixnovik.me.util.Logcat;
import com.ixnovik.me.util.MediaMusicHelper;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.util.pop.PopConfirmProgress;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import me.ixnovik.shot.ui.ST;
import me.ixnovik.shot.ui.ShotMedia;

public abstract class BridgeActivity extends Activity {
	private ServiceConnection connection;
	/**
	 * Set when the connection arrives and cleared in onDestroy; null means not bound, which
	 * isServiceBinded and the objAssert checks test.
	 */
	private ServiceWritable mWritable;
	protected Logcat log;
	/**
	 * Created in onCreate, so post, postDelayed and removeCallbacks must not be called before
	 * onCreate.
	 */
	private Handler handler;
	private ServiceHelper helper;
	private ServiceCallback mCallback;
	public Context mContext;
	public int top_flag = 2;
	private Dialog popupDialog;
	/**
	 * Tracks whether popupDialog is showing, so popDialog can dismiss an earlier dialog before
	 * creating a new one.
	 */
	private boolean isShow = false;
	private PopConfirmProgress confirmProgress;
	private MediaMusicHelper mediaPlayer;
	private PowerManager.WakeLock mWakelock;

	private void createPlayer() {
		mediaPlayer = new MediaMusicHelper(this);
	}

	private void createProgress() {
		confirmProgress = new PopConfirmProgress(this);
	}

	/**
	 * Creates the player on first use; mediaRelease nulls the field, so the next call builds a
	 * fresh player.
	 */
	public MediaMusicHelper getMediaPlayer() {
		if (mediaPlayer == null) {
			createPlayer();
		}
		return mediaPlayer;
	}

	public PopConfirmProgress getConfirmProgress() {
		if (confirmProgress == null) {
			createProgress();
		}
		return confirmProgress;
	}

	private final class ConnectionImpl implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// A null binder is ignored, which leaves the activity unbound and onServiceBinded
			// uncalled.
			if (service != null) {

				// The cast requires the service to return a ServiceWritable as its binder.
				mWritable = (ServiceWritable) service;
				mWritable.setActivity(BridgeActivity.this);
				long currentTime;
				// The callback's session value is passed to the helper; without a callback the
				// current time is passed instead.
				if (mCallback != null) {
					currentTime = mCallback.session();
					mWritable.register2(mCallback);
				} else {
					currentTime = System.currentTimeMillis();
				}
				helper = new ServiceHelper(currentTime, mWritable,
						BridgeActivity.this);
				// onServiceBinded is posted to the UI thread so subclasses can touch views and
				// fragments there.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						onServiceBinded();
					}
				});
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	}

	///////////////////////////////////////////////////////
	///// Service相关
	///////////////////////////////////////////////////////

	/**
	 * 当服务被成功绑定时，调用
	 */
	protected abstract void onServiceBinded();

	/**
	 * 当Service有Callback事件传递，调用
	 */
	protected abstract ServiceCallback getServiceCallback();

	/**
	 * 更新服务中的事务回调类
	 */
	protected void updateServiceCallback() {
		// Does nothing before binding, or when no callback was registered.
		if (mWritable != null && mCallback != null) {
			mWritable.updateCallback(mCallback);
		}
	}

	/**
	 * 服务是否已经被绑定
	 */
	protected boolean isServiceBinded() {
		return mWritable != null;
	}

	/**
	 * 获取账户的可用性
	 */
	public boolean isAccountAvailable() {
		return mWritable != null && mWritable.isAccountAvailable();
	}

	/**
	 * Unlike the other accessors this has no bind check, so mWritable must already be set.
	 */
	public LatlngHolder getLoction() {
		return mWritable.getLatLng();
	}

	/**
	 * @return 账户可用并且存在，返回true.
	 */
	public boolean getAccountStatus() {
		// Stricter than isAccountAvailable because it also requires a non-null account.
		return mWritable != null && mWritable.getAccount() != null
				&& mWritable.isAccountAvailable();
	}

	/**
	 * 判断对象是否存在，才能确保正常使用
	 */
	private void objAssert(Object obj, String ex) {
		if (obj == null) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * 获取当前事务的用户账号
	 */
	public IAccount getAccount() {
		objAssert(mWritable, "It don't bind service");
		return mWritable.getAccount();
	}

	/**
	 * 获取回调辅助类，方便创建父类事务
	 */
	public ServiceHelper getServiceHelper() {
		objAssert(helper, "It don't bind service");
		return helper;
	}

	/**
	 * 获取上传模块
	 */
	public VideoUploadModule getUploadModule() {
		objAssert(mWritable, "It don't bind service");
		return mWritable.getUploadModule();
	}

	public ServiceWritable getServiceWritable() {
		objAssert(mWritable, "It don't bind service");
		return mWritable;
	}

	public void postDelayed(Runnable r, long timer) {
		// Runs on the handler created in onCreate, which is tied to the main thread.
		handler.postDelayed(r, timer);
	}

	public void removeCallbacks(Runnable r) {
		handler.removeCallbacks(r);
	}

	public void post(Runnable r) {
		handler.post(r);
	}

	public final void hideInputMethod(View editBox) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			if (imm.isActive(editBox)) {
				imm.hideSoftInputFromWindow(editBox.getWindowToken(),
						InputMethodManager.SHOW_FORCED);
			}

			// If the view is still active after the first hide, the hide is repeated through the
			// input-method token call.
			if (imm.isActive(editBox)) {
				imm.hideSoftInputFromInputMethod(editBox.getWindowToken(),
						InputMethodManager.SHOW_FORCED);
			}
		}
	}

	public final void showInputMethod(View editBox) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInputFromWindow(editBox.getWindowToken(),
					InputMethodManager.SHOW_FORCED,
					InputMethodManager.SHOW_FORCED);
		}
	}

	protected void bindService() {
		// The connection guard means repeated calls bind only once, until onDestroy clears the
		// field.
		if (connection == null) {
			Intent intent = new Intent(getApplicationContext(),
					MultishotService.class);
			// The callback is fetched before binding so ConnectionImpl can register it as soon as
			// the connection arrives.
			mCallback = getServiceCallback();
			connection = new ConnectionImpl();
			bindService(intent, connection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		log = new Logcat(getClass());
		log.v("onCreate");

		if (savedInstanceState != null) {
			log.v("savedInstanceState: "
					+ savedInstanceState.toString());
		}

		handler = new Handler();
	}

	@Override
	protected void onStart() {
		super.onStart();
		log.v("onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		log.v("onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		log.v("onResume");

		if (mWritable != null) {
			mWritable.onResume(this);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		log.v("onPause");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		log.v("onStop");
	}

	@Override
	protected void onDestroy() {
		log.v("onDestroy");
		mediaRelease();
		popDialogDismiss();
		if (confirmProgress != null) {
			confirmProgress.dismiss();
		}
		// The callback is removed from the service before unbinding, and the fields are then
		// cleared so that isServiceBinded returns false and the accessors throw.
		if (connection != null) {
			if (mWritable != null && mCallback != null) {
				mWritable.remove(mCallback);
			}
			unbindService(connection);
			mWritable = null;
			mCallback = null;
			connection = null;
		}
		super.onDestroy();
	}

	public void mediaRelease() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// Every startActivityForResult plays the push-left transition, including calls made
		// through sA4Result, which then requests the same transition again.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void openPopupPlayerActivity(String filepath, String url) {
		Intent intent = new Intent(getApplicationContext(),
				PopupPlayerActivity.class);
		// With no local path, the cached file derived from the url is used if it exists on disk;
		// otherwise filepath becomes null and the player receives only the url.
		if (TextUtils.isEmpty(filepath)) {
			String netPath = ImageUtil.getfilePath(url, 0);
			if (new File(netPath).exists()) {
				filepath = netPath;
			} else {
				filepath = null;
			}
		} else {
			// An http path is mapped to its cache file path, and any path whose file is missing is
			// sent as null.
			if (filepath.startsWith("http://")) {
				filepath = ImageUtil.getfilePath(filepath, 0);
			}
			if (!new File(filepath).exists()) {
				filepath = null;
			}
		}
		intent.putExtra("filepath", filepath);
		intent.putExtra("url", url);
		startActivity(intent);
		overridePendingTransition(R.anim.zoom_enter, R.anim.push_right_out);
	}

	/**
	 * When isFinish is true, finish() sets its own reverse transition, but the push-left
	 * transition below is requested after it and is the last one set.
	 */
	public void sA(Class<?> cls, boolean isFinish) {
		Intent intent = new Intent(getApplicationContext(), cls);
		startActivity(intent);
		if (isFinish)
			finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	public void sAPop(Class<?> cls, boolean isFinish) {
		Intent intent = new Intent(getApplicationContext(), cls);
		startActivity(intent);
		if (isFinish)
			finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	public void sA(Class<?> cls) {
		sA(cls, false);
	}

	public void sA(Intent intent, boolean isFinish) {
		startActivity(intent);
		if (isFinish)
			finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void sA4Result(Intent intent, int req) {
		startActivityForResult(intent, req);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void sA(Intent intent) {
		sA(intent, false);
	}

	public void openIntent(Intent intent) {
		sA(intent);
	}

	public void sTShort(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void sTShort(int strId) {
		// The resource-id variant shows only while the app is in the foreground; the String
		// variant always shows.
		if (Util.isRunningForeground(this))
			Toast.makeText(getApplicationContext(), strId, Toast.LENGTH_SHORT)
					.show();
	}

	public void onLeft(View v) {
		finish();
	}

	public void onRight(View v) {

	}

	public void popDialog(String msg) {
		popDialog(msg, true);
	}

	public void popDialog() {
		popDialog(getResources().getString(R.string.wait), true);
	}

	/**
	 * Any dialog already shown is dismissed first, so only one loading dialog is held; isCancel
	 * controls whether it can be cancelled.
	 */
	public void popDialog(String msg, boolean isCancel) {
		if (isShow) {
			popDialogDismiss();
		}
		isShow = true;
		popupDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		popupDialog.setContentView(R.layout.loading_layout);
		popupDialog.setCancelable(isCancel);
		popupDialog.show();
	}

	public void popDialogDismiss() {
		if (popupDialog != null && isShow) {
			popupDialog.dismiss();
			popupDialog = null;
			isShow = false;
		}

	}

	public boolean toLogin() {
		// Opens the launcher screen and returns true when there is no usable account. getAccount
		// throws IllegalStateException if the service is not bound yet, so this must be called
		// after binding.
		if (getAccount() == null || !getAccountStatus()) {
			sAPop(LauncherActivity.class, false);
			return true;
		}
		return false;
	}

	@Override
	public void finish() {
		// All finishes play the reverse slide; finishC calls the base finish directly and skips
		// it.
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	public void finishC() {
		super.finish();
	}
	public int getTopFlag() {
		return top_flag;
	}

	public void acquireWakeLock() {
		// A new lock is created only when none is held; its tag is the class's canonical name.
		if (null == mWakelock || !mWakelock.isHeld()) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			mWakelock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
					getClass().getCanonicalName());
			if (!mWakelock.isHeld()) {
				mWakelock.acquire();
			}
		}
	}

	public void releaseWakeLock() {
		// Releases the lock only if it is held, but always clears the field so the next acquire
		// creates a new lock.
		if (null != mWakelock && mWakelock.isHeld()) {
			mWakelock.release();
		}
		mWakelock = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1026:
				// For request 1026 the result must carry a ShotMedia; a null one stops here,
				// otherwise it goes with extras "101" and "102" to ST.shot_from_home_import.
				ShotMedia sm = (ShotMedia) data.getSerializableExtra("shot_media");
				if(sm == null)return;
				ST.shot_from_home_import(this,
						data.getIntExtra("101", 0),
						data.getStringExtra("102"), sm);
				break;
			}

		}
	}
}

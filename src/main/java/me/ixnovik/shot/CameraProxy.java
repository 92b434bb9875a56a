/*
 * Runs camera open, switch and close on one background handler thread and reports the results back
 * on the UI thread through the recorder. Opening and switching each start a short-lived thread
 * that posts the work to the handler, blocks in waitDone until it has run, then posts a follow-up
 * to the UI thread that sets isCameraReady. Closing is posted to the same handler, so it runs
 * after any open or switch already queued. Once onDestroy quits the looper, posts fail and the
 * open and switch threads return at once.
 */
package me.ixnovik.shot;

import android.os.Handler;
import android.os.HandlerThread;
import android.view.ViewGroup;

public final class CameraProxy {
	private ShotLog log = new ShotLog(CameraProxy.class);

	private final CameraHolder holder;
	private final FFMediaRecorder recorder;

	private Handler handler;

	private boolean isCameraReady = false;

	/**
	 * A CameraDisabledException is only printed here; the open thread later detects the failure
	 * through holder.isCameraOpened() on the UI thread and reports onCameraDisabled(-1).
	 */
	private Runnable openCameraTask = new Runnable() {
		@Override
		public void run() {
			try {
				holder.openCamera();
			} catch (CameraDisabledException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Written on the handler thread and read on the UI thread; the wait in waitDone lies between
	 * the write and the read.
	 */
	private boolean doSwitchCameraResult = false;
	private Runnable doSwitchTask = new Runnable() {
		@Override
		public void run() {
			doSwitchCameraResult = holder.doSwitchCamera();
		}
	};

	private Runnable onSwitchDoneTask = new Runnable() {
		@Override
		public void run() {
			log.v("doSwitchCameraResult: " + doSwitchCameraResult);
			if (doSwitchCameraResult) {
				recorder.provider.onCameraChanged();
				recorder.onOpenCameraFinish(null, true);
				isCameraReady = true;
			}
			doSwitchCameraResult = false;
		}
	};

	private Runnable switchCameraTask = new Runnable() {
		@Override
		public void run() {
			doSwitchCameraResult = false;
			final Handler h = handler;
			if (h == null || !h.post(doSwitchTask))
				return;
			waitDone();
			onCameraSwitchFinish();
		}
	};

	private Runnable close = new Runnable() {
		@Override
		public void run() {
			isCameraReady = false;
			holder.releaseCamera();
			recorder.provider.onCameraClosed();
		}
	};

	CameraProxy(FFMediaRecorder rdr) {
		this.recorder = rdr;
		this.holder = rdr.holder;
		isCameraReady = false;
	}

	public void initSurface(ViewGroup group) {
		if (handler == null) {
			HandlerThread ht = new HandlerThread("Camera Handler Thread");
			ht.start();
			handler = new Handler(ht.getLooper());
		}
		new CameraOpenThread(group).start();
	}

	public boolean isCameraReady() {
		return isCameraReady;
	}

	// blocks until everything posted to the camera handler so far has run
	private boolean waitDone() {
		final Object waitDoneLock = new Object();
		final Runnable unlockRunnable = new Runnable() {
			@Override
			public void run() {
				synchronized (waitDoneLock) {
					waitDoneLock.notifyAll();
				}
			}
		};
		final Handler h = handler;
		if (h == null)
			return false;
		// The lock is taken before posting so that unlockRunnable, which needs the same lock,
		// cannot notify before wait() has released it.
		synchronized (waitDoneLock) {
			if (!h.post(unlockRunnable))
				return false;
			try {
				waitDoneLock.wait();
			} catch (InterruptedException e) {
				log.v("waitDone interrupted");
				return false;
			}
		}
		return true;
	}

	public void onDestroy() {
		log.v("onDestroy");
		if (handler != null) {
			handler.getLooper().quit();
			handler = null;
		}
	}

	public void onPause(boolean close) {
		log.v("onPause");
		if (close)
			closeCamera();
	}

	public void onRestart() {
		log.v("onRestart");
	}

	public void onResume() {
		log.v("onResume");
	}

	/**
	 * Marks the camera not ready and tells the provider before the switch starts, so nothing uses
	 * the camera until onSwitchDoneTask reports success.
	 */
	public void performSwitchCamera() {
		isCameraReady = false;
		recorder.provider.onCameraClosed();
		new Thread(switchCameraTask).start();
	}

	private void onCameraSwitchFinish() {
		recorder.runOnUiThread(onSwitchDoneTask);
	}

	public void closeCamera() {
		if (handler != null && close != null)
			handler.post(close);
	}

	class CameraOpenThread extends Thread {

		final ViewGroup group;

		CameraOpenThread(ViewGroup group) {
			this.group = group;
			isCameraReady = false;
		}

		@Override
		public void run() {
			final Handler h = handler;
			if (h == null || !h.post(openCameraTask))
				return;
			waitDone();
			recorder.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!holder.isCameraOpened()) {
						recorder.onCameraDisabled(-1);
						return;
					}
					recorder.onOpenCameraFinish(group, false);
					isCameraReady = true;
				}
			});
		}
	}
}

/*
 * Abstract recorder that ties together the camera (CameraHolder, CameraProxy), the preview
 * provider, the VideoContext vctx and a set of static native methods. generateSurface must run
 * first: it picks the provider and asks the proxy to build the surface, and onOpenCameraFinish
 * then creates the view and calls nativeInit the first time. Recording goes through
 * startRecording, then paired enableRecord/disableRecord calls, and ends with doFinishRecord or
 * generateVideo. Each enable below the maximum adds a slice list. Lifecycle calls are forwarded to
 * the proxy, and held time is kept in vctx.
 */
package me.ixnovik.shot;

import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.ixnovik.me.module.ByteInfo;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.filter.FilterManager;
import me.ixnovik.shot.ui.ShotActivity;

public abstract class FFMediaRecorder extends SharedLoader implements VideoRecorder {
	private final ShotLog log = new ShotLog(FFMediaRecorder.class);
	/**
	 * isPrepared makes nativePrepare run once. isFromNormal turns false on the first onPause,
	 * after which onOpenCameraFinish skips vctx.init. isQuitEnabled gates onAppend2Current until
	 * doFinishRecord sets it again. isInitialized guards nativeInit and is reset in onDestroy.
	 */
	private boolean isPrepared = false, isFromNormal = true, isQuitEnabled = true, isInitialized = false;
	private int cookieIndex = 0;
	/**
	 * startRecording starts a new audio thread only while this is null; onAppend2Current sets it
	 * back to null.
	 */
	private Thread audioThread;

	public final CameraHolder holder;
	public final CameraProxy proxy;
	public final OnRecorderCallback callback;
	public final VideoContext vctx;
	/**
	 * Holds one ByteInfo list per successful enableRecord; the last entry belongs to the most
	 * recent one.
	 */
	public List<List<ByteInfo>> slices;
	public FFSurfaceProvider provider;
	public final ShotActivity uictx;

	FFMediaRecorder(ShotActivity ctx, OnRecorderCallback callback) {
		this.uictx = ctx;
		this.callback = callback;
		this.vctx = new VideoContext(ctx);
		this.holder = new CameraHolder(this);
		this.proxy = new CameraProxy(this);

		this.slices = new ArrayList<List<ByteInfo>>();
	}

	@Override
	public boolean canRecord() {
		return this.provider.canRecord();
	}

	@Override
	public int getCookieIndex() {
		return cookieIndex;
	}

	@Override
	public void setCookieIndex(int cookieIndex) {
		this.cookieIndex = cookieIndex;
	}

	@Override
	public List<ByteInfo> getLastByteInfos() {
		// Returns null rather than an empty list when there is no slice.
		if (this.slices != null && this.slices.size() > 0) {
			return this.slices.get(this.slices.size() - 1);
		}
		return null;
	}

	void onCameraDisabled(int which) {
		this.callback.onCameraDisabled(which);
	}

	void startFoucs() {
	}

	void finishFoucs() {

	}

	void runOnUiThread(Runnable r) {
		this.uictx.runOnUiThread(r);
	}

	/**
	 * A non-null holder means the camera opened and the preview view must be built. With a null
	 * holder, the preview is re-pointed at the existing texture if recording is on; otherwise the
	 * camera is closed.
	 */
	void onOpenCameraFinish(ViewGroup holder, boolean isOnSwitchCamera) {
		if (holder != null) {
			// 成功打开摄像头
			this.provider.createSurface(holder);
			//是初始化，直接开始；后台，已经初始化了
			if(isFromNormal){
				// This runs only before the first onPause. nativeInit runs once until onDestroy
				// clears isInitialized.
				vctx.init(this.uictx);
				if(!isInitialized){
					isInitialized = true;
					nativeInit(vctx);
				}
			}
		} else {
			if (this.vctx.isRecording) {
				this.provider.onCameraChanged();
			} else {
				this.holder.closeCamera();
			}
		}
		// The callback fires on every path, success or not.
		this.callback.onOpenCameraFinish(isOnSwitchCamera,
				this.holder.isFrontFacing());
	}

	@Override
	public void generateSurface(ViewGroup viewGroup) {
		this.provider = FFSurfaceProvider.newSurfaceCallback(this);
		proxy.initSurface(viewGroup);
	}

	@Override
	public void doChangeFoucsArea(int x, int y) {
		this.holder.doChangeFoucsArea(x, y);
	}

	@Override
	public void onSensorChange(int i) {
		this.holder.onSensorChange(i);
	}

	@Override
	public void performSwitchCamera() {
		this.proxy.performSwitchCamera();
	}

	@Override
	public VideoContext getVideoContext() {
		return this.vctx;
	}

	@Override
	public void generateVideo(Object callback, boolean shouldConcat,
			boolean generateM) {
		// join() is called first, so encoding starts only after it returns. Without concatenation,
		// the context is re-initialised without a camera.
		this.vctx.eftctx.join();
		if (!shouldConcat) {
			this.vctx.initWithoutCamera(this.uictx);
		}
		// The output directory is named by vctx.savedir under Util.getBackDir() and is created
		// before savedir is passed to nativePerformEncode.
		File file = new File(Util.getBackDir(), this.vctx.savedir);
		if (!file.exists()) {
			file.delete();
		}
		file.mkdirs();
		nativePerformEncode(callback, shouldConcat, generateM, this.vctx.savedir);
	}

	@Override
	public void changeFilter(FilterManager.FilterType t) {
		this.provider.changeFilter(t);
	}

	@Override
	public void doFinishRecord() {
		// Re-enables onAppend2Current, then finishes timing in vctx and waits 100 ms. After that
		// it ends the native recording and closes the camera. An interrupt during the wait is only
		// printed and the remaining steps still run.
		this.isQuitEnabled = true;
		this.vctx.finishRecord();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		nativeFinishRecord();
		this.proxy.closeCamera();
	}

	@Override
	public boolean isCameraReady() {
		return this.proxy.isCameraReady();
	}

	@Override
	public boolean onStartManualFoucs() {
		return this.holder.isCameraOpened() && this.holder.isBackFacing();
	}

	@Override
	public boolean isCameraOpened() {
		return this.holder.isCameraOpened();
	}

	@Override
	public void performSwitchFlashMode() {
		this.holder.performSwitchFlashMode();// 闪光灯
	}

	@Override
	public boolean performSwitchFoucsMode() {
		return this.holder.performSwitchFoucsMode();// 聚焦模式
	}

	@Override
	public void onPause(boolean isHome) {
		this.isFromNormal = false;//只要执行pause，说明不是首次启动了
		this.proxy.onPause(isHome);
	}

	@Override
	public void onRestart() {
		this.proxy.onRestart();
	}

	@Override
	public void onResume() {
		this.proxy.onResume();
	}

	@Override
	public void onDestroy() {
		this.proxy.onDestroy();
		this.vctx.release();
		this.isInitialized = false;
		nativeRelease();
		System.gc();
		System.gc();
		System.gc();
	}

	@Override
	public void onQuitAndExit() {
		// The camera is closed only if it is still open. The save directory is deleted and the
		// native recording cancelled either way.
		if (this.holder.isCameraNotClose()) {
			this.proxy.closeCamera();
		}
		this.vctx.deleteSaveDir(this.uictx);
		nativeCancelRecord();
	}

	@Override
	public void onAppend2Current() {
		// The first call runs. After that it runs again only once doFinishRecord has reset the
		// flag. Clearing audioThread lets the next startRecording launch a fresh audio thread.
		if (this.isQuitEnabled) {
			this.isQuitEnabled = false;
			this.audioThread = null;
			nativeAppend2Current();
			this.vctx.clearCurrent(this.uictx);
		}
	}

	@Override
	public void startRecording() {
		// Repeated calls do nothing while vctx.isRecordStarted stays true. nativePrepare receives
		// the JVM heap limit and runs once per instance.
		if (!this.vctx.isRecordStarted) {
			this.vctx.isRecordStarted = true;
			if (!this.isPrepared) {
				this.isPrepared = true;
				nativePrepare(Runtime.getRuntime().maxMemory());
			}
			if (this.audioThread == null) {
				// A pause command is broadcast on the music service command action before the
				// audio thread starts.
				Intent intent = new Intent("com.android.music.musicservicecommand");
				intent.putExtra("command", "pause");
				this.uictx.sendBroadcast(intent);				
				this.audioThread = new Thread(new AudioRunnable(this.vctx));
				this.audioThread.start();
			}
		}
	}

	@Override
	public long getDurtion() {
		return this.vctx.heldtime;
	}

	@Override
	public long enableRecord() {
		long time;
		// Below the maximum, timing starts, native recording is enabled at that time and a new
		// empty slice is added. At or above it, recording finishes, onMaxRecordFinish fires and
		// the current wall-clock time is returned instead.
		if (this.vctx.heldtime < VideoContext.getMax_now_duration()) {
			// 未达到最大时长
			time = this.vctx.startTiming();
			nativeEnableRecord(time);
			List<ByteInfo> currSlice = new ArrayList<ByteInfo>();
			this.slices.add(currSlice);
		} else {
			// 已达到最大时长停止录制并调用接口
			time = System.currentTimeMillis();
			this.doFinishRecord();
			this.callback.onMaxRecordFinish();
		}
		return time;
	}

	@Override
	public long disableRecord() {
		// The time returned by pauseTiming is handed to nativeDisableRecord and also returned to
		// the caller.
		long time = this.vctx.pauseTiming();
		// 调用底层的停止发帧录制
		nativeDisableRecord(time);
		this.log.e("held time: " + this.vctx.heldtime);
		return time;
	}

	@Override
	public boolean deleteLastSlice() {
		// The native slice is always removed. The Java slice list and cookie index are changed
		// only when Helper.is4_3_0() is true.
		nativeDeleteLastSlice();
		if (Helper.is4_3_0()) {
			setCookieIndex(0);
			if (this.slices != null && this.slices.size() > 0) {
				this.slices.remove(this.slices.size() - 1);
			}
		}
		// Held time drops by the last timeline entry. Example: timeline [3000, 2000] with heldtime
		// 5000 becomes [3000] and 3000. A null or empty timeline resets it to 0. The result is
		// true when what remains is below the minimum.
		if (this.vctx.timeline == null || this.vctx.timeline.size() == 0) {
			this.vctx.heldtime = 0;
		} else {
			this.vctx.heldtime -= this.vctx.timeline
					.get(this.vctx.timeline.size() - 1);
			this.vctx.timeline.remove(this.vctx.timeline.size() - 1);
		}
		return this.vctx.heldtime < VideoContext.getMinDuration();
	}

	@Override
	public boolean isMinVideoEnabled() {
		// This test is strictly greater than the minimum, while deleteLastSlice tests strictly
		// less, so a held time equal to the minimum satisfies neither.
		return this.vctx.heldtime > VideoContext.getMinDuration();
	}

	@Override
	public boolean importDraft(Object obj, String filePath) {
		// Imports the whole file: start 0, offset -1, zero size and position, scale 1 and no
		// rotation.
		return this.importExternalMedia(obj, filePath,
				0, -1, 
				0, 0, 0, 0,
				1, 0);
	}

	@Override
	public boolean importExternalMedia(Object obj, String filePath,
			float start, float offset, 
			int width, int height,
			int x, int y, 
			float scale, int rotateDegree) {
		// rotateDegree is only logged; the native call below receives no rotation.
		Log.e("importExternalMedia", "start: "+start+", offset: "+offset+", rotation: "+rotateDegree);
		this.vctx.initWithoutCamera(this.uictx);
		nativeInit(this.vctx);
		// Position and size are divided by scale and rounded. For example, x 300 with scale 1.5
		// becomes 200. offset is passed as the end argument.
		return nativeImportExternalMedia2(obj, filePath, start, offset, Math.round(x / scale),
				Math.round(y / scale), Math.round(width / scale),
				Math.round(height / scale));
	}

	@Override
	public List<List<ByteInfo>> getSlice() {
		return this.slices;
	}

	@Override
	public CameraHolder getHolder() {
		return this.holder;
	}

	// #####################################
	// Native methods
	// #####################################
	static native void nativePrepare(long reSize);

	static native void nativeInit(VideoContext nativeByteArray);

	static native void nativeFinishRecord();

	public static native int nativeAddFrameByteArray(byte[] jBuf, int length,
			boolean shouldDrop, int orientation);

	static native void nativeDisableRecord(long time);

	static native void nativeEnableRecord(long time);

	public static native void nativeCleanVideoSlices(int cookie);

	public static native int nativeAddVideoSliceArray(Object frames,
			byte[] frame_to_audio, int[] audio_frame_size,
			int[] audio_frame_location, int count, boolean stereo,
			int audio_samplerate);

	static native void nativeRelease();

	static native void nativeCancelRecord();

	static native boolean nativeImportExternalMedia(Object obj,
			String filePath, float start, float offset, //视频的剪切参数
			int width, int height, //视频的最终分辨率
			int rotateDegree); // 当前设备的方向

	static native boolean nativeImportExternalMedia2(Object obj,
			String filePath, float start, float end, int x, int y, int width,
			int height);

	static native void nativePerformEncode(Object callback, boolean shouldConcat,
			boolean generateM, String savedir);

	static native void nativeAppend2Current();

	static native int nativeDeleteLastSlice();

	static native void nativeAddSamplesShortArray(short[] samples, int offset);

}

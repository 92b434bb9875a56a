/*
 * Contract for a camera recorder covering lifecycle hooks, preview surface creation, per-slice
 * recording controls, focus, flash and camera switching, filters, and import of external media or
 * drafts; shared session state is exposed through getVideoContext.
 */
package me.ixnovik.shot;

import android.view.ViewGroup;

import com.ixnovik.me.module.ByteInfo;

import java.util.List;

import me.ixnovik.shot.filter.FilterManager;

public interface VideoRecorder {
	void onResume();

	void onPause(boolean stopOpenGL);

	void onRestart();

	void generateSurface(ViewGroup surfaceParent);

	/**
	 * Callbacks the recorder raises to its owner: camera open failure or result, maximum and
	 * minimum duration thresholds reached, and a string passed to getLrcStr.
	 */
	interface OnRecorderCallback {
		void onCameraDisabled(int openErrorType);

		void onOpenCameraFinish(boolean success, boolean isbackFacing);

		void onMaxRecordFinish();

		void onMinVideoEnabled();

		void getLrcStr(String str);
	}

	boolean isCameraOpened();

	/**
	 * 开始录制
	 */
	void startRecording();

	/**
	 * 是否能开启录制
	 */
	boolean canRecord();

	/**
	 * 开启录制
	 */
	long enableRecord();

	/**
	 * 停止录制
	 */
	long disableRecord();

	/**
	 * 删除最后一个片段
	 */
	boolean deleteLastSlice();

	/**
	 * 手动对焦
	 */
	boolean onStartManualFoucs();

	/**
	 * 完成视频
	 */
	void doFinishRecord();

	void doChangeFoucsArea(int x, int y);

	List<ByteInfo> getLastByteInfos();

	boolean performSwitchFoucsMode() ;
	
	void performSwitchFlashMode();
	
	void performSwitchCamera();
	
	/**
	 * The context and draft arguments here, in importExternalMedia and in importDraft are typed
	 * Object, so callers must pass the type the implementation expects.
	 */
	void generateVideo(Object shotContext ,boolean isReShot ,boolean finishRecord);

	CameraHolder getHolder();

	void setCookieIndex(int index);

	int getCookieIndex();

	List<List<ByteInfo>> getSlice();

	void onDestroy();
	
	void onQuitAndExit();
	
	void changeFilter(FilterManager.FilterType instance);

	long getDurtion();

	boolean isMinVideoEnabled();

	boolean isCameraReady();

	boolean importExternalMedia(Object obj, String filePath, float start,
			float offset, int width, int height, int x, int y,
			float scale, int rotateDegree);

	void onSensorChange(int orientation);

	void onAppend2Current();

	boolean importDraft(Object draft, String tempRecordPath);

	VideoContext getVideoContext();
}

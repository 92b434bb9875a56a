/*
 * Owns the android.hardware.Camera used by a SdkV4Recorder. It picks the front or back camera,
 * opens it with continuous-video focus and an NV21 preview size chosen by fixed rules, and queues
 * reusable frame buffers so that preview frames reach the recorder. It also switches cameras,
 * toggles the torch and maps taps to focus and metering areas. openCamera must succeed before the
 * buffer, flash and focus-mode calls, since these use mCamera without a null check; releaseCamera
 * clears it again. Only openCamera and releaseCamera are synchronized.
 */
package me.ixnovik.shot;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public final class CameraHolder implements Camera.AutoFocusCallback {

	/**
	 * Shared with the recorder; supplies the surface and camera dimensions used for tap mapping
	 * and area size.
	 */
	private VideoContext vctx;
	private Camera mCamera;
	/**
	 * Last value passed to onSensorChange; it is only stored and read back, never applied to the
	 * camera here.
	 */
	private int rotation;
	/**
	 * Together with currentCameraId, this picks the camera that openCamera opens; doSwitchCamera
	 * changes both.
	 */
	private int currentFacing;
	/**
	 * Set to -1 when no camera has currentFacing, which makes openCamera throw.
	 */
	private int currentCameraId;
	/**
	 * Set only at the very end of a successful openCamera and cleared by releaseCamera.
	 */
	private boolean isCameraOpened;
	/**
	 * Read from the accepted parameters in openCamera; this flag and the next one gate
	 * doChangeFoucsArea.
	 */
	private boolean isFocusAreaSupported;
	private boolean isMeteringAreaSupported;
	/**
	 * Single-entry lists built once; calculateTapArea rewrites the Rect inside each area in place,
	 * so the same lists serve every tap.
	 */
	private ArrayList<Camera.Area> foucslist;
	private ArrayList<Camera.Area> meteringlist;
	private Camera.Area foucsArea;
	private Camera.Area meteringArea;
	/**
	 * Reused to hold the inverse of the view-to-camera transform in calculateTapArea.
	 */
	private Matrix mMatrix;
	private ShotLog log = new ShotLog(CameraHolder.class);
	/**
	 * The same object as the constructor's recorder, used both as preview-frame callback and for
	 * recorder notifications.
	 */
	private SdkV4Recorder mRecorder;

	/**
	 * recorder must be a SdkV4Recorder or the cast throws ClassCastException. The front camera is
	 * chosen when getmShot_em() is non-null or mShot_type is 5, otherwise the back camera; the id
	 * lookup can yield -1.
	 */
	CameraHolder(FFMediaRecorder recorder) {
		this.vctx = recorder.vctx;
		this.mRecorder = (SdkV4Recorder)recorder;
		mMatrix = new Matrix();
		if (recorder.uictx.getmShot_em() != null || recorder.uictx.mShot_type == 5) {
			currentFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		} else {
			currentFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		currentCameraId = getCameraId(currentFacing);
		meteringlist = new ArrayList<Camera.Area>(2);
		foucslist = new ArrayList<Camera.Area>(2);

		foucsArea = new Camera.Area(new Rect(), 1);
		meteringArea = new Camera.Area(new Rect(), 1);

		foucslist.add(foucsArea);
		meteringlist.add(meteringArea);
	}

	/**
	 * Throws CameraDisabledException when the id is negative, when Camera.open fails (mCamera is
	 * then null), or when no preview size fits; in that last case mCamera is still set, so
	 * releaseCamera is still needed.
	 */
	@SuppressLint("NewApi")
	@TargetApi(15)
	synchronized void openCamera() throws CameraDisabledException {
		if (currentCameraId >= 0) {
			try {
				mCamera = Camera.open(currentCameraId);
			} catch (final RuntimeException ex) {
				ex.printStackTrace();
				mCamera = null;
				throw new CameraDisabledException(ex);
			}
		}else{
			mCamera = null;
			throw new CameraDisabledException("unavailable camera, CameraId: "+currentCameraId);
		}
		final FFMediaRecorder rdr = mRecorder;
		int displayRotation = CameraHelper.getDisplayRotation(rdr.uictx);
		int displayOrientation = CameraHelper.getDisplayOrientation(displayRotation, currentCameraId);
		mCamera.setDisplayOrientation(displayOrientation);
		Camera.Parameters params = mCamera.getParameters();
		List<String> modes = params.getSupportedFocusModes();
		// Continuous-video focus is set only when the device lists it; otherwise the default focus
		// mode stays.
		if(checkFoucsMode(modes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
		// The focus-move callback needs API 16, so the proxy is attached only from Jelly Bean on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			new AutoFoucsProxy(rdr,mCamera);
		}
		// caluculate preview size.
		params.setPreviewFormat(ImageFormat.NV21);
		log.v("MeteringAreas: " + params.getMaxNumMeteringAreas());
		List<Camera.Size> list = params.getSupportedPreviewSizes();
		// Half the list size is only the starting capacity.
		List<Camera.Size> filter = new ArrayList<Camera.Size>(list.size() / 2);
		int dimen = 480;
		// landscape sizes with height 480
		filterCameraSize(list, filter, dimen);
		// Preference order: 640x480, then 720x480. If neither is found, the first landscape size
		// with height 800 is taken.
		Camera.Size ret = doOptimalSelect(filter, 640);
		// Example: sizes [1280x720, 720x480, 480x480] filter to [720x480], since 480x480 is not
		// landscape; the 640 lookup returns null and 720x480 is chosen.
		if (ret == null) {
			ret = doOptimalSelect(filter, 720);
			if (ret == null) {
				dimen = 800;
				filter.clear();
				// landscape sizes with height 800
				filterCameraSize(list, filter, dimen);
				// Takes the first 800-high size in the device's list order, not the largest.
				ret = filter.isEmpty() ? null : filter.get(0);
			}
		}

		if (ret != null) {
			Resources res = rdr.uictx.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			
			// The chosen size, display metrics, facing and shot type go to VideoContext, which
			// later supplies cameraWidth/cameraHeight and the surface size used here.
			rdr.vctx.setDimen(ret.width, ret.height, dm, isBackFacing(),
					rdr.uictx.mShot_type,rdr.uictx);
		} else {
			log.w("select camera size failure");
			throw new CameraDisabledException("select camera size failure");
		}

		params.setPreviewSize(ret.width, ret.height);
		// A rejected setParameters is retried once with the same values; a second failure escapes
		// openCamera as a RuntimeException, not as CameraDisabledException.
		try {
			mCamera.setParameters(params);
		} catch (Exception e) {
			mCamera.setParameters(params);
		}
		// params now holds the values the driver accepted, which the area-support checks below
		// read.
		params = mCamera.getParameters();
		mCamera.setParameters(params);
		// Each call queues three more buffers, so a later setPreviewDisplay adds another three.
		addCallbackBuffer();
		this.isCameraOpened = true;
		isFocusAreaSupported = CameraHelper.isFocusAreaSupported(params);
		isMeteringAreaSupported = CameraHelper.isMeteringAreaSupported(params);
	}

	/**
	 * Picks the range with the highest upper bound (index 1), the first one winning ties; for
	 * example, [[15,15],[15,30],[24,30]] gives [15,30]. An empty list reaches get(-1) and throws
	 * IndexOutOfBoundsException.
	 */
	public int[] getFpsRange(List<int[]> fpsrang) {
		int[] r = null;
		for (int[] rang : fpsrang) {
			if (r == null) {
				r = rang;
			} else if (rang[1] > r[1]) {
				r = rang;
			}
		}
		if (r == null) {
			r = fpsrang.get(fpsrang.size() - 1);
		}
		return r;
	}

	/**
	 * Largest upper bound among the ranges; 0 for an empty list.
	 */
	public int getMaxFps(List<int[]> fpsrang) {
		int r = 0;
		for (int[] rang : fpsrang) {
			if (rang[1] > r) {
				r = rang[1];
			}
		}
		return r;
	}

	/**
	 * Linear search that logs each mode up to and including the match.
	 */
	public boolean checkFoucsMode(List<String> modes, String dst) {
		for (String m : modes) {
			log.v("foucs mode: " + m);
			if(dst.equals(m)){
				return true;
			}
		}
		return false;
	}

	public boolean isCameraOpened() {
		return this.isCameraOpened;
	}

	/**
	 * Binds the holder, queues three more frame buffers and starts recording, but unlike
	 * setPreviewTexture it does not call startPreview. An IOException releases the camera, and
	 * with no camera it does nothing.
	 */
	public void setPreviewDisplay(SurfaceHolder holder) {
		if (mCamera != null) {
			try {
				mCamera.setPreviewDisplay(holder);
				addCallbackBuffer();
				mRecorder.startRecording();
			} catch (IOException e) {
				e.printStackTrace();
				releaseCamera();
			}
		}
	}

	/**
	 * Buffer size comes from the preview size and format: NV21 uses 12 bits per pixel, so 640x480
	 * gives 640*480*12/8 = 460800 bytes. Frames go to mRecorder, and the camera drops frames once
	 * all queued buffers are handed out until one is added back.
	 */
	public void addCallbackBuffer() {
		int max_quque_count = 3;
		Camera.Parameters params = mCamera.getParameters();
		Camera.Size size = params.getPreviewSize();
		int bitsPerPixel = ImageFormat.getBitsPerPixel(params.getPreviewFormat());
		int sizeof_raw_frame = size.width*size.height*bitsPerPixel/8;
		for(int index=0;index<max_quque_count;index++){
			mCamera.addCallbackBuffer(new byte[sizeof_raw_frame]);
		}
		mCamera.setPreviewCallbackWithBuffer(mRecorder);
	}

	/**
	 * Binds the texture, starts the preview and then recording; an IOException releases the
	 * camera.
	 */
	public void setPreviewTexture(SurfaceTexture surface) {
		if (mCamera != null) {
			try {
				mCamera.setPreviewTexture(surface);
				mCamera.startPreview();
				mRecorder.startRecording();
			} catch (IOException e) {
				e.printStackTrace();
				releaseCamera();
			}
		}

	}

	public void startPreview() {
		if (mCamera != null) {
			mCamera.startPreview();
		}
	}

	public void stopPreview() {
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	/**
	 * A failed open is only printed, so callers learn of it only through isCameraOpened()
	 * returning false.
	 */
	public void reopenCamera() {
		try {
			releaseCamera();
			openCamera();
		} catch (CameraDisabledException e) {
			e.printStackTrace();
		}
	}

	public int getRotation() {
		return this.rotation;
	}

	public boolean isFrontFacing() {
		return currentFacing == Camera.CameraInfo.CAMERA_FACING_FRONT ? true
				: false;
	}

	public boolean isBackFacing() {
		return currentFacing == Camera.CameraInfo.CAMERA_FACING_BACK ? true
				: false;
	}

	/**
	 * Sets currentFacing and currentCameraId to the opposite camera before reopening, so a failed
	 * open leaves the new id recorded. Returns true only when openCamera succeeds; otherwise it
	 * calls onCameraDisabled with cid, which is -1 when no such camera exists.
	 */
	public boolean doSwitchCamera() {
		boolean r = false;
		int lastFacing = currentFacing;
		int exceptFacing = currentFacing == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT
				: Camera.CameraInfo.CAMERA_FACING_BACK;
		int cid = getCameraId(exceptFacing);
		log.v("camera id: "+cid);
		if (cid != -1) {
			log.v("camera is avaliable");
			currentFacing = exceptFacing;
			currentCameraId = cid;
			// reopen camera while changed
			releaseCamera();
			try {
				openCamera();
				r = true;
			} catch (CameraDisabledException e) {
				e.printStackTrace();
				mRecorder.onCameraDisabled(cid);
			}
		} else {
			mRecorder.onCameraDisabled(cid);
		}
		return r;
	}

	/**
	 * Back camera only: sets continuous-video focus and returns true; on the front camera it
	 * returns false without touching the parameters.
	 */
	public boolean performSwitchFoucsMode() {
		boolean r = false;
		if (!isFrontFacing()) {
			Camera.Parameters params = mCamera.getParameters();
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			mCamera.setParameters(params);
			r = true;
		}
		return r;
	}

	/**
	 * Any mode other than torch, including null, switches to torch; torch switches to off.
	 */
	public void performSwitchFlashMode() {
		Camera.Parameters params = mCamera.getParameters();
		if(Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode())){
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}else{
			params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		}
		mCamera.setParameters(params);
	}

	/**
	 * Taps are ignored on the front camera. The metering area is four times the focus area, and a
	 * rejected setParameters is printed and swallowed.
	 */
	public void doChangeFoucsArea(int x, int y) {
		if (!isFrontFacing()) {
			if (mCamera != null) {
				Camera.Parameters params = mCamera.getParameters();
				if (isFocusAreaSupported) {
					calculateTapArea(x, y, 1f, foucsArea.rect);
					params.setFocusAreas(foucslist);
				}

				if (isMeteringAreaSupported) {
					calculateTapArea(x, y, 4f, meteringArea.rect);
					params.setMeteringAreas(meteringlist);
				}
				try {
					mCamera.setParameters(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// autoFocus runs only when focus areas are supported; its result goes to
				// onAutoFocus, which ignores it.
				if (isFocusAreaSupported) {
					mCamera.autoFocus(this);
				}
			}
		}

	}

	public void onSensorChange(int point) {
		rotation = point;
	}

	/**
	 * Maps a tap in surface pixels to the camera's area space of -1000 to 1000. The square's side,
	 * getAreaSize()*areaMultiple, is clamped against the surface size; the forward matrix rotates
	 * by the display orientation, scales 2000 units to the surface and moves the origin to its
	 * centre, and its inverse maps the rect back. Example: on a 1080x1920 surface with orientation
	 * 0, a 100-pixel square centred at (540,960) maps to about -93..93 by -52..52.
	 */
	public void calculateTapArea(int x, int y, float areaMultiple, Rect rect) {
		int rectSize = (int) (getAreaSize() * areaMultiple);

		int left = CameraHelper.clamp(x - rectSize / 2, 0, vctx.surfaceWidth
				- rectSize);
		int top = CameraHelper.clamp(y - rectSize / 2, 0, vctx.surfaceHeight
				- rectSize);
		RectF rectF = new RectF(left, top, left + rectSize, top + rectSize);
		Matrix matrix = new Matrix();
		matrix.postRotate(CameraHelper.getDisplayOrientation(
				CameraHelper.getDisplayRotation(mRecorder.uictx), currentCameraId));
		matrix.postScale(vctx.surfaceWidth / 2000f, vctx.surfaceHeight / 2000f);
		matrix.postTranslate(vctx.surfaceWidth / 2f, vctx.surfaceHeight / 2f);
		matrix.invert(mMatrix);
		mMatrix.mapRect(rectF);
		CameraHelper.rectFToRect(rectF, rect);
	}

	/**
	 * One eighth of the larger camera dimension: 640x480 gives 80, so metering at 4x uses 320.
	 */
	public int getAreaSize() {
		return Math.max(vctx.cameraWidth, vctx.cameraHeight) / 8;
	}
	public void closeCamera(){
		releaseCamera();
	}
	/**
	 * Can be true while isCameraOpened() is false, for example after openCamera failed on size
	 * selection.
	 */
	public boolean isCameraNotClose(){
		return(mCamera != null);
	}
	/**
	 * Does nothing when mCamera is null. Errors while stopping or releasing are printed, and
	 * mCamera is cleared in finally either way, so a later openCamera starts fresh.
	 */
	public synchronized void releaseCamera() {
		if (mCamera != null) {
			try {
				isCameraOpened = false;
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mCamera = null;
			}
		}
	}

	/**
	 * Returns the first id whose facing matches, or -1 when the loop reaches the end; for example,
	 * with back=0 and front=1, asking for the front camera returns 1.
	 */
	public int getCameraId(int dstfacing) {
		int cid,size;
		size = Camera.getNumberOfCameras();
		Camera.CameraInfo ci = new Camera.CameraInfo();
		for (cid = 0; cid < size; cid++) {
			Camera.getCameraInfo(cid, ci);
			if (ci.facing == dstfacing) {
				break;
			}
		}
		cid = (cid == size) ? -1:cid;
		return cid;
	}

	/**
	 * Exact width match only; the first match in list order wins, otherwise null.
	 */
	public Camera.Size doOptimalSelect(List<Camera.Size> filter, int width) {
		for (Camera.Size cs : filter) {
			if (cs.width == width) {
				return cs;
			}
		}
		return null;
	}

	/**
	 * Appends without clearing, keeping landscape sizes of exactly the given height; openCamera
	 * clears filter before reusing it.
	 */
	public void filterCameraSize(List<Camera.Size> list,
			List<Camera.Size> filter, int height) {
		for (Camera.Size cs : list) {
			if (cs.width > cs.height && cs.height == height) {
				filter.add(cs);
			}
		}
	}

	/**
	 * Returns the width of the first square 480 or 720 size, and only when the current camera
	 * dimensions are not square; otherwise, or when none is found, -1.
	 */
	public int getMonoSize(List<Camera.Size> list) {
		int size = -1;
		if (mRecorder.vctx.cameraWidth != mRecorder.vctx.cameraHeight) {
			for (Camera.Size cs : list) {
				if (cs.height == 480 || cs.height == 720) {
					if (cs.width == cs.height) {
						return cs.width;
					}
				}
			}
		}
		return size;
	}

	/**
	 * Focus results are ignored.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {

	}
}

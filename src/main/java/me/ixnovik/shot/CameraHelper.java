/*
 * Static helpers for the camera code. They turn the display's rotation into the preview
 * orientation the camera needs, check which focus and metering areas the parameters support, and
 * clamp and round values for area rectangles.
 */
package me.ixnovik.shot;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Camera orientation and focus-area helpers.
 */
@SuppressWarnings("deprecation")
final class CameraHelper {

	private CameraHelper() {
	}

	/** The display's rotation in degrees: 0, 90, 180 or 270. */
	static int getDisplayRotation(Activity activity) {
		switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}

	/** The Camera.setDisplayOrientation value for this display rotation and camera. */
	static int getDisplayOrientation(int degrees, int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		// Front camera example: orientation 270 at display 90 gives (360 - 360 % 360) % 360 = 0.
		// Back camera example: orientation 90 at display 0 gives 90.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// The front preview is mirrored.
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	static boolean isFocusAreaSupported(Camera.Parameters params) {
		List<String> modes = params.getSupportedFocusModes();
		// Focus areas count only when auto focus is among the supported modes. The null check
		// covers parameters that list no modes.
		return params.getMaxNumFocusAreas() > 0 && modes != null
				&& modes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
	}

	static boolean isMeteringAreaSupported(Camera.Parameters params) {
		return params.getMaxNumMeteringAreas() > 0;
	}

	static int clamp(int x, int min, int max) {
		// For example, clamp(15, 0, 10) is 10 and clamp(-3, 0, 10) is 0.
		return x > max ? max : (x < min ? min : x);
	}

	static void rectFToRect(RectF rectF, Rect rect) {
		// Writes into the caller's Rect, rounding each edge to the nearest integer.
		rect.left = Math.round(rectF.left);
		rect.top = Math.round(rectF.top);
		rect.right = Math.round(rectF.right);
		rect.bottom = Math.round(rectF.bottom);
	}
}

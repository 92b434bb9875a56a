/*
 * Recorder that sends each camera preview frame to native encoding while recording is enabled. It
 * stops recording once the duration limit or 900 frames is passed, and it forwards subtitle and
 * minimum-length events to the callback.
 */
package me.ixnovik.shot;

import android.hardware.Camera;

import com.ixnovik.me.util.Helper;

import me.ixnovik.shot.ui.ShotActivity;

final class SdkV4Recorder extends FFMediaRecorder implements Camera.PreviewCallback, Camera.ErrorCallback, Camera.AutoFocusCallback {

	SdkV4Recorder(ShotActivity uictx, VideoRecorder.OnRecorderCallback callback) {
		super(uictx, callback);
	}

	@Override
	public void onPreviewFrame(final byte[] data, final Camera camera) {
		if (!Helper.is4_3_0() && vctx.isRecordEnabled) {
			int timestamp = vctx.timestamp();
			int framecount = nativeAddFrameByteArray(data, timestamp, holder.isFrontFacing(), holder.getRotation());
			if (timestamp > VideoContext.getMax_now_duration() || framecount > 900) {
				disableRecord();
				doFinishRecord();
				callback.onMaxRecordFinish();
				// The preview buffer is handed back to the camera on every path, this early return
				// included, so later frames have a buffer to fill.
				camera.addCallbackBuffer(data);
				return;
			}

			uictx.getmEffectContext();
			// An index of -1 means there is no subtitle at this timestamp, and nothing is sent.
			int index = EffectContext.nativeGetSubtitleIndex(timestamp);
			if (index != -1) {
				// Shot type 5 receives the subtitle index as text rather than the subtitle string.
				if (uictx.mShot_type == 5) {
					callback.getLrcStr(String.valueOf(index));
				} else {
					uictx.getmEffectContext();
					callback.getLrcStr(EffectContext.nativeGetSubtitleString(index));
				}
			}

			if (timestamp > VideoContext.getMinDuration()) {
				// This fires on every frame past the minimum duration, not only once.
				callback.onMinVideoEnabled();
			}
		}
		camera.addCallbackBuffer(data);
	}

	@Override
	public void onError(int error, Camera camera) {
	}

	@Override
	public void onAutoFocus(final boolean success, final Camera camera) {
	}

}

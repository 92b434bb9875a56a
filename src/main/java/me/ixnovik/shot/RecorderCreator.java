/*
 * Factory that returns an SdkV4Recorder bound to the given activity and callback on every call.
 */
package me.ixnovik.shot;

import me.ixnovik.shot.ui.ShotActivity;

public final class RecorderCreator {
	public static VideoRecorder get(final ShotActivity uictx,
			final VideoRecorder.OnRecorderCallback callback) {
		return new SdkV4Recorder(uictx, callback);
	}
}

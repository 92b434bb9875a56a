/*
 * Recorder subclass that adds nothing to FFMediaRecorder beyond its constructor.
 */
package me.ixnovik.shot;

import me.ixnovik.shot.ui.ShotActivity;

final class SdkV5Recorder extends FFMediaRecorder{

	SdkV5Recorder(ShotActivity uictx, VideoRecorder.OnRecorderCallback callback) {
		super(uictx, callback);
	}

}

/*
 * Base for the camera preview view, which reaches its recorder through rdr. newSurfaceCallback
 * returns FFJBProvider when Helper.is4_3_0() is true and FFJBProviderOld otherwise.
 */
package me.ixnovik.shot;

import android.view.ViewGroup;

import com.ixnovik.me.util.Helper;

import me.ixnovik.shot.filter.FilterManager;

abstract public class FFSurfaceProvider {
	final FFMediaRecorder rdr;

	FFSurfaceProvider(FFMediaRecorder r) {
		this.rdr = r;
	}

	static FFSurfaceProvider newSurfaceCallback(FFMediaRecorder r) {
		return Helper.is4_3_0() ? new FFJBProvider(r)
				: new FFJBProviderOld(r);
	}

	public abstract void createSurface(ViewGroup holder);

	public abstract void changeFilter(FilterManager.FilterType t);

	public abstract boolean canRecord();

	public abstract void onCameraClosed();

	public abstract void onCameraChanged();
}

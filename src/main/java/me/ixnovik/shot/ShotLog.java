/*
 * Per-class logger that tags messages with the class's simple name and passes them to
 * android.util.Log at the matching level, but only while enabled. Logging starts enabled, and
 * close and open switch it for that instance alone.
 */
package me.ixnovik.shot;

import android.util.Log;

public final class ShotLog {
	private final String tag;
	private boolean debugable = true;

	public ShotLog(final Class<?> clz) {
		tag = clz.getSimpleName();
	}

	public String tag() {
		return tag;
	}

	public boolean isDebugable() {
		return debugable;
	}

	public void open() {
		debugable = true;
	}

	public void close() {
		debugable = false;
	}

	public void v(final String msg) {
		if (debugable) {
			Log.v(tag, msg);
		}
	}

	public void i(final String msg) {
		if (debugable) {
			Log.i(tag, msg);
		}
	}

	public void e(final String msg) {
		if (debugable) {
			Log.e(tag, msg);
		}
	}

	public void d(final String msg) {
		if (debugable) {
			Log.d(tag, msg);
		}
	}

	public void w(final String msg) {
		if (debugable) {
			Log.w(tag, msg);
		}
	}

	public void wtf(final String msg) {
		if (debugable) {
			Log.wtf(tag, msg);
		}
	}
}

package me.ixnovik.shot.ui;

import android.content.Context;

import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared download queue of the shot pages. A key (normally the link) is accepted once until its
 * download ends, so a second tap on the same item starts nothing.
 */
final class HttpWorker {
	private static HttpWorker sWorker;

	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final HashSet<String> keys = new HashSet<String>();

	private HttpWorker() {
	}

	static synchronized HttpWorker get(Context ctx) {
		if (sWorker == null)
			sWorker = new HttpWorker();
		return sWorker;
	}

	/**
	 * Stops the running downloads; the next get() starts a new queue.
	 */
	static synchronized void clear() {
		if (sWorker != null) {
			sWorker.executor.shutdownNow();
			sWorker = null;
		}
	}

	boolean isSubmitEnabled(String key) {
		synchronized (keys) {
			return key != null && key.length() != 0 && !keys.contains(key);
		}
	}

	void submit(HttpAnalyser analyser, String key) {
		synchronized (keys) {
			keys.add(key);
		}
		executor.execute(new HttpNetwork(this, analyser, key));
	}

	void done(String key) {
		synchronized (keys) {
			keys.remove(key);
		}
	}
}

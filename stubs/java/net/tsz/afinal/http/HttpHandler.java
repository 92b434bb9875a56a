// Stand-in for afinal's HttpHandler: one HTTP GET download on its own thread, written to a file with
// HttpURLConnection; progress and the result are posted to the main looper. After stop() no further
// callback is made. T is the result type callers declare; only file downloads exist here.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler<T> implements Runnable {

	/** Least time between two onLoading calls. */
	private static final long LOADING_INTERVAL = 200;

	private final String url;
	private final File target;
	private final boolean resume;
	private final AjaxCallBack<File> callBack;
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean stopped;

	public HttpHandler(String url, String target, boolean resume, AjaxCallBack<File> callBack) {
		this.url = url;
		this.target = new File(target);
		this.resume = resume;
		this.callBack = callBack;
	}

	public void stop() {
		stopped = true;
	}

	@Override
	public void run() {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		HttpURLConnection conn = null;
		int status = 0;
		try {
			long have = resume && target.exists() ? target.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (have > 0) {
				conn.setRequestProperty("Range", "bytes=" + have + "-");
			}
			status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + status + " for " + url);
			}
			boolean append = status == HttpURLConnection.HTTP_PARTIAL;
			final long total = (append ? have : 0) + conn.getContentLength();
			long current = append ? have : 0;
			File dir = target.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target, append);
			try {
				byte[] buf = new byte[8192];
				long last = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					if (stopped) {
						return;
					}
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (total > 0 && (now - last >= LOADING_INTERVAL || current == total)) {
						last = now;
						final long done = current;
						post(new Runnable() {
							@Override
							public void run() {
								callBack.onLoading(total, done);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(target);
				}
			});
		} catch (final IOException e) {
			final int errorNo = status;
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(e, errorNo, e.getMessage());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void post(final Runnable r) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!stopped) {
					r.run();
				}
			}
		});
	}
}

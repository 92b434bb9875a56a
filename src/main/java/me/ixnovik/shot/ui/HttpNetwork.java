/*
 * Runs one GET for an analyser on a worker thread. It opens the link with 20 s timeouts, passes a
 * 200 body to parsebytes as a stream entity, and reports any other status, or -1 on an
 * IOException, to onWorkFailure. Finally it closes the connection and releases the key, so the
 * same key can be submitted again.
 */
package me.ixnovik.shot.ui;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import me.ixnovik.shot.ShotLog;

import org.apache.http.entity.BasicHttpEntity;

/**
 * One HTTP GET for an analyser, run on HttpWorker's threads. The key is released when the request
 * ends, whatever the outcome.
 */
final class HttpNetwork implements Runnable {
	private static final int TIMEOUT = 20 * 1000;
	private final ShotLog log = new ShotLog(HttpNetwork.class);
	private final HttpWorker worker;
	private final HttpAnalyser analyser;
	private final String key;

	HttpNetwork(HttpWorker worker, HttpAnalyser analyser, String key) {
		this.worker = worker;
		this.analyser = analyser;
		this.key = key;
	}

	@Override
	public void run() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(analyser.getHref()).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			log.v("The Status Code: " + code);
			if (code == HttpURLConnection.HTTP_OK) {
				BasicHttpEntity entity = new BasicHttpEntity();
				// The entity wraps the live stream, so parsebytes must read it before returning;
				// the disconnect in finally ends it.
				entity.setContent(conn.getInputStream());
				entity.setContentLength(conn.getContentLength());
				analyser.parsebytes(entity);
			} else {
				analyser.onWorkFailure(code);
			}
		} catch (IOException e) {
			e.printStackTrace();
			analyser.onWorkFailure(-1);
		} finally {
			if (conn != null)
				conn.disconnect();
			worker.done(key);
		}
	}
}

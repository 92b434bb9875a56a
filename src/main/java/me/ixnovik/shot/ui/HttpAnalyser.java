package me.ixnovik.shot.ui;

import org.apache.http.HttpEntity;

/**
 * One download handed to HttpWorker: the link to GET, the body when the server answers 200, or
 * the failure (the HTTP status, or -1 when the link could not be fetched).
 */
public interface HttpAnalyser {

	String getHref();

	void onWorkFailure(int code);

	/**
	 * Runs on the worker thread and may read the whole body.
	 */
	void parsebytes(HttpEntity entity);
}

/*
 * Callback contract for progress as current/total counts, for failures, and for polling
 * cancellation.
 */
package com.qiniu.io;

public interface OnProcessListener {
	public void onProcess(long current, long total);
	public void onFailure(Exception ex);
	public boolean isCanceled();
}

/*
 * Gives a ServiceCallback whose methods do nothing, for subclasses to override where needed. Each
 * instance keeps its BridgeActivity and a session stamp.
 */
package com.ixnovik.me;

public class SimpleCallback implements ServiceCallback {

	protected final BridgeActivity ctx;
	private final long session;

	public SimpleCallback(BridgeActivity ba) {
		ctx = ba;
		// The session comes from the wall clock in milliseconds, so two callbacks built in the
		// same millisecond share a value.
		session = System.currentTimeMillis();
	}

	@Override
	public long session() {
		return session;
	}

	@Override
	public int token() {
		return 0;
	}

	@Override
	public void onCallBackSucc(int code, int rid, String json) {

	}

	@Override
	public void onCallBackFail(int code, int rid, String json) {

	}

	@Override
	public void onVideoUploading(long id, int progress) {

	}

	@Override
	public void onVideoUploaded(long id, boolean succ, String cover,
			String local, String remote) {
	}

	@Override
	public void onBeginUpload(long id, String cover_path) {

	}

	@Override
	public void onNetworkUnavailable(int cmd, int rid) {
		ctx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

}

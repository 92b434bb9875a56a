/*
 * Defines how an asynchronous service request reports back: results by command code and request
 * token, network loss, and video upload stages.
 */
package com.ixnovik.me;

public interface ServiceCallback {
	/**
	 * 每个异步请求都会有一个序号来表示发出的是哪个请求
	 */
	public int token();

	public long session();

	/**
	 * 如果网络没有连上，回调
	 */
	public void onNetworkUnavailable(int cmd, int rid);

	/**
	 * 呼叫服务的接口回调
	 * 
	 * @param code
	 *            url中参数类别
	 * @param token
	 *            请求序号
	 * @param json
	 *            呼叫返回成功后的报文
	 */
	public void onCallBackSucc(int code, int token, String json);

	public void onCallBackFail(int code, int token, String json);

	/**
	 * The upload callbacks share one session id, which links the start, progress and finish of a
	 * single upload.
	 */
	public void onBeginUpload(long sessionId, String coverPath);

	public void onVideoUploading(long sessionId, int progress);

	public void onVideoUploaded(long sessionId, boolean succ,
			String coverUrl, String localPath, String videoUrl);
}

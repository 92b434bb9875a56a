/*
 * Uploads local video and picture files to Qiniu storage through UploadManager and turns the SDK's
 * completion and progress events into calls on a SimpleUploadCallback. The upload token is read
 * from static fields of MultishotApplication, and the storage key comes from the callback's
 * getFilename(). upload sends one file. upload2 sends a video first and, only after it succeeds, a
 * companion file, and it reports failure if that companion file does not exist.
 */
package com.ixnovik.me.net;

import com.ixnovik.me.MultishotApplication;
import com.ixnovik.me.util.Helper;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

public final class Uploader {

	public void uploadVideo(final String filepath,
			final SimpleUploadCallback callback, final int upType) {
		upload(filepath, callback, "video/mp4", upType);
	}

	/**
	 * Two-phase upload of filepath and its companion file, using upTokenVedio for both parts.
	 */
	public void uploadVideo2(final String filepath,
			final SimpleUploadCallback callback, final int upType) {
		upload2(filepath, callback, "video/mp4", upType);
	}

	public void uploadPicture(final String filepath,
			final SimpleUploadCallback callback, final int upType) {
		upload(filepath, callback, "image/jpeg", upType);
	}

	private void upload(final String filepath,
			final SimpleUploadCallback callback, String mimeType, final int upType) {
		try {
			String uptoken = null;

			// upType 0, 1 and 2 select the video, chat and image token. Any other value leaves
			// uptoken null, which the blank check below turns into onFailure.
			switch (upType) {
			case 0:
				uptoken = MultishotApplication.upTokenVedio;
				break;
			case 1:
				uptoken = MultishotApplication.upTokenChat;
				break;
			case 2:
				uptoken = MultishotApplication.upTokenImage;
				break;
			}

			if (StringUtils.isBlank(uptoken)) {
				callback.onFailure(new Exception("error"));
				return;
			}

			File file = new File(filepath);
			UploadManager uploadManager = new UploadManager();
			// The file is stored under the callback's filename as its key, and the UploadOptions
			// carry only a progress handler.
			uploadManager.put(file, callback.getFilename(), uptoken,
					new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info,
								JSONObject response) {
							// Only status 200 counts as success. The server's response is not
							// passed on, so the callback receives the bytes of "succ".
							if (info.statusCode == 200) {
								callback.onSuccess("succ".getBytes());
							} else {
								callback.onFailure(new Exception());
							}
						}

					}, new UploadOptions(null, null, false,
							new UpProgressHandler() {

								@Override
								public void progress(String key, double percent) {

									// The SDK reports percent as a fraction from 0 to 1, so 0.37
									// is reported as 37 of 100.
									callback.onProcess((int) (100 * percent), 100);
								}
							}, null));

		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(e);
		}
	}

	private void upload2(final String filepath,
			final SimpleUploadCallback callback, String mimeType, final int upType) {
		try {
			// Both uploads use this one token, which is captured as final so the nested completion
			// handler can use it.
			final String token = MultishotApplication.upTokenVedio;

			if (StringUtils.isBlank(token)) {
				callback.onFailure(new Exception("error"));
				return;
			}

			File file = new File(filepath);
			UploadManager uploadManager = new UploadManager();
			uploadManager.put(file, callback.getFilename(), token,
					new UpCompletionHandler() {
						@Override
						public void complete(String key, ResponseInfo info,
								JSONObject response) {
							// The companion upload starts only inside the first upload's success
							// branch, so the two transfers never overlap.
							if (info.statusCode == 200) {
								UploadManager uploadManager = new UploadManager();
								// The companion path is derived from filepath by
								// Helper.construct_videoname_temp, and its key is derived the same
								// way from the callback's filename.
								File file = new File(Helper
										.construct_videoname_temp(filepath));
								if (file.exists()) {
									uploadManager
											.put(file,
													Helper.construct_videoname_temp(callback
															.getFilename()),
													token,
													new UpCompletionHandler() {
														@Override
														public void complete(
																String key,
																ResponseInfo info,
																JSONObject response) {
															if (info.statusCode == 200) {
																callback.onSuccess("succ"
																		.getBytes());
															} else {
																callback.onFailure(new Exception());
															}
														}

													},
													new UploadOptions(null,
															null, false,
															new UpProgressHandler() {

																@Override
																public void progress(
																		String key,
																		double percent) {

																	// The second phase maps onto the range 50 to 100.
																	// For example, percent 0.5 gives (int)50 / 2 + 50 =
																	// 75 of 100.
																	callback.onProcess(
																			(int) (100 * percent)
																					/ 2 + 50,
																			100);
																}
															}, null));
								} else {
									callback.onFailure(new Exception("error"));
								}
							} else {
								callback.onFailure(new Exception());
							}
						}

					}, new UploadOptions(null, null, false,
							new UpProgressHandler() {

								@Override
								public void progress(String key, double percent) {

									// The first phase reports against a total of 200. At percent 1
									// it reaches 100 of 200, the same halfway point at which the
									// second phase starts with 50 of 100.
									callback.onProcess((int) (100 * percent), 200);

								}
							}, null));

		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure(e);
		}
	}
}

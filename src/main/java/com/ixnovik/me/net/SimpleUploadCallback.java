/*
 * Upload callback that never reports cancellation and requires subclasses to name the file.
 */
package com.ixnovik.me.net;

import com.qiniu.io.QiniuCallbak;

public abstract class SimpleUploadCallback extends QiniuCallbak {

	@Override
	public boolean isCanceled() {
		return false;
	}

	public abstract String getFilename();
}

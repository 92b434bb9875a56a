/*
 * Callback run once an image load finishes, with the target view.
 */
package com.ixnovik.me.util.download;

import android.view.View;

public interface ImageLoadedCallBack {

	/*
	 * 图片加载结束后的回调
	 */
	void callback(View imagev);
	
}

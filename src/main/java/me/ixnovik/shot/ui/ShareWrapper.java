/*
 * Immutable holder that groups an int flag, a BaseShare media type and a string key, all set once
 * in the constructor.
 */
package me.ixnovik.shot.ui;

import com.ixnovik.me.util.share.BaseShare;

final class ShareWrapper {
	final int flag;
	final BaseShare.MediaType type;
	final String key;

	ShareWrapper(final int flag, final BaseShare.MediaType m, final String key) {
		this.flag = flag;
		type = m;
		this.key = key;
	}
}

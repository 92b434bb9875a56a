/*
 * Request that praises the poster whose id becomes receiverId.
 */
package com.ixnovik.me.ui.find;

import com.ixnovik.me.module.Courier;

public class ReqFindPraise extends Courier {
	final int receiverId;

	public ReqFindPraise(int posterid) {
		receiverId = posterid;
	}
}

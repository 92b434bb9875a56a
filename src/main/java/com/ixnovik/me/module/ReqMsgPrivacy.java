/*
 * Request body carrying the message visibility flag value as given.
 */
package com.ixnovik.me.module;

public final class ReqMsgPrivacy extends Courier {
	final int msg_invisible;

	public   ReqMsgPrivacy(int msginvisible){
		this.msg_invisible=msginvisible;
	}
	
}

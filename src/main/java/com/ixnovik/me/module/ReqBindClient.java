package com.ixnovik.me.module;

/**
 * Binds the push client id to the account (cmd 72).
 */
public class ReqBindClient extends Courier {
	final String cliendId;

	public ReqBindClient(String cliendId) {
		this.cliendId = cliendId;
	}
}

package com.ixnovik.me.module;

/**
 * Asks the relation to a user (cmd 77).
 */
public class ReqRelation extends Courier {
	final int userid;

	public ReqRelation(int userid) {
		this.userid = userid;
	}
}

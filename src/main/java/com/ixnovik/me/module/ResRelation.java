package com.ixnovik.me.module;

import java.io.Serializable;

/**
 * Reply to cmd 77: the relation to a user.
 */
public class ResRelation implements Serializable {
	private int relation;

	public int getRelation() {
		return relation;
	}
}

package com.ixnovik.me.module;

import java.io.Serializable;

/**
 * One upload token of the cmd-105 reply, for the bucket named by buckeName.
 */
public class UpToken implements Serializable {
	private String buckeName;
	private String uptoken;

	public String getBuckeName() {
		return buckeName;
	}

	public String getUptoken() {
		return uptoken;
	}
}

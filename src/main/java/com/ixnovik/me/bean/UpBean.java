package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * A user who gave a flower.
 */
public class UpBean implements Serializable {
	private int userId;
	private String petName;

	public int getUserId() {
		return userId;
	}

	public String getPetName() {
		return petName;
	}
}

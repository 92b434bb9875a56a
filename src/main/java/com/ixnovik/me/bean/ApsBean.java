package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * The aps part of a push payload: the text to show and the sender's nickname.
 */
public class ApsBean implements Serializable {
	private String alert;
	private String petname;

	public String getAlert() {
		return alert;
	}

	public String getPetname() {
		return petname;
	}
}

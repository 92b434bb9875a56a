/*
 * Read-only id and name pair; nothing here sets the fields, so they stay 0 and null unless
 * deserialization fills them.
 */
package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * A head-material category.
 */
public class IdandName implements Serializable {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

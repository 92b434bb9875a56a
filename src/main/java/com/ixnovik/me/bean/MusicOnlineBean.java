/*
 * Read-only id, name and picture link of a music entry; only deserialization fills them.
 */
package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * A music category or theme.
 */
public class MusicOnlineBean implements Serializable {
	private int id;
	private String name;
	private String pic;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}
}

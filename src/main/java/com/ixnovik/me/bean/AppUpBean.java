package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * A recommended app: its name, icon and download link.
 */
public class AppUpBean implements Serializable {
	private String name;
	private String pic;
	private String url;

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}
}

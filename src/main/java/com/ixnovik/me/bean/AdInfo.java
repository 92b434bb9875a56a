package com.ixnovik.me.bean;

import java.io.Serializable;

/**
 * An activity or banner. Id 0 with the name "无" stands for no activity.
 */
public class AdInfo implements Serializable {
	private int id;
	private String name;
	private String pic;
	private int type;

	public AdInfo() {
	}

	public AdInfo(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public AdInfo(AdInfo info) {
		this.id = info.id;
		this.name = info.name;
		this.pic = info.pic;
		this.type = info.type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public int getType() {
		return type;
	}
}

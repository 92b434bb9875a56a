/*
 * Holds one drop-down entry made of two int values, text and rid, plus a check flag, set by one of
 * four constructors or by the setters.
 */
package com.ixnovik.me.bean;

public class DownDropBean {
	private int text;
	private int rid;
	private boolean check;
	
	
	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getText() {
		return text;
	}

	public void setText(int text) {
		this.text = text;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	/**
	 * check is not assigned here, so it keeps its default false, as in the two-int constructor;
	 * rid becomes 0.
	 */
	public DownDropBean(int text) {
		this.text = text;
		this.rid = 0;
	}

	public DownDropBean(int text, int rid) {
		this.text = text;
		this.rid = rid;
		this.check = false;
	}
	public DownDropBean(int text, int rid, boolean check) {
		this.text = text;
		this.rid = rid;
		this.check = check;
	}
	
	public DownDropBean(int text,boolean check) {
		this.text = text;
		this.rid = 0;
		this.check = check;
	}
}

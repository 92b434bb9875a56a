/*
 * Final serializable wrapper for a list of Topic entries in themeList, stored and returned by
 * reference.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.Topic;

import java.io.Serializable;
import java.util.List;

public final class ResTopic implements Serializable{
	
	/**
	 * A fixed serial version id keeps serialized instances readable as long as the class shape
	 * stays compatible.
	 */
	private static final long serialVersionUID = 8720179066896243959L;
	
	private List<Topic> themeList;

	public List<Topic> getThemeList() {
		return themeList;
	}

	public void setThemeList(List<Topic> list) {
		themeList = list;
	}
	
	

}

/*
 * Serializable wrapper for one list of IdandName entries, stored and returned by reference; null
 * until set.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.IdandName;

import java.io.Serializable;
import java.util.List;

public class ResHeadList implements Serializable{
	
	private List<IdandName> effectList;

	public List<IdandName> getEffectList() {
		return effectList;
	}

	public void setEffectList(List<IdandName> effectList) {
		this.effectList = effectList;
	}
	
	

}

/*
 * Serializable wrapper for one list of SearchHotBean entries in keywordList, stored and returned
 * by reference and null until set.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.SearchHotBean;

import java.io.Serializable;
import java.util.List;

public class ResSearchHot implements Serializable{
	
	private List<SearchHotBean> keywordList;

	public List<SearchHotBean> getKeywordList() {
		return keywordList;
	}

	public void setKeywordList(List<SearchHotBean> keywordList) {
		this.keywordList = keywordList;
	}
	
	

}

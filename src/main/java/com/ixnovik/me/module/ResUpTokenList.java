/*
 * Serializable wrapper for a list of UpToken entries in tokenList, null until the setter stores
 * one.
 */
package com.ixnovik.me.module;

import java.io.Serializable;
import java.util.List;

public class ResUpTokenList implements Serializable{
	
	private List<UpToken> tokenList;

	public List<UpToken> getTokenList() {
		return tokenList;
	}

	public void setTokenList(List<UpToken> tokenList) {
		this.tokenList = tokenList;
	}
	
	

}

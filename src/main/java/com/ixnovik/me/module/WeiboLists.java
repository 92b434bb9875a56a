/*
 * Courier subclass carrying a public list of SinaInfo entries, set by the constructor or directly.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.SinaInfo;

import java.util.List;

public class WeiboLists extends Courier{
	public List<SinaInfo> weiboList;
	
	public WeiboLists(){
		
	}
	
	public WeiboLists(List<SinaInfo> weibolist){
		this.weiboList = weibolist;
	}
	

}

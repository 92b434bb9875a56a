/*
 * Request body for profile changes. Each constructor fills one group of fields and sets the rest
 * to null.
 */
package com.ixnovik.me.module;

public final class ReqAlterInfo extends Courier{

	final String petName;
	final String signature;
	final String age;
	final String sex;
	final String pic;
	final String backgroundUrl;
	public  ReqAlterInfo(EditInfo af){
		// An age or sex of 0 or below becomes null rather than the string "0".
		this.age=af.age>0?String.valueOf(af.age):null;
		this.sex=af.sex>0?String.valueOf(af.sex):null;
		this.pic=af.portrait;
		this.petName=af.nickname;
		this.signature=af.signature;
		this.backgroundUrl = null;
	}
	/**
	 * Sets only pic; the type argument is not stored.
	 */
	public ReqAlterInfo(String url,int type){
		this.pic=url;
		this.age=null;
		this.sex=null;
		this.backgroundUrl = null;
		this.petName = null;
		this.signature = null;
	}
	public ReqAlterInfo(String url){
		this.backgroundUrl=url;
		this.age=null;
		this.sex=null;
		this.pic=null;
		this.petName = null;
		this.signature = null;
	}

}

/*
 * Request body carrying the location and video visibility flags together, with the values as
 * given.
 */
package com.ixnovik.me.module;

public final class ReqPrivacy extends Courier {
	final int invisible;
	final int video_invisible;
	
	public   ReqPrivacy(int flag,int videoVisibility){
		this.invisible=flag;
		this.video_invisible=videoVisibility;
	}
	
}

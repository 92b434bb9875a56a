/*
 * Serializable holder bundling a VideoBean, an int shot type and a ConfigContext so the three can
 * be passed as one object; each field is set independently and is null or 0 until its setter runs.
 */
package com.ixnovik.me.module;

import com.ixnovik.me.bean.VideoBean;

import java.io.Serializable;

import me.ixnovik.shot.ui.ConfigContext;

public class ShotResultBack implements Serializable{

	private VideoBean vb;
	private int mShot_type;
	private ConfigContext config;
	
	
	
	public VideoBean getVb() {
		return vb;
	}
	public void setVb(VideoBean vb) {
		this.vb = vb;
	}
	public int getmShot_type() {
		return mShot_type;
	}
	public void setmShot_type(int mShot_type) {
		this.mShot_type = mShot_type;
	}
	public ConfigContext getConfig() {
		return config;
	}
	public void setConfig(ConfigContext config) {
		this.config = config;
	}
	
	
	
	
}

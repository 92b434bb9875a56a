/*
 * Immutable, serializable record of how the shooting screen was entered: a ShotField token plus
 * owner uid, type, and an optional activity id and name. The shorter constructors set the missing
 * values to 0 and null.
 */
package me.ixnovik.shot.ui;

import java.io.Serializable;

public final class ShotToken implements Serializable {
	
	final int token;
	final int uid;
	final int type;
	final int activityId;
	final String activityName;//活动名  
	
	public ShotToken(int token) {
		this(token, 0, 0, 0, null);
	}
	
	public ShotToken(int token,int activityId,String activityName) {
		this(token, 0, 0, activityId, activityName);
	}
	
	public ShotToken(int token, int uid, int type) {
		this(token, uid, type, 0, null);
	}
	
	public ShotToken(int token, int uid, int type,int activityId,String activityName) {
		this.token = token;
		this.uid = uid;
		this.type = type;
		this.activityId=activityId;
		this.activityName=activityName;
	}
	
	public ShotToken(int token, ShotToken st) {
		this.token = token;
		this.uid = st.uid;
		this.type = st.type;
		this.activityId=st.activityId;
		this.activityName=st.activityName;
	}
	
	/**
	 * Copies every field from this token except token itself; this is an overload, not an override
	 * of Object.clone.
	 */
	public ShotToken clone(int token) {
		return new ShotToken(token, this);
	}
	
}

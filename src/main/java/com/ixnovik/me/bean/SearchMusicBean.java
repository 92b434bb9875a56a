/*
 * Carries the state of a music search made while recording: the keyword, a MusicOnlineBean, a
 * search type, and an optional type, activity id and activity name. The three constructors differ
 * only in which extras they set. Values a constructor omits keep their defaults: type 0,
 * activityId 0 and activitName null.
 */
package com.ixnovik.me.bean;

import java.io.Serializable;

/*
 * 	录制搜索音乐的时候用到的bean  
 * 
 */
public class SearchMusicBean implements Serializable{

	private String keyword;
	private MusicOnlineBean mo;
	/**
	 * These initializers run before every constructor body, so any constructor that skips type
	 * leaves it at 0.
	 */
	private int search_type =0; 
	private int type = 0;
	/**
	 * These two fields have package access and no initializer, so the three-argument constructor
	 * leaves them null and 0.
	 */
	String activitName;
	int activityId;
		
	public SearchMusicBean(String keyword, MusicOnlineBean mo, int search_type) {
		super();
		this.keyword = keyword;
		this.mo = mo;
		this.search_type = search_type;
	}
	public SearchMusicBean(String keyword, MusicOnlineBean mo, int search_type,int type,int activityId,String activitName) {
		super();
		this.keyword = keyword;
		this.mo = mo;
		this.search_type = search_type;
		this.type=type;
		this.activitName=activitName;
		this.activityId=activityId;
		
	}
	/**
	 * Same as the six-argument constructor but without type, which stays at its initial 0.
	 */
	public SearchMusicBean(String keyword, MusicOnlineBean mo, int search_type,int activityId,String activitName) {
		super();
		this.keyword = keyword;
		this.mo = mo;
		this.search_type = search_type;
		this.activitName=activitName;
		this.activityId=activityId;
		
	}
	
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public MusicOnlineBean getMo() {
		return mo;
	}
	public void setMo(MusicOnlineBean mo) {
		this.mo = mo;
	}
	public int getSearch_type() {
		return search_type;
	}
	public void setSearch_type(int search_type) {
		this.search_type = search_type;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getActivityId() {
		return activityId;
	}
	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}
	public String getActivitName() {
		return activitName;
	}
	public void setActivitName(String activitName) {
		this.activitName = activitName;
	}
	
	
	
	
	
	
	
	
	
	
}

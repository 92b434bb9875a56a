/*
 * Public-field holder for a single post: time, ids, text, source, flags, reply targets, geo and
 * counts. It has no methods, so unset fields keep their Java defaults.
 */
package com.ixnovik.me.bean;

import java.lang.reflect.Array;

public class Status {
	 public  String created_at;
	    public  int id;
	    public  int mid;
	    public  String text;
	    public  String source;
	    public  boolean favorited;
	    public  boolean truncated;
	    public  String in_reply_to_status_id;
	    public  String in_reply_to_user_id;
	    public  String in_reply_to_screen_name;
	    public  String geo;
	    public  int comments_count;
	    public  Array annotations;
	    public  int _count;
}

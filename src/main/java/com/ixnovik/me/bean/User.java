/*
 * Public-field holder for a short user record: ids, names, URLs, gender, a follow flag and avatar
 * URLs.
 */
package com.ixnovik.me.bean;

public class User{
	 public  int id;
	 public  String idstr;
	 public  String screen_name;
	 public  String name;
	 public  String url;
	 public  String profile_image_url;
	 public  String gender;
	 public  boolean follow_me;
	 public  String avatar_large;
	 public  String avatar_hd;
}

/*
 * Wraps a list of User records in one public users field, which is null until assigned.
 */
package com.ixnovik.me.bean;

import java.util.List;

public class UserInfoF {
	
	public List<User> users;
	
}

package com.ixnovik.me.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply to cmd 109: the contacts sent and the users among them.
 */
public class AddressInfo implements Serializable {
	private List<PhoneInfo> phoneList;
	private List<PhoneInfo> userList;

	public List<PhoneInfo> getPhoneList() {
		return phoneList;
	}

	public List<PhoneInfo> getUserList() {
		return userList;
	}
}

package com.ixnovik.me.module;

import com.ixnovik.me.bean.PhoneInfo;

import java.util.List;

/**
 * Carries the phone contacts to look up (cmd 109).
 */
public class PhoneList extends Courier {
	final List<PhoneInfo> phoneList;

	public PhoneList(List<PhoneInfo> phoneList) {
		this.phoneList = phoneList;
	}
}

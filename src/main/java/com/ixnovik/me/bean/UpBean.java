package com.ixnovik.me.bean;

import com.ixnovik.me.module.UserInfo;

/**
 * A user who gave a flower, shown as a user row (UpListAdapter is a UserListAdapter).
 */
public class UpBean extends UserInfo {
}

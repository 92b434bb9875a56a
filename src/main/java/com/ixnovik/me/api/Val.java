/*
 * Holds shared intent extra keys, login-source ids, activity request codes, share targets and sex
 * filters.
 */
package com.ixnovik.me.api;

public interface Val {
	String url = "url";
	String id = "id";
	String uid = "uid";
	String filepath = "filepath";
	String title = "title";
	String vid = "vid";

	String login_by_third = "login_by_third";

	int login_by_none = 0;
	int login_by_qq = 1;
	int login_by_sina = 2;
	int login_by_weixin = 3;

	String login_at_other = "login_at_other";

	String count = "count";

	int req_code_login = 2;
	int req_code_register = 4;
	int req_code_login_by = 8;
	int req_code_edit_account = 32;

	/**
	 * Share targets are powers of two, so several of them can be combined with bitwise OR.
	 */
	int share_none = 0;
	int share_sina = 1;
	int share_wechat = 2;
	int share_qzone = 4;
	int share_qweibo = 8;

	String type = "type";
	String user = "user";
	int req_code_settings = 16;

	int all_sex = 0;
	int male = 1;
	int female = 2;

}

package com.ixnovik.me.api;

public interface RspCode {
	/**
	 * Success is 0; errors use values in the 200s and 300s, not in numeric order.
	 */
	int ok = 0;// 成功
	int unexist = 200;// 用户不存在
	int pwd_error = 201;// 密码错误
	int uname_used = 202;// 用户名重复
	int access_fail = 203;  //非授权访问
	int uname_illegal = 206;  //用户名非法
	int op_repeat = 210;//不可重复操作
	int nick_used = 211;  //昵称已经被使用了
	int params_error = 212;  //请求参数错误
	int busysys = 209;//系统忙
	int logined_other = 301;//重复登录
	int unlogin = 303;//未登录
}

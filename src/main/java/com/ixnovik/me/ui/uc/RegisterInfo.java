/*
 * Mutable, serializable holder for the registration values that the form and RegisterActivity fill
 * in.
 */
package com.ixnovik.me.ui.uc;

import java.io.Serializable;

/**
 * 注册资料
 */
public class RegisterInfo implements Serializable {
	String username;
	String password;
	String nickname;
	String portrait;
	int sex;
	int age;
	String sign;
}

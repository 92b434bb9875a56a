/*
 * Carries a third-party profile returned by a login: sex, age, names, avatar URL, a type string, a
 * vip value and a tag. All of them are set once in the constructor and are only readable
 * afterwards.
 */
package com.ixnovik.me.util.share;

/**
 * The third-party profile a login brings back; type is the MediaType key.
 */
public class ShareUser {
	private int sex;
	private int age;
	private String username;
	private String nickname;
	private String headUrl;
	private String type;
	private int vip;
	private String tag;

	/**
	 * The argument order, with sex and age first and vip and tag last, must be matched by every
	 * caller, because the three adjacent strings and the ints cannot be told apart by the
	 * compiler.
	 */
	public ShareUser(int sex, int age, String username, String nickname, String headUrl,
			String type, int vip, String tag) {
		this.sex = sex;
		this.age = age;
		this.username = username;
		this.nickname = nickname;
		this.headUrl = headUrl;
		this.type = type;
		this.vip = vip;
		this.tag = tag;
	}

	public int getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getType() {
		return type;
	}

	public int getVip() {
		return vip;
	}

	public String getTag() {
		return tag;
	}
}

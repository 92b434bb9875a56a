/*
 * Holds a user's profile for display: identity, counts such as fans, attentions and flowers,
 * relation and blacklist flags, picture and background, and a video URL with its cover. Instances
 * are either built empty and filled from a server JSON object by copy, or set all at once by the
 * 21-argument constructor or the setters. getFindUrl and getFindCover, and their setters, read and
 * write the same url and cover fields as getUrl and getCover, so either pair can be used.
 */
package com.ixnovik.me.bean;

import android.text.TextUtils;

import com.ixnovik.me.module.UserInfo;
import com.ixnovik.me.util.Util;

import java.io.Serializable;

import org.json.JSONObject;

public class Phonebean implements Serializable,Cloneable {
	/**
	 * The fixed serialVersionUID keeps instances serialized earlier readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1384041059132725776L;
	private String userId;
	private int age;
	private int sex;
	private int fans;
	private int attentions;
	private int flowers;
	private int relation; // 0：什么都不是 1：互相关注
	private String pic;
	private int type; // 好友类型 1为绑定同事，2以前好友信息
	private String petName;
	private String signature;
	private String distance;
	private String loginDate;
	private int background;
	private String backgroundUrl;

	private String url;

	private String cover;
	private int blackState;// 是否在黑名单
	private int isblack;//是否把人拉黑
	private String name;// 用户昵称
	private String phone;// 用户手机号

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Phonebean() {
		super();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getBlackState() {
		return blackState;
	}

	public void setBlackState(int blackState) {
		this.blackState = blackState;
	}

	public int getIsblack() {
		return isblack;
	}

	public void setIsblack(int isblack) {
		this.isblack = isblack;
	}
	
	@Override
	protected UserInfo clone() {
		UserInfo info = null;
		try {
			info =  (UserInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return info;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getAttentions() {
		return attentions;
	}

	public void setAttentions(int attentions) {
		this.attentions = attentions;
	}

	public int getFlowers() {
		return flowers;
	}

	public void setFlowers(int flowers) {
		this.flowers = flowers;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPetName() {
		return petName;
	}

	public void setPetName(String petName) {
		this.petName = petName;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLoginDate() {
		return loginDate;
	}

	public void setLoginDate(String loginDate) {
		this.loginDate = loginDate;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	/**
	 * This is an alias of getUrl; both read the one url field.
	 */
	public String getFindUrl() {
		return this.url;
	}

	public String getFindCover() {
		return this.cover;
	}

	public void setFindUrl(String url) {
		this.url = url;
	}

	public void setFindCover(String cover) {
		this.cover = cover;
	}

	public Phonebean(String userId, int age, int sex, int fans,
			int attentions, int flowers, int relation, String pic, int type,
			String petName, String signature, String distance,
			String loginDate, int background, String backgroundUrl,
			String url, String cover,int blackState,int isblack,String name,String phone) {
		super();
		this.userId = userId;
		this.age = age;
		this.sex = sex;
		this.fans = fans;
		this.attentions = attentions;
		this.flowers = flowers;
		this.relation = relation;
		this.pic = pic;
		this.type = type;
		this.petName = petName;
		this.signature = signature;
		this.distance = distance;
		this.loginDate = loginDate;
		this.background = background;
		this.backgroundUrl = backgroundUrl;

		this.url = url;

		this.cover = cover;
		this.blackState=blackState;
		this.isblack=isblack;
		this.name=name;
		this.phone=phone;
	}

	/**
	 * Overwrites most profile fields from the JSON object with opt lookups, so a missing key gives
	 * the stated default instead of an exception: sex 1, age 18, petName "unknow", counts 0 and
	 * strings empty. The formlogin flag is never read. The fields type, blackState, isblack, name
	 * and phone are left unchanged.
	 */
	public void copy(JSONObject obj, boolean formlogin) {
		// optString without a fallback gives an empty string when the key is absent.
		userId = obj.optString("userId");
		sex = obj.optInt("sex", 1);
		age = obj.optInt("age", 18);
		pic = obj.optString("pic", "");
		signature = obj.optString("signature", "");
		petName = obj.optString("petName", "unknow");
		fans = obj.optInt("fans", 0);
		attentions = obj.optInt("attentions", 0);
		flowers = obj.optInt("flowers", 0);
		relation = obj.optInt("relation", 0);
		background = obj.optInt("background", 0);
		backgroundUrl = obj.optString("backgroundUrl", "");
		distance = obj.optString("distance", "");
		// The JSON key is the lowercase "logindate", while the field is loginDate.
		loginDate = obj.optString("logindate", "");

		// cover depends on url. With no url, cover is cleared. Otherwise videoPic is used, and if
		// that is empty too, cover is derived from the url. Example: url is set and videoPic is
		// missing, so cover becomes Util.convert4qiniuyun(url, 0, "").
		url = obj.optString("url", "");
		if (TextUtils.isEmpty(url)) {
			cover = "";
		} else {
			cover = obj.optString("videoPic", "");

			if (TextUtils.isEmpty(cover)) {
				cover = Util.convert4qiniuyun(url, 0, cover);
			}
		}
		// An empty signature, whether absent or sent empty, is replaced by a fixed Chinese
		// placeholder sentence, so the profile shows text instead of a blank.
		if (TextUtils.isEmpty(signature)) {
			signature ="这个家伙有点懒，连个签名都没有!";
		}
	}
}

/*
 * User profile model persisted by ORMLite in the userinfo table and also Serializable. Instances
 * are filled through setters, the constructors, or the two copy overloads: one copies ten profile
 * fields from another UserInfo, the other reads a JSONObject with defaults for missing keys and
 * derives cover from url. clone gives a shallow copy.
 */
package com.ixnovik.me.module;

import android.text.TextUtils;

import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.util.Util;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

@DatabaseTable(tableName = "userinfo")
public class UserInfo implements Serializable, Cloneable {

	private static final long serialVersionUID = 1384041059132725776L;

	/**
	 * ORMLite assigns this key on insert; no constructor or copy overload sets it, so it stays 0
	 * on objects built in code.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String phone;
	@DatabaseField
	private String petName;
	@DatabaseField
	private int age;
	@DatabaseField
	private String pic;
	@DatabaseField
	private int sex;
	/**
	 * Public unlike the other fields, so it can be written directly as well as through
	 * setSignature; the JSON copy replaces an empty value with a fixed default text.
	 */
	@DatabaseField
	public String signature;
	@DatabaseField
	private int type;
	@DatabaseField
	private int userId;
	
	/**
	 * Read and written by both getUrl/setUrl and getFindUrl/setFindUrl, and the JSON copy derives
	 * cover from it.
	 */
	@DatabaseField
	private String url;
	@DatabaseField
	private String cover;
	
	@DatabaseField
	private int background;
	@DatabaseField
	private String backgroundUrl;
	
	@DatabaseField
	private int fans;
	@DatabaseField
	private int blackState;
	@DatabaseField
	private int attentions;
	public int getIsfriend() {
		return isfriend;
	}

	public void setIsfriend(int isfriend) {
		this.isfriend = isfriend;
	}
	@DatabaseField
	private int isblack;
	@DatabaseField
	private int isfriend;
	@DatabaseField
	private int flowers;
	@DatabaseField
	private int relation;
	@DatabaseField
	private String distance;
	@DatabaseField
	private String loginDate;
	/**
	 * Separate from petName: the constructors taking a name argument store it in petName, and
	 * neither copy overload sets this field.
	 */
	@DatabaseField
	private String name;
	@DatabaseField
	private int vip;
	@DatabaseField
	private String tag;
	/**
	 * Sets only phone; every other field keeps its Java default.
	 */
	public UserInfo(String phone) {
		this.phone = phone;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	/**
	 * No-argument constructor, which ORMLite needs to create instances when reading rows.
	 */
	public UserInfo() {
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

	/**
	 * Shallow copy from Object.clone: strings and videoList are shared with the original, not
	 * duplicated; returns null if the exception is caught.
	 */
	@Override
	protected UserInfo clone() {
		try {
			return (UserInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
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
	 * Aliases of the url and cover accessors: they read and write the same two fields, so a change
	 * through either pair is seen by the other.
	 */
	public String getFindUrl() {
		return url;
	}
	public String getFindCover() {
		return cover;
	}
	public void setFindUrl(String url) {
		this.url = url;
	}
	public void setFindCover(String cover) {
		this.cover = cover;
	}
	/**
	 * Copies ten profile fields by reference; phone, id, name, type, fans, attentions, flowers,
	 * relation, isblack, isfriend, blackState, background, backgroundUrl, distance, loginDate and
	 * videoList are left as they were.
	 */
	void copy(UserInfo model){
		
		 userId = model.userId;
		 age = model.age;
		 sex = model.sex;
		 petName = model.petName;
		 signature = model.signature;
		 pic = model.pic;
		url = model.url;
		cover = model.cover;
		vip = model.vip;
		tag = model.tag;
	}
	
	/**
	 * Overwrites the profile from a JSON object, using optInt/optString defaults for missing keys,
	 * e.g. sex 1, age 18, petName "unknow", counts 0; phone, name, type, id, isblack, isfriend,
	 * blackState and videoList are not touched.
	 */
	public void copy(JSONObject object,boolean formlogin){
		this.userId = object.optInt("userId", 0);
		this.sex = object.optInt("sex", 1);
		this.age = object.optInt("age", 18);
		this.pic = object.optString("pic", "");
		this.signature = object.optString("signature", "");
		this.petName = object.optString("petName","unknow");
		this.fans  = object.optInt("fans", 0);
		this.attentions = object.optInt("attentions", 0);
		this.flowers = object.optInt("flowers", 0);
		this.relation = object.optInt("relation", 0);
		
		this.background = object.optInt("background", 0);
		this.backgroundUrl = object.optString("backgroundUrl", "");
		this.distance = object.optString("distance", "");
		// The JSON key is all lower case, unlike the field name.
		this.loginDate = object.optString("logindate", "");

		this.url = object.optString("url", "");
		
		this.vip = object.optInt("vip", 0);
		this.tag = object.optString("tag", "");
		// cover depends on url: with url empty cover becomes empty; otherwise videoPic is used,
		// and only if that is empty is cover built by Util.convert4qiniuyun from url, 0 and the
		// still-empty cover, so {"url":"a.mp4"} without videoPic yields convert4qiniuyun("a.mp4",
		// 0, "").
		if (TextUtils.isEmpty(url)==true) {
			cover = "";
		}else {
			cover = object.optString("videoPic", "");
			if (TextUtils.isEmpty(cover)==true) {
				cover = Util.convert4qiniuyun(url, 0, cover);
			}
		}

		// Runs after the optString read, so both a missing key and an explicit empty string end
		// with the fixed default signature.
		if (TextUtils.isEmpty(signature)==true) {
			signature="就是这么任性，谁也别逼我设置个性签名";
		}
	}
	
	/**
	 * Starts from Java defaults and fills only the ten fields copy(UserInfo) handles, so the new
	 * object has no phone, counters or id from the source.
	 */
	public UserInfo(UserInfo model){
		copy(model);
	}
	
	/**
	 * The name argument goes to petName; signature stays null here, unlike the overload below that
	 * takes sign.
	 */
	public UserInfo(int sex, int age, String name, String pic, int vip, String tag) {
		 this.sex = sex;
		 this.age = age;
		 this.pic = pic;
		 this.petName = name;
		 this.vip = vip;
		 this.tag = tag;
	}
	public UserInfo(int sex, int age, String name, String pic, String sign, int vip, String tag) {
			 this.sex = sex;
			 this.age = age;
			 this.pic = pic;
			 this.petName = name;
			 this.signature = sign;
			 this.vip = vip;
			 this.tag = tag;
		}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	private List<VideoBean> videoList;

	public List<VideoBean> getVideoList() {
		return videoList;
	}

	public void setVideoList(List<VideoBean> videoList) {
		this.videoList = videoList;
	}
	
	

}

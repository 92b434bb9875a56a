// Stand-in for the Umeng analytics SDK's UMPlatformData: a share event's platform, user and gender.
package com.umeng.analytics.social;

public class UMPlatformData {

	public enum UMedia {
		SINA_WEIBO, TENCENT_QQ, TENCENT_QZONE, DOUBAN
	}

	public enum GENDER {
		MALE
	}

	private final UMedia media;
	private final String usid;
	private GENDER gender;
	private String weiboId;

	public UMPlatformData(UMedia media, String usid) {
		this.media = media;
		this.usid = usid;
	}

	public void setGender(GENDER gender) {
		this.gender = gender;
	}

	public void setWeiboId(String weiboId) {
		this.weiboId = weiboId;
	}
}

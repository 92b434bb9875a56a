/*
 * Holds the server hosts, the port and the third-party app keys, and builds media and share URLs.
 * socketHost and port choose the test or live value from Helper.isTestMode each time they are
 * called. getQiniuLink puts a domain for the media type in front of a file key. getShareUrl and
 * getBase64 Base64-encode the text "id=<n>" without line wrapping.
 */
package com.ixnovik.me.api;

import android.util.Base64;

import com.ixnovik.me.util.Helper;

public final class Api {

	private Api() {
	}

	/**
	 * 网络请求地址
	 */
	private static final String TEST_HOST = "test.app.example";
	private static final String ONLINE_HOST = "live.app.example";

	/**
	 * 微信登录Appid
	 */
	public static final String WX_APP_KEY = "YOUR_WX_APP_ID";
	/**
	 * QQ appid
	 */
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_ID";

	/**
	 * 新浪微博key
	 */
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";

	/**
	 * 返回Host地址
	 */
	public static String socketHost() {
		// The mode is checked on every call, so a change of test mode takes effect on the next
		// connection.
		return Helper.isTestMode() ? TEST_HOST : ONLINE_HOST;
	}

	/**
	 * 返回端口
	 */
	private static final int ONLINE_PORT = 8013;
	private static final int TEST_PORT = 8013;

	public static int port() {
		return Helper.isTestMode() ? TEST_PORT : ONLINE_PORT;
	}

	/**
	 * 返回七牛云的录有域名
	 * 
	 * @param type
	 *            0视频1聊天语音2图片
	 * @param link
	 */
	public static String getQiniuLink(int type, String link) {
		// Type 0 is video, 1 is chat audio and 2 is image.
		switch (type) {
		case 0:
			link = "http://video.app.example/" + link;
			break;
		case 1:
			link = "http://chat.app.example/" + link;
			break;
		case 2:
			link = "http://image.app.example/" + link;
			break;
		default:
			// An unknown type gives an empty string and drops the key passed in.
			link = "";
			break;
		}

		return link;
	}

	/**
	 * 分享视频的Url
	 */

	public static final String VideoShareUrl = "http://www.app.example/video/";

	/**
	 * 
	 * 获取分享的Url地址
	 * 
	 * @param id
	 *            视频id
	 */

	public static String getShareUrl(int id) {

		// For id 42 the encoded text is "id=42", so the URL ends in "aWQ9NDI=". NO_WRAP keeps the
		// result free of newline characters.
		return VideoShareUrl
				+ Base64.encodeToString(("id=" + id).getBytes(),
						Base64.NO_WRAP);
	}

	/**
	 * 分享用户地址
	 */

	public static final String UserShareUrl = "http://www.app.example/user/";

	/**
	 * 
	 * 获取Base64编码
	 */

	public static String getBase64(int id) {

		// Gives the same token as getShareUrl, without the URL prefix.
		return Base64.encodeToString(("id=" + id).getBytes(), Base64.NO_WRAP);
	}
}

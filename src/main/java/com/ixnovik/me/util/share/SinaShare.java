/*
 * Drives Weibo authorization, login and posting through the Weibo SDK. The constructor loads any
 * saved token from SharedPreferences. execute maps AUTH and LOGIN to SSO authorization. SHARE
 * posts directly with a valid token, or first runs web authorization. SHAREQUIET and SHAREPIC post
 * through StatusesAPI only when a valid token exists. AuthListener stores each new token and
 * continues according to the command it was created with; loginListener turns the profile response
 * into a ShareUser; shareListener reports post results. All outcomes go to the listener as
 * authResult(type, SUCC/FAIL/CANCEL, cmd), and the host must forward onActivityResult for SSO
 * callbacks to arrive.
 */
package com.ixnovik.me.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixnovik.me.AccessTokenKeeper;
import com.ixnovik.me.R;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SinaShare extends BaseShare implements IWeiboHandler.Response {

	private static final String KEY_EXPIRES_IN = "expires_in";

	public static final String APP_KEY = "YOUR_SINA_APP_KEY";

	public static final String REDIRECT_URL = "https://openapi.baidu.com/social/oauth/2.0/receiver";
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

	/**
	 * 微博 Web 授权类，提供登录等功能
	 */
	private AuthInfo mWeiboAuth;

	/**
	 * 微博客户端 SSO 授权类，完成快速授权登录
	 */
	private SsoHandler mSsoHandler;

	/** 微博微博分享接口实例 */
	private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * Holds the bean between SHARE and the AUTHSHARE callback, because web authorization returns
	 * later and AuthListener then calls toShare(sb).
	 */
	ShareBean sb;
	
	/**
	 * 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能
	 */
	private Oauth2AccessToken mAccessToken;
	/**
	 * These three keys and PREFERENCES_NAME are shared by readAccessToken, writeAccessToken and
	 * clear, so they must stay in step.
	 */
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	
	


	public static final String PACKAGE_NAME = "com.sina.weibo";

	protected SinaShare(Context context, BaseShareListener listener) {
		super(context, listener);
		type = MediaType.SINAWEIBO;

		// Every SsoHandler created in execute reuses this AuthInfo with its app key, redirect page
		// and scope.
		mWeiboAuth = new AuthInfo(context, APP_KEY, REDIRECT_URL, SCOPE);
		// 从 SharedPreferences 中读取上次已保存好 AccessToken 等信息
		mAccessToken = readAccessToken(context);
	}

	@Override
	public void execute(int cmd, Object... args) {
		switch (cmd) {
		case AUTH:
			// AUTH and LOGIN start the same SSO flow and differ only in the cmd given to
			// AuthListener. The handler is kept in a field so onActivityResult can pass the result
			// back to it.
			mSsoHandler = new SsoHandler((Activity) context,
					mWeiboAuth);
			mSsoHandler.authorize(new AuthListener(cmd));
			break;
		case LOGIN:
			mSsoHandler = new SsoHandler((Activity) context,
					mWeiboAuth);
			mSsoHandler.authorize(new AuthListener(cmd));
			break;
		case SHARE:
			// The bean is saved before branching so the deferred AUTHSHARE path can still reach
			// it.
			sb = (ShareBean) args[0];
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				toShare(sb);
			} else {
				mSsoHandler = new SsoHandler((Activity) context,
						mWeiboAuth);
				// Web authorization is tagged AUTHSHARE, so success posts the saved bean instead
				// of just reporting SUCC.
				mSsoHandler.authorizeWeb(new AuthListener(AUTHSHARE));
			}
			break;
		case SHAREQUIET:
			// Without a valid token this branch does nothing and the listener is never called.
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				ShareBean sb = (ShareBean) args[0];
				StatusesAPI statusesAPI = new StatusesAPI(context, APP_KEY,
						mAccessToken);
				// Posts text only. Its result arrives through shareListener and is reported under
				// SHARE.
				statusesAPI.update(sb.getContent(), null, null, shareListener);
			}
			break;

		case SHAREPIC:
			if (mAccessToken != null && mAccessToken.isSessionValid()) {
				ShareBean sb = (ShareBean) args[0];
				StatusesAPI statusesAPI = new StatusesAPI(context, APP_KEY,
						mAccessToken);
				// A null, empty or whitespace-only picture URL counts as blank. For example, " "
				// falls through to a plain text update.
				if(StringUtils.isNotBlank(sb.getPic_url())){
					statusesAPI.uploadUrlText(sb.getContent(),sb.getPic_url(), null, null,
							null, shareListener);
				}else{
					statusesAPI.update(sb.getContent(), null, null, shareListener);
				}
				
			}
			break;
		}

	}

	/**
	 * 从 SharedPreferences 中读取上次已保存的 Token
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * 
	 * @return 返回 Token
	 * 
	 * @see {@link #clear}
	 * @see {@link #writeAccessToken}
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		// With a null context mAccessToken stays null, and the share branches treat that as not
		// authorized.
		if (null == context) {
			return null;
		}

		// On first run the missing keys give an empty uid and token and an expiry of 0, not a null
		// token.
		Oauth2AccessToken token = new Oauth2AccessToken();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
		return token;
	}

	/**
	 * 清空 SharedPreferences 中 Token 信息。
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * 
	 * @see {@link #readAccessToken}
	 * @see {@link #writeAccessToken}
	 */
	public static void clear(Context context) {
		if (null == context) {
			return;
		}

		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Clears the whole preference file, not just the three token keys.
		editor.clear();
		editor.commit();
	}

	/**
	 * 保存 Token 到 SharedPreferences
	 * 
	 * @param context
	 *            应用程序上下文环境
	 * @param token
	 *            Token 信息
	 * 
	 * @see {@link #clear}
	 * @see {@link #readAccessToken}
	 */
	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		if (null == context || null == token) {
			return;
		}

		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_UID, token.getUid());
		editor.putString(KEY_ACCESS_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_IN, token.getExpiresTime());
		// commit writes synchronously, so a readAccessToken call right after sees the new values.
		editor.commit();
	}

	/**
	 * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后， 该回调才会被执行。 2. 非 SSO
	 * 授权时，当授权结束后，该回调就会被执行。 当授权成功后，请保存该 access_token、expires_in、uid 等信息到
	 * SharedPreferences 中。
	 */
	class AuthListener implements WeiboAuthListener {
		int cmd;

		public AuthListener(int cmd) {
			this.cmd = cmd;
		}

		@Override
		public void onComplete(Bundle values) {
			// The stored field is replaced even when the new token is invalid.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				writeAccessToken(context, mAccessToken);
				// The same token is also written through AccessTokenKeeper, in addition to this
				// class's own preference file.
				AccessTokenKeeper.writeAccessToken(context, mAccessToken);
				sTShort(R.string.auth_succ);
				// AUTH and SHARE report SUCC at once. LOGIN signals waiting and fetches the
				// profile, and loginListener reports later. AUTHSHARE posts the bean saved by
				// execute.
				switch (cmd) {
				case AUTH:
					SinaShare.this.listener.authResult(type, SUCC, cmd);
					break;
				case LOGIN:
					SinaShare.this.listener.waitting(true);
					UsersAPI mUsersAPI = new UsersAPI(context, APP_KEY,
							mAccessToken);
					// The uid is stored as a string; Long.parseLong throws NumberFormatException
					// if it is empty or not numeric.
					long uid = Long.parseLong(mAccessToken.getUid());
					mUsersAPI.show(uid, loginListener);
					break;
				case SHARE:
					SinaShare.this.listener.authResult(type, SUCC, cmd);
					break;
				case AUTHSHARE:
					toShare(sb);
					break;
				}
			} else {
				// If the response carries a "code" value, it is appended to the failure toast.
				String code = values.getString("code");
				String message = context.getResources().getString(R.string.auth_fail);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				sTShort(message);
				SinaShare.this.listener.authResult(type, FAIL, cmd);
			}
		}

		@Override
		public void onCancel() {
			sTShort(R.string.auth_cancel);
			// Reports the cmd this listener was created with, so a cancelled share-triggered
			// authorization reports AUTHSHARE.
			SinaShare.this.listener.authResult(type, CANCEL, cmd);
		}

		@Override
		public void onWeiboException(WeiboException e) {
			sTShort("Auth exception : " + e.getMessage());
			SinaShare.this.listener.authResult(type, FAIL, cmd);
		}
	}

	/**
	 * Reports every outcome under LOGIN, whatever command started the flow.
	 */
	private RequestListener loginListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			// An empty response is a failure.
			if (TextUtils.isEmpty(response)) {
				SinaShare.this.listener.authResult(type, FAIL, LOGIN);
			} else {
				User user = User.parse(response);
				if (user != null) {
					int sex;
					// "m" maps to 1 and any other gender string maps to 2; for example, "f" gives
					// 2.
					if (user.gender.equals("m")) {
						sex = 1;
					} else {
						sex = 2;
					}
					int age = 21;
					int isvip = user.verified ? 1 : 0;
					// replace swaps every "/50/" segment in the profile image URL, so
					// ".../50/a.jpg" becomes ".../180/a.jpg".
					String icon_url = user.profile_image_url.replace("/50/",
							"/180/");

					setUserInfo(new ShareUser(sex, age, user.idstr, user.name,
							icon_url, MediaType.SINAWEIBO.toString(), isvip,
							user.verified_reason));
					SinaShare.this.listener.authResult(type, SUCC, LOGIN);
				} else {
					SinaShare.this.listener.authResult(type, FAIL, LOGIN);
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ErrorInfo info = ErrorInfo.parse(e.getMessage());
			sTShort(info.toString());
			SinaShare.this.listener.authResult(type, FAIL, LOGIN);
		}
	};

	/**
	 * Any non-empty response counts as success. Results are reported under SHARE even for
	 * SHAREQUIET and SHAREPIC posts.
	 */
	private RequestListener shareListener = new RequestListener() {
		@Override
		public void onComplete(String response) {

			if (!TextUtils.isEmpty(response)) {
				sTShort(R.string.share_succ);
				SinaShare.this.listener.authResult(type, SUCC, SHARE);
			} else {
				sTShort(R.string.share_fail);
				SinaShare.this.listener.authResult(type, FAIL, SHARE);
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			sTShort(R.string.share_fail);
			SinaShare.this.listener.authResult(type, FAIL, SHARE);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// SSO 授权回调
		if (mSsoHandler != null) {
			// Forwards only after execute has created a handler; otherwise the result is ignored.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void toShare(final ShareBean sb) {
		if(isInduce){
			UMPlatformData umdata = new UMPlatformData(
					UMPlatformData.UMedia.SINA_WEIBO, "user_id"); // 用户自定义的唯一标识
			umdata.setGender(UMPlatformData.GENDER.MALE); // 性别
			umdata.setWeiboId("weiboId");
			MobclickAgent.onSocialEvent(context, umdata);
		}
		
		// Without the Weibo client the text goes through the API and shareListener reports the
		// result. With the client, the message goes to the app and its result arrives in
		// onResponse, which only shows a toast.
		if(!isAvilible(context, PACKAGE_NAME)){
			StatusesAPI statusesAPI = new StatusesAPI(context, APP_KEY,
					mAccessToken);
			statusesAPI.update(sb.getContent(), null, null, shareListener);
		}else{
			// 创建微博分享接口实例
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(context,
					APP_KEY);

			// 注册第三方应用到微博客户端中
			mWeiboShareAPI.registerApp();

			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			TextObject textObject = new TextObject();
			textObject.text = sb.getContent();
			weiboMessage.textObject = textObject;
			

			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;

			mWeiboShareAPI.sendRequest((Activity) context, request);
		}
	}

	/**
	 * 微博客户端分享结果回调。
	 * 
	 * @param baseResp
	 *            返回结果，errCode 为 0 成功，1 取消，2 失败。
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error codes other than 0, 1 and 2 produce no toast.
		switch (baseResp.errCode) {
		case 0:
			sTShort(R.string.share_succ);
			break;
		case 1:
			sTShort(R.string.share_fail_cancel);
			break;
		case 2:
			sTShort(R.string.share_fail);
			break;
		}
	}

	private boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager(); // 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0); // 获取所有已安装程序的包信息
		for (int i = 0; i < pinfo.size(); i++) {
			// Scans every installed package and compares names without regard to case.
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}
	
	@Override
	public boolean isAuthorizationReady() {
		// Uses the same token test as the SHARE, SHAREQUIET and SHAREPIC branches of execute.
		return (mAccessToken != null && mAccessToken.isSessionValid());
	}

}

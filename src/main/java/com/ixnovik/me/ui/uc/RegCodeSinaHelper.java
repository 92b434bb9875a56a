/*
 * Starts a mobile-number registration or login through the Weibo SDK. toRegCode builds the auth
 * info and an SsoHandler and calls registerOrLoginByMobile. On completion the listener parses the
 * token, saves it if its session is valid, and passes the phone number it carries to the service
 * helper's checkAccount. The host activity must forward its onActivityResult here so that the
 * handler receives the SDK's result.
 */
package com.ixnovik.me.ui.uc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixnovik.me.AccessTokenKeeper;
import com.ixnovik.me.BridgeActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class RegCodeSinaHelper {
	
	/**
	 * 授权后获得的手机号
	 */
	String phoneNum;

	/** 微博授权认证信息 */
	private AuthInfo mWeiboAuth;

	/**授权获得的token信息*/
	private Oauth2AccessToken mAccessToken;

	/** SSO 授权处理 */
	private SsoHandler mSsoHandler;
	
	/**
	 * Serves as the SDK context and for toasts, and its service helper receives the phone number.
	 */
	private BridgeActivity activity;
	
	public RegCodeSinaHelper(BridgeActivity context) {
		activity = context;
	}

	/**
	 * Each call builds a fresh AuthInfo and SsoHandler and replaces the ones stored earlier.
	 */
	public void toRegCode() {
		// 创建授权认证信息
        mWeiboAuth = new AuthInfo(activity, 
        		"YOUR_WEIBO_APP_KEY",
        		"https://openapi.baidu.com/social/oauth/2.0/receiver",
        		"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write" );
        
        // Kept in a field so that onActivityResult can hand results to the same handler.
        mSsoHandler = new SsoHandler(activity, mWeiboAuth);
        // The exception handler shows the SDK error to the user; the cancel handler only prints
        // an empty line, so the activity gets no notice of it.
        mSsoHandler.registerOrLoginByMobile("手机注册",new WeiboAuthListener() {
            
            @Override
            public void onWeiboException(WeiboException arg0) {
            	Toast.makeText(activity, arg0.getMessage(), Toast.LENGTH_LONG).show();
            }
            
            @Override
            public void onComplete(Bundle values) {
                // 从 Bundle 中解析 Token
                mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                // The phone number is read before the validity check, so checkAccount runs whether
                // or not the session is valid.
                phoneNum = mAccessToken.getPhoneNum();
                if (mAccessToken.isSessionValid()) {
                    // 保存 Token
                    AccessTokenKeeper.writeAccessToken(activity, mAccessToken);
                }
                activity.getServiceHelper().checkAccount(phoneNum);
            }
            
            @Override
            public void onCancel() {
            	System.out.println("");
            }
        });
	}
	
	 /**
	  * Before toRegCode has run, mSsoHandler is null, so this call does nothing.
	  */
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // SSO 授权回调
	        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
	        if (mSsoHandler != null) {
	        	mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	        }
	    }
}

/*
 * Holds process-wide upload tokens and flags. On startup it installs itself as the default crash
 * handler, clears the image cache and then initialises ImageUtil. A crash is logged,
 * WelcomeActivity is relaunched in a new task, and the process exits.
 */
package com.ixnovik.me;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.module.ResUpTokenList;
import com.ixnovik.me.module.UpToken;
import com.ixnovik.me.util.download.ImageUtil;

import java.util.List;

/**
 * 全局Applicaion类，用于做一些全局操作
 */
public final class MultishotApplication extends Application implements Thread.UncaughtExceptionHandler{
	public static String upTokenVedio;
	public static String upTokenChat;
	public static String upTokenImage;
	public static boolean wx_flag=false;
	public static boolean wx_flag_reg=false;
	/**
	 * Parses a token list and stores each token by bucket name in one of three static fields.
	 * Unknown buckets are skipped, a later duplicate overwrites an earlier one, and a null parse
	 * leaves all fields as they were.
	 */
	public static void setUpTokens(String json){
		ResUpTokenList res=JSONUtil.fromJson(json,ResUpTokenList.class);
		if(res!=null){
			List<UpToken> upTokens= res.getTokenList();
			for (int i = 0; i < upTokens.size(); i++) {
				UpToken token=upTokens.get(i);
				if(token.getBuckeName().equals("dpvedio")){
					upTokenVedio=token.getUptoken();
				}
				if(token.getBuckeName().equals("dpchat")){
					upTokenChat=token.getUptoken();
				}
				if(token.getBuckeName().equals("dpimage")){
					upTokenImage=token.getUptoken();
				}
			}
		}
	}
	@Override
	public void onCreate() {
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(this);
		ImageUtil.cleanCache();
		ImageUtil.init(this);
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("MultishotApplication", "Uncaught exception in thread " + thread.getName(), ex);
		Intent intent=new Intent(this,WelcomeActivity.class);
		// NEW_TASK is needed because the launch comes from the Application context, not from an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		System.exit(0);
	}
}

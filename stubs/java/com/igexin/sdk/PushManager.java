// Stand-in for the Getui push SDK's PushManager: initialize hands the app's PushReceiver a client id
// (the stub.getui.clientid system property, else one generated once and kept in preferences) in the
// SDK's broadcast form, "action" 10002 with "clientid"; no push connection is made.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		SharedPreferences pref = context.getSharedPreferences("getui_stub", Context.MODE_PRIVATE);
		String cid = System.getProperty("stub.getui.clientid", pref.getString("clientid", ""));
		if (cid.length() == 0) {
			cid = UUID.randomUUID().toString().replace("-", "");
			pref.edit().putString("clientid", cid).commit();
		}
		Intent intent = new Intent().setClassName(context, "com.ixnovik.me.service.PushReceiver");
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", cid);
		context.sendBroadcast(intent);
	}

	/** There is no push connection to close. */
	public void stopService(Context context) {
	}
}

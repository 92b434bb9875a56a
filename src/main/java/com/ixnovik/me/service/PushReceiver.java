/*
 * Turns push broadcasts into notifications. A payload action is parsed as JSON into Aps and passed
 * to sendMessage, and a client-id action is stored in the static cliendId. sendMessage posts a
 * notification only while Util.isRunningForeground returns false, with sound and vibration taken
 * from SharedHelper; tapping it opens WelcomeActivity with the ApsBean.
 */
package com.ixnovik.me.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.R;
import com.ixnovik.me.WelcomeActivity;
import com.ixnovik.me.bean.ApsBean;
import com.ixnovik.me.module.Aps;
import com.ixnovik.me.shared.SharedHelper;
import com.ixnovik.me.ui.chat.ChatRoomActivity;
import com.ixnovik.me.util.Util;

public class PushReceiver extends BroadcastReceiver {

	/**
	 * Empty until a client-id broadcast arrives; being static, it is held only for the life of the
	 * process.
	 */
	public static String cliendId = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			switch (bundle.getInt("action")) {
			case 10001:
				// 获取透传（payload）数据
				byte[] payload = bundle.getByteArray("payload");
				if (payload != null) {
					// Decoded with the platform default charset.
					String data = new String(payload);
					Aps aps = JSONUtil.fromJson(data, Aps.class);
					// A payload that is not JSON gives null and is dropped.
					if (aps != null)
						sendMessage(context, aps.getAps());
				}
				break;
			case 10002:
				// 获取ClientID(CID)
				cliendId = bundle.getString("clientid");
				break;
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void sendMessage(Context context, ApsBean aps) {

		if (aps != null
				&& !Util.isRunningForeground(context)) {
			NotificationManager manger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

			long when = System.currentTimeMillis();

			Notification.Builder notification = new Notification.Builder(context);
			
			notification.setWhen(when)
					.setAutoCancel(true)
					.setContentTitle(aps.getPetname())
					.setContentText(aps.getAlert())
					.setSmallIcon(R.drawable.notice_logo_1);

			// The sound and vibration bits are added only when enabled, and both settings default
			// to on.
			int defaults = 0;
			if (SharedHelper.isOpenAudio(context)) {
				defaults |= Notification.DEFAULT_SOUND;
			}

			if (SharedHelper.isOpenVibration(context)) {
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			notification.setDefaults(defaults);

			Intent intent = new Intent(context, WelcomeActivity.class);
			intent.putExtra("101", aps);

			// The same number serves as PendingIntent request code and notification id, and
			// FLAG_ONE_SHOT lets the tap intent fire once.
			int index = (int) ChatRoomActivity.createMsgId();

			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					index, intent, PendingIntent.FLAG_ONE_SHOT);

			notification.setContentIntent(pendingIntent);
			manger.notify(index, notification.build());
		}
	}
}

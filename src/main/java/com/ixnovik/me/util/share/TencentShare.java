/*
 * Logs in or authorizes with the Tencent SDK and shares link cards to QQ or Qzone, reporting each
 * outcome through listener.authResult together with the command that started it. execute
 * dispatches AUTH, LOGIN and SHARE, and each SDK call receives a BaseUiListener tagged with that
 * command, so its callbacks know which branch to report. A LOGIN that completes stores the token
 * and openid on mTencent and then fetches the profile, which becomes the ShareUser.
 * onActivityResult passes activity results to the SDK so it can dispatch them to the pending
 * listener.
 */
package com.ixnovik.me.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixnovik.me.R;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * QQ and Qzone login and sharing through the Tencent SDK. Results reach the listener as SUCC,
 * FAIL or CANCEL.
 */
public class TencentShare extends BaseShare {

	/**
	 * Application id passed to Tencent.createInstance in the constructor.
	 */
	public static final String APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * SDK instance that holds the session (token and openid); every login, share and session check
	 * goes through it.
	 */
	Tencent mTencent;

	/**
	 * Rebuilt on each toShare call; the share thread captures its own final reference, so a later
	 * call replacing this field does not change a share already started.
	 */
	Bundle bundle;

	/**
	 * Permission scope passed to every login call.
	 */
	public static final String Scope = "all";

	/**
	 * Only doCompleteLogin sets this, to true; while it is false, each onActivityResult reports
	 * waitting(false) to the listener.
	 */
	boolean flag = false;

	/**
	 * Results are reported with type QZONE for QQ shares as well. The context must be an Activity,
	 * because execute and toShare cast it.
	 */
	TencentShare(Context context, BaseShareListener listener) {
		super(context, listener);
		type = MediaType.QZONE;
		mTencent = Tencent.createInstance(APP_ID, context);
	}

	@Override
	public void execute(int cmd, Object... args) {
		// Command values other than AUTH, LOGIN and SHARE are ignored.
		switch (cmd) {
		case AUTH:
			// With a valid session no login is started, so this branch reports no authResult.
			if (!mTencent.isSessionValid()) {
				mTencent.login((Activity) context, Scope, new BaseUiListener(
						cmd));
			}
			break;
		case LOGIN:
			if (!mTencent.isSessionValid()) {
				mTencent.login((Activity) context, Scope, new BaseUiListener(
						cmd));
			} else {
				mTencent.logout(context);
				mTencent.login((Activity) context, Scope, new BaseUiListener(
						cmd));
			}
			break;
		case SHARE:
			// args[0] must be a ShareBean and args[1] a non-null Integer holding QQ or QZONE.
			if (args != null && args[0] != null) {
				toShare((ShareBean) args[0], (Integer) args[1]);
			}
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mTencent.onActivityResult(requestCode, resultCode, data);
		// Until a login completes, the listener is told it is still waiting after each activity
		// result.
		if (!flag) {
			listener.waitting(flag);
		}

	}

	/**
	 * 实现用户授权listener
	 */
	private class BaseUiListener implements IUiListener {
		/**
		 * Command this listener reports with; it selects the branch taken in each callback.
		 */
		int cmd;

		private BaseUiListener(int cmd) {
			this.cmd = cmd;
		}

		@Override
		public void onComplete(Object response) {

			// For AUTH and SHARE, any non-null response counts as success. For LOGIN, an empty
			// JSON object is treated as a failed login.
			if (cmd == AUTH) {
				if (response == null) {
					sTShort(R.string.auth_fail);
					listener.authResult(type, FAIL, cmd);
				} else {
					sTShort(R.string.auth_succ);
					listener.authResult(type, SUCC, cmd);
				}
			} else if (cmd == LOGIN) {
				if (response == null) {
					listener.authResult(type, FAIL, cmd);
				} else {
					// The login response is cast to JSONObject; an empty object such as {} has
					// length 0 and is reported as FAIL.
					JSONObject jsonResponse = (JSONObject) response;
					if (null != jsonResponse
							&& jsonResponse.length() == 0) {
						listener.authResult(type, FAIL, cmd);
					} else {
						doCompleteLogin((JSONObject) response);
					}
				}
			} else if (cmd == SHARE) {
				if (response == null) {
					sTShort(R.string.share_fail);
					listener.authResult(type, FAIL, cmd);
				} else {
					sTShort(R.string.share_succ);
					listener.authResult(type, SUCC, cmd);
				}
			}
		}

		/**
		 * The order matters: the token and openid must be set before updateUserInfo, which checks
		 * isSessionValid and builds UserInfo from getQQToken.
		 */
		protected void doCompleteLogin(JSONObject values) {
			flag = true;
			listener.waitting(flag);
			initOpenidAndToken(values);

			updateUserInfo();
		}

		@Override
		public void onError(UiError e) {

			if (cmd == SHARE) {
				sTShort(R.string.share_fail);
			} else if (cmd == AUTH) {
				sTShort(R.string.auth_fail);
			}
			// Every error reports FAIL, but only share and plain-login errors show a toast.
			listener.authResult(type, FAIL, cmd);
		}

		/**
		 * All commands report CANCEL, but only AUTH shows a toast; SHARE and LOGIN cancel
		 * silently.
		 */
		@Override
		public void onCancel() {

			if (cmd == SHARE) {

			} else if (cmd == AUTH) {
				sTShort(R.string.auth_cancel);
			}
			listener.authResult(type, CANCEL, cmd);
		}
	}

	/**
	 * All three fields must be non-empty, or the session is left unchanged. A missing key throws,
	 * the exception is swallowed, and updateUserInfo then reports FAIL if no valid session exists.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Without a valid session, this reports FAIL at once. Each profile callback reports with
	 * LOGIN, whichever way it ends.
	 */
	private void updateUserInfo() {
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener userListener = new IUiListener() {
				@Override
				public void onError(UiError e) {
					listener.authResult(type, FAIL, LOGIN);
				}

				@Override
				public void onComplete(final Object response) {

					try {
						JSONObject json = (JSONObject) response;
						String nickName = json.getString("nickname");
						String pc_url = json.getString("figureurl_qq_1");
						String max2_pic_url = json.getString("figureurl_qq_2");
						// Falls back to the figureurl_qq_1 image when figureurl_qq_2 is blank.
						if (StringUtils.isBlank(max2_pic_url)) {
							max2_pic_url = pc_url;
						}
						String sex = json.getString("gender");
						// sex_id stays 2 unless gender equals the literal tested below, in which
						// case it becomes 1.
						int sex_id = 2;
						if (sex.equals("男")) {
							sex_id = 1;
						}

						setUserInfo(new ShareUser(sex_id, 21, mTencent
								.getOpenId(), nickName, max2_pic_url,
								MediaType.QZONE.toString(), 0, ""));
						// Success for LOGIN is reported only after the profile is parsed.
						listener.authResult(type, SUCC, LOGIN);
					} catch (Exception e) {
						// Any missing key or failed cast while reading the profile ends the login
						// as FAIL.
						listener.authResult(type, FAIL, LOGIN);
					}
				}

				@Override
				public void onCancel() {
					// A cancelled profile fetch is reported as FAIL, not CANCEL.
					listener.authResult(type, FAIL, LOGIN);
				}
			};
			UserInfo mInfo = new UserInfo(context, mTencent.getQQToken());
			mInfo.getUserInfo(userListener);

		} else {
			listener.authResult(type, FAIL, LOGIN);

		}
	}

	/**
	 * shareType QQ sends imageUrl as a single string, while QZONE sends it as a one-element list.
	 */
	public void toShare(final ShareBean sb, int shareType) {
		bundle = new Bundle();
		// Only QQ and QZONE share. Any other value builds an empty bundle and shares nothing.
		if (shareType == QQ) {
			// isInduce comes from BaseShare; when it is set, a social event is logged with Umeng
			// analytics before sharing.
			if(isInduce){
				UMPlatformData umData = new UMPlatformData(
						UMPlatformData.UMedia.TENCENT_QQ, "user_id");
				umData.setGender(UMPlatformData.GENDER.MALE);
				umData.setWeiboId("qqId");
				MobclickAgent.onSocialEvent(context, umData);
			}
			
			bundle.putString("targetUrl", sb.getLink_url());
			bundle.putString("title", sb.getTitle());
			bundle.putString("imageUrl", sb.getPic_url());
			bundle.putString("summary", sb.getContent());
			bundle.putString("appName", context
					.getResources().getString(R.string.app_name));
			// The anonymous Runnable needs a final local, and this one also pins the bundle built
			// by this call.
			final Bundle qqBundle = bundle;
			// shareToQQ is called from a newly started thread, not from the caller's thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					mTencent.shareToQQ((Activity) context, qqBundle,
							new BaseUiListener(SHARE));
				}
			}).start();

		}
		if (shareType == QZONE) {
			if(isInduce){
				UMPlatformData umData = new UMPlatformData(
						UMPlatformData.UMedia.TENCENT_QZONE, "user_id");
				umData.setGender(UMPlatformData.GENDER.MALE);
				umData.setWeiboId("qqId");
				MobclickAgent.onSocialEvent(context, umData);
			}
				
			bundle.putString("targetUrl", sb.getLink_url());
			bundle.putString("title", sb.getTitle());
			// Qzone takes image URLs as a list, so the single picture is wrapped in one.
			ArrayList<String> imags = new ArrayList<String>();
			imags.add(sb.getPic_url());
			bundle.putStringArrayList("imageUrl", imags);
			bundle.putString("summary", sb.getContent());
			bundle.putString("appName", context.getResources()
					.getString(R.string.app_name));

			bundle.putInt("req_type", 1);

			final Bundle qzoneBundle = bundle;
			new Thread(new Runnable() {
				public void run() {
					mTencent.shareToQzone((Activity) context, qzoneBundle,
							new BaseUiListener(SHARE));
				}

			}).start();
		}
	}

	@Override
	public boolean isAuthorizationReady() {
		// True while the SDK session is valid, meaning a token and openid are set and not expired.
		return mTencent.isSessionValid();
	}
}

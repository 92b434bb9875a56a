/*
 * Turns one received message body into callback calls. performHandle reads the bytes as JSON text
 * and routes by network kind. For an AccountNetwork, verify reports the status and ends or resets
 * the pending verification. For the workspace, decodePkgBody runs directly for login, third-party
 * login and register replies, and through mCallback.dispatchRunnable for every other command. A
 * response_header status of 0 means success; other statuses go to onCallBackFail.
 */
package com.ixnovik.me.net;

import android.text.TextUtils;

import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.api.RspCode;
import com.ixnovik.me.util.Logcat;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MsgAnalyser implements RspCode, Cmd {

	private Logcat log = new Logcat(MsgAnalyser.class);

	void performHandle(final SimpleNioNetwork network, final int cmd,
			final int rid, byte[] body) {
		// Decodes with the platform default charset.
		final String json = new String(body);
		log.e("cmd_rev: " + cmd);
		log.i(json);
		log.v("performHandle msg read");
		try {
			if (network.isWorkspace()) {
				final WorkspaceNetwork workspace = (WorkspaceNetwork) network;
				// login replies are handled on the network thread, the rest is dispatched
				if (cmd == login || cmd == login_bythird
						|| cmd == register) {
					decodePkgBody(workspace, cmd, rid, json);
				} else {
					workspace.mCallback.dispatchRunnable(new Runnable() {

						@Override
						public void run() {
							try {
								decodePkgBody(workspace, cmd, rid, json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			} else {
				// Any network that is not the workspace is treated as an AccountNetwork.
				verify((AccountNetwork) network, cmd, rid, json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void verify(AccountNetwork network, int cmd, int rid, String json)
			throws JSONException {
		JSONObject object = new JSONObject(json);
		JSONObject rh = object.optJSONObject("response_header");
		SocketCallback callback = network.mCallback;
		int code = rh.optInt("status");
		if (code == 0) {
			callback.onCallBackSucc(cmd, rid,
					String.valueOf(object.opt("response")));
			// Only success of login, third-party login or register ends the verification thread;
			// other commands keep it waiting for the next request.
			network.onVerifyEnd(cmd, cmd == login || cmd == login_bythird
					|| cmd == register);
		} else {
			String reason = rh.optString("errorInfo");
			log.e("reason: " + reason);
			callback.onCallBackFail(cmd, code, rid, reason);
			network.onVerifyEnd(cmd, false);
		}
	}

	private void decodePkgBody(WorkspaceNetwork workspace, int cmd, int rid,
			String json) throws JSONException {
		SocketCallback callback = workspace.mCallback;
		// A blank body or a missing response_header is reported as a failure with status 0.
		if (StringUtils.isBlank(json)) {
			callback.onCallBackFail(cmd, 0, rid, "请求失败~");
			return;
		}

		JSONObject obj = new JSONObject(json);
		JSONObject rhobj = obj.optJSONObject("response_header");
		if (rhobj == null) {
			callback.onCallBackFail(cmd, 0, rid, "请求失败~");
			return;
		}

		int code = rhobj.optInt("status");
		// The workspace learns the login outcome before the callbacks run, whether it succeeded or
		// failed.
		if (cmd == login || cmd == login_bythird) {
			workspace.onLoginReply(code == 0);
		}

		if (code == 0) {
			if (cmd == more_mulic) {
				// This command's response is an array. getJSONArray throws JSONException when the
				// key is missing or is not an array, so no success callback is made.
				JSONArray array = obj.getJSONArray("response");
				if (array != null) {
					json = array.toString();
					callback.onCallBackSucc(cmd, rid, json);
				}
			} else {
				// A missing or non-object response produces no callback at all.
				obj = obj.optJSONObject("response");
				if (obj != null) {
					json = obj.toString();
					callback.onCallBackSucc(cmd, rid, json);
				}
			}
		} else {
			String reason = rhobj.optString("errorInfo", "");
			log.e("reason: " + reason);
			if (TextUtils.isEmpty(reason)) {
				// With no errorInfo text, the whole header is passed as the description.
				callback.onCallBackFail(cmd, code, rid, rhobj.toString());
			} else {
				callback.onCallBackFail(cmd, code, rid, reason);
			}
			// An unlogin status makes the workspace reopen its session with the current account.
			if (code == unlogin) {
				workspace.openfouce(callback.getAccount());
			}
		}
	}
}

/*
 * Holds one outgoing request: a command, a request id that goes into the frame header, and a
 * Courier payload. buildJson stamps the Courier with the fixed agreement id and the logged-in user
 * id, which is 0 with no account. It then adds device fields chosen by command and returns
 * courier.toString(). encodePkgBody turns that text into bytes, or an empty array when the text is
 * null or empty or building fails.
 */
package com.ixnovik.me.net;

import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.module.Courier;
import com.ixnovik.me.module.ReqLoginout;

import org.json.JSONException;

public final class MsgBody implements Cmd {

	final String agreeId = "18";
	final int cmd;
	final int rid;
	private final Courier courier;

	public MsgBody(int cmd, int rid, Courier courier) {
		this.cmd = cmd;
		this.rid = rid;
		this.courier = courier;
	}

	public MsgBody(int cmd, Courier courier) {
		this(cmd, 0, courier);
	}

	byte[] encodePkgBody(SimpleNioNetwork network) {
		try {
			String json = buildJson(network);
			// An empty result still goes out as a header-only frame whose length field is 12.
			if (json != null && json.length() > 0) {
				return json.getBytes();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new byte[] {};
	}

	/*
	 * 1:首先填入固定头 agreeId 2:填入用户id 3:按命令填入设备信息
	 */
	public String buildJson(SimpleNioNetwork network) throws JSONException {
		String rs = "";
		// With no Courier, the result is "", so encodePkgBody sends an empty body.
		if (courier == null) {
			return rs;
		}

		courier.setAgreeId(agreeId);
		courier.setLoginUserId(network.getAccount() == null ? 0 : network
				.getAccount().getUserId());

		switch (cmd) {
		case login:
		case register:
		case login_bythird:
			courier.setDeviceId(network.deviceId);
			courier.setIdfa("1");
			courier.setMac(network.mac);
			courier.setVersion(network.version);
			courier.setDevice("Android");
			rs = courier.toString();
			break;
		case logout:
			// Replaces the login user id with the one carried by the logout request; this
			// command's Courier must be a ReqLoginout, or the cast throws ClassCastException.
			courier.setLoginUserId(((ReqLoginout) courier).getPutlogintUserId());
			rs = courier.toString();
			break;
		case bindclientid:
			courier.setMac(network.mac);
			courier.setIMEI(network.IMEI);
			rs = courier.toString();
			break;
		case upload_channel:
			courier.setMac(network.mac);
			rs = courier.toString();
			break;
		case activation:
			courier.setMac(network.mac);
			courier.setVersion(network.version);
			courier.setDevice("Android");
			courier.setIdfa("1");
			courier.setIMEI(network.IMEI);
			courier.setSource(network.channel);
			courier.setPhone(network.phone);
			rs = courier.toString();
			break;
		default:
			rs = courier.toString();
			break;
		}

		return rs;
	}
}

package com.ixnovik.me.module;

import com.bradetro.util.mobile.json.JSONUtil;

/**
 * Base of every request body. MsgBody fills the header fields before sending; toString() is the
 * JSON body: every non-null field of the concrete class and of Courier, a subclass field winning
 * over a same-named one here.
 */
public class Courier {
	private String agreeId;
	private int loginUserId;
	private String deviceId;
	private String idfa;
	private String mac;
	private String version;
	private String device;
	private String IMEI;
	private String source;
	private String phone;

	public Courier() {
	}

	public void setAgreeId(String agreeId) {
		this.agreeId = agreeId;
	}

	public void setLoginUserId(int loginUserId) {
		this.loginUserId = loginUserId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setIdfa(String idfa) {
		this.idfa = idfa;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public String toString() {
		return JSONUtil.toJson(this, false);
	}
}

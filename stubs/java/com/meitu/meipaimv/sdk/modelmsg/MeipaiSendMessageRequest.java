// Stand-in for the Meipai SDK's MeipaiSendMessageRequest.
package com.meitu.meipaimv.sdk.modelmsg;

public class MeipaiSendMessageRequest {

	private MeipaiMessage message;
	private String transaction;
	private int scene;

	public void setMessage(MeipaiMessage message) {
		this.message = message;
	}

	public MeipaiMessage getMessage() {
		return message;
	}

	public void setTransaction(String transaction) {
		this.transaction = transaction;
	}

	public void setScene(int scene) {
		this.scene = scene;
	}
}

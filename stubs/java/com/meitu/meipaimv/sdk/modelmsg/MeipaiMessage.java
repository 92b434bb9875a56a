// Stand-in for the Meipai SDK's MeipaiMessage.
package com.meitu.meipaimv.sdk.modelmsg;

public class MeipaiMessage {

	private MeipaiVideoObject mediaObject;

	public void setMediaObject(MeipaiVideoObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public MeipaiVideoObject getMediaObject() {
		return mediaObject;
	}
}

// Stand-in for the Meipai SDK's IMeipaiAPI.
package com.meitu.meipaimv.sdk.openapi;

import android.app.Activity;

import com.meitu.meipaimv.sdk.modelmsg.MeipaiSendMessageRequest;

public interface IMeipaiAPI {

	boolean isMeipaiAppSupportAPI();

	boolean sendRequest(Activity activity, MeipaiSendMessageRequest request);
}

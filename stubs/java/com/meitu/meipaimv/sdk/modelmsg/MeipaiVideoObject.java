// Stand-in for the Meipai SDK's MeipaiVideoObject: the path of the video to share.
package com.meitu.meipaimv.sdk.modelmsg;

public class MeipaiVideoObject {

	public String videoPath;
}

package com.ixnovik.me.ui.find;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A video of the exchange grid: its id in uvid, its title and a 160px preview.
 */
class VideoInfo extends FindInfo {
	String title;

	VideoInfo(JSONObject json, int width) {
		uvid = json.optInt("videoId", 0);
		url = json.optString("url", "");
		title = json.optString("title", "");
		preview = json.optString("videoPic", "");
		if (TextUtils.isEmpty(preview)) {
			preview = url + "?vframe/png/offset/1/w/160/h/160";
		} else {
			preview += "?imageView/2/0/w/160/h/160/q/100";
		}
	}
}

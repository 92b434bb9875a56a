/*
 * Holds one video entry, built from a parcel, from a local cover and file path, or from a server
 * JSON object.
 */
package com.ixnovik.me.ui.find;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

class PageInfo extends FindInfo {
	public static final Parcelable.Creator<PageInfo> CREATOR = new Parcelable.Creator<PageInfo>() {
		@Override
		public PageInfo createFromParcel(Parcel source) {
			return new PageInfo(source);
		}

		@Override
		public PageInfo[] newArray(int size) {
			return new PageInfo[size];
		}
	};

	public PageInfo(Parcel parcel) {
		super(parcel);
	}

	public PageInfo() {
	}

	PageInfo(String cover, String localpath, String url) {
		this.url = url;
		preview = cover;
		filepath = localpath;
	}

	PageInfo(JSONObject json, int width) {
		uvid = json.optInt("videoId", 0);
		url = json.optString("url", "");
		preview = json.optString("videoPic", "");
		// Missing keys give 0 and empty strings; with no picture the preview is requested from the
		// video url itself, otherwise a sizing query is appended to the picture address.
		if (TextUtils.isEmpty(preview)) {
			preview = url + "?vframe/png/offset/1/w/160/h/160";
		} else {
			preview += "?imageView/2/0/w/160/h/160/q/100";
		}
	}
}

/*
 * Extends a card with the found user's praise state and distance, read from a find reply or from a
 * parcel.
 */
package com.ixnovik.me.ui.find;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixnovik.me.util.Util;

import org.json.JSONObject;

class FindUserInfo extends FindInfo {
	boolean ischarm;
	String distance;

	/**
	 * Reads the superclass fields first, then the extra ones in the order writeToParcel appends
	 * them; ischarm is not parcelled and stays false.
	 */
	public FindUserInfo(Parcel source) {
		super(source);
		charm = source.readInt();
		nickname = source.readString();
		portrait = source.readString();
		distance = source.readString();
	}

	FindUserInfo(JSONObject obj) {
		uvid = obj.optInt("userId", 0);
		charm = obj.optInt("charmValue", 0);

		url = obj.optString("url", "");
		portrait = obj.optString("pic", "");
		nickname = obj.optString("petName", "");
		distance = obj.optString("distance", "0");

		// A missing charmState reads as 0, so the user counts as not yet praised.
		ischarm = (obj.optInt("charmState") != 0);

		preview = obj.optString("videoPic", "");
		// With no videoPic, the preview is derived from url through Util.convert4qiniuyun.
		if (TextUtils.isEmpty(preview)) {
			preview = Util.convert4qiniuyun(url, 0, preview);
		}
	}

	public static final Parcelable.Creator<FindUserInfo> CREATOR = new Parcelable.Creator<FindUserInfo>() {
		@Override
		public FindUserInfo createFromParcel(Parcel source) {
			return new FindUserInfo(source);
		}

		@Override
		public FindUserInfo[] newArray(int size) {
			return new FindUserInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(charm);
		dest.writeString(nickname);
		dest.writeString(portrait);
		dest.writeString(distance);
	}
}

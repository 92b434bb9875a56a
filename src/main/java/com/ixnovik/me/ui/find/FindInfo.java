/*
 * Holds a video card: owner id, charm value, video URL, local path and preview, plus display name
 * and portrait, built from the account, from a parcel, or filled in later from charm JSON.
 */
package com.ixnovik.me.ui.find;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixnovik.me.module.IAccount;

import org.json.JSONObject;

class FindInfo implements Parcelable {
	int uvid;
	int charm;
	String url;
	String filepath;
	String preview;

	String nickname;
	String portrait;

	public FindInfo() {
	}

	public FindInfo(IAccount account) {
		uvid = account.getUserId();
		url = account.getFindUrl();
		preview = account.getFindCover();

		nickname = account.getPetName();
		portrait = account.getPic();
	}

	/**
	 * Reads fields in the order writeToParcel writes them; charm, nickname and portrait are not
	 * parcelled and stay at their defaults.
	 */
	public FindInfo(Parcel source) {
		uvid = source.readInt();
		url = source.readString();
		filepath = source.readString();
		preview = source.readString();
	}

	void setUserInfo(JSONObject obj) {
		// A missing charmValue gives 0.
		charm = obj.optInt("charmValue", 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(uvid);
		dest.writeString(url);
		dest.writeString(filepath);
		dest.writeString(preview);
	}

	public static final Parcelable.Creator<FindInfo> CREATOR = new Parcelable.Creator<FindInfo>() {

		@Override
		public FindInfo[] newArray(int size) {
			return new FindInfo[size];
		}

		@Override
		public FindInfo createFromParcel(Parcel source) {
			return new FindInfo(source);
		}
	};
}

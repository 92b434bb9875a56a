/*
 * Holds a recording file's path, a display name built from its modification time and a draft flag,
 * and can be written to and rebuilt from a Parcel.
 */
package me.ixnovik.shot;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixnovik.me.util.DateUtil;

import java.io.File;

public final class Draft implements Parcelable, Comparable<Draft> {
	public static final Parcelable.Creator<Draft> CREATOR = new Parcelable.Creator<Draft>() {
		@Override
		public Draft[] newArray(int size) {
			return new Draft[size];
		}

		@Override
		public Draft createFromParcel(Parcel source) {
			return new Draft(source);
		}
	};

	private String draftname;
	private String filepath;
	private boolean isdraft;
	private long time;

	public Draft(File file, boolean isdraft) {
		this.isdraft = isdraft;
		this.time = file.lastModified();
		this.filepath = file.getAbsolutePath();
		this.draftname = DateUtil.caogaoString(time);
	}

	public Draft(Parcel source) {
		// Fields are read in the same order writeToParcel writes them: path, then name.
		filepath = source.readString();
		draftname = source.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filepath);
		dest.writeString(draftname);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getDraftname() {
		return draftname;
	}

	public String getFilepath() {
		return filepath;
	}

	public boolean isDraft() {
		return isdraft;
	}

	// newest first
	@Override
	public int compareTo(Draft another) {
		// The arguments are swapped, so a file modified at 200 sorts before one modified at 100.
		return Long.compare(another.time, time);
	}
}

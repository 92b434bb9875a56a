/*
 * Holds one reply: the author id, reply id, thumbnail, text, author nickname and time. It is
 * filled from a server JSON object, where missing numbers become 0 and missing strings become
 * empty. It moves between components as a Parcelable, so the read order and write order must match
 * field for field.
 */
package com.ixnovik.me.module;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public final class ReplyInfo implements Parcelable {
    private long uid;

    private long rid;

    private String thumb;

    private String content;

    private String nickname;

    /**
     * Holds the time exactly as the server's string; it is never parsed.
     */
    private String replyTime;

    public ReplyInfo(JSONObject json) {
        // The server keys differ from the field names: userId, replyId, pic, petName and
        // update_time feed uid, rid, thumb, nickname and replyTime.
        uid = json.optLong("userId", 0);
        rid = json.optLong("replyId", 0);
        thumb = json.optString("pic", "");
        content = json.optString("content", "");
        nickname = json.optString("petName", "");
        replyTime =json.optString("update_time", ""); 
    }

    /**
     * Reads two longs and then four strings in the order writeToParcel writes them. Changing one
     * side without the other would shift every later field.
     */
    public ReplyInfo(Parcel source) {
        uid = source.readLong();
        rid = source.readLong();
        thumb = source.readString();
        content = source.readString();
        nickname = source.readString();
        replyTime = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeLong(rid);
        dest.writeString(thumb);
        dest.writeString(content);
        dest.writeString(nickname);
        dest.writeString(replyTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReplyInfo> CREATOR = new Parcelable.Creator<ReplyInfo>() {
        @Override
        public ReplyInfo createFromParcel(Parcel source) {
            return new ReplyInfo(source);
        }

        @Override
        public ReplyInfo[] newArray(int size) {
            return new ReplyInfo[size];
        }
    };

    public long getUid() {
        return uid;
    }

    public long getRid() {
        return rid;
    }

    public String getThumb() {
        return thumb;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReplyTime() {
        return replyTime;
    }
}

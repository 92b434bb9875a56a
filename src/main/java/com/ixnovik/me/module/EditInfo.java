/*
 * Carries editable profile fields (sex, age, nickname, signature, portrait) between screens and
 * into update requests. An instance is built empty, from a UserInfo, or from a Parcel. merge fills
 * gaps in an edit from a current value, check normalises non-positive numbers and empty portraits,
 * and filter clears the fields that match a baseline so that only changes remain. Parcelling
 * writes sex, age, nickname and signature but not portrait, so a copy read back from a Parcel
 * always has a null portrait.
 */
package com.ixnovik.me.module;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public final class EditInfo implements Parcelable {
    public String nickname;

    public int sex;

    public int age;

    public String signature;

    public String portrait;

    public EditInfo() {
        nickname = null;
        signature = null;
        portrait = null;
    }

    /**
     * Null strings from the account become empty strings. filter depends on this, because it calls
     * equals on the baseline's nickname, portrait and signature.
     */
    public EditInfo(UserInfo acc) {
        sex = acc.getSex();
        age = acc.getAge();
        portrait = acc.getPic();
        nickname = acc.getPetName();
        signature = acc.getSignature();
        if (nickname == null)
            nickname = "";
        if (signature == null)
            signature = "";
        if (portrait == null)
            portrait = "";
    }

    /**
     * Reads sex, age, nickname and signature in the same order that writeToParcel writes them. A
     * null nickname or signature falls back to an empty string.
     */
    public EditInfo(Parcel source) {
        sex = source.readInt();
        age = source.readInt();
        nickname = source.readString();
        signature = source.readString();
        portrait = null;
        if (nickname == null)
            nickname = "";

        if (signature == null)
            signature = "";
    }

    /**
     * In af, a sex or age of 0 means unset and keeps this object's value; an empty portrait keeps
     * this portrait. Nickname and signature are always taken from af as they are. For example,
     * this.age=25 and af.age=0 give 25.
     */
    public EditInfo merge(EditInfo af) {
        EditInfo f = new EditInfo();
        f.sex = af.sex != 0 ? af.sex : this.sex;
        f.age = af.age != 0 ? af.age : this.age;
        f.nickname = af.nickname;
        f.portrait = TextUtils.isEmpty(af.portrait) ? this.portrait : af.portrait;
        f.signature = af.signature;
        return f;
    }

    /**
     * Uses only af and ignores this object's fields. A sex or age of zero or below becomes 0, and
     * an empty portrait becomes null.
     */
    public EditInfo check(EditInfo af) {
        EditInfo f = new EditInfo();
        f.sex = af.sex > 0 ? af.sex : 0;
        f.age = af.age > 0 ? af.age : 0;
        f.nickname = af.nickname;
        f.portrait = TextUtils.isEmpty(af.portrait) ? null : af.portrait;
        f.signature = af.signature;
        return f;
    }

    /**
     * Compares against a baseline and clears each field that did not change: 0 for numbers, null
     * for strings. normal must have non-null strings, which the UserInfo constructor ensures. For
     * example, age 30 against a baseline age of 30 becomes 0.
     */
    public void filter(EditInfo normal) {
        if (this.age == normal.age)
            this.age = 0;
        if (this.sex == normal.sex)
            this.sex = 0;
        if (normal.nickname.equals(nickname))
            this.nickname = null;
        if (normal.portrait.equals(portrait))
            this.portrait = null;
        if (normal.signature.equals(signature))
            this.signature = null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        if (o == this)
            return true;

        if (!(o instanceof EditInfo))
            return false;

        EditInfo ef = (EditInfo) o;
        // TextUtils.equals treats two null strings as equal, so a field cleared by filter still
        // compares correctly.
        return age == ef.age && sex == ef.sex && TextUtils.equals(nickname, ef.nickname)
                && TextUtils.equals(signature, ef.signature)
                && TextUtils.equals(portrait, ef.portrait);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sex);
        dest.writeInt(age);
        dest.writeString(nickname);
        dest.writeString(signature);
    }

    public static final Parcelable.Creator<EditInfo> CREATOR = new Parcelable.Creator<EditInfo>() {

        @Override
        public EditInfo[] newArray(int size) {
            return new EditInfo[size];
        }

        @Override
        public EditInfo createFromParcel(Parcel source) {
            return new EditInfo(source);
        }
    };
}

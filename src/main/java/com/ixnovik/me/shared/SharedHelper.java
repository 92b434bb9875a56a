/*
 * Reads and writes the app's flags and counters in the private preferences file "user_data". Each
 * getter supplies a default when its key is absent, and the save methods write with commit and
 * return its result. Tip and guide flags mostly default to true, meaning not yet shown, and their
 * save methods set them to false. isFirstTip instead keeps a counter per app version.
 */
package com.ixnovik.me.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnovik.me.BaseFragment;
import com.ixnovik.me.util.Helper;

public final class SharedHelper {

	final static String USER_DATA = "user_data";

	private static final String AUDIO_NOTICE = "audio_notice";

	private static final String EFFECT_FIRST = "effect_";
	private static final String VIBRATION_NOTICE = "vibration_notice";
	private static final String FIND_FIRST_USED = "find_used";

	private static final String IS_FIRST_TIP = "_isFirstTip_";

	/**
	 * When given as key to isFirstTip or getTipCount, a value becomes the tail of the preference
	 * key, so changing a value starts that tip's count over.
	 */
	public static final int homeTip = 1, headTip = 2, findTip = 3, editTip = 4,
			shot_headTip = 5, headTip_list = 12, shot_1_leftTip = 6,
			shot_2_leftTip = 7, shot_1_rightTip = 8, shot_2_rightTip = 9,
			shot_with_leftTip = 10, shot_with_rightTip = 11;

	private static final String VERSION_CODE = "version_code";
	private static final String UPLOAD_CHANELL = "uploadchannel";

	/**
	 * commit writes synchronously and returns false if the write failed.
	 */
	public static boolean saveNoticeByAudio(Context context, boolean isopen) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				USER_DATA, Context.MODE_PRIVATE).edit();

		editor.putBoolean(AUDIO_NOTICE, isopen);
		return editor.commit();
	}

	public static boolean saveNoticeByVibration(Context context, boolean isopen) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				USER_DATA, Context.MODE_PRIVATE).edit();

		editor.putBoolean(VIBRATION_NOTICE, isopen);
		return editor.commit();
	}

	/**
	 * Notification sound, like vibration, defaults to on when never saved.
	 */
	public static boolean isOpenAudio(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(USER_DATA,
				Context.MODE_PRIVATE);
		return prefs.getBoolean(AUDIO_NOTICE, true);
	}

	public static boolean isFirstTip(Context context, int key) {
		SharedPreferences prefs = context.getSharedPreferences(USER_DATA,
				Context.MODE_PRIVATE);
		// The key is "_" + version code + "_isFirstTip_" + key; version 12 and findTip give
		// "_12_isFirstTip_3". The read count is stored plus one, so only the first call per tip
		// per version returns true, and every call counts.
		int num = prefs.getInt("_" + Helper.getVerCode(context) + IS_FIRST_TIP
				+ key, 0);
		prefs.edit()
				.putInt("_" + Helper.getVerCode(context) + IS_FIRST_TIP + key,
						num + 1).commit();
		if (num == 0)
			return true;
		return false;
	}

	/**
	 * Reads the same counter as isFirstTip without raising it; it is 0 if the tip was never shown
	 * for this version.
	 */
	public static int getTipCount(Context context, int key) {
		SharedPreferences prefs = context.getSharedPreferences(USER_DATA,
				Context.MODE_PRIVATE);
		return prefs.getInt("_" + Helper.getVerCode(context) + IS_FIRST_TIP
				+ key, 0);
	}

	public static boolean isEffectFirst(Context context, boolean isSingle) {
		SharedPreferences prefs = context.getSharedPreferences(USER_DATA,
				Context.MODE_PRIVATE);
		// isSingle is appended as text, giving the keys "effect_true" and "effect_false".
		return prefs.getBoolean(EFFECT_FIRST + isSingle, true);
	}

	public static boolean saveEffectFirst(Context context, boolean isSingle) {
		SharedPreferences.Editor editor = context.getSharedPreferences(USER_DATA,
				Context.MODE_PRIVATE).edit();
		editor.putBoolean(EFFECT_FIRST + isSingle, false);
		return editor.commit();
	}

	public static boolean isFindFirstUsed(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(USER_DATA,
				Context.MODE_PRIVATE);
		return prefs.getBoolean(FIND_FIRST_USED, true);
	}

	public static boolean isOpenVibration(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(USER_DATA,
				Context.MODE_PRIVATE);
		return prefs.getBoolean(VIBRATION_NOTICE, true);
	}

	public static boolean saveVersionCode(Context context, int versioncode) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				USER_DATA, Context.MODE_PRIVATE).edit();

		editor.putInt(VERSION_CODE, versioncode);
		return editor.commit();
	}

	public static int getVersionCode(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(USER_DATA,
				Context.MODE_PRIVATE);
		// Returns 0 when no version code has been saved.
		return prefs.getInt(VERSION_CODE, 0);
	}

	public static boolean saveUploadChannel(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				USER_DATA, Context.MODE_PRIVATE).edit();

		editor.putBoolean(UPLOAD_CHANELL, true);
		return editor.commit();
	}

	public static boolean getUploadChannel(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(USER_DATA,
				Context.MODE_PRIVATE);
		// False until saveUploadChannel has been called, and nothing here sets it back.
		return prefs.getBoolean(UPLOAD_CHANELL, false);
	}

	public static boolean isWithTip(Context context, int activityId) {
		SharedPreferences prefs = context.getSharedPreferences(USER_DATA,
				Context.MODE_PRIVATE);
		// Keys are "activityId" + id; the flag stays true until saveWithTip for that id clears it.
		return prefs.getBoolean("activityId" + activityId, true);
	}

	public static boolean saveWithTip(Context context, int activityId) {
		SharedPreferences.Editor editor = context.getSharedPreferences(USER_DATA,
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("activityId" + activityId, false);
		return editor.commit();
	}

	public static boolean isWithTip(Context context, BaseFragment.FragType fragType) {
		SharedPreferences prefs = context.getSharedPreferences(USER_DATA,
				Context.MODE_PRIVATE);
		// The fragment-type overload keys on "withtip" + the FragType's toString, a namespace
		// separate from the activityId keys.
		return prefs.getBoolean("withtip" + fragType.toString(), true);
	}

	public static boolean saveWithTip(Context context, BaseFragment.FragType fragType) {
		SharedPreferences.Editor editor = context.getSharedPreferences(USER_DATA,
				Context.MODE_PRIVATE).edit();
		editor.putBoolean("withtip" + fragType.toString(), false);
		return editor.commit();
	}
	
}

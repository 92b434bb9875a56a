/*
 * Holds an effect's type and mode, fixed once built, plus a file name. From JSON, missing keys
 * give 0, 0 and "".
 */
package me.ixnovik.shot;

import org.json.JSONObject;

public class EffectProfile implements EffectType, EffectMode {
	final int type;
	final int mode;
	String filename;

	public EffectProfile(int type, int mode, String filename) {
		this.type = type;
		this.mode = mode;
		this.filename = filename;
	}

	public EffectProfile(JSONObject jo) {
		type = jo.optInt("type", 0);
		mode = jo.optInt("mode", 0);
		filename = jo.optString("filename", "");
	}

}

/*
 * Describes one selectable effect entry. On top of EffectProfile's type, mode and file name it
 * keeps a thumbnail resource id, a display name, an md5thumb string and a checked flag. The short
 * constructors fill in defaults and pass to two constructors that call the parent. Each nested
 * final class fixes the type code from EffectType and usually the mode, and several look up their
 * display name with Context.getString. haveEffect treats a mode of 0 or below as no effect, which
 * is what EffectNone and the single-string EffectMontage constructor produce.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.widget.EditText;

import com.ixnovik.me.R;

import me.ixnovik.shot.ui.EffectJson;

import org.json.JSONObject;

public abstract class EffectSnapshot extends EffectProfile {
	boolean ischecked;
	final int idthumb;
	String eftname;
	String md5thumb;
	
	/**
	 * Uses an empty file name and starts unchecked.
	 */
	public EffectSnapshot(int type, int mode, int id, String name) {
		this(type, mode, id, name, "");
	}

	public EffectSnapshot(int type, int mode, int id, String name, boolean ischecked) {
		this(type, mode, id, name, "", ischecked);
	}

	public EffectSnapshot(int type, int mode, String name, String filename) {
		this(type, mode, 0, name, filename);
	}
	
	
	public EffectSnapshot(int type, int mode, int id, String name, String filename ) {
		super(type, mode, filename);
		idthumb = id;
		ischecked = false;
		eftname = name;
	}
	
	public EffectSnapshot(int type, int mode, int id, String name, String filename, boolean ischecked) {
		super(type, mode, filename);
		idthumb = id;
		this.ischecked = ischecked;
		eftname = name;
	}
	
	/**
	 * Type and mode come from the EffectJson, but the file name comes from fname. md5thumb is set
	 * only here and in the JSONObject constructor, so getThumbMd5 returns null for entries built
	 * any other way.
	 */
	public EffectSnapshot(EffectJson eftjson,String fname) {
		super(eftjson.type, eftjson.mode, fname);
		idthumb = 0;
		ischecked = false;
		eftname = eftjson.eftname;
		md5thumb = eftjson.md5thumb;
	}

	/**
	 * A missing "thumb" or "eftname" key gives "". EffectProfile defaults a missing "mode" to 0,
	 * which makes haveEffect false.
	 */
	public EffectSnapshot(JSONObject jo) {
		super(jo);
		idthumb = 0;
		ischecked = false;
		md5thumb = jo.optString("thumb", "");
		eftname = jo.optString("eftname", "");
	}


	/**
	 * Mode 0, so haveEffect returns false.
	 */
	public EffectSnapshot(int type, String name, String filename) {
		this(type, 0, 0, name, filename);
	}

	public boolean isChecked() {
		return ischecked;
	}

	public boolean haveEffect() {
		return mode > 0;
	}
	public int getThumbId() {
		return idthumb;
	}
	public String getThumbMd5() {
		return md5thumb;
	}
	
	public int type() {
		return type;
	}
	
	public void setChecked(boolean ischecked) {
		this.ischecked = ischecked;
	}
	public String getEffectName() {
		return eftname;
	}
	public String getFilename() {
		return filename;
	}
	
	@Override
	public String toString() {
		return eftname;
	}

	/**
	 * Adds a session number, which only the constructors set.
	 */
	public static abstract class EffectSession extends EffectSnapshot {
		int session;
		
		public EffectSession(int session, int type, int model, int id, String name) {
			super(type, model, id, name);
			this.session = session;
		}
		public EffectSession(int session, int type, int model, int id, String name, String filename) {
			super(type, model, id, name, filename);
			this.session = session;
		}
		
	}
	public static final class EffectWith extends EffectSnapshot {

		/**
		 * name is a string resource id, resolved to text once here; the type is fixed to WITH.
		 */
		public EffectWith(int mode, int thumb, Context ctx, int name) {
			super(WITH, mode, thumb, ctx.getString(name));
		}

		public EffectWith(int mode, int thumb, Context ctx, int name, boolean isCheck) {
			super(WITH, mode, thumb, ctx.getString(name), isCheck);
		}
	}
	

	public static final class EffectMontage extends EffectSession {

		/**
		 * Type EDITS with mode MONTA (16); the isnew form switches to MONTA_NEW (32).
		 */
		public EffectMontage(int session, int thumb, Context ctx, int resid) {
			super(session, EDITS, MONTA, thumb, ctx.getString(resid));
		}

		public EffectMontage(int session, int thumb, Context ctx, int resid, boolean isnew) {
			super(session, EDITS, isnew ? MONTA_NEW : MONTA, thumb, ctx.getString(resid));
		}
		
		/**
		 * Session 0, mode 0 and the eft_edit_none drawable. It starts checked, and haveEffect is
		 * false for it.
		 */
		public EffectMontage(String etname) {
			super(0, EDITS, 0, R.drawable.eft_edit_none, etname);
			setChecked(true);
		}
	}

	public static final class EffectFilter extends EffectSnapshot {

		/**
		 * Fixed to type FILTE and mode ALPHA (8).
		 */
		public EffectFilter(int thumb, String name, String filename) {
			super(FILTE, ALPHA, thumb, name, filename);
		}
	}
	
	public static final class EffectOnline extends EffectSnapshot {

		public EffectOnline(EffectJson eftjson,String fname) {
			super(eftjson, fname);
		}

		public EffectOnline(JSONObject jo) {
			super(jo);
		}
	}

	public static final class EffectTitle extends EffectSnapshot {
		/**
		 * This class never creates tm1, so tm1 must be assigned before setParams, setTheme,
		 * getText or getTextCount runs. tm2 exists only after setParams or an outside assignment.
		 */
		TextModel tm1 = null;
		TextModel tm2 = null;
		int subtype;
		public EffectTitle(int thumb, Context ctx, int resid, String filename) {
			super(TITLE, ALPHA, thumb, ctx.getString(resid), filename);
		}
		/**
		 * Stores align in subtype and resets tm1's text to the display name, which discards
		 * anything setTheme wrote. tm2 is created with six zeros on first use and reused after
		 * that.
		 */
		void setParams(int align, int count, int subcount, String subname) {
			
			subtype = align;
			tm1.charcount = count;
			tm1.text = eftname;
			
			if (tm2 == null)
				tm2 = new TextModel(0, 0, 0, 0, 0, 0);
			tm2.text = subname;
			tm2.charcount = subcount;
		}

		/**
		 * Empty input keeps the current subtitle. The String overload below assigns without that
		 * check.
		 */
		public void setSubtheme(EditText theme1) {
			String val = theme1.getText().toString();
			if (val != null && val.length() > 0) {
				tm2.text = val;
			}
		}
		public void setSubtheme(String subname) {
			tm2.text = subname;
		}
		
		/**
		 * Empty input leaves tm1.text as it was.
		 */
		public void setTheme(EditText theme1) {
			String val = theme1.getText().toString();
			if (val != null && val.length() > 0) {
				tm1.text = val;
			}
		}
		public String getText() {
			return tm1.text;
		}
		public String getSubtext() {
			return tm2.text;
		}
		public int getSubtype() {
			return subtype;
		}
		
		public int getTextCount() {
			return tm1.charcount;
		}
		public int getSubtextCount() {
			return tm2.charcount;
		}
	}

	public static final class EffectText extends EffectSnapshot {

		/**
		 * ortation is passed straight through as the mode.
		 */
		public EffectText(int ortation, int thumb, Context ctx, int resid, String filename) {
			super(TEXTS, ortation, thumb, ctx.getString(resid), filename);
		}
	}

	public static final class EffectLight extends EffectSnapshot {

		public EffectLight(int effect, int thumb, Context ctx, int resid, String filename) {
			super(LIGHT, effect, thumb, ctx.getString(resid), filename);
		}
	}

	public static final class EffectNone extends EffectSnapshot {

		/**
		 * Every EffectNone uses mode 0 and the file name "none"; this constructor and the
		 * four-argument one take the checked state from the caller.
		 */
		public EffectNone(int type, boolean check, String name) {
			super(type, 0, R.drawable.eft_none, name, "none");
			setChecked(check);
		}
		/**
		 * Shows the eft_more drawable and is always unchecked.
		 */
		public EffectNone(int type, String subname) {
			super(type, 0, R.drawable.eft_more, subname, "none");
			setChecked(false);
		}
		
		public EffectNone(int type, boolean check, int thumb, String name) {
			super(type, 0, thumb, name, "none");
			setChecked(check);
		}
	}
}

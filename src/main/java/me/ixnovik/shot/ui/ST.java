/*
 * Static helpers for the shot UI. They queue downloads on the shared HttpWorker, build the intents
 * that open RecorderActivity, DraftsActivity and MediaEditorActivity, keep flags in the private
 * shot_data preferences, throw IllegalArgumentException from simple checks, and read and write
 * cache files. Each download entry gets the worker from the activity and submits an analyser keyed
 * by its URL, but only when isSubmitEnabled allows that URL. The recorder entries differ only in
 * the shot_type, ShotToken and payload extras they attach. Each one starts for shot_request_code,
 * so the result returns to the calling activity's onActivityResult. The file helpers delete the
 * target before writing, and they print IO errors instead of throwing them.
 */
package me.ixnovik.shot.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import me.ixnovik.shot.CacheEnv;
import me.ixnovik.shot.Draft;
import me.ixnovik.shot.EffectMusic;
import me.ixnovik.shot.EffectType;
import me.ixnovik.shot.VideoContext;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The unqualified token_* names and request codes used below are not declared here, so they come
 * in through ShotField.
 */
public final class ST implements ShotField {
	/** shared preferences file for shot settings */
	private static final String SHOT_DATA = "shot_data";

	// ==========================================================================
	// Download
	// ==========================================================================

	static void download_music(BridgeActivity ctx,
			MusicOnlineAdapter adapter, MusicOnline music) {
		// The worker is looked up on every call. When isSubmitEnabled rejects the link, nothing is
		// submitted and the caller is not told.
		final HttpWorker fetcher = HttpWorker.get(ctx);
		if (fetcher.isSubmitEnabled(music.getLink()))
			fetcher.submit(new MusicAnalyser(ctx, adapter, music),
					music.getLink());
	}

	static void download_music(BridgeActivity ctx,
			MusicAnalyserSigle.MusicDownloadListener adapter, EffectMusic music) {
		// The EffectMusic overload is gated and keyed by getDown_music_href instead of getLink.
		final HttpWorker fetcher = HttpWorker.get(ctx);
		if (fetcher.isSubmitEnabled(music.getDown_music_href()))
			fetcher.submit(new MusicAnalyserSigle(ctx, adapter, music),
					music.getDown_music_href());
	}

	public static void download_file(Activity ctx,
			FileAnalyser.FileDownloadListener downloadListener, String href) {
		final HttpWorker fetcher = HttpWorker.get(ctx);
		// The same href is both the analyser's target and the key the worker is checked and
		// submitted under.
		if (fetcher.isSubmitEnabled(href))
			fetcher.submit(new FileAnalyser(ctx, downloadListener, href), href);
	}

	public static void download_head(Activity ctx,
			HeadAnalyser.FileDownloadListener downloadListener, HeadBean headBean) {
		HttpWorker fetcher = HttpWorker.get(ctx);
		// Here the worker is null-checked before use, and the job is keyed by getUrl_more.
		if (fetcher != null)
			if (fetcher.isSubmitEnabled(headBean.getUrl_more()))
				fetcher.submit(new HeadAnalyser(ctx, downloadListener, headBean),
						headBean.getUrl_more());
	}

	static void download_effect(ShotActivity ctx, BaseAdapter ad, EffectJson eft) {
		// The href is read once, so the gate and the submit key cannot differ.
		final String href = eft.getHref();
		final HttpWorker fetcher = HttpWorker.get(ctx);
		if (fetcher.isSubmitEnabled(href))
			fetcher.submit(new EffectAnalyser(ctx, ad, eft), href);
	}

	static void download_image(ShotActivity ctx, ImageUpdater up, int session,
			View latest, String url) {
		// A null or empty URL returns before the worker is fetched, so no job is queued for it.
		if (url != null && url.length() != 0) {
			final HttpWorker fetcher = HttpWorker.get(ctx);
			if (fetcher.isSubmitEnabled(url))
				fetcher.submit(new ImageAnalyser(ctx, up, session, latest, url),
						url);
		}
	}

	/** hide system internal navigation if shit meizu phone */
	public static boolean hide_navi_if_shit_meizu(final View decor) {
		// Detection is true if the manufacturer matches case-insensitively or the display build
		// string starts with the prefix. The build string is lowercased with Locale.ENGLISH, so
		// the test does not depend on the device locale.
		final boolean meizu = "MEIZU".equalsIgnoreCase(Build.MANUFACTURER)
				|| Build.DISPLAY.toLowerCase(Locale.ENGLISH).startsWith("flyme");
		// Navigation is hidden only on a match. The return value tells the caller whether the flag
		// was applied.
		if (meizu)
			decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		return meizu;
	}

	// ==========================================================================
	// Shot(record) entries
	// ==========================================================================

	public static void shot_from_home_import(Activity ctx,int activity_id,String activity_name,ShotMedia sm) {
		// The intent is built with the application context, but startActivityForResult runs on ctx
		// so the result comes back to that activity.
		final Intent it = new Intent(ctx.getApplicationContext(),
				RecorderActivity.class);
		// These are the same extras as shot_from_home (shot_type 1 and a public token), plus the
		// ShotMedia under shot_import.
		it.putExtra("shot_type",1);
		it.putExtra("shot_token", new ShotToken(token_public,activity_id, activity_name));
		it.putExtra("shot_import",sm);
		ctx.startActivityForResult(it, shot_request_code);
		// The platform applies overridePendingTransition only when it is called right after the
		// start call, so it must stay directly after it.
		ctx.overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_exit);
	}
	
	public static void shot_from_home(Activity ctx,int activity_id,String activity_name) {
		final Intent it = new Intent(ctx.getApplicationContext(),
				RecorderActivity.class);
		it.putExtra("shot_type",1);
		it.putExtra("shot_token", new ShotToken(token_public,activity_id, activity_name));
		ctx.startActivityForResult(it, shot_request_code);
		ctx.overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_exit);
	}

	public static void shot_from_home_music(Activity ctx,int shot_type,int activity_id,String activity_name,EffectMusic em) {
		final Intent it = new Intent(ctx.getApplicationContext(),
				RecorderActivity.class);
		// Unlike the other home entries, shot_type is passed through from the caller instead of
		// being fixed.
		it.putExtra("shot_type", shot_type);
		it.putExtra("shot_token", new ShotToken(token_public,activity_id, activity_name));
		Bundle bundle = new Bundle();
		ArrayList<EffectMusic> list = new ArrayList<EffectMusic>();
		bundle.putSerializable("111", list);
		bundle.putSerializable("222", em);
		// The music reaches the recorder under the shot_em key.
		it.putExtra("shot_em",em);
		ctx.startActivityForResult(it, shot_request_code);
		ctx.overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_exit);
	}

	public static void shot_from_home_head(Activity ctx,int activity_id,String activity_name,HeadBean hb) {
		final Intent it = new Intent(ctx.getApplicationContext(),
				RecorderActivity.class);
		// shot_type 5, with the HeadBean attached under shot_head.
		it.putExtra("shot_type",5);
		it.putExtra("shot_token", new ShotToken(token_public,activity_id, activity_name));
		it.putExtra("shot_head", hb);
		ctx.startActivityForResult(it, shot_request_code);
		ctx.overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_exit);
	}
	
	public static void shot_from_home_musci_pop(Activity ctx,int shot_type,int activity_id,String activity_name,EffectMusic em) {
		// This delegates with the same arguments, so both entry points build an identical intent.
		shot_from_home_music(ctx,shot_type, activity_id, activity_name, em);
	}
	
	
	public static void shot_from_home_with(Activity ctx,VideoBean envir_vb,int activity_id,String activity_name) {
		final Intent it = new Intent(ctx.getApplicationContext(),
				RecorderActivity.class);
		// shot_type 2, with the VideoBean under shot_vb.
		it.putExtra("shot_type", 2);
		it.putExtra("shot_token", new ShotToken(token_public,activity_id, activity_name));
		it.putExtra("shot_vb", envir_vb);
		ctx.startActivityForResult(it, shot_request_code);
		ctx.overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_exit);
	}
	public static void shot_from_public(Activity ctx,VideoBean vb,int activity_id,String activity_name) {
		final Intent it = new Intent(ctx.getApplicationContext(),
				RecorderActivity.class);
		// The extras match shot_from_home_with except for shot_type 3, so the recorder can tell
		// the two apart only by that value.
		it.putExtra("shot_type", 3);
		it.putExtra("shot_token", new ShotToken(token_public,activity_id, activity_name));
		it.putExtra("shot_vb", vb);
		ctx.startActivityForResult(it, shot_request_code);
		ctx.overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_exit);
		
	}

	public static void shot_from_chat(Activity ctx,int send_to_id, int conversation_id) {
		final Intent it = new Intent(ctx.getApplicationContext(),
				RecorderActivity.class);
		// No shot_type extra is set here. The token carries the recipient and conversation ids
		// instead of activity data.
		it.putExtra("shot_token", new ShotToken(token_chat, send_to_id, conversation_id));
		ctx.startActivityForResult(it, shot_request_code);
		ctx.overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_exit);
	}

	public static void shot_from_find(Activity ctx) {
		final Intent it = new Intent(ctx.getApplicationContext(),
				RecorderActivity.class);
		// Only a find token is attached, with no payload.
		it.putExtra("shot_token", new ShotToken(token_find));
		ctx.startActivityForResult(it, shot_request_code);
		ctx.overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_exit);
	}

	public static void shot_from_draft(Activity ctx, Draft d) {
		final Intent it = new Intent(ctx.getApplicationContext(),
				RecorderActivity.class);
		// The draft travels under shot_draft. This entry and shot_from_direct_publish differ only
		// in the token kind.
		it.putExtra("shot_token", new ShotToken(token_draft));
		it.putExtra("shot_draft", d);
		ctx.startActivityForResult(it, shot_request_code);
		ctx.overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_exit);
	}

	public static void shot_from_direct_publish(Activity ctx, Draft d) {
		final Intent it = new Intent(ctx.getApplicationContext(),
				RecorderActivity.class);
		it.putExtra("shot_token", new ShotToken(token_direct_publish));
		it.putExtra("shot_draft", d);
		ctx.startActivityForResult(it, shot_request_code);
		ctx.overridePendingTransition(R.anim.push_bottom_in, R.anim.fade_exit);
	}
	
	
	
	public static void open_drafts(Activity ctx) {
		final Intent it = new Intent(ctx.getApplicationContext(),
				DraftsActivity.class);
		// The drafts screen uses the same shot_request_code as the recorder launches, so a caller
		// cannot tell these results apart by request code.
		ctx.startActivityForResult(it, shot_request_code);
		ctx.overridePendingTransition(R.anim.push_right_in,
				R.anim.fade_exit);
	}

	// ==========================================================================
	// Media Library
	// ==========================================================================
	public static void open_media_library(Activity ctx, int need_type) {
		final Intent it = new Intent(ctx.getApplicationContext(),
				MediaEditorActivity.class);
		it.putExtra("shot_type", need_type);
		// This short overload sets only shot_type and uses the open_media_library request code.
		ctx.startActivityForResult(it, open_media_library);
	}
	
	public static void open_media_library(Activity ctx, final int need_type,
			int activity_id, String activity_name) {
		// This resets VideoContext's current max duration to its full maximum before launching.
		// The short overload leaves that value as it is.
		VideoContext.setMax_now_duration(VideoContext.getMaxDuration());
		final Intent it = new Intent(ctx.getApplicationContext(),
				MediaEditorActivity.class);
		it.putExtra("shot_type", need_type);
		// The activity id and name are passed under the keys "101" and "102", and the result
		// returns under open_media_library_import.
		it.putExtra("101", activity_id);
		it.putExtra("102", activity_name);
		ctx.startActivityForResult(it, open_media_library_import);
		
	}

	// ==========================================================================
	// preferences
	// ==========================================================================

	public static boolean save_shot_used(final Context act) {
		// This stores shot_used as false. is_first_used reads the same key with a default of true,
		// so it reports true until this has run once and false afterwards.
		final SharedPreferences.Editor ed = act.getSharedPreferences(SHOT_DATA, Context.MODE_PRIVATE).edit();
		ed.putBoolean("shot_used", false);
		// commit writes synchronously and returns whether the write succeeded, and that flag is
		// handed back to the caller.
		return ed.commit();
	}

	public static boolean save_new_music(final Context act, final boolean fresh) {
		final SharedPreferences.Editor ed = act.getSharedPreferences(SHOT_DATA, Context.MODE_PRIVATE).edit();
		ed.putBoolean("new_music", fresh);
		return ed.commit();
	}

	public static boolean is_first_used(final Context act) {
		return act.getSharedPreferences(SHOT_DATA, Context.MODE_PRIVATE)
				.getBoolean("shot_used", true);
	}
	
	

	public static boolean have_new_music(final Context act) {
		// Returns false when save_new_music has never run.
		return act.getSharedPreferences(SHOT_DATA, Context.MODE_PRIVATE).getBoolean("new_music",
				false);
	}



	// ==========================================================================
	// preconditions to verify values
	// ==========================================================================

	public static void assert_nonull(final Object obj, final String msg) {
		if (obj == null)
			throw new IllegalArgumentException(msg);
	}

	public static void assert_positive(final int value, final String msg) {
		// Zero is rejected along with negatives, so only values of 1 or more pass.
		if (value <= 0)
			throw new IllegalArgumentException(msg);
	}

	public static void assert_value(final int input, final int value,
			final String msg) {
		// This requires an exact match. For example, assert_value(3, 4, m) throws with message m.
		if (input != value)
			throw new IllegalArgumentException(msg);
	}

	public static void assert_bool(final boolean val, final String msg) {
		if (!val)
			throw new IllegalArgumentException(msg);
	}

	// ==========================================================================
	// WRITE json-array into files
	// ==========================================================================

	private static void convert_and_put(JSONArray ja, RspEffect f) {
		// Copies the ten RspEffect fields into one object and appends it only after every put
		// succeeds. A JSONException drops that whole entry, so the array can come out shorter than
		// the list.
		try {
			final JSONObject jo = new JSONObject();
			jo.put("fid", f.fid);
			jo.put("type", f.type);
			jo.put("mode", f.mode);
			jo.put("desc", f.desc);
			jo.put("href", f.href);
			jo.put("bgurl", f.bgurl);
			jo.put("thumb", f.thumb);
			jo.put("eftname", f.eftname);
			jo.put("modename", f.modename);
			jo.put("zipname", f.zipname);
			ja.put(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void save_effects_list(final Context act,
			final int type, final String json) {
		// efs stays null if the JSON fails to parse or effectList is missing or empty. In that
		// case nothing is written and any existing cache file is left untouched.
		ArrayList<RspEffect> efs = null;
		try {
			final JSONObject jrsp = new JSONObject(json);
			final JSONArray arr = jrsp.optJSONArray("effectList");
			if (arr != null && arr.length() > 0) {
				efs = new ArrayList<RspEffect>(arr.length());
				for (int i = 0; i < arr.length(); i++) {
					// Each element is built with the caller's type. optJSONObject yields null for
					// an element that is not an object.
					final RspEffect f = new RspEffect(type,
							arr.optJSONObject(i));
					efs.add(f);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (efs != null) {
			final String js = get_json_name(type);
			// Types that get_json_name does not map are parsed but never saved.
			if (js != null) {
				final JSONArray jarr = new JSONArray();
				for (RspEffect f : efs)
					convert_and_put(jarr, f);
				final File f = new File(CacheEnv.get_online_dir(act), js);
				// The list is re-serialized instead of saving the raw response, so only the fields
				// convert_and_put copies reach the file. getBytes uses the default charset.
				save_bytes_to(f, jarr.toString().getBytes());
				efs.clear();
			}
		}
	}

	public static String get_json_name(final int type) {
		final String n;
		// Only MUSIC, LIGHT, TITLE and TEXTS map to a file name, and TEXTS maps to text.json. Any
		// other type gives null.
		switch (type) {
		case EffectType.MUSIC:
			n = "music.json";
			break;

		case EffectType.LIGHT:
			n = "light.json";
			break;

		case EffectType.TITLE:
			n = "title.json";
			break;

		case EffectType.TEXTS:
			n = "text.json";
			break;

		default:
			n = null;
		}
		return n;
	}

	public static void save_bitmap(final Context act, Bitmap bmp,
			final String name) {
		FileOutputStream fos = null;
		try {
			// The file is name plus ".jpeg" in the thumb dir, the same path
			// read_bitmap_by_filename reads. An existing file is deleted first.
			File f = new File(CacheEnv.get_thumb_dir(act), name + ".jpeg");
			if (f.exists()) {
				f.delete();
			}
			fos = new FileOutputStream(f);
			// 100 is the highest JPEG quality setting.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This close covers the path where compress or flush throws. After a normal close,
			// closing again has no effect.
			close(fos);
		}

	}

	public static Bitmap read_bitmap_by_filename(final Context act,
			final String name) {
		// Returns null when the file is missing or decodeStream cannot decode it.
		Bitmap img = null;
		InputStream fin = null;
		try {
			try {
				File f = new File(CacheEnv.get_thumb_dir(act), name + ".jpeg");
				if (f.exists()) {
					fin = new FileInputStream(f);
					img = BitmapFactory.decodeStream(fin);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} finally {
			close(fin);
		}

		return img;

	}
	
	/**
	 * Takes a full path instead of a name in the thumb dir, and adds no extension.
	 */
	public static Bitmap read_bitmap_by_filepath(final String name) {
		Bitmap img = null;
		InputStream fin = null;
		try {
			try {
				File f = new File(name);
				if (f.exists()) {
					fin = new FileInputStream(f);
					img = BitmapFactory.decodeStream(fin);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} finally {
			close(fin);
		}

		return img;

	}

	// ==========================================================================
	// READ jsonarray, utilities to close stream, write file;
	// ==========================================================================

	public static void close(final Closeable c) {
		// Null is ignored, and an IOException is printed instead of thrown, so this can sit in
		// finally blocks without masking an earlier exception.
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void save_bytes_to(final File f, final byte[] data) {
		FileOutputStream fos = null;
		try {
			// Any existing file is deleted first. IO errors are swallowed, so callers cannot tell
			// whether the write succeeded.
			if (f.exists())
				f.delete();
			fos = new FileOutputStream(f);
			fos.write(data);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(fos);
		}
	}
	
	
	
	public static void save_stream_to(final File f, InputStream is) {
		FileOutputStream fos = null;
		try {
			if (f.exists())
				f.delete();
			// Copies in 4096-byte chunks until read returns -1. The input stream is not closed
			// here, so the caller still owns it.
			byte[] buffer = new byte[4096];
			int len;
			fos = new FileOutputStream(f);
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(fos);
		}
	}
	
	/**
	 * The argument order is destination first, then source. dst is not deleted first, but opening
	 * a FileOutputStream truncates it anyway.
	 */
	public static void copy_file(final File dst_f,final File src_f){
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src_f);
			out = new FileOutputStream(dst_f);
			byte[] buffer = new byte[2048];
			int len = 0;
			// The loop stops when read returns 0 or -1.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * Returns null for a missing file, a directory or a failed read. Otherwise it holds the whole
	 * content: a 2500-byte file, for example, is read as 1024 + 1024 + 452 bytes.
	 */
	public static ByteArrayOutputStream read_bytes_from(final File f) {
		ByteArrayOutputStream bos = null;
		if (f.exists()) {
			if (f.isFile()) {
				InputStream fis = null;
				try {
					try {
						fis = new FileInputStream(f);
						bos = new ByteArrayOutputStream();
						byte[] b = new byte[1024];
						int length;
						while ((length = fis.read(b)) != -1) {
							if (length > 0)
								bos.write(b, 0, length);
						}
					} finally {
						// The inner finally closes the input even when a read throws, before the
						// outer catch sets bos to null.
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							} finally {
								fis = null;
							}
						}
					}
				} catch (IOException e) {
					bos = null;
					e.printStackTrace();
				}
			}
		}
		return bos;
	}

	public static String to_md5(String full) {
		// Blank input (null, empty or whitespace only, by StringUtils.isBlank) returns "".
		if (StringUtils.isBlank(full))
			return "";
		int idx = full.indexOf("xcode");
		final String url;
		// Everything from the first "xcode" onward is cut only when it occurs after index 0. For
		// example, "a/b.mp3?xcode=9" becomes "a/b.mp3?". When it is absent or at index 0, the
		// whole string is kept.
		if(idx>0)
			url = full.substring(0,idx);
		else
			url = full;
		String md5String = "";
		try {
			// The trimmed URL is passed to Util.getFilePath. Any exception leaves the result as
			// "".
			md5String = Util.getFilePath(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5String;
	}

	public static int bool2int_10(boolean fret) {
		return fret ? 1 : 0;
	}

	public static int bool2int_01(boolean fret) {
		// This is the inverse of bool2int_10: true gives 0 and false gives 1.
		return fret ? 0 : 1;
	}

	public static int bool2int_vv(boolean fret, int ok, int no) {
		// Covers both helpers above. For example, bool2int_vv(b, 1, 0) equals bool2int_10(b).
		return fret ? ok : no;
	}

}

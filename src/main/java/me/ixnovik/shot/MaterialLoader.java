/*
 * Prepares the editor's media material on disk and builds the lists of built-in effects.
 * decompress_material starts a worker thread whose run checks a version file in the backup
 * directory and clears stale cache folders when the version differs. run then recreates the
 * folders, each marked with a .nomedia file, and copies bundled assets into them. It also unpacks
 * downloaded light clips from zips and renders the trailer frames. Static read_* methods fill an
 * EffectAdapter's list or a music list, load_drafts gathers draft and backup videos, and small
 * wrappers call native code for thumbnails, track checks and montage sessions.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.ixnovik.me.R;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import me.ixnovik.shot.ui.EffectAdapter;
import me.ixnovik.shot.ui.MusicOnline;
import me.ixnovik.shot.ui.ST;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers use the static methods directly. An instance exists only to carry ctx and username into
 * run on a worker thread, and decompress_material is the only code that builds one because the
 * constructor is private.
 */
public final class MaterialLoader extends SharedLoader implements ShotEnv,
		EffectType, EffectMode, Runnable, MusicStyle {
	private static final String TAG = "MaterialLoader";

	private Context ctx;
	private String username;

	/**
	 * Bit flag tested against EffectAdapter.type: a type of 5 (binary 101) has the bit set and
	 * also lists online lights, while a type of 1 does not.
	 */
	public static final int IS_MORE_ITEM = 4;

	/**
	 * Names the merge subfolder "merge/1200/" used by run and decompress_merge; check_version
	 * clears that path as a literal, so both must change together.
	 */
	public static final int MERGEID = 1200;

	private MaterialLoader(Context ctx, String username) {
		this.ctx = ctx;
		this.username = username;
	}

	/**
	 * Returns at once without waiting for the thread. Only the application context is kept, so the
	 * thread does not hold on to the caller's own context.
	 */
	public static void decompress_material(Context ctx, String username) {
		Thread t = new Thread(new MaterialLoader(ctx.getApplicationContext(),
				username));
		t.start();
	}

	static native void nativeDecompressMaterial(String username);

	/**
	 * Fills the given bitmap from the file and reports success; generate_thumb_from relies on the
	 * boolean to decide whether to keep the bitmap.
	 */
	static native boolean nativeExtractThumb(Bitmap bm, String filepath);

	static native boolean nativeHaveTrackInFile(boolean video_or_audio,
			String filepath);

	/**
	 * Fills in the Montage passed to it; read_montages reads mt.session after each call.
	 */
	static native void nativeGenerateMontage(Montage montage);

	/**
	 * Appends an online entry only when its .mp4 already exists in the type's cache directory, so
	 * entries that are listed but not yet unpacked stay hidden. Invalid JSON is logged, and
	 * entries added before the failure remain in the list.
	 */
	private static void read_online_effects(EffectAdapter ap) {
		String fn = ST.get_json_name(ap.type);
		File space = CacheEnv.get_dir_by(ap.ctx, ap.type);
		File dst = new File(CacheEnv.get_online_dir(ap.ctx), "saved_" + fn);
		ByteArrayOutputStream output = null;
		int count = 0;
		// A null result from read_bytes_from skips the block, so nothing online is added.
		if ((output = ST.read_bytes_from(dst)) != null) {
			String json = new String(output.toByteArray());
			try {
				JSONArray array = new JSONArray(json);
				ArrayList<EffectSnapshot> list = ap.getEffectList();
				File file = null;
				for (int index = 0; index < array.length(); ++index) {
					EffectSnapshot.EffectOnline eft = new EffectSnapshot.EffectOnline(
							array.optJSONObject(index));
					// An entry with filename "glow" is looked up as "glow.mp4" in space;
					// check_online_effects creates files with the same naming under light/.
					file = new File(space, eft.filename + ".mp4");
					if (file.exists()) {
						list.add(eft);
						count++;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		File dst1 = new File(CacheEnv.get_online_dir(ap.ctx), fn);
		output = ST.read_bytes_from(dst1);
		if (output != null) {
			String json = new String(output.toByteArray());
			try {
				JSONArray array = new JSONArray(json);
				array.length();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends six built-in lights in fixed order without clearing the list first, so the caller
	 * decides whether earlier entries are kept.
	 */
	public static void read_lights(EffectAdapter ap) {
		Context ctx = ap.ctx;
		ArrayList<EffectSnapshot> list = ap.getEffectList();

		list.add(new EffectSnapshot.EffectLight(1, R.drawable.eft_light1, ctx,
				R.string.effect_light1, "light1"));
		list.add(new EffectSnapshot.EffectLight(1, R.drawable.eft_light2, ctx,
				R.string.effect_light2, "light2"));
		list.add(new EffectSnapshot.EffectLight(1, R.drawable.eft_light3, ctx,
				R.string.effect_light3, "light3"));
		list.add(new EffectSnapshot.EffectLight(1, R.drawable.eft_light4, ctx,
				R.string.effect_light4, "light4"));
		list.add(new EffectSnapshot.EffectLight(1, R.drawable.eft_light5, ctx,
				R.string.effect_light5, "light5"));
		list.add(new EffectSnapshot.EffectLight(1, R.drawable.eft_light6, ctx,
				R.string.effect_light6, "light6"));

		if ((ap.type & IS_MORE_ITEM) != 0) {
			read_online_effects(ap);
		}
	}

	/**
	 * The names must match the six entries in read_lights, because decompress_light copies the
	 * asset "light/<name>.mp4" for each one.
	 */
	private static void get_lights(ArrayList<EffectProfile> list) {
		list.add(new EffectProfile(LIGHT, 1, "light1"));
		list.add(new EffectProfile(LIGHT, 1, "light2"));
		list.add(new EffectProfile(LIGHT, 1, "light3"));
		list.add(new EffectProfile(LIGHT, 1, "light4"));
		list.add(new EffectProfile(LIGHT, 1, "light5"));
		list.add(new EffectProfile(LIGHT, 1, "light6"));
	}

	/**
	 * Appends nine filters, with labels resolved now through getString; the list is not cleared.
	 */
	public static void read_filters(EffectAdapter ap) {
		Context ctx = ap.ctx;
		ArrayList<EffectSnapshot> list = ap.getEffectList();

		list.add(new EffectSnapshot.EffectFilter(R.drawable.eft_filter1, ctx
				.getString(R.string.effect_filter1), "filter1"));
		list.add(new EffectSnapshot.EffectFilter(R.drawable.eft_filter2, ctx
				.getString(R.string.effect_filter2), "filter2"));
		list.add(new EffectSnapshot.EffectFilter(R.drawable.eft_filter3, ctx
				.getString(R.string.effect_filter3), "filter3"));
		list.add(new EffectSnapshot.EffectFilter(R.drawable.eft_filter4, ctx
				.getString(R.string.effect_filter4), "filter4"));
		list.add(new EffectSnapshot.EffectFilter(R.drawable.eft_filter5, ctx
				.getString(R.string.effect_filter5), "filter5"));
		list.add(new EffectSnapshot.EffectFilter(R.drawable.eft_filter6, ctx
				.getString(R.string.effect_filter6), "filter6"));
		list.add(new EffectSnapshot.EffectFilter(R.drawable.eft_filter7, ctx
				.getString(R.string.effect_filter7), "filter7"));
		list.add(new EffectSnapshot.EffectFilter(R.drawable.eft_filter8, ctx
				.getString(R.string.effect_filter8), "filter8"));
		list.add(new EffectSnapshot.EffectFilter(R.drawable.eft_filter9, ctx
				.getString(R.string.effect_filter9), "filter9"));
	}

	/**
	 * Reuses one Montage for every entry. Each entry runs reset, then optional section or global
	 * setup, then nativeGenerateMontage, and reads mt.session last, so the order of these calls
	 * decides which session each entry gets.
	 */
	public static void read_montages(EffectAdapter ap) {
		Context ctx = ap.ctx;
		Montage mt = new Montage();
		ArrayList<EffectSnapshot> list = ap.getEffectList();

		mt.reset(1);
		mt.useSection(0x2642000013002L, 0x2642000013002L, 0x2642000013002L,
				0x2642000013002L);
		mt.setSectionParams(1L, 1L, 1L, 1L);
		nativeGenerateMontage(mt);
		list.add(new EffectSnapshot.EffectMontage(mt.session, R.drawable.eft_edit1, ctx,
				R.string.effect_edit1));

		// This entry and the next take the session straight after reset without a native
		// generation step, and pass true as an extra flag.
		mt.reset(2);
		list.add(new EffectSnapshot.EffectMontage(mt.session, R.drawable.effect_edit_new2, ctx,
				R.string.effect_edit_new2, true));

		mt.reset(1);
		list.add(new EffectSnapshot.EffectMontage(mt.session, R.drawable.effect_edit_new1, ctx,
				R.string.effect_edit_new1, true));

		mt.reset(7);
		mt.useGlobal(2);
		nativeGenerateMontage(mt);
		list.add(new EffectSnapshot.EffectMontage(mt.session, R.drawable.eft_edit7, ctx,
				R.string.effect_edit7));

		mt.reset(2);
		mt.useSection(0x3c02L, 0x3c02L, 0x3c02L, 0x3c02L);
		mt.setSectionParams(0x3203L, 0x3203L, 0x3203L, 0x3203L);
		nativeGenerateMontage(mt);
		list.add(new EffectSnapshot.EffectMontage(mt.session, R.drawable.eft_edit2, ctx,
				R.string.effect_edit2));

		mt.reset(3);
		mt.useSection(0x2803L, 0x2803L, 0x2803L, 0x2803L);
		mt.setSectionParams(0x1L, 0x2L, 0x1L, 0x2L);
		nativeGenerateMontage(mt);
		list.add(new EffectSnapshot.EffectMontage(mt.session, R.drawable.eft_edit3, ctx,
				R.string.effect_edit3));
	}

	/**
	 * Unlike the other read_* methods, this one clears the list first. Entries are added in
	 * display order, not by id: id 12 comes first, with the "none" drawable.
	 */
	public static void read_with(EffectAdapter ap) {
		Context ctx = ap.ctx;
		ArrayList<EffectSnapshot> list = ap.getEffectList();
		list.clear();

		list.add(new EffectSnapshot.EffectWith(12, R.drawable.eft_edit_none,
				ctx, R.string.effect_with12));
		list.add(new EffectSnapshot.EffectWith(5,
				R.drawable.eft_with5, ctx, R.string.effect_with5));
		list.add(new EffectSnapshot.EffectWith(6,
				R.drawable.eft_with6, ctx, R.string.effect_with6));
		list.add(new EffectSnapshot.EffectWith(7,
				R.drawable.effect_with7, ctx, R.string.effect_with7, true));
		list.add(new EffectSnapshot.EffectWith(11,
				R.drawable.effect_with11, ctx, R.string.effect_with11));
		list.add(new EffectSnapshot.EffectWith(14, R.drawable.effect_with14, ctx,
				R.string.effect_with14));
		list.add(new EffectSnapshot.EffectWith(8, R.drawable.effect_with8, ctx,
				R.string.effect_with8));
		list.add(new EffectSnapshot.EffectWith(1, R.drawable.effect_with1, ctx,
				R.string.effect_with1));
		list.add(new EffectSnapshot.EffectWith(9, R.drawable.effect_with9, ctx,
				R.string.effect_with9));
		list.add(new EffectSnapshot.EffectWith(0, R.drawable.effect_with0, ctx,
				R.string.effect_with0));
		list.add(new EffectSnapshot.EffectWith(13, R.drawable.effect_with13,
				ctx, R.string.effect_with13));
	}

	/**
	 * Clears the array and puts the fixed original-sound entry first. Each non-blank line of the
	 * raw list is split on '#': "A#B#c" becomes EffectMusic("A", "c.mp3", "c.lrc", "B"). A line
	 * with fewer than three fields throws, and the empty catch then stops reading but keeps the
	 * entries already added.
	 */
	public static void read_music_list(Context ctx,
			ArrayList<EffectMusic> array) {
		array.clear();
		array.add(new EffectMusic("原音", "原音"));
		Resources resources = ctx.getResources();

		InputStream in = null;
		try {
			in = resources.openRawResource(R.raw.music_list);
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"UTF-8"));
			String str = null;
			while ((str = br.readLine()) != null) {
				if (org.apache.commons.lang.StringUtils.isNotBlank(str)) {
					String[] info = str.split("#");
					array.add(new EffectMusic(info[0], info[2] + ".mp3",
							info[2] + ".lrc", info[1]));
				}
			}
		} catch (Exception e) {

		} finally {
			ST.close(in);
		}
	}

	/**
	 * Parses the same raw list as read_music_list but without the original-sound entry, then picks
	 * one entry at random. If no line was parsed, get(0) on the empty list throws
	 * IndexOutOfBoundsException.
	 */
	public static EffectMusic read_music_Ai(Context ctx) {
		ArrayList<EffectMusic> array = new ArrayList<EffectMusic>();
		Resources resources = ctx.getResources();

		InputStream in = null;
		try {
			in = resources.openRawResource(R.raw.music_list);
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"UTF-8"));
			String str = null;
			while ((str = br.readLine()) != null) {
				if (org.apache.commons.lang.StringUtils.isNotBlank(str)) {
					String[] info = str.split("#");
					array.add(new EffectMusic(info[0], info[2] + ".mp3",
							info[2] + ".lrc", info[1]));
				}
			}
		} catch (Exception e) {

		} finally {
			ST.close(in);
		}
		// Math.random is in [0,1), so the index stays below size: with 5 entries, 0.99 * 5 = 4.95
		// truncates to 4.
		EffectMusic m = array.get((int) (Math.random() * array.size()));
		// Passes mode 0 here, while the online overload passes 1.
		m.setMd5href(m.getFilename(), 0);
		return m;
	}

	/**
	 * Picks a random online track; an empty list makes get(0) throw. The MD5 of the link and of
	 * the lyric URL serve as the stored names.
	 */
	public static EffectMusic read_music_Ai(List<MusicOnline> musicList) {
		MusicOnline music_O = musicList.get((int) (Math.random() * musicList
				.size()));
		EffectMusic em = new EffectMusic(music_O.getName(),
				ST.to_md5(music_O.getLink()), music_O.getPic(),
				music_O.getArtist(), ST.to_md5(music_O.getLrc()),
				music_O.getSongid(), music_O.getLink(), music_O.getLrc());
		// Seconds become milliseconds: a seek of 12 is stored as 12000.
		em.setSeek(music_O.getSeek() * 1000);
		em.setMd5href(ST.to_md5(music_O.getLink()), 1);
		return em;
	}

	/**
	 * Returns null when the path is not an existing file or its contents are not a JSON array.
	 */
	private static JSONArray read_drafts(File draft) {
		JSONArray array = null;
		if (draft.exists() && draft.isFile()) {
			try {
				ByteArrayOutputStream output = ST
						.read_bytes_from(draft);
				array = new JSONArray(new String(output.toByteArray()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	/**
	 * Keeps only files larger than 102400 bytes (100 KiB). In drafts any name qualifies; in backup
	 * folders only names ending in "out.mp4" do. A 50 KB file is skipped, while a 200 KB
	 * "clip_out.mp4" in a backup folder is added. listFiles returns null when dir is missing, and
	 * then nothing is added.
	 */
	private static void parse_drafts(ArrayList<Draft> list, File dir,
			boolean isdraft) {

		File[] fs = dir.listFiles();
		if (fs != null && fs.length > 0) {
			for (File f : fs) {
				if (f.isFile() && f.length() > 102400L
						&& (isdraft || f.getName().endsWith("out.mp4"))) {
					list.add(new Draft(f, isdraft));
				}
			}
		}

	}

	/**
	 * Appends to the list without clearing it: first files in drafts/, then files in each
	 * subfolder of backup/. A missing folder is created with a .nomedia file instead of being
	 * scanned.
	 */
	public static void load_drafts(Context ctx, ArrayList<Draft> list) {
		File df = new File(Util.getBackDir(), "drafts/");
		if (df.exists()) {
			parse_drafts(list, df, true);
		} else {
			create_nomedia_file(df); // 只创建一次
		}
		// 为了备份草稿箱
		File bp = new File(Util.getBackDir(), "backup/");
		if (bp.exists()) {
			File[] fs = bp.listFiles();
			if (fs != null && fs.length > 0) {
				for (File f : fs) {
					if (f.isDirectory()) {
						parse_drafts(list, f, false);
					}
				}
			}
		} else {
			create_nomedia_file(bp);
		}
		if (list.size() > 0) {
			// Collections.sort uses Draft's natural ordering, so Draft must stay Comparable.
			Collections.sort(list);
		}

	}

	/**
	 * Creates the folder if needed, then an empty .nomedia file, which Android's media scanner
	 * treats as a sign to skip the folder. If mkdirs fails, createNewFile throws an IOException,
	 * which is only logged.
	 */
	private static void create_nomedia_file(File space) {
		try {
			if (!space.exists()) {
				space.mkdirs();
			}
			File nm = new File(space, ".nomedia");
			if (!nm.exists()) {
				nm.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the file exists, parses as a JSON object and its "version" equals
	 * current_version; a missing key reads as 0, so it never matches a positive version code.
	 */
	private static boolean verify_version_compatible(File ver,
			int current_version, String username) {
		boolean compatible = false;
		if (ver.exists() && ver.isFile()) {
			try {
				ByteArrayOutputStream output = ST
						.read_bytes_from(ver);
				JSONObject obj = new JSONObject(new String(
						output.toByteArray()));
				int version = obj.optInt("version", 0);
				Log.i(TAG, "verify_version_compatible: " + version);
				compatible = current_version == version;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return compatible;
	}

	/**
	 * Replaces the file with an object such as {"version":37,"username":""}.
	 */
	private static void write_version_to_json(File ver, int version,
			String username) {
		Log.i(TAG, "write_version_to_json: " + version);
		if (ver.exists()) {
			ver.delete();
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("version", version);
			obj.put("username", username);
			ST.save_bytes_to(ver, obj.toString().getBytes());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void check_version(Context ctx, File cache, String username) {
		Log.i(TAG, "check_version");
		File ver = new File(cache, "version.json");
		int current_version = Helper.getVerCode(ctx);
		// Every cached folder but the user's drafts and backup is cleared when version.json is
		// missing, is unreadable, or holds a different version code.
		if (!verify_version_compatible(ver, current_version, username)) {
			Helper.clear(new File(cache, "text/"));
			Helper.clear(new File(cache, "mask/"));
			Helper.clear(new File(cache, "light/"));
			Helper.clear(new File(cache, "title/"));
			Helper.clear(new File(cache, "music/"));
			Helper.clear(new File(cache, "music2/"));
			Helper.clear(new File(cache, "thumb/"));
			Helper.clear(new File(cache, "movie/"));
			Helper.clear(new File(cache, "video/"));
			Helper.clear(new File(cache, "bitmap/"));
			Helper.clear(new File(cache, "record/"));
			Helper.clear(new File(cache, "filter/"));
			Helper.clear(new File(cache, "online/"));
			Helper.clear(new File(cache, "trailer/"));
			Helper.clear(new File(cache, "vid/"));
			Helper.clear(new File(cache, "merge/1200/"));
			Helper.clear(new File(cache, "head/"));
			// Written only after the clearing, so a later start with the same version code skips
			// the clearing.
			write_version_to_json(ver, current_version, username);
		}

	}

	/**
	 * Copies asset location+filename to space/filename only when the target is absent. An existing
	 * copy is never overwritten, which is why check_version clears the folders when the version
	 * changes and decompress_trailer deletes its folder first.
	 */
	private static void decompress_file(AssetManager asset, File space,
			String location, String filename) {
		File dst = new File(space, filename);
		if (!dst.exists()) {

			try {
				InputStream in = asset.open(location + filename);
				ST.save_stream_to(dst, in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every non-directory entry is written to the same dst path, so each archive here serves as a
	 * container for one clip. The zip is closed in finally even when reading fails.
	 */
	private static void decompress_zip(File dst, File fz) {
		ZipFile zip = null;
		try {
			zip = new ZipFile(fz);
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries
					.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				if (!entry.isDirectory()) {
					ST.save_stream_to(dst,
							zip.getInputStream(entry));
				}
			}
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			ST.close(zip);
		}

	}

	/**
	 * For each saved online light whose light/<filename>.mp4 is missing, unpacks online/<zipname>
	 * into that path if the zip is present. read_online_effects lists an entry only once its .mp4
	 * exists, so this pass is what makes downloaded lights appear.
	 */
	private static void check_online_effects(File cache) {
		String fn = ST.get_json_name(LIGHT);
		File light = new File(cache, "light/");
		File online = new File(cache, "online/");
		File dst = new File(online, "saved_" + fn);
		ByteArrayOutputStream output = ST.read_bytes_from(dst);
		if (output != null) {
			String json = new String(output.toByteArray());
			try {
				JSONArray array = new JSONArray(json);
				JSONObject obj = null;
				String filename = null;
				File mp4 = null;
				File zip = null;
				String zipname = null;
				for (int index = 0; index < array.length(); ++index) {
					obj = array.optJSONObject(index);
					filename = obj.optString("filename", "");
					mp4 = new File(light, filename + ".mp4");
					if (!mp4.exists()) {
						// A missing "zipname" key falls back to "xxx".
						zipname = obj.optString("zipname", "xxx");
						zip = new File(online, zipname);
						if (zip.exists()) {
							decompress_zip(mp4, zip);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds trailer/ from scratch: it copies two images and renders 30 frames, trailer1.png to
	 * trailer30.png, each 394x64 px. Any exception stops rendering, and the frames written before
	 * it stay on disk.
	 */
	public static void decompress_trailer(Context ctx, String username) {

		AssetManager asset = ctx.getAssets();
		File cache = Util.getBackDir();
		boolean blank = org.apache.commons.lang.StringUtils.isBlank(username);

		try {
			// A blank name such as "  " becomes "" and draws no text; "amy" becomes "by amy".
			username = blank ? "" : username;
			username = org.apache.commons.lang.StringUtils
					.isNotBlank(username) ? "by " + username : username;

			File dir = new File(cache, "trailer/");
			// The folder is deleted first because decompress_file never overwrites, so this is
			// what makes the images and frames fresh on every call.
			deleteFile(dir);
			create_nomedia_file(dir);
			decompress_file(asset, dir, "trailer/", "end_dp.png");
			decompress_file(asset, dir, "trailer/", "end_play.png");

			Paint p = new Paint();

			p.setAntiAlias(true);
			p.setTextSize(16);
			// This colour has zero alpha, but setAlpha is called for every frame below, so only
			// its RGB part (white) matters.
			p.setColor(0xffffff);

			Bitmap b_end_dp = BitmapFactory.decodeFile(dir.getAbsolutePath()
					+ "/end_dp.png");
			Bitmap b_end_play = BitmapFactory.decodeFile(dir.getAbsolutePath()
					+ "/end_play.png");
			float begin_time = 300.0f;
			float end_play_time = 700.0f;
			float total_time = 1000.0f;
			Matrix matrix = new Matrix();

			// k runs from 1 to 30, and now_time = k * 1000 / 31 spans about 32.3 to 967.7, so it
			// never reaches total_time.
			for (int k = 1; k < 31; k++) {
				matrix.reset();
				String filename = "trailer" + k + ".png";
				File dst = new File(dir, filename);
				if (dst.exists()) {
					dst.delete();
				}
				// Mutable ARGB_8888 copies are made fresh for each frame.
				Bitmap newBitmap1 = Bitmap.createBitmap(b_end_dp).copy(
						Bitmap.Config.ARGB_8888, true);
				Bitmap newBitmap2 = Bitmap.createBitmap(b_end_play).copy(
						Bitmap.Config.ARGB_8888, true);

				Paint paint1 = new Paint();
				Paint paint2 = new Paint();

				Bitmap newBitmap = Bitmap.createBitmap(394, 64,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(newBitmap);

				float now_time = k * total_time / 31.0f;

				// Up to 700 the play icon turns from -180 toward 0 degrees around its centre and
				// fades in. At k=10, now_time is 322.6, ratio 0.4608, giving -97.05 degrees and
				// alpha 118. From k=22 (709.7) on, the icon is opaque and unrotated, because the
				// matrix was reset.
				if (now_time <= end_play_time) {
					matrix.postRotate((now_time / end_play_time) * 180f - 180f,
							newBitmap2.getWidth() / 2,
							newBitmap2.getHeight() / 2);
					paint2.setAlpha(Math.round((now_time / end_play_time)
							* 255f));
				} else {
					paint2.setAlpha(255);
				}

				// The background and byline stay invisible until 300. At k=9, now_time is 290.3
				// and alpha is 0; at k=10, alpha jumps to round(0.3226 * 255) = 82, and it reaches
				// 247 at k=30.
				if (now_time >= begin_time) {
					paint1.setAlpha(Math
							.round((now_time / total_time) * 255f));
					p.setAlpha(Math.round((now_time / total_time) * 255f));
				} else {
					paint1.setAlpha(0);
					p.setAlpha(0);
				}
				// The translate comes after the rotation, so the icon turns about its own centre
				// and is then placed at (26,22).
				matrix.postTranslate(26, 22);

				// Drawing order is background, then icon, then text with its baseline at (78,58),
				// so later layers cover earlier ones.
				canvas.drawBitmap(newBitmap1, 0, 0, paint1);
				canvas.drawBitmap(newBitmap2, matrix, paint2);
				canvas.drawText(username, 78, 58, p);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();

				dst.createNewFile();
				FileOutputStream os = new FileOutputStream(dst);

				// PNG is lossless, so the quality value of 100 has no effect on the output.
				newBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.flush();
				os.close();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes a file, or a directory tree depth first; a missing path only prints a message.
	 */
	public static void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();

			} else if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			// A directory reaches this point only after its children are gone, because File.delete
			// returns false on a non-empty directory.
			file.delete();
		} else {
			System.out.println("所删除的文件不存在！" + '\n');
		}
	}

	/**
	 * Copies <name>.mp3 and <name>.lrc from assets music/ for every non-blank line of the raw
	 * list, where name is the text after the last '#'. "A#B#c" gives c.mp3 and c.lrc, and a line
	 * with no '#' uses the whole line because lastIndexOf returns -1. Any exception silently ends
	 * the loop.
	 */
	private static void decompress_music(Context ctx, AssetManager asset,
			File cache) {
		Resources res = ctx.getResources();

		List<String> musics = new ArrayList<String>();
		InputStream in = null;
		try {

			in = res.openRawResource(R.raw.music_list);
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"UTF-8"));
			String str = null;
			while ((str = br.readLine()) != null) {
				if (org.apache.commons.lang.StringUtils.isNotBlank(str)) {
					musics.add(str);
				}
			}

			File dir = new File(cache, "music/");
			create_nomedia_file(dir);
			for (int k = 0; k < musics.size(); ++k) {
				decompress_file(
						asset,
						dir,
						"music/",
						musics.get(k).substring(
								musics.get(k).lastIndexOf('#') + 1)
								+ ".mp3");

				decompress_file(
						asset,
						dir,
						"music/",
						musics.get(k).substring(
								musics.get(k).lastIndexOf('#') + 1)
								+ ".lrc");
			}
		} catch (Exception e) {

		} finally {
			ST.close(in);
		}

	}

	/**
	 * Refills list with the six names from get_lights and copies each light/<name>.mp4.
	 */
	private static void decompress_light(AssetManager asset,
			ArrayList<EffectProfile> list, File cache) {
		list.clear();
		get_lights(list);

		File dir = new File(cache, "light/");
		create_nomedia_file(dir);
		for (EffectProfile eft : list) {
			decompress_file(asset, dir, "light/", eft.filename + ".mp4");
		}
	}

	/**
	 * Copies only filter5.png into filter/.
	 */
	private static void decompress_filter(AssetManager asset, File cache) {
		File dir = new File(cache, "filter/");
		create_nomedia_file(dir);
		decompress_file(asset, dir, "filter/", "filter5.png"); // 解压默认滤镜
	}

	/**
	 * Asset and cache paths both resolve to "merge/1200/1.png".
	 */
	private static void decompress_merge(AssetManager asset, File cache) {
		File dir = new File(cache, "merge/" + MERGEID + "/");
		create_nomedia_file(dir);
		decompress_file(asset, dir, "merge/" + MERGEID + "/", "1.png"); // 解压合成默认图片
	}

	/**
	 * Copies vid1.mp4 and vid2.mp4, since k takes only the values 1 and 2.
	 */
	public static void decompress_vid(AssetManager asset, File cache) {
		File dir = new File(cache, "vid/");
		create_nomedia_file(dir);
		for (int k = 1; k < 3; ++k) {
			decompress_file(asset, dir, "vid/", "vid" + k + ".mp4");
		}
	}

	/**
	 * The native call fills a 240x240 bitmap. On failure the bitmap is recycled and null is
	 * returned, so callers must check for null.
	 */
	public static Bitmap generate_thumb_from(String filepath) {
		Bitmap bm = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		if (!nativeExtractThumb(bm, filepath)) {
			bm.recycle();
			bm = null;
		}
		return bm;
	}

	/**
	 * The flag selects the track kind: true checks for video, and have_audio_track_in_file passes
	 * false for audio.
	 */
	public static boolean have_video_track_in_file(String filepath) {
		return nativeHaveTrackInFile(true, filepath);
	}

	public static boolean have_audio_track_in_file(String filepath) {
		return nativeHaveTrackInFile(false, filepath);
	}

	/**
	 * Deletes a record subfolder only when listing finds no children, or when listing fails.
	 */
	private void check_save_dir(File dir) {
		File[] fs = dir.listFiles();
		if (fs == null || fs.length == 0) {
			dir.delete();
		}
	}

	@Override
	public void run() {
		Log.v(TAG, "start decompress material");
		long time = System.currentTimeMillis();
		File cache = Util.getBackDir();
		// This must run before the nomedia calls below. A version mismatch clears most of these
		// folders, and the calls that follow create them again.
		check_version(ctx, cache, username);
		// light/ and music/ are not in this list because decompress_light and decompress_music
		// create them.
		create_nomedia_file(cache);
		create_nomedia_file(new File(cache, "thumb/"));
		create_nomedia_file(new File(cache, "video/"));
		create_nomedia_file(new File(cache, "bitmap/"));
		create_nomedia_file(new File(cache, "online/"));
		create_nomedia_file(new File(cache, "backup/"));
		create_nomedia_file(new File(cache, "drafts/"));
		create_nomedia_file(new File(cache, "music2/"));
		create_nomedia_file(new File(cache, "filter/"));
		create_nomedia_file(new File(cache, "vid/"));
		create_nomedia_file(new File(cache, "merge/" + MERGEID + "/"));
		create_nomedia_file(new File(cache, "head/"));
		// 检查录制目录中是否有空文件夹
		File record = new File(cache, "record/");
		File[] fs = record.listFiles();
		if (fs != null && fs.length > 0) {
			for (File f : fs) {
				if (f.isDirectory()) {
					check_save_dir(f);
				}
			}
		}
		create_nomedia_file(record);
		// 开始检查并加载资源

		AssetManager asset = ctx.getAssets();
		// Filled by decompress_light; the capacity of 12 is only an initial size.
		ArrayList<EffectProfile> list = new ArrayList<EffectProfile>(12);
		decompress_vid(asset, cache);
		decompress_music(ctx, asset, cache);
		decompress_light(asset, list, cache);
		decompress_filter(asset, cache);
		decompress_merge(asset, cache);
		check_online_effects(cache);
		// An empty username renders the frames without any byline text.
		decompress_trailer(ctx, "");

		// Clearing ctx and username means each instance serves one run; a second run would fail at
		// ctx.getAssets.
		list.clear();
		ctx = null;
		username = null;

		time = System.currentTimeMillis() - time;
		Log.v("MaterialLoader",
				"end decompress material and consume time: " + time);

	}

}

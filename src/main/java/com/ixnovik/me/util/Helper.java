/*
 * Static helpers read the app version and channel from the package manager, device ids and the
 * phone number from system services, and the network state. Each lookup falls back to 0, "" or
 * "default" when it fails instead of throwing. The class also builds upload file names and a
 * strictly increasing session number kept in the shared lastSession field. Cache size and cache
 * clearing walk the same external cache directory recursively: sizeOf sums file lengths, and clear
 * deletes the children of a directory before the directory itself.
 */
package com.ixnovik.me.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixnovik.me.util.download.ImageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App, device and network facts, upload names and cache cleanup.
 */
public final class Helper {

	/** 测试模式连 test 服务器，正式版为 false */
	private static final boolean TEST_MODE = false;

	/**
	 * Last value handed out by session(); it is shared by all callers and guarded by the class
	 * lock, because session() is synchronized.
	 */
	private static long lastSession;

	private Helper() {
	}

	public static boolean isTestMode() {
		return TEST_MODE;
	}

	/**
	 * Returns 0 instead of throwing when the package lookup fails, so 0 means the version could
	 * not be read.
	 */
	public static int getVerCode(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVerName(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 渠道：清单里的 UMENG_CHANNEL，没有则为 "default"
	 */
	public static String getChannel(Context ctx) {
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			// A missing metadata bundle or a missing key falls through to "default", and so does a
			// failed package lookup.
			if (ai.metaData != null && ai.metaData.getString("UMENG_CHANNEL") != null)
				return ai.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "default";
	}

	public static String getDeviceId(Context ctx) {
		String id = Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * 没有电话权限 (或新系统不给) 时为 ""
	 */
	public static String getIMEI(Context ctx) {
		try {
			String imei = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getPhone(Context ctx) {
		try {
			String phone = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
					.getLine1Number();
			return phone == null ? "" : phone;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static boolean isNetworkConnected(Context ctx) {
		NetworkInfo info = ((ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Android 4.3 (API 18) 起可以用 Surface 录制
	 */
	public static boolean is4_3_0() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	public static String construct_videoname(int uid, long time) {
		return "video_" + uid + "_" + time + ".mp4";
	}

	public static String construct_covername(int uid, long time) {
		return "cover_" + uid + "_" + time + ".jpg";
	}

	/**
	 * 同名的 _temp 文件：a/out.mp4 -> a/out_temp.mp4
	 */
	public static String construct_videoname_temp(String name) {
		// Only a dot after the last slash counts as an extension. "a.b/out" has its dot at 1 and
		// its slash at 3, so it becomes "a.b/out_temp". "a/out.mp4" splits at 5 and becomes
		// "a/out_temp.mp4".
		int dot = name.lastIndexOf('.');
		if (dot <= name.lastIndexOf('/'))
			return name + "_temp";
		return name.substring(0, dot) + "_temp" + name.substring(dot);
	}

	/**
	 * 一次拍摄的编号，递增不重复
	 */
	public static synchronized long session() {
		long now = System.currentTimeMillis();
		// If the clock has not moved past the last value, in the same millisecond or after being
		// set back, the last value plus one is used instead. For example, last 1000 and now 1000
		// give 1001, so values never repeat within the process.
		lastSession = now > lastSession ? now : lastSession + 1;
		return lastSession;
	}

	public static String getTimeName(long time) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(time));
	}

	/**
	 * 删除目录下的全部内容，目录本身保留
	 */
	public static void clear(File dir) {
		// listFiles returns null when dir is missing or is not a directory, and in that case
		// nothing is deleted.
		File[] fs = dir.listFiles();
		if (fs != null) {
			for (File f : fs) {
				// Subdirectories are emptied first because File.delete fails on a non-empty
				// directory. Delete results are not checked, so anything that cannot be removed
				// stays without notice.
				if (f.isDirectory())
					clear(f);
				f.delete();
			}
		}
	}

	/**
	 * 图片和视频缓存的大小，如 "0 B"、"12.5 MB"
	 */
	public static String getCacheSize() {
		// For example, 1536 bytes gives "1.5 KB" and 13107200 gives "12.5 MB". Locale.US keeps the
		// decimal separator a dot.
		long size = sizeOf(getCacheDir());
		if (size < 1024)
			return size + " B";
		if (size < 1024 * 1024)
			return String.format(Locale.US, "%.1f KB", size / 1024f);
		return String.format(Locale.US, "%.1f MB", size / (1024f * 1024f));
	}

	public static void clearCache(Context ctx) {
		clear(getCacheDir());
	}

	private static File getCacheDir() {
		return new File(Environment.getExternalStorageDirectory(), ImageUtil.cacheDir);
	}

	/**
	 * A missing path is neither a file nor listable, so it counts as 0 bytes.
	 */
	private static long sizeOf(File f) {
		if (f.isFile())
			return f.length();
		long size = 0;
		File[] fs = f.listFiles();
		if (fs != null) {
			for (File c : fs)
				size += sizeOf(c);
		}
		return size;
	}
}

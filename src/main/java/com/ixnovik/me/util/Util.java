/*
 * Static helpers organised around one external-storage layout: getBackDir and getDir create their
 * directories on first use, and the intro videos, trailer frames and backups all sit under
 * getBackDir. The link helpers append qiniu processing suffixes, share text is picked from a table
 * of string resources, and activities are started with extras keyed "101" onward. The shot-page
 * helpers draw text into ARGB bitmaps and flatten them to int pixel arrays through pixels, which
 * recycles each bitmap. They then pass the arrays to EffectContext natives.
 */
package com.ixnovik.me.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovik.me.AdInfoActivity;
import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.UserInfoActivity;
import com.ixnovik.me.bean.AdInfo;
import com.ixnovik.me.util.download.ImageUtil;

import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.ui.ST;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Shared helpers: paths under the external storage, qiniu links, time text, share text, the
 * shot page's bitmaps and a few view and file utilities.
 */
public final class Util {

	/** 管理员用户id */
	public static final int[] adminIds = { 10000 };

	/** 字幕位图的宽高，native 由像素数推出高度 */
	private static final int SUB_W = 640, SUB_H = 48;

	private Util() {
	}

	public static String getString(Context ctx, int resId) {
		return ctx.getResources().getString(resId);
	}

	public static int dip2px(Context ctx, float dp) {
		// Adding 0.5 rounds to the nearest pixel. For example, 1dp at density 2.625 gives 3.125
		// and truncates to 3.
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 拍摄、素材、草稿的根目录 (sd/Ixnovik/back/)，不存在则创建
	 */
	public static File getBackDir() {
		// Any caller, even one that only builds a path, creates the directory tree as a side
		// effect; the result of mkdirs is not checked.
		File dir = new File(Environment.getExternalStorageDirectory(), ImageUtil.backDir);
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	/**
	 * 下载文件目录，和视频缓存同一处
	 */
	public static File getDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), ImageUtil.downVedioDir);
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	/**
	 * 引导及登录页的视频 vid/vid1.mp4、vid/vid2.mp4 (MaterialLoader.decompress_vid 解压)
	 */
	public static String getVidPath(Context ctx, int index) {
		// Goes through getBackDir, so the back directory is created if missing; the vid file
		// itself is not checked for existence.
		return new File(new File(getBackDir(), "vid/"), "vid" + index + ".mp4").getAbsolutePath();
	}

	/**
	 * 链接的本地文件名：链接的 MD5
	 */
	public static String getFilePath(String url) {
		// Returns null when url is null, because getMD5 passes null through.
		return MD5.getMD5(url);
	}

	public static String getSysNowTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * "yyyy-MM-dd HH:mm" 转成 "3分钟前" 这样的文字
	 */
	public static String getTime(String time) {
		return DateUtil.format(time);
	}

	/**
	 * 视频封面：有图用图，没有则取视频第 frame 秒 (默认1) 的帧
	 */
	public static String convert4qiniuyun(String url, int frame, String pic) {
		if (StringUtils.isNotBlank(pic))
			return pic;
		// A non-positive frame falls back to second 1. For example, frame 0 gives url +
		// "?vframe/png/offset/1/w/160/h/160".
		return url + "?vframe/png/offset/" + (frame > 0 ? frame : 1) + "/w/160/h/160";
	}

	/**
	 * 小图 (100x100)
	 */
	public static String small4qiniuyun(String url) {
		// Blank links and links that already carry a vframe capture are returned untouched, so no
		// second processing suffix is appended.
		if (StringUtils.isBlank(url) || url.indexOf("vframe") != -1)
			return url;
		return url + "?imageView/2/w/100/h/100/q/100";
	}

	/**
	 * 本进程是否在前台
	 */
	public static boolean isRunningForeground(Context ctx) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		// getMyMemoryState fills in the importance of the calling process only.
		ActivityManager.getMyMemoryState(info);
		return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	/**
	 * 设置里的自动播放，默认开
	 */
	public static boolean isAutoPlay(Context ctx) {
		return new SharedPreferencesUtil(ctx).getBoolean("autoPlay", true);
	}

	/**
	 * 列表里是否自动播放：开了自动播放并且在 WiFi 下
	 */
	public static boolean isPlay(Context ctx) {
		NetworkInfo info = ((ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Autoplay must be enabled, and the active network must be connected and of type WiFi;
		// mobile data always returns false.
		return isAutoPlay(ctx) && info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isAdmin(BridgeActivity sb) {
		// A signed-out account returns false before getAccount is read.
		if (!sb.getAccountStatus())
			return false;
		int uid = sb.getAccount().getUserId();
		for (int id : adminIds) {
			if (id == uid)
				return true;
		}
		return false;
	}

	public static void toUserInfoActivity(String petName, int userId, Context ctx) {
		Intent intent = new Intent(ctx, UserInfoActivity.class);
		// The receiving activity must read the same "101" name and "102" id keys.
		intent.putExtra("101", petName);
		intent.putExtra("102", userId);
		ctx.startActivity(intent);
	}

	/**
	 * 分享文字。code 为分享目标 (1000 新浪，1001 QQ，1002 微信，1003 QQ空间，1004 朋友圈，其他按微信)；
	 * 作者本人按视频类型 (0 单拍，1 发起合拍，2 合拍) 取文字。文字的参数依次为标题、链接、用户名。
	 */
	public static String getContent(Context ctx, boolean isAuthor, int code, int videoType,
			String title, String link, String user) {
		// Maps the share code to a row: 1003 gives row 3 (Qzone). Any code outside 1000 to 1004,
		// such as 999, gives row 2 (WeChat).
		int k = code - 1000;
		if (k < 0 || k > 4)
			k = 2;
		int id;
		if (isAuthor) {
			int[][] me = {
					{ R.string.share_content_me_sina_single, R.string.share_content_me_sina_towith, R.string.share_content_me_sina_with },
					{ R.string.share_content_me_qq_single, R.string.share_content_me_qq_towith, R.string.share_content_me_qq_with },
					{ R.string.share_content_me_wx_single, R.string.share_content_me_wx_towith, R.string.share_content_me_wx_with },
					{ R.string.share_content_me_qzone_single, R.string.share_content_me_qzone_towith, R.string.share_content_me_qzone_with },
					{ R.string.share_content_me_pyq_single, R.string.share_content_me_pyq_towith, R.string.share_content_me_pyq_with } };
			// Only video types 1 and 2 pick their own column; any other value, such as 3, uses
			// column 0.
			id = me[k][videoType == 1 || videoType == 2 ? videoType : 0];
		} else {
			int[] other = { R.string.share_content_other_sina, R.string.share_content_other_qq,
					R.string.share_content_other_wx, R.string.share_content_other_qzone,
					R.string.share_content_other_pyq };
			id = other[k];
		}
		// The three format arguments always go in the order title, link, user, so every string
		// resource must use that order.
		return ctx.getResources().getString(id, title, link, user);
	}

	/**
	 * 活动横幅点击：打开活动页。ratio 为横幅比例 (1 为 750x220，否则 750x320)，live 为活动是否进行中
	 */
	public static void adExcute(BridgeActivity sb, AdInfo ad, int ratio, boolean live) {
		adExcute(sb, ad, ratio, live, 0);
	}

	/**
	 * @param umeng 大于0时活动页的参加按钮统计 "activity"+umeng
	 */
	public static void adExcute(BridgeActivity sb, AdInfo ad, int ratio, boolean live, int umeng) {
		Intent intent = new Intent(sb, AdInfoActivity.class);
		// The extras "101" to "106" are positional keys that AdInfoActivity must read with the
		// same numbers.
		intent.putExtra("101", ad.getId());
		intent.putExtra("102", ad.getName());
		intent.putExtra("103", ad.getType());
		intent.putExtra("104", ratio);
		intent.putExtra("105", live);
		intent.putExtra("106", umeng);
		sb.sA(intent);
	}

	/**
	 * 复制文件，目标目录不存在则创建；rewrite 为 false 时已存在的目标不动
	 */
	public static void copyfile(String from, String to, boolean rewrite) {
		File src = new File(from);
		File dst = new File(to);
		// Returns silently when the source is not a regular file, or when the target exists and
		// rewrite is false.
		if (!src.isFile() || (dst.exists() && !rewrite))
			return;
		// The parent is created first so the copy has somewhere to land; it is null only for a
		// bare file name.
		if (dst.getParentFile() != null)
			dst.getParentFile().mkdirs();
		ST.copy_file(dst, src);
	}

	/**
	 * 相册里的副本路径 (DCIM/Camera/Ixnovik_<路径的MD5>.mp4)
	 */
	public static String getCameraPath(String path) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DCIM), "Camera");
		// Hashing the source path gives each source one fixed gallery name, so saving the same
		// video again maps to the same file.
		return new File(dir, ImageUtil.head + getFilePath(path) + ".mp4").getAbsolutePath();
	}

	/**
	 * 把视频复制到相册并通知媒体库
	 */
	public static void saveToCamera(String path, Context ctx) {
		String dst = getCameraPath(path);
		// rewrite is false, so an existing gallery copy is kept, but the media scan still runs on
		// it.
		copyfile(path, dst, false);
		MediaScannerConnection.scanFile(ctx, new String[] { dst }, null, null);
	}

	public static void saveToCameraMore(String path, Context ctx) {
		saveToCamera(path, ctx);
	}

	/**
	 * 相册/文档选择返回的 Uri 对应的文件路径
	 */
	public static String getPath(Context ctx, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();
		String selection = null;
		String[] args = null;
		if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(ctx, uri)) {
			// Document ids look like "primary:DCIM/a.jpg" or "image:123". An id without a colon
			// gives null.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if (split.length < 2)
				return null;
			if ("com.android.externalstorage.documents".equals(uri.getAuthority()))
				return Environment.getExternalStorageDirectory() + "/" + split[1];
			// 媒体文档 "image:123"
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			selection = MediaStore.Images.Media._ID + "=?";
			args = new String[] { split[1] };
		}
		String path = null;
		// Document URIs are looked up in the images table by _ID, other content URIs are queried
		// as they are, and an empty or null cursor leaves the path null.
		Cursor c = ctx.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, selection, args, null);
		if (c != null) {
			if (c.moveToFirst())
				path = c.getString(0);
			c.close();
		}
		return path;
	}

	public static void HideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 调用者的类名
	 */
	public static String getClassName() {
		// Frame 0 is getClassName itself, so frame 1 is the method that called it.
		return new Throwable().getStackTrace()[1].getClassName();
	}

	/**
	 * 把上传时留下的拍摄目录移进备份目录 (backup/<目录名>/)，和 VideoContext.backup2 的布局相同
	 */
	public static void backup2(Context ctx, String saveDir) {
		File f = new File(saveDir);
		File[] fs = f.listFiles();
		// A missing or empty directory is left as it is, and no backup folder is created.
		if (fs == null || fs.length == 0)
			return;
		File b = new File(new File(getBackDir(), "backup/"), f.getName());
		b.mkdirs();
		for (File d : fs) {
			// Only files larger than 1 KB are moved. Smaller files and subdirectories stay behind,
			// and then File.delete on the non-empty directory fails and the directory remains.
			if (d.isFile() && d.length() > 1024)
				d.renameTo(new File(b, d.getName()));
		}
		f.delete();
	}

	public static void showTextMid_Default(Context ctx, String text, Handler handler) {
		showTextMid_Default(ctx, text, 0, handler);
	}

	/**
	 * 屏幕中间短暂显示文字，按拍摄方向旋转
	 */
	public static void showTextMid_Default(Context ctx, String text, int orientation,
			Handler handler) {
		TextView tv = new TextView(ctx);
		tv.setText(text);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		showMid(ctx, tv, orientation, handler);
	}

	public static void showImageMid_Default(Context ctx, int resId, Handler handler) {
		showImageMid_Default(ctx, resId, 0, handler);
	}

	/**
	 * 屏幕中间短暂显示图片 (倒计时数字)，按拍摄方向旋转
	 */
	public static void showImageMid_Default(Context ctx, int resId, int orientation,
			Handler handler) {
		ImageView iv = new ImageView(ctx);
		iv.setImageResource(resId);
		showMid(ctx, iv, orientation, handler);
	}

	/** 不到一秒就关掉，倒计时每秒换一张 */
	private static void showMid(Context ctx, View v, int orientation, Handler handler) {
		// The rotation is in degrees and is applied to the content view, not to the toast window.
		v.setRotation(orientation);
		final Toast toast = new Toast(ctx);
		toast.setView(v);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
		// The handler cancels the toast after 800 ms instead of waiting for LENGTH_SHORT to run
		// out. The handler must belong to a thread with a looper.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, 800);
	}

	/**
	 * 一行字幕的像素 (SUB_W x SUB_H)，空文字返回 null
	 */
	public static int[] text2Bitmap(String text) {
		if (StringUtils.isBlank(text))
			return null;
		// The size must stay SUB_W x SUB_H, because the receiver derives the height from the pixel
		// count.
		Bitmap b = Bitmap.createBitmap(SUB_W, SUB_H, Bitmap.Config.ARGB_8888);
		Paint p = textPaint(28);
		// The text is centred horizontally at x 320 because the paint aligns to centre; its
		// baseline sits at y 36, 12 px above the bottom.
		new Canvas(b).drawText(text, SUB_W / 2, SUB_H - 12, p);
		return pixels(b);
	}

	/**
	 * 片头：歌名，下面是 "by 用户名" (合拍时加上对方的名字)
	 */
	public static void text2Bitmap(Context ctx, String song, String pet, String partner,
			EffectContext eftctx) {
		// The title card is 640x360. The song title is centred on the baseline at y 180, and the
		// by-line is 44 px lower, at y 224.
		int w = 640, h = 360;
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawText(song, w / 2, h / 2, textPaint(40));
		// A blank partner leaves only "by " plus the user's name; a non-blank partner appends " &
		// " and the partner's name.
		String by = "by " + pet + (StringUtils.isNotBlank(partner) ? " & " + partner : "");
		c.drawText(by, w / 2, h / 2 + 44, textPaint(24));
		EffectContext.nativeSetHeaderBitmap(1, 0, w, h, pixels(b));
	}

	/**
	 * 片尾：MaterialLoader.decompress_trailer 画好的 30 帧，铺在 1000 毫秒里
	 */
	public static void endBitmap(Context ctx, EffectContext eftctx) {
		File dir = new File(getBackDir(), "trailer/");
		// k runs from 1 to 30. Frame k is timed at round(k * 1000 / 31) ms, so frame 1 lands at 32
		// and frame 30 at 968. Missing or undecodable frames are skipped.
		for (int k = 1; k < 31; k++) {
			Bitmap b = BitmapFactory.decodeFile(new File(dir, "trailer" + k + ".png")
					.getAbsolutePath());
			if (b != null) {
				int w = b.getWidth(), h = b.getHeight();
				EffectContext.nativeAddTailBitmap(1, Math.round(k * 1000f / 31), w, h, pixels(b));
			}
		}
	}

	private static Paint textPaint(float size) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.WHITE);
		p.setTextSize(size);
		p.setTextAlign(Paint.Align.CENTER);
		// The one-pixel black shadow keeps the white text readable over bright video.
		p.setShadowLayer(2, 1, 1, Color.BLACK);
		return p;
	}

	private static int[] pixels(Bitmap b) {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// The bitmap is recycled here, so callers must not touch it after calling pixels.
		b.recycle();
		return px;
	}
}

/*
 * Shared state for one shooting session: file locations (workspace plus savedir, with cover names
 * derived from them), recording flags, segment timing, and camera and preview sizes. init,
 * initWithoutCamera or load_from_backup must set the paths before getVideoPath or getVideoCovers
 * are used. While recording, startTiming and pauseTiming bracket each segment, adding its length
 * to timeline and heldtime. backup2 and load_from_backup move session files to and from a backup
 * folder, keyed in shared preferences by the folder name.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.module.ShotResultBack;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.SharedPreferencesUtil;
import com.ixnovik.me.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.ui.ST;
import me.ixnovik.shot.ui.ShotActivity;

import org.apache.commons.lang.StringUtils;

/**
 * 视频共享数据
 */
public final class VideoContext extends SharedLoader implements ShotEnv {

	/**
	 * Milliseconds; the Point getters divide by 1000 with integer division, so 5000 gives 5.
	 */
	private static final int min_duration = 5000, // 视频最小持续时间(毫秒)
			max_duration = 30000, // 视频最大持续时间(毫秒)
			mid_duration = 6000; // 视频最小推荐时间(毫秒)
	/**
	 * Static, so shared by every instance; its Point getter truncates, e.g. 12500 gives 12.
	 */
	private static int max_now_duration;

	public static int getMidDuration() {
		return mid_duration;
	}

	public static int getMidDurationPoint() {
		return mid_duration / 1000;
	}

	public static int getMinDuration() {
		return min_duration;
	}

	public static int getMinDurationPoint() {
		return min_duration / 1000;
	}

	public static int getMaxDuration() {
		return max_duration;
	}

	public static int getMaxDurationPoint() {
		return max_duration / 1000;
	}

	public static int getMax_now_duration() {
		return max_now_duration;
	}

	public static void setMax_now_duration(int max_now_duration) {
		VideoContext.max_now_duration = max_now_duration;
	}

	public static int getMax_now_durationPoint() {
		return max_now_duration / 1000;
	}

	/**
	 * Removes the backup folder named after the draft's parent directory; it is cleared first
	 * because File.delete only removes an empty directory.
	 */
	public static void delete_backup(Context ctx, Draft d) {
		File fin = new File(d.getFilepath());
		File bp = fin.getParentFile();
		File f = new File(Util.getBackDir(), "backup/");
		File back = new File(f, bp.getName());
		Helper.clear(back);
		back.delete();
	}

	/** 临时工作目录(用来存放封面和文件) */
	String workspace,
	/** 工作子目录名 */
	savedir;

	public String getVideoPath() {
		return workspace + "/" + savedir + "/out.mp4";
	}

	/**
	 * Returns out1.mp4 when it exists in the session directory, otherwise the getVideoPath
	 * location.
	 */
	public String getOldVideoPath() {
		String workdir = workspace + "/" + savedir;
		File out1 = new File(workdir, "out1.mp4");
		if (out1.exists()) {
			return out1.getAbsolutePath();
		} else {
			return workspace + "/" + savedir + "/out.mp4";
		}
	}

	/** 封面前缀名 */
	String covername;

	/**
	 * 获取封面集合
	 */
	public void getVideoCovers(List<VideoCover> cs) {
		// Appends covers 1 through 8 without clearing the list, so two calls leave sixteen
		// entries.
		for (int i = 1; i < 9; i++) {
			cs.add(new VideoCover(this, i));
		}
	}

	/** 是否正在继续录制 */
	public volatile boolean isRecording = true,
	/** 是否开始开启预览录制 */
	isRecordStarted = false,
	/** 是否可录制 */
	isRecordEnabled = false;

	/**
	 * 将当前拍摄文件移入备份目录，并保存拍摄参数
	 */
	public void backup2(ShotActivity ctx) {
		// Runs only when the session directory has entries. Files over 1024 bytes move to
		// backup/<folder name>, while smaller files and subdirectories stay, so f.delete succeeds
		// only if nothing remains. Activity settings are saved as JSON under the folder name, the
		// key load_from_backup reads.
		File f = new File(workspace + "/" + savedir);
		File[] fs = f.listFiles();
		if (fs != null && fs.length != 0) {
			File back = new File(Util.getBackDir(), "backup/");
			if (!back.exists()) {
				back.mkdirs();
			}

			File b = new File(back, f.getName());
			if (!b.exists()) {
				b.mkdirs();
			}

			for (File d : fs) {
				if (d.isFile() && d.length() > 1024) {
					d.renameTo(new File(b, d.getName()));
				}
			}
			f.delete();

			SharedPreferencesUtil spUtil = new SharedPreferencesUtil(ctx);
			ShotResultBack result = new ShotResultBack();

			result.setVb(ctx.vb);
			result.setmShot_type(ctx.mShot_type);
			result.setConfig(ctx.mConfigContext);

			spUtil.saveString(f.getName(), JSONUtil.toJson(result, false));
		}
	}

	/**
	 * 从备份中加载
	 */
	public void load_from_backup(ShotActivity ctx, String filepath) {
		File f = Util.getBackDir();
		File fin = new File(filepath);
		File bp = fin.getParentFile();

		// The restored session lives in record/<backup folder name>, so one name links the files,
		// the paths and the preferences entry.
		savedir = "record/" + bp.getName();
		workspace = f.getAbsolutePath();
		covername = workspace + "/" + savedir + "/cover";

		// 还原文件
		File sp = new File(workspace + "/" + savedir);
		if (!sp.exists()) {
			sp.mkdirs();
		}

		File[] fs = bp.listFiles();
		for (File d : fs) {
			if (d.isFile()) {
				ST.copy_file(new File(sp, d.getName()), d);
			}
		}

		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(ctx);
		String obj = spUtil.getString(bp.getName());
		// Activity fields change only when a non-blank entry parses to a non-null result.
		if (StringUtils.isNotBlank(obj)) {
			ShotResultBack result = JSONUtil.fromJson(obj,
					ShotResultBack.class);
			if (result != null) {
				ctx.vb = result.getVb();
				ctx.mShot_type = result.getmShot_type();
				ctx.mConfigContext = result.getConfig();
			}
		}
	}

	/** 特效上下文 */
	public EffectContext eftctx;
	/** 是否使用opengl */
	boolean useOpenGL = false;
	/** 实时拍摄时视频尺寸 */
	int videoDimen = 480,
	/** 摄像头宽 */
	cameraWidth = 640,
	/** 摄像头高 */
	cameraHeight = 480;
	/** 实时视频宽度 */
	int surfaceWidth,
	/** 实时视频高度 */
	surfaceHeight;
	/** 音频采样率 */
	public final static int sampleAACRateInHz = 48000;
	/** 已经拍过的时间(毫秒) */
	int heldtime = 0;
	/** 上一次拍摄时间戳 */
	long lasttime = 0, starttime = 0;

	/** 视频质量 */
	public static final double quality = 0.5;

	/**
	 * Head view region in camera-image pixels; set for shot type 5, zero for other types.
	 */
	int headX, headY, headW, headH;

	View viewHead;

	public void setHeadView(View v) {
		this.viewHead = v;
	}

	/**
	 * Flags start false, overriding isRecording's initializer, so the first init call passes its
	 * !isRecording check.
	 */
	VideoContext(Context ctx) {
		isRecording = false;
		isRecordEnabled = false;
		isRecordStarted = false;

		eftctx = EffectContext.get(ctx);
		timeline = new ArrayList<Long>();
	}

	/** 拍摄时间分片 */
	List<Long> timeline;

	/**
	 * The preview takes the full screen width. Type 5 scales by the camera height: a 640x480
	 * camera on a 1080-px screen gives 2.25 and a 1080x1440 surface. Other types scale by the
	 * width, giving 1.6875 and 1080x810.
	 */
	void setDimen(int w, int h, DisplayMetrics metrics, boolean isbackfacing,
			int shottype, Context ctx) {
		cameraWidth = w;
		cameraHeight = h;

		videoDimen = cameraHeight;

		final int imagewidth = cameraWidth, imageheight = cameraHeight;

		if (shottype == 5) {
			float scale = (metrics.widthPixels * 1.0f) / imageheight;

			surfaceWidth = metrics.widthPixels;
			surfaceHeight = (int) (imagewidth * scale);

			if (viewHead != null) {
				int location[] = new int[2];
				viewHead.getLocationOnScreen(location);
				// Screen position, less a 48dp top offset, and size are divided by the scale to
				// map onto image pixels.
				int paddingtop = Util.dip2px(ctx, 48.0f);

				headX = (int) (location[0] / scale);
				headY = (int) ((location[1] - paddingtop) / scale);
				headW = (int) (viewHead.getWidth() / scale);
				headH = (int) (viewHead.getHeight() / scale);
			}
		} else {
			float scale = (metrics.widthPixels * 1.0f) / imagewidth;
			surfaceWidth = metrics.widthPixels;
			surfaceHeight = (int) (imageheight * scale);
			headX = 0;
			headY = 0;
			headW = 0;
			headH = 0;
		}
	}

	public void finishRecord() {
		isRecording = false;
		isRecordEnabled = false;
	}

	/**
	 * Earlier segments plus the running one, e.g. heldtime 4000 and 1500 ms since starttime give
	 * 5500; it also moves lasttime, which pauseTiming uses as a floor.
	 */
	public int timestamp() {
		lasttime = System.currentTimeMillis();
		return (int) (lasttime - starttime) + heldtime;
	}

	/**
	 * 开始计时
	 */
	public long startTiming() {
		// Starts a segment only while isRecording is set; the current time is returned either way.
		long curr = System.currentTimeMillis();
		if (isRecording) {
			starttime = curr;
			lasttime = curr;
			isRecordEnabled = true;
		}
		return curr;
	}

	/**
	 * 暂停计时
	 */
	public long pauseTiming() {
		long curr = System.currentTimeMillis();
		if (isRecording) {
			isRecordEnabled = false;

			// E.g. a start of 1000 and a pause at 3500 add 2500 to both timeline and heldtime.
			curr = Math.max(curr, lasttime);
			long time = curr - starttime;
			timeline.add(time);
			// 计算已经拍过的时间
			heldtime += time;
		}
		return curr;
	}

	/**
	 * Leaves timeline and savedir null, so pauseTiming and the path getters must not be used
	 * afterward.
	 */
	public void release() {
		isRecording = false;
		isRecordEnabled = false;
		isRecordStarted = false;
		savedir = null;

		eftctx.release();

		timeline.clear();
		timeline = null;
	}

	/**
	 * 清空当前拍摄
	 */
	public void clearCurrent(Context ctx) {
		// Only when not recording: deletes the session folder, makes a new one under the same
		// workspace, and sets isRecording without enabling recording.
		if (!isRecording) {
			isRecording = true;
			isRecordEnabled = false;
			isRecordStarted = false;

			File cache = Util.getBackDir();
			File f = new File(cache, savedir);
			if (f.exists()) {
				Helper.clear(f);
				f.delete();
			}

			generateSaveDir(cache);
		}
	}

	/**
	 * 清空当前草稿保存路径
	 */
	public void deleteSaveDir(Context ctx) {
		File cache = Util.getBackDir();
		File f = new File(cache, savedir);
		if (f.exists()) {
			Helper.clear(f);
			f.delete();
		}
	}

	/**
	 * 初始化
	 */
	public void init(Context ctx) {
		// Does nothing while isRecording is set, so repeated calls don't reset timing.
		if (!isRecording) {
			heldtime = 0;
			lasttime = 0;
			starttime = 0;
			this.isRecording = true;
			isRecordEnabled = false;

			File cache = Util.getBackDir();
			workspace = cache.getAbsolutePath();

			generateSaveDir(cache);
		}
	}

	/**
	 * 外部导入的初始化
	 */
	public void initWithoutCamera(Context ctx) {
		// Unlike init, runs unconditionally and leaves flags and timing alone.
		videoDimen = 480;
		File cache = Util.getBackDir();
		workspace = cache.getAbsolutePath();
		generateSaveDir(cache);
	}

	/**
	 * The folder is created under cache while paths use workspace, so callers must pass the
	 * directory that workspace names.
	 */
	private void generateSaveDir(File cache) {
		savedir = "record/" + Helper.getTimeName(System.currentTimeMillis());
		covername = workspace + "/" + savedir + "/cover";

		// -- 创建工作目录 --
		new File(cache, savedir).mkdirs();
	}

}

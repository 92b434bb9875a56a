/*
 * Holds one shared editing context that keeps the current effect, the chosen music and the audio
 * track flags, and forwards them to a native render and audio engine through static native
 * methods. get builds the single instance on first use and caches it in a static map until release
 * clears it. Applying an effect goes through useNextEffect or useAi: they resolve the track flags
 * with useMusic, push them with nativeUseMusic, apply the effect, then start buffering on a
 * background thread that join can wait for. Title text is drawn into two reused 480 by 480
 * bitmaps, one in colour and one as an alpha mask, which drawResized hands to the native side one
 * text layer at a time.
 */
package me.ixnovik.shot;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;

import com.ixnovik.me.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.ixnovik.shot.ui.EffectAdapter;

import org.apache.commons.lang.StringUtils;

public final class EffectContext implements EffectType, MusicStyle {

	//ctx key
	private static final int CTX_KEY = 1;

	private static final int invalid_index = -1;

	/**
	 * These codes are sent as-is to nativeSetPlayerState.
	 */
	private static final int state_start_buffer = 1;
	private static final int state_flush_buffer = 2;
	private static final int state_clear_buffer = 3;
	private static final int state_close_renderer = 4;
	private static final int state_pause_render = 5;
	private static final int state_resume_render = 6;
	private static final int state_clear_effects = 7;
	private static final int state_open_effects_used = 8;
	private static final int state_play_imported_music = 9;
	private static final int state_stop_imported_music = 10;
	private static final int state_pause_imported_music = 11;
	private static final int state_keep_audio_track_1 = 12;
	public static final int state_remove_audio_track_1 = 13;

	/**
	 * Multiplies the scales passed to drawResized. For example, scale 0.5 becomes 0.9, so a title
	 * of size 20 is drawn at 18.
	 */
	private static final float SCALE_FACTOR = 1.8f;
	/**
	 * Accessed under its own lock in get. release empties it, so the next get builds a fresh
	 * instance.
	 */
	private static final SparseArray<EffectContext> sEffectContext = new SparseArray<EffectContext>(1);

	/**
	 * Holds the last thread started by buffering. Each buffering call replaces it, so join waits
	 * only for the newest one.
	 */
	private Thread thread = null;
	/**
	 * Shared drawing targets for drawResized: theme receives coloured text and alpha receives the
	 * same text in white as a mask. release recycles both and sets them to null.
	 */
	private Bitmap alpha, theme;
	Context ctx;

	private final ArrayList<EffectMusic> mStyleList;
	private final EffectMusic sDefaultMusic;
	/**
	 * Currently chosen music. It stays null until loadMusic or useMusic assigns it, and useMusic
	 * maps null back to sDefaultMusic.
	 */
	private EffectMusic sEffectMusic = null;
	private EffectProfile sEffectProfile = null;
	/**
	 * p1 draws the main title, and drawTheme sets its shadow according to the text colour. p2
	 * draws the subtitle and keeps the fixed shadow set in the constructor.
	 */
	private final Paint p1, p2;

	private int currtype;
	/**
	 * Flags sent through nativeUseMusic. useMusic sets them so that exactly one is true: track 1
	 * for the original sound or track 2 for the chosen music.
	 */
	private boolean use_track_1, use_track_2;

	/**
	 * Starts with the original sound on, LIGHT as the current type and both text bitmaps
	 * allocated. The default music entry gets a localized name and an empty second argument.
	 */
	private EffectContext(Context ctx) {
		this.ctx = ctx;
		use_track_1 = true;
		use_track_2 = false;
		currtype = LIGHT;
		p1 = new Paint();
		p2 = new Paint();
		p1.setAntiAlias(true);
		p2.setAntiAlias(true);
		p2.setShadowLayer(1, 1, 1, 0x88000000);
		mStyleList = new ArrayList<EffectMusic>();
		sDefaultMusic = new EffectMusic(ctx.getString(R.string.shot_music_style0), "");
		alpha = Bitmap.createBitmap(480, 480, Bitmap.Config.ALPHA_8);
		theme = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
	}

	/**
	 * The ctx argument is used only when the instance is first created. Later calls return the
	 * cached instance whatever context they pass.
	 */
	public static EffectContext get(Context ctx) {
		synchronized (sEffectContext) {
			EffectContext efctx = sEffectContext.get(CTX_KEY);
			if(efctx == null){
				efctx = new EffectContext(ctx);
				sEffectContext.put(CTX_KEY, efctx);
			}
			return efctx;
		}
	}

	/**
	 * Draws tm's text onto theme in its colour at its size times scale. The baseline sits one text
	 * height below tm.top. Example: tm.top of -100 with height 30 gives -70, which is negative, so
	 * the baseline becomes 240; tm.left of -1 with a text width of 200 gives left = 240 - 100 =
	 * 140.
	 */
	private static void drawTheme(EffectContext ctx, TextModel tm, float scale) {
		final Paint p = ctx.p1;
		final Canvas c = new Canvas(ctx.theme);
		// Black text gets no shadow and any other colour gets a translucent dark one. p1 keeps
		// this setting for later draws.
		if (tm.color != Color.BLACK) {
			p.setShadowLayer(1, 1, 1, 0x88000000);//文字阴影
		} else {
			p.setShadowLayer(0, 0, 0, 0);//文字阴影
		}
		p.setColor(tm.color);
		final float original = tm.size; //字号
		final float size = original * scale;
		p.setTextSize(size);
		Paint.FontMetrics fm = p.getFontMetrics();
		//获取FontMetrics
		float height = Math.abs(fm.ascent + fm.descent);
		// ascent is negative and descent is positive, so the absolute value of their sum measures
		// the glyph body. For example, -28 + 7 gives a height of 21.
		float left = tm.left;
		float top = tm.top + height;
		//默认居中
		if (top < 0) {
			top = 240;// 480/2;
		}
		if (left < 0) {
			left = 240 - p.measureText(tm.text) / 2;//480/2
		}
		c.drawText(tm.text, left, top, p);
	}

	/**
	 * Uses the same size and position rules as drawTheme, but always draws white onto the alpha
	 * mask so the mask lines up with the coloured text.
	 */
	private static void drawAlpha(EffectContext ctx, TextModel tm, float scale) {
		final Paint p = ctx.p1;
		final Canvas c = new Canvas(ctx.alpha);
		p.setColor(Color.WHITE);
		final float original = tm.size; //字号
		final float size = original * scale;
		p.setTextSize(size);
		Paint.FontMetrics fm = p.getFontMetrics();
		//获取FontMetrics
		float height = Math.abs(fm.ascent + fm.descent);
		float left = tm.left;
		float top = tm.top + height;
		//默认居中
		if (top < 0) {
			top = 240;// 480/2;
		}
		if (left < 0) {
			left = 240 - p.measureText(tm.text) / 2;//480/2
		}
		c.drawText(tm.text, left, top, p);
	}

	/**
	 * Size and position come from sub, but the string that is drawn and measured is by. Centring
	 * therefore uses the width of the text actually drawn, such as an author line with its BY.
	 * prefix.
	 */
	private static void drawSubtheme(EffectContext ctx, TextModel sub, String by, float scale) {
		final Paint p = ctx.p2;
		final Canvas c = new Canvas(ctx.theme);
		p.setColor(sub.color);
		final float original = sub.size; //字号
		final float size = original * scale;
		p.setTextSize(size);
		Paint.FontMetrics fm = p.getFontMetrics();
		//获取FontMetrics
		float height = Math.abs(fm.ascent + fm.descent);
		float left = sub.left;
		float top = sub.top + height;
		//默认居中
		if (top < 0) {
			top = 240;// 480/2;
		}
		if (left < 0) {
			left = 240 - p.measureText(by) / 2;//480/2
		}
		c.drawText(by, left, top, p);
	}

	/**
	 * Mask counterpart of drawSubtheme: draws in white with p2 onto alpha, using tm for size and
	 * position and by as the text.
	 */
	private static void drawSubalpha(EffectContext ctx, TextModel tm, String by, float scale) {
		final Paint p = ctx.p2;
		final Canvas c = new Canvas(ctx.alpha);
		p.setColor(Color.WHITE);
		final float original = tm.size; //字号
		final float size = original * scale;
		p.setTextSize(size);
		Paint.FontMetrics fm = p.getFontMetrics();
		//获取FontMetrics
		float height = Math.abs(fm.ascent + fm.descent);
		float left = tm.left;
		float top = tm.top + height;
		//默认居中
		if (top < 0) {
			top = 240;// 480/2;
		}
		if (left < 0) {
			left = 240 - p.measureText(by) / 2;//480/2
		}
		c.drawText(by, left, top, p);
	}

	/**
	 * Does nothing unless the weakly held context is still alive and the current profile is a
	 * TITLE. Layer 0 is the main title and layer 1 is the subtitle, and a scale of 0 or less skips
	 * that layer. Both bitmaps are erased before each layer, so each nativeAddTextBitmap call
	 * receives only that layer's text.
	 */
	private static void drawResized(WeakReference<EffectContext> weak, float scale1, float scale2) {
		EffectContext ctx = weak.get();
		if (ctx == null) {
			return;
		}
		if (ctx.sEffectProfile.type == TITLE) {
			EffectSnapshot.EffectTitle t = (EffectSnapshot.EffectTitle) ctx.sEffectProfile;
			if (scale1 > 0f) {
				scale1 *= SCALE_FACTOR;
				ctx.theme.eraseColor(Color.TRANSPARENT);
				ctx.alpha.eraseColor(Color.TRANSPARENT);
				drawTheme(ctx, t.tm1, scale1);
				drawAlpha(ctx, t.tm1, scale1);
				nativeAddTextBitmap(0, ctx.theme, ctx.alpha);
			}
			if (t.subtype != TEXT_NONE && scale2 > 0f) {
				scale2 *= SCALE_FACTOR;
				ctx.theme.eraseColor(Color.TRANSPARENT);
				ctx.alpha.eraseColor(Color.TRANSPARENT);
				if (t.subtype != TEXT_AUTHOR) {
					drawSubtheme(ctx, t.tm2, t.tm2.text, scale2);
					drawSubalpha(ctx, t.tm2, t.tm2.text, scale2);
				} else {
					// Author subtitles get the BY. prefix in both bitmaps so that the text and its
					// mask stay aligned.
					drawSubtheme(ctx, t.tm2, "BY." + t.tm2.text, scale2);
					drawSubalpha(ctx, t.tm2, "BY." + t.tm2.text, scale2);
				}
				nativeAddTextBitmap(1, ctx.theme, ctx.alpha);
			}
		}
	}

	/**
	 * 获取默认音乐
	 */
	public EffectMusic getDefaultMusic() {
		return sDefaultMusic;
	}

	/**
	 * 获取已使用的音乐样式
	 */
	public EffectMusic getUsedMusic() {
		return sEffectMusic;
	}

	/**
	 * 标识效果类型
	 */
	public void setCurrentType(int type) {
		currtype = type;
	}

	public int getCurrType() {
		return currtype;
	}

	public boolean isTypeMatched(int type) {
		return currtype == type;
	}

	public boolean isTypeMismatched(int type) {
		return currtype != type;
	}

	/**
	 * 读取素材列表
	 * @param ea
	 */
	public void readEffectList(EffectAdapter ea) {
		// Clears the adapter's own list and refills it. LIGHT gets two built-in entries, EDITS and
		// FILTE get one "none" entry each, and WITH gets none before MaterialLoader appends the
		// materials. Any other type leaves the list empty.
		final ArrayList<EffectSnapshot> eftlist = ea.getEffectList();
		eftlist.clear(); //重新读取列表清空
		switch (ea.type) {
		case EDITS: {
			final String name = ea.ctx.getString(R.string.effect_none_edit);
			eftlist.add(new EffectSnapshot.EffectMontage(name));//添加无
			MaterialLoader.read_montages(ea);
			break;
		}
		case LIGHT: {
			String name = ea.ctx.getString(R.string.effect_more_light_more);
			eftlist.add(new EffectSnapshot.EffectNone(LIGHT, name));
			name = ea.ctx.getString(R.string.effect_none_light);
			eftlist.add(new EffectSnapshot.EffectNone(LIGHT, true, name));
			MaterialLoader.read_lights(ea);
			break;
		}
		case FILTE: {
			final String name = ea.ctx.getString(R.string.effect_none_filter);
			eftlist.add(new EffectSnapshot.EffectNone(FILTE, true, R.drawable.eft_filter0, name));//添加无
			MaterialLoader.read_filters(ea);
			break;
		}
		case WITH:
			MaterialLoader.read_with(ea);
			break;
		default:
			break;
		}
	}

	/**
	 * 读取音乐列表
	 * @param ctx
	 */
	public void loadMusic(Context ctx) {
		// The list is read only once: while it is non-empty, later calls return at once, so the
		// default-music check below runs only when a read happens. If the read adds nothing, the
		// next call tries again.
		if (mStyleList.size() > 0) {
			return;
		}
		// Falls back to the default music when nothing has been chosen or the chosen music has no
		// audio track.
		if(sEffectMusic == null || !sEffectMusic.haveAudioTrack){
			sEffectMusic = sDefaultMusic;
		}
		MaterialLoader.read_music_list(ctx, mStyleList);
	}

	/**
	 * 获取音乐列表
	 */
	public ArrayList<EffectMusic> getMusicStyleList() {
		// Loads through the context stored at creation, not through a caller's context.
		loadMusic(ctx);// 加载音乐列表
		return mStyleList;
	}

	/**
	 * 清除当前效果
	 */
	public void reset() {
		sEffectProfile = null;
	}

	public boolean isValidEffect() {
		return sEffectProfile != null;
	}

	/**
	 * 选择音乐
	 */
	public void useMusic(EffectMusic music) {
		// The default music or null keeps the original sound (track 1). Any other music drops
		// track 1 and selects track 2.
		if (music == sDefaultMusic) {
			use_track_1 = true;
			use_track_2 = false;
			sEffectMusic = music;
		} else if (music != null) {
			use_track_2 = true;
			use_track_1 = false;
			sEffectMusic = music;
		} else {
			use_track_1 = true;
			use_track_2 = false;
			sEffectMusic = sDefaultMusic;
		}
	}

	public void setMusicTrack(boolean hasMusic) {
		// Sends complementary flags (track 1 without music, track 2 with music) but does not
		// change use_track_1 or use_track_2. The next useNextEffect or openUsedEffects therefore
		// resends the stored flags.
		nativeUseMusic(!hasMusic, hasMusic);
	}

	/**
	 * 释放
	 */
	void release() {
		// Emptying the singleton map makes the next get build a new context with new bitmaps. This
		// instance cannot draw title text afterwards, because its bitmaps are set to null.
		sEffectContext.clear();
		thread = null;
		mStyleList.clear();
		if (theme != null && !theme.isRecycled()) {
			theme.recycle();
			theme = null;
		}
		if (alpha != null && !alpha.isRecycled()) {
			alpha.recycle();
			alpha = null;
		}
	}

	void join() {
		if (thread != null && thread.isAlive()) {
			try {
				// Blocks the caller until the last buffering thread finishes. An interruption is
				// only printed, and the interrupt flag is not restored.
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void startRender() {
		nativeSetPlayerState(state_start_buffer);
	}

	/**
	 * 在新线程中启动渲染
	 */
	private void buffering() {
		// Sends state_start_buffer on a new thread, so the caller does not wait for the native
		// call.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				startRender();
			}
		});
		thread.start();
	}

	public int playExternalMusic(String filepath) {
		// Sets a background weight of 50 here, against 100 in playExternalMusic_Music. The native
		// return value is passed straight back.
		nativeSetMusicBGWeight(50);
		return nativePlayExternalMusic(filepath);
	}

	public int playExternalMusic_Music(String filepath) {
		nativeSetMusicBGWeight(100);
		return nativePlayExternalMusic(filepath);
	}

	/**
	 * 播放音乐目录中的文件，文件不存在时返回false
	 */
	public boolean playExternalMusic(String filepath, int type, Context uictx, int bgweight) {
		// A blank name fails before any file lookup. Type 0 selects the first music directory and
		// any other value the second. The weight is set only when the file exists, so a missing
		// file causes no native calls.
		if (StringUtils.isBlank(filepath)) {
			return false;
		}
		final File dir = type == 0 ? CacheEnv.get_music_dir(uictx) : CacheEnv.get_music2_dir(uictx);
		final File music = new File(dir, filepath);
		final boolean exists = music.exists();
		if (exists) {
			nativeSetMusicBGWeight(bgweight);
			nativePlayExternalMusic(music.getAbsolutePath());
		}
		return exists;
	}

	/**
	 * Performs the same lookup as playExternalMusic without playing anything; bgweight is not
	 * read.
	 */
	public boolean exisMusic(String filepath, int type, Context uictx, int bgweight) {
		if (StringUtils.isBlank(filepath)) {
			return false;
		}
		final File dir = type == 0 ? CacheEnv.get_music_dir(uictx) : CacheEnv.get_music2_dir(uictx);
		return new File(dir, filepath).exists();
	}

	public void setMusicBg(int progress) {
		nativeSetMusicBGWeight(progress);
	}

	/**
	 * 在后台导入音乐，完成后在UI线程执行done
	 */
	public void importInternalMusic(final Activity ctx, final Runnable done, final int millisecond, final String filename) {
		// The import runs off the calling thread, and done is posted to the activity's UI thread
		// only after nativeImportInternalMusic returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				nativeImportInternalMusic(millisecond, filename);
				ctx.runOnUiThread(done);
			}
		}).start();
	}

	public void importExternalMusic(int millisecond, String filepath) {
		nativeImportExternalMusic(millisecond, filepath);
	}

	public void stopPlayImportedMusic() {
		nativeSetPlayerState(state_stop_imported_music);
	}

	public void pausePlayImportedMusic(String filepath) {
		// Sends a weight of -1 before handing the file to the player, unlike the playExternalMusic
		// variants.
		nativeSetMusicBGWeight(-1);
		nativePlayExternalMusic(filepath);
	}

	public int seekMusicTo(int millisecond) {
		return nativeSeekMusicTo(millisecond);
	}

	public void clearEffects() {
		nativeSetPlayerState(state_clear_effects);
	}

	public void createRenderEngine(int width, int height) {
		// Sets use_track_1 only on the Java side. toggleSoundTrack flips from this value, while
		// the next useMusic call overwrites it.
		use_track_1 = true;
		nativeCreateRenderEngine(width, height);
	}

	public void createRenderEngine(int width, int height, boolean use_track_1) {
		this.use_track_1 = use_track_1;
		nativeCreateRenderEngine(width, height);
	}

	public int stepNextFrame() {
		return nativeDrawNextFrame();
	}

	public void flushBuffer(boolean open_camera) {
		// With the camera open, this closes the renderer instead of flushing the buffer.
		if (open_camera) {
			nativeSetPlayerState(state_close_renderer);
		} else {
			nativeSetPlayerState(state_flush_buffer);
		}
	}

	public void openRander() {
		// Unlike the thread started by buffering, this one is not stored, so join does not wait
		// for it.
		new Thread() {
			@Override
			public void run() {
				nativeSetPlayerState(state_start_buffer);
			}
		}.start();
	}

	public void pauseRender() {
		nativeSetPlayerState(state_pause_render);
	}

	public void resumeRender() {
		nativeSetPlayerState(state_resume_render);
	}

	/**
	 * 切换原声音轨，返回切换后是否使用原声
	 */
	public boolean toggleSoundTrack() {
		// Flips the stored flag, tells the engine to keep or remove track 1 to match, and returns
		// the new state. Example: after useMusic with a non-default music, use_track_1 is false,
		// so a toggle keeps track 1 and returns true.
		use_track_1 = !use_track_1;
		if (use_track_1) {
			nativeSetPlayerState(state_keep_audio_track_1);
		} else {
			nativeSetPlayerState(state_remove_audio_track_1);
		}
		return use_track_1;
	}

	public void openUsedEffects() {
		// Re-applies the stored music to recompute the track flags, sends them, opens the used
		// effects and then starts buffering, in that order.
		useMusic(sEffectMusic);
		nativeUseMusic(use_track_1, use_track_2);
		nativeSetPlayerState(state_open_effects_used);
		buffering();
	}

	public void closeUserMusic() {
		nativeUseMusic(false, false);
	}

	public void restartBuffer() {
		nativeSetPlayerState(state_flush_buffer);
		openRander();
	}

	/**
	 * 使用效果；effect为null时重新使用当前效果
	 */
	public void useNextEffect(EffectProfile effect) {
		// A null argument keeps the current profile. If no profile is set either, the method
		// returns before any native call.
		if (effect != null) {
			sEffectProfile = effect;
		}
		if (sEffectProfile == null) {
			return;
		}
		useMusic(sEffectMusic);
		nativeUseMusic(use_track_1, use_track_2);
		// An EDITS profile must be an EffectMontage for the cast to succeed. WITH passes only its
		// mode, and every other type is applied as a decorate effect with its filename.
		if (sEffectProfile.type == EDITS) {
			final EffectSnapshot.EffectMontage mont = (EffectSnapshot.EffectMontage) sEffectProfile;
			nativeUseMontageEffect(mont.mode, mont.session);
		} else if (sEffectProfile.type == WITH) {
			nativeSetMergeMode(sEffectProfile.mode);
		} else {
			final EffectProfile eft = sEffectProfile;
			nativeUseDecorateEffect(eft.type, eft.mode, eft.filename);
		}
		buffering();
	}

	/**
	 * effect1 becomes the current profile and must be an EffectMontage. Both arguments must be
	 * non-null, because their fields are read without checks.
	 */
	public void useAi(EffectProfile effect1, EffectProfile effect2) {
		sEffectProfile = effect1;
		useMusic(sEffectMusic);
		nativeUseMusic(use_track_1, use_track_2);
		nativeUseMontageEffect(effect1.mode, ((EffectSnapshot.EffectMontage) effect1).session);
		nativeUseDecorateEffect(effect2.type, effect2.mode, effect2.filename);
		buffering();
	}

	/**
	 * Any argument may be null and is then skipped, but a non-null effect1 must be an
	 * EffectMontage. effect1 replaces the current profile even when it is null, after which
	 * isValidEffect returns false.
	 */
	public void useAi(EffectProfile effect1, EffectProfile effect2, EffectProfile effect3, EffectProfile effect4) {
		sEffectProfile = effect1;
		useMusic(sEffectMusic);
		nativeUseMusic(use_track_1, use_track_2);
		if (effect1 != null) {
			nativeUseMontageEffect(effect1.mode, ((EffectSnapshot.EffectMontage) effect1).session);
		}
		if (effect2 != null) {
			nativeUseDecorateEffect(effect2.type, effect2.mode, effect2.filename);
		}
		if (effect3 != null) {
			nativeUseDecorateEffect(effect3.type, effect3.mode, effect3.filename);
		}
		if (effect4 != null) {
			nativeSetMergeMode(effect4.mode);
		}
		buffering();
	}

	/*------------------------------------Audio---------------------------------------------*/
	public static native int nativeCreateAudioDecoder(String filename, int channels, int sampleRate);

	public static native void nativeDestroyAudioDecoder(int audio_ptr);

	public static native int nativeAudioDecoderGetChannels(int audio_ptr);

	public static native int nativeAudioDecoderGetSampleRate(int audio_ptr);

	public static native int nativeAudioDeocderGetLength(int audio_ptr);

	public static native short[] nativeAudioDecoderDecode(int audio_ptr, int msec);

	public static native int nativeAudioDecoderSeekTo(int audio_ptr, int msec);

	/**
	 * 此函数用于设置音量
	 */
	public static native void nativeSetVolume(int volume);

	public static native boolean nativeSetSubtitleBitmap(int index, int[] pixels, int bitmap);
	/**
	 * 启用字幕
	 */
	public static native void nativeEnableSubtitle(boolean enable);
	/**
	 * 导入字幕
	 */
	public static native void nativeImportSubtitle(int time1, int time2, String text);
	/**
	 * 获取字幕数量
	 */
	public static native int nativeGetSubtitleCount();

	public static native int nativeGetSubtitleIndex(int index);
	/**
	 * 获取字幕文本
	 */
	public static native String nativeGetSubtitleString(int index);

	/**
	 * 启用合成预览模式
	 */
	public static native void nativeEnableMergePreview(boolean enable);

	/**
	 * 设置效果上下文
	 */
	public static native void nativeSetEffectContext(WeakReference<EffectContext> ctx);

	/**
	 * 添加标题位图
	 */
	public static native void nativeAddTextBitmap(int type, Bitmap showtext, Bitmap showalpha);

	/**
	 * 使用标题文本
	 */
	public static native void nativeUseTitleText(int option, String title1, String title2);

	/**
	 * 创建渲染器
	 */
	public static native void nativeCreateRenderEngine(int viewwidth, int viewheight);

	/**
	 * 渲染
	 */
	public static native int nativeDrawNextFrame();

	/**
	 * 设置合并模式
	 */
	public static native void nativeSetMergeMode(int effect);

	/**
	 * 设置背景音乐权重
	 */
	static native void nativeSetMusicBGWeight(int weight);

	/**
	 * 使用以合成音频
	 */
	public static native void nativeUseMusic(boolean useTrack1, boolean useTrack2);

	/**
	 * 使用标题模型
	 */
	public static native void nativeSetTextModel(int option, TextModel model1, TextModel model2);

	public static native void nativeUseMergeEffect(String data);

	/**
	 * 使用渲染效果
	 */
	public static native void nativeUseDecorateEffect(int type, int effect, String data);

	/**
	 * 使用片段效果
	 */
	public static native void nativeUseMontageEffect(int effect, int mode);

	/**
	 * 设置播放器状态
	 */
	public static native void nativeSetPlayerState(int state);

	public static native int nativePlayInternalMusic(String filename);

	public static native int nativePlayExternalMusic(String filepath);

	public static native void nativeImportInternalMusic(int time, String filename);

	public static native void nativeImportExternalMusic(int time, String filepath);

	public static native int nativeSeekMusicTo(int msec);

	public static native boolean nativeAddTailBitmap(int type, int pspts, int w, int h, int[] pixels);

	public static native boolean nativeSetHeaderBitmap(int type, int pspts, int w, int h, int[] pixels);

	public static native void nativeClearTailBitmaps();

	/**
	 * 获取第一幅位图
	 */
	public static native int[] nativeGetFirstBitmap();
}

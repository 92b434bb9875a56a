/*
 * Runs the whole shoot flow as one full-screen activity whose pages are fragments swapped inside
 * R.id.shot_container. onCreate reads the shot type, token, draft and imported media from the
 * intent, then opens the camera, head-camera, effect or publish page. Every jump and close method
 * records the page through onFragmentChanged, commits a FragmentAnimator transaction and sets
 * mCurrFragment; the lifecycle callbacks and back presses act on those. Importing, encoding, draft
 * saving and slice conversion run on plain threads behind a progress dialog, then post a done
 * Runnable to the UI thread to move on. Network JSON is parsed into the public res* fields and
 * handed to the fragment that shows it.
 */
package me.ixnovik.shot.ui;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.MainActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.bean.AdInfo;
import com.ixnovik.me.bean.MusicOnlineBean;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.module.ByteInfo;
import com.ixnovik.me.module.ResAdInfo;
import com.ixnovik.me.module.ResMusicOnline;
import com.ixnovik.me.module.ResMusicOnlineSearch;
import com.ixnovik.me.module.ResTopic;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopConfirmProgress;
import com.ixnovik.me.util.pop.PopDialog;
import com.ixnovik.me.util.share.BaseShare;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import me.ixnovik.shot.CacheEnv;
import me.ixnovik.shot.Draft;
import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.EffectMusic;
import me.ixnovik.shot.FFMediaRecorder;
import me.ixnovik.shot.RecorderCreator;
import me.ixnovik.shot.ShotLog;
import me.ixnovik.shot.ThreeStateImageView;
import me.ixnovik.shot.VideoContext;
import me.ixnovik.shot.VideoRecorder;

import net.baron.anim.FragmentAnimator;

/**
 * Abstract host for the shoot pages. It receives recorder callbacks (max length reached, camera
 * opened, minimum length reached) and emoji callbacks, and routes each one to the fragment that is
 * active. Subclasses supply share authorization through authorize and isAuthorized.
 */
public abstract class ShotActivity extends BridgeActivity implements
		ShotField, PageType, VideoRecorder.OnRecorderCallback,
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener {

	/**
	 * Created in onCreate by RecorderCreator with this activity as its callback, and set to null
	 * by release. Any call after finish() would therefore hit a null recorder.
	 */
	VideoRecorder mRecorder;
	/**
	 * startGenerateVideo fills its music and artist with the chosen music, or with empty strings
	 * when no music is used.
	 */
	public ConfigContext mConfigContext;
	/**
	 * Taken from the recorder, so it describes the recorder's current video and is cleared
	 * together with it in release.
	 */
	VideoContext mVideoContext;
	private EffectContext mEffectContext;
	/**
	 * Its covers list is cleared and refilled from mVideoContext after every encode, so later
	 * pages see covers of the newest output.
	 */
	CoverContext mCoverContext;
	/**
	 * Read from the "shot_token" extra and replaced with a clone(token_import) whenever media is
	 * imported. Its token picks the page after encoding, the close behaviour and what publishVideo
	 * deletes. onCreate and onActivityResult dereference it, so the extra must be present.
	 */
	ShotToken mToken;
	/**
	 * LRU drawable cache created with capacity 32 * 1024 * 1024 = 33554432. It is evicted when
	 * leaving the publish page (except for direct publish) and in release.
	 */
	private DrawableLruCache mCache;

	public ShotMedia getShotMedia() {
		return shotMedia;
	}

	/**
	 * Media chosen for import, from the "shot_import" extra or the "shot_media" result of the
	 * media library.
	 */
	private ShotMedia shotMedia;
	/**
	 * Draft from the "shot_draft" extra. Its file path is imported for token_draft, loaded as a
	 * backup for token_direct_publish, and deleted or dropped when the video is published.
	 */
	Draft mDraft;
	/**
	 * A new instance is made by each toBuild call and dismissed by that call's worker thread,
	 * whether it succeeds or fails.
	 */
	PopConfirmProgress popProgress;

	public EffectContext getmEffectContext() {
		return mEffectContext;
	}

	public EffectMusic getmShot_em() {
		return mShot_em;
	}

	public void setmShot_em(EffectMusic mShot_em) {
		this.mShot_em = mShot_em;
	}

	public HeadBean getmShot_head() {
		return mShot_head;
	}

	public int bgWeight = 50;
	private EffectMusic mShot_em;
	/**
	 * Shot mode from the "shot_type" extra, default 0. 1 sets type_flag, 2 and 3 take paths and
	 * names from vb, 4 takes the video URL of mShot_em, and 5 selects the head-camera fragments in
	 * every method that branches on it.
	 */
	public int mShot_type = 0;
	private HeadBean mShot_head;
	/**
	 * Set when the recorder reports the maximum length, and cleared again once a slice is deleted.
	 */
	public boolean isMax = false;
	/**
	 * Created with the activity, so it posts to the thread that constructs the activity.
	 * jumpCameraPage uses it to delay or queue its fragment transactions.
	 */
	public Handler handler = new Handler();
	/**
	 * Default to empty strings. onCreate fills them from mShot_em first, then overrides them from
	 * vb for types 2 and 3, or sets only mVideoPath for type 4.
	 */
	public String mVideoPath = "", mLrcPath = "", mMusicName = "",
			mArticeName = "";
	public VideoBean vb;
	/**
	 * Null whenever no lock is held, because releaseWakeLock clears it; acquireWakeLock then
	 * creates a fresh one.
	 */
	private PowerManager.WakeLock mWakelock;
	/**
	 * Result of the navigation-hiding check in onCreate. When it is true, the wake-lock methods
	 * leave screen brightness unchanged.
	 */
	boolean isRunOnShitMeizu = false;
	/**
	 * Makes onMinVideoEnabled act only once per recording. Camera jumps and slice deletions reset
	 * it to false, so the next-step button can appear again.
	 */
	boolean isMinVideoEnabled = false;
	boolean userFromLrc = true;
	boolean isChooseMusic = false;
	/**
	 * Set in onDestroy. The delayed loads posted by onServiceBinded check it so that they skip
	 * work after the activity is gone.
	 */
	boolean isDestory = false;
	/**
	 * True only when mShot_type is 1; it is passed as the last argument of every generateVideo
	 * call.
	 */
	boolean type_flag;

	ShotDialog.InputTextDialog mInputTextDialog;
	private ShotDialog.EncodingDialog mEncodeDialog;

	/**
	 * Both page fields change only inside onFragmentChanged, apart from release resetting
	 * mCurrentPage to page_none.
	 */
	private int mFromPage = page_none;
	private int mCurrentPage = page_none;
	/**
	 * True once media has been imported, from the intent or from an OK activity result. While it
	 * is set, onRestart and onResume do not reopen the camera.
	 */
	private boolean haveImportMedia = false;
	/**
	 * Set by onPause when it removes a camera fragment. onResume re-adds the camera only if
	 * onRestart has not already cleared this flag.
	 */
	private boolean isCameraRemoved = false;

	// Fragment:
	FragmentActivity mFragActivity;
	FragmentCamera mFragCamera;
	FragmentCameraHead mFragCameraHead;
	FragmentCover mFragCover;
	FragmentEffect mFragEffect;
	FragmentPublish mFragPublish;
	FragmentMusic mFragMusic;
	FragmentOnlineEffect mFragOnlineEffect;
	FragmentPlayer mFragPlayer;
	FragmentPopPlayer mFragPopPlayer;
	FragmentMusicSearch mFragMusicSearch;
	FragmentMusicEditor mFragMusicEditor;
	ShotTutorial mTutorial;

	private LayoutInflater inflater;
	/**
	 * The page that receives back presses. newFragmentAnimator also passes it as the outgoing
	 * fragment, so every jump assigns it only after building its animator.
	 */
	private ShotFragment mCurrFragment;

	private ShotLog log;
	public ResMusicOnline resMusicOnline;
	public ResMusicOnlineSearch resMusicOnlineSearch;
	public ResAdInfo resAdInfo;
	// 自动联想
	public ResMusicOnlineSearch resMusicAuto;
	private String nickname;

	/**
	 * Caches the inflater from the first call, so every later call returns the same instance.
	 */
	public final LayoutInflater getLayoutInflater() {
		if (inflater == null) {
			inflater = super.getLayoutInflater();
		}
		return inflater;
	}

	public final String getNickname() {
		return nickname;
	}

	/**
	 * Sets the nickname from the account, then posts four loads 1, 2, 3 and 4 seconds later, all
	 * with request id 101. Each load is skipped if onDestroy has run meanwhile. The show_*
	 * callbacks below forward results to a fragment only for rid 102; for any other rid they only
	 * store the parsed result.
	 */
	@Override
	protected void onServiceBinded() {// 依次延时加载联想词、热歌、热词和活动信息
		nickname = getAccount().getPetName();

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isDestory) {

				} else
					get_music_auto(101);
			}
		}, 1000);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isDestory) {

				} else
					get_music_hot(101);
			}
		}, 2000);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isDestory) {

				} else
					get_music_hot_words(101);
			}
		}, 3000);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isDestory) {

				} else
					getAdInfo();
			}
		}, 4000);

	}

	/**
	 * Creates log, which onOpenCameraFinish needs, so this must run in onCreate before the camera
	 * opens. Display metrics and build fields are written only when the log is debuggable.
	 */
	private void debug() {
		log = new ShotLog(getClass());
		if (log.isDebugable()) {
			final String lt = log.tag();
			DisplayMetrics dm = getResources().getDisplayMetrics();
			Log.v(lt, "density: " + dm.density);
			Log.v(lt, "densityDpi: " + dm.densityDpi);
			Log.v(lt, "widthPixels: " + dm.widthPixels);
			Log.v(lt, "heightPixels: " + dm.heightPixels);
			Log.v(lt, "host: " + Build.HOST);
			Log.v(lt, "model: " + Build.MODEL);
			Log.v(lt, "brand: " + Build.BRAND);
			Log.v(lt, "device: " + Build.DEVICE);
			Log.v(lt, "display: " + Build.DISPLAY);
			Log.v(lt, "product: " + Build.PRODUCT);
			Log.v(lt, "hardware: " + Build.HARDWARE);
			Log.v(lt, "bootloader: " + Build.BOOTLOADER);
			Log.v(lt, "fingerprint: " + Build.FINGERPRINT);
			Log.v(lt, "manufacturer: " + Build.MANUFACTURER);
		}
	}

	/**
	 * The no-title feature and fullscreen flags are set before super.onCreate and setContentView,
	 * because a window feature must be requested before content is added. Routing order: imported
	 * media comes first, then shot type 5 (head camera), then the token (draft import, direct
	 * publish, or camera by default).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isDestory = false;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, flag);
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.shot_main);
		super.bindService();

		debug();

		mShot_type = getIntent().getIntExtra("shot_type", 0);
		if (mShot_type == 1) {
			type_flag = true;
		} else {
			type_flag = false;
		}
		vb = (VideoBean) getIntent().getSerializableExtra("shot_vb");
		mShot_em = (EffectMusic) getIntent().getSerializableExtra("shot_em");
		shotMedia = (ShotMedia) getIntent().getSerializableExtra("shot_import");
		mShot_head = (HeadBean) getIntent().getSerializableExtra("shot_head");
		if (mShot_em != null) {
			mLrcPath = mShot_em.getLrc();
			mMusicName = mShot_em.getName();
			mArticeName = mShot_em.getArtist();
		}

		// 跟拍
		if (mShot_type == 2 || mShot_type == 3) {
			// For follow shots, vb replaces whatever mShot_em supplied; if vb is null the values
			// from mShot_em remain.
			if (vb != null) {
				mVideoPath = vb.getOriginal_src();
				mLrcPath = vb.getOriginal_src();
				mMusicName = vb.getMusic();
				mArticeName = vb.getPetName();
			}
		}
		// 唱同款
		if (mShot_type == 4) {
			if (mShot_em != null) {
				mVideoPath = mShot_em.getVideoUrl();
			}
		}

		// Resets the current maximum duration to the configured maximum before the recorder is
		// created.
		VideoContext.setMax_now_duration(VideoContext.getMaxDuration());

		isRunOnShitMeizu = ST.hide_navi_if_shit_meizu(getWindow().getDecorView());
		mEffectContext = EffectContext.get(this);
		mTutorial = new ShotTutorial(this);
		mEncodeDialog = new ShotDialog.EncodingDialog(this);
		mInputTextDialog = new ShotDialog.InputTextDialog(this);
		// The recorder must exist before mVideoContext, which is read from it on the next line.
		mRecorder = RecorderCreator.get(this, this);
		mVideoContext = mRecorder.getVideoContext();
		mCoverContext = new CoverContext();
		mConfigContext = new ConfigContext();

		mToken = (ShotToken) getIntent().getSerializableExtra("shot_token");
		mDraft = (Draft) getIntent().getParcelableExtra("shot_draft");
		mCache = new DrawableLruCache(32 * 1024 * 1024);
		// All fixed fragments are created up front, so recorder and network callbacks can reach
		// them before their page is shown.
		mFragCamera = new FragmentCamera();
		mFragCameraHead = new FragmentCameraHead();
		mFragCover = new FragmentCover();
		mFragEffect = new FragmentEffect();
		mFragPublish = new FragmentPublish();
		mFragMusic = new FragmentMusic();
		mFragOnlineEffect = new FragmentOnlineEffect();
		mFragPlayer = new FragmentPlayer();
		mFragPopPlayer = new FragmentPopPlayer();

		if (shotMedia != null) {
			haveImportMedia = true;
		}
		if (haveImportMedia) {
			// Import always runs in portrait, and the token becomes token_import so that closing
			// the effect page asks for confirmation.
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			mToken = mToken.clone(token_import);
			startImportExternalMedia(shotMedia);
		} else {
			if (mShot_type == 5) {
				jumpCameraHeadPage();
			} else {
				switch (mToken.token) {
				case token_draft:
					startImportDraft();
					break;
				case token_direct_publish:
					// Direct publish loads the backup and reads covers synchronously on the UI
					// thread before opening the publish page.
					mVideoContext.load_from_backup(this, mDraft.getFilepath());
					mVideoContext.getVideoCovers(mCoverContext.covers);
					jumpPublishPage();
					break;
				default:
					jumpCameraPage();
					break;
				}

			}

		}
	}

	/**
	 * Drafts can be saved only for token_public, and false is returned when there is no token.
	 */
	protected final boolean isDraftSaveEnabled() {
		return mToken != null && mToken.token == token_public;
	}

	/**
	 * These helpers delegate to mCache. The filename and filepath variants pass this activity as
	 * the context for loading, while get_by_only passes only the path.
	 */
	final Drawable get_by_filename(String filename) {
		return mCache.get_by_filename(this, filename);
	}

	final Drawable get_by_filepath(String filepath) {
		return mCache.get_by_filepath(this, filepath);
	}

	final Drawable get_by_only(String filepath) {
		return mCache.get_by_only(filepath);
	}

	void put_drawable(String key, BitmapDrawable d) {
		mCache.put(key, d);
	}

	private void startImportDraft() {
		// The dialog is passed to the recorder, which reports progress through it. The import runs
		// off the UI thread, and done opens the effect page with from_camera false, so no
		// recording is finished.
		final ShotDialog.ImportDialog d = new ShotDialog.ImportDialog(this);
		d.show();

		final Runnable done = new Runnable() {

			@Override
			public void run() {
				jumpEffectPage(false);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				mRecorder.importDraft(d, mDraft.getFilepath());
				d.dismiss();
				runOnUiThread(done);
			}
		}).start();
	}

	@SuppressLint("InlinedApi")
	private int parse_rotation_degree(ShotMedia sm) {
		// Square media and API levels below 17 return 0 without reading metadata. Otherwise the
		// video rotation tag is parsed, for example "90" gives 90. A missing tag makes parseInt
		// throw, and the catch falls through to 0. The finally block releases the retriever even
		// after the early return.
		if (sm.width != sm.height && Build.VERSION.SDK_INT >= 17) {
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			try {
				mmr.setDataSource(sm.filepath);
				String rotation = mmr
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
				Log.e(getClass().getSimpleName(), "rotation: " + rotation);
				return Integer.parseInt(rotation);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					mmr.release();
				} catch (java.io.IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	private void startImportExternalMedia(final ShotMedia sm) {

		final ShotDialog.ImportDialog d = new ShotDialog.ImportDialog(this);
		d.show();

		final Runnable done = new Runnable() {

			@Override
			public void run() {
				jumpEffectPage(false);
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Rotation is read on the worker thread. The crop edges go to the recorder in
				// right, bottom, left, top order, together with start, offset and scale.
				int degree = parse_rotation_degree(sm);
				mRecorder.importExternalMedia(d, sm.filepath, sm.start,
						sm.offset, sm.right, sm.bottom, sm.left, sm.top,
						sm.scale, degree);
				d.dismiss();
				runOnUiThread(done);
			}
		}).start();

	}

	final void startGenerateHeadVideo() {
		// The 640x480 render engine is created on the UI thread before the worker starts. The
		// worker turns music on, clears tail bitmaps, merges with "1.mov" from the merge directory
		// at music weight 100 and merge mode 1200, then encodes. When the dialog is waiting for a
		// jump, done does nothing.
		mEncodeDialog.show(R.string.shot_encoding_head);

		final Runnable done = new Runnable() {
			@Override
			public void run() {
				if (!mEncodeDialog.isWaitJump) {
					mFragCameraHead.resetAuto();
					mRecorder.doFinishRecord();
					mFragCameraHead.currbar.onFinishRecord();
					jumpNextStepOnEncoded();
				}
			}
		};

		getmEffectContext().createRenderEngine(640, 480);
		new Thread(new Runnable() {
			@Override
			public void run() {
				getmEffectContext().nativeUseMusic(true, false);
				getmEffectContext().nativeClearTailBitmaps();
				File file = new File(CacheEnv.get_merge_dir(ShotActivity.this),
						"1.mov");

				getmEffectContext().setMusicBg(100);
				getmEffectContext().nativeUseMergeEffect(file.getAbsolutePath());
				getmEffectContext().nativeSetMergeMode(1200);

				mRecorder.generateVideo(mEncodeDialog, true, type_flag);
				mCoverContext.clear();
				mVideoContext.getVideoCovers(mCoverContext.covers);
				mEncodeDialog.dismiss();
				runOnUiThread(done);
			}
		}).start();
	}

	final void startGenerateVideo() {
		// Music and artist come from the music used by the effect page, or become empty strings
		// when there is none. Effect playback is stopped before the dialog appears, so nothing
		// renders while encoding.
		final EffectMusic em = mFragEffect.eftctx.getUsedMusic();
		final boolean have_music;
		if (em != null) {
			have_music = em.haveAudioTrack();
			mConfigContext.artist = em.getArtist();
			mConfigContext.music = em.getName();
		} else {
			have_music = false;
			mConfigContext.music = "";
			mConfigContext.artist = "";
		}

		mFragEffect.stopEffect(false, true);
		mEncodeDialog.show(R.string.shot_encoding);

		final Runnable done = new Runnable() {
			@Override
			public void run() {
				// When the dialog is waiting for a jump, done does nothing; onRestart on the
				// effect page performs jumpNextStepOnEncoded instead.
				if (!mEncodeDialog.isWaitJump) {
					jumpNextStepOnEncoded();
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {

				// The external music track is imported only when the chosen music has an audio
				// track; md5href is its file name in music/ (type 0) or music2/.
				if (have_music) {
					mFragEffect.eftctx.setMusicTrack(have_music);
					mFragEffect.eftctx.importExternalMusic(em.getSeek(), new File(em.getFrom_type() == 0
							? CacheEnv.get_music_dir(ShotActivity.this) : CacheEnv.get_music2_dir(ShotActivity.this), em.getMd5href()).getAbsolutePath());
				}

				mRecorder.generateVideo(mEncodeDialog, true, type_flag);
				mCoverContext.clear();
				mVideoContext.getVideoCovers(mCoverContext.covers);
				mEncodeDialog.dismiss();
				runOnUiThread(done);
			}
		}).start();
	}

	final void startSaveDraft() {
		// Outside the effect page, the video context is backed up and the activity finishes at
		// once. On the effect page, effects are cleared, the video is encoded with second argument
		// false, and the output is renamed to the current epoch milliseconds plus ".mp4" in the
		// draft directory before finishing.
		if (mCurrentPage != page_effect) {
			mVideoContext.backup2(this);
			setResult(RESULT_CANCELED);
			finish();
		} else {
			mFragEffect.stopEffect(false, true);
			mFragEffect.eftctx.clearEffects();
			mEncodeDialog.show(R.string.shot_draft_saving);

			final Runnable done = new Runnable() {
				@Override
				public void run() {
					setResult(RESULT_CANCELED);
					finish();
				}
			};

			new Thread(new Runnable() {
				@Override
				public void run() {
					mRecorder.generateVideo(mEncodeDialog, false, type_flag);
					File file = new File(mVideoContext.getVideoPath());
					String filename = String.valueOf(System
							.currentTimeMillis()) + ".mp4";
					File dst = CacheEnv.get_draft_file(
							getApplicationContext(), filename);
					file.renameTo(dst);
					mEncodeDialog.dismiss();
					runOnUiThread(done);
				}
			}).start();
		}
	}

	// ======================================================================
	// Activity Callback Method
	// ======================================================================

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// haveImportMedia follows the result code of every request, so a cancelled result clears
		// it. Only an OK result from open_media_library starts an import, forced to portrait with
		// an import token.
		super.onActivityResult(requestCode, resultCode, data);
		haveImportMedia = (resultCode == RESULT_OK);
		if (haveImportMedia && requestCode == open_media_library) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		shotMedia = (ShotMedia) data.getSerializableExtra("shot_media");
		ST.assert_nonull(shotMedia, "import fail...");
		mToken = mToken.clone(token_import);
		startImportExternalMedia(shotMedia);
		}
	}

	@Override
	protected void onRestart() {
		// Cleared here because this method re-adds the camera itself, so the following onResume
		// must not add it a second time.
		super.onRestart();
		isCameraRemoved = false;

		// Pages 1 and 14 reopen the camera only when no media was imported, because the import
		// path goes to the effect page instead. On page 2, a finished encode either performs the
		// next-step jump that done skipped or shows the effect page again.
		switch (mCurrentPage) {
		case page_camera:
			if (!haveImportMedia) {
				mRecorder.onRestart();
				jumpCameraPage();
				isMinVideoEnabled = mRecorder.isMinVideoEnabled();
			}
			break;
		case page_effect:
			mEncodeDialog.onResume();
			if (!mEncodeDialog.isEncoding) {
				if (mEncodeDialog.isWaitJump) {
					jumpNextStepOnEncoded();
				} else {
					mFragEffect.change2show(true);
					mFragEffect.onAnimationEnd(null);
				}
			}
			break;


			case page_camera_head:
				if (!haveImportMedia) {
					mRecorder.onRestart();
					jumpCameraHeadPage();
					isMinVideoEnabled = mRecorder.isMinVideoEnabled();
				}
				break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		acquireWakeLock();
		if (isCameraRemoved) {
			isCameraRemoved = false;
			if (!haveImportMedia) {
				mRecorder.onRestart();
				if (mCurrentPage == page_camera) {
					jumpCameraPage();
				} else {
					jumpCameraHeadPage();
				}
				isMinVideoEnabled = mRecorder.isMinVideoEnabled();
			}
		}
		if (mCurrentPage == page_camera || mCurrentPage == page_camera_head) {
			mRecorder.onResume();
		}

		if (mCurrentPage == page_effect) {
			mFragEffect.onMyResume();
		}
		if (mCurrentPage == page_music_editor) {
			mFragMusicEditor.onMyResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseWakeLock();
		// The camera fragment is removed and its surface dropped while paused; onRestart, or
		// onResume when the activity was not stopped, adds it back through jumpCameraPage or
		// jumpCameraHeadPage.
		if (mCurrentPage == page_camera) {
			mRecorder.onPause(true);
			isCameraRemoved = true;
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.remove(mFragCamera);
			ft.commit();

			mFragCamera.resetAuto();
			mFragCamera.removeSurface();
		}
		if (mCurrentPage == page_camera_head) {
			mRecorder.onPause(true);
			isCameraRemoved = true;
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.remove(mFragCameraHead);
			ft.commit();

			mFragCameraHead.resetAuto();
			mFragCameraHead.removeSurface();
		}

		// The remaining pages get their own pause hooks. The music and music-search pages have no
		// matching call in onResume.
		if (mCurrentPage == page_effect) {
			mFragEffect.onMyPause();
		}
		if (mCurrentPage == page_music_editor) {
			mFragMusicEditor.onMyPause();
		}
		if (mCurrentPage == page_music) {
			mFragMusic.onMyPause();
		}

		if (mCurrentPage == page_music_search) {
			mFragMusicSearch.onMyPause();
		}

	}

	@Override
	protected void onDestroy() {
		// The flag lets the delayed runnables from onServiceBinded skip their loads after
		// destruction.
		super.onDestroy();
		isDestory = true;
	}

	@Override
	public void acquireWakeLock() {
		// Acts only when no lock is held, so repeated calls do not stack locks. It takes a partial
		// wake lock tagged "RecorderActivity", keeps the screen on and, unless the navigation flag
		// is set, fixes brightness at 0.6.
		if (mWakelock == null || !mWakelock.isHeld()) {
			PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			mWakelock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"RecorderActivity");
			if (!mWakelock.isHeld()) {
				mWakelock.acquire();
			}

			Window w = getWindow();
			w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (!isRunOnShitMeizu) {
				WindowManager.LayoutParams lp = w.getAttributes();
				lp.screenBrightness = 0.6f;
				w.setAttributes(lp);
			}
		}
	}

	@Override
	public void releaseWakeLock() {
		// Undoes acquireWakeLock. BRIGHTNESS_OVERRIDE_NONE returns brightness to the system
		// setting, and the lock reference is dropped so the next acquire builds a new one.
		Window w = getWindow();
		w.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (!isRunOnShitMeizu) {
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			w.setAttributes(lp);
		}

		if (mWakelock != null && mWakelock.isHeld()) {
			mWakelock.release();
		}
		mWakelock = null;
	}

	@Override
	public void onBackPressed() {
		// Back handling belongs entirely to the current page; super is never called, so back never
		// finishes the activity directly.
		mCurrFragment.onBackPressed();
	}

	// ======================================================================
	// Video/Audio Recorder Callback Method
	// ======================================================================

	@Override
	public final void onMaxRecordFinish() {
		// The recorder may call this off the UI thread, so all work is posted. Type 5 builds the
		// head video (toBuild 0), other types go on to effects (toBuild 1). Each branch finishes
		// the progress bar and waits 200 ms before littleRelease.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				isMax = true;
				if (mShot_type == 5) {
					mFragCameraHead.currbar.onFinishRecord();
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mFragCameraHead.littleRelease();
					toBuild(0);
				} else {
					mFragCamera.currbar.onFinishRecord();
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mFragCamera.littleRelease();
					toBuild(1);
				}


			}
		});

	}

	public void toBuild(final int type) {

		// Only type 1 rotates the progress popup, using FragmentCamera.oldOrientation; the head
		// popup uses 0.
		int rote = 0;
		if (type == 1) {
			rote = FragmentCamera.oldOrientation;
			popProgress = new PopConfirmProgress(this, "视频处理中...", false, rote);
		} else {
			popProgress = new PopConfirmProgress(this, "角色扮演中~", false, rote);
		}

		final Runnable done = new Runnable() {
			@Override
			public void run() {

				// Moves the cookie index past every slice now present, so the next toBuild
				// converts only slices recorded later. For example, with 3 slices and cookie 1,
				// slices 1 and 2 are sent and the cookie becomes 3.
				mRecorder.setCookieIndex(mRecorder.getSlice().size());

				switch (type) {
				case 0:
					startGenerateHeadVideo();
					break;
				case 1:
					jumpEffectPage(true);
					break;
				}
			}
		};

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					switch (type) {
					case 0:
						// Music playback is stopped before conversion: the head fragment's music
						// for type 0, the shared media player for type 1.
						mFragCameraHead.stopMusic();
						break;
					case 1:
						getMediaPlayer().stop();
						break;

					}

					if (Helper.is4_3_0()) {

						// Slices before the cookie index were sent by an earlier call. Native
						// slices from that index on are cleaned before they are re-added.
						int startIndex = mRecorder.getCookieIndex();

						FFMediaRecorder.nativeCleanVideoSlices(startIndex);

						List<List<ByteInfo>> slices = mRecorder
								.getSlice();
						for (int i = startIndex; i < slices.size(); i++) {

							// Each slice becomes one concatenated buffer plus per-frame lengths
							// and timestamps.
							ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
							List<ByteInfo> slice = slices.get(i);
							int slicelength = slice.size();
							int length[] = new int[slicelength];
							int timestamp[] = null;
							timestamp = new int[slicelength];
							for (int j = 0; j < slicelength; j++) {
								ByteInfo byteInfo = slice.get(j);
								byte[] bytes = byteInfo.getBuffer();
								swapStream.write(bytes, 0, bytes.length);

								length[j] = bytes.length;
								// Timestamps are relative to frame 1, and frame 0 keeps 0.
								// Timelines 100, 140, 180, 220 give 0, 0, 40, 80.
								if (j > 0) {
									timestamp[j] = byteInfo.getTimeline()
											- slice.get(1).getTimeline();
								}
							}

							byte[] h264 = swapStream.toByteArray();

							boolean hflip = false;
							int rotation = 0;
							// Holder rotation 0 maps to a horizontal flip, 90 to no change and 180
							// to a 180-degree rotation. Any other value keeps the defaults of no
							// flip and 0.
							switch (mRecorder.getHolder().getRotation()) {
							case 0:
								hflip = true;
								rotation = 0;
								break;
							case 90:
								hflip = false;
								rotation = 0;
								break;
							case 180:
								hflip = false;
								rotation = 180;
								break;
							}
							FFMediaRecorder.nativeAddVideoSliceArray(null, h264,
									length, timestamp, slice.size(), hflip,
									rotation);

							swapStream.close();

						}
					}
					// This is reached only if nothing above throws. On an exception the trace is
					// printed and the progress is dismissed, without the page jump.
					popProgress.dismiss();
					runOnUiThread(done);
				} catch (Exception e) {
					e.printStackTrace();
					popProgress.dismiss();
				}
			}
		}).start();
	}

	@Override
	public final void onOpenCameraFinish(boolean isSwitchCamera,
			boolean isFacingFront) {
		// Forwards to the head-camera fragment for type 5, otherwise to the camera fragment; log
		// must already exist from debug().
		log.v("isSwitchCamera: " + isSwitchCamera);
		if (mShot_type == 5) {
			mFragCameraHead.onOpenCameraFinish(isSwitchCamera, isFacingFront);
		} else {
			mFragCamera.onOpenCameraFinish(isSwitchCamera, isFacingFront);
		}

	}

	@Override
	public final void onMinVideoEnabled() {
		// The recorder may report this repeatedly. The tutorial and next-step button are updated
		// only on the first report, or when the button has been hidden since. UI work is posted to
		// the UI thread.
		if (mShot_type == 5) {
			if (!isMinVideoEnabled
					|| mFragCameraHead.nextstep.getVisibility() == View.GONE) {
				isMinVideoEnabled = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTutorial.onMinEnabled();
						mFragCameraHead.showNextStep(true);
					}
				});
			}
		} else {
			if (!isMinVideoEnabled
					|| mFragCamera.nextstep.getVisibility() == View.GONE) {
				isMinVideoEnabled = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTutorial.onMinEnabled();
						mFragCamera.showNextStep(true);
					}
				});
			}
		}
	}

	// ======================================================================
	// XML Callback Method
	// ======================================================================

	public final void onCameraLightClick(View v) {
		// Public handlers with a View parameter, bound from layout XML, so their signatures must
		// stay as they are.
		mRecorder.performSwitchFlashMode();
	}

	public final void onCameraSwitcherClick(View v) {
		// Ignored until the camera is open. The fragment is told about the switch before the
		// recorder performs it.
		if (mRecorder.isCameraOpened()) {
			if (mShot_type == 5) {
				mFragCameraHead.onRequestSwitchCamera();
			} else {
				mFragCamera.onRequestSwitchCamera();
			}
			mRecorder.performSwitchCamera();
		}
	}

	// ======================================================================
	// Fragment Callback Method By Java
	// ======================================================================

	@Override
	public final void onCameraDisabled(int facing) {
		// Called when the camera cannot be used; the whole shot ends with RESULT_CANCELED.
		setResult(RESULT_CANCELED);
		finish();
	}

	// [FragmentCamera:]
	private void jumpNextStepOnEncoded() {
		// Public, draft, import and direct-publish tokens continue to the publish page. Chat and
		// find publish at once with no description and activity 0. Any other token cancels and
		// finishes.
		switch (mToken.token) {
		case token_public:
		case token_draft:
		case token_import:
		case token_direct_publish:
			jumpPublishPage();
			break;
		case token_chat:
		case token_find:
			publishVideo(null, 0);
			break;
		default:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	// [FragmentCamera(onDelete):]
	public final void onShotDelete(View v) {
		// Deletion takes two taps. The first (checked) marks the last segment; the second
		// (second-checked) removes it and deletes the recorder's last slice. When segments remain,
		// next step shows only if duration is at least the minimum. With none left, the camera
		// page shows the import button again, while the head page hides next step and delete.
		if (mShot_type == 5) {
			ThreeStateImageView tsi = (ThreeStateImageView) v;
			if (tsi.isChecked()) {
				mFragCameraHead.currbar.requestRemove();
			} else if (tsi.isSecondChecked()) {
				isMax = false;
				mFragCameraHead.currbar.applyRemove();
				if (mRecorder.deleteLastSlice()) {
					if (mFragCameraHead.currbar.getCurrseg() > -1) {
						if (mRecorder.getDurtion() < VideoContext
								.getMinDuration()) {
							mFragCameraHead.nextstep.setVisibility(View.GONE);
						} else {
							mFragCameraHead.nextstep.setVisibility(View.VISIBLE);
						}
					} else {
						if (mShot_type == 5) {
							mFragCameraHead.isImportEnabled = false;
							mFragCameraHead.nextstep.setVisibility(View.GONE);
							mFragCameraHead.setDeleteVisible(false);
						} else {
							mFragCameraHead.isImportEnabled = true;
							mFragCameraHead.nextstep
									.setImageResource(R.drawable.media_import);
							mFragCameraHead.nextstep.setVisibility(View.VISIBLE);
							mFragCameraHead.setDeleteVisible(false);
						}
					}

					// Cleared so the next minimum-length callback can show next step again.
					if (isMinVideoEnabled) {
						isMinVideoEnabled = false;
					}
					mFragCameraHead.setSeek();
				}
			}
		} else {
			ThreeStateImageView tsi = (ThreeStateImageView) v;
			if (tsi.isChecked()) {
				mFragCamera.currbar.requestRemove();
			} else if (tsi.isSecondChecked()) {
				isMax = false;
				mFragCamera.currbar.applyRemove();
				if (mRecorder.deleteLastSlice()) {
					if (mFragCamera.currbar.getCurrseg() > -1) {
						if (mRecorder.getDurtion() < VideoContext
								.getMinDuration()) {
							mFragCamera.nextstep.setVisibility(View.GONE);
						} else {
							mFragCamera.nextstep.setVisibility(View.VISIBLE);
						}
					} else {
						mFragCamera.isImportEnabled = true;
						mFragCamera.nextstep
								.setImageResource(R.drawable.media_import);
						mFragCamera.nextstep.setVisibility(View.VISIBLE);
						mFragCamera.setDeleteVisible(false);
					}

					if (isMinVideoEnabled) {
						isMinVideoEnabled = false;
					}
					mFragCamera.setSeek();
				}
			}
		}

	}

	/**
	 * Emoji input is forwarded only while the publish page is visible; otherwise it is dropped.
	 */
	@Override
	public final void onEmojiconBackspaceClicked(View v) {
		if (mFragPublish != null && mFragPublish.isVisible()) {
			mFragPublish.onEmojiconBackspaceClicked(v);
		}
	}

	@Override
	public final void onEmojiconClicked(Emojicon emojicon) {
		if (mFragPublish != null && mFragPublish.isVisible()) {
			mFragPublish.onEmojiconClicked(emojicon);
		}
	}

	// ======================================================================
	// Fragment
	// ======================================================================

	private int onFragmentChanged(int type) {
		// Returns the page being left and makes type current. Going from the camera to effects
		// returns page_camera and sets mCurrentPage to page_effect.
		mFromPage = mCurrentPage;
		int prevpage = mFromPage;
		mCurrentPage = type;
		return prevpage;
	}

	private FragmentAnimator newFragmentAnimator() {
		// The animator is built with mCurrFragment as the outgoing page, so callers must build it
		// before reassigning mCurrFragment.
		return new FragmentAnimator(this, mCurrFragment,
				R.id.shot_container);
	}

	final void publishVideo(String desc, int activityId) {
		// Draft sources are dropped first: the draft file for token_draft, the backup for
		// token_direct_publish. The service then publishes a ShotResult built from this activity,
		// and the result is set to RESULT_OK.
		switch (mToken.token) {
		case token_draft:
			new File(mDraft.getFilepath()).delete();
			break;
		case token_direct_publish:
			VideoContext.delete_backup(this, mDraft);
			break;
		}

		ST.save_shot_used(this);

		getServiceWritable().publishVideo(
				new ShotResult(this, desc, activityId));
		setResult(RESULT_OK);
		// A chat or find shot goes back to the screen that asked for it.
		if (mToken.token == token_chat || mToken.token == token_find) {
			finish();
			return;
		}
		// Other tokens mark MainActivity.isPublic and call sA with MainActivity.
		MainActivity.isPublic = true;
		sA(MainActivity.class, true);

	}
	
	void jumpCameraHeadPage(){
		// The head camera runs in portrait. It is added without animation when it is the first
		// page, otherwise it replaces the current page with animation 9.
		isMinVideoEnabled = false;
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		final int prevpage = onFragmentChanged(page_camera_head);
		if (prevpage == page_none) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.shot_container, mFragCameraHead);
			ft.commit();
		} else {
			FragmentAnimator fa = newFragmentAnimator();
			fa.replaceFragmentBy(mFragCameraHead, 9);
			fa.commit();
		}
		mCurrFragment = mFragCameraHead;
	}

	void jumpCameraPage() {
		// The camera runs in landscape. The first add is delayed 200 ms, later replacements are
		// posted, and in both cases mCurrFragment is set immediately.
		isMinVideoEnabled = false;
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		final int prevpage = onFragmentChanged(page_camera);
		if (prevpage == page_none) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.add(R.id.shot_container, mFragCamera);
					ft.commit();
				}
			}, 200);

		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					FragmentAnimator fa = newFragmentAnimator();
					fa.replaceFragmentBy(mFragCamera, 9);
					fa.commit();
				}
			});

		}
		mCurrFragment = mFragCamera;
	}

	void jumpEffectPage(boolean from_camera) {
		// When arriving from a recording, the recording and its progress bar are finished first.
		// The effect page is added when it is the first page, replaces the camera with animation
		// 8, and replaces anything else with animation 9.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (from_camera) {
			if (mShot_type == 5) {
				mFragCameraHead.resetAuto();
				mRecorder.doFinishRecord();
				mFragCameraHead.currbar.onFinishRecord();
			} else {
				mFragCamera.resetAuto();
				mRecorder.doFinishRecord();
				mFragCamera.currbar.onFinishRecord();
			}
		}

		final FragmentAnimator fa = newFragmentAnimator();
		int prevpage = onFragmentChanged(page_effect);
		switch (prevpage) {
		case page_none:
			fa.addFragmentBy(mFragEffect, 8);
			break;
		case page_camera:
			fa.replaceFragmentBy(mFragEffect, 8);
			break;
		default:
			fa.replaceFragmentBy(mFragEffect, 9);
			break;
		}
		fa.commit();
		mCurrFragment = mFragEffect;

	}

	final void jumpCoverPage() {
		// The cover page is added on top of the publish page; closeCoverPage removes it and
		// returns to publish.
		onFragmentChanged(page_cover);
		FragmentAnimator fa = newFragmentAnimator();
		fa.addFragmentBy(mFragCover, 6);
		fa.commit();
		mCurrFragment = mFragCover;
	}

	final void closeCoverPage(boolean update) {
		// The publish page refreshes its cover only when the user confirmed a new one.
		if (update) {
			mFragPublish.update_cover();
		}
		onFragmentChanged(page_publish);
		FragmentAnimator fa = newFragmentAnimator();
		fa.removeFragmentBy(mFragCover, 7);
		fa.commit();
		mCurrFragment = mFragPublish;
	}

	final void jumpPublishPage() {
		// Coming from effects or the head camera, publish replaces that page. Otherwise, for
		// example the page_none of a direct publish, it is added.
		final int prevpage = onFragmentChanged(page_publish);
		FragmentAnimator fa = newFragmentAnimator();
		if (prevpage == page_effect || prevpage == page_camera_head) {
			fa.replaceFragmentBy(mFragPublish, 8);
		} else {
			fa.addFragmentBy(mFragPublish, 9);
		}
		fa.commit();
		mCurrFragment = mFragPublish;
	}
	final void jumpActivity(int activityId) {
		// A new activity fragment is created for each call, carrying the chosen activity id.
		onFragmentChanged(page_activity);
		mFragActivity = new FragmentActivity();
		mFragActivity.setActivityId(activityId);
		FragmentAnimator fa = newFragmentAnimator();
		fa.addFragmentBy(mFragActivity, 6);
		fa.commit();
		mCurrFragment = mFragActivity;
	}
	final void jumpMusicPage() {
		// A new music fragment is created for each call, so no state is kept between visits.
		onFragmentChanged(page_music);
		mFragMusic = new FragmentMusic();
		FragmentAnimator fa = newFragmentAnimator();
		fa.addFragmentBy(mFragMusic, 6);
		fa.commit();
		mCurrFragment = mFragMusic;
	}

	final void closeMusicPage(EffectMusic music) {
		// The chosen music (which may be null) goes to the effect page before the music fragment
		// is released.
		onFragmentChanged(page_effect);
		FragmentAnimator fa = newFragmentAnimator();
		fa.removeFragmentBy(mFragMusic, 7);
		fa.commit();
		mFragEffect.onMusicPageClosed(music);
		mFragMusic.release();
		mCurrFragment = mFragEffect;
	}

	final void jumpMusicSearchPage(String keyword, MusicOnlineBean mo,
			int search_type) {
		// The keyword is set after the add is queued but before commit, so the fragment has it
		// when it starts.
		mFragMusicSearch = new FragmentMusicSearch();
		onFragmentChanged(page_music_search);
		FragmentAnimator fa = newFragmentAnimator();

		fa.addFragmentBy(mFragMusicSearch, 6);
		mFragMusicSearch.setKeyword(keyword, mo, search_type);
		fa.commit();
		mCurrFragment = mFragMusicSearch;
	}

	final void closeMusicSearchPage(EffectMusic music) {
		// The music page resumes, and imports the chosen music only when the search returned one.
		onFragmentChanged(page_music);
		FragmentAnimator fa = newFragmentAnimator();
		fa.removeFragmentBy(mFragMusicSearch, 9);
		fa.commit();
		mCurrFragment = mFragMusic;
		mFragMusic.onMyResume();
		mFragMusicSearch.release();
		if (music != null) {
			mFragMusic.importInternalMusic(music);
		}
	}
	final void closeActivity(AdInfo adInfo) {
		// The page is always recorded as publish, but the transaction runs only when the activity
		// page is current, so a repeated call does nothing more.
		onFragmentChanged(page_publish);
		if(mCurrFragment != mFragPublish){
			mFragPublish.setAdInfo(adInfo);
			FragmentAnimator fa = newFragmentAnimator();
			fa.removeFragmentBy(mFragActivity, 3);
			fa.commit();
			mCurrFragment =  mFragPublish;
		}
	}

	final void jumpMusicEditorPage(MusicOnline mo, int search_type) {
		// Repeated requests while the editor is already current are ignored, so only one editor is
		// stacked.
		if(mCurrFragment!=mFragMusicEditor){
			mFragMusicEditor = new FragmentMusicEditor();
			onFragmentChanged(page_music_editor);
			mFragMusicEditor.setMusicOnline(mo, search_type);
			FragmentAnimator fa = newFragmentAnimator();
			fa.addFragmentBy(mFragMusicEditor, 8);
			fa.commit();
			mCurrFragment = mFragMusicEditor;
		}
	}

	final void closeMusicEditorPage(EffectMusic edited) {
		// The editor is paused and notified before any transaction removes it.
		mFragMusicEditor.onMyPause();
		mFragMusicEditor.onRemoved();
		// Confirmed music closes the music, search and editor pages in one transaction and returns
		// to effects. Null goes back to the page that opened the editor.
		if (edited != null) {
			onFragmentChanged(page_effect);
			FragmentAnimator fa = newFragmentAnimator();
			fa.removeFragmentBy(mFragMusic, 9);
			if (mFragMusicSearch != null) {
				fa.removeFragmentBy(mFragMusicSearch, 9);
			}
			fa.removeFragmentBy(mFragMusicEditor, 7);
			fa.commit();
			mFragEffect.onMusicPageClosed(edited);
			mCurrFragment = mFragEffect;
		} else {
			boolean search = mFragMusicSearch != null && mFragMusicSearch.isAdded();
			onFragmentChanged(search ? page_music_search : page_music);
			FragmentAnimator fa = newFragmentAnimator();
			fa.removeFragmentBy(mFragMusicEditor, 9);
			fa.commit();
			mCurrFragment = search ? mFragMusicSearch : mFragMusic;
		}
	}

	final void jumpOnlineEffectPage(int type) {
		// Online materials are requested from the service before the page appears; the new
		// fragment is told which type to show.
		super.getServiceWritable().getAllOnlineMaterials();
		onFragmentChanged(page_online_effect);
		mFragOnlineEffect = new FragmentOnlineEffect();
		mFragOnlineEffect.setType(type);

		FragmentAnimator fa = newFragmentAnimator();
		fa.addFragmentBy(mFragOnlineEffect, 3);
		fa.commit();
		mCurrFragment = mFragOnlineEffect;
	}

	final void jumpPopPlayer(EffectContext eftctx, EffectSelector selector,
			EffectMusic music) {

		// The pop player runs in landscape and shares the effect page's context, selector and
		// music.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		onFragmentChanged(page_popPalyer);
		mFragPopPlayer.setEffect(eftctx, selector, music);
		FragmentAnimator fa = newFragmentAnimator();
		fa.addFragmentBy(mFragPopPlayer, 3);
		fa.commit();
		mCurrFragment = mFragPopPlayer;
	}

	final void closePopPlayer() {
		// The pop player is removed before orientation returns to portrait, and the effect page
		// then resumes.
		onFragmentChanged(page_effect);
		FragmentAnimator fa = newFragmentAnimator();
		fa.removeFragmentBy(mFragPopPlayer, 3);
		fa.commit();
		mCurrFragment = mFragEffect;

		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		mFragEffect.onMyResume();
	}

	final void closeOnlineEffectPage() {
		// The effect page is told that the online-effect page closed, so it can refresh.
		onFragmentChanged(page_effect);
		FragmentAnimator fa = newFragmentAnimator();
		fa.removeFragmentBy(mFragOnlineEffect, 3);
		fa.commit();
		mFragEffect.onMorePageClosed();
		mCurrFragment = mFragEffect;
	}

	final void jumpPlayerPage() {
		// The player page is added over publish and closePlayerPage returns to publish.
		onFragmentChanged(page_player);
		FragmentAnimator fa = newFragmentAnimator();
		fa.addFragmentBy(mFragPlayer, 3);
		fa.commit();
		mCurrFragment = mFragPlayer;
	}

	final void closePlayerPage() {
		onFragmentChanged(page_publish);
		FragmentAnimator fa = newFragmentAnimator();
		fa.removeFragmentBy(mFragPlayer, 3);
		fa.commit();
		mCurrFragment = mFragPublish;
	}

	// ======================================================================
	// Hidden Function
	// ======================================================================

	final void showCancelDialog(int point, int type) {
		// Type 3 uses the alternate cancel text. point is passed through to PopConfirm, and only
		// confirmation acts, by closing the shot.
		int resId = R.string.shot_cancel;
		if (type == 3) {
			resId = R.string.shot_cancel_with;
		}
		new PopConfirm(this, resId, new PopDialog.ConfirmListener() {

			@Override
			public void confirmSubmit() {
				closeShotPage();
			}

			@Override
			public void confirmCancel() {

			}

			@Override
			public void confirmMid() {

			}

			@Override
			public void onItemClick(int witch) {

			}
		}, point);
	}

	final void closeEffectPage() {
		// Imported media and drafts ask before abandoning. Otherwise the effect page
		// appends to the current recording and returns to the camera.
		if (mToken.token == token_import
				|| mToken.token == token_draft) {
			// The alternate text is chosen here by mShot_type 3, not by a parameter.
			int resId = R.string.shot_cancel;
			if (mShot_type == 3) {
				resId = R.string.shot_cancel_with;
			}
			new PopConfirm(this, resId, new PopDialog.ConfirmListener() {

				@Override
				public void confirmSubmit() {
					closeShotPage();
				}

				@Override
				public void confirmCancel() {

				}

				@Override
				public void confirmMid() {

				}

				@Override
				public void onItemClick(int witch) {

				}
			});
		} else {
			// Effect playback stops and the recorder appends to the current recording before the
			// camera page returns.
			mFragEffect.stopEffect(true, false);
			mRecorder.onAppend2Current();
			isMinVideoEnabled = true;
			jumpCameraPage();
			mCurrFragment = mFragCamera;
		}
	}

	final void closePublishPage() {
		// Except for direct publish, leaving publish evicts cached drawables. Head shots return to
		// the head camera to append, others return to the effect page. Direct publish has no
		// earlier page, so it asks before closing the shot.
		if (mToken.token != token_direct_publish) {
			mCache.evictAll();
			if(mShot_type == 5){
				mRecorder.onAppend2Current();
				isMinVideoEnabled = true;
				jumpCameraHeadPage();
			}else{
				jumpEffectPage(false);
				mCurrFragment = mFragEffect;
			}
		} else {
			new PopConfirm(this, R.string.shot_cancel, new PopDialog.ConfirmListener() {

				@Override
				public void confirmSubmit() {
					closeShotPage();
				}

				@Override
				public void confirmCancel() {

				}

				@Override
				public void confirmMid() {

				}

				@Override
				public void onItemClick(int witch) {

				}
			});
		}
	}

	final void closeShotPage() {
		// Effect playback is stopped only when it can be running. The recorder quits, and finish()
		// then runs release.
		if (mCurrentPage == page_effect) {
			mFragEffect.stopEffect(true, false);
		}
		mRecorder.onQuitAndExit();
		setResult(RESULT_CANCELED);
		finish();
	}

	// ======================================================================
	// Network
	// ======================================================================

	final void get_topics(int resid) {
		// Requests themes and shows a popup with the given string; the result comes back through
		// show_topics.
		getServiceHelper().theme();
		popDialog(getString(resid));
	}

	/**
	 * The following methods pass requests straight to the service helper; their results return
	 * through the show_* callbacks.
	 */
	final void search_musicDes(int songId) {
		getServiceHelper().search_musicDes(songId);
	}

	// 搜索音乐
	final void search_music(int rid, int cpage, String keyword) {
		getServiceHelper().search_music(rid, cpage, keyword);
	}

	final void search_musicById(int id, int currentPage, int pageSize) {
		getServiceHelper().search_musicById(id, currentPage, pageSize);
	}

	final void search_musicByChannel(int id, String channel) {
		getServiceHelper().search_musicByChannel(id, channel);
	}

	// 热词
	final void get_music_hot_words(int rid) {
		getServiceHelper().get_music_hot_words(rid);
	}

	// 热歌
	final void get_music_hot(int rid) {
		getServiceHelper().get_music_hot(rid);
	}

	// 获取自动联想
	final void get_music_auto(int rid) {
		getServiceHelper().get__music_auto(rid);
	}

	// 获取本地歌曲
	final void get_music_local() {
		getServiceHelper().get_music_local();
	}

	final void getAdInfo(){
		getServiceHelper().activity(2,0);
	}

	// callback
	final void showAdInfo(int rid,String json){
		// The parsed result is always stored. Only rid 102 forwards it to the activity page on the
		// UI thread.
		resAdInfo = JSONUtil.fromJson(json, ResAdInfo.class);
		if (rid == 102){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mFragActivity.showResult(resAdInfo);
				}
			});
		}
	}
	final void show_music_hot_words(int rid, String json) {
		// The parsed result is always stored. Only rid 102 makes the music page show it.
		resMusicOnline = JSONUtil.fromJson(json, ResMusicOnline.class);
		if (rid == 102) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mFragMusic.show_hot_words(resMusicOnline);
				}
			});
		}

	}

	final void show_music_hot(int rid, String json) {
		// Same rule as the hot words: stored always, shown by the music page only for rid 102.
		resMusicOnlineSearch = JSONUtil.fromJson(json,
				ResMusicOnlineSearch.class);
		if (rid == 102) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mFragMusic.show_hot(resMusicOnlineSearch);
				}
			});

		}
	}

	final void show_music_auto(final int rid, String json) {
		// Suggestions are only stored and never forwarded; readers take resMusicAuto directly.
		resMusicAuto = JSONUtil.fromJson(json, ResMusicOnlineSearch.class);
	}

	final void show_topics(String json) {
		// Topics are always forwarded, on the UI thread, to the publish page.
		final ResTopic topic = JSONUtil.fromJson(json, ResTopic.class);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				mFragPublish.show_topics(topic.getThemeList());
			}
		});
	}

	final void showMusicList(final int rid, final String json) {
		// Raw JSON and rid go unparsed to the search page on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mFragMusicSearch.showSearchResult(json, rid);
			}
		});

	}

	// 显示自动联想
	final void showHotSearch(final int code, final int rid, final String json) {
		// Any exception thrown while the search page loads the data is printed and swallowed, so a
		// bad payload does not end the activity.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {

					mFragMusicSearch.loadData(code, rid, json);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	// 显示音乐详情
	final void showMusicDes(final int rid, final String json) {
		// Song details go to the editor page on the UI thread, as raw JSON.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mFragMusicEditor.showSearchResult(json, rid);
			}
		});

	}

	// ======================================================================
	// Release
	// ======================================================================

	@Override
	public void finish() {
		// Every exit path that calls finish() releases resources before the activity goes away.
		release();
		super.finish();
	}

	public void release() {
		// Pending HTTP work and media are cleared before the recorder is destroyed and the
		// fragments are released. References are then nulled, so the null checks skip any field
		// already cleared by an earlier call.
		HttpWorker.clear();
		mediaRelease();
		if (mRecorder != null) {
			mRecorder.onDestroy();
		}

		if (mCache != null) {
			mCache.evictAll();
		}
		if (mFragCamera != null) {
			mFragCamera.release();
		}
		if (mFragCameraHead != null) {
			mFragCameraHead.release();
		}
		if (mFragCover != null) {
			mFragCover.release();
		}
		if (mFragEffect != null) {
			mFragEffect.release();
		}
		if (mFragPublish != null) {
			mFragPublish.release();
		}
		if (mFragMusic != null) {
			mFragMusic.release();
		}
		if (mFragOnlineEffect != null) {
			mFragOnlineEffect.release();
		}
		if (mFragPlayer != null) {
			mFragPlayer.release();
		}

		mCurrentPage = page_none;
		mFragCamera = null;
		mFragCover = null;
		mFragEffect = null;
		mFragPublish = null;
		mFragMusic = null;
		mFragOnlineEffect = null;
		mFragPlayer = null;
		mCache = null;
		mRecorder = null;
		mVideoContext = null;
		System.gc();
		System.gc();
		System.gc();
		System.gc();
		System.gc();
	}

	@Override
	public void getLrcStr(String str) {
		if(mShot_type == 5){
			mFragCameraHead.setLrcText(str);
		}else{
			mFragCamera.setLrcText(str);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	public boolean isHead() {
		// True only for shot type 5, the head-camera mode.
		return mShot_type == 5;
	}

	/**
	 * Implemented by subclasses to store and check share authorization for each media type.
	 */
	protected abstract void authorize(BaseShare.MediaType type, String token);

	protected abstract boolean isAuthorized(BaseShare.MediaType type);
}

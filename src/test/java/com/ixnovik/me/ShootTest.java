package com.ixnovik.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaMetadataRetriever;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import it.sephiroth.android.library.widget.HListView;

import com.ixnovik.me.service.HttpDownService;
import com.ixnovik.me.ui.uc.LoginThirdActivity;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

import me.ixnovik.shot.ui.FragmentActivity;
import me.ixnovik.shot.ui.FragmentCamera;
import me.ixnovik.shot.ui.FragmentCameraHead;
import me.ixnovik.shot.EffectSnapshot;
import me.ixnovik.shot.ui.FragmentEffect;
import me.ixnovik.shot.ui.FragmentOnlineEffect;
import me.ixnovik.shot.ui.FragmentPublish;
import me.ixnovik.shot.ui.HeadAnalyser;
import me.ixnovik.shot.ui.HeadBean;
import me.ixnovik.shot.ui.MusicTest;
import me.ixnovik.shot.Draft;
import me.ixnovik.shot.ProgressTextView;
import me.ixnovik.shot.ui.DraftsActivity;
import me.ixnovik.shot.ui.RecorderActivity;
import me.ixnovik.shot.ui.ST;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The shoot flow from the home's shoot button, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShootTest {

	/**
	 * The device (a back and a front camera, an accelerometer), then a sign-in through the Weibo
	 * button's screen (the SDK stand-in's user); returns the home.
	 */
	static MainActivity home() throws Exception {
		// frames at their own time: the camera page's tip pulses for ever
		ShadowChoreographer.setPaused(true);
		MainActivity.isPublic = false;
		// the phone's storage is there: the app keeps its videos on it
		ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		for (int id = 0; id < 2; id++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = id;
			info.orientation = id == 0 ? 90 : 270;
			ShadowCamera.addCameraInfo(id, info);
		}
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		final LoginThirdActivity login = Robolectric.buildActivity(LoginThirdActivity.class,
				new Intent().putExtra("login_by_third", 2)).setup().get();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return login.getAccountStatus() && login.isFinishing();
			}
		}));
		AppHost.materialsDrawn();
		homeScreen = Robolectric.buildActivity(MainActivity.class).setup();
		// the home's pages come once it is bound to the service
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return StartTest.homeLoaded(homeScreen.get());
			}
		}));
		return homeScreen.get();
	}

	static ActivityController<MainActivity> homeScreen;

	static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Runs the main looper's clock 100 ms at a time until the condition holds (15 s at most). */
	static boolean until(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
			AppHost.idle(100);
			if (condition.call())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	/** The shoot button, the menu's "shoot" item, then the camera page once the camera is ready. */
	static RecorderActivity shoot(AppHost host, MainActivity main) throws Exception {
		main.onClick(main.findViewById(R.id.ib_shoot));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_1).performClick();
		return camera(host);
	}

	/** The camera page of the shoot flow the app started last, once the camera is ready. */
	static RecorderActivity camera(AppHost host) throws Exception {
		return camera((RecorderActivity) host.next());
	}

	/** The camera page of that shoot flow, once the camera is ready. */
	static RecorderActivity camera(final RecorderActivity rec) throws Exception {
		page(rec, FragmentCamera.class);
		final Object recorder = ReflectionHelpers.getField(rec, "mRecorder");
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return (Boolean) ReflectionHelpers.callInstanceMethod(recorder, "isCameraReady");
			}
		}));
		// the music the AI picks from: the server's list (cmd 101) loaded with the page
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return rec.resMusicAuto != null;
			}
		}));
		// the page records only with the phone on its side
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[] { 9.8f, 0f, 0f }).build());
		AppHost.idle(100);
		return rec;
	}

	/** The page shown once it is of cls and has come on screen (its clicks set). */
	static Fragment page(final RecorderActivity r, final Class<?> cls) throws Exception {
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = r.getFragmentManager().findFragmentById(R.id.shot_container);
				return cls.isInstance(f) && f.getView() != null
						&& !(Boolean) ReflectionHelpers.getField(f, "isChange2Show");
			}
		}));
		AppHost.idle(400);
		return r.getFragmentManager().findFragmentById(R.id.shot_container);
	}

	/** Holds the shoot button for ms of the clock. */
	static void hold(View v, int ms) {
		View button = v.findViewById(R.id.shot_shoting);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int t = 0; t < ms; t += 100)
			AppHost.idle(100);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		AppHost.idle(0);
	}

	@Test
	public void recordDeleteTakesTwoTapsThenNextOpensEffects() throws Exception {
		AppHost host = new AppHost();
		RecorderActivity rec = shoot(host, home());
		View v = page(rec, FragmentCamera.class).getView();
		View delete = v.findViewById(R.id.shot_delete), next = v.findViewById(R.id.shot_import);
		assertEquals(View.GONE, delete.getVisibility());
		hold(v, 3000);
		hold(v, 3000);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals(View.VISIBLE, next.getVisibility());
		// the second tap takes the last segment: 3 s left, under the 5 s minimum
		delete.performClick();
		assertEquals(View.GONE, next.getVisibility());
		delete.performClick();
		delete.performClick();
		assertEquals(View.GONE, delete.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());

		hold(v, 6000);
		next.performClick();
		page(rec, FragmentEffect.class);
	}

	/**
	 * A back camera without 640 or 720 by 480 previews opens at its 800-line size; then the flash
	 * (torch on and off), the switch to the front camera and the 3-s timer, which records until it
	 * is turned off.
	 */
	@Test
	public void cameraControlsFlashSwitchAndTimer() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = home();
		Camera.Parameters back = Camera.open(0).getParameters();
		back.set("preview-size-values", "320x240,1280x800");
		final RecorderActivity rec = shoot(host, main);
		assertEquals(800, back.getPreviewSize().height);
		rec.onCameraLightClick(null);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, back.getFlashMode());
		rec.onCameraLightClick(null);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, back.getFlashMode());
		rec.onCameraSwitcherClick(null);
		final Object recorder = ReflectionHelpers.getField(rec, "mRecorder");
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowCamera.getLastOpenedCameraId() == 1
						&& (Boolean) ReflectionHelpers.callInstanceMethod(recorder, "isCameraReady");
			}
		}));

		View v = page(rec, FragmentCamera.class).getView();
		android.widget.CheckBox timer = (android.widget.CheckBox) v.findViewById(R.id.cb_auto),
				go = (android.widget.CheckBox) v.findViewById(R.id.shot_shoting_auto);
		timer.performClick();
		assertEquals(View.GONE, v.findViewById(R.id.shot_shoting).getVisibility());
		go.performClick();
		AppHost.idle(2900);
		assertEquals(View.GONE, v.findViewById(R.id.shot_delete).getVisibility());
		for (int t = 0; t < 6000; t += 100)
			AppHost.idle(100);
		go.performClick();
		AppHost.idle(0);
		assertEquals(View.VISIBLE, v.findViewById(R.id.shot_delete).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.shot_import).getVisibility());
	}

	/** Records 6 s, then next through the effect page (its GL surface up) to the publish page. */
	static View publishPage(final RecorderActivity rec) throws Exception {
		View v = page(rec, FragmentCamera.class).getView();
		hold(v, 6000);
		v.findViewById(R.id.shot_import).performClick();
		final Fragment eff = effects(rec);
		eff.getView().findViewById(R.id.shot_action_next).performClick();
		return page(rec, FragmentPublish.class).getView();
	}

	/** The effect page once its preview's GL surface is up (the device's GL thread) and settled. */
	static Fragment effects(RecorderActivity rec) throws Exception {
		final Fragment eff = page(rec, FragmentEffect.class);
		((GLSurfaceView.Renderer) eff).onSurfaceCreated(null, null);
		((GLSurfaceView.Renderer) eff).onSurfaceChanged(null, 640, 360);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return (Boolean) ReflectionHelpers.getField(eff, "isEnd");
			}
		}));
		return eff;
	}

	@Test
	public void publishUploadsToTheServerAndTheHomeShowsIt() throws Exception {
		AppHost host = new AppHost();
		MainActivity home = home();
		// after the login, the 30 trailer frames ("by <name>") that the encoder ends the video with,
		// drawn from the two pictures the app ships
		for (String f : new String[] { "end_dp", "end_play" })
			assertTrue(new File(Util.getBackDir(), "trailer/" + f + ".png").isFile());
		for (int k = 1; k < 31; k++)
			assertTrue(new File(Util.getBackDir(), "trailer/trailer" + k + ".png").isFile());
		final RecorderActivity rec = shoot(host, home);
		View p = publishPage(rec);
		// saved to the gallery: the page stays up and says so
		p.findViewById(R.id.shot_release_save).performClick();
		assertEquals("已保存到本地", ((TextView) p.findViewById(R.id.tv_info_save)).getText().toString());
		assertTrue(!rec.isFinishing());

		p.findViewById(R.id.shot_release_btn).performClick();
		assertEquals(rec.getString(R.string.shot_need_input_video_desc), ShadowToast.getTextOfLatestToast());
		assertTrue(!rec.isFinishing());

		((EditText) p.findViewById(R.id.shot_desc_input)).setText("sunny day");
		p.findViewById(R.id.shot_release_btn).performClick();
		assertTrue(rec.isFinishing());
		assertTrue(MainActivity.isPublic);
		// back home: the friends page, its upload row
		final MainActivity main = (MainActivity) host.next();
		// its pages come once it is bound to the service
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return ((BaseFragment[]) ReflectionHelpers.getField(main, "fragments"))[0] != null;
			}
		}));
		final FriendFragment friends = ((VideoFragmentHome) ((BaseFragment[]) ReflectionHelpers
				.getField(main, "fragments"))[0]).getFriendFragment();
		assertTrue(friends.getUserVisibleHint());
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return friends.ll_upload != null && friends.ll_upload.getChildCount() == 1;
			}
		}));
		// cover and video go up through the Qiniu SDK, then cmd 24: the app tells the outcome
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return "视频上传成功".equals(ShadowToast.getTextOfLatestToast());
			}
		}));
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return friends.ll_upload.getChildAt(0).findViewById(R.id.upload_succ).getVisibility() == View.VISIBLE;
			}
		}));
		assertTrue(AppHost.server().state().contains("sunny day"));
		// the upload kept as the home plays it: a copy named by its link
		VideoUploadModule.Holder h = main.getUploadModule().getInfoUploads().get(0);
		assertTrue(new java.io.File(com.ixnovik.me.util.download.ImageUtil.getAbsolutePath(h.videourl)).isFile());
	}

	/** The publish page's activity tag: the server's activities (cmd 52), one picked, sent with the video. */
	@Test
	public void anActivityPickedOnThePublishPageGoesWithTheVideo() throws Exception {
		AppHost host = new AppHost();
		final RecorderActivity rec = shoot(host, home());
		View p = publishPage(rec);
		p.findViewById(R.id.btn_activity).performClick();
		Fragment page = page(rec, FragmentActivity.class);
		final ListView list = ReflectionHelpers.getField(page, "lv_1");
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 6;
			}
		}));
		// the list is whole: pulling up for more ends at once
		Object pull = ReflectionHelpers.getField(page, "pl_1");
		ReflectionHelpers.callInstanceMethod(pull, "setCurrentMode", ReflectionHelpers.ClassParameter.from(int.class, 2));
		ReflectionHelpers.callInstanceMethod(pull, "setRefreshingInternal",
				ReflectionHelpers.ClassParameter.from(boolean.class, false));
		((com.ixnovik.me.view.mylistview.PullToRefreshBase.OnRefreshListener2) ReflectionHelpers.getField(page,
				"refreshListener")).onPullUpToRefresh();
		assertEquals(0, (int) (Integer) ReflectionHelpers.getField(pull, "mState"));
		list.getAdapter().getView(2, null, list).findViewById(R.id.tv).performClick();
		page.getView().findViewById(R.id.shot_action_next).performClick();
		p = page(rec, FragmentPublish.class).getView();
		assertEquals("#唱出你的歌#", ((TextView) p.findViewById(R.id.tv_activity)).getText().toString());
		((EditText) p.findViewById(R.id.shot_desc_input)).setText("my song");
		p.findViewById(R.id.shot_release_btn).performClick();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return AppHost.server().state().contains("my song#唱出你的歌#");
			}
		}));
	}

	@Test
	public void effectTabsAndAnOnlineLightDownloadedAndUsed() throws Exception {
		AppHost host = new AppHost();
		final RecorderActivity rec = shoot(host, home());
		View v = page(rec, FragmentCamera.class).getView();
		hold(v, 6000);
		v.findViewById(R.id.shot_import).performClick();
		Fragment eff = effects(rec);
		final HListView list = ReflectionHelpers.getField(eff, "horiview");
		TextView title = ReflectionHelpers.getField(eff, "effect_title");
		int[] tabs = { R.id.rl_edit, R.id.rl_filter, R.id.rl_light };
		String[] names = { "剪辑", "滤镜", "光影" };
		for (int i = 0; i < tabs.length; i++) {
			eff.getView().findViewById(tabs[i]).performClick();
			assertEquals(names[i], title.getText().toString());
		}
		// the light list's first item opens the online effects (cmd 93)
		final int n = list.getAdapter().getCount();
		list.performItemClick(null, 0, 0);
		View more = page(rec, FragmentOnlineEffect.class).getView();
		final GridView grid = (GridView) more.findViewById(R.id.grid_view);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 2;
			}
		}));
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.effect_down).performClick();
		// downloaded from the server: the light list gains it
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == n + 1;
			}
		}));
		more.findViewById(R.id.shot_action_next).performClick();
		page(rec, FragmentEffect.class);
		list.performItemClick(null, n, n);
		EffectSnapshot light = (EffectSnapshot) list.getAdapter().getItem(n);
		assertEquals("光斑", light.getEffectName());
		assertEquals(AppHost.server().storedFile("www", "seed/light201").length,
				new File(Util.getBackDir(), "light/" + light.getFilename() + ".mp4").length());
		assertEquals("光斑", rec.mConfigContext.shadow);
		assertTrue(light.isChecked());
		// back to the camera clears every choice, the downloaded light's too
		eff.getView().findViewById(R.id.shot_action_up).performClick();
		v = page(rec, FragmentCamera.class).getView();
		assertTrue(!light.isChecked());
		v.findViewById(R.id.shot_import).performClick();
		effects(rec).getView().findViewById(R.id.shot_action_next).performClick();
		page(rec, FragmentPublish.class);
	}

	/** The online effect's download bar: the part done (90 %) in the progress colour, on the left. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void onlineEffectDownloadBarFillsFromTheLeft() {
		ProgressTextView bar = (ProgressTextView) View.inflate(RuntimeEnvironment.getApplication(),
				R.layout.shot_effect_online_item, null).findViewById(R.id.effect_down);
		bar.setProgress(90);
		bar.layout(0, 0, 100, 40);
		Bitmap bm = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
		bar.draw(new Canvas(bm));
		assertEquals(0xFFFF723D, bm.getPixel(50, 39));
		assertEquals(0xFF424242, bm.getPixel(95, 39));
	}

	/** The service asks for its upload tokens (cmd 105) 10 s after it starts: they are here. */
	static void tokens() throws Exception {
		AppHost.idle(10000);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return MultishotApplication.upTokenVedio != null;
			}
		}));
	}

	/** A head material as the server lists it (cmd 135), its lyric from lrc. */
	static HeadBean material(String lrc) {
		return new com.google.gson.Gson().fromJson("{id:301,name:'大笑',url:'http://www.app.example/seed/head301.mp4',"
				+ "url_more:'http://www.app.example/seed/head301_more.mp4',lrc:'" + lrc + "',"
				+ "head:'http://image.app.example/seed/head301_head.png',file:'http://www.app.example/seed/head301.dat'}",
				HeadBean.class);
	}

	/** Downloads the material as the head page's right button does; returns the statuses reported. */
	static java.util.List<Integer> download(android.app.Activity a, HeadBean hb) throws Exception {
		final java.util.List<Integer> status = new java.util.ArrayList<Integer>();
		ST.download_head(a, new HeadAnalyser.FileDownloadListener() {
			public void update(int statu, String filePath) {
				if (statu != 0)
					status.add(statu);
			}
		}, hb);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return !status.isEmpty();
			}
		}));
		AppHost.idle(500);
		return status;
	}

	@Test
	public void headShotDownloadsTheMaterialRecordsAndPublishes() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = home();
		HeadBean hb = material("http://www.app.example/seed/head301.lrc");
		assertEquals(java.util.Arrays.asList(1), download(main, hb));
		File merge = new File(Util.getBackDir(), "merge/1200");
		for (String f : new String[] { "1.mov", "1.lrc", "2.png", "1.dat" })
			assertTrue(f, new File(merge, f).isFile());
		ST.shot_from_home_head(main, 0, null, hb);
		final RecorderActivity rec = (RecorderActivity) host.next();
		View v = page(rec, FragmentCameraHead.class).getView();
		hold(v, 6000);
		v.findViewById(R.id.shot_import).performClick();
		View p = page(rec, FragmentPublish.class).getView();
		tokens();
		((EditText) p.findViewById(R.id.shot_desc_input)).setText("big head");
		p.findViewById(R.id.shot_release_btn).performClick();
		assertTrue(rec.isFinishing());
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return AppHost.server().state().contains("big head");
			}
		}));
	}

	@Test
	public void aHeadMaterialWithAPartMissingIsNotReportedDone() throws Exception {
		new AppHost();
		MainActivity main = home();
		java.util.List<Integer> status = download(main, material("http://nowhere.app.example/head301.lrc"));
		assertTrue(status.contains(-1) && !status.contains(1));
	}

	@Test
	public void followShotDownloadsTheOriginalRecordsItsLengthAndPublishesAsAFollowShot() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = home();
		int author = AppHost.server().findCard("author" + System.nanoTime(), 2, null, null);
		final String url = "http://www.app.example/seed/song102.mp4";
		int vid = AppHost.server().publishVideo(author, url, "http://image.app.example/seed/head301.png", "original");
		com.ixnovik.me.bean.VideoBean vb = new com.ixnovik.me.bean.VideoBean();
		vb.setVideoId(vid);
		vb.setUserId(author);
		vb.setUrl(url);
		vb.setOriginal_src(url);
		final File original = new File(com.ixnovik.me.util.download.ImageUtil.getAbsolutePath(url));
		ShadowMediaMetadataRetriever.addMetadata(original.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
		ST.shot_from_home_with(main, vb, 0, null);
		final RecorderActivity rec = camera(host);
		// the original comes down through the download service
		final ServiceController<HttpDownService> down = Robolectric.buildService(HttpDownService.class).create();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				Intent it = shadowOf(rec).getNextStartedService();
				if (it != null)
					down.withIntent(it).startCommand(0, 1);
				return original.isFile();
			}
		}));
		AppHost.idle(500);
		View v = page(rec, FragmentCamera.class).getView();
		// recorded to the original's length: next comes only then
		hold(v, 3000);
		v.findViewById(R.id.shot_import).performClick();
		assertTrue(page(rec, FragmentCamera.class) != null);
		hold(v, 3000);
		// the 4.3 path's encoder stops at the original's length (its GL frames don't run here)
		rec.onMaxRecordFinish();
		AppHost.idle(500);
		v.findViewById(R.id.shot_import).performClick();
		effects(rec).getView().findViewById(R.id.shot_action_next).performClick();
		View p = page(rec, FragmentPublish.class).getView();
		tokens();
		((EditText) p.findViewById(R.id.shot_desc_input)).setText("with you");
		p.findViewById(R.id.shot_release_btn).performClick();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return AppHost.server().state().contains("with you");
			}
		}));
		String state = AppHost.server().state();
		String mine = state.substring(state.lastIndexOf('{', state.indexOf("with you")));
		assertTrue(mine, mine.contains("\"videoType\":2") && mine.contains("\"promoterVid\":" + vid));
	}

	@Test
	public void findCardShotIsPublishedStraightAfterEncodingAndReturnsToFind() throws Exception {
		AppHost host = new AppHost();
		final MainActivity main = home();
		ST.shot_from_find(main);
		final RecorderActivity rec = camera(host);
		View v = page(rec, FragmentCamera.class).getView();
		hold(v, 6000);
		v.findViewById(R.id.shot_import).performClick();
		effects(rec).getView().findViewById(R.id.shot_action_next).performClick();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return rec.isFinishing();
			}
		}));
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(rec).getResultCode());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(!MainActivity.isPublic);
		// the card goes up (cmd 66): the server holds it as the user's find card
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return AppHost.server().state().contains("\"findUrl\":\"http://video.app.example/");
			}
		}));
	}

	@Test
	public void draftSavedOnThePublishPageIsSentFromTheDraftsAndOneIsDeleted() throws Exception {
		AppHost host = new AppHost();
		// an encoded draft file, as the effect page saves one: a start that finds no version.json
		// keeps it
		File file = new File(Util.getBackDir(), "drafts/1.mp4");
		file.getParentFile().mkdirs();
		RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.setLength(200 * 1024);
		raf.close();
		file.setLastModified(1000);
		MainActivity main = home();
		RecorderActivity rec = shoot(host, main);
		publishPage(rec).findViewById(R.id.shot_action_middle).performClick();
		popup().findViewById(R.id.tv_ok).performClick();
		assertTrue(rec.isFinishing());
		// the list takes videos over 100 KB, as a device's encoder writes for the 6 s recorded
		File out = null;
		for (File d : new File(Util.getBackDir(), "backup").listFiles())
			if (d.isDirectory())
				out = new File(d, "out.mp4");

		// the shoot menu's drafts: the backup (newest) first
		main.onClick(main.findViewById(R.id.ib_shoot));
		popup().findViewById(R.id.ll_4).performClick();
		final DraftsActivity drafts = (DraftsActivity) host.next();
		ListView lv = (ListView) drafts.findViewById(R.id.list_view);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals(out.getPath(), ((Draft) lv.getAdapter().getItem(0)).getFilepath());
		// the draft file opens as a draft (token 8), the backup straight on the publish page (32)
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_send).performClick();
		assertEquals(8, (int) (Integer) ReflectionHelpers.getField(
				shadowOf(drafts).getNextStartedActivity().getSerializableExtra("shot_token"), "token"));
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_send).performClick();
		final RecorderActivity again = (RecorderActivity) host.next();
		View p = page(again, FragmentPublish.class).getView();
		((EditText) p.findViewById(R.id.shot_desc_input)).setText("from drafts");
		p.findViewById(R.id.shot_release_btn).performClick();
		assertTrue(again.isFinishing());
		assertTrue(!out.getParentFile().exists());

		// a long press deletes the draft file
		ReflectionHelpers.callInstanceMethod(drafts, "onResume");
		assertEquals(1, lv.getAdapter().getCount());
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		popup().findViewById(R.id.tv_ok).performClick();
		assertEquals(0, lv.getAdapter().getCount());
		assertTrue(!file.exists());
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void draftsTravelInIntentsWithoutFileDescriptors() throws Exception {
		java.io.File dir = RuntimeEnvironment.getApplication().getCacheDir();
		for (int i = 0; i < 8; i++) {
			me.ixnovik.shot.Draft d = new me.ixnovik.shot.Draft(new java.io.File(dir, i + ".mp4"), false);
			assertTrue(!new Intent().putExtra("shot_draft", d).hasFileDescriptors());
		}
	}

	@Test
	public void aCameraThatFailsToOpenClosesTheShootScreen() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = home();
		ShadowCamera.clearCameraInfo();
		main.onClick(main.findViewById(R.id.ib_shoot));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_1).performClick();
		final RecorderActivity rec = (RecorderActivity) host.next();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return rec.isFinishing();
			}
		}));
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(rec).getResultCode());
	}

	/** An MV imitation (a song of the MV list, shot type 4): the MV comes down, and the encoded file has its sound. */
	@Test
	public void anMvImitationIsEncodedWithTheMvsSound() throws Exception {
		new AppHost();
		MainActivity main = home();
		final File mv = new File(ImageUtil.getAbsolutePath("http://www.app.example/seed/song102.mp4"));
		Intent it = new Intent(main, BaseFragmentActivity.class).putExtra("101", BaseFragment.FragType.VIDEO.ordinal());
		Intent shot = MusicTest.use(Robolectric.buildActivity(BaseFragmentActivity.class, it).setup().get(), 1);
		final RecorderActivity rec = camera(Robolectric.buildActivity(RecorderActivity.class, shot).setup().get());
		// the MV comes down through the download service
		final ServiceController<HttpDownService> down = Robolectric.buildService(HttpDownService.class).create();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				Intent it = shadowOf(rec).getNextStartedService();
				if (it != null)
					down.withIntent(it).startCommand(0, 1);
				return mv.isFile();
			}
		}));
		AppHost.idle(500);
		View v = page(rec, FragmentCamera.class).getView();
		hold(v, 3000);
		// the 4.3 path's encoder stops at the MV's length (its GL frames don't run here)
		rec.onMaxRecordFinish();
		AppHost.idle(500);
		v.findViewById(R.id.shot_import).performClick();
		effects(rec).getView().findViewById(R.id.shot_action_next).performClick();
		page(rec, FragmentPublish.class);
		File out = null;
		for (File d : new File(Util.getBackDir(), "record").listFiles())
			if (new File(d, "out.mp4").isFile())
				out = new File(d, "out.mp4");
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		mmr.setDataSource(out.getAbsolutePath());
		assertEquals("yes", mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
	}
}

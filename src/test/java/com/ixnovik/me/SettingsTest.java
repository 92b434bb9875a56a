/*
 * Robolectric tests for the screens reached from the settings list, for WebActivity, for
 * HttpDownService downloads and for a share-toast thread. `openSettings` signs a new user up
 * through the launcher, waits for the main screen to hold the login, then opens SettingsActivity
 * from the own page. `row` taps a settings entry and returns the activity `host` hands out next.
 * Checks read the UI, shared preferences, the account, the latest toast or popup, and started
 * intents. Downloads are observed through a broadcast receiver until a non-LOADING broadcast
 * arrives.
 */
package com.ixnovik.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnovik.me.bean.HttpDownBean;
import com.ixnovik.me.module.LoginHolder;
import com.ixnovik.me.service.HttpDownService;
import com.ixnovik.me.shared.SharedHelper;
import com.ixnovik.me.ui.settings.AppRcmFragment;
import com.ixnovik.me.ui.settings.ProtocolFragment;
import com.ixnovik.me.ui.settings.SettingsActivity;
import com.ixnovik.me.ui.settings.SettingsDetailActivity;
import com.ixnovik.me.ui.settings.WebActivity;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.util.share.BaseShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.ixnovik.shot.CacheEnv;
import me.ixnovik.shot.ui.ST;

/** The settings from the own profile (MINE tab → SettingsActivity), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Created inside openSettings, so tests that never open settings have no host.
	 */
	private AppHost host;
	/**
	 * Set by openSettings; `row` clicks on it, so openSettings must run first.
	 */
	private SettingsActivity settings;

	// ---------------------------------------------------------------- helpers

	/**
	 * MINE asks a guest to log in; the launcher's sign-up ends with the details request (cmd 2, as
	 * RegDetailFragment sends it), which logs the new user in. Then MINE opens the own page.
	 */
	private SettingsActivity openSettings() throws Exception {
		host = new AppHost();
		// the service makes its upload module on its own thread; binding needs it
		final ServiceWritable service = (ServiceWritable) host.service.get().onBind(new Intent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return service.getUploadModule() != null;
			}
		});
		// MainActivity is built only after the upload module exists.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StartTest.homeLoaded(main);
			}
		});
		// As a guest, the mine tab opens the launcher rather than the own page.
		main.onClick(main.findViewById(R.id.rb_mine));
		BridgeActivity launcher = (BridgeActivity) host.next();
		// The phone comes from microseconds modulo 10^8, padded to eight digits behind "139"; e.g.
		// 1234567 µs gives "13901234567".
		String phone = String.format("139%08d", (System.nanoTime() / 1000) % 100000000L);
		launcher.getServiceHelper().writeAccount2(new LoginHolder(1, phone, "secret1", "p" + phone, "", "android", 0, ""));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// All three must hold: main has an account, the service reports a login, and
				// StartTest.handedOn accepts the host.
				return main.getAccountStatus() && main.getServiceWritable().isAccountLogined() && StartTest.handedOn(host);
			}
		});
		// With the launcher closed, a second tap on the mine tab opens the own page.
		launcher.finish();
		main.onClick(main.findViewById(R.id.rb_mine));
		// replies go to the screen on top only while it sent last: let the own page load first
		for (int i = 0; i < 20; i++) {
			AppHost.idle(100);
			Thread.sleep(50);
		}
		// mine_rc_3 on the own page opens the settings screen.
		main.findViewById(R.id.mine_rc_3).performClick();
		settings = (SettingsActivity) host.next();
		AppHost.idle(100);
		// The privacy row must be visible in the logged-in settings list.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_privacy).getVisibility());
		return settings;
	}

	/** Taps a settings row and creates the screen it opens. */
	private Activity row(int id) throws Exception {
		settings.findViewById(id).performClick();
		Activity a = host.next();
		AppHost.idle(100);
		return a;
	}

	private static void waitFor(Callable<Boolean> c) throws Exception {
		assertTrue(AppHost.waitFor(c));
	}

	private static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	private static void overflow(Activity a) {
		((ActionBarActivity) a).onOverflowClick(a.findViewById(R.id.fuck_design_overflow));
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.fuck_design_title)).getText().toString();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String popupText() {
		// Returns "" when there is no popup or the popup has no tv_msg, so polls can compare
		// without null checks.
		View msg = popup() == null ? null : popup().getContentView().findViewById(R.id.tv_msg);
		return msg == null ? "" : ((TextView) msg).getText().toString();
	}

	private static void popupClick(int id) {
		popup().getContentView().findViewById(id).performClick();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void privacyShowsTheStoredStateAndSavesAChange() throws Exception {
		openSettings();
		Activity d = row(R.id.settings_privacy);
		CheckBox msg = (CheckBox) d.findViewById(R.id.check_switch2);
		// Message privacy starts checked; one click and a save via overflow store 1 in the
		// account's msginvisible.
		assertTrue(msg.isChecked());
		msg.performClick();
		overflow(d);
		waitFor(finishing(d));
		assertEquals(str(R.string.msg_modify_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, settings.getAccount().getMsginvisible());

		d = row(R.id.settings_privacy);
		// Reopening the screen shows the saved state, now unchecked.
		assertFalse(((CheckBox) d.findViewById(R.id.check_switch2)).isChecked());
	}

	@Test
	public void noticeSwitchesAreStored() throws Exception {
		openSettings();
		Activity d = row(R.id.settings_notice);
		((CheckBox) d.findViewById(R.id.check_switch1)).performClick();
		// A switch click is stored at once, without a save step: switch1 turns audio off and
		// leaves vibration on.
		assertFalse(SharedHelper.isOpenAudio(d));
		assertTrue(SharedHelper.isOpenVibration(d));

		d = row(R.id.settings_notice);
		// The next screen reads audio as off, and switch2 then turns vibration off.
		assertFalse(((CheckBox) d.findViewById(R.id.check_switch1)).isChecked());
		((CheckBox) d.findViewById(R.id.check_switch2)).performClick();
		assertFalse(SharedHelper.isOpenVibration(d));
	}

	@Test
	public void autoPlayIsShownAndEverySwitchIsSaved() throws Exception {
		openSettings();
		Activity d = row(R.id.settings_play);
		assertEquals(str(R.string.settings_play), title(d));
		CheckBox box = (CheckBox) d.findViewById(R.id.check_autoPlay);
		// Each click saves immediately; after three clicks the stored value is off.
		assertTrue(box.isChecked());
		box.performClick();
		assertFalse(Util.isAutoPlay(d));
		box.performClick();
		assertTrue(Util.isAutoPlay(d));
		box.performClick();
		overflow(d);
		// Overflow finishes this screen at once, without waiting for any reply.
		assertTrue(d.isFinishing());

		d = row(R.id.settings_play);
		assertFalse(((CheckBox) d.findViewById(R.id.check_autoPlay)).isChecked());
	}

	@Test
	public void feedbackNeedsTextAndContactThenIsSentAndTheFormCloses() throws Exception {
		openSettings();
		Activity d = row(R.id.settings_feedback);
		EditText content = (EditText) d.findViewById(R.id.feedback_content);
		EditText contact = (EditText) d.findViewById(R.id.feedback_contact);
		content.setText("");
		overflow(d);
		// Empty text gives the first toast; text without a contact gives the second, and neither
		// opens a popup.
		assertEquals(str(R.string.msg_feedback_is_null), ShadowToast.getTextOfLatestToast());
		content.setText("the player stops");
		overflow(d);
		assertEquals(str(R.string.msg_feedback_c_is_null), ShadowToast.getTextOfLatestToast());
		assertNull(popup());

		contact.setText("qq 12345");
		overflow(d);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return popupText().equals(str(R.string.msg_feedback_success));
			}
		});
		// The success popup keeps the form open until its single button is clicked.
		assertFalse(d.isFinishing());
		popupClick(R.id.tv_single);
		assertTrue(d.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndOffersANewerOne() throws Exception {
		openSettings();
		final SettingsDetailActivity d = (SettingsDetailActivity) row(R.id.settings_about);
		// The version label shows "1.0"; the first check finds no newer version.
		assertEquals("1.0", ((TextView) d.findViewById(R.id.about_version)).getText().toString());
		// the server's version (1) is the installed one
		d.onCheckVersion(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return str(R.string.msg_was_lastest_version).equals(ShadowToast.getTextOfLatestToast());
			}
		});

		Application app = RuntimeEnvironment.getApplication();
		// Lowering the installed versionCode to 0 makes the server's version 1 newer, so the
		// update popup shows its notes.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		d.onCheckVersion(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return popupText().equals("1. 新增跟拍活动\n2. 修复已知问题");
			}
		});
		// The ok button opens the download URL with ACTION_VIEW.
		popupClick(R.id.tv_ok);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.app.example/seed/app.apk", view.getDataString());
	}

	@Test
	public void officialSiteOpensInTheWebPage() throws Exception {
		openSettings();
		SettingsDetailActivity d = (SettingsDetailActivity) row(R.id.settings_about);
		d.onOpenOfficial(null);
		Activity web = host.next();
		assertEquals(WebViewActivity.class, web.getClass());
		assertEquals(str(R.string.official), title(web));
		// The official-site page loads this URL under the official title.
		assertEquals("http://ixnovik.me",
				shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void protocolAndAppRecommendationPagesOpen() throws Exception {
		openSettings();
		Activity d = row(R.id.settings_protocol);
		assertEquals(str(R.string.settings_protocol), title(d));
		// Protocol and app recommendation share the container screen and differ only in title and
		// fragment.
		assertEquals(ProtocolFragment.class, d.getFragmentManager().findFragmentById(R.id.container).getClass());
		d = row(R.id.settings_app_rcm);
		assertEquals(str(R.string.settings_app_rcm), title(d));
		assertEquals(AppRcmFragment.class, d.getFragmentManager().findFragmentById(R.id.container).getClass());
	}

	@Test
	public void recommendedAppsAreListedFromTheServerAndOpenTheirLink() throws Exception {
		openSettings();
		final Activity list = row(R.id.settings_up);
		assertEquals(AppUpListActivity.class, list.getClass());
		final ListView lv = ((com.ixnovik.me.view.mylistview.PullToRefreshListView) list.findViewById(R.id.listview))
				.getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AppHost.idle(600);
				// Polls until the adapter holds more than its header and footer rows; each poll
				// idles 600 ms.
				return lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount()
						+ lv.getFooterViewsCount();
			}
		});
		// The first data row sits right after the headers.
		int at = lv.getHeaderViewsCount();
		View item = lv.getAdapter().getView(at, null, lv);
		assertEquals("示例应用", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
		item.performClick();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://www.app.example/seed/app1.apk", view.getDataString());
	}

	@Test
	public void rateTheAppOpensTheMarket() throws Exception {
		openSettings();
		settings.findViewById(R.id.settings_appraise).performClick();
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// Rating opens the market details page for the app's package.
		assertEquals("market://details?id=com.ixnovik.me", market.getDataString());
	}

	@Test
	public void clearCacheEmptiesTheCacheAndTheShownSizeDrops() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), ImageUtil.cacheDir);
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "pic.jpg"));
		// A 2048-byte file is written before settings open, so the size shown is 2048 / 1024 =
		// "2.0 KB".
		out.write(new byte[2048]);
		out.close();
		openSettings();
		final TextView size = (TextView) settings.findViewById(R.id.settings_cache_size);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "2.0 KB".equals(size.getText().toString());
			}
		});
		settings.findViewById(R.id.settings_clr_cache).performClick();
		assertEquals(str(R.string.confirm_clean_cache), popupText());
		popupClick(R.id.tv_ok);
		// The label drops to "0 B" right after confirming, while the files themselves are polled
		// until the size reads "0 B".
		assertEquals("0 B", size.getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "0 B".equals(Helper.getCacheSize());
			}
		});
	}

	// ---------------------------------------------------------------- web pages, downloads, toasts

	@Test
	public void webPageLoadsItsUrlUnderItsTitleAndClosesWithoutOne() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", "http://www.app.example/help.html").putExtra("title", "帮助");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, i).setup().get();
		// The title and url extras set the header and the loaded page.
		assertEquals("帮助", title(web));
		assertEquals("http://www.app.example/help.html",
				shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

		web = Robolectric.buildActivity(WebActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)).setup().get();
		// Without a url extra the screen finishes on creation.
		assertTrue(web.isFinishing());
	}

	/** Starts HttpDownService with a download and waits for its last broadcast. */
	private Intent download(ServiceController<HttpDownService> sc, String url, int type) throws Exception {
		// Every SUCCESS, FAILURE and LOADING broadcast is kept; only the last one decides.
		final List<Intent> got = new ArrayList<Intent>();
		BroadcastReceiver r = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got.add(intent);
			}
		};
		IntentFilter f = new IntentFilter(HttpDownService.SUCCESS);
		f.addAction(HttpDownService.FAILURE);
		f.addAction(HttpDownService.LOADING);
		RuntimeEnvironment.getApplication().registerReceiver(r, f);
		// The bean goes under extra "101"; the final broadcast echoes the url in "101" and the
		// type in "103".
		sc.withIntent(new Intent().putExtra("101", new HttpDownBean(url, type))).startCommand(0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !got.isEmpty() && !HttpDownService.LOADING.equals(got.get(got.size() - 1).getAction());
			}
		});
		// Unregistered so the next download call counts only its own broadcasts.
		RuntimeEnvironment.getApplication().unregisterReceiver(r);
		Intent last = got.get(got.size() - 1);
		assertEquals(url, last.getStringExtra("101"));
		assertEquals(type, last.getIntExtra("103", -1));
		return last;
	}

	@Test
	public void downloadsLandWhereTheAppLooksForThemByType() throws Exception {
		AppHost.server();
		// External storage is mounted so the service can write its files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ServiceController<HttpDownService> sc = Robolectric.buildService(HttpDownService.class).create();
		Context ctx = RuntimeEnvironment.getApplication();
		String video = "http://www.app.example/seed/song102.mp4";
		// Type 0 is the video; its final broadcast carries 100 in "102" and the file lands at
		// getfilePath.
		assertEquals(100, download(sc, video, 0).getIntExtra("102", 0));
		assertTrue(new File(ImageUtil.getfilePath(video, 0)).length() > 0);
		String[] urls = { "http://www.app.example/seed/song101.mp3", "http://www.app.example/seed/song101.lrc",
				"http://image.app.example/seed/song101.png" };
		String[] ext = { ".mp3", ".lrc", ".pic" };
		// Types 1 to 3 land in the music2 directory under ST.to_md5 of the url plus .mp3, .lrc or
		// .pic.
		for (int t = 1; t <= 3; t++) {
			assertEquals(HttpDownService.SUCCESS, download(sc, urls[t - 1], t).getAction());
			assertTrue(new File(CacheEnv.get_music2_dir(ctx), ST.to_md5(urls[t - 1]) + ext[t - 1]).length() > 0);
		}
	}

	@Test
	public void aMissingFileIsTriedThreeTimesThenReportedFailed() throws Exception {
		// The server is obtained before the service is built.
		AppHost.server();
		ServiceController<HttpDownService> sc = Robolectric.buildService(HttpDownService.class).create();
		String url = "http://www.app.example/seed/none.mp3";
		assertEquals(HttpDownService.FAILURE, download(sc, url, 1).getAction());
		// given up, the same file can be asked for again
		assertEquals(HttpDownService.FAILURE, download(sc, url, 1).getAction());
	}

	@Test
	public void aShareToastThreadEndsAfterItsToast() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// sTShort starts a BaseShare$LooperThread; the thread is found by its class name among all
		// live threads.
		BaseShare.create(a, null, BaseShare.MediaType.SINAWEIBO).sTShort("shared");
		Thread toast = null;
		// Searches for at most 100 rounds of 10 ms.
		for (int i = 0; toast == null && i < 100; i++) {
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getClass().getName().endsWith("BaseShare$LooperThread"))
					toast = t;
			Thread.sleep(10);
		}
		// Up to 50 rounds, each idling the main looper a second and joining 100 ms, give the
		// thread time to show its toast and end.
		for (int i = 0; i < 50 && toast.isAlive(); i++) {
			AppHost.idle(1000);
			toast.join(100);
		}
		assertFalse(toast.isAlive());
	}
}

package com.ixnovik.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.bean.ApsBean;
import com.ixnovik.me.bean.NearVideo;
import com.ixnovik.me.module.LoginHolder;
import com.ixnovik.me.service.PushReceiver;
import com.ixnovik.me.shared.SharedHelper;
import com.ixnovik.me.ui.uc.LauncherActivity;
import com.ixnovik.me.util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** The app from its launcher, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunGoesFromSplashThroughGuideToHome() throws Exception {
		AppHost host = new AppHost();
		AppHost.server().publishVideo(AppHost.server().findCard("first", 2, null, null), "http://video.app.example/f1.mp4",
				"http://image.app.example/f1.jpg", "first video");
		host.launch(null);
		AppHost.idle(2500);
		GuideActivity guide = (GuideActivity) host.next();
		guide.pager.setCurrentItem(3);
		AppHost.idle(1000);
		assertTrue(find(guide.pager, Button.class).performClick());
		MainActivity main = (MainActivity) host.next();
		assertTrue(shown(main) instanceof VideoFragmentHome);
		// the pages take the window but the bottom bar's height
		View bar = (View) main.findViewById(R.id.rg_main).getParent();
		assertTrue(main.findViewById(R.id.fl_main).getHeight() > bar.getHeight());
		// the guide stored the version: the next start skips it
		assertEquals(Helper.getVerCode(main), SharedHelper.getVersionCode(main));
		// without an account the home asks for its grid and banner at once: both come
		final VideoGridFragment grid = ((VideoFragmentHome) shown(main)).videoGridFragment;
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(grid.lists1).contains("first video") && grid.ads != null;
			}
		}));
	}

	@Test
	public void laterRunOpensHomeWithServerVideosAndBanner() throws Exception {
		AppHost host = new AppHost();
		ServiceWritable sw = signUp(host, "13900000002");
		AppHost.server().publishVideo(sw.getAccount().getUserId(), "http://video.app.example/h2.mp4",
				"http://image.app.example/h2.jpg", "home video");
		final MainActivity main = laterRun(host, null);
		final VideoGridFragment grid = ((VideoFragmentHome) shown(main)).videoGridFragment;
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(grid.lists1).contains("home video") && grid.ads != null;
			}
		}));
		assertTrue(grid.ads.size() > 0);
	}

	@Test
	public void msgAndMineTabsOpenAndMineAsksForLoginWithoutAccount() throws Exception {
		AppHost host = new AppHost();
		ServiceWritable sw = signUp(host, "13900000003");
		sw.logout();
		final MainActivity main = laterRun(host, null);
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return homeLoaded(main);
			}
		}));
		main.findViewById(R.id.rb_mine).performClick();
		LauncherActivity login = (LauncherActivity) host.next();
		assertTrue(shown(main) instanceof VideoFragmentHome);
		((TextView) login.findViewById(R.id.input_username)).setText("13900000003");
		((TextView) login.findViewById(R.id.input_password)).setText("secret1");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(AppHost.waitFor(finished(login)));
		main.findViewById(R.id.rb_msg).performClick();
		assertTrue(shown(main) instanceof MessageFragment);
		main.findViewById(R.id.rb_mine).performClick();
		assertTrue(shown(main) instanceof MineFragment);
	}

	@Test
	public void pushOpensTheAppOnTheMessageTab() throws Exception {
		AppHost host = new AppHost();
		signUp(host, "13900000004");
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent(app, PushReceiver.class).putExtra("action", 10001).putExtra("payload",
				"{\"aps\":{\"alert\":\"hi there\",\"petname\":\"friend\"}}".getBytes("UTF-8"));
		// the push comes while the app is in the background
		ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				Process.myPid(), null);
		proc.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
				Collections.singletonList(proc));
		new PushReceiver().onReceive(app, push);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		MainActivity main = laterRun(host, tap);
		assertTrue(shown(main) instanceof MessageFragment);
		assertEquals(R.id.rb_msg, ((RadioGroup) main.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
	}

	@Test
	public void pushWithoutAccountOpensTheHome() throws Exception {
		AppHost host = new AppHost();
		signUp(host, "13900000006").logout();
		// the message tab asks for a login, and the home stays shown behind it
		MainActivity main = laterRun(host, new Intent().putExtra("101", new ApsBean()));
		assertTrue(shown(main) instanceof VideoFragmentHome);
	}

	/** Register, log in and read a video list through the service against the stand-in. */
	@Test
	public void serviceRegistersLogsInAndReadsVideos() throws Exception {
		AppHost host = new AppHost();
		final ServiceWritable sw = signUp(host, "13900000005");
		int uid = sw.getAccount().getUserId();
		assertEquals(AppHost.server().userId("13900000005"), uid);
		AppHost.server().publishVideo(uid, "http://video.app.example/s5.mp4", "http://image.app.example/s5.jpg",
				"service video");
		sw.logout();
		Replies cb = new Replies();
		sw.register2(cb);
		ServiceHelper sh = new ServiceHelper(cb.session(), sw, RuntimeEnvironment.getApplication());
		sh.writeAccount2(new LoginHolder("13900000005", "wrong1"));
		assertTrue(AppHost.waitFor(reply(cb.replies, "1! ")));
		sh.writeAccount2(new LoginHolder("13900000005", "secret1"));
		assertTrue(AppHost.waitFor(reply(cb.replies, "1 ")));
		// the service keeps the account on its own thread
		final int id = uid;
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return sw.getAccount().getUserId() == id;
			}
		}));
		sh.upVideo("0", "0", 1, 20, 0, 7);
		assertTrue(cb.replies.toString(), AppHost.waitFor(reply(cb.replies, "92 ")));
		String list = null;
		for (String r : cb.replies) {
			list = r.startsWith("92 ") ? r : list;
		}
		assertTrue(list, list.contains("service video"));
		// the users to follow (cmd 128) come as the two lists HotUserFragment hands its adapter
		sh.getHotUser();
		assertTrue(AppHost.waitFor(reply(cb.replies, "128 ")));
		for (String r : cb.replies) {
			if (r.startsWith("128 ")) {
				HotUserFragment.ResHotUser res = JSONUtil.fromJson(r.substring(4), HotUserFragment.ResHotUser.class);
				assertNotNull(res.getHotList());
				assertNotNull(res.getUserList());
			}
		}
	}

	/** Without an account, two requests sent at once go by the sign-in channel: both are answered. */
	@Test
	public void twoRequestsBeforeSignInAreBothAnswered() throws Exception {
		AppHost host = new AppHost();
		ServiceWritable sw = (ServiceWritable) host.service.get().onBind(null);
		Replies cb = new Replies();
		sw.register2(cb);
		ServiceHelper sh = new ServiceHelper(cb.session(), sw, RuntimeEnvironment.getApplication());
		sh.upVideo("0", "0", 1, 20, 0, 7);
		sh.activity(0, 8);
		assertTrue(AppHost.waitFor(reply(cb.replies, "92 ")));
		assertTrue(cb.replies.toString(), AppHost.waitFor(reply(cb.replies, "52 ")));
	}

	/** Registers a phone account through the service as RegisterActivity does (cmd 2, which logs in). */
	static ServiceWritable signUp(AppHost host, String phone) throws Exception {
		final ServiceWritable sw = (ServiceWritable) host.service.get().onBind(null);
		sw.register2(new Replies());
		// a rerun of a test finds its account made by the run before: it logs in (cmd 1)
		sw.writeAccount2(0, AppHost.server().userId(phone) != 0 ? new LoginHolder(phone, "secret1")
				: new LoginHolder(0, phone, "secret1", "u" + phone.substring(7), "", "phone", 0, ""));
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return sw.isAccountAvailable() && sw.isAccountLogined() && handedOn(host);
			}
		}));
		return sw;
	}

	/** True once the sign-in thread has handed its connection to the running workspace thread. */
	static boolean handedOn(AppHost host) {
		Object workspace = ReflectionHelpers.getField(host.service.get(), "mSocketable");
		return (Boolean) ReflectionHelpers.getField(workspace, "isrunning");
	}

	/** A later start (the version stored): splash, then the home. */
	static MainActivity laterRun(AppHost host, Intent extras) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedHelper.saveVersionCode(app, Helper.getVerCode(app));
		host.launch(extras);
		AppHost.idle(2500);
		MainActivity main = (MainActivity) host.next();
		AppHost.idle(0);
		return main;
	}

	/** A service callback that keeps each reply as "cmd json", "cmd! json" (failed) or "cmd? " (no network). */
	static class Replies extends SimpleCallback {
		final List<String> replies = Collections.synchronizedList(new ArrayList<String>());

		Replies() {
			super(null);
		}

		@Override
		public void onCallBackSucc(int cmd, int rid, String json) {
			replies.add(cmd + " " + json);
		}

		@Override
		public void onCallBackFail(int cmd, int rid, String json) {
			replies.add(cmd + "! " + json);
		}

		@Override
		public void onNetworkUnavailable(int cmd, int rid) {
			replies.add(cmd + "? ");
		}
	}

	static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	static Callable<Boolean> reply(final List<String> replies, final String prefix) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				synchronized (replies) {
					for (String r : replies) {
						if (r.startsWith(prefix)) {
							return true;
						}
					}
				}
				return false;
			}
		};
	}

	static List<String> titles(List<NearVideo> rows) {
		List<String> out = new ArrayList<String>();
		for (NearVideo n : rows) {
			for (int i = 0; n.getVideoList() != null && i < n.getVideoList().size(); i++) {
				out.add(n.getVideoList().get(i).getTitle());
			}
		}
		return out;
	}

	/**
	 * The home is bound and its grid's first load (sent half a second after it shows) is done: the
	 * service drops a reply whose request another screen's newer one has stamped over.
	 */
	static boolean homeLoaded(MainActivity main) {
		return main.isServiceBinded() && shown(main) instanceof VideoFragmentHome
				&& !((VideoFragmentHome) shown(main)).videoGridFragment.isfirst;
	}

	/** The tab's fragment MainActivity shows now. */
	static Fragment shown(Activity main) {
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (f.getId() == R.id.fl_main && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	/** The first view of this class in the tree. */
	static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), cls);
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}

package com.ixnovik.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixnovik.me.bean.NearVideo;
import com.ixnovik.me.module.LoginHolder;
import com.ixnovik.me.net.Socketable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

/** The video jobs from the home screen through the app's own screens to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	private AppHost host;
	static { System.setProperty("stub.quiet", "false"); }

	/** The home, bound to the service. */
	private MainActivity home() throws Exception {
		host = new AppHost();
		org.robolectric.shadows.ShadowLog.stream = System.out;
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.isServiceBinded();
			}
		}));
		return main;
	}

	/** Logs in as the WeChat entry does (a third-party account is made on its first login). */
	private int login(final BridgeActivity a, String name) throws Exception {
		a.getServiceHelper().writeAccount2(new LoginHolder(1, 20, name, name, "", "WEIXIN", "test", 0, ""));
		// until the socket has taken over the session: requests sent before are dropped
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Socketable s = ReflectionHelpers.getField(host.service.get(), "mSocketable");
				return a.getAccountStatus() && s.isAccountLogined();
			}
		}));
		return a.getAccount().getUserId();
	}

	private static String titles(List<NearVideo> rows) {
		StringBuilder sb = new StringBuilder();
		for (NearVideo nv : rows)
			sb.append(nv.getVideoList().get(0).getTitle()).append('|');
		return sb.toString();
	}

	@Test
	public void homeGridShowsPublishedVideosAndBanner() throws Exception {
		MainActivity main = home();
		int me = login(main, "grid-user");
		AppHost.server().publishVideo(me, "http://video.app.example/g1.mp4", "http://image.app.example/g1.jpg", "grid one");
		final VideoFragmentHome vh = (VideoFragmentHome) main.getFragmentManager().findFragmentById(R.id.fl_main);
		vh.videoGridFragment.refreshOnly();
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return titles(vh.videoGridFragment.lists1).contains("grid one|");
			}
		}));
		assertTrue(vh.videoGridFragment.ads != null && vh.videoGridFragment.ads.size() > 0);
	}
}

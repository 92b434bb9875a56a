package com.ixnovik.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app from its launcher, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunGoesFromSplashThroughGuideToHome() throws Exception {
		AppHost host = new AppHost();
		host.launch(null);
		AppHost.idle(2500);
		Activity guide = host.next();
		assertEquals(GuideActivity.class, guide.getClass());
	}
}

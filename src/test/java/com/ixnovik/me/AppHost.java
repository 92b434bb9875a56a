package com.ixnovik.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ixnovik.me.util.Util;
import com.ixnovik.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Does the host's part that Android does for the app: starts the server stand-in (once a JVM, on
 * the ports the app names), creates MultishotService for startService/bindService, launches
 * activities that the app starts and runs the main looper. Used by the tests and by LaunchMain.
 */
public final class AppHost {

	private static StubServer server;
	/** The service of the test before: destroyed so its threads and socket end with that test. */
	private static ServiceController<MultishotService> last;

	public static synchronized StubServer server() throws IOException {
		if (server == null) {
			System.setProperty("stub.quiet", System.getProperty("stub.quiet", "true"));
			server = StubServer.start(Integer.getInteger("stub.tcp.port", 8013), Integer.getInteger("stub.http.port", 80));
			// its temporary folder goes with the JVM
			final StubServer s = server;
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					s.stop();
				}
			});
		}
		return server;
	}

	public final ServiceController<MultishotService> service;

	/** Creates the service as startService would and hands its binder to every bindService. */
	public AppHost() throws IOException {
		server();
		if (last != null) {
			try {
				last.destroy();
			} catch (RuntimeException e) {
				// its application is gone with the test before
			}
		}
		Application app = RuntimeEnvironment.getApplication();
		// onDestroy starts the launcher's HOME: not one of this test's screens
		shadowOf(app).clearNextStartedActivities();
		// the Qiniu SDK asks the device's DNS server for its upload host: the stand-in answers
		ShadowSystemProperties.override("net.dns1", "127.0.0.1");
		Intent intent = new Intent(app, MultishotService.class);
		service = Robolectric.buildService(MultishotService.class, intent).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultishotService.class),
				service.get().onBind(intent));
		last = service;
		// the app's handler restarts the app and exits the process: in the sandbox that would end the
		// test JVM (a thread of the test before may still answer into its torn-down application)
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				System.out.println("uncaught in " + t.getName());
				e.printStackTrace(System.out);
			}
		});
		// the service makes its upload module on its own thread before any screen binds
		final ServiceWritable w = (ServiceWritable) service.get().onBind(intent);
		try {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return w.getUploadModule() != null;
				}
			});
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * Waits for the app's MaterialLoader threads to end (the assets and trailer frames at the
	 * service's start, the frames again after a login): the sandbox's picture decoder throws on a
	 * frame still being written, where a device's gives null. The service starts its loader on
	 * its own thread, so the last frame must be there too.
	 */
	public static void materialsDrawn() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				if (!new File(Util.getBackDir(), "trailer/trailer30.png").isFile())
					return false;
				for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
					for (StackTraceElement e : stack)
						if (e.getClassName().equals("me.ixnovik.shot.MaterialLoader"))
							return false;
				return true;
			}
		});
	}

	/** Launches the launcher activity as the home screen's icon does. */
	public WelcomeActivity launch(Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
	}

	/** Creates and resumes the activity the app started last (null if none). */
	public Activity next() throws ClassNotFoundException {
		idle(0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper through ms of its clock. */
	public static void idle(long ms) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idle();
		if (ms > 0) {
			looper.idleFor(ms, TimeUnit.MILLISECONDS);
		}
	}

	/** Runs the main looper until the condition holds (the server answers on other threads). */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			idle(0);
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}

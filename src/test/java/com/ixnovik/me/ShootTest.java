package com.ixnovik.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.ixnovik.me.ui.uc.LoginThirdActivity;

import java.util.concurrent.Callable;

import me.ixnovik.shot.ui.RecorderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shoot flow from the home's shoot button, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShootTest {

	/** Signs in through the Weibo button's screen (the SDK stand-in's user); returns the home. */
	static MainActivity home(final AppHost host) throws Exception {
		org.robolectric.shadows.ShadowChoreographer.setPaused(true);
		android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
		back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
		android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
		front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 270;
		org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
		android.hardware.SensorManager sm = (android.hardware.SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
		final LoginThirdActivity login = Robolectric.buildActivity(LoginThirdActivity.class,
				new Intent().putExtra("login_by_third", 2)).setup().get();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return login.getAccountStatus();
			}
		}));
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.idle(100);
		return main;
	}

	/** Runs the main looper's clock 100 ms at a time until the condition holds (15 s at most). */
	static boolean until(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			AppHost.idle(100);
			if (condition.call())
				return true;
			Thread.sleep(20);
		}
		return false;
	}

	static RecorderActivity shoot(MainActivity main, AppHost host, int item) throws Exception {
		main.onClick(main.findViewById(R.id.ib_shoot));
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(item).performClick();
		return (RecorderActivity) host.next();
	}

	/** Turns the phone on its side (landscape, 270 degrees), as the camera page asks. */
	static void turn() {
		android.hardware.SensorManager sm = (android.hardware.SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.SENSOR_SERVICE);
		android.hardware.Sensor acc = sm.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder
				.newBuilder(acc, new float[] { 9.8f, 0f, 0f }).build());
		AppHost.idle(100);
	}

	static void touch(View v, int action) {
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	/** Holds the shoot button for ms of the clock, the camera delivering its frames meanwhile. */
	static void hold(View button, int ms) {
		touch(button, android.view.MotionEvent.ACTION_DOWN);
		for (int t = 0; t < ms; t += 100)
			AppHost.idle(100);
		touch(button, android.view.MotionEvent.ACTION_UP);
		AppHost.idle(0);
	}

	@Test
	public void record() throws Exception {
		AppHost host = new AppHost();
		MainActivity main = home(host);
		RecorderActivity rec = shoot(main, host, R.id.ll_1);
		final RecorderActivity r = rec;
		until(new Callable<Boolean>() {
			public Boolean call() {
				android.app.Fragment f = r.getFragmentManager().findFragmentById(R.id.shot_container);
				return f != null && f.getView() != null;
			}
		});
		android.app.Fragment page = rec.getFragmentManager().findFragmentById(R.id.shot_container);
		final Object recorder = org.robolectric.util.ReflectionHelpers.getField(rec, "mRecorder");
		System.out.println("READY " + until(new Callable<Boolean>() {
			public Boolean call() {
				return (Boolean) org.robolectric.util.ReflectionHelpers.callInstanceMethod(recorder, "isCameraReady");
			}
		}));
		System.out.println("FRAG " + page);
		View v = page.getView();
		turn();
		View button = v.findViewById(R.id.shot_shoting);
		System.out.println("BTN " + button + " " + org.robolectric.util.ReflectionHelpers.getField(page, "shotButton") + " " + org.robolectric.util.ReflectionHelpers.getField(button, "listener") + " " + button.isEnabled() + button.isShown());
		hold(button, 3000);
		View next = v.findViewById(R.id.shot_import);
		System.out.println("NEXT " + next.getVisibility() + " del " + v.findViewById(R.id.shot_delete).getVisibility());
		hold(button, 3000);
		System.out.println("NEXT " + next.getVisibility());
		next.performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				android.app.Fragment f = r.getFragmentManager().findFragmentById(R.id.shot_container);
				return f != null && f.getView() != null && !(f instanceof me.ixnovik.shot.ui.FragmentCamera);
			}
		});
		System.out.println("FRAG " + rec.getFragmentManager().findFragmentById(R.id.shot_container));
	}
}

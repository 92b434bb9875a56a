/*
 * Launches the app outside JUnit in a Robolectric sandbox that main assembles step by step, then
 * walks its screens and prints each one's visible texts. main builds what RobolectricTestRunner
 * would: a default Config, the manifest that test_config.properties points to, the last SDK the
 * picker selects, the instrumentation setup and the shadow map. It then runs Inside.run on the
 * sandbox's main thread, with application state set up before and torn down after. Inside drives
 * an AppHost: it launches the first activity, then keeps taking the next one, lets the looper run,
 * and prints it. On a guide screen it pages to the end and clicks that page's button so the flow
 * goes on.
 */
package com.ixnovik.me.tools;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixnovik.me.AppHost;
import com.ixnovik.me.GuideActivity;
import com.ixnovik.me.R;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AndroidSdkShadowMatcher;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.ResourcesMode;
import org.robolectric.annotation.SQLiteMode;
import org.robolectric.config.AndroidConfigurer;
import org.robolectric.interceptors.AndroidInterceptors;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.DefaultManifestFactory;
import org.robolectric.internal.SandboxManager;
import org.robolectric.pluginapi.MethodHandleDecorator;
import org.robolectric.internal.bytecode.ClassHandlerBuilder;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowMap;
import org.robolectric.internal.bytecode.ShadowProviders;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.SdkPicker;
import org.robolectric.pluginapi.config.ConfigurationStrategy;
import org.robolectric.pluginapi.config.GlobalConfigProvider;
import org.robolectric.util.inject.Injector;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * The start command (README): starts the server stand-in, launches the app from its launcher in
 * Robolectric's sandbox (the same calls RobolectricTestRunner makes), does the host's part and
 * prints each screen it reaches: the splash, on a first run the guide (whose last page it enters
 * as a user does), then the home. No JUnit.
 */
public final class LaunchMain {

	public static void main(String[] args) throws Exception {
		// Binds the system properties and a global Config of plain defaults; the injector builds
		// from these the plug-ins that pick the config, the SDK and the sandbox.
		Injector inj = new Injector.Builder().bind(Properties.class, System.getProperties())
				.bind(GlobalConfigProvider.class, new GlobalConfigProvider() {
					@Override
					public Config get() {
						return Config.Builder.defaults().build();
					}
				}).build();
		// main is the method the configuration strategy is asked about, since no test method
		// exists here.
		final ConfigurationStrategy.Configuration conf = inj.getInstance(ConfigurationStrategy.class)
				.getConfig(LaunchMain.class, LaunchMain.class.getMethod("main", String[].class));
		Config config = conf.get(Config.class);
		Properties props = new Properties();
		// This is the Android Gradle plugin's unit-test config; DefaultManifestFactory reads it to
		// find the manifest and resources.
		InputStream in = LaunchMain.class.getResourceAsStream("/com/android/tools/test_config.properties");
		try {
			props.load(in);
		} finally {
			in.close();
		}
		final AndroidManifest manifest = RobolectricTestRunner
				.createAndroidManifest(new DefaultManifestFactory(props).identify(config));
		List<Sdk> sdks = inj.getInstance(SdkPicker.class).selectSdks(conf, manifest);
		// Only the last SDK in the picker's list is used, so exactly one sandbox is built.
		Sdk sdk = sdks.get(sdks.size() - 1);
		Interceptors icps = new Interceptors(AndroidInterceptors.all());
		InstrumentationConfiguration.Builder icb = new InstrumentationConfiguration.Builder();
		// Reads the same packagesToNotAcquire property the runner reads; each comma-separated
		// package is left uninstrumented. The empty piece that an unset property or a trailing
		// comma gives is skipped.
		for (String pkg : System.getProperty("org.robolectric.packagesToNotAcquire", "").split(",")) {
			if (!pkg.isEmpty()) {
				icb.doNotAcquirePackage(pkg);
			}
		}
		AndroidConfigurer ac = inj.getInstance(AndroidConfigurer.class);
		// configure adds the Android classes and interceptors; withConfig adds whatever the Config
		// asks for.
		ac.configure(icb, icps);
		ac.withConfig(icb, config);
		SQLiteMode.Mode sqlite = conf.get(SQLiteMode.Mode.class);
		final AndroidSandbox sandbox = inj.getInstance(SandboxManager.class).getAndroidSandbox(icb.build(), sdk,
				conf.get(ResourcesMode.Mode.class), conf.get(LooperMode.Mode.class), sqlite,
				conf.get(GraphicsMode.Mode.class));
		sandbox.updateModes(sqlite);
		// The base shadows plus any listed in the Config. The same map goes into the sandbox and
		// into the class handler, so both resolve shadowed calls alike.
		ShadowMap shadows = inj.getInstance(ShadowProviders.class).getBaseShadowMap().newBuilder()
				.addShadowClasses(config.shadows()).build();
		sandbox.replaceShadowMap(shadows);
		sandbox.configure(inj.getInstance(ClassHandlerBuilder.class).build(shadows,
				new AndroidSdkShadowMatcher(sdk.getApiLevel()), icps, Collections.<MethodHandleDecorator>emptyList()), icps);
		try {
			sandbox.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// Sandboxed code that loads through the context class loader must get the
					// instrumented loader.
					Thread.currentThread().setContextClassLoader(sandbox.getRobolectricClassLoader());
					// Creates the Application and its resources from the manifest as a test run
					// would; the finally below tears them down even when Inside throws.
					sandbox.getTestEnvironment().setUpApplicationState("launch", conf, manifest);
					try { // Inside comes from the sandbox class loader to see the sandboxed android.*
						sandbox.bootstrappedClass(Inside.class).getMethod("run").invoke(null);
					} catch (ReflectiveOperationException e) {
						// invoke wraps whatever run throws, so the cause is rethrown to show the
						// real failure.
						throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
					} finally {
						sandbox.getTestEnvironment().tearDownApplication();
					}
				}
			});
		} finally {
			sandbox.shutdown(); // the sandbox's main thread is no daemon: without this the JVM never exits
		}
		// Reached only when the launch finished without error; a failure propagates out of main
		// instead.
		System.exit(0);
	}

	/**
	 * Its members are static and reached by reflection from the bootstrapped copy of the class,
	 * never through the copy LaunchMain links against directly.
	 */
	public static final class Inside {
		/**
		 * host.next yields the activity the previous one started, or null when none was started,
		 * which ends the loop. Each new screen gets looper time, a real 1.5-s sleep and one more
		 * idle before it is printed.
		 */
		public static void run() throws Exception {
			AppHost host = new AppHost();
			Activity a = host.launch(null);
			show(a);
			AppHost.idle(2500);
			while ((a = host.next()) != null) {
				AppHost.idle(3000);
				Thread.sleep(1500);
				AppHost.idle(0);
				show(a);
				if (a instanceof GuideActivity) {
					// a first run: to the guide's last page, whose button opens the home
					ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
					// count - 1 jumps straight to the last page; with 4 pages that is index 3.
					pager.setCurrentItem(pager.getAdapter().getCount() - 1);
					AppHost.idle(1000);
					// The first Button found on the last page is clicked. The page must hold one,
					// since a null result would throw here.
					button(pager).performClick();
				}
			}
		}

		/**
		 * Depth-first: children are searched in order before v itself, so the first Button in
		 * layout order wins. For a leaf the loop does not run and only v's own type decides. The
		 * result is null when there is no Button.
		 */
		static View button(View v) {
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				View b = button(((ViewGroup) v).getChildAt(i));
				if (b != null) {
					return b;
				}
			}
			return v instanceof Button ? v : null;
		}

		static void show(Activity a) {
			System.out.println("== " + a.getClass().getName() + " \"" + a.getTitle() + "\"");
			dump(a.getWindow().getDecorView(), "");
		}

		static void dump(View v, String in) {
			// A view that is not VISIBLE is skipped together with its whole subtree.
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			// Only TextViews with non-empty text print, Buttons and EditTexts included since they
			// extend TextView. in is passed down unchanged, so every line shares one indent.
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				System.out.println(in + v.getClass().getSimpleName() + " \"" + ((TextView) v).getText() + "\"");
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), in);
			}
		}
	}
}

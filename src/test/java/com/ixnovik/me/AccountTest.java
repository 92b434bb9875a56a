/*
 * Drives the app's account flows end to end under Robolectric. Each test builds an AppHost, which
 * starts the StubServer and MultishotService. It then either seeds an account over a raw TCP frame
 * (raw/rawLogin) or walks the real screens by typing into views, clicking and handing activity
 * results back by hand. The server answers on its own threads, so every check after an action
 * polls through until, which keeps draining the main looper. Outcomes are read from the activity's
 * result code, the account AccountDao stores, the service's binder and the server's own records.
 */
package com.ixnovik.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnovik.me.db.AccountDao;
import com.ixnovik.me.module.Courier;
import com.ixnovik.me.module.IAccount;
import com.ixnovik.me.ui.settings.SettingsActivity;
import com.ixnovik.me.ui.settings.SettingsDetailActivity;
import com.ixnovik.me.ui.uc.AccountEditActivity;
import com.ixnovik.me.ui.uc.ForgetAccountActivity;
import com.ixnovik.me.ui.uc.LauncherActivity;
import com.ixnovik.me.ui.uc.LoginThirdActivity;
import com.ixnovik.me.ui.uc.RegisterActivity;
import com.ixnovik.me.wxapi.WXEntryActivity;
import com.ixnovik.me.util.MD5;
import com.ixnovik.me.util.share.BaseShare;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** The account jobs from the launcher screen, through the app's screens and service, to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Seeded from nanoTime modulo one million so numbers differ between runs against a server that
	 * lives for the whole JVM; incrementAndGet gives each call within a run its own value.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 1000000));

	/** The sign-in stand-ins' settings go back to their defaults for the next test. */
	@After
	public void clearStubSettings() {
		// Only these five keys are cleared; any other system property a test sets stays for the
		// tests after it.
		for (String key : new String[] { "stub.weibo.phone", "stub.weibo.uid", "stub.qq.openid", "stub.wx.installed", "stub.wx.user" })
			System.clearProperty(key);
	}

	/** A fresh 11-digit phone number. */
	static String phone() {
		// The counter modulo 100,000,000 is zero-padded to eight digits after 139, so a seed of
		// 123456 gives 13900123457 on the first call; a number only repeats after a hundred
		// million calls.
		return String.format("139%08d", SEQ.incrementAndGet() % 100000000);
	}

	/** One request frame to the server stand-in on a connection of its own (another device); the reply's JSON. */
	static JSONObject raw(int cmd, JSONObject body) throws Exception {
		// A socket of its own per call, so the server sees a client apart from the service's
		// connection.
		Socket s = new Socket("127.0.0.1", AppHost.server().tcpPort());
		try {
			byte[] b = body.toString().getBytes("UTF-8");
			// The frame is a 12-byte header followed by the UTF-8 body.
			byte[] f = new byte[b.length + 12];
			// The header is three ints: the total length including the header, the command, and
			// zero.
			int[] head = { b.length + 12, cmd, 0 };
			// Each int is written little-endian: byte i takes int i/4 shifted right by 8*(i%4), so
			// a 20-byte body gives the length 32 as bytes 32, 0, 0, 0.
			for (int i = 0; i < 12; i++)
				f[i] = (byte) (head[i / 4] >> (8 * (i % 4)));
			System.arraycopy(b, 0, f, 12, b.length);
			OutputStream out = s.getOutputStream();
			out.write(f);
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] h = new byte[12];
			in.readFully(h);
			// The reply's length is rebuilt little-endian from the header's low three bytes and 12
			// is taken off for the header; header bytes 40, 0, 0 give a 28-byte body. The fourth
			// byte is ignored.
			byte[] r = new byte[(h[0] & 0xFF | (h[1] & 0xFF) << 8 | (h[2] & 0xFF) << 16) - 12];
			in.readFully(r);
			return new JSONObject(new String(r, "UTF-8"));
		} finally {
			// Closing in finally ends the connection even when reading or JSON parsing throws.
			s.close();
		}
	}

	/** Logs in (cmd 1) or registers (cmd 2) from another device; the reply's status. */
	static int rawLogin(int cmd, String phone, String pwd, String deviceId) throws Exception {
		// The password goes as its MD5, matching what the app stores; the nickname is derived from
		// the phone, and deviceId names the device this login comes from.
		JSONObject q = new JSONObject().put("userName", phone).put("pwd", MD5.getMD5(pwd)).put("petName", "n" + phone)
				.put("deviceId", deviceId);
		// Callers treat status 0 as success.
		return raw(cmd, q).getJSONObject("response_header").getInt("status");
	}

	/**
	 * A null intent is replaced by a plain explicit one; setup runs the activity through create,
	 * start and resume.
	 */
	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		if (intent == null)
			intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Drains only work already posted to the main looper; server replies still need until.
		AppHost.idle(0);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The message of the popup shown last (PopConfirm), or null. */
	static String popup() {
		// Only the latest popup window is looked at; one that is dismissed counts as no popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (pop == null || !pop.isShowing())
			return null;
		return ((TextView) pop.getContentView().findViewById(R.id.tv_msg)).getText().toString();
	}

	/**
	 * Returns false after AppHost.waitFor's 30 s instead of throwing, so callers wrap it in
	 * assertTrue.
	 */
	static boolean until(Callable<Boolean> c) throws Exception {
		return AppHost.waitFor(c);
	}

	/** Logs in through the launcher's own form and waits for the screen to close. */
	static LauncherActivity login(String phone, String pwd) throws Exception {
		final LauncherActivity l = start(LauncherActivity.class, null);
		type(l, R.id.input_username, phone);
		type(l, R.id.input_password, pwd);
		click(l, R.id.btn_login);
		// The launcher finishing is the sign that the login went through.
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return l.isFinishing();
			}
		}));
		return l;
	}

	@Test
	public void logInWithPasswordKeepsTheAccountAndRefusesWrongOrEmptyPassword() throws Exception {
		// Kept to reach the service's binder at the end.
		final AppHost host = new AppHost();
		String phone = phone();
		// The account is registered from another device first, so the launcher logs into an
		// existing user.
		assertEquals(0, rawLogin(2, phone, "secret1", "other"));
		final LauncherActivity l = start(LauncherActivity.class, null);

		type(l, R.id.input_username, phone);
		// With no password the launcher only shows a toast.
		click(l, R.id.btn_login);
		assertEquals(l.getString(R.string.msg_pwd_is_null), ShadowToast.getTextOfLatestToast());

		type(l, R.id.input_password, "wrong12");
		click(l, R.id.btn_login);
		// The expected message is the resource string with the server's reason text appended.
		final String fail = l.getString(R.string.msg_longin_fail) + "密码错误";
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return fail.equals(popup());
			}
		}));
		// A refused login leaves the launcher open.
		assertFalse(l.isFinishing());

		type(l, R.id.input_password, "secret1");
		click(l, R.id.btn_login);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return l.isFinishing();
			}
		}));
		assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
		// The stored user id must be the server's id for this phone.
		assertEquals(AppHost.server().userId(phone), new AccountDao().getLoginInfo(l).getUserId());
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				// onBind is checked for null before the cast; the loop waits until the service
				// reports a logged-in account and StartTest.handedOn(host) holds.
				return host.service.get().onBind(null) != null
						&& ((ServiceWritable) host.service.get().onBind(null)).isAccountLogined() && StartTest.handedOn(host);
			}
		}));
	}

	/** The activity started for a result last by a, once it has been started. */
	static ShadowActivity.IntentForResult startedBy(final Activity a) throws Exception {
		// A one-element array lets the anonymous Callable hand back the intent it polled.
		final ShadowActivity.IntentForResult[] got = new ShadowActivity.IntentForResult[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Each call takes the next recorded request off Robolectric's queue, so successive
				// startedBy calls see successive requests.
				got[0] = shadowOf(a).getNextStartedActivityForResult();
				return got[0] != null;
			}
		});
		// Null if nothing was started within the wait.
		return got[0];
	}

	/** Picks a picture as the album and the crop screens would, answering PictureModule's requests. */
	static void pickPicture(Activity a, Runnable fromAlbum) throws Exception {
		// Both names get the same 64x64 JPEG: picked.jpeg is returned below as the album's choice,
		// and portrait.jpeg is written before the second answer, which carries no data.
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		Bitmap bm = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		for (String name : new String[] { "picked.jpeg", "portrait.jpeg" }) {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		}
		fromAlbum.run();
		// The first request is answered with the picked file's Uri and the second with RESULT_OK
		// alone; the order follows the order the module asks in.
		shadowOf(a).receiveResult(startedBy(a).intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File(dir, "picked.jpeg"))));
		shadowOf(a).receiveResult(startedBy(a).intent, Activity.RESULT_OK, null);
	}

	@Test
	public void registerByPhoneWithAvatarThenTheNumberIsTaken() throws Exception {
		new AppHost();
		final String phone = phone();
		// The Weibo stub answers with this phone, which the launcher passes on as extra "102".
		System.setProperty("stub.weibo.phone", phone);
		final LauncherActivity l = start(LauncherActivity.class, null);
		click(l, R.id.btn_reg);
		ShadowActivity.IntentForResult reg = startedBy(l);
		assertEquals(phone, reg.intent.getStringExtra("102"));

		final RegisterActivity r = start(RegisterActivity.class, reg.intent);
		// The avatar upload needs the image upload token, so picking waits for it.
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return MultishotApplication.upTokenImage != null;
			}
		}));
		pickPicture(r, new Runnable() {
			public void run() {
				r.onFromAlbum(null);
			}
		});
		// The nickname takes the phone's last six digits so it differs per run.
		type(r, R.id.input_nickname, "reg" + phone.substring(5));
		type(r, R.id.input_password, "secret1");
		click(r, R.id.btn_ok);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return r.isFinishing();
			}
		}));
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertTrue(AppHost.server().userId(phone) > 0);
		String pic = new AccountDao().getLoginInfo(r).getPic();
		// The kept avatar must be a portrait URL on the image host, and the server must hold a
		// non-empty file under that URL's last path part in dpimage.
		assertTrue(pic, pic.startsWith("http://image.app.example/portrait_"));
		assertTrue(AppHost.server().storedFile("dpimage", pic.substring(pic.lastIndexOf('/') + 1)).length > 0);

		// Handing RESULT_OK back to the launcher makes it open FindHotUserActivity.
		shadowOf(l).receiveResult(reg.intent, Activity.RESULT_OK, null);
		assertEquals(FindHotUserActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());

		// the same number again
		final LauncherActivity l2 = start(LauncherActivity.class, null);
		// The Weibo property still names the same phone, so this attempt must end in the popup
		// instead of a registration screen.
		click(l2, R.id.btn_reg);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return "此号码已被使用,请直接登录".equals(popup());
			}
		}));
	}

	/**
	 * Clicks a view of the latest popup; throws if no popup was ever shown.
	 */
	static void clickPopup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		AppHost.idle(0);
	}

	static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	static Callable<Boolean> popupSays(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(popup());
			}
		};
	}

	/** Third-party log in through LoginThirdActivity; its result code, once the launcher has taken it. */
	static int loginThird(LauncherActivity l, int button) throws Exception {
		// The button starts LoginThirdActivity for a result, which is then built from that very
		// intent.
		click(l, button);
		ShadowActivity.IntentForResult third = startedBy(l);
		LoginThirdActivity t = start(LoginThirdActivity.class, third.intent);
		assertTrue(until(finishing(t)));
		// The launcher gets the third-party screen's result code before it is returned, so the
		// launcher's reaction can be checked next.
		shadowOf(l).receiveResult(third.intent, shadowOf(t).getResultCode(), null);
		return shadowOf(t).getResultCode();
	}

	@Test
	public void logInWithQqAndWeiboFirstTimeFindsHotUsers() throws Exception {
		new AppHost();
		// Both ids are derived from phone(), so each run signs in users the server has not seen.
		String openid = "qq" + phone(), uid = "9" + phone();
		System.setProperty("stub.qq.openid", openid);
		System.setProperty("stub.weibo.uid", uid);
		LauncherActivity l = start(LauncherActivity.class, null);
		// A first-time QQ user gives RESULT_FIRST_USER, after which the launcher opens
		// FindHotUserActivity.
		assertEquals(Activity.RESULT_FIRST_USER, loginThird(l, R.id.btn_login_qq));
		assertEquals(FindHotUserActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		assertEquals(AppHost.server().userId(openid), new AccountDao().getLoginInfo(l).getUserId());
		assertEquals(BaseShare.MediaType.QZONE.toString(), new AccountDao().getLoginInfo(l).getUserType());

		l = start(LauncherActivity.class, null);
		// Weibo's first login gives RESULT_FIRST_USER; the same uid again gives RESULT_OK and the
		// launcher closes.
		assertEquals(Activity.RESULT_FIRST_USER, loginThird(l, R.id.btn_login_sina));
		assertTrue(AppHost.server().userId(uid) > 0);
		l = start(LauncherActivity.class, null);
		assertEquals(Activity.RESULT_OK, loginThird(l, R.id.btn_login_sina));
		assertTrue(l.isFinishing());
		assertEquals(AppHost.server().userId(uid), new AccountDao().getLoginInfo(l).getUserId());
	}

	@Test
	public void logInWithWechatFirstTimeFindsHotUsers() throws Exception {
		AppHost host = new AppHost();
		String name = "wx" + phone();
		System.setProperty("stub.wx.installed", "true");
		System.setProperty("stub.wx.user", name);
		// The controller is kept so the launcher can be paused and resumed later.
		ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class).setup();
		click(c.get(), R.id.btn_login_wx);
		// The launcher opens WXEntryActivity and a second one follows; the second is the answer
		// that completes the login.
		assertEquals(WXEntryActivity.class, host.next().getClass());
		final Activity answer = host.next();
		assertEquals(WXEntryActivity.class, answer.getClass());
		assertTrue(until(finishing(answer)));
		assertTrue(MultishotApplication.wx_flag && MultishotApplication.wx_flag_reg);
		assertEquals(AppHost.server().userId(name), new AccountDao().getLoginInfo(answer).getUserId());
		// After pause and resume the launcher opens FindHotUserActivity and closes.
		c.pause().resume();
		assertEquals(FindHotUserActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(c.get().isFinishing());
	}

	@Test
	public void forgottenPasswordIsResetWithThePhoneCode() throws Exception {
		AppHost host = new AppHost();
		final String phone = phone();
		assertEquals(0, rawLogin(2, phone, "oldpass1", "other"));
		LauncherActivity l = start(LauncherActivity.class, null);
		click(l, R.id.tv_forget);
		final ForgetAccountActivity f = (ForgetAccountActivity) host.next();
		type(f, R.id.input_username, phone);
		click(f, R.id.btn_reg);
		// The fragment tagged stepone appears only after the server replies, so the wait comes
		// before its view is used.
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return f.getFragmentManager().findFragmentByTag("stepone") != null;
			}
		}));
		// A further idle lets the fragment's view be created before getView is called.
		AppHost.idle(0);
		View step = f.getFragmentManager().findFragmentByTag("stepone").getView();
		step.findViewById(R.id.btn_getcode).performClick();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The server records the code it sent for this phone; the test types that code in.
				return AppHost.server().phoneCode(phone) != null;
			}
		}));
		((TextView) step.findViewById(R.id.input_code)).setText(AppHost.server().phoneCode(phone));
		((TextView) step.findViewById(R.id.input_password)).setText("newpass1");
		step.findViewById(R.id.btn_reg).performClick();
		assertTrue(until(finishing(f)));
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());

		// Logs in through the launcher form with the new password.
		login(phone, "newpass1");
		assertEquals(AppHost.server().userId(phone), new AccountDao().getLoginInfo(l).getUserId());
	}

	@Test
	public void editProfileNicknameAndAvatar() throws Exception {
		AppHost host = new AppHost();
		String phone = phone();
		assertEquals(0, rawLogin(2, phone, "secret1", "other"));
		// Cleared so the wait below only passes once tokens are fetched again after this login.
		MultishotApplication.upTokenImage = null;
		login(phone, "secret1");
		// the service asks for the upload tokens 10 s after it started
		AppHost.idle(10000);
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = home.get();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return StartTest.homeLoaded(main);
			}
		}));
		// Switching to the own tab shows UserCenterFragment; its name field fills in
		// asynchronously.
		main.onClick(main.findViewById(R.id.rb_mine));
		final UserCenterFragment own = (UserCenterFragment) StartTest.shown(main);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return own.tv_name.length() > 0;
			}
		}));
		own.tv_name.performClick();
		// Home is paused as it would be when the editor covers it, and the editor is built from
		// the intent the click started.
		home.pause();
		ActivityController<AccountEditActivity> editor = Robolectric.buildActivity(AccountEditActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		final AccountEditActivity a = editor.get();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return MultishotApplication.upTokenImage != null
						&& ((TextView) a.findViewById(R.id.input_nickname)).getText().length() > 0;
			}
		}));
		pickPicture(a, new Runnable() {
			public void run() {
				a.onAlterPortrait(null);
				ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
						.getContentView().findViewById(R.id.listview);
				// Row 1 of the portrait menu is the album route, whose two requests pickPicture
				// answers.
				list.performItemClick(null, 1, 1);
			}
		});
		final String nick = "ed" + phone.substring(5);
		type(a, R.id.input_nickname, nick);
		// The overflow action saves; success shows a popup whose single button closes the editor.
		a.onActionOverflowClick(null);
		assertTrue(until(popupSays(a.getString(R.string.msg_alter_info_success))));
		clickPopup(R.id.tv_single);
		assertTrue(a.isFinishing());
		// the own page shows the new nickname once the editor's answer reaches it
		editor.pause().stop().destroy();
		// The editor's result is handed to MainActivity by hand before home resumes.
		shadowOf(main).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), null);
		home.resume();
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				// The name field shows the nickname followed by a space and more text.
				return own.tv_name.getText().toString().startsWith(nick + " ");
			}
		}));

		IAccount kept = new AccountDao().getLoginInfo(a);
		assertEquals(nick, kept.getPetName());
		String pic = kept.getPic();
		assertTrue(pic, pic.startsWith("http://image.app.example/portrait_"));
		assertTrue(AppHost.server().storedFile("dpimage", pic.substring(pic.lastIndexOf('/') + 1)).length > 0);
		// A login without deviceId from another connection reads the server's userInfo, which must
		// carry the new nickname and picture.
		JSONObject info = raw(1, new JSONObject().put("userName", phone).put("pwd", MD5.getMD5("secret1")))
				.getJSONObject("response").getJSONObject("userInfo");
		assertEquals(nick, info.getString("petName"));
		assertEquals(pic, info.getString("pic"));
	}

	static SettingsActivity settings() throws Exception {
		final SettingsActivity s = start(SettingsActivity.class, null);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				// The logout entry becomes visible once settings has loaded an account, which
				// every caller waits for.
				return s.findViewById(R.id.settings_logout).getVisibility() == View.VISIBLE;
			}
		}));
		return s;
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() throws Exception {
		AppHost host = new AppHost();
		String phone = phone();
		assertEquals(0, rawLogin(2, phone, "oldpass1", "other"));
		login(phone, "oldpass1");
		SettingsActivity s = settings();
		click(s, R.id.settings_password);
		final SettingsDetailActivity d = (SettingsDetailActivity) host.next();
		type(d, R.id.input_pwd_old, "wrongpw");
		d.onActionOverflowClick(null);
		// The error popup is read at once, without polling.
		assertEquals(d.getString(R.string.msg_pwd_error), popup());

		type(d, R.id.input_pwd_old, "oldpass1");
		type(d, R.id.input_pwd_new, "newpass1");
		type(d, R.id.input_pwd_confirm, "newpass1");
		d.onActionOverflowClick(null);
		assertTrue(until(popupSays(d.getString(R.string.msg_pwd_alter_success))));
		clickPopup(R.id.tv_single);
		assertTrue(d.isFinishing());
		// The locally stored password is the new one's MD5.
		assertEquals(MD5.getMD5("newpass1"), new AccountDao().getLoginInfo(d).getPwd());
		assertEquals(0, rawLogin(1, phone, "newpass1", "other"));
	}

	@Test
	public void logOutClearsTheAccount() throws Exception {
		AppHost host = new AppHost();
		String phone = phone();
		assertEquals(0, rawLogin(2, phone, "secret1", "other"));
		login(phone, "secret1");
		SettingsActivity s = settings();
		click(s, R.id.settings_logout);
		// tv_ok confirms the logout popup.
		clickPopup(R.id.tv_ok);
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		// A stored user id of 0 means no account is kept.
		assertEquals(0, new AccountDao().getLoginInfo(s).getUserId());
		assertFalse(((ServiceWritable) host.service.get().onBind(null)).isAccountAvailable());
	}

	@Test
	public void loggedInElsewhereOpensTheLauncherWithOneWarning() throws Exception {
		final AppHost host = new AppHost();
		String phone = phone();
		assertEquals(0, rawLogin(2, phone, "secret1", "other"));
		final LauncherActivity l = login(phone, "secret1");
		final ServiceWritable w = (ServiceWritable) host.service.get().onBind(null);
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return w.isAccountLogined() && StartTest.handedOn(host);
			}
		}));
		// A second login for the same phone from another device.
		assertEquals(0, rawLogin(1, phone, "secret1", "another-device"));
		// A request is then sent through the service's write2; the launcher is expected to be
		// started afterwards.
		w.write2(l, 1, 105, 0, new Courier());
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				// peek leaves the intent queued, so getNextStartedActivity below still returns it.
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
						&& LauncherActivity.class.getName().equals(shadowOf(RuntimeEnvironment.getApplication())
								.peekNextStartedActivity().getComponent().getClassName());
			}
		}));
		assertFalse(w.isAccountAvailable());
		// the service clears the stored account on its own thread
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				return new AccountDao().getLoginInfo(l).getUserId() == 0;
			}
		}));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class, open).setup();
		// Running the clock 600 ms lets the launcher's warning popup show.
		AppHost.idle(600);
		assertEquals(l.getString(R.string.msg_login_at_other), popup());
		clickPopup(R.id.tv_single);
		// After the warning is dismissed, pause and resume must not bring it back.
		c.pause().resume();
		AppHost.idle(600);
		assertEquals(null, popup());
	}
}

/*
 * Checks the Find screen and its exchange grid against the StubServer. Each test signs in a fresh
 * QQ user through LoginThirdActivity in openFind, seeds find cards with server.findCard and drives
 * FindActivity's handlers and popups. Results are checked in the server's JSON state, the account
 * the activity holds, started intents and toasts. Server replies come on other threads, so checks
 * poll through AppHost.waitFor.
 */
package com.ixnovik.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovik.me.ui.chat.ChatRoomActivity;
import com.ixnovik.me.ui.find.ExchangeActivity;
import com.ixnovik.me.ui.find.FindActivity;
import com.ixnovik.me.ui.uc.LoginThirdActivity;
import com.ixnovik.stub.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import me.ixnovik.shot.ui.RecorderActivity;
import me.ixnovik.shot.ui.ShotResult;

/** Find (the video-card match) and the exchange grid, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FindTest {

	private static final String CARD = "http://video.app.example/card.mp4", PIC = "http://image.app.example/card.jpg";

	/**
	 * Set up anew before each test.
	 */
	private AppHost host;
	private StubServer server;
	private String me;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		server = AppHost.server();
		// A nanoTime-based openid makes each test's QQ user new to the server.
		me = "findqq" + System.nanoTime();
	}

	@Test
	public void cardShotForFindUploadsWithCmd66() throws Exception {
		final FindActivity find = openFind();
		click(find, R.id.find_video_preview);
		// Row 0 of the preview's popup starts RecorderActivity; its shot token's int field must be
		// 4.
		choose(0);
		Intent shoot = shadowOf(find).getNextStartedActivity();
		assertEquals(RecorderActivity.class.getName(), shoot.getComponent().getClassName());
		Object token = shoot.getSerializableExtra("shot_token");
		// The token field is read by reflection because it is not public.
		Field f = token.getClass().getDeclaredField("token");
		f.setAccessible(true);
		assertEquals(4, f.getInt(token));

		// the shoot flow answers and hands its token-4 shot to the service
		shadowOf(find).receiveResult(shoot, Activity.RESULT_OK, null);
		File dir = find.getFilesDir();
		// One cursor row in the columns ShotResult reads: token 4, session 77, and cover and video
		// files written below.
		MatrixCursor c = new MatrixCursor(new String[] { "_id", "flag", "token", "cs", "vs", "uid", "type", "session", "title", "cover", "video" });
		c.addRow(new Object[] { 7, 0, 4, 0, 0, 0, 0, 77L, "", file(dir, "cover.jpg"), file(dir, "card.mp4") });
		// The cursor must sit on its row before ShotResult reads it.
		c.moveToFirst();
		// the service asks for its upload tokens 10 s after it starts
		AppHost.idle(10000);
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The video upload needs this token before publishVideo runs.
				return MultishotApplication.upTokenVedio != null;
			}
		}));
		find.getServiceWritable().publishVideo(new ShotResult(c));
		// The latest toast is the failure message, so a wrong toast is shown when the wait fails.
		assertTrue(ShadowToast.getTextOfLatestToast(), AppHost.waitFor(toast("上传成功")));

		JSONObject user = user(server.userId(me));
		String url = find.getAccount().getFindUrl();
		// The account's find URL must match the server's findUrl, and the video must be stored
		// under its last path part in dpvedio.
		assertEquals(user.getString("findUrl"), url);
		assertNotNull(server.storedFile("dpvedio", url.substring(url.lastIndexOf('/') + 1)));
	}

	@Test
	public void cardIsPlayedRemovedAndPickedAgainFromHistory() throws Exception {
		server.findCard(me, 1, CARD, PIC);
		final FindActivity find = openFind();
		click(find, R.id.find_video_preview);
		// With a card set, the preview plays it: the started intent carries the card URL.
		assertEquals(CARD, shadowOf(find).getNextStartedActivity().getStringExtra("url"));

		find.onFindRemoveVideo(null);
		popup().findViewById(R.id.tv_ok).performClick();
		// After the confirmed removal the server's findUrl becomes the empty string.
		assertTrue(AppHost.waitFor(userHas("findUrl", "")));

		click(find, R.id.find_video_preview);
		// Row 1 opens the history grid, which must list the one removed card.
		choose(1);
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GridView grid = (GridView) find.findViewById(R.id.grid_view);
				return grid != null && grid.getCount() == 1;
			}
		}));
		((GridView) find.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
		// Picking the grid item and confirming through the overflow sets the card again on the
		// account and on the server.
		find.onOverflowClick(find.getOverflow());
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CARD.equals(find.getAccount().getFindUrl());
			}
		}));
		assertTrue(userHas("findUrl", CARD).call());
	}

	@Test
	public void matchShowsTheFoundCardForPraiseReportAndChat() throws Exception {
		server.findCard(me, 1, CARD, PIC);
		// findCard returns the new user's id, used for charm, report and chat checks.
		final int her = server.findCard("findgirl", 2, CARD + "?girl", PIC);
		final FindActivity find = openFind();
		find.onOverflowClick(find.getOverflow());
		// Row 2 of the overflow's list popup is chosen before searching.
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
		find.onPerformFind(null);
		// The clock runs 2.1 s before the match's distance text appears.
		AppHost.idle(2100);
		assertTrue(AppHost.waitFor(shows(find, R.id.distance_text, "km")));
		find.onFindAddOrPlayVideo(null);
		assertEquals(CARD + "?girl", shadowOf(find).getNextStartedActivity().getStringExtra("url"));

		CompoundButton praise = (CompoundButton) find.findViewById(R.id.find_praise);
		praise.setChecked(true);
		// Checking praise raises her charm to 1 and unchecking lowers it back to 0.
		assertTrue(AppHost.waitFor(userOf(her, "charm", "1")));
		praise.setChecked(false);
		assertTrue(AppHost.waitFor(userOf(her, "charm", "0")));

		find.fuckYourReport(null);
		popup().findViewById(R.id.tv_ok).performClick();
		assertTrue(AppHost.waitFor(toast("举报成功")));
		// The reports list must hold the triple of my id, her id and 1.
		assertTrue(new JSONObject(server.state()).getJSONArray("reports").toString()
				.contains("[" + server.userId(me) + "," + her + ",1]"));

		find.onPerformFindAgain(null);
		AppHost.idle(0);
		// Finding again shows the random-distance view first, then the match.
		assertTrue(find.findViewById(R.id.find_random_dist).isShown());
		AppHost.idle(2100);
		assertTrue(AppHost.waitFor(shows(find, R.id.distance_text, "km")));

		find.onGoChatPage(null);
		Intent chat = shadowOf(find).getNextStartedActivity();
		assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(her, chat.getIntExtra("101", 0));
		// The chat intent carries her id under "101" and 1 under "102".
		assertEquals(1, chat.getIntExtra("102", 0));
	}

	@Test
	public void exchangeGridOpensTheCardsComments() throws Exception {
		int other = server.findCard("findother", 1, CARD + "?other", PIC);
		FindActivity find = openFind();
		find.onGoExchange(null);
		final ExchangeActivity ex = (ExchangeActivity) host.next();
		final GridView grid = (GridView) ex.findViewById(R.id.grid_view);
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getCount() > 0;
			}
		}));
		int at = -1;
		for (int i = 0; i < grid.getCount(); i++) {
			// Each row is built through the adapter to read its title, matching the other user's
			// nickname.
			View row = grid.getAdapter().getView(i, null, grid);
			if (((TextView) row.findViewById(R.id.tv_title)).getText().toString().equals(user(other).getString("petName"))) {
				at = i;
			}
		}
		// at stays -1 if no row carries that nickname.
		grid.performItemClick(null, at, 0);
		Intent comments = shadowOf(ex).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		// The video id is looked up on the server by the card's URL and must be the comments
		// screen's "101" extra.
		JSONArray videos = new JSONObject(server.state()).getJSONArray("videos");
		int vid = 0;
		for (int i = 0; i < videos.length(); i++) {
			if (videos.getJSONObject(i).getString("url").equals(CARD + "?other")) {
				vid = videos.getJSONObject(i).getInt("videoId");
			}
		}
		assertEquals(vid, comments.getIntExtra("101", 0));
	}

	@Test
	public void findWantsAReadyCardAndSaysWhenNoneMatches() throws Exception {
		// A card with no video and picture.
		server.findCard("findgirl", 2, null, null);
		server.findCard(me, 1, CARD, PIC);
		FindActivity find = openFind();
		find.onOverflowClick(find.getOverflow());
		ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
		find.onPerformFind(null);
		assertTrue(AppHost.waitFor(toast("暂时没有匹配的人,稍后再试~")));
		// After the no-match toast, 5.2 s more of clock gives the timeout toast, and the preview
		// is shown again.
		AppHost.idle(5200);
		assertEquals("寻找超时，请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(find.findViewById(R.id.find_video_preview).isShown());

		find.onFindRemoveVideo(null);
		popup().findViewById(R.id.tv_ok).performClick();
		find.onPerformFind(null);
		// Without a card, finding is refused with a popup.
		assertEquals("请先添加视频卡片", message());

		click(find, R.id.find_video_preview);
		choose(0);
		// Right after a shot's result, finding is refused while the upload is pending.
		shadowOf(find).receiveResult(shadowOf(find).getNextStartedActivity(), Activity.RESULT_OK, null);
		find.onPerformFind(null);
		assertEquals("视频正在上传，请稍候", message());
	}

	/** Logs in as a new QQ user through the app's own sign-in, then opens Find. */
	private FindActivity openFind() throws Exception {
		System.setProperty("stub.qq.openid", me);
		final ActivityController<LoginThirdActivity> login = Robolectric.buildActivity(LoginThirdActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginThirdActivity.class).putExtra("login_by_third", 1))
				.setup();
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.get().isFinishing();
			}
		}));
		// The login screen is torn down before FindActivity is built.
		login.pause().stop().destroy();
		final FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		// Find is ready once its charm field is shown with its text.
		assertTrue(AppHost.waitFor(shows(find, R.id.find_charm, "魅力")));
		return find;
	}

	/**
	 * Unlike AccountTest.click, does not drain the main looper.
	 */
	private static View click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		return v;
	}

	/** Picks a row of the list popup that shows last. */
	private static void choose(int row) {
		ListView list = (ListView) popup().findViewById(R.id.listview);
		list.performItemClick(null, row, 0);
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String message() {
		return ((TextView) popup().findViewById(R.id.tv_msg)).getText().toString();
	}

	private static String file(File dir, String name) throws Exception {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		// 2048 zero bytes, enough for a non-empty file.
		out.write(new byte[2048]);
		out.close();
		return f.getAbsolutePath();
	}

	/**
	 * Returns the server's user record with this id, or null when none matches.
	 */
	private JSONObject user(int id) throws Exception {
		JSONArray users = new JSONObject(server.state()).getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getInt("userId") == id) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	private Callable<Boolean> userHas(String key, String value) throws Exception {
		return userOf(server.userId(me), key, value);
	}

	private Callable<Boolean> userOf(final int id, final String key, final String value) {
		return new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// optString gives "" for a missing key, so a cleared findUrl matches "".
				return value.equals(user(id).optString(key));
			}
		};
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static Callable<Boolean> shows(final Activity a, final int id, final String part) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// False while the view is missing, hidden or lacks the text.
				View v = a.findViewById(id);
				return v != null && v.isShown() && ((TextView) v).getText().toString().contains(part);
			}
		};
	}
}

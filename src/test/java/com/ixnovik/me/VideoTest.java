/*
 * Robolectric tests that drive the video features from the home screen through the detail, feed,
 * activity and player screens to the stub server, checking both what the screens show and what the
 * server then returns. Each test calls home() first: it makes a fresh AppHost, waits for the
 * service and the home grid to be ready, and keeps that host and its server in the two fields that
 * later helpers read. The app logs in through login(). Other accounts act through otherDevice(), a
 * raw socket client that sends length-prefixed frames straight to the server. Because work
 * finishes on the service's own threads, every check polls through until() instead of asserting at
 * once.
 */
package com.ixnovik.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovik.me.bean.NearVideo;
import com.ixnovik.me.bean.VideoCommBean;
import com.ixnovik.me.bean.VideoInfo;
import com.ixnovik.me.module.LoginHolder;
import com.ixnovik.me.module.MySpan;
import com.ixnovik.me.net.Socketable;
import com.ixnovik.me.service.HttpDownService;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.view.SdkVideoLayout;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;
import com.ixnovik.stub.server.StubServer;
import com.rockerhieu.emojicon.emoji.Emojicon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

/** The video jobs from the home screen through the app's own screens to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/**
	 * Set by home(). login, detail, reopen and the near helper read it, so they must not run
	 * before home(). A second call to home() replaces it.
	 */
	private AppHost host;
	/**
	 * The server that home() took from AppHost; publish() and the tests that publish as the app's
	 * own user go through it. Helpers that run before home() call AppHost.server() directly
	 * instead.
	 */
	private StubServer server;

	/** The home, bound to the service. */
	private MainActivity home() throws Exception {
		// A new host on each call, so the near test can call home() again and get a service that
		// starts afresh.
		host = new AppHost();
		server = AppHost.server();
		// the service makes its upload module on its own thread after start; a binding before it gets none
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.getField(host.service.get(), "module") != null;
			}
		});
		// setup() runs the activity through create, start and resume, so it binds to the service
		// and shows its home tab.
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tests start only after the grid's first load, so their own refreshes are not stamped
		// over by it.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return StartTest.homeLoaded(main);
			}
		});
		return main;
	}

	/** Logs in as the WeChat entry does (a third-party account is made on its first login). */
	private int login(final BridgeActivity a, String name, int sex) throws Exception {
		// The name goes in as both user name and pet name, with the type "WEIXIN", so the same
		// name always reaches the same server account. The wait below relies on the pet name
		// matching.
		a.getServiceHelper().writeAccount2(new LoginHolder(sex, 20, name, name, "", "WEIXIN", "test", 0, ""));
		// until the socket has taken over the session: requests sent before it are dropped
		final String pet = name;
		// The pet-name check matters when a test logs in twice, as the hot feed test does: without
		// it, the wait could pass while the previous user's account is still held.
		until(new Callable<Boolean>() {
			public Boolean call() {
				Socketable s = ReflectionHelpers.getField(host.service.get(), "mSocketable");
				return a.getAccountStatus() && pet.equals(a.getAccount().getPetName()) && s.isAccountLogined() && StartTest.handedOn(host);
			}
		});
		// The server's id for this user, which publish() passes on as the video's owner.
		return a.getAccount().getUserId();
	}

	/**
	 * Fails the test with an assertion when waitFor reports the condition never came true.
	 */
	private static void until(Callable<Boolean> c) throws Exception {
		assertTrue(AppHost.waitFor(c));
	}

	/**
	 * Joins the first video title of each row, each followed by '|'. For example, rows titled "a"
	 * and "b" give "a|b|", and a null list gives "". Only the first video of each row is read.
	 */
	private static String titles(List<NearVideo> rows) {
		StringBuilder sb = new StringBuilder();
		if (rows != null)
			for (NearVideo nv : rows)
				sb.append(nv.getVideoList().get(0).getTitle()).append('|');
		return sb.toString();
	}

	/**
	 * Matching on title + "|" keeps a shorter title from matching a longer one. "talk" does not
	 * match "talk to me|", because the bar must follow straight after the title.
	 */
	private static Callable<Boolean> shows(final VideoGridFragment f, final String title) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return titles(f.lists1).contains(title + "|");
			}
		};
	}

	/**
	 * The same check for the list-style fragments, which hold their rows in lists1 as well.
	 */
	private static Callable<Boolean> shows(final VideoFragment f, final String title) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return titles(f.lists1).contains(title + "|");
			}
		};
	}

	/** Taps the grid cell whose title is shown. */
	private static void tapCell(ListView lv, String title) {
		// Each row is built fresh with getView(i, null, lv), so the cell's own click listener runs
		// even though the row is not attached to the list.
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, lv);
			// A grid row holds several cells, one per child. Rows that are not groups have no
			// cells and are passed over.
			if (!(row instanceof ViewGroup))
				continue;
			for (int c = 0; c < ((ViewGroup) row).getChildCount(); c++) {
				TextView tv = (TextView) ((ViewGroup) row).getChildAt(c).findViewById(R.id.tv_title);
				if (tv != null && title.equals(tv.getText().toString())) {
					((ViewGroup) row).getChildAt(c).performClick();
					return;
				}
			}
		}
		// A missing title fails loudly here instead of tapping nothing.
		throw new AssertionError("no cell " + title);
	}

	/** Taps the list row holding this item. */
	private static void tapRow(ListView lv, Object item) {
		// Items are compared by identity, so the caller must pass the object held in the adapter's
		// data, as comment() and old.lists return it. A header-wrapped adapter still works,
		// because its positions are searched as well.
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) == item) {
				lv.performItemClick(a.getView(i, null, lv), i, a.getItemId(i));
				return;
			}
		throw new AssertionError("no row " + item);
	}

	/**
	 * The half-second idle lets the popup opened by the preceding click be shown first. Because
	 * each call returns the newest popup, two calls in a row step through a two-stage
	 * confirmation.
	 */
	private static View popup() {
		AppHost.idle(500);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static VideoFragmentHome homePage(MainActivity main) {
		// The cast holds only while the fragment in fl_main is the home tab's, which is what
		// home() leaves shown.
		return (VideoFragmentHome) main.getFragmentManager().findFragmentById(R.id.fl_main);
	}

	/** The detail screen, loaded. */
	private CommentActivity detail(Activity from) throws Exception {
		// The newest activity the host started is taken, so the click or startActivity that opens
		// the detail must come just before this call.
		final CommentActivity ca = (CommentActivity) host.next();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// the header's fields are set on the UI thread after vi: the comment count always
				return ca.vi != null && ca.view.findViewById(R.id.tv_title) != null
						&& ((TextView) ca.view.findViewById(R.id.tv_totalcomm)).length() > 0;
			}
		});
		return ca;
	}

	/**
	 * Exact content match; returns the first match, or null. The object returned is the one held
	 * in ca.lists, which tapRow needs for its identity check.
	 */
	private static VideoCommBean comment(CommentActivity ca, String content) {
		for (VideoCommBean c : ca.lists)
			if (c.getContent().equals(content))
				return c;
		return null;
	}

	/**
	 * send goes straight to onClick with the send button and waits for the comment to come back
	 * into the list. endsWith is used because a reply is stored with the repeat hint in front of
	 * it: sending "thanks" to comm-other lands as the repeat text plus "thanks".
	 */
	private static void send(final CommentActivity ca, final String text) throws Exception {
		ca.et_content.setText(text);
		ca.onClick(ca.findViewById(R.id.btn_send));
		until(new Callable<Boolean>() {
			public Boolean call() {
				for (VideoCommBean c : ca.lists)
					if (c.getContent().endsWith(text))
						return true;
				return false;
			}
		});
	}

	/** Logs in as user and publishes a video as that user. */
	private int publish(BridgeActivity a, String user, int sex, String title) throws Exception {
		// The app logs in as the user, and the video is then put on the server directly under that
		// user's id. The media links are made from the user name, and the video id that
		// publishVideo returns is passed back.
		return server.publishVideo(login(a, user, sex), "http://video.app.example/" + user + ".mp4",
				"http://image.app.example/" + user + ".jpg", title);
	}

	/**
	 * Another device, as a raw client of the server's socket: logs the user in (made on the first
	 * login, and the app's session of that user is taken over) and sends one command; returns the id.
	 */
	private static int otherDevice(String user, int cmd, String body) throws Exception {
		// A plain loopback socket to the stub's TCP port, separate from the app's connection. A
		// device id of its own lets the server treat it as a second phone.
		java.net.Socket s = new java.net.Socket("127.0.0.1", AppHost.server().tcpPort());
		frame(s, 39, "{\"userName\":\"" + user + "\",\"petName\":\"" + user
				+ "\",\"userType\":\"WEIXIN\",\"deviceId\":\"other-phone\"}");
		// A cmd of 0 sends only the login frame. Any other value sends one more frame with the
		// given body.
		if (cmd > 0)
			frame(s, cmd, body);
		// Each frame waits for its reply before returning, so the server has handled both frames
		// by the time the socket closes.
		s.close();
		return AppHost.server().userId(user);
	}

	/**
	 * The frame is a 12-byte little-endian header followed by the JSON body. The header holds the
	 * total length (header included), the command and a zero. For a 20-byte body, the length field
	 * is 32.
	 */
	private static void frame(java.net.Socket s, int cmd, String body) throws Exception {
		byte[] json = body.getBytes("UTF-8");
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(12 + json.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.putInt(12 + json.length).putInt(cmd).putInt(0).put(json);
		s.getOutputStream().write(b.array());
		// The reply is read in the same layout: its first header int is the total length, so
		// length - 12 body bytes are read and dropped. This blocks until the server answers.
		java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
		byte[] head = new byte[12];
		in.readFully(head);
		in.readFully(new byte[java.nio.ByteBuffer.wrap(head).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt() - 12]);
	}

	private int publishElsewhere(String user, String title) throws Exception {
		// The owner exists only through the raw login, so this works before home() and without
		// touching the app's own account.
		return AppHost.server().publishVideo(otherDevice(user, 0, null), "http://video.app.example/" + user + ".mp4",
				"http://image.app.example/" + user + ".jpg", title);
	}

	@Test
	public void homeGridShowsPublishedVideosBannerAndOpensTheDetail() throws Exception {
		MainActivity main = home();
		// The video is published after the grid's first load in home(), so the grid must be
		// refreshed to show it.
		int me = login(main, "grid-user", 1);
		server.publishVideo(me, "http://video.app.example/g1.mp4", "http://image.app.example/g1.jpg", "grid one @grid-user");
		final VideoFragmentHome vh = homePage(main);
		vh.videoGridFragment.refreshOnly();
		until(shows(vh.videoGridFragment, "grid one @grid-user"));
		// The banner comes with the same load as the grid.
		assertTrue(vh.videoGridFragment.ads.size() > 0);

		// The title contains @grid-user, which the detail header must turn into exactly one
		// MySpan.
		tapCell(vh.videoGridFragment.listview, "grid one @grid-user");
		CommentActivity ca = detail(main);
		TextView title = (TextView) ca.view.findViewById(R.id.tv_title);
		assertEquals("grid one @grid-user", title.getText().toString());
		// the @name is a tappable span
		assertEquals(1, ((Spanned) title.getText()).getSpans(0, title.length(), MySpan.class).length);
	}

	@Test
	public void commentReplyDeleteAndEmoji() throws Exception {
		MainActivity main = home();
		int vid = publish(main, "comm-owner", 1, "talk to me");
		// The other account's comment is in place before the detail opens, so it is in the first
		// page the detail loads.
		otherDevice("comm-other", 9, "{\"videoId\":" + vid + ",\"content\":\"first!\"}");
		VideoFragmentHome vh = homePage(main);
		vh.videoGridFragment.refreshOnly();
		until(shows(vh.videoGridFragment, "talk to me"));
		tapCell(vh.videoGridFragment.listview, "talk to me");
		final CommentActivity ca = detail(main);
		assertNotNull(comment(ca, "first!"));

		// an empty comment is refused by the screen
		ca.et_content.setText("  ");
		ca.onClick(ca.findViewById(R.id.btn_send));
		// A text of only spaces counts as empty and is refused with a toast, so nothing is sent.
		assertEquals(ca.getString(R.string.content_null), ShadowToast.getTextOfLatestToast());

		// The emoji is inserted at the caret, which setSelection has put at the end of "delete
		// me".
		final String smile = Emojicon.newString(0x1F604);
		ca.et_content.setText("delete me");
		ca.et_content.setSelection(ca.et_content.length());
		ca.onEmojiconClicked(Emojicon.fromCodePoint(0x1F604));
		assertEquals("delete me" + smile, ca.et_content.getText().toString());
		send(ca, "delete me" + smile);
		// The other account's "first!" plus the comment just sent.
		assertEquals(2, ca.lists.size());

		// one's own comment: deleted after two confirmations
		tapRow(ca.lv_1, comment(ca, "delete me" + smile));
		// Two popups come in turn, and each is confirmed with tv_ok.
		popup().findViewById(R.id.tv_ok).performClick();
		popup().findViewById(R.id.tv_ok).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ca.lists.size() == 1 && comment(ca, "delete me" + smile) == null;
			}
		});

		// a reply to another's comment
		tapRow(ca.lv_1, comment(ca, "first!"));
		// Tapping another user's comment turns the input into a reply to that user, shown as the
		// hint.
		assertEquals(ca.getString(R.string.repeat, "comm-other"), ca.et_content.getHint().toString());
		send(ca, "thanks");
		assertNotNull(comment(ca, ca.getString(R.string.repeat, "comm-other") + "thanks"));
		// The count text carries a trailing space. After the delete, one comment remained, and the
		// reply makes two.
		assertEquals("2 ", ((TextView) ca.view.findViewById(R.id.tv_totalcomm)).getText().toString());

		// a comment the server refuses (the account is taken over elsewhere) closes the sending popup
		otherDevice("comm-owner", 0, null);
		ca.et_content.setText("refused");
		ca.onClick(ca.findViewById(R.id.btn_send));
		// The sending popup is found by reflection on its dialog field: set right after the click,
		// then cleared once the refusal arrives.
		assertNotNull(ReflectionHelpers.getField(ca.confirmProgress, "dialog"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ReflectionHelpers.getField(ca.confirmProgress, "dialog") == null;
			}
		});
	}

	@Test
	public void commentsArePagedAndTheLastPageAsksNoMore() throws Exception {
		MainActivity main = home();
		publish(main, "page-owner", 1, "many words");
		VideoFragmentHome vh = homePage(main);
		vh.videoGridFragment.refreshOnly();
		until(shows(vh.videoGridFragment, "many words"));
		tapCell(vh.videoGridFragment.listview, "many words");
		final CommentActivity ca = detail(main);
		// Each send waits for its own comment, so the eleven go to the server one after another.
		for (int i = 1; i <= 11; i++)
			send(ca, "c" + i);
		// the detail brings the first page of ten
		assertEquals(10, ca.lists.size());
		// Pulling up asks for the next page, which holds the eleventh comment.
		ca.refreshListener.onPullUpToRefresh();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ca.lists.size() == 11;
			}
		});
		// past the last page nothing is asked and the list stays
		ca.refreshListener.onPullUpToRefresh();
		// The idle gives any stray request time to come back before the size is checked again.
		AppHost.idle(1000);
		assertEquals(11, ca.lists.size());
	}

	@Test
	public void flowersGivenListedTakenBackAndReport() throws Exception {
		// Published from the other device before home(), so the first grid load can already hold
		// it.
		final int vid = publishElsewhere("flower-owner", "give me flowers");
		MainActivity main = home();
		login(main, "flower-fan", 2);
		VideoFragmentHome vh = homePage(main);
		vh.videoGridFragment.refreshOnly();
		until(shows(vh.videoGridFragment, "give me flowers"));
		tapCell(vh.videoGridFragment.listview, "give me flowers");
		CommentActivity ca = detail(main);
		send(ca, "so pretty");
		// The flower is given from the detail's toolbar, and its count is updated on the screen at
		// once.
		ca.view.findViewById(R.id.ll_tool_up).performClick();
		assertEquals("1 ", ((TextView) ca.view.findViewById(R.id.tv_totalup)).getText().toString());
		AppHost.idle(1000);

		// who gave flowers: the count opens the list
		ca.view.findViewById(R.id.tv_totalup).performClick();
		final UpListActivity up = (UpListActivity) host.next();
		// The list screen gets the flower count through the "102" extra.
		assertEquals(1, up.getIntent().getIntExtra("102", 0));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return up.lists != null && up.lists.size() == 1;
			}
		});
		assertEquals("flower-fan", up.lists.get(0).getPetName());

		// taken back; the edited video goes back to the list that opened the detail
		ca.view.findViewById(R.id.ll_tool_up).performClick();
		// A zero count shows as a blank followed by the trailing space, not as "0 ".
		assertEquals(" ", ((TextView) ca.view.findViewById(R.id.tv_totalup)).getText().toString());
		AppHost.idle(1000);
		// A fresh detail reads the server's count, so this checks that taking the flower back
		// reached the server.
		assertEquals(0, reopen(main, vid).vi.getFlower_total());
		ca.onBackPressed();
		// The result carries the edited video in "101", so the count of the one comment sent and
		// the zero flowers go back to the screen that opened the detail.
		assertEquals(1004, shadowOf(ca).getResultCode());
		VideoInfo back = (VideoInfo) shadowOf(ca).getResultIntent().getSerializableExtra("101");
		assertEquals(1, back.getReply_total());
		assertEquals(0, back.getFlower_total());
	}

	@Test
	public void aViewerReportsAVideo() throws Exception {
		int vid = publishElsewhere("report-owner", "report me");
		MainActivity main = home();
		login(main, "report-fan", 2);
		// The viewer is not the owner, so the same btn_info entry in the more menu asks to report
		// the video. For the owner, in the share test, it asks to delete it.
		CommentActivity ca = reopen(main, vid);
		ca.view.findViewById(R.id.ll_tool_more).performClick();
		popup().findViewById(R.id.btn_info).performClick();
		View confirm = popup();
		assertEquals(ca.getString(R.string.confirm_video_report), ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
	}

	/**
	 * A new detail started with the video id in "101" reads the video from the server again. The
	 * earlier screen's vi can be stale: in the admin test, ca.vi stays 0 while a reopened detail
	 * reads 1.
	 */
	private CommentActivity reopen(Activity from, int vid) throws Exception {
		from.startActivity(new Intent(from, CommentActivity.class).putExtra("101", vid));
		return detail(from);
	}

	@Test
	public void ownerSharesCopiesTheLinkAndDeletes() throws Exception {
		MainActivity main = home();
		final int vid = publish(main, "share-owner", 1, "share me");
		CommentActivity ca = reopen(main, vid);
		ca.view.findViewById(R.id.ll_tool_more).performClick();
		popup().findViewById(R.id.ll_qzone).performClick();
		AppHost.idle(1000);
		// WeChat answers the share through its callback screen, which counts it as well
		System.setProperty("stub.wx.installed", "true");
		try {
			ca.view.findViewById(R.id.ll_tool_more).performClick();
			popup().findViewById(R.id.ll_wx).performClick();
			assertTrue(host.next() instanceof com.ixnovik.me.wxapi.WXEntryActivity);
			AppHost.idle(1000);
		} finally {
			System.clearProperty("stub.wx.installed");
		}
		ca.view.findViewById(R.id.ll_tool_more).performClick();
		popup().findViewById(R.id.ll_copy).performClick();
		ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied text is the share link built from the video id.
		assertEquals(com.ixnovik.me.api.Api.getShareUrl(vid), cm.getText().toString());
		// Two forwards were counted: the QZone share and the WeChat share. Copying the link added
		// none.
		assertEquals(2, reopen(main, vid).vi.getForward_total());

		ca.view.findViewById(R.id.ll_tool_more).performClick();
		popup().findViewById(R.id.btn_info).performClick();
		View confirm = popup();
		assertEquals(ca.getString(R.string.confirm_video_del), ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
		confirm.findViewById(R.id.tv_ok).performClick();
		AppHost.idle(1000);
		// Started by hand, not through reopen(), because detail() would wait forever for a video
		// that no longer loads.
		main.startActivity(new Intent(main, CommentActivity.class).putExtra("101", vid));
		final CommentActivity gone = (CommentActivity) host.next();
		AppHost.idle(1500);
		// After a second and a half the deleted video still has no data on the screen.
		assertEquals(null, gone.vi);
	}

	@Test
	public void watchInlineCountsThePlayAndThePopupPlayerDownloadsTheFile() throws Exception {
		final String url = "http://www.app.example/seed/song102.mp4";
		int vid = AppHost.server().publishVideo(otherDevice("watch-owner", 0, null), url,
				"http://image.app.example/watch.jpg", "watch me");
		MainActivity main = home();
		CommentActivity ca = reopen(main, vid);
		// a tap on the player starts it inline and counts the play
		ca.video_paly_layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ca.video_paly_layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// The inline players are read through reflection from the layout's list, and the first is
		// the one tapped.
		List<SdkVideoLayout> players = ReflectionHelpers.getField(ca.video_paly_layout, "sdkVideoLayouts");
		assertEquals(2, players.get(0).getStatu());
		AppHost.idle(1000);
		// A fresh detail shows that the server counted the play.
		assertEquals(1, reopen(main, vid).vi.getPlay_total());

		// the popup player has the file downloaded through HttpDownService to the SD card
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		main.openPopupPlayerActivity(null, url);
		host.next();
		Intent down;
		// Started services are drained until the HttpDownService intent comes up. Other services
		// the screens started come before it and are passed over.
		do
			down = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!HttpDownService.class.getName().equals(down.getComponent().getClassName()));
		// Robolectric does not run started services by itself, so the service is built from the
		// captured intent and given one start command.
		Robolectric.buildService(HttpDownService.class, down).create().startCommand(0, 1);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// An empty path means the file is not there yet. The assertion below also needs
				// the file to have content.
				return ImageUtil.getfilePath(url, 0).length() > 0;
			}
		});
		assertTrue(new java.io.File(ImageUtil.getfilePath(url, 0)).length() > 0);
	}

	@Test
	public void followShotFeedByCategoryAndItsSearchBar() throws Exception {
		AppHost.server().publishVideo(otherDevice("cat-owner", 0, null), "http://video.app.example/cat.mp4",
				"http://image.app.example/cat.jpg", "in a category");
		MainActivity main = home();
		// The tab is switched through MainActivity.onClick with the radio button, as the tab bar
		// does.
		main.onClick(main.findViewById(R.id.rb_with));
		VideoFragmentWith found = null;
		for (android.app.Fragment f : main.getFragmentManager().getFragments())
			if (f instanceof VideoFragmentWith)
				found = (VideoFragmentWith) f;
		final VideoFragmentWith with = found;
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Ready once the categories have loaded and the bar holds one view per category.
				return with.sortList != null && with.hv_list.getChildCount() == with.sortList.size();
			}
		});
		until(shows(with, "in a category"));

		// the page's banner opens the relay activity (type 5): its tab labelled 最热 puts the most-flowered first
		for (String t : new String[] { "relay one", "relay two" })
			otherDevice(t.replace(' ', '-'), 24, "{\"url\":\"http://video.app.example/r.mp4\",\"pic\":\"http://image.app.example/r.jpg\","
					+ "\"title\":\"" + t + "\",\"activityId\":3}");
		// The first banner of type 5. The loop runs off the end if the page shows no such banner.
		int relayAt = 0;
		while (with.ads.get(relayAt).getType() != 5)
			relayAt++;
		with.onClick(relayAt);
		final AdVideoGridFragmentWith relay = (AdVideoGridFragmentWith) ((AdInfoActivity) host.next()).fragment;
		until(shows(relay, "relay one"));
		// The third account acts on relay one's video by its id. After that, the 最热 tab must list
		// relay one first.
		for (NearVideo nv : relay.lists1)
			if (nv.getVideoList().get(0).getTitle().equals("relay one"))
				otherDevice("relay-fan", 10, "{\"videoId\":" + nv.getVideoList().get(0).getVideoId() + "}");
		for (int i = 0; i < relay.near_rg1.getChildCount(); i++)
			if (((TextView) relay.near_rg1.getChildAt(i)).getText().toString().equals("最热"))
				relay.near_rg1.getChildAt(i).performClick();
		// Only the first row is checked, so the test requires the ordering and not just that relay
		// one is there.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return titles(relay.lists1).startsWith("relay one|");
			}
		});

		// The page's title bar is the search entry.
		with.shot_action_title.performClick();
		assertEquals(SearchActivity.class, host.next().getClass());
	}

	@Test
	public void friendsFeedEmptyOffersFindingFriendsThenShowsOwnVideos() throws Exception {
		MainActivity main = home();
		int me = login(main, "lonely-user", 1);
		VideoFragmentHome vh = homePage(main);
		// Checking rb_r2 shows the friends feed.
		vh.near_rg1.check(R.id.rb_r2);
		final FriendFragment friends = vh.friendFragment;
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The empty feed shows its top bar, and that bar's button has its listener set
				// once the first load is done.
				return !friends.isfirst && friends.ll_top.getVisibility() == View.VISIBLE
						&& friends.ll_top.findViewById(R.id.btn_send).hasOnClickListeners();
			}
		});
		assertEquals(0, friends.lists1.size());

		server.publishVideo(me, "http://video.app.example/own.mp4", "http://image.app.example/own.jpg", "my own one");
		// The user's own video is shown in the friends feed after a refresh.
		friends.refresh();
		until(shows(friends, "my own one"));
		// The same top-bar button opens the find-friends screen.
		friends.ll_top.findViewById(R.id.btn_send).performClick();
		assertEquals(FindfriendsrActivity.class, host.next().getClass());
	}

	@Test
	public void anAdminSeesAllVideosAndRecommendsOne() throws Exception {
		int vid = AppHost.server().publishVideo(otherDevice("admin-pick", 0, null), "http://video.app.example/pick.mp4",
				"http://image.app.example/pick.jpg", "pick me");
		AppHost.server().publishVideo(otherDevice("admin-later", 0, null), "http://video.app.example/later.mp4",
				"http://image.app.example/later.jpg", "newer one");
		MainActivity main = home();
		// the admin id is the first account the server made
		String admin = server.userName(10000);
		// Logs in as the account with id 10000, using the name the server holds for that id,
		// through the same holder shape as login().
		main.getServiceHelper().writeAccount2(new LoginHolder(1, 20, admin, admin, "", "WEIXIN", "test", 0, ""));
		final MainActivity m = main;
		until(new Callable<Boolean>() {
			public Boolean call() {
				Socketable s = ReflectionHelpers.getField(host.service.get(), "mSocketable");
				return m.getAccountStatus() && m.getAccount().getUserId() == 10000 && s.isAccountLogined() && StartTest.handedOn(host);
			}
		});
		VideoFragmentHome vh = homePage(main);
		// onResume is called directly so the home tab rereads the now admin account and shows the
		// rb_r3 tab.
		vh.onResume();
		assertEquals(View.VISIBLE, vh.root.findViewById(R.id.rb_r3).getVisibility());
		vh.near_rg1.check(R.id.rb_r3);
		vh.videoFragment.refresh();
		until(shows(vh.videoFragment, "pick me"));

		CommentActivity ca = reopen(main, vid);
		ca.view.findViewById(R.id.ll_tool_admin_up).performClick();
		// Confirming the popup recommends the video.
		popup().findViewById(R.id.tv_ok).performClick();
		AppHost.idle(1000);
		// The open detail keeps its old value. Only a detail loaded again shows the change on the
		// server.
		assertEquals(0, ca.vi.getRecommend_type());
		assertEquals(1, reopen(main, vid).vi.getRecommend_type());

		// the MORE menu's recommended list takes it back
		main.onClick(main.findViewById(R.id.ib_more));
		popup().findViewById(R.id.tv_admin).performClick();
		final BaseFragmentActivity list = (BaseFragmentActivity) host.next();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.fragment != null && titles(((VideoFragment) list.fragment).lists1).contains("pick me|");
			}
		});
		VideoFragment up = (VideoFragment) list.fragment;
		// Row 0 is built fresh. Its label shows admin_down, because the video there is already
		// recommended, and tapping it takes the recommendation back.
		View row = up.listAdapter.getView(0, null, up.listview);
		assertEquals(list.getString(R.string.admin_down), ((TextView) row.findViewById(R.id.tv_admin_up)).getText().toString());
		row.findViewById(R.id.ll_tool_admin_up).performClick();
		popup().findViewById(R.id.tv_ok).performClick();
		AppHost.idle(1000);
		assertEquals(0, reopen(main, vid).vi.getRecommend_type());
	}

	@Test
	public void hotFeedFiltersBySex() throws Exception {
		MainActivity main = home();
		// Each publish logs in as its user in turn, so the app ends up logged in as hot-girl.
		publish(main, "hot-boy", 1, "hot boy video");
		publish(main, "hot-girl", 2, "hot girl video");
		main.onClick(main.findViewById(R.id.ib_more));
		popup().findViewById(R.id.tv_hot).performClick();
		final HotActivity hot = (HotActivity) host.next();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return hot.pagerAdapter != null;
			}
		});
		// The first page of the hot pager. Both videos must show there before the filter is
		// applied.
		final VideoFragment day = (VideoFragment) hot.pagerAdapter.getItem(0);
		until(shows(day, "hot girl video"));
		assertTrue(titles(day.lists1).contains("hot boy video|"));
		// the last row has no toolbar; a row reused from it has one again
		View last = day.listAdapter.getView(day.listAdapter.getCount() - 1, null, day.listview);
		assertEquals(View.GONE, last.findViewById(R.id.ll_bottom).getVisibility());
		// The last row is passed back in as the recycled view, so the adapter must show the
		// toolbar again when it reuses that row.
		View reused = day.listAdapter.getView(0, last, day.listview);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.ll_bottom).getVisibility());

		// The title's right button opens the filter list, and position 1 in that list is tapped.
		hot.onClick(hot.findViewById(R.id.rl_title_rightbtn));
		hot.lv_mid.performItemClick(null, 1, 0); // girls
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The filter must both drop the other sex's video and keep this one.
				return !titles(day.lists1).contains("hot boy video|") && titles(day.lists1).contains("hot girl video|");
			}
		});
	}

	@Test
	public void aFailedListRequestStopsTheSpinner() throws Exception {
		MainActivity main = home();
		login(main, "fail-user", 1);
		final VideoGridFragment grid = homePage(main).videoGridFragment;
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The first load must finish first, or the takeover below would hit that load
				// instead of the next page.
				return !grid.isfirst;
			}
		});
		// the account is taken over elsewhere: the server refuses the next page
		otherDevice("fail-user", 0, null);
		// The message is handed straight to the grid's handler, so the page request goes out
		// without any scrolling.
		grid.handler.sendEmptyMessage(102);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The pull list's state is read through reflection, and 0 is the value the test
				// takes as the spinner having stopped.
				return ReflectionHelpers.<Integer>getField(grid.pl_1, "mState") == 0;
			}
		});
		// the refresh ran and nothing was loaded: the next page is still the one after the list held
		assertEquals(2, grid.page1);
	}

	@Test
	public void followShotsOfAVideoAndTheLatestGrid() throws Exception {
		int vid = publishElsewhere("with-owner", "start a chain");
		int fan = otherDevice("with-fan", 0, null);
		MainActivity main = home();
		// The follow shot is linked to vid, so the detail counts one partner.
		AppHost.server().publishFollowShot(fan, "http://video.app.example/w2.mp4", "http://image.app.example/w2.jpg", "joined the chain", vid);
		CommentActivity ca = reopen(main, vid);
		// The partner list goes into the message, so a failure shows what the detail loaded.
		assertEquals("partners " + ca.vi.getPartnerList(), 1, ca.vi.getPartner_total());
		ca.view.findViewById(R.id.ll_more).performClick();
		final WithShotActivity with = (WithShotActivity) host.next();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return with.fragment != null;
			}
		});
		until(shows(with.fragment, "joined the chain"));

		// The shoot button's popup entry ll_5 opens the grid of the latest follow shots, which
		// must also hold the new one.
		main.onClick(main.findViewById(R.id.ib_shoot));
		popup().findViewById(R.id.ll_5).performClick();
		final BaseFragmentActivity latest = (BaseFragmentActivity) host.next();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return latest.fragment instanceof VideoGridFragmentWithShot;
			}
		});
		until(shows((VideoGridFragment) latest.fragment, "joined the chain"));
	}

	@Test
	public void bannerAndPastActivitiesOpenTheActivityPage() throws Exception {
		// The activity video is posted from another device before home(), so the home banner and
		// the activity page both see it.
		otherDevice("act-user", 24, "{\"url\":\"http://video.app.example/act.mp4\",\"pic\":\"http://image.app.example/act.jpg\","
				+ "\"title\":\"in the activity\",\"activityId\":1}");
		MainActivity main = home();
		final VideoGridFragment grid = homePage(main).videoGridFragment;
		until(new Callable<Boolean>() {
			public Boolean call() {
				return grid.ads != null;
			}
		});
		// Clicking banner 0 opens the activity page with that banner's id in "101".
		grid.onClick(0);
		AdInfoActivity act = (AdInfoActivity) host.next();
		assertEquals(grid.ads.get(0).getId(), act.getIntent().getIntExtra("101", 0));
		assertTrue(act.fragment instanceof AdVideoGridFragment);
		// the type-1 activity's page draws its video rows
		AdVideoGridFragment page = (AdVideoGridFragment) act.fragment;
		until(shows(page, "in the activity"));
		// Every row is built once, which fails if the page cannot draw one of its video rows.
		for (int i = 0; i < page.listview.getAdapter().getCount(); i++)
			assertNotNull(page.listview.getAdapter().getView(i, null, page.listview));

		main.onClick(main.findViewById(R.id.ib_more));
		popup().findViewById(R.id.tv_activity).performClick();
		final OldActivity old = (OldActivity) host.next();
		final ListView lv = old.refreshListView.getRefreshableView();
		// the reply sets the list on the service's thread; the rows come with the handler's setList
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The wrapped adapter counts header and footer views, so rows exist only when the
				// count is more than those.
				return old.lists != null && old.lists.size() > 0
						&& lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount();
			}
		});
		tapRow(lv, old.lists.get(0));
		AdInfoActivity past = (AdInfoActivity) host.next();
		assertEquals(old.lists.get(0).getId(), past.getIntent().getIntExtra("101", 0));
		// The default of true means a missing extra fails this check as well. Only an explicit
		// false passes.
		assertFalse(past.getIntent().getBooleanExtra("105", true));
	}

	@Test
	public void aCommentNotificationOpensTheReplyScreenWhichReplies() throws Exception {
		MainActivity main = home();
		final int vid = publish(main, "recomm-owner", 1, "reply here");
		// The comment is posted from another account, so the owner gets a message about it.
		otherDevice("recomm-other", 9, "{\"videoId\":" + vid + ",\"content\":\"hello\"}");
		main.onClick(main.findViewById(R.id.rb_msg));
		// The message tab's second list holds the comment messages.
		View tab = MessageTest.shown(main);
		tab.findViewById(R.id.rb_r2).performClick();
		AppHost.idle(0);
		final ListView lv = ((PullToRefreshListView) tab.findViewById(R.id.prl_9)).getRefreshableView();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() > 0;
			}
		});
		// The first message row opens the reply screen.
		MessageTest.row(lv, 0).performClick();
		ReCommentActivity re = (ReCommentActivity) host.next();
		assertEquals("hello", ((TextView) re.findViewById(R.id.tv_content)).getText().toString());
		re.onClick(re.findViewById(R.id.btn_send));
		// Sending with an empty input is refused with the same toast as in the detail.
		assertEquals(re.getString(R.string.content_null), ShadowToast.getTextOfLatestToast());
		re.et_content.setText("thanks");
		re.onClick(re.findViewById(R.id.btn_send));
		// The screen closes itself once the reply is sent.
		until(isFinishing(re));
		// The reply lands on the video with the repeat hint for recomm-other in front of it.
		assertNotNull(comment(reopen(main, vid), re.getString(R.string.repeat, "recomm-other") + "thanks"));
	}

	private static Callable<Boolean> isFinishing(final Activity a) {
		// The same check as StartTest.finished, kept here for this class's own waits.
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	@Test
	public void fullScreenPlayerCountsItsPlaysIntoTheDetail() throws Exception {
		// The link is given a duration before the video is published, so the full-screen player
		// can play it through.
		String url = streamed("http://video.app.example/big.mp4");
		int vid = AppHost.server().publishVideo(otherDevice("big-owner", 0, null), url,
				"http://image.app.example/big.jpg", "watch big");
		MainActivity main = home();
		final CommentActivity ca = reopen(main, vid);
		ca.video_paly_layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ca.video_paly_layout.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		List<SdkVideoLayout> players = ReflectionHelpers.getField(ca.video_paly_layout, "sdkVideoLayouts");
		// the tap counted one play; the playing video goes to full screen
		fullScreenOnce(players.get(0));
		// One play from the tap and one from the full-screen run, counted on the screen.
		assertEquals(2, ca.vi.getPlay_total());
		AppHost.idle(1000);
		// A fresh detail shows that the server holds the same two plays.
		assertEquals(2, reopen(main, vid).vi.getPlay_total());
	}

	/** A video link whose stream the phone's player reads as ten seconds long. */
	static String streamed(String url) {
		// Robolectric's metadata retriever returns this duration for this exact link only. The
		// link comes back unchanged so it can be used inline.
		org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(org.robolectric.shadows.util.DataSource.toDataSource(url),
				android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
		return url;
	}

	/** Takes the playing video to full screen, plays it through once there and closes it. */
	static void fullScreenOnce(SdkVideoLayout player) throws Exception {
		// The full-screen view opens in a PopupWindow, which is found as the latest one shown.
		player.toBigClick();
		android.widget.PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final com.ixnovik.me.view.PopVideoLayout pop = (com.ixnovik.me.view.PopVideoLayout) pw.getContentView().findViewById(R.id.pop);
		AppHost.idle(0);
		// the screen shows the popup's surface
		pop.onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 1080, 1920);
		if (!pop.isPlay()) // a paused video waits for a tap
			pw.getContentView().performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The idle inside the condition moves the main looper on between checks, so the
				// play can finish and be counted.
				AppHost.idle(1000);
				return pop.getCount() > 0;
			}
		});
		// Dismissing closes full screen and returns to the detail, as after a real play.
		pw.dismiss();
	}

	/** The near feed of the home's more menu. */
	private VideoFragment near(MainActivity main) throws Exception {
		// The near feed is opened from the MORE menu's tv_near entry.
		main.onClick(main.findViewById(R.id.ib_more));
		popup().findViewById(R.id.tv_near).performClick();
		final NearActivity na = (NearActivity) host.next();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Both the fragment and its pull list must exist, because the callers read pl_1.
				return na.fragment != null && na.fragment.pl_1 != null;
			}
		});
		return na.fragment;
	}

	@Test
	public void nearFeedRunsOnTheStoredLocationAndOtherwiseShowsItsEmptyText() throws Exception {
		MainActivity main = home();
		int me = login(main, "near-user", 2);
		server.publishVideo(me, "http://video.app.example/near.mp4", "http://image.app.example/near.jpg", "near me");
		// no position yet: nothing is asked and the empty list says there is nothing near
		final VideoFragment none = near(main);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The empty view is created only once the fragment has decided there is nothing to
				// show, so the wait is on its presence.
				return ReflectionHelpers.getField(none.pl_1, "mNoData") != null;
			}
		});
		View noData = ReflectionHelpers.getField(none.pl_1, "mNoData");
		assertEquals(main.getString(R.string.no_near_result), ((TextView) noData.findViewById(R.id.tv)).getText().toString());
		assertEquals(0, none.lists1.size());

		// the service reads the position stored for the account when it starts
		new com.ixnovik.me.db.LocationDao(main).saveLocation(new com.ixnovik.me.bean.Location(me, 116.4, 39.9,
				System.currentTimeMillis() + 60000));
		// A new host, so a service that starts again and reads the stored position.
		main = home();
		until(shows(near(main), "near me"));
	}

	@Test
	public void nearFeedRunsOnTheDevicePosition() throws Exception {
		android.location.Location at = new android.location.Location(LocationManager.GPS_PROVIDER);
		at.setLatitude(31.2);
		at.setLongitude(121.5);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The provider and its last position are set before home(), so they are in place when the
		// service starts.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at);
		MainActivity main = home();
		int me = login(main, "device-near", 1);
		server.publishVideo(me, "http://video.app.example/dn.mp4", "http://image.app.example/dn.jpg", "near the device");
		// The user's own video is near the device position, so the near feed must list it.
		until(shows(near(main), "near the device"));
	}
}

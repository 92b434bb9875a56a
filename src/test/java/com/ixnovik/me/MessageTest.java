/*
 * Robolectric tests drive the app's chat, conversation list, find chats, comment badge and push
 * handling against a local server, with the second user played by Peer, a raw TCP client whose
 * reader thread queues every frame it receives. Most tests log the app's user in with login(),
 * register a Peer under a fresh phone number, act on the app's views, and then block in waitFor or
 * Peer.next. Both of those keep pumping the main looper, so the app's callbacks still run while
 * the test waits. The peer's socket is closed after each test, and seq stays static so numbers
 * stay distinct across tests.
 */
package com.ixnovik.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnovik.me.bean.IMBean;
import com.ixnovik.me.db.IMDao;
import com.ixnovik.me.module.LoginHolder;
import com.ixnovik.me.module.ReqLogin;
import com.ixnovik.me.service.PushReceiver;
import com.ixnovik.me.shared.SharedHelper;
import com.ixnovik.me.ui.chat.ChatRoomActivity;
import com.ixnovik.me.ui.find.FindActivity;
import com.ixnovik.me.ui.uc.LoginActivity;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import me.ixnovik.shot.ui.RecorderActivity;
import me.ixnovik.shot.ui.ShotResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Messages between the app's user and a second user on a raw connection to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	/** The second user: a TCP connection framed as the app frames it (12-byte LE header, JSON). */
	static final class Peer implements Runnable {
		/**
		 * Written by the test thread in send and read only by the daemon reader thread in run.
		 */
		final Socket socket;
		/**
		 * Each entry is {Integer cmd, String JSON body}; run() adds entries, next() removes them,
		 * and the queue is unbounded.
		 */
		final LinkedBlockingQueue<Object[]> frames = new LinkedBlockingQueue<Object[]>();
		/**
		 * Stays 0 until register reads the id from the reply, so the registration frame itself
		 * carries loginUserId 0.
		 */
		int userId;

		Peer() throws IOException {
			// The reader thread starts inside the constructor, so replies that arrive before the
			// first next() are queued rather than lost.
			socket = new Socket("127.0.0.1", AppHost.server().tcpPort());
			Thread t = new Thread(this, "peer");
			// A daemon thread blocked in readFully cannot keep the JVM alive after the tests end.
			t.setDaemon(true);
			t.start();
		}

		/** Registers (cmd 2) and stays logged in on this connection. */
		static Peer register(String phone, String pet) throws Exception {
			Peer p = new Peer();
			// The body is built from the app's own ReqLogin, so its fields match the app's; the
			// round trip through toString gives a JSONObject that can still take deviceId.
			JSONObject q = new JSONObject(new ReqLogin(new LoginHolder(0, phone, "secret1", pet, "", "", 0, "")
					.getAccount(null)).toString());
			q.put("deviceId", "peer-" + phone);
			// getJSONObject throws if the reply has no userInfo, and call returns null when there
			// is no "response", so a failed registration fails the test here.
			p.userId = p.call(2, q).getJSONObject("userInfo").getInt("userId");
			return p;
		}

		/**
		 * Adds agreeId and loginUserId to the caller's own object before serializing it.
		 */
		void send(int cmd, int rid, JSONObject body) throws Exception {
			body.put("agreeId", "18");
			body.put("loginUserId", userId);
			byte[] b = body.toString().getBytes("UTF-8");
			// The 12-byte header holds the total length (header included), cmd and request id,
			// each little-endian; a 20-byte body gives a length field of 32.
			byte[] f = new byte[b.length + 12];
			put(f, 0, b.length + 12);
			put(f, 4, cmd);
			put(f, 8, rid);
			System.arraycopy(b, 0, f, 12, b.length);
			OutputStream out = socket.getOutputStream();
			out.write(f);
			out.flush();
		}

		/** Sends and returns the reply's "response" (cmd 17 is answered as 50). */
		JSONObject call(int cmd, JSONObject body) throws Exception {
			// Request id 7 is fixed, because replies are matched only by cmd in next.
			send(cmd, 7, body);
			return next(cmd == 17 ? 50 : cmd).optJSONObject("response");
		}

		/** The next frame of this cmd (others are skipped), running the app's main looper meanwhile. */
		JSONObject next(int cmd) throws Exception {
			// Measured by wall clock, so waiting in the looper counts toward the 30 seconds.
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end) {
				// Runs pending main-looper work between 50 ms polls, so the app can react to what
				// the peer sent.
				AppHost.idle(0);
				Object[] f = frames.poll(50, TimeUnit.MILLISECONDS);
				// Frames of other cmds are dropped rather than requeued, so a later next() for
				// such a cmd will not see them.
				if (f != null && (Integer) f[0] == cmd) {
					return new JSONObject((String) f[1]);
				}
			}
			throw new AssertionError("no frame " + cmd);
		}

		/** The status of the server's answer to a text for `to`. */
		int chatStatus(int to, String text) throws Exception {
			// Unlike chat, this reads response_header rather than response, so a rejected message
			// still gives a status; each call sends a new text.
			send(17, 7, new JSONObject().put("msgId", 1).put("senderId", userId).put("receiverId", to)
					.put("content", text).put("msgType", 0).put("windowState", 0).put("topState", 0));
			return next(50).getJSONObject("response_header").getInt("status");
		}

		JSONObject chat(int to, String text) throws Exception {
			return call(17, new JSONObject().put("msgId", 1).put("senderId", userId).put("receiverId", to)
					.put("content", text).put("msgType", 0).put("windowState", 0).put("topState", 0));
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] h = new byte[12];
				for (;;) {
					in.readFully(h);
					// The length field counts the header, so the body is that length minus 12
					// bytes.
					byte[] b = new byte[le(h, 0) - 12];
					in.readFully(b);
					// Keyed by the cmd from header offset 4; the request id at offset 8 is
					// ignored.
					frames.add(new Object[] { le(h, 4), new String(b, "UTF-8") });
				}
			} catch (IOException e) {
				// closed
			}
		}

		void close() throws IOException {
			// Closing the socket makes the reader's readFully throw IOException, which ends run().
			socket.close();
		}

		static int le(byte[] b, int o) {
			// Masking each byte stops sign extension; the bytes 0x20,0,0,0 give 32.
			return (b[o] & 0xFF) | (b[o + 1] & 0xFF) << 8 | (b[o + 2] & 0xFF) << 16 | (b[o + 3] & 0xFF) << 24;
		}

		static void put(byte[] b, int o, int v) {
			for (int i = 0; i < 4; i++) {
				// The low byte is written first: 300 becomes 0x2C, 0x01, 0, 0.
				b[o + i] = (byte) (v >> (8 * i));
			}
		}
	}

	/**
	 * Seeded from the clock so that separate runs start at different numbers.
	 */
	static int seq = (int) (System.currentTimeMillis() % 100000);
	AppHost host;
	Peer peer;

	/** A new phone number for each account of the run (the stand-in keeps its state per JVM). */
	static String phone() {
		// "139" plus eight zero-padded digits: with seq at 4242 the result is 13900004243.
		return "139" + String.format("%08d", ++seq);
	}

	/** Registers the app's user on a raw connection, then logs it in through LoginActivity. */
	Me login() throws Exception {
		// JUnit makes a new instance for each test, so host is created once per test unless the
		// test has already set it, as the push test does.
		if (host == null) {
			host = new AppHost();
		}
		String phone = phone();
		// The account is created and its connection closed at once; the login form then signs in
		// with the same phone and "secret1".
		Peer.register(phone, "me" + phone).close();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.input_username)).setText(phone);
		((TextView) login.findViewById(R.id.input_password)).setText("secret1");
		login.onPerformLogin(null);
		// LoginActivity finishing is taken as the sign that the login succeeded.
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		}));
		// The pet name is rebuilt the same way register was given it.
		return new Me(login.getAccount().getUserId(), "me" + phone);
	}

	static final class Me {
		final int userId;
		final String petName;

		Me(int userId, String petName) {
			this.userId = userId;
			this.petName = petName;
		}
	}

	@After
	public void closePeer() throws IOException {
		// Null in tests that register no peer.
		if (peer != null) {
			peer.close();
		}
	}

	static View row(ListView lv, int pos) {
		// Passing null as convertView makes the adapter build a fresh row from its current data,
		// so polling loops see the latest state.
		return lv.getAdapter().getView(pos, null, lv);
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		assertTrue(AppHost.waitFor(c));
	}

	/** Opens the chat with the peer from the peer's profile (its send button). */
	ChatRoomActivity chatFromProfile(String pet) throws Exception {
		return chatFromProfile(pet, false);
	}

	/** Opens the chat with the peer from the peer's profile, following the peer there first if asked. */
	ChatRoomActivity chatFromProfile(final String pet, boolean follow) throws Exception {
		// The extras keyed "101" and "102" carry the peer's pet name and user id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
				.putExtra("101", pet).putExtra("102", peer.userId);
		Activity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		final TextView name = (TextView) profile.findViewById(R.id.tv_name);
		// The buttons are pressed only after the profile has loaded the peer's name.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return name.getText().toString().startsWith(pet);
			}
		});
		if (follow) {
			// Following is done before opening the chat, so the chat opens with the follow already
			// made.
			profile.findViewById(R.id.tv_add_ce).performClick();
		}
		profile.findViewById(R.id.tv_send_msg).performClick();
		// The activity the send button starts is expected to be the chat; any other kind fails the
		// cast.
		ChatRoomActivity chat = (ChatRoomActivity) host.next();
		// Gives the chat 600 ms of looper time to finish its startup work.
		AppHost.idle(600);
		return chat;
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	/** The last row as the chat draws it. */
	static View lastRow(ListView lv) {
		// Position count - 1; callers guard against an empty adapter where it can happen.
		return row(lv, lv.getAdapter().getCount() - 1);
	}

	static IMBean stored(int me, long msgId) {
		return new IMDao(RuntimeEnvironment.getApplication(), 0).getMsgById(me, msgId);
	}

	@Test
	public void chatFromProfileSendsAndReceives() throws Exception {
		Me me = login();
		final String pet = "peer" + seq;
		peer = Peer.register(phone(), pet);
		final ChatRoomActivity chat = chatFromProfile(pet);
		assertEquals(pet, ((TextView) chat.findViewById(R.id.rl_title_midtext)).getText().toString());
		final ListView lv = list(chat);

		// text and an emoji from the emoji panel
		EditText et = (EditText) chat.findViewById(R.id.et_content);
		et.setText("hello");
		et.setSelection(5);
		// The emoji grid is the first child of fl_content's first child.
		GridView grid = (GridView) ((ViewGroup) ((ViewGroup) chat.findViewById(R.id.fl_content)).getChildAt(0))
				.getChildAt(0);
		// Clicking position 0 inserts the first emoji at the cursor, which setSelection(5) placed
		// after "hello"; the expected text appends U+1F600 as a surrogate pair.
		grid.performItemClick(null, 0, 0);
		String text = "hello" + new String(Character.toChars(0x1F600));
		assertEquals(text, et.getText().toString());
		chat.findViewById(R.id.btn_send).performClick();
		// The peer receives the message as a cmd 35 push whose msgList holds it.
		JSONObject push = peer.next(35).getJSONObject("response").getJSONArray("msgList").getJSONObject(0);
		assertEquals(text, push.getString("content"));
		assertEquals(me.userId, push.getInt("senderId"));
		// the server's 50 confirms it: stored as sent, drawn without the spinner
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lastRow(lv).findViewById(R.id.circleProgressBar).getVisibility() == View.GONE;
			}
		});
		// iv_info stays hidden once the message is confirmed, so it is not marked failed.
		assertEquals(View.GONE, lastRow(lv).findViewById(R.id.iv_info).getVisibility());

		// the peer answers: a 35 push, stored by the service and shown in the open chat
		peer.chat(me.userId, "hi back");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "hi back".equals(((TextView) lastRow(lv).findViewById(R.id.tv_content)).getText().toString());
			}
		});
		// Page 0 holds both messages oldest first, so index 1 is the peer's reply, with author 1.
		List<IMBean> rows = new IMDao(chat, 0).getMsgs(me.userId, peer.userId, 0);
		assertEquals(2, rows.size());
		assertEquals(1, rows.get(1).getAuthor());
	}

	@Test
	public void messageWithoutConfirmationIsMarkedFailedAfterFiveSeconds() throws Exception {
		Me me = login();
		final String pet = "peer" + seq;
		peer = Peer.register(phone(), pet);
		// the peer blocks the app's user: the server answers 17 with an error, no 50 confirms it
		peer.call(14, new JSONObject().put("friendId", me.userId));
		final ChatRoomActivity chat = chatFromProfile(pet);
		((EditText) chat.findViewById(R.id.et_content)).setText("anyone?");
		chat.findViewById(R.id.btn_send).performClick();
		final ListView lv = list(chat);
		long start = System.currentTimeMillis();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lastRow(lv).findViewById(R.id.iv_info).getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(System.currentTimeMillis() - start >= 4500);
		// A sended value of 1 marks the failed message; the confirmed video in another test reads
		// 0.
		assertEquals(1, new IMDao(chat, 0).getMsgs(me.userId, peer.userId, 0).get(0).getSended());
	}

	@Test
	public void chatHistoryPagesTenNewestFirstAndShowsThemOldestFirst() {
		IMDao dao = new IMDao(RuntimeEnvironment.getApplication(), 0);
		// Twelve messages between users 1 and 2, one minute apart, so the newest-first paging has
		// one fixed order.
		for (int i = 0; i < 12; i++) {
			IMBean b = new IMBean(100 + i, 1, 2, "m" + i, 0, 0, 0, 0);
			b.setSendTime(String.format("2026-01-01 10:%02d", i));
			dao.saveMsg(b);
		}
		// A message with user 3, which neither page may include.
		dao.saveMsg(new IMBean(200, 1, 3, "other", 0, 0, 0, 0));
		List<IMBean> page0 = dao.getMsgs(1, 2, 0);
		assertEquals(10, page0.size());
		// Page 0 is the newest ten (m2 to m11) shown oldest first; page 1 holds the remaining m0
		// and m1.
		assertEquals("m2", page0.get(0).getContent());
		assertEquals("m11", page0.get(9).getContent());
		List<IMBean> page1 = dao.getMsgs(1, 2, 1);
		assertEquals(2, page1.size());
		assertEquals("m0", page1.get(0).getContent());
	}

	/** Taps row `item` of the popup list shown last, then, if asked, the ok of the confirmation. */
	static void pick(int item, boolean confirm) {
		// Both the position and the id of the item click are item.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) w.getContentView().findViewById(R.id.listview)).performItemClick(null, item, item);
		if (confirm) {
			// The confirmation is a second popup, so the latest one is fetched again.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
					.findViewById(R.id.tv_ok).performClick();
		}
		AppHost.idle(0);
	}

	@Test
	public void chatMenuBlocksReportsAndUnblocks() throws Exception {
		final Me me = login();
		final String pet = "peer" + seq;
		peer = Peer.register(phone(), pet);
		final ChatRoomActivity chat = chatFromProfile(pet);
		// the menu opens once the 117 reply has come
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Retried on every poll, because the menu opens only once the reply has arrived.
				chat.onRight(null);
				PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return w != null && w.isShowing();
			}
		});
		// Item 0 with confirmation blocks the peer; this is proven when the peer's texts get
		// status 203.
		pick(0, true);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return peer.chatStatus(me.userId, "x") == 203;
			}
		});
		chat.onRight(null);
		// Item 1 with confirmation reports the peer, and a toast confirms it.
		pick(1, true);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return chat.getString(R.string.userinfo_report_succ).equals(ShadowToast.getTextOfLatestToast());
			}
		});
		chat.onRight(null);
		// Item 0 again, now without confirmation, unblocks; the peer's texts then get status 0
		// again.
		pick(0, false);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return peer.chatStatus(me.userId, "y") == 0;
			}
		});
	}

	@Test
	public void videoMessageIsDrawnAsItsCoverAndPlays() throws Exception {
		Me me = login();
		final String pet = "peer" + seq;
		peer = Peer.register(phone(), pet);
		final ChatRoomActivity chat = chatFromProfile(pet);
		// msgType 1 is a video message carrying a url and a videoPic cover.
		peer.call(17, new JSONObject().put("msgId", 2).put("senderId", peer.userId).put("receiverId", me.userId)
				.put("content", "").put("msgType", 1).put("url", "http://chat.app.example/v.mp4")
				.put("videoPic", "http://chat.app.example/v.jpg").put("windowState", 0).put("topState", 0));
		final ListView lv = list(chat);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The count check keeps lastRow from asking for position -1.
				return lv.getAdapter().getCount() > 0
						&& lastRow(lv).findViewById(R.id.iv_pic).getVisibility() == View.VISIBLE;
			}
		});
		View row = lastRow(lv);
		assertEquals(View.GONE, row.findViewById(R.id.tv_content).getVisibility());
		row.findViewById(R.id.iv_pic).performClick();
		// getNextStartedActivity consumes the intent, unlike the peek used in the shot test.
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PopupPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("http://chat.app.example/v.mp4", play.getStringExtra("url"));
		// a picture (type 3) shows its content as text
		peer.call(17, new JSONObject().put("msgId", 3).put("senderId", peer.userId).put("receiverId", me.userId)
				.put("content", "[图片]").put("msgType", 3).put("windowState", 0).put("topState", 0));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Waits until the newest item in the adapter has type 3.
				return ((IMBean) lv.getAdapter().getItem(lv.getAdapter().getCount() - 1)).getMsgType() == 3;
			}
		});
		assertEquals("[图片]", ((TextView) lastRow(lv).findViewById(R.id.tv_content)).getText().toString());
	}

	/** The home's tab that is shown (the others stay, hidden). */
	static View shown(MainActivity main) {
		ViewGroup fl = (ViewGroup) main.findViewById(R.id.fl_main);
		// Returns the first visible child of fl_main, or null if every tab is hidden.
		for (int i = 0; i < fl.getChildCount(); i++) {
			if (fl.getChildAt(i).getVisibility() == View.VISIBLE) {
				return fl.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void videoShotFromChatIsUploadedToTheChatBucketAndSent() throws Exception {
		final Me me = login();
		final String pet = "peer" + seq;
		peer = Peer.register(phone(), pet);
		// a video reply needs mutual follows (cmd 77)
		peer.call(12, new JSONObject().put("friendId", me.userId));
		final ChatRoomActivity chat = chatFromProfile(pet, true);
		chat.findViewById(R.id.ib_shoot).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the intent queued.
				Intent shot = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				return shot != null && RecorderActivity.class.getName().equals(shot.getComponent().getClassName());
			}
		});
		// what the recorder hands the service for a chat shot (token 2, to uid, window 0)
		File dir = chat.getFilesDir();
		File video = new File(dir, "chat.mp4");
		File cover = new File(dir, "chat.jpg");
		Files.write(video.toPath(), "video".getBytes("UTF-8"));
		Files.write(cover.toPath(), "cover".getBytes("UTF-8"));
		MatrixCursor row = new MatrixCursor(new String[] { "_id", "flag", "token", "cs", "vs", "uid", "type",
				"session", "title", "cover", "video" });
		// Session 4242 is the message id that stored() looks up at the end of the test.
		row.addRow(new Object[] { 1, 0, 2, 0, 0, peer.userId, 0, 4242L, "", cover.getPath(), video.getPath() });
		row.moveToFirst();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll spends a second in the looper until the chat upload token arrives.
				AppHost.idle(1000);
				return MultishotApplication.upTokenChat != null;
			}
		});
		chat.getServiceWritable().publishVideo(new ShotResult(row));

		JSONObject push = peer.next(35).getJSONObject("response").getJSONArray("msgList").getJSONObject(0);
		assertEquals(1, push.getInt("msgType"));
		String url = push.getString("url");
		assertTrue(url.startsWith("http://chat.app.example/"));
		// url.substring(24) removes the 24-character prefix checked above, which leaves the stored
		// file's key in the chat bucket.
		assertEquals("video", new String(AppHost.server().storedFile("dpchat", url.substring(24)), "UTF-8"));
		final ListView lv = list(chat);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				if (lv.getAdapter().getCount() == 0) {
					return false;
				}
				View last = lastRow(lv);
				return last.findViewById(R.id.iv_pic).getVisibility() == View.VISIBLE
						&& last.findViewById(R.id.circleProgressBar).getVisibility() == View.GONE;
			}
		});
		// sended 0 means the server confirmed the video message.
		assertEquals(0, stored(me.userId, 4242L).getSended());
	}

	MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppHost.idle(0);
		return main;
	}

	@Test
	public void conversationListShowsUnreadUntilTheChatIsRead() throws Exception {
		final Me me = login();
		peer = Peer.register(phone(), "peer" + seq);
		final MainActivity main = home();
		main.onClick(main.findViewById(R.id.rb_msg));
		final ListView lv = ((PullToRefreshListView) shown(main).findViewById(R.id.lv_msg)).getRefreshableView();
		peer.chat(me.userId, "knock");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The peer's conversation is expected at position 1, with an unread count of "1".
				return lv.getAdapter().getCount() > 1
						&& "1".equals(((TextView) row(lv, 1).findViewById(R.id.tv_count)).getText().toString());
			}
		});
		assertEquals("knock", ((TextView) row(lv, 1).findViewById(R.id.tv_content)).getText().toString());
		// iv_tips is the home's unread badge.
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_tips).getVisibility());
		lv.performItemClick(row(lv, 1), 1, 1);
		ChatRoomActivity chat = (ChatRoomActivity) host.next();
		AppHost.idle(0);
		assertEquals("knock", ((TextView) lastRow(list(chat)).findViewById(R.id.tv_content)).getText().toString());
		// Opening the chat clears that conversation's unread count.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return row(lv, 1).findViewById(R.id.tv_count).getVisibility() == View.GONE;
			}
		});
		assertEquals(0, new IMDao(main, 0).getMsgNoReadCount(me.userId));
	}

	@Test
	public void findChatsHaveTheirOwnListFromTheFindPage() throws Exception {
		Me me = login();
		peer = Peer.register(phone(), "peer" + seq);
		peer.call(17, new JSONObject().put("msgId", 3).put("senderId", peer.userId).put("receiverId", me.userId)
				.put("content", "matched!").put("msgType", 0).put("windowState", 1).put("topState", 0));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return new IMDao(RuntimeEnvironment.getApplication(), 1).getMsgNoReadCount_Find(me.userId) == 1;
			}
		});
		FindActivity find = Robolectric.buildActivity(FindActivity.class).setup().get();
		find.onGoChatList(null);
		Activity list = host.next();
		AppHost.idle(0);
		ListView lv = (ListView) list.findViewById(R.id.lv_msg);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("matched!", ((TextView) row(lv, 0).findViewById(R.id.tv_content)).getText().toString());
		lv.performItemClick(row(lv, 0), 0, 0);
		ChatRoomActivity chat = (ChatRoomActivity) host.next();
		AppHost.idle(0);
		assertEquals("matched!", ((TextView) lastRow(list(chat)).findViewById(R.id.tv_content)).getText().toString());
		// The find chat must not appear in the regular history opened with 0.
		assertEquals(0, new IMDao(chat, 0).getMsgs(me.userId, peer.userId, 0).size());
	}

	@Test
	public void commentBadgeLeadsToTheCommentListAndClears() throws Exception {
		Me me = login();
		peer = Peer.register(phone(), "peer" + seq);
		// The server publishes a video owned by the app's user and returns its id, which the peer
		// then comments on with cmd 9.
		int vid = AppHost.server().publishVideo(me.userId, "http://video.app.example/m.mp4",
				"http://video.app.example/m.jpg", "mine");
		final MainActivity main = home();
		peer.call(9, new JSONObject().put("videoId", vid).put("content", "nice one"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return main.findViewById(R.id.iv_tips).getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(MainActivity.haveComment);
		main.onClick(main.findViewById(R.id.rb_msg));
		View tab = shown(main);
		// rb_r2 switches the message tab to its comment list, prl_9.
		tab.findViewById(R.id.rb_r2).performClick();
		AppHost.idle(0);
		final ListView lv = ((PullToRefreshListView) tab.findViewById(R.id.prl_9)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lv.getAdapter().getCount() > 0;
			}
		});
		View row = row(lv, 0);
		// The row text ends with ":nice one".
		assertTrue(((TextView) row.findViewById(R.id.tv_content)).getText().toString().endsWith(":nice one"));
		assertFalse(MainActivity.haveComment);
		assertEquals(View.GONE, main.findViewById(R.id.iv_tips).getVisibility());
		row.performClick();
		Intent reply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ReCommentActivity.class.getName(), reply.getComponent().getClassName());
	}

	@Test
	public void pushBindsItsClientIdAndAPayloadOpensTheMessageTab() throws Exception {
		host = new AppHost();
		Application app = RuntimeEnvironment.getApplication();
		SharedHelper.saveVersionCode(app, Helper.getVerCode(app));
		host.launch(null);
		AppHost.idle(0);
		// The push receiver holds a client id once the app has launched; login must then bind that
		// id to the user on the server.
		final String cid = PushReceiver.cliendId;
		assertTrue(cid.length() > 0);
		final Me me = login();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				AppHost.idle(1000);
				return cid.equals(AppHost.server().clientId(me.userId));
			}
		});

		// the app goes to the background
		ActivityManager.RunningAppProcessInfo bg = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				Process.myPid(), null);
		// IMPORTANCE_CACHED makes Util.isRunningForeground report false, so the push is expected
		// to be shown as a notification.
		bg.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(bg));
		assertFalse(Util.isRunningForeground(app));
		// Action 10001 with a JSON payload whose aps object carries an alert and a pet name.
		app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("action", 10001)
				.putExtra("payload", "{\"aps\":{\"alert\":\"hi\",\"petname\":\"bob\"}}".getBytes("UTF-8")));
		AppHost.idle(0);
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, shown.size());
		// The intent saved in the notification's PendingIntent is used to start WelcomeActivity by
		// hand.
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		Robolectric.buildActivity(WelcomeActivity.class, open).setup();
		// 2.5 seconds of looper time let the welcome screen move on to MainActivity.
		AppHost.idle(2500);
		MainActivity main = (MainActivity) host.next();
		AppHost.idle(0);
		assertEquals(R.id.rb_msg, ((RadioGroup) main.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
	}

	@Test
	public void pushPayloadThatIsNotJsonIsDropped() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// No host or login here; a payload that is not JSON must produce no notification.
		app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("action", 10001)
				.putExtra("payload", "not json".getBytes("UTF-8")));
		AppHost.idle(0);
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size());
	}
}

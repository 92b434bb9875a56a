package com.ixnovik.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovik.me.bean.IMBean;
import com.ixnovik.me.db.IMDao;
import com.ixnovik.me.module.LoginHolder;
import com.ixnovik.me.module.ReqLogin;
import com.ixnovik.me.ui.chat.ChatRoomActivity;
import com.ixnovik.me.ui.uc.LoginActivity;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Messages between the app's user and a second user on a raw connection to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	/** The second user: a TCP connection framed as the app frames it (12-byte LE header, JSON). */
	static final class Peer implements Runnable {
		final Socket socket;
		final LinkedBlockingQueue<Object[]> frames = new LinkedBlockingQueue<Object[]>();
		int userId;

		Peer() throws IOException {
			socket = new Socket("127.0.0.1", AppHost.server().tcpPort());
			Thread t = new Thread(this, "peer");
			t.setDaemon(true);
			t.start();
		}

		/** Registers (cmd 2) and stays logged in on this connection. */
		static Peer register(String phone, String pet) throws Exception {
			Peer p = new Peer();
			JSONObject q = new JSONObject(new ReqLogin(new LoginHolder(0, phone, "secret1", pet, "", "", 0, "")
					.getAccount(null)).toString());
			q.put("deviceId", "peer-" + phone);
			p.userId = p.call(2, q).getJSONObject("userInfo").getInt("userId");
			return p;
		}

		void send(int cmd, int rid, JSONObject body) throws Exception {
			body.put("agreeId", "18");
			body.put("loginUserId", userId);
			byte[] b = body.toString().getBytes("UTF-8");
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
			send(cmd, 7, body);
			return next(cmd == 17 ? 50 : cmd).optJSONObject("response");
		}

		/** The next frame of this cmd (others are skipped). */
		JSONObject next(int cmd) throws Exception {
			long end = System.currentTimeMillis() + 10000;
			while (System.currentTimeMillis() < end) {
				Object[] f = frames.poll(100, TimeUnit.MILLISECONDS);
				if (f != null && (Integer) f[0] == cmd) {
					return new JSONObject((String) f[1]);
				}
			}
			throw new AssertionError("no frame " + cmd);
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
					byte[] b = new byte[le(h, 0) - 12];
					in.readFully(b);
					frames.add(new Object[] { le(h, 4), new String(b, "UTF-8") });
				}
			} catch (IOException e) {
				// closed
			}
		}

		void close() throws IOException {
			socket.close();
		}

		static int le(byte[] b, int o) {
			return (b[o] & 0xFF) | (b[o + 1] & 0xFF) << 8 | (b[o + 2] & 0xFF) << 16 | (b[o + 3] & 0xFF) << 24;
		}

		static void put(byte[] b, int o, int v) {
			for (int i = 0; i < 4; i++) {
				b[o + i] = (byte) (v >> (8 * i));
			}
		}
	}

	static int seq = (int) (System.currentTimeMillis() % 100000);
	AppHost host;
	Peer peer;

	/** A new phone number for each account of the run (the stand-in keeps its state per JVM). */
	static String phone() {
		return "139" + String.format("%08d", ++seq);
	}

	/** Registers the app's user on a raw connection, then logs it in through LoginActivity. */
	IAccountUser login() throws Exception {
		host = new AppHost();
		String phone = phone();
		Peer.register(phone, "me" + phone).close();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.input_username)).setText(phone);
		((TextView) login.findViewById(R.id.input_password)).setText("secret1");
		login.onPerformLogin(null);
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return login.isFinishing();
			}
		}));
		return new IAccountUser(login.getAccount().getUserId(), "me" + phone);
	}

	static final class IAccountUser {
		final int userId;
		final String petName;

		IAccountUser(int userId, String petName) {
			this.userId = userId;
			this.petName = petName;
		}
	}

	@After
	public void closePeer() throws IOException {
		if (peer != null) {
			peer.close();
		}
	}

	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		assertTrue(AppHost.waitFor(c));
	}

	/** Opens the chat with the peer from the peer's profile (its send button). */
	ChatRoomActivity chatFromProfile(final String pet) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)
				.putExtra("101", pet).putExtra("102", peer.userId);
		Activity profile = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		final TextView name = (TextView) profile.findViewById(R.id.tv_name);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return name.getText().toString().startsWith(pet);
			}
		});
		profile.findViewById(R.id.tv_send_msg).performClick();
		ChatRoomActivity chat = (ChatRoomActivity) host.next();
		AppHost.idle(600);
		return chat;
	}

	static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	/** The last row as the chat draws it. */
	static View lastRow(ListView lv) {
		return row(lv, lv.getAdapter().getCount() - 1);
	}

	static IMBean stored(int me, long msgId) {
		return new IMDao(RuntimeEnvironment.getApplication(), 0).getMsgById(me, msgId);
	}

	@Test
	public void chatFromProfileSendsAndReceives() throws Exception {
		IAccountUser me = login();
		final String pet = "peer" + seq;
		peer = Peer.register(phone(), pet);
		final ChatRoomActivity chat = chatFromProfile(pet);
		assertEquals(pet, ((TextView) chat.findViewById(R.id.rl_title_midtext)).getText().toString());
		final ListView lv = list(chat);

		// text and an emoji from the emoji panel
		EditText et = (EditText) chat.findViewById(R.id.et_content);
		et.setText("hello");
		et.setSelection(5);
		GridView grid = (GridView) ((ViewGroup) ((ViewGroup) chat.findViewById(R.id.fl_content)).getChildAt(0))
				.getChildAt(0);
		grid.performItemClick(null, 0, 0);
		String text = "hello" + new String(Character.toChars(0x1F600));
		assertEquals(text, et.getText().toString());
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(View.VISIBLE, lastRow(lv).findViewById(R.id.circleProgressBar).getVisibility());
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
		assertEquals(View.GONE, lastRow(lv).findViewById(R.id.iv_info).getVisibility());

		// the peer answers: a 35 push, stored by the service and shown in the open chat
		peer.chat(me.userId, "hi back");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "hi back".equals(((TextView) lastRow(lv).findViewById(R.id.tv_content)).getText().toString());
			}
		});
		List<IMBean> rows = new IMDao(chat, 0).getMsgs(me.userId, peer.userId, 0);
		assertEquals(2, rows.size());
		assertEquals(1, rows.get(1).getAuthor());
	}

	@Test
	public void messageWithoutConfirmationIsMarkedFailedAfterFiveSeconds() throws Exception {
		IAccountUser me = login();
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
		assertEquals(1, new IMDao(chat, 0).getMsgs(me.userId, peer.userId, 0).get(0).getSended());
	}
}

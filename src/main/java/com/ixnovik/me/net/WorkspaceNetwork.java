/*
 * Runs the long-lived socket connection on its own thread, using one selector for writes and one
 * for reads. Callers hand in message bodies through post or verify. Bodies are queued and then
 * written by the loop in run, which also reads replies, waits out a pending login, adds heartbeats
 * and reconnects when asked. Logins, registration and verification go through a separate
 * AccountNetwork thread, and a prepared channel comes back in through injectChannel. The flags
 * isLogining, isLogined and isRequestReconnect are shared between the loop and the synchronized
 * login-reply methods. A monitor object parks the thread while the device has no network, and
 * onNetworkConnected wakes it.
 */
package com.ixnovik.me.net;

import android.content.Context;
import android.os.SystemClock;

import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.module.Courier;
import com.ixnovik.me.module.IAccount;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.Logcat;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

final class WorkspaceNetwork extends SimpleNioNetwork implements Socketable,
		Runnable {
	private final Logcat log;
	/**
	 * Time in milliseconds that loginWaiting allows for a login reply before it requests a
	 * reconnect.
	 */
	private final long logintimeout;
	/**
	 * Used only for wait/notify. Threads blocked on it while the network is down are woken by
	 * onNetworkConnected.
	 */
	private final Object monitor;
	/**
	 * Outgoing bodies are held here. Being a ConcurrentLinkedQueue, it lets bodies be added from
	 * any thread while run polls it.
	 */
	private final ConcurrentLinkedQueue<MsgBody> bodyqueue;

	private SocketChannel client;
	private Selector readsel;
	private Selector writesel;
	private AccountNetwork accverify;
	private int logincount;
	/**
	 * Uptime of the last heartbeat or login write, which beatHeart measures its 90-second gap
	 * from.
	 */
	private long timer;
	private long logintime;
	/**
	 * volatile because close, verify and onAccountLogouted clear it from other threads to end the
	 * loop.
	 */
	private volatile boolean isrunning;
	private boolean isLogined;
	private boolean isLogining;
	private boolean isRequestReconnect;
	private boolean isNetworkDisconnected;
	/**
	 * The last body given to post or verify. It is reported through whenNetworkUnavailable when
	 * run ends.
	 */
	MsgBody msgBody;

	WorkspaceNetwork(Context context, SocketCallback callback) {
		super(context, callback);
		log = new Logcat(getClass());
		logintimeout = 30 * 1000;
		monitor = new Object();
		bodyqueue = new ConcurrentLinkedQueue<MsgBody>();
		logincount = 0;
		timer = SystemClock.uptimeMillis();
		isrunning = false;
		isLogined = false;
		isLogining = false;
		isRequestReconnect = false;
		isNetworkDisconnected = false;
		msgBody = null;
	}

	@Override
	boolean isWorkspace() {
		return true;
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		boolean wasRunning;
		log.e("run.............Network begin");
		// The selectors are opened here only if injectChannel did not already supply them.
		try {
			if (readsel == null)
				readsel = Selector.open();
			if (writesel == null)
				writesel = Selector.open();
			final Selector readSelector = readsel;
			final Selector writeSelector = writesel;
			SocketChannel tmpClient = client;
			// A channel that was not injected is created and logged in right away.
			if (tmpClient == null) {
				log.e("init SocketChannel");
				tmpClient = init(readSelector, writeSelector);
				client = tmpClient;
				login2(writeSelector);
			}
			boolean isdata;
			while (isrunning) {
				// A reconnect requested by reconnect() is handled at the top of each pass: the old
				// channel is closed and replaced.
				if (isRequestReconnect) {
					closeChannel(tmpClient);
					tmpClient = performReconnect(readSelector, writeSelector);
					client = tmpClient;
				}
				loginWaiting(readSelector);
				beatHeart();
				isdata = detectbody(writeSelector);
				// When the write pass did something, a read follows. When nothing was written or
				// read, one more read is tried (skipped while a reconnect is pending) before a 1
				// ms sleep, so an idle loop does not spin.
				if (!isdata || !detectdata(readSelector)) {
					isdata = isRequestReconnect || detectdata(readSelector);
					if (!isdata)
						Thread.sleep(1L);
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
			if (client == null) {
				log.e("Error:1");
			} else {
				log.e("Error:2");
			}
		} catch (ChannelClosedException e) {
			e.printStackTrace();
			log.e("Error:3:" + e.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
			log.e("Error:4:" + e.getMessage());
		} catch (InterruptedException e) {
			e.printStackTrace();
			log.e("Error:5:" + e.getMessage());
		} catch (UnresolvedAddressException e) {
			e.printStackTrace();
			log.e("Error:6:" + e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			log.e("Error:7:" + e.getMessage());
		} finally {
			log.e("连接断开");
			if (mCallback != null && msgBody != null) {
				mCallback.whenNetworkUnavailable(msgBody.cmd, msgBody.rid);
			}
			// Captured before clearing so that only a loop ended by an error, not one stopped
			// through isrunning, goes on to the network check and the crash callback.
			wasRunning = isrunning;
			isrunning = false;
			log.e("登录异常断开");
			isLogined = false;
			resetFlag();
			bodyqueue.clear();
			closeChannel(client);
			closeSelector();
			client = null;
			if (wasRunning) {
				checkNetworkState();
				log.e("onWorkspaceThreadCrashed");
				// The crash callback fires only if isrunning was set true again while
				// checkNetworkState blocked.
				if ((isrunning) && (mCallback != null))
					mCallback.onWorkspaceThreadCrashed();
			}
		}
	}

	/**
	 * Gives the system 500 ms to report a lost network. If the network is then down, this blocks
	 * until onNetworkConnected notifies the monitor. The flag is checked again inside the lock so
	 * that a notify arriving just before the wait is not missed.
	 */
	private void checkNetworkState() {
		log.e("checkNetworkState");
		if (!isNetworkDisconnected) {
			SystemClock.sleep(500L);
			if ((!isNetworkDisconnected)
					&& (!Helper.isNetworkConnected(context)))
				isNetworkDisconnected = true;
		}
		if (isNetworkDisconnected)
			synchronized (monitor) {
				try {
					if (isNetworkDisconnected)
						monitor.wait();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
	}

	/**
	 * Blocks on the write selector until a key is ready, then writes one login body to the first
	 * writable channel that dispatchWrite accepts.
	 */
	private void login2(Selector sel) throws SocketTimeoutException,
			IOException {
		log.e("login2");
		int num = sel.select();
		if (num == 0)
			return;
		MsgBody loginBody = getLoginBody();
		if (loginBody == null)
			return;
		Set<SelectionKey> selectionKeys = sel.selectedKeys();
		Iterator<SelectionKey> iter = selectionKeys.iterator();
		while (iter.hasNext()) {
			SelectionKey key = iter.next();
			iter.remove();
			if ((key.isWritable())
					&& (dispatchWrite((SocketChannel) key.channel(), loginBody)))
				break;
		}
	}

	/**
	 * Removes and returns the first queued login or login_bythird body, so the same body is not
	 * written again by detectbody. If none is queued, the account's own login body is used.
	 */
	private MsgBody getLoginBody() {
		log.e("getLoginBody");
		Iterator<MsgBody> ite = bodyqueue.iterator();
		while (ite.hasNext()) {
			MsgBody body = ite.next();
			if ((body.cmd == Cmd.login) || (body.cmd == Cmd.login_bythird)) {
				ite.remove();
				log.e("LoginBody from bodyqueue");
				return body;
			}
		}
		log.e("LoginBody from mCallback.getAccount().getLoginBody()");
		return mCallback.getAccount().getLoginBody();
	}

	@Override
	public void verify(MsgBody body) {
		log.e("调用verify");
		// While the network is down, the request is answered at once as unavailable rather than
		// queued.
		if (isNetworkDisconnected) {
			mCallback.whenNetworkUnavailable(body.cmd, body.rid);
		} else {
			// Login and register stop the running loop. The verification thread then takes over
			// the connection.
			if ((body.cmd == Cmd.login) || (body.cmd == Cmd.login_bythird) || (body.cmd == Cmd.register)) {
				isrunning = false;
			}
			msgBody = body;
			// The verification thread is created lazily and replaced once it reports itself
			// invalid.
			checkAndBootVerifyThread();
			accverify.dispatchVerification(body);
		}
	}

	@Override
	public void performLogout(String phone) {
		bodyqueue.clear();
	}

	/**
	 * Takes over a channel and selectors that are already set up, then starts the loop on a new
	 * thread, where run skips its own init and login.
	 */
	void injectChannel(SocketChannel preparedChannel, Selector writeSelector,
			Selector readSelector) {
		client = preparedChannel;
		readsel = readSelector;
		writesel = writeSelector;
		bootWorkspaceThread();
	}

	void completeVerifing() {
		// Dropping the reference makes the next verify start a fresh AccountNetwork thread.
		accverify = null;
		log.e("登录成功,退出登录线程");
		isLogined = true;
	}

	private void closeSelector() {
		// A selector is set to null only after it closes without error.
		if (readsel != null) {
			try {
				readsel.close();
				readsel = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (writesel != null) {
			try {
				writesel.close();
				writesel = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void checkAndBootVerifyThread() {
		if ((accverify == null) || (accverify.isInvalid())) {
			accverify = new AccountNetwork(this);
			bootThread(accverify);
		}
	}

	private void bootWorkspaceThread() {
		log.e("创建连接");
		isrunning = true;
		bootThread(this);
	}

	private void bootThread(Runnable target) {
		new Thread(target).start();
	}

	@Override
	public void open(IAccount acc) {
		log.e("是否已经创建连接: " + isrunning);
		// Starts a login only when the loop is not running and the account is usable. openfouce
		// below skips the running check.
		if ((!isrunning) && (acc != null) && (acc.isAvailableAccount())) {
			MsgBody body = acc.getLoginBody();
			verify(body);
		}
	}

	public void openfouce(IAccount acc) {
		log.e("是否已经创建连接: " + isrunning);
		if ((acc != null) && (acc.isAvailableAccount())) {
			MsgBody body = acc.getLoginBody();
			verify(body);
		}
	}

	@Override
	public void onNetworkConnected() {
		// The flag is cleared before the notify so a woken waiter sees the network as up.
		isNetworkDisconnected = false;
		log.e("onNetworkConnected");
		synchronized (monitor) {
			monitor.notify();
		}
	}

	@Override
	public void onNetworkDisconnected() {
		isNetworkDisconnected = true;
		log.e("onNetworkDisconnected");
	}

	@Override
	public void close() {
		log.e("关闭Socket连接");
		isrunning = false;
	}

	@Override
	public void post(MsgBody body) {
		log.e("post" + "----" + "isNetworkDisconnected" + ": "
				+ isNetworkDisconnected);
		if (isNetworkDisconnected) {
			mCallback.whenNetworkUnavailable(body.cmd, body.rid);
		} else {
			msgBody = body;
			open(mCallback.getAccount());
			log.i("add body and cmd: " + body.cmd);
			bodyqueue.add(body);
		}
	}

	private void beatHeart() {
		long now = SystemClock.uptimeMillis();
		// Heartbeats are sent only while logged in and at most once per 90000 ms of uptime.
		if ((!this.isLogined) || (now - this.timer <= 90000L))
			return;
		log.e("心跳包");
		this.timer = now;
		bodyqueue.add(new MsgBody(Cmd.heart_beat, new Courier()));
	}

	/**
	 * Retries until a channel is made. While there is no network it waits on the monitor. Each
	 * IOException costs a 100 ms sleep, and count goes from 0 upward, so the twelfth consecutive
	 * failure is rethrown and ends run.
	 */
	private SocketChannel performReconnect(final Selector readSelector,
			final Selector writeSelector) throws IOException,
			InterruptedException, UnresolvedAddressException, Exception {
		log.w("performReconnect");
		int count = 0;
		SocketChannel client = null;
		while (client == null) {
			if (!Helper.isNetworkConnected(context)) {
				log.e("whenNetworkUnavailable by performReconnect");
				synchronized (monitor) {
					if (!Helper.isNetworkConnected(context))
						monitor.wait();
				}
			} else {
				try {
					client = init(readSelector, writeSelector);
					isRequestReconnect = false;
					login2(writeSelector);
				} catch (IOException e) {
					if (count > 10) {
						throw e;
					}
					e.printStackTrace();
					Thread.sleep(100);
					count++;
				}
			}
		}
		return client;
	}

	/**
	 * Reads replies in a loop while a login is pending. If no reply has set isLogined within 30 s
	 * of logintime, it gives up and flags a reconnect.
	 */
	private void loginWaiting(Selector readSelector) throws IOException,
			InterruptedException {
		while (isLogining) {
			detectdata(readSelector);
			if (isLogined) {
				break;
			}
			if (SystemClock.uptimeMillis() - logintime > logintimeout) {
				log.e("longin timed out");
				isLogining = false;
				reconnect();
				break;
			}
		}
	}

	private void resetFlag() {
		// Lets dispatchWrite allow five new login writes again.
		logincount = 0;
		isLogining = false;
		isRequestReconnect = false;
	}

	@Override
	public boolean isAccountLogining() {
		return isLogining;
	}

	/**
	 * Applies the login result and resets the counters, so a failed login can be tried again from
	 * a count of zero.
	 */
	synchronized void onLoginReply(boolean logined) {
		log.e("登录结果:" + logined + "#3");
		isLogined = logined;
		resetFlag();
	}

	/**
	 * Only sets flags, which run acts on at its next pass. Nothing happens if the account is not
	 * usable.
	 */
	synchronized void reconnect() {
		log.e("reconnect");
		IAccount currentAccount = mCallback.getAccount();
		if (currentAccount.isAvailableAccount()) {
			log.e("登录失败,重新尝试");
			isLogined = false;
			isLogining = false;
			isRequestReconnect = true;
		}
	}

	/**
	 * Unlike onLogout, this also stops the loop.
	 */
	void onAccountLogouted() {
		log.i("退出登录");
		isLogined = false;
		isrunning = false;
	}

	@Override
	synchronized void onLogout() {
		isLogining = false;
		log.e("退出登录");
		isLogined = false;
	}

	@Override
	public synchronized boolean isAccountLogined() {
		return isLogined;
	}

	/**
	 * Polls the write selector without blocking and drains the queue into each writable channel.
	 * It returns true only if the last write succeeded. A body that may not be written yet, or one
	 * whose write times out, is reported through whenNetworkUnavailable instead of being requeued.
	 */
	private boolean detectbody(Selector selector) throws IOException {
		try {
			int num = selector.selectNow();
			if (num == 0)
				return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		boolean isdata = false;
		Set<SelectionKey> selectionKeys = selector.selectedKeys();
		Iterator<SelectionKey> iter = selectionKeys.iterator();
		outer: while (iter.hasNext()) {
			SelectionKey key = iter.next();
			iter.remove();
			if (key.isWritable()) {
				MsgBody body = bodyqueue.poll();
				while (body != null) {
					boolean writable = isWritable(body.cmd);
					if (writable) {
						try {
							isdata = dispatchWrite(
									(SocketChannel) key.channel(), body);
						} catch (SocketTimeoutException e) {
							e.printStackTrace();
							isdata = false;
							retrieveBody(body);
							break outer;
						}
						// A false result means a login was refused. The body was already taken
						// from the queue, and the pass ends.
						if (!isdata) {
							break outer;
						}
						body = bodyqueue.poll();
						continue;
					}
					if (!isLogined) {
						retrieveBody(body);
						isdata = false;
						break outer;
					}
				}
			}
		}
		return isdata;
	}

	private boolean isWritable(int cmd) {
		return isLogined || cmd == Cmd.logout; // if only login first and then can write
										// ,if pass ,then can write
	}

	private void retrieveBody(MsgBody body) {
		mCallback.whenNetworkUnavailable(body.cmd, body.rid);
	}

	/**
	 * Polls the read selector without blocking and returns true if any read succeeded. A
	 * SocketException only flags a reconnect. A closed channel waits 2 s, and also waits for the
	 * network if it is down, before rethrowing to end run.
	 */
	private boolean detectdata(Selector selector) throws IOException,
			InterruptedException {
		try {
			int num = selector.selectNow();
			if (num == 0)
				return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		boolean isdata = false;
		Set<SelectionKey> selectionKeys = selector.selectedKeys();
		Iterator<SelectionKey> iter = selectionKeys.iterator();
		try {
			while (iter.hasNext()) {
				SelectionKey key = iter.next();
				iter.remove();
				if (key.isReadable()) {
					if (performRead((SocketChannel) key.channel())) {
						isdata = true;
					} else {
						break;
					}
				} else {
					log.i("isReadable = false");
				}
			}

		} catch (SocketException e) {
			e.printStackTrace();
			reconnect();
		} catch (ChannelClosedException e) {
			e.printStackTrace();
			Thread.sleep(2000L);
			if (isNetworkDisconnected)
				synchronized (monitor) {
					if (isNetworkDisconnected)
						monitor.wait();
				}
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return isdata;
	}

	private boolean dispatchWrite(SocketChannel chan, MsgBody msgbody)
			throws SocketTimeoutException, IOException {
		boolean ok = true;
		// A login body is skipped (returning true) while a login is already done or in progress.
		// Up to five login writes are allowed, with logincount going 0 to 4. A sixth attempt
		// requests a reconnect and returns false.
		if ((msgbody.cmd == Cmd.login) || (msgbody.cmd == Cmd.login_bythird)) {
			log.e("this is a login body");
			if ((isLogined) || (isLogining)) {
				log.e("can't repeat write login body");
				return ok;
			} else if (logincount < 5) {
				logincount += 1;
				isLogining = true;
				// Setting timer as well postpones the next heartbeat until 90 s after this login.
				logintime = (this.timer = SystemClock.uptimeMillis());
				log.e("ready write login body");
			} else {
				reconnect();
				ok = false;
			}
		}
		if (ok) {
			performWrite(chan, msgbody);
		}
		return ok;
	}

}

/*
 * Runs a background thread that opens its own socket, writes each verification request handed over
 * by dispatchVerification, and reads the reply, with callers blocked on a shared monitor. The
 * pending body and the hastask and isrunning flags are shared between the calling thread and
 * run(), guarded by monitor. MsgAnalyser's verify path calls onVerifyEnd, which either stops the
 * loop or clears the request so the thread waits for the next one. If the loop ends without an
 * exception, the open channel and both selectors are handed to the WorkspaceNetwork; otherwise
 * they are closed.
 */
package com.ixnovik.me.net;

import android.os.Process;

import com.ixnovik.me.util.Logcat;

import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

final class AccountNetwork extends SimpleNioNetwork implements Runnable {

	private final Logcat log = new Logcat(AccountNetwork.class);
	private final Object monitor = new Object();
	private final WorkspaceNetwork workspace;
	/**
	 * True while a dispatched body is waiting to be written; writedata clears it once the write
	 * succeeds.
	 */
	private boolean hastask = false;
	private boolean isrunning = true;
	/**
	 * Stays true unless run() ends through an exception, and decides in the finally block whether
	 * the connection is handed over or closed.
	 */
	private boolean needinject = true;
	/**
	 * -1 when no reply is awaited; holds the command of the body just written, which makes run()
	 * poll every 50 ms instead of waiting on the monitor.
	 */
	private int readcmd = -1;
	private MsgBody body;

	AccountNetwork(WorkspaceNetwork workspace) {
		super(workspace.context, workspace.mCallback);
		this.workspace = workspace;
	}

	/**
	 * needexit is true only for a successful login, third-party login or register reply: the loop
	 * stops and the workspace is told verification is done. Otherwise the request is cleared so
	 * run() waits again. notifyAll wakes both run() and any caller blocked in
	 * dispatchVerification.
	 */
	void onVerifyEnd(int cmd, boolean needexit) {
		synchronized (monitor) {
			if (needexit) {
				needinject = true;
				isrunning = false;
				workspace.completeVerifing();
			} else {
				readcmd = -1;
				body = null;
			}
			monitor.notifyAll();
		}
	}

	void dispatchVerification(MsgBody body) {
		synchronized (monitor) {
			// a request the thread has not written yet is waited for, not overwritten
			while (hastask && isrunning) {
				try {
					monitor.wait();
				} catch (InterruptedException e) {
					// An interrupted caller returns without queuing its body.
					return;
				}
			}
			this.body = body;
			hastask = true;
			monitor.notifyAll();
		}
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		log.i("run.......in AccountNetwork");
		synchronized (monitor) {
			// A body set before the thread started counts as a pending task.
			hastask = body != null;
		}
		SocketChannel client = null;
		Selector rs = null;
		Selector ws = null;
		try {
			rs = Selector.open();
			ws = Selector.open();
			client = init(rs, ws);
			for (; isrunning;) {
				synchronized (monitor) {
					if (hastask) {
						// Write and read run under the monitor, so a caller in
						// dispatchVerification blocks until the reply is handled. onVerifyEnd is
						// reached from readdata on this same thread, which works because the
						// monitor lock is reentrant.
						writedata(ws, body);
						readdata(rs);
					}
				}
				// After onVerifyEnd(cmd, false), readcmd is -1, and the thread waits unless a new
				// body has already arrived. While a reply is still expected, it sleeps 50 ms and
				// loops.
				if (readcmd == -1) {
					synchronized (monitor) {
						// a request dispatched since the last one was answered is not waited for
						if (body == null) {
							monitor.wait();
						}
					}
				} else {
					Thread.sleep(50);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			log.v("write or read data fail");
			needinject = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			needinject = false;
		} catch (Exception e) {
			e.printStackTrace();
			needinject = false;
		} finally {
			synchronized (monitor) {
				isrunning = false;
				monitor.notifyAll();
			}
			// The still-open connection is reused by the workspace instead of being reopened.
			if (needinject) {
				log.v("inject to WorkspaceNetwork");
				workspace.injectChannel(client, ws, rs);
			} else {
				closeChannel(client);
				closeSelector(rs);
				closeSelector(ws);
			}
		}
	}

	private void closeSelector(Selector selector) {
		if (selector == null)
			return;
		try {
			selector.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void writedata(Selector ws, MsgBody body) throws IOException {
		log.i("writedata");
		// select() blocks until the channel is writable. A zero result leaves hastask set, so the
		// write is retried on the next pass.
		if (ws.select() == 0)
			return;
		Set<SelectionKey> set = ws.selectedKeys();
		Iterator<SelectionKey> iter = set.iterator();
		while (iter.hasNext()) {
			SelectionKey key = iter.next();
			iter.remove();
			if (key.isWritable()) {
				// readcmd becomes the body's command only after performWrite returns without
				// throwing.
				readcmd = -1;
				performWrite((SocketChannel) key.channel(), body);
				hastask = false;
				readcmd = body.cmd;
			}
		}
	}

	private void readdata(Selector rs) throws IOException {
		// Blocks until data is readable. performRead then consumes one framed message and passes
		// it to MsgAnalyser.
		if (rs.select() == 0)
			return;
		Set<SelectionKey> set = rs.selectedKeys();
		Iterator<SelectionKey> iter = set.iterator();
		while (iter.hasNext()) {
			SelectionKey key = iter.next();
			iter.remove();
			if (key.isReadable()) {
				performRead((SocketChannel) key.channel());
			}
		}
	}

	/**
	 * Only clears isrunning; the loop stops at its next check of the flag.
	 */
	void close() {
		isrunning = false;
	}

	@Override
	boolean isWorkspace() {
		return false;
	}

	boolean isInvalid() {
		return !isrunning;
	}
}

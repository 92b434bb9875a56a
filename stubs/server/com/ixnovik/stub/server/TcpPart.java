/*
 * Stand-in for the app's server: its TCP socket. Frames are a 12-byte little-endian header (total
 * length = body + 12, cmd, rid) and a UTF-8 JSON body, as the app's SimpleNioNetwork writes them.
 * Every request gets at most one reply frame with the same cmd and rid; pushes (35, 48) go only to
 * connections that logged in.
 */
package com.ixnovik.stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

final class TcpPart implements Runnable {

	static final Charset UTF8 = Charset.forName("UTF-8");

	/** One client connection; userId is set by a login on it. */
	final class Conn implements Runnable {
		final Socket socket;
		final OutputStream out;
		volatile int userId;
		volatile String deviceId;
		/** Set when the same account logs in from another device: the next request gets 301. */
		volatile boolean superseded;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] header = new byte[12];
				for (;;) {
					in.readFully(header);
					int len = le(header, 0) - 12;
					int cmd = le(header, 4);
					int rid = le(header, 8);
					if (len < 0 || len > (16 << 20))
						break;
					byte[] body = new byte[len];
					in.readFully(body);
					if (len == 0)
						continue;
					String json = new String(body, UTF8);
					server.log("<- cmd " + cmd + " rid " + rid + " " + shorten(json));
					JsonObject req;
					try {
						req = JsonParser.parseString(json).getAsJsonObject();
					} catch (RuntimeException e) {
						send(cmd, rid, Commands.fail(212, "请求参数错误"));
						continue;
					}
					commands.handle(this, cmd, rid, req);
				}
			} catch (IOException e) {
				// the client closed the connection
			} finally {
				close();
			}
		}

		/** Writes one frame; false when the connection is gone. */
		boolean send(int cmd, int rid, JsonObject body) {
			String json = body.toString();
			byte[] b = json.getBytes(UTF8);
			byte[] frame = new byte[b.length + 12];
			put(frame, 0, b.length + 12);
			put(frame, 4, cmd);
			put(frame, 8, rid);
			System.arraycopy(b, 0, frame, 12, b.length);
			try {
				synchronized (out) {
					out.write(frame);
					out.flush();
				}
				server.log("-> cmd " + cmd + " rid " + rid + " " + shorten(json));
				return true;
			} catch (IOException e) {
				close();
				return false;
			}
		}

		void close() {
			synchronized (conns) {
				conns.remove(this);
			}
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	final StubServer server;
	final Commands commands;
	final ServerSocket serverSocket;
	final List<Conn> conns = new ArrayList<Conn>();

	TcpPart(StubServer server, Commands commands, String bind, int port) throws IOException {
		this.server = server;
		this.commands = commands;
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName(bind));
	}

	int port() {
		return serverSocket.getLocalPort();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				Socket s = serverSocket.accept();
				s.setTcpNoDelay(true);
				Conn c = new Conn(s);
				synchronized (conns) {
					conns.add(c);
				}
				Thread t = new Thread(c, "stub-tcp-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** Connections that are logged in as userId. */
	List<Conn> online(int userId) {
		List<Conn> list = new ArrayList<Conn>();
		synchronized (conns) {
			for (Conn c : conns)
				if (userId > 0 && c.userId == userId && !c.superseded)
					list.add(c);
		}
		return list;
	}

	/** Marks other devices' connections of this account, so their next request gets 301. */
	void supersede(Conn current, int userId) {
		synchronized (conns) {
			for (Conn c : conns)
				if (c != current && c.userId == userId && c.deviceId != null
						&& !c.deviceId.equals(current.deviceId))
					c.superseded = true;
		}
	}

	void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// ignore
		}
		List<Conn> copy;
		synchronized (conns) {
			copy = new ArrayList<Conn>(conns);
		}
		for (Conn c : copy)
			c.close();
	}

	static int le(byte[] b, int off) {
		return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8 | (b[off + 2] & 0xFF) << 16
				| (b[off + 3] & 0xFF) << 24;
	}

	static void put(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
		b[off + 2] = (byte) (v >> 16);
		b[off + 3] = (byte) (v >> 24);
	}

	static String shorten(String s) {
		return s.length() > 300 ? s.substring(0, 300) + "..." : s;
	}
}

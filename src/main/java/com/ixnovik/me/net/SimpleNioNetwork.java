/*
 * Base for both connections. Device and app details are captured once from the callback and Helper
 * at construction. init opens a non-blocking TCP channel to Api.socketHost() and Api.port(). Each
 * frame is a 12-byte little-endian header (total length including the header, command, request id)
 * followed by the JSON body. performWrite builds and sends one frame; performRead reads a header,
 * then exactly the body length, and hands it to a new MsgAnalyser. The read and write loops poll
 * the non-blocking channel and sleep waittime whenever no bytes move.
 */
package com.ixnovik.me.net;

import android.content.Context;
import android.os.SystemClock;

import com.ixnovik.me.api.Api;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.module.IAccount;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.Logcat;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.Iterator;

import org.json.JSONException;

abstract class SimpleNioNetwork {

	private final Logcat log = new Logcat(SimpleNioNetwork.class);
	final int versioncode;
	final String version;
	final String channel;
	final String deviceId;
	final String mac;
	final String IMEI;
	final String phone;
	final Context context;
	final SocketCallback mCallback;
	/**
	 * Pause in milliseconds after a zero-byte read or write. With the 1000 ms limit, the 22nd
	 * consecutive empty attempt throws, after 21 sleeps or about 1050 ms.
	 */
	final long waittime = 50L;

	// true: header and body are sent with one gathering write
	private boolean isDebugMode() {
		return true;
	}

	SimpleNioNetwork(Context context, SocketCallback callback) {
		this.context = context;
		this.mCallback = callback;
		this.mac = callback.getMacAddress();
		this.channel = Helper.getChannel(context);
		this.deviceId = Helper.getDeviceId(context);
		this.versioncode = Helper.getVerCode(context);
		this.version = Helper.getVerName(context);
		this.IMEI = Helper.getIMEI(context);
		this.phone = Helper.getPhone(context);
	}

	abstract boolean isWorkspace();

	void onLogout() {
	}

	IAccount getAccount() {
		return mCallback.getAccount();
	}

	void closeChannel(SocketChannel sc) {
		if (sc != null) {
			try {
				sc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Connects using a temporary selector for OP_CONNECT, then registers the same channel for
	 * OP_READ with rs and OP_WRITE with ws. client is non-null right after open(), so the loop
	 * body runs once. On any failure, the temporary selector and the channel are closed and the
	 * exception is rethrown.
	 */
	SocketChannel init(Selector rs, Selector ws) throws IOException,
			UnresolvedAddressException, Exception {
		log.i("init SocketChannel");
		SocketAddress address;
		SocketChannel client = null;
		while (client == null) {
			address = new InetSocketAddress(Api.socketHost(), Api.port());
			client = SocketChannel.open();
			Selector selector = null;
			try {
				Socket socket = client.socket();
				socket.setTcpNoDelay(true);
				// Registering with a selector requires non-blocking mode, otherwise register
				// throws IllegalBlockingModeException.
				client.configureBlocking(false);
				selector = Selector.open();
				client.register(selector, SelectionKey.OP_CONNECT);
				// connect returns true only when the connection completes at once; otherwise
				// waiting blocks until it is connectable.
				if (!client.connect(address)) {
					waiting(selector);
				}
				// Closing the temporary selector cancels its key but leaves the channel open for
				// the next two registrations.
				selector.close();
				client.register(rs, SelectionKey.OP_READ);
				client.register(ws, SelectionKey.OP_WRITE);
			} catch (Exception e) {
				if (selector != null) {
					selector.close();
				}
				closeChannel(client);
				throw e;
			}
		}
		return client;
	}

	/**
	 * Completes the connection on the first connectable key. finishConnect throws if the
	 * connection failed, and that exception propagates through waiting to init.
	 */
	private boolean connected(Iterator<SelectionKey> iter) throws IOException {
		SelectionKey key;
		while (iter.hasNext()) {
			key = iter.next();
			iter.remove();
			if (key.isConnectable()) {
				SocketChannel channel = (SocketChannel) key.channel();
				if (channel.isConnectionPending()) {
					channel.finishConnect();
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Blocks in select() and loops until a connectable key is finished; it has no time limit of
	 * its own.
	 */
	private void waiting(Selector selector) throws IOException {
		log.i("waiting connect");
		Iterator<SelectionKey> iter;
		for (;;) {
			if (selector.select() > 0) {
				iter = selector.selectedKeys().iterator();
				if (connected(iter)) {
					log.i("connect finish");
					return;
				}
			}
		}
	}

	void performWrite(SocketChannel chan, MsgBody msgbody)
			throws SocketTimeoutException, IOException {
		log.e("cmd_send:"+msgbody.cmd+"");
		try {
			// buildJson runs here for logging and again inside encodePkgBody, so the Courier is
			// stamped twice with the same values.
			log.i(msgbody.buildJson(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		byte[] body = msgbody.encodePkgBody(this);
		// The header is built from the encoded body length, so the two always agree.
		byte[] header = encodeHeader(body.length, msgbody.cmd, msgbody.rid);
		// Logout callbacks run before the bytes are sent.
		if (msgbody.cmd == Cmd.logout) {
			onLogout();
			mCallback.onPerformLogout();
		}
		log.i("performWrite and body length: " + body.length);
		if (isDebugMode()) {
			write(chan, header, body);
			log.i("write data success");
		} else {
			byte[] pkgdes = new byte[body.length + header.length];
			int boffset = header.length;
			System.arraycopy(header, 0, pkgdes, 0, header.length);
			System.arraycopy(body, 0, pkgdes, boffset, body.length);
			write(chan, pkgdes);
		}

	}

	/**
	 * Returns true only when a message with a non-empty body was read and handed to MsgAnalyser.
	 * Header or body read timeouts are rethrown as ChannelClosedException, which propagates to the
	 * caller.
	 */
	boolean performRead(SocketChannel chan) throws IOException {
		boolean rs = false;
		try {
			int[] msg = readHeader(chan);
			if (msg == null) {
				log.i("it not read data");
			} else {
				log.v("need read body length: " + msg[0]);
				byte[] body = new byte[msg[0]];
				try {
					read(chan, body);
				} catch (SocketTimeoutException e) {
					throw new ChannelClosedException("read body time out");
				}
				new MsgAnalyser().performHandle(this, msg[1], msg[2], body);
				rs = true;
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		}
		return rs;
	}

	/**
	 * Little-endian: for example, 300 is stored as 0x2C, 0x01, 0x00, 0x00.
	 */
	private void int2byte(int value, byte[] header, int start) {
		header[start] = (byte) (value & 0xFF);
		header[start + 1] = (byte) (value >> 8 & 0xFF);
		header[start + 2] = (byte) (value >> 16 & 0xFF);
		header[start + 3] = (byte) (value >> 24 & 0xFF);
	}

	/**
	 * Masking with 0xFF stops a negative byte from sign-extending over the higher bytes; this
	 * reverses int2byte.
	 */
	private int byte2int(byte[] header, int start) {
		int value = 0;
		value |= (header[start] & 0xFF);
		value |= ((header[start + 1] & 0xFF) << 8);
		value |= ((header[start + 2] & 0xFF) << 16);
		value |= ((header[start + 3] & 0xFF) << 24);
		return value;
	}

	private byte[] encodeHeader(int length, int cmd, int rid) {
		byte[] header = new byte[12];
		// The length field counts the 12 header bytes as well, so a 30-byte body gives 42.
		int2byte(length + 12, header, 0);
		int2byte(cmd, header, 4);
		int2byte(rid, header, 8);
		return header;
	}

	private int[] readHeader(SocketChannel chan) throws SocketTimeoutException,
			IOException {
		byte[] header = new byte[12];
		try {
			read(chan, header);
		} catch (SocketTimeoutException e) {
			throw new ChannelClosedException("read header time out");
		}
		int[] lens = convert(header);
		// A total length of 12 or less, meaning an empty or impossible body, is treated as no
		// message.
		return lens[0] > 0 ? lens : null;
	}

	private int[] convert(byte[] header) {
		int[] hmsg = new int[3];
		// Subtracting the header size gives the body length: 42 becomes 30.
		hmsg[0] = byte2int(header, 0) - 12;
		hmsg[1] = byte2int(header, 4);
		hmsg[2] = byte2int(header, 8);
		return hmsg;
	}

	/**
	 * Fills the whole array, failing on end of stream or on more than 1000 ms of consecutive empty
	 * reads.
	 */
	private void read(SocketChannel chan, byte[] data)
			throws SocketTimeoutException, IOException {
		ByteBuffer buf = ByteBuffer.wrap(data, 0, data.length);
		int count = 0, numWaits = 0;
		long timeout = 1000L;
		if (buf == null || chan == null)
			throw new ChannelClosedException("read in common channel EOF");
		while (count < data.length) {
			int n = chan.read(buf);
			// A negative count means the peer closed the stream.
			if (n < 0) {
				log.w("read in common channel EOF");
				throw new ChannelClosedException("read in common channel EOF");
			} else if (n == 0) {
				if ((numWaits * waittime) > timeout) {
					throw new SocketTimeoutException("connect time out");
				}
				SystemClock.sleep((int) waittime);
				numWaits++;
				continue;
			} else {
				count += n;
				// Any progress resets the stall counter, so the timeout counts only consecutive
				// empty reads.
				numWaits = 0;
			}
		}
	}

	private void write(SocketChannel chan, byte[] data)
			throws SocketTimeoutException, IOException {
		ByteBuffer buf = ByteBuffer.wrap(data, 0, data.length);
		int numWaits = 0;
		long timeout = 1000L;
		if (buf == null || chan == null)
			throw new ChannelClosedException("read in common channel EOF");
		// Loops until the buffer position reaches the array length, so a partial write is resumed
		// on the next call.
		while (buf.position() < data.length) {
			int n = chan.write(buf);
			if (n < 0)
				throw new ChannelClosedException("channel EOF");
			else if (n == 0) {
				if ((numWaits * waittime) > timeout) {
					throw new SocketTimeoutException("connect time out");
				}
				SystemClock.sleep((int) waittime);
				numWaits++;
				continue;
			} else
				numWaits = 0;
		}
	}

	/**
	 * Gathering write: sums the sizes of all arrays and loops until that many bytes have gone out.
	 */
	private void write(SocketChannel chan, byte[]... bufs)
			throws SocketTimeoutException, IOException {
		long bytesize = 0;
		int len = bufs.length;
		ByteBuffer[] buffers = new ByteBuffer[len];
		for (int i = 0; i < len; i++) {
			bytesize += bufs[i].length;
			buffers[i] = ByteBuffer.wrap(bufs[i], 0, bufs[i].length);
		}
		log.i("write bytes size: " + bytesize);
		long count = 0;
		long timeout = 1000L;
		int numWaits = 0;
		while (count < bytesize) {
			// write(ByteBuffer[]) advances each buffer's position, so a later call resumes where a
			// partial write stopped.
			long n = chan.write(buffers);
			if (n < 0) {
				throw new ChannelClosedException("write channel EOF");
			} else if (n == 0) {
				if ((numWaits * waittime) > timeout) {
					throw new SocketTimeoutException("connect time out");
				}
				SystemClock.sleep((int) waittime);
				numWaits++;
				continue;
			} else {
				count += n;
				numWaits = 0;
			}
		}
	}
}

/*
 * Stand-in for the app's server: a DNS answer on 127.0.0.1 port 53 for the names in the hosts file.
 * qiniu-android-sdk 7.0.9 does not use the JVM's resolver for its upload host: its happy-dns
 * DnsManager sends UDP queries to the device's DNS server (system property net.dns1) and to a
 * public resolver, so -Djdk.net.hosts.file alone cannot reach it. With net.dns1 set to 127.0.0.1
 * on the device (Robolectric: ShadowSystemProperties.override), its queries come here.
 */
package com.ixnovik.stub.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

final class DnsPart implements Runnable {

	final StubServer server;
	final DatagramSocket socket;
	/** name -> IPv4 address, from the hosts file */
	final Map<String, byte[]> hosts = new HashMap<String, byte[]>();

	DnsPart(StubServer server, String bind, int port, File hostsFile) throws IOException {
		this.server = server;
		for (String line : Files.readAllLines(hostsFile.toPath(), TcpPart.UTF8)) {
			String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
			if (f.length < 2 || !f[0].matches("\\d+\\.\\d+\\.\\d+\\.\\d+"))
				continue;
			byte[] ip = InetAddress.getByName(f[0]).getAddress();
			for (int i = 1; i < f.length; i++)
				hosts.put(f[i].toLowerCase(), ip);
		}
		socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(bind), port));
	}

	void start() {
		Thread t = new Thread(this, "stub-dns");
		t.setDaemon(true);
		t.start();
	}

	void stop() {
		socket.close();
	}

	@Override
	public void run() {
		byte[] buf = new byte[512];
		while (!socket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				byte[] answer = answer(p.getData(), p.getLength());
				if (answer != null)
					socket.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
			} catch (IOException e) {
				// closed by stop(), or a bad packet
			}
		}
	}

	/** One question in, the same question with a CNAME and an A record (or a name error) out. */
	private byte[] answer(byte[] q, int len) {
		if (len < 17)
			return null;
		StringBuilder name = new StringBuilder();
		int i = 12;
		while (i < len && q[i] != 0) {
			int n = q[i] & 0xFF;
			if (name.length() > 0)
				name.append('.');
			name.append(new String(q, i + 1, Math.min(n, len - i - 1), TcpPart.UTF8));
			i += n + 1;
		}
		int end = i + 5; // the zero byte, QTYPE, QCLASS
		if (end > len)
			return null;
		int qtype = (q[i + 1] & 0xFF) << 8 | (q[i + 2] & 0xFF);
		byte[] ip = hosts.get(name.toString().toLowerCase());
		boolean found = ip != null && qtype == 1;
		server.log("dns " + name + " -> " + (found ? "127.0.0.1" : "no answer"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(q[0]);
		out.write(q[1]);
		out.write(0x81); // response, recursion desired
		out.write(ip == null ? 0x83 : 0x80); // recursion available; name error when unknown
		out.write(new byte[] { 0, 1, 0, found ? (byte) 2 : 0, 0, 0, 0, 0 }, 0, 8);
		out.write(q, 12, end - 12);
		if (found) {
			// a CNAME first (the SDK's resolver takes an answer without one for a hijack), then the A
			ByteArrayOutputStream target = new ByteArrayOutputStream();
			for (String label : ("stub." + name).split("\\.")) {
				byte[] b = label.getBytes(TcpPart.UTF8);
				target.write(b.length);
				target.write(b, 0, b.length);
			}
			target.write(0);
			byte[] t = target.toByteArray();
			out.write(new byte[] { (byte) 0xC0, 12, 0, 5, 0, 1, 0, 0, 0, 60, 0, (byte) t.length }, 0, 12);
			out.write(t, 0, t.length);
			out.write(t, 0, t.length);
			out.write(new byte[] { 0, 1, 0, 1, 0, 0, 0, 60, 0, 4 }, 0, 10);
			out.write(ip, 0, 4);
		}
		return out.toByteArray();
	}
}

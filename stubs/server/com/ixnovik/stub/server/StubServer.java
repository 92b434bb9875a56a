/*
 * Stand-in for the app's server (a small working replacement, not the real one): the TCP socket the
 * app talks to (TcpPart, Commands), the HTTP part that takes the Qiniu SDK's uploads and serves the
 * CDN links (HttpPart), and a DNS answer for the SDK's own resolver (DnsPart). Answers are computed
 * from the State it keeps; operator content comes from stubs/server/seed.json.
 *
 * System properties: stub.bind (127.0.0.1), stub.tcp.port (8013), stub.http.port (80),
 * stub.dns.port (53; 0 = off), stub.seed (stubs/server/seed.json), stub.hosts (jdk.net.hosts.file,
 * else stubs/hosts), stub.data (folder that keeps state and files across restarts; none = memory
 * and a temporary folder), stub.quiet (true = no request log).
 */
package com.ixnovik.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class StubServer {

	final String bind = System.getProperty("stub.bind", "127.0.0.1");
	final boolean quiet = Boolean.getBoolean("stub.quiet");
	final File dataFile;
	final File files;
	final State state;
	final Commands commands;
	final JsonObject seed;
	TcpPart tcp;
	HttpPart http;
	DnsPart dns;

	private StubServer() throws IOException {
		String data = System.getProperty("stub.data");
		File dir;
		if (data != null && data.length() > 0) {
			dir = new File(data);
			dataFile = new File(dir, "state.json");
		} else {
			dir = Files.createTempDirectory("stub-server").toFile();
			dataFile = null;
		}
		files = new File(dir, "files");
		files.mkdirs();
		seed = JsonParser.parseString(new String(Files.readAllBytes(
				new File(System.getProperty("stub.seed", "stubs/server/seed.json")).toPath()), TcpPart.UTF8))
				.getAsJsonObject();
		state = State.load(dataFile);
		commands = new Commands(this, state, seed);
	}

	/** Starts TCP on tcpPort and HTTP on httpPort (0 = any free port) on 127.0.0.1. */
	public static StubServer start(int tcpPort, int httpPort) throws IOException {
		StubServer s = new StubServer();
		s.tcp = new TcpPart(s, s.commands, s.bind, tcpPort);
		s.http = new HttpPart(s, s.bind, httpPort);
		s.http.seedFiles(s.seed);
		int dnsPort = Integer.getInteger("stub.dns.port", 53);
		if (dnsPort > 0) {
			String hosts = System.getProperty("stub.hosts", System.getProperty("jdk.net.hosts.file", "stubs/hosts"));
			try {
				s.dns = new DnsPart(s, s.bind, dnsPort, new File(hosts));
			} catch (IOException e) {
				s.log("no DNS answer on port " + dnsPort + ": " + e);
			}
		}
		Thread t = new Thread(s.tcp, "stub-tcp");
		t.setDaemon(true);
		t.start();
		s.http.start();
		if (s.dns != null)
			s.dns.start();
		s.log("listening: tcp " + s.tcpPort() + ", http " + s.httpPort() + (s.dns != null ? ", dns " + dnsPort : ""));
		return s;
	}

	/** Stops all parts; without a data folder the temporary files go too. */
	public void stop() {
		tcp.stop();
		http.stop();
		if (dns != null)
			dns.stop();
		if (dataFile == null)
			delete(files.getParentFile());
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}

	public int tcpPort() {
		return tcp.port();
	}

	public int httpPort() {
		return http.port();
	}

	/** The last phone code generated for this number (cmds 111/112/116), or null. */
	public String phoneCode(String phone) {
		synchronized (state) {
			return state.phoneCodes.get(phone);
		}
	}

	/** The id of the account with this user name (phone or third-party id), or 0. */
	public int userId(String userName) {
		synchronized (state) {
			State.User u = state.byName(userName);
			return u == null ? 0 : u.userId;
		}
	}

	/** The push client id this user's app bound with cmd 72, or null. */
	public String clientId(int userId) {
		synchronized (state) {
			State.User u = state.user(userId);
			return u == null ? null : u.clientId;
		}
	}

	/** The user name of the account with this id, or null. */
	public String userName(int userId) {
		synchronized (state) {
			State.User u = state.user(userId);
			return u == null ? null : u.userName;
		}
	}

	/** Publishes a video as the given user, as cmd 24 would; returns its id (0 if no such user). */
	public int publishVideo(int userId, String url, String pic, String title) {
		JsonObject q = Commands.o("url", url, "pic", pic, "title", title);
		synchronized (state) {
			State.User u = state.user(userId);
			if (u == null)
				return 0;
			JsonElement r = commands.publishAs(u, q).getAsJsonObject("response").get("videoId");
			save();
			return r.getAsInt();
		}
	}

	/**
	 * Gives the account of this name (a new one of this sex if none) a find card as cmd 66 would, or
	 * takes it away as cmd 68 would when url is null; returns its id.
	 */
	public int findCard(String userName, int sex, String url, String pic) {
		synchronized (state) {
			State.User u = state.byName(userName);
			if (u == null)
				u = commands.newUser(Commands.o("userName", userName, "sex", sex), "phone");
			if (url == null)
				u.findUrl = u.findCover = "";
			else
				commands.findCard(u, Commands.o("url", url, "pic", pic));
			save();
			return u.userId;
		}
	}

	/** The whole state as JSON (as saved to the data folder). */
	public String state() {
		synchronized (state) {
			return new com.google.gson.Gson().toJson(state);
		}
	}

	/** Publishes a follow-shot (video type 2) of the video promoterVid as the given user; returns its id. */
	public int publishFollowShot(int userId, String url, String pic, String title, int promoterVid) {
		synchronized (state) {
			State.User u = state.user(userId);
			State.Video v = state.video(promoterVid);
			if (u == null || v == null)
				return 0;
			JsonObject q = Commands.o("url", url, "pic", pic, "title", title, "videoType", 2, "promoterVid",
					promoterVid, "promoterUid", v.userId);
			JsonElement r = commands.publishAs(u, q).getAsJsonObject("response").get("videoId");
			save();
			return r.getAsInt();
		}
	}

	/** Bytes stored under this bucket ("dpvedio", "dpchat", "dpimage", "www") and key, or null. */
	public byte[] storedFile(String bucket, String key) {
		return http.read(bucket, key);
	}

	void save() {
		synchronized (state) {
			state.save(dataFile);
		}
	}

	void log(String line) {
		if (!quiet)
			System.out.println("[stub-server] " + line);
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(Integer.getInteger("stub.tcp.port", 8013), Integer.getInteger("stub.http.port", 80));
		synchronized (s) {
			for (;;)
				s.wait();
		}
	}
}

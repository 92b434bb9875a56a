/*
 * Stand-in for the app's server: its HTTP part, in place of the Qiniu upload host and the CDN
 * domains. It takes the uploads qiniu-android-sdk 7.0.9 sends (the multipart form POST with token,
 * key and file, and the mkblk/bput/mkfile steps it uses for files over 512 KB), checks the token,
 * stores the file under its key, and answers 200 with an X-Reqid header and {"hash","key"}, which
 * is what the SDK counts as success. GET on video/chat/image.app.example/<key> returns the stored
 * file (any ?vframe/imageView suffix gets the same file); www.app.example serves the seed's files
 * and the share pages. It is a plain socket server because the SDK reads the X-Reqid header by its
 * exact case, which com.sun.net.httpserver would rewrite.
 */
package com.ixnovik.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers the Qiniu SDK's uploads and the CDN GETs from files kept under the server's folder, with
 * one thread and one request per connection. Unlike the Qiniu service, it checks a token only by
 * looking it up in the shared State, keeps chunked blocks in memory until mkfile, and serves
 * stored bytes without any processing.
 */
final class HttpPart implements Runnable {

	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");

	/** One request: method, raw path, host (no port), headers (lower-case names), body. */
	static final class Ex {
		String method, path, host;
		final Map<String, String> headers = new HashMap<String, String>();
		byte[] body;
		OutputStream out;
	}

	final StubServer server;
	final ServerSocket serverSocket;
	/** Blocks of a chunked upload in progress: ctx -> bytes so far. */
	private final Map<String, ByteArrayOutputStream> blocks = new HashMap<String, ByteArrayOutputStream>();
	private int nextCtx;

	HttpPart(StubServer server, String bind, int port) throws IOException {
		this.server = server;
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName(bind));
	}

	void start() {
		Thread t = new Thread(this, "stub-http");
		t.setDaemon(true);
		t.start();
	}

	void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			// ignore
		}
	}

	int port() {
		return serverSocket.getLocalPort();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket s = serverSocket.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "stub-http-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/** Reads one request, answers it and closes the connection. */
	private void serve(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			Ex ex = new Ex();
			String[] first = line(in).split(" ");
			if (first.length < 2)
				return;
			ex.method = first[0];
			ex.path = first[1];
			for (String h; (h = line(in)).length() > 0;) {
				int c = h.indexOf(':');
				if (c > 0)
					ex.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
			}
			String host = ex.headers.containsKey("host") ? ex.headers.get("host") : "";
			ex.host = host.indexOf(':') >= 0 ? host.substring(0, host.indexOf(':')) : host;
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if ("100-continue".equalsIgnoreCase(ex.headers.get("expect")))
				s.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(TcpPart.UTF8));
			if ("chunked".equalsIgnoreCase(ex.headers.get("transfer-encoding"))) {
				for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in))
					body.write(read(in, n));
				line(in);
			} else if (ex.headers.containsKey("content-length")) {
				body.write(read(in, Integer.parseInt(ex.headers.get("content-length"))));
			}
			ex.body = body.toByteArray();
			ex.out = s.getOutputStream();
			int q = ex.path.indexOf('?');
			// The query is dropped here, so Qiniu processing suffixes such as vframe or imageView
			// get the stored file unchanged, where Qiniu would return a video frame or a resized
			// image.
			String path = q >= 0 ? ex.path.substring(0, q) : ex.path;
			server.log("http " + ex.method + " " + ex.host + ex.path);
			if ("POST".equals(ex.method))
				upload(ex, path);
			else
				get(ex, path);
		} catch (IOException e) {
			// the client went away
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0)
				throw new IOException("eof");
			if (c != '\r')
				b.write(c);
		}
		return new String(b.toByteArray(), TcpPart.UTF8);
	}

	private static byte[] read(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		for (int off = 0, r; off < n; off += r)
			if ((r = in.read(b, off, n - off)) < 0)
				throw new IOException("eof");
		return b;
	}

	// ---------------------------------------------------------------- upload

	private void upload(Ex ex, String path) throws IOException {
		byte[] body = ex.body;
		if (path.startsWith("/mkblk/") || path.startsWith("/bput/") || path.startsWith("/mkfile/")) {
			String auth = ex.headers.get("authorization");
			// Qiniu upload tokens are signed AccessKey:sign:policy strings, and the service checks
			// their signature and deadline. Here the whole token is only looked up in
			// State.tokens, so any string registered there passes and none of them expires.
			String bucket = bucketOf(auth == null ? "" : auth.replaceFirst("^UpToken ", ""));
			if (bucket == null) {
				json(ex, 401, Commands.o("error", "bad token"));
				return;
			}
			String[] seg = path.split("/");
			if (path.startsWith("/mkfile/")) {
				ByteArrayOutputStream all = new ByteArrayOutputStream();
				synchronized (blocks) {
					for (String ctx : new String(body, TcpPart.UTF8).split(",")) {
						ByteArrayOutputStream b = blocks.remove(ctx.trim());
						if (b == null) {
							json(ex, 701, Commands.o("error", "unknown ctx"));
							return;
						}
						b.writeTo(all);
					}
				}
				String key = null;
				for (int i = 3; i + 1 < seg.length; i++)
					if ("key".equals(seg[i]))
						key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), TcpPart.UTF8);
				stored(ex, bucket, key, all.toByteArray());
				return;
			}
			String ctx;
			synchronized (blocks) {
				if (path.startsWith("/mkblk/")) {
					// The ctx values are plain counters ("ctx1", "ctx2") and the checksum just
					// repeats the ctx, where Qiniu hands back opaque signed contexts. They live
					// only in this map, so a restart between mkblk and mkfile gives 701.
					ctx = "ctx" + (++nextCtx);
					blocks.put(ctx, new ByteArrayOutputStream());
				} else {
					ctx = seg[2];
				}
				ByteArrayOutputStream b = blocks.get(ctx);
				if (b == null) {
					json(ex, 701, Commands.o("error", "unknown ctx"));
					return;
				}
				b.write(body);
				CRC32 crc = new CRC32();
				crc.update(body);
				json(ex, 200, Commands.o("ctx", ctx, "checksum", ctx, "crc32", crc.getValue(), "offset", b.size(),
						"host", "http://" + ex.host));
			}
			return;
		}
		// the multipart form
		String type = ex.headers.get("content-type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			json(ex, 400, Commands.o("error", "not a form"));
			return;
		}
		Map<String, byte[]> parts = parts(body, type.substring(at + 9).replace("\"", "").trim());
		String token = parts.containsKey("token") ? new String(parts.get("token"), TcpPart.UTF8) : "";
		String bucket = bucketOf(token);
		if (bucket == null) {
			json(ex, 401, Commands.o("error", "bad token"));
			return;
		}
		if (!parts.containsKey("file")) {
			json(ex, 400, Commands.o("error", "file is missing"));
			return;
		}
		String key = parts.containsKey("key") ? new String(parts.get("key"), TcpPart.UTF8) : null;
		stored(ex, bucket, key, parts.get("file"));
	}

	private void stored(Ex ex, String bucket, String key, byte[] data) throws IOException {
		// Qiniu reports the file's etag (qetag, in URL-safe Base64) as the hash. This stub reports
		// the lowercase hex SHA-1 of the whole body instead, and uses that hex as the key when
		// none is given.
		String hash = hex(data);
		if (key == null || key.length() == 0)
			key = hash;
		File f = file(bucket, key);
		if (f == null) {
			json(ex, 400, Commands.o("error", "bad key"));
			return;
		}
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		server.log("stored " + bucket + "/" + key + " (" + data.length + " bytes)");
		json(ex, 200, Commands.o("hash", hash, "key", key));
	}

	private String bucketOf(String token) {
		synchronized (server.state) {
			return server.state.tokens.get(token);
		}
	}

	/** Splits a multipart/form-data body into its named parts. */
	private static Map<String, byte[]> parts(byte[] body, String boundary) {
		Map<String, byte[]> map = new HashMap<String, byte[]>();
		byte[] sep = ("--" + boundary).getBytes(TcpPart.UTF8);
		int pos = indexOf(body, sep, 0);
		while (pos >= 0) {
			int start = pos + sep.length;
			if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-'))
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(TcpPart.UTF8), start);
			int next = indexOf(body, sep, start);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(body, start, headEnd - start, TcpPart.UTF8);
			int n = head.indexOf("name=\"");
			if (n >= 0) {
				String name = head.substring(n + 6, head.indexOf('"', n + 6));
				int end = next - 2; // the CRLF before the boundary
				byte[] v = new byte[Math.max(0, end - headEnd - 4)];
				System.arraycopy(body, headEnd + 4, v, 0, v.length);
				map.put(name, v);
			}
			pos = next;
		}
		return map;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---------------------------------------------------------------- download

	private void get(Ex ex, String path) throws IOException {
		String bucket = bucketOfHost(ex.host);
		String key = URLDecoder.decode(path.startsWith("/") ? path.substring(1) : path, "UTF-8");
		if ("www".equals(bucket) && (key.startsWith("video/") || key.startsWith("user/"))) {
			sharePage(ex, key);
			return;
		}
		byte[] data = bucket == null ? null : read(bucket, key);
		if (data == null) {
			send(ex, 404, "text/plain", "not found".getBytes(TcpPart.UTF8));
			return;
		}
		send(ex, 200, mime(key), data);
	}

	/** The share page of a video or user ("id=N" in Base64, as the app's links carry it). */
	private void sharePage(Ex ex, String key) throws IOException {
		String id = "";
		try {
			id = new String(Base64.getDecoder().decode(key.substring(key.indexOf('/') + 1)), TcpPart.UTF8)
					.replace("id=", "");
		} catch (IllegalArgumentException e) {
			// not Base64: no such page
		}
		String html = null;
		synchronized (server.state) {
			int n = id.matches("\\d+") ? Integer.parseInt(id) : 0;
			if (key.startsWith("video/") && server.state.video(n) != null) {
				State.Video v = server.state.video(n);
				html = "<h1>" + esc(v.title) + "</h1><video controls poster=\"" + esc(v.pic) + "\" src=\""
						+ esc(v.url) + "\"></video>";
			} else if (key.startsWith("user/") && server.state.user(n) != null) {
				State.User u = server.state.user(n);
				html = "<h1>" + esc(u.petName) + "</h1><img src=\"" + esc(u.pic) + "\"><p>" + esc(u.signature) + "</p>";
			}
		}
		if (html == null)
			send(ex, 404, "text/plain", "not found".getBytes(TcpPart.UTF8));
		else
			send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + html + "</body></html>").getBytes(TcpPart.UTF8));
	}

	byte[] read(String bucket, String key) {
		File f = file(bucket, key);
		try {
			return f != null && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
		} catch (IOException e) {
			return null;
		}
	}

	private File file(String bucket, String key) {
		if (key == null || key.length() == 0 || key.startsWith("/") || ("/" + key + "/").contains("/../"))
			return null;
		return new File(new File(server.files, bucket), key);
	}

	// ---------------------------------------------------------------- seed files

	/** Makes a small file for every link in the seed that points at our hosts and is not stored yet. */
	void seedFiles(JsonElement e) throws IOException {
		if (e.isJsonObject()) {
			for (Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
				seedFiles(en.getValue());
		} else if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray())
				seedFiles(x);
		} else if (e.isJsonPrimitive() && e.getAsString().startsWith("http://")) {
			String url = e.getAsString();
			int slash = url.indexOf('/', 7);
			String bucket = slash < 0 ? null : bucketOfHost(url.substring(7, slash));
			String key = slash < 0 ? "" : url.substring(slash + 1);
			File f = file(bucket == null ? "" : bucket, key);
			if (bucket != null && f != null && !f.exists()) {
				f.getParentFile().mkdirs();
				Files.write(f.toPath(), make(key));
			}
		}
	}

	private static byte[] make(String key) throws IOException {
		String name = key.substring(key.lastIndexOf('/') + 1);
		String lower = name.toLowerCase();
		if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg"))
			return PNG;
		if (lower.endsWith(".mp3")) {
			// about one second of silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz, 417 bytes each)
			byte[] b = new byte[417 * 38];
			for (int i = 0; i < b.length; i += 417) {
				b[i] = (byte) 0xFF;
				b[i + 1] = (byte) 0xFB;
				b[i + 2] = (byte) 0x90;
				b[i + 3] = (byte) 0xC4;
			}
			return b;
		}
		if (lower.endsWith(".lrc"))
			return ("[00:00.00]" + name.replaceAll("\\.lrc$", "") + "\n[00:05.00]...\n").getBytes(TcpPart.UTF8);
		if (lower.endsWith(".zip")) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			zip.putNextEntry(new ZipEntry(name.replaceAll("\\.zip$", "") + ".txt"));
			zip.write(name.getBytes(TcpPart.UTF8));
			zip.closeEntry();
			zip.close();
			return out.toByteArray();
		}
		return ("stub file " + name + "\n").getBytes(TcpPart.UTF8);
	}

	// ---------------------------------------------------------------- helpers

	/** Host name -> bucket: the app's CDN links and the seed's www files; null for other hosts. */
	static String bucketOfHost(String host) {
		if (host.startsWith("video."))
			return "dpvedio";
		if (host.startsWith("chat."))
			return "dpchat";
		if (host.startsWith("image."))
			return "dpimage";
		if (host.startsWith("www."))
			return "www";
		return null;
	}

	private static String mime(String key) {
		String k = key.toLowerCase();
		if (k.endsWith(".mp4"))
			return "video/mp4";
		if (k.endsWith(".mp3"))
			return "audio/mpeg";
		if (k.endsWith(".png"))
			return "image/png";
		if (k.endsWith(".jpg") || k.endsWith(".jpeg"))
			return "image/jpeg";
		return "application/octet-stream";
	}

	private static void json(Ex ex, int status, JsonObject body) throws IOException {
		send(ex, status, "application/json", body.toString().getBytes(TcpPart.UTF8));
	}

	private static void send(Ex ex, int status, String type, byte[] data) throws IOException {
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + data.length + "\r\nX-Reqid: " + Long.toHexString(System.nanoTime())
				+ "\r\nConnection: close\r\n\r\n";
		ex.out.write(head.getBytes(TcpPart.UTF8));
		if (!"HEAD".equals(ex.method))
			ex.out.write(data);
		ex.out.flush();
	}

	private static String hex(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(data))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}

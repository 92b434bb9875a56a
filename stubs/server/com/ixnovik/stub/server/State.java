/*
 * Stand-in for the app's server: the state it keeps (accounts, videos, comments, flowers, follows,
 * blacklists, chat messages, notices, find cards, feedback, reports, phone codes, upload tokens).
 * It lives in memory for the run and is saved as one JSON file when a data folder is given.
 */
package com.ixnovik.stub.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class State {

	static final class User {
		int userId;
		String userName, pwd, userType, petName, pic, signature, backgroundUrl, tag, source;
		String deviceId, clientId, findUrl, findCover;
		int sex, age, vip, background, invisible, msgInvisible, videoInvisible, charm;
		double lat, lng;
		long created, loginTime;
	}

	static final class Video {
		int videoId, userId, videoType, promoterVid, promoterUid, activityId, plays, shares, recommend;
		String url, pic, title, word, music, artist, shadow, paster, filter, montage, opening, address,
				originalSrc;
		double lat, lng;
		long time;
	}

	static final class Comment {
		int replyId, videoId, userId;
		String content;
		long time;
	}

	static final class Flower {
		int videoId, userId;
		long time;
	}

	/** type: 1 follow, 2 flower, 3 comment, 5 follow-shot (the app's NotifyInfo types). */
	static final class Notice {
		int id, toUser, fromUser, type, videoId;
		String content;
		long time;
		boolean read;
	}

	static final class Msg {
		long msgId;
		int senderId, receiverId, msgType, windowState, topState;
		String content, url, videoPic;
		long time;
		boolean delivered;
	}

	static final class FindVideo {
		int id, userId;
		String url, pic;
		long time;
	}

	int nextUser = 9999, nextVideo = 0, nextReply = 0, nextNotice = 0, nextFind = 0;
	long nextMsg = 0;
	List<User> users = new ArrayList<User>();
	List<Video> videos = new ArrayList<Video>();
	List<Comment> comments = new ArrayList<Comment>();
	List<Flower> flowers = new ArrayList<Flower>();
	/** {from, to}: from follows to. */
	List<int[]> follows = new ArrayList<int[]>();
	/** {from, to}: from blacklisted to. */
	List<int[]> blacks = new ArrayList<int[]>();
	/** {from, to}: from praised to's find card. */
	List<int[]> praises = new ArrayList<int[]>();
	List<Notice> notices = new ArrayList<Notice>();
	List<Msg> msgs = new ArrayList<Msg>();
	List<FindVideo> finds = new ArrayList<FindVideo>();
	List<String[]> feedback = new ArrayList<String[]>();
	List<int[]> reports = new ArrayList<int[]>();
	/** device id -> channel, from the activation and channel commands. */
	Map<String, String> devices = new HashMap<String, String>();
	Map<String, String> phoneCodes = new HashMap<String, String>();
	/** upload token -> bucket */
	Map<String, String> tokens = new HashMap<String, String>();

	User user(int id) {
		for (User u : users)
			if (u.userId == id)
				return u;
		return null;
	}

	User byName(String userName) {
		for (User u : users)
			if (u.userName != null && u.userName.equals(userName))
				return u;
		return null;
	}

	User byPetName(String petName) {
		for (User u : users)
			if (u.petName != null && u.petName.equals(petName))
				return u;
		return null;
	}

	Video video(int id) {
		for (Video v : videos)
			if (v.videoId == id)
				return v;
		return null;
	}

	static boolean has(List<int[]> pairs, int a, int b) {
		for (int[] p : pairs)
			if (p[0] == a && p[1] == b)
				return true;
		return false;
	}

	static boolean remove(List<int[]> pairs, int a, int b) {
		for (int i = 0; i < pairs.size(); i++)
			if (pairs.get(i)[0] == a && pairs.get(i)[1] == b) {
				pairs.remove(i);
				return true;
			}
		return false;
	}

	static State load(File file) {
		if (file != null && file.isFile()) {
			Reader r = null;
			try {
				r = new InputStreamReader(new FileInputStream(file), "UTF-8");
				State s = new Gson().fromJson(r, State.class);
				if (s != null)
					return s;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				close(r);
			}
		}
		return new State();
	}

	void save(File file) {
		if (file == null)
			return;
		Writer w = null;
		try {
			File tmp = new File(file.getPath() + ".tmp");
			w = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
			new Gson().toJson(this, w);
			w.close();
			w = null;
			if (!tmp.renameTo(file)) {
				file.delete();
				tmp.renameTo(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(w);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

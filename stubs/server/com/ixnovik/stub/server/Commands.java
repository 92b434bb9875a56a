/*
 * Stand-in for the app's server: the answer to every command the app sends, computed from the kept
 * State and the request (field names as the app's Req classes send them and its beans read them),
 * plus the catalogue from the seed file.
 */
package com.ixnovik.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import com.ixnovik.stub.server.State.Comment;
import com.ixnovik.stub.server.State.FindVideo;
import com.ixnovik.stub.server.State.Flower;
import com.ixnovik.stub.server.State.Msg;
import com.ixnovik.stub.server.State.Notice;
import com.ixnovik.stub.server.State.User;
import com.ixnovik.stub.server.State.Video;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Commands {

	/** Commands the app sends without an account or through the verify connection. */
	private static final Set<Integer> OPEN = set(0, 1, 2, 3, 5, 6, 7, 11, 16, 19, 21, 22, 32, 39, 40, 50,
			52, 56, 60, 72, 74, 79, 82, 83, 84, 85, 87, 89, 92, 93, 97, 98, 99, 101, 102, 103, 104, 105,
			106, 108, 111, 112, 113, 114, 115, 116, 122, 125, 126, 129, 130, 131, 132, 133, 135, 136, 137);
	/** Commands that change the State (it is saved after them when a data folder is set). */
	private static final Set<Integer> CHANGING = set(1, 2, 9, 10, 12, 13, 14, 16, 17, 24, 25, 26, 27, 29,
			30, 32, 34, 36, 39, 50, 51, 65, 66, 68, 70, 71, 72, 81, 82, 88, 95, 96, 104, 105, 111, 116,
			124);

	private static final long HOUR = 3600 * 1000L;

	final StubServer server;
	final State st;
	final JsonObject seed;
	final Random random = new Random();
	private final Map<Integer, Integer> hotTurn = new HashMap<Integer, Integer>();
	/** Frames to send once the reply is written: {TcpPart.Conn or Integer userId, cmd, body}. */
	private final List<Object[]> pushes = new ArrayList<Object[]>();

	Commands(StubServer server, State st, JsonObject seed) {
		this.server = server;
		this.st = st;
		this.seed = seed;
	}

	void handle(TcpPart.Conn c, int cmd, int rid, JsonObject q) {
		JsonObject reply;
		List<Object[]> after;
		synchronized (st) {
			try {
				reply = answer(c, cmd, rid, q);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = cmd == 0 || cmd == 50 ? null : fail(209, "系统忙");
			}
			if (CHANGING.contains(cmd))
				server.save();
			after = new ArrayList<Object[]>(pushes);
			pushes.clear();
		}
		if (reply != null)
			c.send(cmd == 17 ? 50 : cmd, rid, reply);
		for (Object[] p : after) {
			if (p[0] instanceof TcpPart.Conn) {
				((TcpPart.Conn) p[0]).send((Integer) p[1], 0, (JsonObject) p[2]);
			} else {
				for (TcpPart.Conn to : server.tcp.online((Integer) p[0]))
					to.send((Integer) p[1], 0, (JsonObject) p[2]);
			}
		}
		if (cmd == 1 || cmd == 2 || cmd == 39 || cmd == 17) {
			synchronized (st) {
				deliver();
			}
		}
	}

	private JsonObject answer(TcpPart.Conn c, int cmd, int rid, JsonObject q) {
		if (c.superseded)
			return fail(301, "账号已在其他设备登录");
		User me = c.userId > 0 ? st.user(c.userId) : null;
		if (me == null && OPEN.contains(cmd))
			me = st.user(n(q, "loginUserId"));
		if (me == null && !OPEN.contains(cmd))
			return fail(303, "请先登录");
		if (me != null) {
			double lat = d(q, "latitude", "lat"), lng = d(q, "longitude", "lng");
			if (lat != 0 || lng != 0) {
				me.lat = lat;
				me.lng = lng;
			}
		}
		int page = Math.max(1, n(q, "currentPage", "page"));
		int size = n(q, "pageSize", "psize");
		if (size <= 0)
			size = 20;
		switch (cmd) {
		case 0:
			return null;
		case 1:
		case 2:
		case 39:
			return login(c, cmd, q);
		case 3: {
			User u = st.byName(s(q, "userName"));
			if (u == null)
				return fail(200, "该账号不存在");
			return ok(o("successInfo", "请验证手机号", "userType", u.userType == null ? "phone" : u.userType));
		}
		case 40: {
			if (st.byName(s(q, "userName")) != null)
				return fail(202, "该手机号已注册");
			String pet = s(q, "petName");
			if (pet.length() > 0 && st.byPetName(pet) != null)
				return fail(211, "昵称已经被使用了");
			return ok(o("successInfo", "可以注册"));
		}
		case 56: {
			String name = s(q, "name");
			boolean used = n(q, "type") == 1 ? st.byName(name) != null : st.byPetName(name) != null;
			return used ? fail(202, "该手机号已被使用") : ok(o("successInfo", "可以使用"));
		}
		case 16:
			if (c.userId > 0 && (n(q, "loginUserId") == 0 || n(q, "loginUserId") == c.userId))
				c.userId = 0;
			return ok(o("successInfo", "已退出"));
		case 72: {
			if (me != null)
				me.clientId = s(q, "clientId", "cliendId", "clientid");
			return ok(o());
		}
		case 82:
		case 104:
			st.devices.put(s(q, "mac", "IMEI", "deviceId"), s(q, "source"));
			return ok(o());
		case 105:
			return ok(o("tokenList", arr(token("dpvedio"), token("dpchat"), token("dpimage"))));
		case 111: {
			String phone = s(q, "phone");
			boolean exists = st.byName(phone) != null;
			if (n(q, "type") == 0 && exists)
				return fail(202, "该手机号已注册");
			if (n(q, "type") != 0 && !exists)
				return fail(200, "该手机号未注册");
			String code = String.valueOf(100000 + random.nextInt(900000));
			st.phoneCodes.put(phone, code);
			System.out.println("[stub-server] phone code for " + phone + ": " + code);
			return ok(o("successInfo", "验证码已发送"));
		}
		case 112:
			return code(q) ? ok(o("successInfo", "验证成功")) : fail(212, "验证码错误");
		case 116: {
			User u = st.byName(s(q, "phone"));
			if (u == null)
				return fail(200, "该手机号未注册");
			if (!code(q))
				return fail(212, "验证码错误");
			u.pwd = s(q, "pwd");
			st.phoneCodes.remove(s(q, "phone"));
			return ok(o("successInfo", "密码已重置"));
		}
		case 26: {
			String pet = str(q, "petName");
			if (pet != null && pet.length() > 0) {
				User other = st.byPetName(pet);
				if (other != null && other != me)
					return fail(211, "昵称已经被使用了");
				me.petName = pet;
			}
			if (str(q, "signature") != null)
				me.signature = str(q, "signature");
			if (str(q, "age") != null && str(q, "age").matches("\\d+"))
				me.age = Integer.parseInt(str(q, "age"));
			if (str(q, "sex") != null && str(q, "sex").matches("\\d+"))
				me.sex = Integer.parseInt(str(q, "sex"));
			if (str(q, "pic") != null)
				me.pic = str(q, "pic");
			if (str(q, "backgroundUrl") != null)
				me.backgroundUrl = str(q, "backgroundUrl");
			return ok(o("successInfo", "修改成功", "userInfo", user(me, me)));
		}
		case 27:
			me.pwd = s(q, "pwd");
			return ok(o("successInfo", "修改成功"));
		case 34:
			me.invisible = n(q, "invisible");
			me.videoInvisible = n(q, "video_invisible");
			return ok(o("successInfo", "设置成功"));
		case 81:
			me.msgInvisible = n(q, "msg_invisible");
			return ok(o("successInfo", "设置成功"));
		case 30:
			st.feedback.add(new String[] { String.valueOf(me.userId), s(q, "content"), s(q, "contactway"),
					time(now()) });
			return ok(o("successInfo", "感谢您的反馈"));
		case 24:
			return publishAs(me, q);
		case 66:
			return findCard(me, q);
		case 67: {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (FindVideo f : newestFinds(me.userId))
				list.add(o("videoId", f.id, "url", f.url, "videoPic", f.pic, "title", ""));
			return paged("videoList", list, page, size);
		}
		case 68:
			me.findUrl = "";
			me.findCover = "";
			return ok(o("successInfo", "已删除"));
		case 78:
			return ok(o("userInfo", findUser(me, me)));
		case 69:
			return performFind(me, n(q, "sex"));
		case 70:
		case 71: {
			User to = st.user(n(q, "receiverId"));
			if (to == null)
				return fail(200, "用户不存在");
			boolean had = State.has(st.praises, me.userId, to.userId);
			if (cmd == 70 && !had) {
				st.praises.add(new int[] { me.userId, to.userId });
				to.charm++;
			} else if (cmd == 71 && had) {
				State.remove(st.praises, me.userId, to.userId);
				to.charm--;
			} else {
				return fail(210, "不可重复操作");
			}
			return ok(o("charmValue", to.charm));
		}
		case 98: {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (User u : st.users)
				if (u != me && !empty(u.findUrl))
					list.add(o("videoId", cardVideo(u, u.findUrl).videoId, "userId", u.userId, "url", u.findUrl,
							"videoPic", u.findCover, "title", nz(u.petName)));
			Collections.shuffle(list, random);
			return ok(o("videoList", arr(slice(list, 1, 20))));
		}
		case 5:
		case 6:
		case 117:
			return userInfo(me, q, page, size);
		case 21: {
			String name = s(q, "petName", "name", "userName");
			List<User> list = new ArrayList<User>();
			for (User u : st.users)
				if (u.petName != null && name.length() > 0 && u.petName.contains(name))
					list.add(u);
			return users(list, me, page, size);
		}
		case 12:
		case 13:
		case 14:
		case 29:
			return relationChange(me, cmd, n(q, "friendId", "userId", "uid"));
		case 19:
		case 22:
		case 75:
			return userLists(me, cmd, n(q, "userId", "uid"), page, size);
		case 28: {
			List<User> list = new ArrayList<User>();
			for (int[] p : st.blacks)
				if (p[0] == me.userId && st.user(p[1]) != null)
					list.add(st.user(p[1]));
			return users(list, me, page, size);
		}
		case 77: {
			User u = st.user(n(q, "userid", "userId", "uid", "friendId"));
			boolean both = u != null && State.has(st.follows, me.userId, u.userId)
					&& State.has(st.follows, u.userId, me.userId);
			return ok(o("relation", both ? 1 : 0));
		}
		case 4:
		case 90:
		case 91:
			return discover(me, cmd, n(q, "sex"), page, size);
		case 127:
		case 128:
			return hotUsers(me, cmd, page, size);
		case 109:
			return contacts(me, q, "phoneList", "phone");
		case 110:
			return contacts(me, q, "weiboList", "userName");
		case 17:
			return chat(me, q);
		case 50: {
			if (me == null)
				return null;
			JsonObject r = q.has("response") && q.get("response").isJsonObject() ? q.getAsJsonObject("response")
					: q;
			long id = r.has("msgId") ? r.get("msgId").getAsLong() : 0;
			for (Msg m : st.msgs)
				if (m.msgId == id && m.receiverId == me.userId)
					m.delivered = true;
			return null;
		}
		case 36: {
			int type = n(q, "type");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int i = st.notices.size() - 1; i >= 0; i--) {
				Notice nt = st.notices.get(i);
				if (nt.toUser == me.userId && (type == 0) == (nt.type == 3)) {
					list.add(notice(nt));
					nt.read = true;
				}
			}
			return paged("dataList", list, page, size);
		}
		case 11:
		case 23:
		case 74:
		case 83:
		case 84:
		case 85:
		case 87:
		case 92:
		case 113:
		case 115:
		case 121:
		case 137:
			return videoList(me, cmd, q, page, size);
		case 122: {
			int actId = n(q, "activityId", "videoId", "vid", "id");
			JsonObject r = videoList(me, cmd, q, page, size);
			r.getAsJsonObject("response").add("activityInfo", activityInfo(actId));
			return r;
		}
		case 114: {
			if (me == null)
				return fail(303, "请先登录");
			List<Video> mine = byOwner(me.userId);
			return ok(o("videoInfo", mine.isEmpty() ? o() : video(mine.get(0), me)));
		}
		case 60: {
			Video v = videoOf(q);
			if (v == null)
				return fail(200, "视频不存在");
			JsonObject vi = video(v, me);
			vi.add("replyList", comments(v.videoId, 1, 10));
			return ok(o("videoInfo", vi));
		}
		case 7: {
			Video v = videoOf(q);
			int total = v == null ? 0 : commentsOf(v.videoId).size();
			return ok(o("replyList", v == null ? new JsonArray() : comments(v.videoId, page, size),
					"pageInfo", pageInfo(page, total, size)));
		}
		case 9:
			return comment(me, q);
		case 124: {
			int id = n(q, "replyId");
			for (int i = 0; i < st.comments.size(); i++) {
				Comment cm = st.comments.get(i);
				Video v = st.video(cm.videoId);
				if (cm.replyId == id && (cm.userId == me.userId || (v != null && v.userId == me.userId))) {
					st.comments.remove(i);
					return ok(o("successInfo", "已删除"));
				}
			}
			return fail(203, "非授权访问");
		}
		case 10:
		case 88:
			return flower(me, cmd, n(q, "videoId", "vid", "id"));
		case 89: {
			Video v = videoOf(q);
			List<JsonObject> list = new ArrayList<JsonObject>();
			if (v != null)
				for (Flower f : flowersOf(v.videoId))
					list.add(flowerUser(f, me));
			return paged("flowerList", list, page, size);
		}
		case 32:
		case 65: {
			Video v = videoOf(q);
			if (v == null)
				return fail(200, "视频不存在");
			if (cmd == 32)
				v.plays++;
			else
				v.shares++;
			return ok(o("videoId", v.videoId, "play_total", v.plays, "forward_total", v.shares));
		}
		case 25: {
			Video v = videoOf(q);
			if (v == null)
				return fail(200, "视频不存在");
			if (v.userId != me.userId && !admin(me))
				return fail(203, "非授权访问");
			st.videos.remove(v);
			return ok(o("successInfo", "已删除", "videoId", v.videoId));
		}
		case 95:
		case 96: {
			Video v = videoOf(q);
			if (!admin(me))
				return fail(203, "非授权访问");
			if (v == null)
				return fail(200, "视频不存在");
			v.recommend = cmd == 95 ? 1 : 0;
			return ok(o("successInfo", cmd == 95 ? "已推荐" : "已取消推荐"));
		}
		case 51:
			st.reports.add(new int[] { me.userId, n(q, "reportId", "id"), n(q, "type") });
			return ok(o("successInfo", "举报成功"));
		// catalogue from the seed file
		case 52:
		case 126: {
			int state = n(q, "pageState");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject a : seedList("activities")) {
				boolean ended = a.has("ended") && a.get("ended").getAsBoolean();
				boolean shown = !a.has("pageStates") || a.getAsJsonArray("pageStates").contains(new JsonPrimitive(state));
				if (shown && ended == (cmd == 126))
					list.add(a);
			}
			return paged("activityList", list, page, size);
		}
		case 97: {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject t : seedList("topics")) {
				JsonObject c2 = t.deepCopy();
				int flowers = 0;
				for (Video v : topicVideos(t.get("themeId").getAsInt()))
					flowers += flowersOf(v.videoId).size();
				c2.addProperty("flowerTotal", flowers);
				list.add(c2);
			}
			return ok(o("themeList", arr(list)));
		}
		case 125:
			return ok(o("sortList", arr(seedList("sorts"))));
		case 129:
		case 133: {
			List<JsonObject> words = new ArrayList<JsonObject>();
			for (JsonElement w : seed.getAsJsonObject("hotWords").getAsJsonArray(cmd == 133 ? "video" : n(q, "type") == 1 ? "music" : "user"))
				words.add(o("keyword", w.getAsString()));
			if (cmd == 129)
				return ok(o("keywordList", arr(words)));
			JsonObject song = firstSong(true);
			return ok(o("videoInfo", song == null ? o() : o("videoUrl", song.get("videoUrl"), "videoPic", song.get("pic")),
					"cateList", arr(seedList("music", "mvCategories")), "keywordList", arr(words)));
		}
		case 103:
		case 102: {
			List<JsonObject> words = new ArrayList<JsonObject>();
			for (JsonElement w : seed.getAsJsonObject("hotWords").getAsJsonArray("music"))
				words.add(o("keyword", w.getAsString()));
			return ok(o("cateList", arr(seedList("music", "categories")), "themeList",
					arr(seedList("music", "themes")), "keywordList", arr(words)));
		}
		case 99: {
			JsonArray a = new JsonArray();
			int fid = 0;
			for (JsonObject m : seedList("music", "songs"))
				a.add(o("fid", ++fid, "type", 1, "mode", 1, "desc", m.get("artist"), "href", m.get("link"),
						"bgurl", m.get("pic"), "thumb", m.get("pic"), "eftname", m.get("name"), "zipname",
						last(m.get("link").getAsString()), "modename", m.get("artist")));
			JsonObject r = fail(0, "");
			r.add("response", a);
			return r;
		}
		case 101:
		case 108:
		case 130:
		case 131:
		case 132:
			return songs(cmd, q, page, size);
		case 106: {
			int id = n(q, "songid");
			for (JsonObject m : seedList("music", "songs"))
				if (m.get("songid").getAsInt() == id)
					return ok(o("musicInfo", m));
			return fail(200, "歌曲不存在");
		}
		case 93:
			return ok(o("effectList", arr(seedList("effects"))));
		case 135: {
			int type = n(q, "type");
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject h : seedList("heads", "materials"))
				if (type == 0 || h.get("type").getAsInt() == type)
					list.add(h);
			return paged("materialList", list, page, size);
		}
		case 136:
			return ok(o("effectList", arr(seedList("heads", "types"))));
		case 123: {
			List<JsonObject> list = seedList("apps");
			return paged("appList", list, page, size);
		}
		case 79:
			return ok(seed.getAsJsonObject("version"));
		default:
			return fail(212, "请求参数错误");
		}
	}

	// ---------------------------------------------------------------- accounts

	private JsonObject login(TcpPart.Conn c, int cmd, JsonObject q) {
		String name = s(q, "userName");
		User u = st.byName(name);
		int isRegit = 0;
		if (cmd == 1) {
			if (u == null)
				return fail(200, "用户不存在");
			if (!s(q, "pwd").equalsIgnoreCase(nz(u.pwd)))
				return fail(201, "密码错误");
		} else if (cmd == 2) {
			if (name.length() == 0 || s(q, "pwd").length() == 0)
				return fail(212, "请求参数错误");
			if (u != null)
				return fail(202, "该手机号已注册");
			if (st.byPetName(s(q, "petName")) != null)
				return fail(211, "昵称已经被使用了");
			u = newUser(q, "phone");
			isRegit = 1;
		} else {
			if (name.length() == 0)
				return fail(212, "请求参数错误");
			if (u == null) {
				u = newUser(q, s(q, "userType"));
				isRegit = 1;
			}
		}
		c.userId = u.userId;
		c.deviceId = s(q, "deviceId", "mac");
		c.superseded = false;
		server.tcp.supersede(c, u.userId);
		u.deviceId = c.deviceId;
		u.loginTime = now();
		JsonObject info = user(u, u);
		info.addProperty("isRegit", isRegit);
		// the account's url and cover are its find card
		info.addProperty("url", nz(u.findUrl));
		info.addProperty("cover", nz(u.findCover));
		JsonObject counts = unread(u);
		if (counts.getAsJsonObject("response").get("totalNum").getAsInt() > 0)
			pushes.add(new Object[] { c, 48, counts });
		return ok(o("userInfo", info));
	}

	User newUser(JsonObject q, String type) {
		User u = new User();
		u.userId = ++st.nextUser;
		u.userName = s(q, "userName");
		u.pwd = s(q, "pwd");
		u.userType = type;
		String pet = s(q, "petName");
		if (pet.length() == 0)
			pet = "user" + u.userId;
		while (st.byPetName(pet) != null)
			pet = pet + u.userId % 100;
		u.petName = pet;
		u.pic = s(q, "pic");
		u.signature = s(q, "signature");
		u.sex = n(q, "sex");
		u.age = n(q, "age") > 0 ? n(q, "age") : 18;
		u.vip = n(q, "vip");
		u.tag = s(q, "tag");
		u.source = s(q, "source");
		u.created = now();
		st.users.add(u);
		return u;
	}

	private boolean code(JsonObject q) {
		String code = st.phoneCodes.get(s(q, "phone"));
		return code != null && code.equals(s(q, "code"));
	}

	/** The bucket's upload token: the one made before, else a new one in the SDK's form. */
	private JsonObject token(String bucket) {
		for (Map.Entry<String, String> e : st.tokens.entrySet())
			if (e.getValue().equals(bucket))
				return o("buckeName", bucket, "uptoken", e.getKey());
		String policy = "{\"scope\":\"" + bucket + "\",\"deadline\":" + (now() / 1000 + 24 * 3600) + "}";
		String t = "stub:" + Integer.toHexString(random.nextInt()) + ":"
				+ java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(TcpPart.UTF8));
		st.tokens.put(t, bucket);
		return o("buckeName", bucket, "uptoken", t);
	}

	boolean admin(User u) {
		return u != null && seed.has("adminIds") && seed.getAsJsonArray("adminIds").contains(new JsonPrimitive(u.userId));
	}

	// ---------------------------------------------------------------- people

	private JsonObject userInfo(User me, JsonObject q, int page, int size) {
		User u = st.user(n(q, "userId", "uid", "friendId"));
		if (u == null)
			u = st.byPetName(s(q, "petName", "name"));
		if (u == null)
			return fail(200, "用户不存在");
		List<Video> vids = new ArrayList<Video>();
		for (Video v : byOwner(u.userId))
			if (visible(v, me) && (u.videoInvisible == 0 || u == me || follows(u, me)))
				vids.add(v);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (Video v : slice(vids, page, size))
			list.add(video(v, me));
		return ok(o("userInfo", user(u, me), "videoList", arr(list), "pageInfo", pageInfo(page, vids.size(), size)));
	}

	private JsonObject relationChange(User me, int cmd, int id) {
		User u = st.user(id);
		if (u == null)
			return fail(200, "用户不存在");
		if (u == me)
			return fail(212, "请求参数错误");
		if (cmd == 12) {
			if (State.has(st.blacks, u.userId, me.userId))
				return fail(203, "对方已将你拉黑");
			if (State.has(st.follows, me.userId, u.userId))
				return fail(210, "已经关注过了");
			st.follows.add(new int[] { me.userId, u.userId });
			notify(u, me, 1, 0, "");
			return ok(o("successInfo", "关注成功", "relation", 1));
		}
		if (cmd == 13)
			return State.remove(st.follows, me.userId, u.userId) ? ok(o("successInfo", "已取消关注", "relation", 0))
					: fail(210, "尚未关注");
		if (cmd == 14) {
			if (State.has(st.blacks, me.userId, u.userId))
				return fail(210, "已经拉黑过了");
			st.blacks.add(new int[] { me.userId, u.userId });
			State.remove(st.follows, u.userId, me.userId);
			return ok(o("successInfo", "已拉黑"));
		}
		return State.remove(st.blacks, me.userId, u.userId) ? ok(o("successInfo", "已取消拉黑"))
				: fail(210, "不在黑名单中");
	}

	private JsonObject userLists(User me, int cmd, int uid, int page, int size) {
		if (uid == 0 && me != null)
			uid = me.userId;
		List<User> list = new ArrayList<User>();
		if (cmd == 75) {
			for (Video v : byOwner(uid))
				for (Flower f : flowersOf(v.videoId))
					if (st.user(f.userId) != null && !list.contains(st.user(f.userId)))
						list.add(st.user(f.userId));
		} else {
			for (int i = st.follows.size() - 1; i >= 0; i--) {
				int[] p = st.follows.get(i);
				if (cmd == 19 && p[0] == uid && st.user(p[1]) != null)
					list.add(st.user(p[1]));
				if (cmd == 22 && p[1] == uid && st.user(p[0]) != null)
					list.add(st.user(p[0]));
			}
		}
		return users(list, me, page, size);
	}

	private JsonObject discover(final User me, int cmd, int sex, int page, int size) {
		List<User> list = new ArrayList<User>();
		for (User u : st.users)
			if (u != me && (sex == 0 || u.sex == sex) && !(cmd == 4 && u.invisible == 1) && !blocked(u, me))
				list.add(u);
		if (cmd == 4) {
			Collections.sort(list, new Comparator<User>() {
				public int compare(User a, User b) {
					return Double.compare(km(me, a), km(me, b));
				}
			});
		} else if (cmd == 90) {
			Collections.sort(list, new Comparator<User>() {
				public int compare(User a, User b) {
					return Long.compare(b.created, a.created);
				}
			});
		} else {
			Collections.sort(list, new Comparator<User>() {
				public int compare(User a, User b) {
					return flowersTo(b.userId) - flowersTo(a.userId);
				}
			});
		}
		return users(list, me, page, size);
	}

	private JsonObject hotUsers(User me, int cmd, int page, int size) {
		List<User> list = new ArrayList<User>();
		for (User u : st.users)
			if (u != me && !byOwner(u.userId).isEmpty() && !blocked(u, me))
				list.add(u);
		Collections.sort(list, new Comparator<User>() {
			public int compare(User a, User b) {
				return flowersTo(b.userId) - flowersTo(a.userId);
			}
		});
		List<JsonObject> hot = new ArrayList<JsonObject>();
		if (cmd == 128) {
			// the top three stay in hotList (the app's first header); "change": each call shows
			// the next few of the rest of the ranking in userList
			hot = hotJson(me, slice(list, 1, 3));
			list = new ArrayList<User>(list.subList(hot.size(), list.size()));
			int turn = hotTurn.containsKey(me.userId) ? hotTurn.get(me.userId) : 0;
			hotTurn.put(me.userId, turn + 1);
			size = 3;
			int pages = Math.max(1, (list.size() + size - 1) / size);
			page = turn % pages + 1;
		}
		JsonObject r = ok(o("userList", arr(hotJson(me, slice(list, page, size))), "pageInfo",
				pageInfo(page, list.size(), size)));
		if (cmd == 128)
			r.getAsJsonObject("response").add("hotList", arr(hot));
		return r;
	}

	private List<JsonObject> hotJson(User me, List<User> users) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (User u : users) {
			JsonArray vids = new JsonArray();
			for (Video v : slice(byOwner(u.userId), 1, 3)) {
				JsonObject j = video(v, me);
				j.addProperty("pic", v.pic);
				vids.add(j);
			}
			JsonObject j = user(u, me);
			j.addProperty("type", 0);
			j.add("videoList", vids);
			out.add(j);
		}
		return out;
	}

	/**
	 * Cmds 109 and 110: every entry comes back in phoneList/weiboList, and the accounts among them
	 * (user name = the phone number or the Weibo id) in userList; the app drops the doubles.
	 */
	private JsonObject contacts(User me, JsonObject q, String listName, String key) {
		JsonArray all = new JsonArray(), users = new JsonArray();
		JsonArray in = q.has(listName) && q.get(listName).isJsonArray() ? q.getAsJsonArray(listName) : new JsonArray();
		for (JsonElement e : in) {
			JsonObject p = e.getAsJsonObject().deepCopy();
			String name = s(p, key, "userName");
			if (key.equals("phone"))
				name = name.replaceAll("[^0-9+]", "");
			p.addProperty("userName", name);
			all.add(p);
			User u = st.byName(name);
			if (u != null && u != me) {
				JsonObject j = user(u, me);
				j.addProperty("type", 1);
				j.addProperty("userName", name);
				j.addProperty("name", s(p, "name"));
				j.addProperty("phone", s(p, "phone"));
				users.add(j);
			}
		}
		return ok(o(listName, all, "userList", users));
	}

	// ---------------------------------------------------------------- find

	private JsonObject findUser(User u, User me) {
		return o("userId", u.userId, "charmValue", u.charm, "charmState",
				State.has(st.praises, me.userId, u.userId) ? 1 : 0, "url", nz(u.findUrl), "videoPic", nz(u.findCover),
				"pic", nz(u.pic), "petName", nz(u.petName), "distance", dist(me, u));
	}

	private JsonObject performFind(final User me, int sex) {
		List<User> list = new ArrayList<User>();
		for (User u : st.users)
			if (u != me && !empty(u.findUrl) && (sex == 0 || u.sex == sex) && !blocked(u, me))
				list.add(u);
		if (list.isEmpty())
			return fail(200, "暂时没有匹配的人,稍后再试~");
		Collections.shuffle(list, random);
		Collections.sort(list, new Comparator<User>() {
			public int compare(User a, User b) {
				return Double.compare(km(me, a), km(me, b));
			}
		});
		return ok(o("userInfo", findUser(list.get(0), me)));
	}

	/** A card is one of the user's videos (its comments are the card's): the one with its url, else a new one. */
	JsonObject findCard(User me, JsonObject q) {
		FindVideo f = new FindVideo();
		f.userId = me.userId;
		f.url = s(q, "url");
		f.pic = s(q, "pic");
		Video v = cardVideo(me, f.url);
		f.id = v != null ? v.videoId : publishAs(me, q).getAsJsonObject("response").get("videoId").getAsInt();
		f.time = now();
		st.finds.add(f);
		me.findUrl = f.url;
		me.findCover = f.pic;
		return ok(o("url", f.url, "videoId", f.id));
	}

	private Video cardVideo(User u, String url) {
		for (Video v : st.videos)
			if (v.userId == u.userId && url.equals(v.url))
				return v;
		return null;
	}

	private List<FindVideo> newestFinds(int userId) {
		List<FindVideo> list = new ArrayList<FindVideo>();
		for (int i = st.finds.size() - 1; i >= 0; i--)
			if (st.finds.get(i).userId == userId)
				list.add(st.finds.get(i));
		return list;
	}

	// ---------------------------------------------------------------- messages

	private JsonObject chat(User me, JsonObject q) {
		long clientId = q.has("msgId") ? q.get("msgId").getAsLong() : n(q, "mid");
		User to = st.user(n(q, "receiverId", "rid", "receiver"));
		if (to == null)
			return fail(200, "用户不存在");
		if (State.has(st.blacks, to.userId, me.userId))
			return fail(203, "对方已将你拉黑");
		if (to.msgInvisible == 1 && !follows(to, me))
			return fail(203, "对方只接收关注的人的消息");
		Msg m = new Msg();
		m.msgId = Math.max(now(), st.nextMsg + 1);
		st.nextMsg = m.msgId;
		m.senderId = me.userId;
		m.receiverId = to.userId;
		m.content = s(q, "content", "ctt");
		m.msgType = n(q, "msgType");
		m.url = s(q, "url");
		m.videoPic = s(q, "videoPic", "cover");
		m.windowState = n(q, "windowState", "wstate");
		m.topState = n(q, "topState", "tstate");
		m.time = now();
		st.msgs.add(m);
		return ok(o("msgId", clientId, "sendTime", time(m.time), "successInfo", "发送成功"));
	}

	/** Pushes undelivered chat messages (cmd 35) to receivers that are connected. */
	private void deliver() {
		Map<Integer, JsonArray> byUser = new HashMap<Integer, JsonArray>();
		for (Msg m : st.msgs) {
			if (m.delivered || server.tcp.online(m.receiverId).isEmpty())
				continue;
			if (!byUser.containsKey(m.receiverId))
				byUser.put(m.receiverId, new JsonArray());
			byUser.get(m.receiverId).add(o("msgId", m.msgId, "senderId", m.senderId, "receiverId", m.receiverId,
					"content", nz(m.content), "msgType", m.msgType, "sendTime", time(m.time), "url", nz(m.url),
					"videoPic", nz(m.videoPic), "windowState", m.windowState, "topState", m.topState));
			m.delivered = true;
		}
		for (Map.Entry<Integer, JsonArray> e : byUser.entrySet())
			for (TcpPart.Conn to : server.tcp.online(e.getKey()))
				to.send(35, 0, ok(o("msgList", e.getValue())));
		server.save();
	}

	private void notify(User to, User from, int type, int videoId, String content) {
		if (to == from)
			return;
		Notice nt = new Notice();
		nt.id = ++st.nextNotice;
		nt.toUser = to.userId;
		nt.fromUser = from.userId;
		nt.type = type;
		nt.videoId = videoId;
		nt.content = content;
		nt.time = now();
		st.notices.add(nt);
		pushes.add(new Object[] { to.userId, 48, unread(to) });
	}

	private JsonObject unread(User u) {
		int reply = 0, notice = 0;
		for (Notice nt : st.notices)
			if (nt.toUser == u.userId && !nt.read) {
				if (nt.type == 3)
					reply++;
				else
					notice++;
			}
		return ok(o("totalNum", reply + notice, "noticeNum", notice, "replyNum", reply));
	}

	private JsonObject notice(Notice nt) {
		User f = st.user(nt.fromUser);
		Video v = st.video(nt.videoId);
		return o("id", nt.id, "type", nt.type, "sender_id", nt.fromUser, "userId", nt.fromUser, "petName",
				f == null ? "" : nz(f.petName), "pic", f == null ? "" : nz(f.pic), "vip", f == null ? 0 : f.vip,
				"content", nz(nt.content), "update_time", time(nt.time), "videoId", String.valueOf(nt.videoId),
				"url", v == null ? "" : nz(v.url), "videoPic", v == null ? "" : nz(v.pic));
	}

	// ---------------------------------------------------------------- videos

	JsonObject publishAs(User me, JsonObject q) {
		Video v = new Video();
		v.videoId = ++st.nextVideo;
		v.userId = me.userId;
		v.url = s(q, "url");
		v.pic = s(q, "pic");
		v.title = s(q, "title");
		v.word = s(q, "word");
		v.music = s(q, "music");
		v.artist = s(q, "artist");
		v.shadow = s(q, "shadow");
		v.paster = s(q, "paster");
		v.filter = s(q, "filter");
		v.montage = s(q, "montage");
		v.opening = s(q, "opening");
		v.address = s(q, "address");
		v.videoType = n(q, "videoType");
		v.promoterVid = n(q, "promoterVid");
		v.promoterUid = n(q, "promoterUid");
		v.originalSrc = s(q, "original_src");
		v.activityId = n(q, "activityId");
		v.lat = me.lat;
		v.lng = me.lng;
		v.time = now();
		st.videos.add(v);
		Video first = st.video(v.promoterVid);
		if (first != null && first.videoType == 0)
			first.videoType = 1; // the video followed now starts a chain
		User promoter = st.user(v.promoterUid);
		if (promoter != null)
			notify(promoter, me, 5, v.videoId, v.title);
		return ok(o("url", v.url, "videoId", v.videoId));
	}

	private JsonObject videoList(final User me, int cmd, JsonObject q, int page, int size) {
		List<Video> list = new ArrayList<Video>();
		int sex = n(q, "sex");
		int type = n(q, "type");
		long window = cmd == 74 ? 24 * HOUR : cmd == 83 ? 7 * 24 * HOUR : 30 * 24 * HOUR;
		String order = type == 1 ? "hot" : "new";
		int id = n(q, "videoId", "vid", "id");
		if (cmd == 115) {
			order = "new";
			for (JsonObject so : seedList("sorts"))
				if (so.get("sortId").getAsInt() == n(q, "sortId"))
					order = so.get("rule").getAsString();
		}
		for (Video v : st.videos) {
			User u = st.user(v.userId);
			if (u == null || !visible(v, me) || (sex != 0 && u.sex != sex))
				continue;
			boolean take;
			switch (cmd) {
			case 11:
				take = u.invisible == 0 && u.videoInvisible == 0;
				break;
			case 23:
				take = me != null && (v.userId == me.userId || State.has(st.follows, me.userId, v.userId));
				break;
			case 74:
			case 83:
			case 84:
				take = now() - v.time < window || flowersSince(v.videoId, now() - window) > 0;
				break;
			case 87:
				take = topicVideos(n(q, "themeId", "tid", "id")).contains(v);
				break;
			case 113:
				take = v.promoterVid == id;
				break;
			case 122:
				take = v.activityId == n(q, "activityId", "videoId", "vid", "id");
				break;
			case 137:
				take = v.videoType == 2 || v.promoterVid > 0;
				break;
			case 115:
				if ("friends".equals(order))
					take = follows(me, u);
				else if ("withshot".equals(order))
					take = v.promoterVid > 0;
				else
					take = true;
				break;
			default:
				take = true;
			}
			if (take)
				list.add(v);
		}
		Collections.reverse(list); // newest first
		if (cmd == 74 || cmd == 83 || cmd == 84) {
			final long since = now() - window;
			Collections.sort(list, new Comparator<Video>() {
				public int compare(Video a, Video b) {
					return flowersSince(b.videoId, since) - flowersSince(a.videoId, since);
				}
			});
		} else if (cmd == 11 || cmd == 85) {
			final boolean hot = cmd == 85;
			Collections.sort(list, new Comparator<Video>() {
				public int compare(Video a, Video b) {
					int c = Double.compare(km(me, st.user(a.userId)), km(me, st.user(b.userId)));
					return c != 0 || !hot ? c : flowersOf(b.videoId).size() - flowersOf(a.videoId).size();
				}
			});
		} else if (cmd == 92) {
			Collections.sort(list, new Comparator<Video>() {
				public int compare(Video a, Video b) {
					return b.recommend - a.recommend;
				}
			});
		} else if ("hot".equals(order)) {
			Collections.sort(list, new Comparator<Video>() {
				public int compare(Video a, Video b) {
					return flowersOf(b.videoId).size() - flowersOf(a.videoId).size();
				}
			});
		}
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Video v : slice(list, page, size))
			out.add(nearVideo(v, me));
		return ok(o("userList", arr(out), "pageInfo", pageInfo(page, list.size(), size)));
	}

	private JsonObject comment(User me, JsonObject q) {
		Video v = videoOf(q);
		if (v == null)
			return fail(200, "视频不存在");
		String text = s(q, "content");
		if (text.trim().length() == 0)
			return fail(212, "请求参数错误");
		Comment c = new Comment();
		c.replyId = ++st.nextReply;
		c.videoId = v.videoId;
		c.userId = me.userId;
		c.content = text;
		c.time = now();
		st.comments.add(c);
		notify(st.user(v.userId), me, 3, v.videoId, text);
		return ok(o("successInfo", "评论成功", "replyId", c.replyId, "reply", comment(c)));
	}

	private JsonObject flower(User me, int cmd, int vid) {
		Video v = st.video(vid);
		if (v == null)
			return fail(200, "视频不存在");
		for (int i = 0; i < st.flowers.size(); i++) {
			Flower f = st.flowers.get(i);
			if (f.videoId == vid && f.userId == me.userId) {
				if (cmd == 10)
					return fail(210, "不可重复操作");
				st.flowers.remove(i);
				return ok(o("flower_total", flowersOf(vid).size(), "flower_state", 0));
			}
		}
		if (cmd == 88)
			return fail(210, "不可重复操作");
		Flower f = new Flower();
		f.videoId = vid;
		f.userId = me.userId;
		f.time = now();
		st.flowers.add(f);
		notify(st.user(v.userId), me, 2, vid, "");
		return ok(o("flower_total", flowersOf(vid).size(), "flower_state", 1));
	}

	private JsonObject songs(int cmd, JsonObject q, int page, int size) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		String word = s(q, "word");
		int id = n(q, "id");
		for (JsonObject m : seedList("music", "songs")) {
			boolean take;
			if (cmd == 101)
				take = word.length() > 0 && (m.get("name").getAsString().contains(word)
						|| m.get("artist").getAsString().contains(word));
			else if (cmd == 108 || cmd == 131)
				take = m.getAsJsonArray("lists").contains(new JsonPrimitive(id));
			else if (cmd == 130)
				take = (n(q, "type") == 1) == m.has("videoUrl"); // MV songs only in the MV list
			else if (cmd == 132)
				take = !m.has("videoUrl");
			else
				take = true;
			if (take)
				list.add(m);
		}
		if (cmd == 132) {
			list = new ArrayList<JsonObject>(list);
			Collections.shuffle(list, random);
			size = 3;
			page = 1;
		}
		return paged("musicList", list, page, size);
	}

	private JsonObject firstSong(boolean withVideo) {
		for (JsonObject m : seedList("music", "songs"))
			if (!withVideo || m.has("videoUrl"))
				return m;
		return null;
	}

	private JsonObject activityInfo(int actId) {
		for (JsonObject a : seedList("activities"))
			if (a.get("id").getAsInt() == actId) {
				int users = 0, flowers = 0;
				Video top = null;
				Set<Integer> seen = new HashSet<Integer>();
				for (Video v : st.videos)
					if (v.activityId == actId) {
						if (seen.add(v.userId))
							users++;
						flowers += flowersOf(v.videoId).size();
						if (top == null || flowersOf(v.videoId).size() > flowersOf(top.videoId).size())
							top = v;
					}
				JsonObject j = o("activityId", actId, "name", a.get("name"), "url", a.get("url"), "description",
						a.get("description"), "userTotal", users, "flowerTotal", flowers);
				if (top != null) {
					User u = st.user(top.userId);
					add(j, "videoId", top.videoId);
					add(j, "videoUrl", top.url);
					add(j, "videoPic", top.pic);
					add(j, "play_total", top.plays);
					add(j, "videoOriginalUrl", top.originalSrc);
					add(j, "videoUserid", top.userId);
					add(j, "videoPetname", u == null ? "" : u.petName);
					add(j, "videoMusic", top.music);
					add(j, "videoMontage", top.montage);
					add(j, "videoShadow", top.shadow);
					add(j, "videoFilter", top.filter);
				}
				return j;
			}
		return o();
	}

	// ---------------------------------------------------------------- building replies

	JsonObject user(User u, User me) {
		Video last = null;
		for (Video v : byOwner(u.userId)) {
			last = v;
			break;
		}
		String dist = dist(me, u);
		return o("userId", u.userId, "id", u.userId, "petName", nz(u.petName), "sex", u.sex, "age", u.age, "pic",
				nz(u.pic), "signature", nz(u.signature), "tag", nz(u.tag), "vip", u.vip, "background", u.background,
				"backgroundUrl", nz(u.backgroundUrl), "fans", count(st.follows, 1, u.userId), "attentions",
				count(st.follows, 0, u.userId), "flowers", flowersTo(u.userId), "relation", follows(me, u) ? 1 : 0,
				"isfriend", follows(me, u) && follows(u, me) ? 1 : 0, "isblack",
				me != null && State.has(st.blacks, me.userId, u.userId) ? 1 : 0, "blackState",
				me != null && State.has(st.blacks, u.userId, me.userId) ? 1 : 0, "distance", dist, "loginDate",
				time(u.loginTime), "logindate", time(u.loginTime), "url", last == null ? "" : last.url, "videoPic",
				last == null ? "" : last.pic, "cover", last == null ? "" : last.pic, "slogan", nz(u.signature),
				"type", 0, "charmValue", u.charm, "invisible", u.invisible, "msg_invisible", u.msgInvisible,
				"video_invisible", u.videoInvisible, "videoUserState", byOwner(u.userId).size());
	}

	private JsonObject nearVideo(Video v, User me) {
		JsonObject j = user(st.user(v.userId), me);
		j.add("videoList", arr(video(v, me)));
		return j;
	}

	JsonObject video(Video v, User me) {
		User u = st.user(v.userId);
		User p = st.user(v.promoterUid);
		List<Flower> fs = flowersOf(v.videoId);
		JsonArray fl = new JsonArray();
		for (Flower f : slice(fs, 1, 10))
			fl.add(flowerUser(f, me));
		JsonArray pl = new JsonArray();
		int partners = 0;
		for (int i = st.videos.size() - 1; i >= 0; i--) {
			Video w = st.videos.get(i);
			if (w.promoterVid == v.videoId) {
				if (partners++ < 10)
					pl.add(o("videoPic", nz(w.pic), "vid", w.videoId, "url", nz(w.url), "play_total", w.plays));
			}
		}
		boolean flowered = false;
		for (Flower f : fs)
			flowered |= me != null && f.userId == me.userId;
		return o("videoId", v.videoId, "title", nz(v.title), "videoPic", nz(v.pic), "url", nz(v.url), "address",
				nz(v.address), "update_time", time(v.time), "play_total", v.plays, "flower_total", fs.size(),
				"reply_total", commentsOf(v.videoId).size(), "forward_total", v.shares, "badreview_total", 0,
				"badreview_state", 0, "flower_state", flowered ? 1 : 0, "replyList", comments(v.videoId, 1, 3),
				"flowerList", fl, "partnerList", pl, "partner_total", partners, "promoter", v.promoterUid,
				"promoter_pic", p == null ? "" : nz(p.pic), "promoter_petname", p == null ? "" : nz(p.petName),
				"promoter_vip", p == null ? 0 : p.vip, "promoter_relation", follows(me, p) ? 1 : 0, "video_type",
				v.videoType, "original_src", nz(v.originalSrc), "recommend_type", v.recommend, "userId", v.userId,
				"petName", u == null ? "" : nz(u.petName), "pic", u == null ? "" : nz(u.pic), "vip",
				u == null ? 0 : u.vip, "relation", follows(me, u) ? 1 : 0, "music", nz(v.music), "artist",
				nz(v.artist), "shadow", nz(v.shadow), "montage", nz(v.montage), "filter", nz(v.filter),
				"activityId", v.activityId, "frame", 0);
	}

	private JsonArray comments(int videoId, int page, int size) {
		JsonArray a = new JsonArray();
		for (Comment c : slice(commentsOf(videoId), page, size))
			a.add(comment(c));
		return a;
	}

	private JsonObject comment(Comment c) {
		User u = st.user(c.userId);
		return o("replyId", c.replyId, "videoId", c.videoId, "userId", c.userId, "petName",
				u == null ? "" : nz(u.petName), "pic", u == null ? "" : nz(u.pic), "vip", u == null ? 0 : u.vip,
				"content", nz(c.content), "update_time", time(c.time));
	}

	private JsonObject flowerUser(Flower f, User me) {
		User u = st.user(f.userId);
		if (u == null)
			return o("userId", f.userId, "update_time", time(f.time));
		JsonObject j = user(u, me);
		j.addProperty("update_time", time(f.time));
		j.addProperty("videoId", f.videoId);
		return j;
	}

	private JsonObject users(List<User> list, User me, int page, int size) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (User u : slice(list, page, size))
			out.add(user(u, me));
		return ok(o("userList", arr(out), "pageInfo", pageInfo(page, list.size(), size)));
	}

	// ---------------------------------------------------------------- queries

	/** A user's videos, newest first. */
	List<Video> byOwner(int userId) {
		List<Video> list = new ArrayList<Video>();
		for (int i = st.videos.size() - 1; i >= 0; i--)
			if (st.videos.get(i).userId == userId)
				list.add(st.videos.get(i));
		return list;
	}

	private List<Comment> commentsOf(int videoId) {
		List<Comment> list = new ArrayList<Comment>();
		for (int i = st.comments.size() - 1; i >= 0; i--)
			if (st.comments.get(i).videoId == videoId)
				list.add(st.comments.get(i));
		return list;
	}

	private List<Flower> flowersOf(int videoId) {
		List<Flower> list = new ArrayList<Flower>();
		for (int i = st.flowers.size() - 1; i >= 0; i--)
			if (st.flowers.get(i).videoId == videoId)
				list.add(st.flowers.get(i));
		return list;
	}

	private int flowersSince(int videoId, long since) {
		int n = 0;
		for (Flower f : st.flowers)
			if (f.videoId == videoId && f.time >= since)
				n++;
		return n;
	}

	private int flowersTo(int userId) {
		int n = 0;
		for (Flower f : st.flowers) {
			Video v = st.video(f.videoId);
			if (v != null && v.userId == userId)
				n++;
		}
		return n;
	}

	private List<Video> topicVideos(int themeId) {
		List<Video> list = new ArrayList<Video>();
		for (JsonObject t : seedList("topics"))
			if (t.get("themeId").getAsInt() == themeId) {
				String tag = "#" + t.get("themeName").getAsString() + "#";
				for (Video v : st.videos)
					if (nz(v.title).contains(tag) || nz(v.word).contains(tag))
						list.add(v);
			}
		return list;
	}

	private boolean follows(User a, User b) {
		return a != null && b != null && State.has(st.follows, a.userId, b.userId);
	}

	private boolean blocked(User u, User me) {
		return me != null && (State.has(st.blacks, me.userId, u.userId) || State.has(st.blacks, u.userId, me.userId));
	}

	private boolean visible(Video v, User me) {
		User u = st.user(v.userId);
		return u != null && !blocked(u, me);
	}

	private static int count(List<int[]> pairs, int side, int id) {
		int n = 0;
		for (int[] p : pairs)
			if (p[side] == id)
				n++;
		return n;
	}

	List<JsonObject> seedList(String... path) {
		JsonElement e = seed;
		for (String p : path)
			e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(p) : null;
		List<JsonObject> list = new ArrayList<JsonObject>();
		if (e != null && e.isJsonArray())
			for (JsonElement x : e.getAsJsonArray())
				list.add(x.getAsJsonObject());
		return list;
	}

	// ---------------------------------------------------------------- helpers

	static JsonObject ok(JsonElement response) {
		JsonObject r = fail(0, "");
		r.add("response", response);
		return r;
	}

	static JsonObject fail(int status, String info) {
		JsonObject h = new JsonObject();
		h.addProperty("status", status);
		h.addProperty("errorInfo", info);
		JsonObject r = new JsonObject();
		r.add("response_header", h);
		r.add("response", new JsonObject());
		return r;
	}

	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2)
			add(j, (String) kv[i], kv[i + 1]);
		return j;
	}

	static void add(JsonObject j, String k, Object v) {
		if (v instanceof JsonElement)
			j.add(k, (JsonElement) v);
		else if (v instanceof Number)
			j.addProperty(k, (Number) v);
		else if (v instanceof Boolean)
			j.addProperty(k, (Boolean) v);
		else
			j.addProperty(k, v == null ? "" : v.toString());
	}

	static JsonArray arr(JsonObject... items) {
		return arr(Arrays.asList(items));
	}

	static JsonArray arr(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject j : items)
			a.add(j);
		return a;
	}

	static <T> List<T> slice(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		if (from >= all.size())
			return new ArrayList<T>();
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** One page of a list under its name, with pageInfo {currentPage, totalPage}. */
	static JsonObject paged(String name, List<JsonObject> list, int page, int size) {
		return ok(o(name, arr(slice(list, page, size)), "pageInfo", pageInfo(page, list.size(), size)));
	}

	private Video videoOf(JsonObject q) {
		return st.video(n(q, "videoId", "vid", "id"));
	}

	static JsonObject pageInfo(int page, int total, int size) {
		return o("currentPage", page, "totalPage", Math.max(1, (total + size - 1) / size), "total", total);
	}

	/** The first present field of the request, as an int (numbers and numeric strings). */
	static int n(JsonObject q, String... keys) {
		for (String k : keys) {
			JsonElement e = q.get(k);
			if (e != null && e.isJsonPrimitive()) {
				try {
					return (int) Double.parseDouble(e.getAsString().trim());
				} catch (NumberFormatException ex) {
					return 0;
				}
			}
		}
		return 0;
	}

	static double d(JsonObject q, String... keys) {
		for (String k : keys) {
			JsonElement e = q.get(k);
			if (e != null && e.isJsonPrimitive()) {
				try {
					return Double.parseDouble(e.getAsString().trim());
				} catch (NumberFormatException ex) {
					return 0;
				}
			}
		}
		return 0;
	}

	/** The first present field as a string, or null. */
	static String str(JsonObject q, String... keys) {
		for (String k : keys) {
			JsonElement e = q.get(k);
			if (e != null && e.isJsonPrimitive())
				return e.getAsString();
		}
		return null;
	}

	static String s(JsonObject q, String... keys) {
		String v = str(q, keys);
		return v == null ? "" : v;
	}

	static String nz(String s) {
		return s == null ? "" : s;
	}

	static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	static String last(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static String time(long t) {
		return t == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(t));
	}

	/** Distance in km between two users' last known places (0 when either is unknown). */
	static double km(User a, User b) {
		if (a == null || b == null)
			return 0;
		double r = Math.PI / 180, dLat = (b.lat - a.lat) * r, dLng = (b.lng - a.lng) * r;
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(a.lat * r) * Math.cos(b.lat * r) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	static String dist(User me, User u) {
		return u.invisible == 1 && u != me ? "" : String.format(Locale.US, "%.2f", km(me, u));
	}

	private static Set<Integer> set(Integer... v) {
		return new HashSet<Integer>(Arrays.asList(v));
	}
}

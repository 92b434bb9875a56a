package com.ixnovik.me;

import android.content.Context;
import android.os.Handler;

import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.HotInfo;
import com.ixnovik.me.bean.PhoneInfo;
import com.ixnovik.me.bean.SinaInfo;
import com.ixnovik.me.module.Courier;
import com.ixnovik.me.module.EditInfo;
import com.ixnovik.me.module.LoginHolder;
import com.ixnovik.me.module.PhoneList;
import com.ixnovik.me.module.ReqActivity;
import com.ixnovik.me.module.ReqAdVideo;
import com.ixnovik.me.module.ReqAdmin;
import com.ixnovik.me.module.ReqAlterInfo;
import com.ixnovik.me.module.ReqAlterPwd;
import com.ixnovik.me.module.ReqBindClient;
import com.ixnovik.me.module.ReqFeedback;
import com.ixnovik.me.module.ReqFindUpVideo;
import com.ixnovik.me.module.ReqFriendVideo;
import com.ixnovik.me.module.ReqGiveFlower;
import com.ixnovik.me.module.ReqHotAt24;
import com.ixnovik.me.module.ReqHotList;
import com.ixnovik.me.module.ReqHotSearch;
import com.ixnovik.me.module.ReqMsgPrivacy;
import com.ixnovik.me.module.ReqNearVideo;
import com.ixnovik.me.module.ReqOldActivity;
import com.ixnovik.me.module.ReqPhoneCode;
import com.ixnovik.me.module.ReqPrivacy;
import com.ixnovik.me.module.ReqRelation;
import com.ixnovik.me.module.ReqReplyDel;
import com.ixnovik.me.module.ReqReport;
import com.ixnovik.me.module.ReqResetPwd;
import com.ixnovik.me.module.ReqSendMsg;
import com.ixnovik.me.module.ReqSendVideoComm;
import com.ixnovik.me.module.ReqSendVideoCount;
import com.ixnovik.me.module.ReqSimpleUser;
import com.ixnovik.me.module.ReqThemeInfo;
import com.ixnovik.me.module.ReqToBlack;
import com.ixnovik.me.module.ReqUserInfo;
import com.ixnovik.me.module.ReqVersion;
import com.ixnovik.me.module.ReqVideoComm;
import com.ixnovik.me.module.ReqVideoDes;
import com.ixnovik.me.module.ReqVideoWith;
import com.ixnovik.me.module.WeiboLists;
import com.ixnovik.me.ui.find.ReqFind;
import com.ixnovik.me.ui.find.ReqFindGetVideo;
import com.ixnovik.me.ui.find.ReqFindPraise;

import java.util.List;

import me.ixnovik.shot.ui.ReqByType;
import me.ixnovik.shot.ui.ReqSearchMusic;
import me.ixnovik.shot.ui.ReqSearchMusicDes;
import me.ixnovik.shot.ui.ReqSearchMusicListByChannel;
import me.ixnovik.shot.ui.ReqSearchMusicListById;
import me.ixnovik.shot.ui.ReqSearchVideoShot;
import me.ixnovik.shot.ui.ST;

/**
 * Thin request facade. Each method fixes a numeric command id, wraps its arguments in a Courier
 * payload and hands both to svwt, together with the session number and context captured at
 * construction.
 */
public final class ServiceHelper implements Cmd {
	private final long ssn;
	private final ServiceWritable svwt;
	private final Context ctx;

	/**
	 * Package-private, so instances are created only inside com.ixnovik.me. ssn, svwt and ctx are
	 * fixed for the helper's life and go with every request.
	 */
	ServiceHelper(long sn, ServiceWritable sw, Context ctx) {
		ssn = sn;
		this.ctx = ctx;
		svwt = sw;
	}

	public long getSsn() {
		return ssn;
	}

	/**
	 * 相关搜索音乐
	 * 
	 * @param rid
	 * @param cpage
	 *            当前页
	 * @param keyword
	 */

	public void search_music(int rid, int cpage, String keyword) {
		// rid is forwarded unchanged to write2. Methods without a rid parameter send 0 in its
		// place.
		svwt.write2(ctx, ssn, music_search, rid, new ReqSearchMusic(cpage, keyword));
	}

	/**
	 * 搜索音乐详情
	 * 
	 * @param songId
	 */

	public void search_musicDes(int songId) {
		svwt.write2(ctx, ssn, music_search_des, 0, new ReqSearchMusicDes(songId));

	}

	/**
	 * 搜索音乐榜单
	 * 
	 * @param id
	 */
	public void search_musicById(int id, int currentPage, int pageSize) {
		svwt.write2(ctx, ssn, music_search_id, 0, new ReqSearchMusicListById(id,
				currentPage, pageSize));
	}

	/**
	 * 根据类型获取相应的人
	 * 
	 * @param type
	 * @param currentPage
	 * @param pageSize
	 * @param rid
	 */
	public void getHeadById(int type, int currentPage, int pageSize, int rid) {
		svwt.write2(ctx, ssn, head, rid, new ReqByType(type, currentPage,
				pageSize));
	}

	/**
	 * 获取头像的标题列表
	 */
	public void getHeadList() {
		svwt.write2(ctx, ssn, headlist, 0, new Courier());
	}

	/**
	 * 相关搜索音乐榜单
	 * 
	 * @param id
	 */

	public void search_musicByChannel(int id, String channel) {
		svwt.write2(ctx, ssn, music_search_channel, 0, new ReqSearchMusicListByChannel(id,
				channel));
	}

	/**
	 * 获取音乐专辑类型
	 */

	public void get_music_albums() {
		svwt.write2(ctx, ssn, music_album, 0, new Courier());
	}

	/**
	 * 音乐搜索热词
	 * 
	 * @param rid
	 */
	public void get_music_hot_words(int rid) {
		svwt.write2(ctx, ssn, music_hot_word, rid, new Courier());
	}

	/**
	 * Shares command 130 with get_video_hot. The two differ only in payload type: a plain Courier
	 * here, ReqSearchVideoShot there.
	 */
	public void get_music_hot(int rid) {
		svwt.write2(ctx, ssn, searchmusichot, rid, new Courier());
	}
	public void get_video_hot(int rid) {
		// Same command 130 as get_music_hot, so changing either id alone splits the pair.
		svwt.write2(ctx, ssn, 130, rid, new ReqSearchVideoShot());
	}

	public void get_video_hot_words(int rid) {
		svwt.write2(ctx, ssn, video_hot_word, rid, new Courier());
	}

	public void get__music_auto(int rid) {
		svwt.write2(ctx, ssn, getautomusic, rid, new Courier());
	}

	public void get_music_local() {
		svwt.write2(ctx, ssn, more_mulic, 0, new Courier());
	}

	public void sendMsg(long mid, int sid, int rid, String ctt, int msgType,
			String url, String cover, int wstate, int tstate, Handler handler) {
		ReqSendMsg msg = new ReqSendMsg(mid, sid, rid, ctt, msgType, url, cover,
				wstate, tstate);
		// setN is called before the message is handed over, so the flag is already set when
		// svwt.sendMsg receives it. This path also passes mid, wstate and the handler, unlike
		// sendVideo, which goes through write2 with command 17.
		msg.setN("true");
		svwt.sendMsg(ctx, ssn, mid, wstate, msg, handler);
	}

	/**
	 * 获取附近视频
	 * 
	 * @param lng
	 * @param lat
	 * @param page
	 * @param psize
	 * @param sex
	 * @param type
	 * @param rid
	 */
	public void getNearVideo(String lng, String lat, int page, int psize,
			int sex, int type, int rid) {
		ReqNearVideo courier = new ReqNearVideo(lng, lat, page, psize, sex,
				type);
		// getWithShotList builds the identical payload and differs only by command 137.
		svwt.write2(ctx, ssn, near_video, rid, courier);
	}
	
	/**
	 * 获取一起拍最新视频
	 * 
	 * @param lng
	 * @param lat
	 * @param page
	 * @param psize
	 * @param sex
	 * @param type
	 * @param rid
	 */
	public void getWithShotList(String lng, String lat, int page, int psize,
			int sex, int type, int rid) {
		ReqNearVideo courier = new ReqNearVideo(lng, lat, page, psize, sex,
				type);
		svwt.write2(ctx, ssn, withshotlist, rid, courier);
	}

	/**
	 * 鲜花
	 * 
	 * @param vid
	 * @param rid
	 */
	public void giveflower(String vid, int rid) {
		svwt.write2(ctx, ssn, video_sflower, rid, new ReqGiveFlower(vid));
	}

	/**
	 * 今日热门/一天
	 * 
	 * @param lng
	 * @param lat
	 * @param page
	 * @param psize
	 * @param sex
	 */
	public void hotAt24(String lng, String lat, int page, int psize, int sex,
			int rid) {
		// hotAt24, hotAtWeek, hotAtNear and hotAtMonth send the same ReqHotAt24 payload. Only the
		// command id tells them apart: 74, 83, 85 and 84, which are not in method order.
		svwt.write2(ctx, ssn, hotat24, rid, new ReqHotAt24(lng, lat, page, psize,
				sex));
	}

	/**
	 * 本周内
	 * 
	 * @param lng
	 * @param lat
	 * @param page
	 * @param psize
	 * @param sex
	 * @param rid
	 */
	public void hotAtWeek(String lng, String lat, int page, int psize, int sex,
			int rid) {
		svwt.write2(ctx, ssn, hotweek, rid, new ReqHotAt24(lng, lat, page, psize,
				sex));
	}

	/**
	 * 附近24小时
	 * 
	 * @param lng
	 * @param lat
	 * @param page
	 * @param psize
	 * @param sex
	 * @param rid
	 */
	public void hotAtNear(String lng, String lat, int page, int psize, int sex,
			int rid) {
		svwt.write2(ctx, ssn, hotnear, rid, new ReqHotAt24(lng, lat, page, psize,
				sex));
	}

	/**
	 * 本月内
	 * 
	 * @param lng
	 * @param lat
	 * @param page
	 * @param psize
	 * @param sex
	 * @param rid
	 */
	public void hotAtMonth(String lng, String lat, int page, int psize,
			int sex, int rid) {
		svwt.write2(ctx, ssn, hotmonth, rid, new ReqHotAt24(lng, lat, page, psize,
				sex));
	}

	/**
	 * 获取好友动态
	 */
	public void friendVideo(int page, int psize, int sex, int rid, String lng,
			String lat) {
		// allVideo sends the same payload under command 121.
		svwt.write2(ctx, ssn, fd_videos, rid, new ReqFriendVideo(page, psize, sex,
				lng, lat));
	}

	/**
	 * 获取新人视频
	 */
	public void allVideo(int page, int psize, int sex, int rid, String lng,
			String lat) {
		svwt.write2(ctx, ssn, all_video, rid,
				new ReqFriendVideo(page, psize, sex, lng, lat));
	}

	/**
	 * 举报
	 * 
	 * @param reportId
	 *            视频或用户id
	 * @param type
	 */
	public void report(int reportId, int type) {
		svwt.write2(ctx, ssn, report, 0, new ReqReport(reportId, type));
	}

	/**
	 * 获取评论列表
	 * 
	 * @param page
	 * @param psize
	 * @param vid
	 * @param rid
	 */
	public void getVideoComm(int page, int psize, int vid, int rid) {
		svwt.write2(ctx, ssn, video_cmnt_info, rid, new ReqVideoComm(page, psize, vid));

	}

	public void getVideoWith(int page, int psize, int vid, int type, int rid) {

		svwt.write2(ctx, ssn, with_video, rid,
				new ReqVideoWith(page, psize, vid, type));

	}

	/**
	 * 精选列表
	 * 
	 * @param page
	 * @param psize
	 * @param vid
	 * @param type
	 * @param activityType
	 * @param rid
	 */

	public void getAdVideo(int page, int psize, int vid, int type,
			int activityType, int rid) {
		svwt.write2(ctx, ssn, ad_video, rid, new ReqAdVideo(page, psize, vid,
				type, activityType));
	}

	/**
	 * 视频评论
	 * 
	 * @param vid
	 * @param content
	 */
	public void sendVideoComm(int vid, String content) {
		svwt.write2(ctx, ssn, video_pcmnt, 0, new ReqSendVideoComm(content, vid));
	}

	/**
	 * 播放视频时发送
	 * 
	 * @param vid
	 */
	public void playVideoCount(int vid, int rid) {
		svwt.write2(ctx, ssn, video_pycount, rid, new ReqSendVideoCount(vid));
	}

	/**
	 * 触发分享时发送
	 * 
	 * @param vid
	 */
	public void shareVideoCount(int vid, int rid) {
		// Command 65 is also used by share, which sends a ReqGiveFlower payload with rid 0
		// instead.
		svwt.write2(ctx, ssn, share_video, rid, new ReqSendVideoCount(vid));
	}

	/**
	 * 点击头像时获取头像信息
	 * 
	 * @param lng
	 * @param lat
	 * @param page
	 * @param psize
	 * @param uid
	 * @param name
	 * @param rid
	 * @param videoType
	 */
	public void userinfo(String lng, String lat, int page, int psize, int uid,
			String name, int rid, int videoType) {
		ReqUserInfo courier = new ReqUserInfo(lng, lat, page, psize, uid, name,
				videoType);
		// userinfo_petname sends the same payload under command 21.
		svwt.write2(ctx, ssn, user_state, rid, courier);
	}

	public void chatuser(int userId) {
		// Fixed request: page 1, size 1, null lng, lat and name, videoType 1 and rid 0. Only
		// userId varies.
		ReqUserInfo courier = new ReqUserInfo(null, null, 1, 1, userId, null,
				1);
		svwt.write2(ctx, ssn, userinfo, 0, courier);
	}

	/**
	 * 加入黑名单
	 * 
	 * @param friendId
	 */
	public void toblack(int friendId) {
		// The blacklist and friend calls (14, 29, 12, 13) all use ReqToBlack as a plain friendId
		// carrier. Only the command id selects the action.
		svwt.write2(ctx, ssn, add_blacklist, 0, new ReqToBlack(friendId));
	}

	/**
	 * 取消加入黑名单
	 * 
	 * @param friendId
	 */
	public void cancelblack(int friendId) {
		svwt.write2(ctx, ssn, cancel_blklist, 0, new ReqToBlack(friendId));
	}

	/**
	 * 加入好友
	 * 
	 * @param friendId
	 */
	public void addrelation(int friendId) {
		// Unlike the other three, friendId is also passed as rid.
		svwt.write2(ctx, ssn, add_attn, friendId, new ReqToBlack(friendId));
	}

	/**
	 * 取消好友
	 * 
	 * @param friendId
	 */
	public void cancelrelation(int friendId) {
		svwt.write2(ctx, ssn, cancel_attn, 0, new ReqToBlack(friendId));
	}

	/**
	 * 发现获取个人视频
	 */
	public void findGetVideo(int rid) {

		// The first argument is fixed at 20 and the page at 1. getBlacklist varies the page, and
		// getNofify uses 10 with a caller-supplied type.
		svwt.write2(ctx, ssn, find_get_video, rid, new ReqFindGetVideo(20, 1, 0));
	}

	/**
	 * 发现获取个人信息
	 */
	public void findGetUserInfo(int rid) {
		svwt.write2(ctx, ssn, find_get_userinfo, rid, new Courier());
	}

	/**
	 * 发现删除个人视频
	 */
	public void findDeleteVideo(int rid) {
		svwt.write2(ctx, ssn, find_delete_video, rid, new Courier());
	}

	/**
	 * 最新
	 * 
	 * @param rid
	 * @param sex
	 */
	public void performFind(int rid, int sex) {
		// Location is read from svwt at call time, not passed in. getLatLng must not return null,
		// since its result is dereferenced at once.
		LatlngHolder h = svwt.getLatLng();
		Courier courier = new ReqFind(sex, h.getLng(), h.getLat());
		svwt.write2(ctx, ssn, find_perform, rid, courier);
	}

	public void findPraise(int rid, int uid, boolean ispraise) {
		int cmd = ST.bool2int_vv(ispraise, find_praise, find_unpraise);
		svwt.write2(ctx, ssn, cmd, rid, new ReqFindPraise(uid));
	}

	/**
	 * 得到玩拍币数
	 * 
	 * @param rid
	 */
	public void findExchange(int rid) {
		svwt.write2(ctx, ssn, find_exchange, rid, new Courier());
	}

	public void findUpdateVideoCard(String cover, String url) {
		svwt.write2(ctx, ssn, find_video_upload, 0, new ReqFindUpVideo(url, cover));
	}

	/**
	 * 获取礼物用户列表|礼物排行榜列表
	 * 
	 * @param rid
	 * @param cmd
	 * @param uid
	 * @param curr
	 *            当前页
	 */
	public void getSimpleUserList(int rid, int cmd, int uid, int curr) {

		// Same location rule as performFind. cmd comes from the caller, so one payload serves both
		// the gift-user list and the ranking list, and whatever id is given reaches write2
		// unchecked.
		LatlngHolder h = svwt.getLatLng();
		Courier courie = new ReqSimpleUser(uid, curr, h.getLng(), h.getLat());
		svwt.write2(ctx, ssn, cmd, rid, courie);
	}

	/**
	 * 更新信息
	 * 
	 * @param rid
	 * @param info
	 */
	public void modifyInfo(int rid, EditInfo info) {

		// modifyInfo, modifyBg and modifyPic all use command 26. Which field changes depends only
		// on the ReqAlterInfo constructor overload chosen.
		svwt.write2(ctx, ssn, md_info, rid, new ReqAlterInfo(info));
	}

	/***
	 * 更新主页背景
	 * 
	 * @param rid
	 * @param url
	 */
	public void modifyBg(int rid, String url) {
		svwt.write2(ctx, ssn, md_info, rid, new ReqAlterInfo(url));

	}

	/**
	 * 更新头像
	 * 
	 * @param rid
	 * @param url
	 */

	public void modifyPic(int rid, String url) {

		// The extra 0 selects the two-argument overload, the only thing separating this from
		// modifyBg.
		svwt.write2(ctx, ssn, md_info, rid, new ReqAlterInfo(url, 0));
	}

	/**
	 * 更新密码
	 * 
	 * @param rid
	 * @param pwd
	 */
	public void modifyPassword(int rid, String pwd) {

		svwt.write2(ctx, ssn, md_pwd, rid, new ReqAlterPwd(pwd));
	}

	/**
	 * 反馈
	 * 
	 * @param rid
	 * @param content
	 * @param contact
	 */
	public void feedback(int rid, String content, String contact) {

		svwt.write2(ctx, ssn, post_feedback, rid, new ReqFeedback(content, contact));
	}

	/**
	 * 获取黑名单
	 * 
	 * @param rid
	 * @param curr
	 */
	public void getBlacklist(int rid, int curr) {

		svwt.write2(ctx, ssn, list_black, rid, new ReqFindGetVideo(20, curr, 0));
	}

	/**
	 * 获取服务器通知
	 */
	public void getNofify(int rid, int page, int type) {
		svwt.write2(ctx, ssn, dycmsg_content, rid, new ReqFindGetVideo(10, page, type));
	}

	/**
	 * 获取好友关系
	 * 
	 * @param userid
	 */
	public void relation(int userid) {
		svwt.write2(ctx, ssn, relation, 0, new ReqRelation(userid));
	}

	public void sendVideo(long msgId, int sid, int rid, String ctt,
			int msgType, String url, String cover, int wstate, int tstate) {
		ReqSendMsg c = new ReqSendMsg(msgId, sid, rid, ctt, msgType, url, cover,
				wstate, tstate);
		// Same payload type as sendMsg, but sent through write2 with rid 0 and without setN, mid
		// or a handler.
		svwt.write2(ctx, ssn, chat_wmsg, 0, c);
	}

	/**
	 * 绑定推送客户端
	 */
	public void bindClient(String clientId) {
		svwt.write2(ctx, ssn, bindclientid, 0, new ReqBindClient(clientId));
	}

	/**
	 * 检测用户名和昵称 重复
	 * 
	 * @param username
	 * @param nickname
	 */
	public void checkAccount(String username, String nickname) {
		// The account checks, writeAccount2, forgetpwd, uploadChannel and uploadGT use dedicated
		// svwt methods that take only the session number, not ctx or a command id.
		svwt.regcheckname(ssn, username, nickname);
	}

	public void checkAccount(String username) {
		svwt.regcheckname(ssn, username);
	}

	public void writeAccount2(LoginHolder h) {
		svwt.writeAccount2(ssn, h);
	}

	/**
	 * 删除视频
	 * 
	 * @param vid
	 * @param rid
	 */
	public void deleteVideo(String vid, int rid) {
		// ReqGiveFlower serves as a plain vid carrier for giving a flower (10), cancelling one
		// (88), deleting (25) and sharing (65).
		svwt.write2(ctx, ssn, video_delete, rid, new ReqGiveFlower(vid));
	}

	/**
	 * 删除评论
	 * 
	 * @param replyId
	 * @param videoId
	 * @param userId
	 * @param rid
	 */
	public void deleteReply(int replyId, int videoId, int userId, int rid) {
		svwt.write2(ctx, ssn, replydel, rid, new ReqReplyDel(replyId, videoId,
				userId));
	}

	public void getSort() {
		svwt.write2(ctx, ssn, sort, 0, new Courier());
	}

	/**
	 * 分享
	 * 
	 * @param vid
	 */
	public void share(String vid) {
		svwt.write2(ctx, ssn, share_video, 0, new ReqGiveFlower(vid));
	}

	/**
	 * 获取视频描述
	 * 
	 * @param lng
	 * @param lat
	 * @param vid
	 * @param rid
	 */
	public void videoDes(String lng, String lat, int vid, int rid) {
		svwt.write2(ctx, ssn, video_des, rid, new ReqVideoDes(lng, lat, vid));
	}

	/**
	 * 隐私：位置 视频
	 * 
	 * @param location
	 * @param video
	 */
	public void setPrivacy(boolean location, boolean video) {
		ReqPrivacy c = new ReqPrivacy(ST.bool2int_01(location),
				ST.bool2int_01(video));
		svwt.write2(ctx, ssn, md_privacy, 0, c);
	}

	/**
	 * 隐私2:消息过滤
	 * 
	 * @param visible
	 */
	public void setPrivacy2(boolean visible) {
		svwt.write2(ctx, ssn, md_privacy_chat, 0, new ReqMsgPrivacy(
				ST.bool2int_01(visible)));
	}

	/**
	 * 版本更新
	 */
	public void checkVersion() {
		svwt.write2(ctx, ssn, version_ctrl, 0, new ReqVersion());
	}

	public void getUpload() {
		svwt.write2(ctx, ssn, uptoken, 0, new Courier());
	}

	public void uploadChannel(String source) {
		svwt.uploadChannel(ssn, source);
	}

	public void uploadGT(String gtId) {
		svwt.uploadGT(ssn, gtId);
	}

	public void getHomeVideo() {
		svwt.write2(ctx, ssn, home_video, 0, new Courier());
	}

	public void forgetpwd(String username) {
		svwt.forgetpwd(ssn, username);
	}

	public void activity(int pageState, int rid) {
		svwt.write2(ctx, ssn, ads_info, rid, new ReqActivity(pageState));
	}

	/**
	 * 获取活动数
	 */

	public void theme() {
		svwt.write2(ctx, ssn, topic, 0, new Courier());
	}

	/**
	 * 活动内容
	 * 
	 * @param page
	 * @param psize
	 * @param tid
	 * @param type
	 * @param rid
	 */
	public void themeInfo(int page, int psize, int tid, int type, int rid) {
		LatlngHolder h = svwt.getLatLng();
		// Uses the string getters of the location holder, unlike performFind and
		// getSimpleUserList. The holder must not be null here either.
		ReqThemeInfo c = new ReqThemeInfo(h.getLngString(), h.getLatString(),
				page, psize, tid, type);
		svwt.write2(ctx, ssn, theme_info, rid, c);
	}

	/***
	 * 取消鲜花
	 * 
	 * @param vid
	 * @param rid
	 */
	public void cancelflower(String vid, int rid) {
		svwt.write2(ctx, ssn, video_cancellower, rid, new ReqGiveFlower(vid));
	}

	/**
	 * 获取用户信息
	 * 
	 * @param lng
	 * @param lat
	 * @param page
	 * @param psize
	 * @param uid
	 * @param name
	 * @param rid
	 * @param videoType
	 */

	public void userinfo_petname(String lng, String lat, int page, int psize,
			int uid, String name, int rid, int videoType) {
		ReqUserInfo c = new ReqUserInfo(lng, lat, page, psize, uid, name,
				videoType);

		svwt.write2(ctx, ssn, userinfo_petname, rid, c);
	}

	/**
	 * 获取视频鲜花列表
	 * 
	 * @param page
	 * @param psize
	 * @param vid
	 * @param rid
	 */
	public void getVideoUp(int page, int psize, int vid, int rid) {
		// Same payload as getVideoComm under a different command (89). getAppUp reuses it with vid
		// 0.
		svwt.write2(ctx, ssn, video_uplist, rid, new ReqVideoComm(page, psize, vid));
	}

	/**
	 * 获取往期活动
	 */

	public void getOldActivity(int page, int psize, int pageState, int rid) {
		svwt.write2(ctx, ssn, oldactivity, rid, new ReqOldActivity(page, psize,
				pageState));
	}

	/**
	 * 群鲜花
	 * 
	 * @param page
	 * @param psize
	 * @param rid
	 */
	public void getAppUp(int page, int psize, int rid) {
		svwt.write2(ctx, ssn, appup, rid, new ReqVideoComm(page, psize, 0));
	}

	/**
	 * 获取实力排行
	 * 
	 * @param lng
	 * @param lat
	 * @param page
	 * @param psize
	 */
	public void upVideo(String lng, String lat, int page, int psize,
			int type, int rid) {
		// Sex is fixed at 0 here and in withVideo, which adds sortId through a longer overload.
		ReqHotAt24 courier = new ReqHotAt24(lng, lat, page, psize, 0, type);
		svwt.write2(ctx, ssn, upvideo, rid, courier);
	}

	/**
	 * 获取一起拍视频
	 * 
	 * @param lng
	 * @param lat
	 * @param page
	 * @param psize
	 */
	public void withVideo(String lng, String lat, int page, int psize,
			int type, int sortId, int rid) {
		ReqHotAt24 courier = new ReqHotAt24(lng, lat, page, psize, 0, type,
				sortId);
		svwt.write2(ctx, ssn, up_with_video, rid, courier);
	}

	/**
	 * 获取附近用户
	 * 
	 * @param lng
	 * @param lat
	 * @param page
	 * @param psize
	 */
	public void nearuser(String lng, String lat, int page, int psize, int sex,
			int rid) {
		ReqHotAt24 courier = new ReqHotAt24(lng, lat, page, psize, sex);
		// nearuser, upuser and newuser send one payload shape under commands 4, 91 and 90.
		svwt.write2(ctx, ssn, near_users, rid, courier);
	}

	/**
	 * 获取实力用户数
	 */
	public void upuser(String lng, String lat, int page, int psize, int sex,
			int rid) {
		ReqHotAt24 courier = new ReqHotAt24(lng, lat, page, psize, sex);
		svwt.write2(ctx, ssn, up_user, rid, courier);
	}

	/**
	 * 获取新晋用户
	 */
	public void newuser(String lng, String lat, int page, int psize, int sex,
			int rid) {
		ReqHotAt24 courier = new ReqHotAt24(lng, lat, page, psize, sex);
		svwt.write2(ctx, ssn, new_user, rid, courier);
	}

	/**
	 * 去加精
	 * 
	 * @param vid
	 * @param videotype
	 */
	public void admin_up(int vid, int videotype) {
		svwt.write2(ctx, ssn, admin_up, 0, new ReqAdmin(vid, videotype));
	}

	/**
	 * 去取消精
	 * 
	 * @param vid
	 * @param videotype
	 */
	public void admin_down(int vid, int videotype) {
		svwt.write2(ctx, ssn, admin_down, 0, new ReqAdmin(vid, videotype));
	}

	/**
	 * 获取归属地
	 * 
	 * @param phoneList
	 */
	public void phoneaddress(List<PhoneInfo> phoneList, int rid) {
		// The list is handed to the payload as given. A null or empty list is not checked here.
		PhoneList courier = new PhoneList(phoneList);
		svwt.write2(ctx, ssn, phone_address, rid, courier);

	}

	public void sina_parameter(List<SinaInfo> weiboList, int rid) {
		WeiboLists courier = new WeiboLists(weiboList);
		svwt.write2(ctx, ssn, sina_weibo, rid, courier);
	}

	/**
	 * 获取手机验证码
	 * 
	 * @param phone
	 * @param type
	 */

	public void getPhoneCode(String phone, int type) {
		svwt.write2(ctx, ssn, phone_code, 0, new ReqPhoneCode(phone, type));

	}

	/**
	 * 检测验证码
	 * 
	 * @param phone
	 * @param code
	 */
	public void checkPhoneCode(String phone, String code) {
		svwt.write2(ctx, ssn, phone_code_check, 0, new ReqPhoneCode(phone, code));

	}

	/**
	 * 重置密码
	 * 
	 * @param phone
	 * @param code
	 * @param pwd
	 */
	public void resetPwd(String phone, String code, String pwd) {
		svwt.write2(ctx, ssn, reset_pass, 0, new ReqResetPwd(phone, code, pwd));
	}

	/**
	 * 关注达人
	 * 
	 * @param userlist
	 * @param type
	 * @param rid
	 */
	public void getHotUser(List<HotInfo> userlist, int type, int rid) {
		svwt.write2(ctx, ssn, mayhotuser, rid, new ReqHotList(userlist, type));
	}

	/**
	 * 获取关注达人
	 */
	public void getHotUser() {
		svwt.write2(ctx, ssn, hotuser, 0, new Courier());
	}

	/**
	 * 获取搜索关键词
	 * 
	 * @param type
	 */
	public void getHotSearch(int type) {
		svwt.write2(ctx, ssn, searchhot, 0, new ReqHotSearch(type));
	}
}

package com.ixnovik.me.api;

/**
 * Fields are implicitly public static final. Values are neither in order nor contiguous, so check
 * that a value is free before adding a new one.
 */
public interface Cmd {// 接口参数
	int heart_beat = 0;// 心跳测试
	// 账号类
	int login = 1;// 登陆
	int register = 2;// 注册
	int forget_pwd = 3;// 找回密码
	int near_users = 4;// 附近用户
	int user_info = 5;// 用户信息
	int user_state = 6;// 用户状态
	int video_cmnt_info = 7;// 获取视频评论列表
	int video_fwr_info = 8;// 获取视频点赞列表
	int video_pcmnt = 9;// 发表评论
	int video_sflower = 10;
	int near_video = 11;// 附近视频
	int add_attn = 12;// 加关注
	int cancel_attn = 13;// 取消关注
	int add_blacklist = 14;// 加入黑名单
	int refresh_currloc = 15;// 刷新当前位置
	int logout = 16;// 登出
	int chat_wmsg = 17;// 聊天
	int addfri_byid = 20;// 添加好友
	int userinfo_petname = 21;// 根据昵称查询用户信息
	int list_fans = 22;// 我的粉丝列表
	int fd_videos = 23;// 关注用户视频
	int video_upload = 24;// 视频上传
	int video_delete = 25;// 视频删除
	int md_info = 26;// 修改个人资料
	int md_pwd = 27;// 修改密码
	int list_black = 28;// 黑名单列表
	int cancel_blklist = 29;// 取消拉黑
	int post_feedback = 30;// 意见反馈
	int login_hide = 31;// 隐身
	int video_pycount = 32;
	int md_privacy = 34;// 设置隐私权限
	int reg_check = 40;// 注册检查
	int qinfo_byname = 41;// 查询用户信息
	int smsg = 42;// 系统消息
	int smsg_group = 43;// 系统群消息
	int video_record = 44;// 保存视频
	int version_ctrl = 79;
	int relation = 77;// 获取关系列表
	int find_get_userinfo = 78;// 获取黄页个人信息
	int find_get_video = 67;// 获取视频
	int find_video_upload = 66;// 上传视频
	int find_delete_video = 68;// 删除视频
	int find_perform = 69;// 查看演出信息
	int find_praise = 70;// 点赞
	int find_unpraise = 71;// 取消赞
	/**
	 * 65 to 71 are grouped here, apart from the other codes in that range.
	 */
	int share_video = 65;// 分享视频

	// 消息类
	int chat_rmsg = 35;// 聊天
	int video_poor_cmnt = 54;
	int video_sfaeces = 53;// 轻砖
	int report = 51;// 举报
	int dycmsg_count = 48;// 动态未读数量
	int upload_channel = 82;// 绑定
	int feedmsg = 50;
	int bindclientid = 72;// 上传绑定
	int dycmsg_content = 36;// 动态消息具体内容
	int check_name = 56;// 检查账号是否存在
	int dycmsg_delete = 49;// 动态消息删除
	int fail_wmsg = 47;// 消息发送失败
	// 活动类
	int online_count = 55;// 在线人数
	int activation = 104;// 是否激活
	// 附加类
	int list_attn = 19;// 关注列表
	/**
	 * Same value as dycmsg_content (36), so the two cannot be told apart by value or both used as
	 * case labels in one switch.
	 */
	int chat_fbmsg = 36;// 获取聊天信息
	int ad_video = 122;// 广告视频
	int all_video = 121;// 热榜视频

	// 云存储
	int uptoken = 105;// UpToken
	int head = 135;// 头像认证

	int topic = 97;
	int new_user = 90;// 新用户
	int md_privacy_chat = 81;// 聊天设置
	int up_user = 91;
	int upvideo = 92;// 视频上传
	int more_effect = 93;// 所有效果
	int music_search_channel = 108;
	int admin_down = 96;// 管理员 视频操作
	int phone_address = 109;
	int find_exchange = 98;// 更换年龄 、留言 、 工作地址
	int phone_code = 111;
	int with_video = 113; // 跟拍视频

	int reset_pass = 116;
	int up_with_video = 115;// 跟拍视频上传
	int userinfo = 117;
	int home_video = 114;// 个人主页自己的视频

	int appup = 123;// 软件升级

	int admin_up = 95;// 管理员 视频操作
	int theme_info = 87;// 话题 、标签
	int video_cancellower = 88; // 视频取消点赞
	int more_mulic = 99;// 更多音乐
	int video_uplist = 89; // 上传视频列表
	int phone_code_check = 112;// 验证码
	// 音乐模块
	int sina_weibo = 110;
	int music_search = 101;// 搜索音乐
	int oldactivity = 126;

	int music_album = 102;// 专辑
	int music_hot_word = 103;// 热点词 出现在音乐的时候
	int music_search_des = 106;// 搜索完毕进入音乐的简介接口

	/**
	 * 视频的排序
	 */
	int sort = 125;
	/**
	 * 视频回复删除
	 */
	int replydel = 124;

	/**
	 * 获取跟拍的视频
	 */
	int withshotlist = 137;

	int getautomusic = 132;

	/**
	 * The hot list codes are not consecutive: 74, then 83 to 85.
	 */
	int hotat24 = 74;
	int hotweek = 83;
	int hotmonth = 84;
	int hotnear = 85;
	int searchmusichot = 130;

	/**
	 * 获取音乐详细内容
	 */
	int music_search_id = 131;

	/**
	 * 搜索最火的用户
	 */
	int searchhot = 129;

	/**
	 * 首页的视频列表
	 */
	int headlist = 136;

	/**
	 * 搜索关键字列表
	 */
	int video_hot_word = 133;

	/**
	 * 点赞排行榜
	 */
	int hotuser = 128;
	int mayhotuser = 127;

	// 推送类
	int ads_info = 52;// 广告信息
	int apns = 57;
	int list_flwr = 75;// 粉丝列表
	/**
	 * Same value as apns (57); a switch cannot have both as case labels.
	 */
	int upload_devtoken = 57;
	/**
	 * 404 lies far outside the other codes, so it cannot collide with them.
	 */
	int exception = 404;// 总的异常
	int video_des = 60;// 视频详细信息
	int bind_info = 38;// 绑定信息 获取账号用户名
	int login_bythird = 39;// 第三方登陆

}

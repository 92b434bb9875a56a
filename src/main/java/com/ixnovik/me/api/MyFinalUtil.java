/*
 * Holds mutable static screen sizes together with fixed keys and codes that are shared across the
 * app. wid, hei and statusBarHeight start at 0 and stay 0 until other code assigns them, so
 * anything that reads them earlier gets 0. The string constants name SharedPreferences entries and
 * intent extra tags. The int constants are request and result codes, message types and error
 * codes.
 */
package com.ixnovik.me.api;

public class MyFinalUtil {
	/**
	 * 屏幕宽高
	 */
	public static int wid = 0;
	/**
	 * This is global mutable state; every reader sees the last value written.
	 */
	public static int hei = 0;

	/**
	 * 状态栏高度
	 */
	public static int statusBarHeight = 0;

	/**
	 * share preference key
	 */
	public final static String LoginType = "fdsajlfjdsljodasnldx";// 记录登录方式
	/**
	 * These strings serve only as preference keys. Changing one means values saved under the old
	 * key will no longer be found.
	 */
	public final static String AutoLogin = "ugvdsoanvdfsdalk;";
	public static final String SaveUser = "ugvdsoanvdalk;";
	public final static String PassWord = "buaondslsdaofjdsjfsda";
	public final static String UserName = "dguaognjdFDAOSGIJU";

	/**
	 * 第一次打开应用的标记
	 */
	public final static String SPF_FIRST = "SPF_FIRST";

	/**
	 * intent from来源
	 */
	public final static String bundle_101 = "101";// miliao 列表
	/**
	 * These are strings, so compare them with equals rather than ==.
	 */
	public final static String bundle_102 = "102";// 音乐
	public final static String bundle_103 = "103";// 录音
	public final static String bundle_104 = "104";// 视频列表
	public final static String bundle_105 = "105";// 录制sound
	public final static String bundle_106 = "106";// 上传
	public final static String bundle_107 = "107";// 路由
	public final static String bundle_108 = "108";// 音乐
	public final static String bundle_109 = "109";// 聊天列表
	public final static String bundle_110 = "110";// 打开快聊
	
	/***
	 * 项目中请求回调 处理的值
	 */
	public final static int code_101 = 101;// face列表
	/**
	 * These request codes run from 101 to 115, and code_import continues the series at 116.
	 */
	public final static int code_102 = 102;// 音乐
	public final static int code_103 = 103;// action 列表
	public final static int code_104 = 104;// 选择歌名成功返回id
	public final static int code_105 = 105;// all music
	public final static int code_106 = 106;// video-effect
	public final static int code_107 = 107;// delete local video
	public final static int code_108 = 108;// record all voice list 
	public final static int code_109 = 109;// all my chat list
	public final static int code_110 = 110;
	public final static int code_111 = 111;// 启动的录音取消发送
	public final static int code_112 = 112;// 往通知发送消息
	public final static int code_113 = 113;
	public final static int code_114 = 114;
	public final static int code_115 = 115;
	/**
	 * This group sits in the 999–1005 band, apart from the 101–116 codes.
	 */
	public final static int code_comment=1005;
	public final static int code_succ=1004;
	public final static int code_fail=1003;
	public final static int code_commit=1002;
	public final static int code_more=1001;
	public final static int code_load=1000;
	public final static int code_default=999;
	
	

	
	/**
	 * 消息类型
	 * */
	public final static int MSG_IM=0;
	/**
	 * Each type has a matching read value one higher: IM 0 and 1 map to read values 2 and 3, and
	 * comment 4 maps to 5.
	 */
	public final static int MSG_NOTIFY=1;
	public final static int MSG_READMSG=2;
	public final static int MSG_READNOTIFY=3;
	public final static int MSG_COMMENT=4;
	public final static int MSG_READCOMMENT=5;
	
	/**
	 *服务器返回内容
	 */
	public final static String receiveMsg="receiveMsg";
	
	
	
	
	/**
	 *错误记录
	 */
	public final static int error_nonetwork=100;
	/**
	 * error_nonetwork through error_servererror share values with code_101 and code_102. A single
	 * switch therefore cannot hold both sets as case labels.
	 */
	public final static int error_reqnull=101;
	public final static int error_servererror=102;
	public final static int code_import = 116;
}

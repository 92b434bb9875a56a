/*
 * Callback for share results, plus the int codes the share classes exchange: result codes (SUCC,
 * FAIL, CANCEL), command codes for execute, and platform share types such as MEIPAI.
 */
package com.ixnovik.me.util.share;

public interface BaseShareListener {
	void waitting(boolean isWaitting);

	/**
	 * Implementations pass SUCC, FAIL or CANCEL second and the command third.
	 */
	void authResult(BaseShare.MediaType type, int result, int cmd);

	public static final int SUCC = 100;

	public static final int FAIL = 101;

	public static final int CANCEL = 102;

	public static final int AUTH = 10;

	public static final int LOGIN = 11;

	public static final int SHARE = 12;

	public static final int SHAREQUIET = 13;

	/**
	 * BaseShare never sends this code. SinaShare tags web authorization with it so that a
	 * successful authorization goes straight on to sharing.
	 */
	public static final int AUTHSHARE = 14;

	public static final int SHAREPIC = 15;

	public static final int SINA = 1000;

	public static final int QQ = 1001;

	public static final int WX = 1002;

	public static final int QZONE = 1003;

	public static final int PYQ = 1004;

	public static final int MEIPAI = 1005;
}

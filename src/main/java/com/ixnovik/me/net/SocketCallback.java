/*
 * Hooks the network layer uses to report replies, failures, logout and thread crashes, to run work
 * elsewhere, and to read the MAC address and account.
 */
package com.ixnovik.me.net;

import com.ixnovik.me.module.IAccount;

public interface SocketCallback {
	void whenNetworkUnavailable(int cmd, int rid);
	void onCallBackSucc(int cmd, int rid, String json) ;
	void onCallBackFail(int cmd, int status, int rid, String desc) ;
	void onPerformLogout();
	void onAccountChecked(boolean logined);
	void dispatchRunnable(Runnable r);
	void onWorkspaceThreadCrashed() ;
	String getMacAddress() ;
	IAccount getAccount();
}

/*
 * Operations for sending requests, verifying and managing the account session, and reacting to
 * connectivity changes; Creator.newWorkspace builds a WorkspaceNetwork from a context and
 * callback.
 */
package com.ixnovik.me.net;

import android.content.Context;

import com.ixnovik.me.module.IAccount;

public interface Socketable {

	void post(MsgBody body);
	boolean isAccountLogined();
	boolean isAccountLogining();
	void verify(MsgBody body);
	void open(IAccount account);
	void close();
	void onNetworkDisconnected();
	void onNetworkConnected();
	void performLogout(String clientid);
	public static class Creator{
		public static Socketable newWorkspace(Context ctx,SocketCallback cb){
			return new WorkspaceNetwork(ctx, cb);
		}
	}
}

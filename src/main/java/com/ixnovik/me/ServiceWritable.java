/*
 * Declares the service that ServiceHelper forwards to. Most requests go through write2 as a
 * command code, a request id and a Courier payload, all tagged with the caller's session number.
 * Account, callback, upload and lifecycle calls sit alongside them.
 */
package com.ixnovik.me;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ixnovik.me.module.Courier;
import com.ixnovik.me.module.IAccount;
import com.ixnovik.me.module.LoginHolder;
import com.ixnovik.me.module.ReqSendMsg;

import me.ixnovik.shot.ui.ShotResult;

public interface ServiceWritable {
	LatlngHolder getLatLng();

	void regcheckname(long ssn, String name);

	void regcheckname(long ssn, String name, String nick);

	void reupload(long sn);

	void uploadChannel(long sn, String source);

	void uploadGT(long sn, String gtId);

	IAccount getAccount();

	boolean isAccountLogined();

	boolean isAccountAvailable();

	void register2(ServiceCallback cb);

	void writeAccount2(long sn, LoginHolder h);

	void onResume(Activity act);

	/**
	 * ServiceHelper often passes rid 0. cmd is usually a Cmd constant, but getSimpleUserList
	 * passes the caller's own cmd through.
	 */
	void write2(Context ctx, long ssn, int cmd, int rid, Courier h);

	void setActivity(Activity act);

	void updateCallback(ServiceCallback cb);

	void sendMsg(Context ctx, long sn, long mid, int state, ReqSendMsg h,
			Handler handler);

	void remove(ServiceCallback cb);

	void remove(long sn);

	void publishVideo(ShotResult parcel);

	void getAllOnlineMaterials();

	void logout();

	void exit();

	void forgetpwd(long sn, String username);

	VideoUploadModule getUploadModule();

	boolean hasHandlingTasks();

}

/*
 * Runs as a bound Android service that owns one socket connection to the app server, a background
 * HandlerThread and a video upload module, and passes server replies on to the client screen whose
 * callback is on top. Screens bind and get ServiceBinder. It takes their requests, such as write2,
 * writeAccount2, publishVideo and sendMsg. As a ServiceCallback, it also forwards results to the
 * callback at the head of its stack. Replies come in through SocketCallbackImpl, which first lets
 * execute update the account, the local databases and broadcasts, then hands the reply to the
 * binder. The socket opens only when first needed, through checkAndOpenSocket, and the home key or
 * screen lock drops it, so most request paths reopen it before sending.
 */
package com.ixnovik.me;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.api.Api;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.IMBean;
import com.ixnovik.me.bean.Location;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.db.AccountDao;
import com.ixnovik.me.db.IMDao;
import com.ixnovik.me.db.LocationDao;
import com.ixnovik.me.db.UserDao;
import com.ixnovik.me.module.Courier;
import com.ixnovik.me.module.IAccount;
import com.ixnovik.me.module.LoginHolder;
import com.ixnovik.me.module.ReqBindClient;
import com.ixnovik.me.module.ReqCheckName;
import com.ixnovik.me.module.ReqCheckName_;
import com.ixnovik.me.module.ReqFindUpVideo;
import com.ixnovik.me.module.ReqLogin;
import com.ixnovik.me.module.ReqLoginout;
import com.ixnovik.me.module.ReqReceiverMsg;
import com.ixnovik.me.module.ReqSendMsg;
import com.ixnovik.me.module.ReqUpVideo;
import com.ixnovik.me.module.ReqUserInfo;
import com.ixnovik.me.module.ResNotifyMsg;
import com.ixnovik.me.module.ResReceiveMsg;
import com.ixnovik.me.module.ResSendMsg;
import com.ixnovik.me.module.ResUserInfo;
import com.ixnovik.me.module.ResponseHeader;
import com.ixnovik.me.module.UserInfo;
import com.ixnovik.me.net.MsgBody;
import com.ixnovik.me.net.SocketCallback;
import com.ixnovik.me.net.Socketable;
import com.ixnovik.me.service.PushReceiver;
import com.ixnovik.me.shared.SharedHelper;
import com.ixnovik.me.ui.uc.LauncherActivity;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.Logcat;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopSuccShare;
import com.igexin.sdk.PushManager;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Iterator;

import me.ixnovik.shot.MaterialLoader;
import me.ixnovik.shot.ui.ReqEffect;
import me.ixnovik.shot.ui.ST;
import me.ixnovik.shot.ui.ShotActivity;
import me.ixnovik.shot.ui.ShotResult;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class MultishotService extends Service implements Cmd {
	private final Logcat log = new Logcat(MultishotService.class);
	private final ServiceBinder binder = new ServiceBinder();
	/**
	 * Created by init on the handler thread, so it is null until that first posted task has run;
	 * exitrunnable, execute and most binder methods dereference it.
	 */
	private VideoUploadModule module;
	/**
	 * Loaded in onCreate and replaced by writeAccount2; logout and failure codes 301 and 201 reset
	 * its id and name in place on the same object.
	 */
	private IAccount mAccount;
	private BroadcastReceiver receiver;
	private Handler handler;
	private LatlngHolder locationHolder;
	private IMDao imDao;
	private AccountDao mAccountDao;
	private LocationDao locationDao;
	/**
	 * Stops the service only once the upload module has no tasks in hand; otherwise exitDelayed
	 * re-arms it, so it checks again every 60 seconds while uploads run.
	 */
	private Runnable exitrunnable = new Runnable() {
		@Override
		public void run() {
			if (!module.hasHandlingTasks()) {
				stopSelf();
			} else {
				exitDelayed();
			}
		}
	};
	/**
	 * Posted 10 seconds after a login reply. Until the push receiver has a client id it retries
	 * every 10 seconds, then sends the id once. If no socket exists at that point it ends without
	 * sending or rescheduling.
	 */
	private Runnable pushbind = new Runnable() {
		@Override
		public void run() {
			log.e("check push bind");
			if (StringUtils.isNotBlank(PushReceiver.cliendId)) {
				if (mSocketable != null) {
					checkAndOpenSocket();
					mSocketable.post(new MsgBody(bindclientid,
							new ReqBindClient(PushReceiver.cliendId)));
				}
			} else {
				handler.postDelayed(this, 10 * 1000);
			}
		}
	};
	/**
	 * Asks for upload tokens and reschedules itself every 30 minutes; the reply is stored by
	 * execute's uptoken case. It first runs 10 seconds after init, and onDestroy removes it.
	 */
	private Runnable upbind = new Runnable() {
		@Override
		public void run() {
			checkAndOpenSocket();
			mSocketable.verify(new MsgBody(uptoken, new Courier()));
			handler.postDelayed(this, 30 * 60 * 1000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		log.e("onBind");
		// Every client gets the same binder instance, so all screens share one callback stack and
		// one session state.
		return binder;
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
		log.e("unbindService---" + conn.getClass().getName());
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		log.e("onRebind");
	}

	/**
	 * init runs on a dedicated HandlerThread, which keeps database reads and material
	 * decompression off the main thread. locationHolder starts at (0, 0) until init reads the
	 * saved location, then the device's last known one.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		log.e("onCreate");
		locationHolder = new LatlngHolder(0, 0);
		imDao = new IMDao(MultishotService.this);
		mAccountDao = new AccountDao();
		locationDao = new LocationDao(getApplicationContext());
		mAccount = mAccountDao.getLoginInfo(getApplicationContext());
		HandlerThread t = new HandlerThread("MultishotService");
		t.start();
		handler = new Handler(t.getLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				init();
			}
		});
	}

	/**
	 * Only an account that passes isAvailableAccount loads its saved location and opens the socket
	 * here. readDeviceLocation runs afterwards so that a device fix, when one exists, replaces the
	 * saved one. The receiver is registered and upbind scheduled only after the module is built.
	 */
	private void init() {
		if (mAccount.isAvailableAccount()) {
			log.e("uid: " + mAccount.getUserId());
			log.e("username: " + mAccount.getUserName());
			Location loc = locationDao.getLocation(mAccount.getUserId());
			locationHolder = new LatlngHolder(loc.getLat(), loc.getLog());
			checkAndOpenSocket();
		}
		readDeviceLocation();
		MaterialLoader.decompress_material(getApplicationContext(),
				mAccount.getPetName());
		module = new VideoUploadModule(this);
		receiver = new ActionMonitorReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);// 关闭对话框监听
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 网络状态监听
		registerReceiver(receiver, filter);
		handler.postDelayed(upbind, 10 * 1000);
	}

	/** The device's last known position, when it has one, becomes locationHolder. */
	private void readDeviceLocation() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		for (String provider : lm.getProviders(true)) {
			android.location.Location l = lm.getLastKnownLocation(provider);
			if (l != null) {
				locationHolder = new LatlngHolder(l.getLatitude(), l.getLongitude());
				return;
			}
		}
	}

	/**
	 * START_NOT_STICKY means the system does not recreate the service after killing it, so its
	 * life depends on binding and on exitrunnable.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		log.e("onStartCommand");
		return Service.START_NOT_STICKY;
	}

	/**
	 * Tears down in this order: socket, a jump to the home screen, timers, receiver, handler
	 * thread. Then it kills this app's background processes and its own process, so nothing held
	 * in memory, including pending uploads, survives a stop.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		log.e("onDestroy");
		if (mSocketable != null) {
			mSocketable.close();
			mSocketable = null;
		}
		Intent intent1 = new Intent(Intent.ACTION_MAIN);
		intent1.addCategory(Intent.CATEGORY_HOME);
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent1);
		handler.removeCallbacks(upbind);
		handler.removeCallbacks(exitrunnable);
		unregisterReceiver(receiver);
		// Quitting the looper ends the HandlerThread and drops any runnable still queued on it,
		// such as pushbind.
		handler.getLooper().quit();
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		mActivityManager.killBackgroundProcesses("com.ixnovik.me");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
	}

	private WifiManager getWifiManager() {
		return (WifiManager) getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Null means no connection. checkAndOpenSocket sets it, and onHomeKeyPressed, onDestroy and
	 * the crash recovery clear it.
	 */
	private Socketable mSocketable;

	/**
	 * Synchronized so that callers on the handler thread, binder threads and the main thread
	 * create at most one workspace. The current network state is pushed before open, so the new
	 * socket starts knowing whether it is connected.
	 */
	private synchronized void checkAndOpenSocket() {
		if (mSocketable == null) {
			Context ctx = getApplicationContext();
			mSocketable = Socketable.Creator.newWorkspace(ctx,
					new SocketCallbackImpl());
			if (Helper.isNetworkConnected(ctx)) {
				mSocketable.onNetworkConnected();
			} else {
				mSocketable.onNetworkDisconnected();
			}
			mSocketable.open(mAccount);
		}
	}

	/**
	 * Only updates an existing socket; a connectivity change never opens one. A null active
	 * network counts as disconnected.
	 */
	private void onNetworkConnectionChanged() {
		if (mSocketable != null) {
			NetworkInfo info = getConnectivityManager()
					.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				mSocketable.onNetworkConnected();
			} else {
				mSocketable.onNetworkDisconnected();
			}
		}
	}

	/**
	 * Registered in init without a handler, so onReceive runs on the main thread.
	 */
	private class ActionMonitorReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			log.e("action: " + action);
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				String reason = intent.getStringExtra("reason");
				if (reason != null) {
					log.e("reason: " + reason);
					// homekey and lock close the socket. recentapps passes false, which leaves it
					// open, and any other reason is ignored.
					if (reason.equals("homekey")) {
						onHomeKeyPressed(true);
					} else if (reason.equals("recentapps")) {
						onHomeKeyPressed(false);
					} else if (reason.equals("lock")) {
						onHomeKeyPressed(true);
					}
				}
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				onNetworkConnectionChanged();
			}
		}
	}

	/**
	 * With uploads pending, the stop check waits 60 seconds; otherwise exitrunnable is queued at
	 * once on the handler thread and stops the service.
	 */
	private void exitDelayed() {
		log.e("perform exitDelayed");
		if (module.hasHandlingTasks()) {
			handler.postDelayed(exitrunnable, 60 * 1000);
		} else {
			handler.post(exitrunnable);
		}
	}

	/**
	 * Closing the socket while the app is in the background means the next request, or onResume,
	 * reopens it through checkAndOpenSocket.
	 */
	private void onHomeKeyPressed(boolean ishome) {
		if (ishome && mSocketable != null) {
			mSocketable.close();
			mSocketable = null;
		}
	}

	/**
	 * Token 1 writes an upload (cmd 24). If a temp file exists for the local video, the url's temp
	 * name is sent as the last field. Token 4 sends cmd 66, token 2 a chat message (cmd 17). Other
	 * tokens send nothing.
	 */
	void doWriteVideo2Server(ShotResult shot, String url, String preview) {
		checkAndOpenSocket();
		switch (shot.getToken()) {
		case 1:
			// The temp name is built from the local video path. Example: when that temp file
			// exists, the url's temp name becomes ReqUpVideo's last argument; otherwise url is
			// passed both as the second and as the last argument.
			File file = new File(Helper.construct_videoname_temp(shot.getVideoPath()));
			mSocketable.post(new MsgBody(video_upload, new ReqUpVideo(shot,
					url, preview, file.exists() ? Helper.construct_videoname_temp(url) : url)));
			break;
		case 4:
			mSocketable.post(new MsgBody(find_video_upload,
					new ReqFindUpVideo(url, preview)));
			break;
		case 2:
			// A video shot from a chat goes to the other user (uid) as a msgType 1 message. The
			// row is stored first so the cmd 50 reply marks it sent; the chat reloads on the
			// broadcast.
			IMBean ib = new IMBean(shot.getSession(), mAccount.getUserId(), shot.getUid(), "", shot.getType(), 0, 0, 0);
			ib.setMsgType(1);
			ib.setUrl(url);
			ib.setVideoPic(preview);
			imDao.saveMsg(ib);
			mSocketable.post(new MsgBody(chat_wmsg, new ReqSendMsg(ib.getMsgId(), ib.getMyId(), ib.getHimId(), "", 1,
					url, preview, shot.getType(), 0)));
			sendBroadcast(new Intent("receiveMsg"));
			break;
		default:
			break;
		}
	}

	/**
	 * Toasts need a looper thread, so both branches post to the main looper; only failure shows a
	 * message. In either case the result then goes through binder.onVideoUploaded, which may open
	 * the share popup.
	 */
	void onUploadResult(long session, long id, boolean succes, String cover,
			String localpath, String url) {
		if (succes) {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
		} else {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MultishotService.this,
							R.string.upload_one_fail, Toast.LENGTH_SHORT).show();
				}
			});
		}
		binder.onVideoUploaded(id, succes, cover, localpath, url);
	}

	/**
	 * The module's progress calls are relayed to the screen on top; the session argument is only
	 * logged, and routing uses the binder's own session state.
	 */
	void onReadyUpload(long id, String portrait) {
		log.e("onReadyUpload: " + id);
		binder.onBeginUpload(id, portrait);
	}

	void onUploading(long session, long id, int progress) {
		log.e("onUploading session: " + session);
		binder.onVideoUploading(id, progress);
	}

	/**
	 * Applies each successful reply to local state before the binder forwards it, so a screen that
	 * reloads on the reply already finds updated DAOs and account fields.
	 */
	private void execute(int cmd, int rid, String json) {
		switch (cmd) {
		case login:
		case register:
		case login_bythird:
			try {
				log.e("logined...");
				// The reply fields are merged into the existing account object and persisted. The
				// device location is then re-read and saved for the logged-in user with the
				// current time, passing lng before lat to Location.
				mAccount.copy(new JSONObject(json), true);
				mAccountDao.updateIAccount(getApplicationContext(), mAccount);
				readDeviceLocation();
				locationDao.saveLocation(new Location(mAccount.getUserId(),
						locationHolder.getLng(), locationHolder.getLat(),
						new Date().getTime()));
				// pushbind follows 10 seconds later. Trailer decompression runs on its own thread,
				// so the handler thread stays free for socket work.
				handler.postDelayed(pushbind, 10 * 1000);
				new Thread() {
					public void run() {
						MaterialLoader.decompress_trailer(
								getApplicationContext(), mAccount.getPetName());
					};
				}.start();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				log.e("execute login end");
			}
			break;
		case user_state:
		// user_state and userinfo both store the returned UserInfo, but only userinfo broadcasts
		// receiveMsg with extra 101 set to 0. A null parse result is skipped.
		case userinfo: {
			ResUserInfo nearVideo = JSONUtil.fromJson(json, ResUserInfo.class);
			if (nearVideo != null) {
				UserInfo user = nearVideo.getUserInfo();
				UserDao userDao = new UserDao(MultishotService.this);
				userDao.updateUserInfo(user);
				if (cmd == userinfo) {
					Intent intent1 = new Intent("receiveMsg");
					intent1.putExtra("101", 0);
					sendBroadcast(intent1);
				}
			}
		}
			break;
		// Marks the acknowledged message with sended 0 and the server's send time. MsgTimer only
		// touches rows still at 2, so an acknowledgement that arrives before its 5-second check
		// leaves the row at 0.
		case feedmsg: {
			ResSendMsg chat_wmsg = JSONUtil.fromJson(json, ResSendMsg.class);
			IMBean bean = imDao.getMsgById(mAccount.getUserId(),
					chat_wmsg.getMsgId());
			if (bean != null) {
				bean.setSended(0);
				bean.setSendTime(chat_wmsg.getSendTime());
				imDao.saveMsg(bean);
			}
		}
			break;
		// The reply url finds the upload holder. A public token raises the account's video count
		// before onWriteResult records the server videoId. Any exception, including no holder for
		// that url, is printed, and onWriteResult is then skipped.
		case video_upload:
			try {
				JSONObject objshot = new JSONObject(json);
				ShotResult sv = module.find(objshot.optString("url")).shot;
				if (sv.isPublicToken()) {
					mAccount.setVideoUserState(mAccount.getVideoUserState() + 1);
				}
				module.onWriteResult(true, objshot.optInt("videoId"),
						objshot.optString("url"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case video_delete:
			// Each delete reply lowers the local video count by one.
			mAccount.setVideoUserState(mAccount.getVideoUserState() - 1);
			break;
		// Each received message is saved, then acknowledged with a feedmsg carrying its id, send
		// time and status 0 under the same rid. Senders missing from UserDao also get a userinfo
		// request, whose reply stores them through the userinfo case above. One broadcast and one
		// notification follow for the whole batch.
		case chat_rmsg: {
			ResReceiveMsg smsgItem = JSONUtil
					.fromJson(json, ResReceiveMsg.class);
			UserDao userDao = new UserDao(MultishotService.this);
			for (int i = 0; i < smsgItem.getMsgList().size(); i++) {
				IMBean msg = new IMBean(mAccount.getUserId(),
						smsgItem.getMsgList().get(i));
				imDao.saveMsg(msg);
				// 发送msg_id到服务器
				// 通过发送方的id去数据库取信息，取不到就调用头像接口。
				if (userDao.getUserInfo(msg.getHimId()) == null) {
					ReqUserInfo courier = new ReqUserInfo(null, null,
							1, 1, msg.getHimId(), null, 1);
					MsgBody body = new MsgBody(userinfo, rid, courier);
					mSocketable.post(body);
				}
				ReqReceiverMsg courier = new ReqReceiverMsg();
				ResponseHeader responseHeader = new ResponseHeader();
				responseHeader.setStatus(0);
				ResSendMsg response = new ResSendMsg();
				response.setMsgId(msg.getMsgId());
				response.setSendTime(msg.getSendTime());
				response.setSuccessInfo(Util.getString(this,R.string.receiver_succ));
				courier.setResponse(response);
				courier.setResponse_header(responseHeader);
				mSocketable.post(new MsgBody(feedmsg, rid,
						courier));
			}
			Intent intent = new Intent("receiveMsg");
			intent.putExtra("101", 0);
			sendBroadcast(intent);
			notifys();
		}
			break;
		case dycmsg_count:
			ResNotifyMsg notify = JSONUtil.fromJson(json, ResNotifyMsg.class);
			// Notices and replies get separate broadcasts, with 101 set to 1 and 4. Example:
			// noticeNum 3 and replyNum 0 sends only the first.
			if (notify.getNoticeNum() > 0) {
				Intent intent1 = new Intent("receiveMsg");
				intent1.putExtra("101", 1);
				sendBroadcast(intent1);
			}
			if (notify.getReplyNum() > 0) {
				Intent intent1 = new Intent("receiveMsg");
				intent1.putExtra("101", 4);
				sendBroadcast(intent1);
			}
			break;
		case find_delete_video:
			// Empty strings clear the find video url and cover, and the change is written back
			// through the DAO.
			mAccount.setFindUrl("");
			mAccount.setFindCover("");
			mAccountDao
					.updateFindVideo(getApplicationContext(), mAccount);
			break;
		case more_effect:
			// rid must be 2, the value readOnlineMaterials sends; the list json is then saved
			// through ST with the argument 4.
			ST.assert_value(rid, 2,
					"invalid effect list from server");
			ST.save_effects_list(MultishotService.this, 4, json);
			break;
		case uptoken:
			// Both upbind and any write2 with uptoken end here, replacing the tokens held by the
			// application class.
			MultishotApplication.setUpTokens(json);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on a thread started by sendMsg. After 5 seconds, a message whose stored state is still
	 * 2 is set to 1, saved, and sent to the caller's handler as what 106 with the bean as obj. If
	 * the sleep is interrupted, the check runs early.
	 */
	class MsgTimer implements Runnable {
		Handler handler;
		long msgId;
		int type;

		public MsgTimer(Handler handler, long msgId, int type) {
			this.handler = handler;
			this.msgId = msgId;
			this.type = type;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(5 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The row for msgId is expected to exist by now; the result is used without a null
			// check.
			IMBean imBean = imDao.getMsgById(mAccount.getUserId(), msgId);
			if (imBean.getSended() == 2) {
				imBean.setSended(1);
				imDao.saveMsg(imBean);
				if (handler != null) {
					Message msg = handler.obtainMessage();
					msg.obj = imBean;
					msg.what = 106;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * Connects the socket back to the service: it supplies the account and MAC address, runs tasks
	 * on the handler thread, and sends replies into execute and then to the binder.
	 */
	private class SocketCallbackImpl implements SocketCallback {

		@Override
		public String getMacAddress() {
			WifiInfo info = getWifiManager().getConnectionInfo();
			// Without Wi-Fi connection info the MAC is an empty string.
			return info != null ? info.getMacAddress() : "";
		}

		@Override
		public IAccount getAccount() {
			return mAccount;
		}

		@Override
		public void onAccountChecked(boolean exist) {
		}

		@Override
		public void onPerformLogout() {
		}

		@Override
		public void onWorkspaceThreadCrashed() {
			// Recovery runs on the handler thread. With a usable account the dead socket is
			// dropped and a new one opened; without one the field is left as it is.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mAccount.isAvailableAccount()) {
						mSocketable = null;
						checkAndOpenSocket();
					}
				}
			});
		}

		@Override
		public void whenNetworkUnavailable(int cmd, int rid) {
			binder.onNetworkUnavailable(cmd, rid);
		}

		@Override
		public void dispatchRunnable(Runnable r) {
			handler.post(r);
		}

		@Override
		public void onCallBackSucc(int cmd, int rid, String json) {
			MultishotService.this.execute(cmd, rid, json);
			// logout replies still reach execute, but no screen receives them.
			if (cmd != logout) {
				binder.onCallBackSucc(cmd, rid, json);
			}
		}

		@Override
		public void onCallBackFail(int cmd, int code, int rid, String json) {
			// A failed upload is reported to the module by url with id 0. Code 301 clears the
			// account and opens the launcher; code 201 clears it without opening anything. Every
			// failure then goes to the screen on top.
			if (cmd == video_upload) {
				try {
					JSONObject obj = new JSONObject(json);
					module.onWriteResult(false, 0, obj.optString("url"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// TODO 在其他地方登录或者手机已经登录过了
			if (301 == code) {
				mAccount.setUserId(0);
				mAccount.setUserName("");
				mAccountDao.clear(getApplicationContext());
				openLauncher();
			}
			if (201 == code) {
				mAccount.setUserId(0);
				mAccount.setUserName("");
				mAccountDao.clear(getApplicationContext());
			}
			binder.onCallBackFail(cmd, rid, json);
		}
	}

	private void openLauncher() {
		Intent intent = new Intent(getApplicationContext(),
				LauncherActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("login_at_other", "logoutby");
		startActivity(intent);
	}

	void dispatchRunnable(Runnable r) {
		// Queues r on the service's handler thread, in order with init and the other posted tasks.
		handler.post(r);
	}

	/**
	 * Keeps a stack of screen callbacks, newest first. Each request sets access_session to the
	 * caller's session. Replies go to the head callback only while current_session equals
	 * access_session, so a reply to a session that is not on top is logged and dropped.
	 */
	private class ServiceBinder extends Binder implements ServiceWritable,
			ServiceCallback {
		Activity activity;
		PopSuccShare popSuccShare;
		private final ArrayDeque<Holder> callbacks = new ArrayDeque<Holder>();
		/**
		 * These start unequal, 1 and 0, so find returns nothing until register2 sets both to the
		 * same session.
		 */
		private long access_session = 1;
		private long current_session = 0;

		private ServiceCallback find() {
			ServiceCallback c = null;
			if (current_session == access_session) {
				synchronized (callbacks) {
					Holder h = callbacks.peek();
					c = h.c;
				}
			} else {
				log.w("not found dst session");
			}
			return c;
		}

		@Override
		public long session() {
			return 0;
		}

		@Override
		public int token() {
			return 0;
		}

		@Override
		public VideoUploadModule getUploadModule() {
			return module;
		}

		@Override
		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		/**
		 * The previous head's upload registration is dropped before the new callback is pushed
		 * and, if its token is positive, registered with the module. Example: session 7 with token
		 * 2 pushed over a head with token 1 leaves only (7, 2) registered. Both counters become 7,
		 * and the socket opens if the account is usable.
		 */
		@Override
		public void register2(ServiceCallback c) {
			synchronized (callbacks) {
				if (callbacks.size() > 0) {
					Holder h = callbacks.peek();
					if (h.c.token() > 0) {
						module.unregister(h.c.session(), h.c.token());
					}
				}
				Holder h = new Holder(c);
				current_session = access_session = c.session();
				linkToDeath(h, 0);
				callbacks.push(h);
				if (c.token() > 0) {
					module.register(c.session(), c.token());
				}
			}
			if (mAccount.isAvailableAccount()) {
				checkAndOpenSocket();
			}
		}

		/**
		 * If c is already the head, only current_session is refreshed. Otherwise its old entry, if
		 * any, is removed and c is pushed again through register2; Java monitors are reentrant, so
		 * that call may take the same lock.
		 */
		@Override
		public void updateCallback(ServiceCallback c) {
			synchronized (callbacks) {
				if (c.token() > 0) {
					module.register(c.session(), c.token());
				}
				if (callbacks.peek().c.session() != c.session()) {
					Iterator<Holder> ite = callbacks.iterator();
					while (ite.hasNext()) {
						if (ite.next().c.session() == c.session()) {
							ite.remove();
							break;
						}
					}
					register2(c);
				} else {
					current_session = c.session();
				}
			}
		}

		/**
		 * Removes c's entry by session. The new head, if any, becomes both current and accessed
		 * and gets its token registered again; an empty stack sets current_session to 0.
		 */
		@Override
		public void remove(ServiceCallback c) {
			synchronized (callbacks) {
				if (c.token() > 0) {
					module.unregister(c.session(), c.token());
				}
				if (callbacks.peek().c.session() != c.session()) {
					Iterator<Holder> ite = callbacks.iterator();
					while (ite.hasNext()) {
						if (ite.next().c.session() == c.session()) {
							ite.remove();
							break;
						}
					}
				} else {
					callbacks.poll();
				}
				if (callbacks.size() > 0) {
					Holder h = callbacks.peek();
					current_session = h.c.session();
					access_session = current_session;
					if (h.c.token() > 0) {
						module.register(h.c.session(), h.c.token());
					}
				} else {
					current_session = 0;
				}
			}
		}

		@Override
		public void onCallBackSucc(int cmd, int rid, String json) {
			ServiceCallback c = find();
			if (c != null) {
				c.onCallBackSucc(cmd, rid, json);
			}
		}

		@Override
		public void onCallBackFail(int cmd, int rid, String json) {
			ServiceCallback c = find();
			if (c != null) {
				c.onCallBackFail(cmd, rid, json);
			}
		}

		@Override
		public void onBeginUpload(long id, String portrait) {
			ServiceCallback c = find();
			if (c != null) {
				c.onBeginUpload(id, portrait);
			}
		}

		@Override
		public void onVideoUploading(long id, int progress) {
			ServiceCallback c = find();
			if (c != null) {
				c.onVideoUploading(id, progress);
			}
		}

		@Override
		public void onVideoUploaded(long id, boolean succes, String cover,
				String localpath, String url) {
			ServiceCallback c = find();
			if (c != null) {
				c.onVideoUploaded(id, succes, cover, localpath, url);
			}
			// Besides forwarding, a successful upload opens a share popup on the last activity set
			// by setActivity or onResume, unless that activity is a ShotActivity or a popup is
			// still showing. Video type 2 shares under the shot's pname; any other type shares
			// under the account user name.
			VideoUploadModule.Holder h = getUploadModule().find(id);
			if (h != null) {
				if (!(activity instanceof ShotActivity) && succes
						&& (popSuccShare == null || !popSuccShare.isShow())) {
					if (h.getShot().getVideo_type() == 2) {
						popSuccShare = new PopSuccShare(
								new VideoBean(h),
								getAccount().getUserId(),
								h.getShot().getPname(),
								activity,
								Api.getQiniuLink(0,
										h.videoname));
					} else {
						popSuccShare = new PopSuccShare(
								new VideoBean(h),
								getAccount().getUserId(),
								getAccount().getUserName(),
								activity,
								Api.getQiniuLink(0,
										h.videoname));
					}
					popSuccShare.share();
				}
			}
		}

		@Override
		public void onNetworkUnavailable(int cmd, int rid) {
			ServiceCallback c = find();
			if (c != null) {
				c.onNetworkUnavailable(cmd, rid);
			}
		}

		@Override
		public void remove(long id) {
			// Module changes are posted to the handler thread, so they run in order with the
			// upload module's other service-side work.
			handler.post(new Runnable() {
				@Override
				public void run() {
					module.remove(id);
				}
			});
		}

		@Override
		public void reupload(long id) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					module.reupload(id);
				}
			});
		}

		@Override
		public void exit() {
			// Starts the delayed stop; the service stops only after the module has no uploads in
			// hand.
			exitDelayed();
		}

		@Override
		public LatlngHolder getLatLng() {
			return locationHolder;
		}

		@Override
		public void publishVideo(ShotResult shot) {
			module.put(shot, mAccount.getUserId());
		}

		@Override
		public boolean isAccountAvailable() {
			return mAccount.isAvailableAccount();
		}

		@Override
		public boolean isAccountLogined() {
			// False when no socket exists too, for example after the home key closed it.
			return mSocketable != null && mSocketable.isAccountLogined();
		}

		@Override
		public boolean hasHandlingTasks() {
			return module.hasHandlingTasks();
		}

		@Override
		public IAccount getAccount() {
			return mAccount;
		}

		@Override
		public void onResume(Activity activity) {
			this.activity = activity;
			if (mAccount.isAvailableAccount()) {
				checkAndOpenSocket();
			}
		}

		@Override
		public void regcheckname(long session, String username,
				String pet_name) {
			// Checks made before login use verify rather than post. Each one records its session,
			// so the reply reaches the screen that asked.
			access_session = session;
			log.e("regcheckname and access_session: " + session);
			checkAndOpenSocket();
			mSocketable.verify(new MsgBody(reg_check,
					new ReqCheckName(username, pet_name)));
		}

		@Override
		public void regcheckname(long session, String pet_name) {
			access_session = session;
			log.e("regcheckname and access_session: " + session);
			checkAndOpenSocket();
			mSocketable.verify(new MsgBody(check_name,
					new ReqCheckName_(pet_name)));
		}

		@Override
		public void forgetpwd(long session, String mobile) {
			access_session = session;
			log.e("regcheckname and access_session: " + session);
			checkAndOpenSocket();
			mSocketable.verify(new MsgBody(forget_pwd, 101,
					new ReqCheckName(mobile, "")));
		}

		@Override
		public void uploadChannel(long session, String channel) {
			access_session = session;
			checkAndOpenSocket();
			mSocketable.verify(new MsgBody(104, 0,
					new Courier()));
		}

		@Override
		public void uploadGT(long session, String gt_id) {
			access_session = session;
			checkAndOpenSocket();
			mSocketable.verify(new MsgBody(bindclientid,
					new ReqBindClient(PushReceiver.cliendId)));
		}

		@Override
		public void writeAccount2(long session,
				final LoginHolder holder) {
			access_session = session;
			log.e("writeAccount2 and access_session: " + session);
			// Runs on the handler thread, so the account swap and the login request come after
			// queued work such as init. holder builds the login account from the current one, and
			// holder.cmd is sent as the command.
			handler.post(new Runnable() {
				@Override
				public void run() {
					checkAndOpenSocket();
					mAccount = holder.getAccount(mAccount);
					mSocketable.verify(new MsgBody(holder.cmd, new ReqLogin(
							mAccount)));
				}
			});
		}

		@Override
		public void logout() {
			// The logout request goes out while the user id is still set. Only then are the
			// account fields, the stored account and the two wx flags reset. All uploads are then
			// cleared and the push service stopped.
			if (mSocketable != null) {
				mSocketable.post(new MsgBody(logout, new ReqLoginout(
						mAccount.getUserId())));// 注销推送的socket
			}
			if (mAccount.isAvailableAccount()) {
				MultishotApplication.wx_flag = false;
				MultishotApplication.wx_flag_reg = false;
				mAccount.setUserId(0);
				mAccount.setUserName("");
				mAccount.setPetName("");
				mAccountDao.clear(getApplicationContext());
			}
			module.clearAll();
			// 清空定时器绑定的service
			PushManager.getInstance().stopService(getApplicationContext());
		}

		@Override
		public void write2(Context context, long session, int cmd, int rid,
				Courier c) {
			access_session = session;
			// Commands in this first group may run without a usable account: they go by post when
			// the socket reports a logged-in account, otherwise by verify. Any other command
			// without a usable account casts context to BridgeActivity and sends it to login, so
			// callers must pass that type.
			switch (cmd) {
			case user_state:
			case video_cmnt_info:
			case near_video:
			case list_attn:
			case userinfo_petname:
			case list_fans:
			case video_pycount:
			case ads_info:
			case video_des:
			case hotat24:
			case version_ctrl:
			case hotweek:
			case hotmonth:
			case hotnear:
			case theme_info:
			case video_uplist:
			case upvideo:
			case topic:
			case find_exchange:
			case more_mulic:
			case music_search:
			case music_hot_word:
			case uptoken:
			case music_search_des:
			case music_search_channel:
			case phone_code:
			case phone_code_check:
			case with_video:
			case home_video:
			case up_with_video:
			case reset_pass:
			case ad_video:
			case sort:
			case oldactivity:
			case searchhot:
			case searchmusichot:
			case music_search_id:
			case getautomusic:
			case video_hot_word:
			case head:
			case headlist:
			case withshotlist:
				checkAndOpenSocket();
				if (mSocketable != null) {
					if (mSocketable.isAccountLogined()) {
						mSocketable.post(new MsgBody(cmd, rid, c));
					} else {
						mSocketable.verify(new MsgBody(cmd, rid, c));
					}
				}
				break;
			default:
				checkAndOpenSocket();
				if (mSocketable != null) {
					if (mAccount == null || !mAccount.isAvailableAccount()) {
						((BridgeActivity) context).toLogin();
					} else {
						if (mSocketable.isAccountLogined()) {
							mSocketable.post(new MsgBody(cmd, rid, c));
						} else {
							// post reopens with the stored account (open is async) and queues the
							// command, which goes out once the login reply has come.
							mSocketable.post(new MsgBody(cmd, rid, c));
						}

					}
				} else {
					checkAndOpenSocket();
				}
				break;
			}
		}

		@Override
		public void sendMsg(Context context, long session, long msgId,
				int windowState, ReqSendMsg msg, Handler hand) {
			// The 5-second MsgTimer starts before the message is written, and windowState is kept
			// as its type. msgId must match a row the caller has already saved, or the timer
			// cannot find it.
			new Thread(new MsgTimer(hand, msgId, windowState)).start();
			this.write2(context, session, chat_wmsg, 0, msg);
		}

		@Override
		public void getAllOnlineMaterials() {
			readOnlineMaterials();
		}

		/**
		 * When the client process that owns c dies, its callback is removed as though that client
		 * had called remove.
		 */
		private class Holder implements DeathRecipient {

			ServiceCallback c;

			Holder(ServiceCallback c) {
				this.c = c;
			}

			@Override
			public void binderDied() {
				remove(c);
			}
		}
	}

	void readOnlineMaterials() {
		// Posted to the handler thread; with no socket open the request is skipped, and none is
		// opened. rid 2 is the value execute's more_effect case checks.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mSocketable != null)
					mSocketable.post(new MsgBody(
							more_effect,
							2,
							new ReqEffect(
									2)));
			}
		});
	}

	/**
	 * Every call posts under the fixed id 1, so each new batch replaces the previous notification;
	 * sound and vibration follow the user's shared settings.
	 */
	public void notifys() {
		NotificationManager manger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.notice_logo_1;
		if (SharedHelper.isOpenAudio(MultishotService.this)) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (SharedHelper.isOpenVibration(MultishotService.this)) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		manger.notify(1, notification);
	}
}

/*
 * Lists the signed-in user's Weibo friends, split into those who are registered users and those
 * who are not. A stored Weibo access token is read first; when it is missing or invalid, Weibo
 * authorization starts and authResult continues the flow on success. With a valid token, pullTask
 * fetches up to 200 friends and converts them to SinaInfo entries. It then fires the pull-down
 * listener, which sends that list to the service helper. The Cmd.sina_weibo reply is turned into
 * one sectioned list for the adapter, and the progress popup is dismissed on every success or
 * failure callback.
 */
package com.ixnovik.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.adapter.SinaInfoAdapter;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.SinaInfo;
import com.ixnovik.me.bean.User;
import com.ixnovik.me.bean.UserInfoF;
import com.ixnovik.me.bean.WeiboUser;
import com.ixnovik.me.util.pop.PopConfirmProgress;
import com.ixnovik.me.util.share.BaseShare;
import com.ixnovik.me.util.share.BaseShareListener;
import com.ixnovik.me.util.share.SinaShare;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SinaweiboinviteActivity extends CompatActivity implements
		BaseShareListener {
	public static final String TAG = null;
	/**
	 * The only type value the refresh listener acts on; initData finishes the activity when the
	 * intent carries type 0.
	 */
	public static final int Type_weibo = 10;
	private Oauth2AccessToken mAccessToken;
	private FriendshipsAPI friendshipsAPI;
	private boolean falg = false;
	/**
	 * Passed with count 200 as the paging arguments of the friends request; nothing here changes
	 * it from 1, so every request asks for the same page.
	 */
	private int page = 1;
	/**
	 * Rebuilt from each friends response and sent unchanged to the service on every pull-down or
	 * pull-up.
	 */
	private List<SinaInfo> weibUpLoading;
	PopConfirmProgress confirmProgress;
	private WeiboUser videoComm;
	int type = 0;
	private List<SinaInfo> userList;
	private List<SinaInfo> weiboList;
	TextView tv_mid;
	ListView listView;
	private SinaInfoAdapter adapter;
	PullToRefreshBase.OnRefreshListener2 refreshListener;
	PullToRefreshListView pl_1;
	int totalpage = 1;
	int pagesize = 10;
	int total = 0;
	int weiboUserCount;
	String username;
	int uid=0;
	int count;
	/**
	 * Collects only the friends whose follow_me flag is set.
	 */
	private List<User> users;

	@Override
	protected int getLayoutId() {
		return R.layout.sina_weibo_invite;
	}

	BaseShare thirdShare;
	private List<SinaInfo> repetitionList;
	private List<SinaInfo> personList;

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService();
		// The token is checked before any request: without a valid session, auth() is started and
		// pullTask waits for a successful authResult.
		mAccessToken = SinaShare.readAccessToken(this);
		if (mAccessToken == null || !mAccessToken.isSessionValid()) {
			thirdShare = BaseShare.create(this, this, BaseShare.MediaType.SINAWEIBO);
			thirdShare.auth();
		} else {
			pullTask();
		}
		// Built with personList as it stands at this point; the success callback later hands the
		// adapter a newly built list through setList.
		adapter = new SinaInfoAdapter(this, personList);
		listView.setAdapter(adapter);
	}

	@SuppressLint("WrongViewCast")
	public void initView() {
		super.initView();
		pl_1 = ((PullToRefreshListView) findViewById(R.id.listview));
		tv_mid = (TextView) findViewById(R.id.rl_title_midtext);
		listView = pl_1.getRefreshableView();
		listView.setDivider(null);
		
	}

	public void initData() {
		super.initData();
		// Keys "101", "102" and "103" carry the list type, a user id and a total.
		type = getIntent().getIntExtra("101", 0);
		uid=getIntent().getIntExtra("102", 0);
		total = getIntent().getIntExtra("103", 0);
		if (type == 0) {
			finish();
		} else {
			switch (type) {
			case Type_weibo:
				break;

			}
		}

	}

	public void initListener() {
		super.initListener();

		// Both pull directions do the same thing: resend weibUpLoading with request id 101, so
		// pulling up reloads the whole list instead of loading a further page. Exceptions are only
		// printed.
		refreshListener = new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				try {
					switch (type) {
					case Type_weibo:
						getServiceHelper().sina_parameter(weibUpLoading, 101);
						break;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh() {
				try {
					switch (type) {
					case Type_weibo:
						getServiceHelper().sina_parameter(weibUpLoading, 101);
						break;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		pl_1.setOnRefreshListener(refreshListener);
	}

	private void pullTask() {
		// Created anew on each pullTask call; it is dismissed from the service callbacks.
		confirmProgress = new PopConfirmProgress(this, "请稍等...");
		mAccessToken = SinaShare.readAccessToken(SinaweiboinviteActivity.this);
		friendshipsAPI = new FriendshipsAPI(
				SinaweiboinviteActivity.this, "YOUR_SINA_APP_KEY",
				mAccessToken);
		String userid = mAccessToken.getUid();
		// When the token carries no uid, no friends request is made.
		if(!StringUtils.isBlank(userid)){
			long uid = Long.valueOf(userid);
			int count = 200;
			friendshipsAPI.friends(uid, count, page, falg,
					new RequestListener() {
						@Override
						public void onWeiboException(WeiboException e) {
							LogUtil.e(TAG, e.getMessage());
							ErrorInfo info = ErrorInfo
									.parse(e.getMessage());
							Toast.makeText(SinaweiboinviteActivity.this,
									info.toString(), Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void onComplete(String response) {
							// An empty response is ignored, leaving weibUpLoading as it was.
							if (!TextUtils.isEmpty(response)) {

								LogUtil.i(TAG, response);
								UserInfoF userlist = JSONUtil.fromJson(response,
										UserInfoF.class);
								weibUpLoading = new ArrayList<SinaInfo>();
								users = new ArrayList<User>();
								
								// Each friend becomes a SinaInfo built from its profile image URL,
								// id string and name, in the order the response lists them.
								int usercount = userlist.users.size();
								for (int i = 0; i < usercount; i++) {
									User user = userlist.users.get(i);
									SinaInfo sinaInfo = new SinaInfo(user.profile_image_url, user.idstr, user.name);
									weibUpLoading.add(sinaInfo);
									if(user.follow_me){
										users.add(user);
									}
								}
								if(weibUpLoading!=null){
									runOnUiThread(new Runnable() {
	                                  
										@Override
										public void run() {
										
											// Reuses the pull-down handler so that the freshly
											// built friend list is sent to the service, whose
											// reply arrives in onCallBackSucc.
											refreshListener.onPullDownToRefresh();
										}
									});
								}
						

							}

						}

					});
		}
		
	}



	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this) {

			@Override
			public void onCallBackSucc(int code, int rid, String json) {
				switch (code) {
				case Cmd.sina_weibo:
					// Rebuilt on every reply, so earlier results are discarded rather than merged.
					personList = new ArrayList<SinaInfo>();
					videoComm = JSONUtil.fromJson(json, WeiboUser.class);
					weiboList = videoComm.getWeiboList();
					userList = videoComm.getUserList();
				
					// Registered users come first, after a type-0 header; for example, userList
					// [A, B] gives [header0, A(type 1), B(type 1)].
					if (userList != null && userList.isEmpty() == false) {
						personList.add(new SinaInfo(0));
						for (int i = 0; i < userList.size(); i++) {
							userList.get(i).setType(1);
							personList.add(userList.get(i));
						}
					}
					// drop Weibo friends that are already listed as registered users
					if(weiboList!=null&&weiboList.isEmpty()==false&&userList!=null){
						// Walks backwards so that remove(i) only shifts entries already visited,
						// and the break stops a second removal of the same index; e.g. weiboList
						// [X, Y, A] with userList [A] leaves [X, Y].
						for(int i=weiboList.size()-1;i>=0;i--){
							for(int j=0;j<userList.size();j++){
								if(weiboList.get(i).getUserName().equals(userList.get(j).getUserName())){
									weiboList.remove(i);
									break;
								}
							}
							}
						}
				
					// Remaining friends follow after a type-2 header and are tagged type 3; with
					// users [A] and friends [X, A] the result is [header0, A1, header2, X3].
					if (weiboList != null && weiboList.isEmpty() == false) {
						personList.add(new SinaInfo(2));
						for (int i = 0; i < weiboList.size(); i++) {
							weiboList.get(i).setType(3);
							personList.add(weiboList.get(i));
							
						}

					}
					
					if (personList != null) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// The adapter is updated and the refresh indicator completed with
								// the new row count on the UI thread.
								adapter.setList(personList);
								pl_1.onRefreshComplete(personList.size());
							
							}
						});
					}
					break;
				}
				// Runs for any command code, so the popup closes even when the reply is not
				// Cmd.sina_weibo.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (confirmProgress != null)
							confirmProgress.dismiss();
					}
				});

			}

			@Override
			public void onCallBackFail(int code, int rid, String json) {

				// A failure only closes the popup; the displayed list is left untouched.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (confirmProgress != null)
							confirmProgress.dismiss();

					}
				});
			}

		};
	}

	@Override
	public void waitting(boolean showOrHide) {

	}

	@Override
	public void authResult(BaseShare.MediaType mediaType, int authResult, int requestCode) {
		// Any result other than SUCC leaves the screen without a request.
		if (authResult == SUCC) {
			pullTask();
		}
	}

	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) navigates to the friends screen and finishes
		// this one; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(SinaweiboinviteActivity.this, FindfriendsrActivity.class);
			startActivity(intent);
			finish();
	}
		return false;
	}
	/**
	 * 返回好友列表
	 */
	public void back_sina_friend(View v){
		// Does the same navigation as the back key.
		Intent intent = new Intent();
		intent.setClass(SinaweiboinviteActivity.this, FindfriendsrActivity.class);
		startActivity(intent);
		finish();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// thirdShare exists only when onCreate started authorization, so results are forwarded
		// only in that case.
		if (thirdShare != null)
			thirdShare.onActivityResult(requestCode, resultCode, data);
		
	  }
}

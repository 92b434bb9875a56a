/*
 * Shows a paged, pull-to-refresh list of users. The intent's "101" extra selects which of the
 * Type_ constants the list shows. initData reads type, uid, total and username, then sets the
 * title and the adapter options. After service binding, a delayed handler message starts the first
 * pull-down refresh. Pull-down fetches page 1 with request id 101, and pull-up fetches page with
 * id 102. The success callback parses a ResUserInfoList, stores its page info, and then replaces
 * or extends lists. Handler message 101 then pushes lists to the adapter and ends the refresh.
 */
package com.ixnovik.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.adapter.SearchAdapter;
import com.ixnovik.me.adapter.UserBaseAdapter;
import com.ixnovik.me.adapter.UserListAdapter;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.module.ResUserInfoList;
import com.ixnovik.me.module.UserInfo;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopConfirmMore;
import com.ixnovik.me.util.pop.PopDialog;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class UserListActivity extends CompatActivity {
	/**
	 * Type_None is also the intent's default, and initData closes the activity for it.
	 */
	public static final int Type_None = 0;
	public static final int Type_Attn = 1;
	public static final int Type_Fans = 2;
	public static final int Type_Flwr = 3;
	public static final int Type_Blkt = 4;
	
	public static final int Type_FindUser = 5;
	public static final int Type_NearUser = 6;
	public static final int Type_UpUser = 7;
	public static final int Type_NewUser = 8;
	/**
	 * Type_phone gets a title and an empty-list text, but neither refresh method has a branch for
	 * it, so its pulls send no request.
	 */
	public static final int Type_phone = 9;
	

	/**
	 * page holds the next page to ask for. A response with currentPage 3 sets it to 4, while
	 * totalpage keeps the last reported total.
	 */
	int page = 1;
	int totalpage = 1;
	int pagesize = 10;
	int type = Type_None;
	int uid = 0;
	/**
	 * Used only to fill the count into the title strings.
	 */
	int total = 0;
	String username;

	PullToRefreshListView pl_1;
	TextView tv_mid;
	ListView lv_1;
	List<UserInfo> lists;

	UserBaseAdapter adapter;
	PullToRefreshBase.OnRefreshListener2 refreshListener;

	@Override
	protected int getLayoutId() {
		return R.layout.user_list;
	}

	@Override
	protected void onServiceBinded() {
		// Waits 500 ms off the main thread, then posts message 102 so the first refresh runs on
		// the main thread. An interrupt only cuts the wait short.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = 102;
				msg.sendToTarget();
			};
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService();
	}

	@Override
	@SuppressLint("WrongViewCast")
	public void initView() {
		super.initView();
		pl_1 = (PullToRefreshListView) findViewById(R.id.listview);
		// lv_1 is the inner ListView of the pull-to-refresh wrapper; the adapter and click
		// listeners are attached to it.
		lv_1 = pl_1.getRefreshableView();
		tv_mid = (TextView) findViewById(R.id.rl_title_midtext);

	}

	@Override
	public void initData() {
		super.initData();

		type = getIntent().getIntExtra("101", 0);
		uid = getIntent().getIntExtra("102", 0);
		total = getIntent().getIntExtra("103", 0);
		username = getIntent().getStringExtra("104");

		// A missing or zero type closes the activity. The return skips creating lists and the
		// adapter.
		if (type == Type_None) {
			finish();
			return;
		}

		lists = new ArrayList<UserInfo>();
		// Default adapter; Type_FindUser swaps in a SearchAdapter. Each setShow call applies to
		// whichever adapter is set at that point.
		adapter = new UserListAdapter(this, lists);

		switch (type) {
		case Type_Attn:
			tv_mid.setText(String.format(Util.getString(this, R.string.att_total), total));
			break;
		case Type_Fans:
			tv_mid.setText(String.format(Util.getString(this, R.string.fans_total), total));
			break;
		case Type_Flwr:
			tv_mid.setText(String.format(Util.getString(this, R.string.up_total), total));
			break;
		case Type_Blkt:
			tv_mid.setText(String.format(Util.getString(this, R.string.black_total), total));
			adapter.setShowAdd(false);
			// Only the Type_Blkt list reacts to a long press, with a remove-or-report popup.
			lv_1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					List<String> items = new ArrayList<String>();
					items.add(Util.getString(UserListActivity.this, R.string.userinfo_cancelblack));
					items.add(Util.getString(UserListActivity.this, R.string.share_report));
					items.add(Util.getString(UserListActivity.this, R.string.cancel));
					// The row's item is read before the popup opens, so the popup actions act on
					// the row that was pressed.
					final UserInfo item = (UserInfo) parent.getAdapter().getItem(position);

					new PopConfirmMore(UserListActivity.this, items, new PopDialog.ConfirmListener() {
						@Override
						public void onItemClick(int witch) {
							switch (witch) {
							case 0:
								getServiceHelper().cancelblack(item.getUserId());
								// The entry is removed locally right away. The server's reply
								// (cancel_blklist) only shows a toast.
								lists.remove(item);
								adapter.setList(lists);
								break;
							case 1:
								// Reports the user, passing 1 as the second argument.
								getServiceHelper().report(item.getUserId(), 1);
								break;
							}
						}

						@Override
						public void confirmSubmit() {
						}

						@Override
						public void confirmMid() {
						}

						@Override
						public void confirmCancel() {
						}
					});
					return true;
				}

			});
			break;
		case Type_FindUser:
			adapter = new SearchAdapter(context, lists);
			tv_mid.setText(R.string.find_user);
			break;
		case Type_NearUser:
			tv_mid.setText(R.string.near);
			adapter.setShowDis(true);
			break;
		case Type_UpUser:
			tv_mid.setText(R.string.reco);
			adapter.setShowTime(false);

			break;
		case Type_NewUser:
			tv_mid.setText(R.string.newpeople);
			adapter.setShowTime(false);

			break;
		case Type_phone:
			tv_mid.setText(R.string.share_address_text);
			adapter.setShowTime(false);
			break;
		}
		lv_1.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		super.initListener();
		// Pull-down always asks for page 1 under id 101, so its response replaces the list instead
		// of appending to it.
		refreshListener = new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				try {
					switch (type) {
					case Type_Attn:
						getServiceHelper().getSimpleUserList(101, Cmd.list_attn, uid, 1);
						break;
					case Type_Fans:
						getServiceHelper().getSimpleUserList(101, Cmd.list_fans, uid, 1);
						break;
					case Type_Flwr:
						getServiceHelper().getSimpleUserList(101, Cmd.list_flwr, uid, 1);
						break;
					case Type_Blkt:
						getServiceHelper().getBlacklist(101,1);
						break;
					case Type_FindUser:
						// Search, nearby and the other location lists read coordinates from
						// getLoction on every call and ask for 20 entries.
						getServiceHelper().userinfo_petname(getLoction().getLngString(), 
								getLoction().getLatString(), 1, 20, 0, username, 101,1);
						break;
					case Type_NearUser:
						getServiceHelper().nearuser(getLoction().getLngString(), getLoction().getLatString(), 1,
								20, 0, 101);
						break;
					case Type_UpUser:
						getServiceHelper().upuser(getLoction().getLngString(), getLoction().getLatString(), 1,
								20, 0, 101);
						break;
					case Type_NewUser:
						getServiceHelper().newuser(getLoction().getLngString(), getLoction().getLatString(), 1,
								20, 0, 101);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh() {
				try {
					// With page 4 and totalpage 3, no request is sent. The refresh is simply ended
					// with the current list size.
					if (page > totalpage) {
						pl_1.onRefreshComplete(lists.size(), getTextId());
					} else {
						switch (type) {
						case Type_Attn:
							getServiceHelper().getSimpleUserList(102, Cmd.list_attn, uid, page);
							break;
						case Type_Fans:
							getServiceHelper().getSimpleUserList(102, Cmd.list_fans, uid, page);
							break;
						case Type_Flwr:
							getServiceHelper().getSimpleUserList(102, Cmd.list_flwr, uid, page);
							break;
						case Type_Blkt:
							getServiceHelper().getBlacklist(102,page);
							break;
						case Type_FindUser:
							getServiceHelper().userinfo_petname(getLoction().getLngString(), 
									getLoction().getLatString(), page, 20, 0, username, 102,1);
							break;
						case Type_NearUser:
							getServiceHelper().nearuser(getLoction().getLngString(), getLoction().getLatString(), page,
									20, 0, 102);
							break;
						case Type_UpUser:
							getServiceHelper().upuser(getLoction().getLngString(), getLoction().getLatString(), page,
									20, 0, 102);
							break;
						case Type_NewUser:
							getServiceHelper().newuser(getLoction().getLngString(), getLoction().getLatString(), page,
									20, 0, 102);

							break;
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		pl_1.setOnRefreshListener(refreshListener);
		// Tapping a row opens that user's info screen with the row's pet name and user id.
		lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserInfo item = (UserInfo) parent.getAdapter().getItem(position);
				Util.toUserInfoActivity(item.getPetName(), item.getUserId(), UserListActivity.this);
			}
		});
	}

	/**
	 * Message 101 ends a refresh, 115 only updates the adapter, and 102 starts the first automatic
	 * refresh.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				adapter.setList(lists);
				pl_1.onRefreshComplete(lists.size(), getTextId());
				// Load-more stays on only while a page remains: page 3 of 3 sets page to 4, which
				// exceeds totalpage and turns it off.
				if (page > totalpage) {
					pl_1.setLoadMore(false);
				} else {
					pl_1.setLoadMore(true);
				}
				break;
			case 115:
				adapter.setList(lists);
				break;

			case 102:
				// Sets the pull-down mode and shows the refreshing state before calling the
				// listener, so the first load looks like a manual pull.
				pl_1.setCurrentMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
				pl_1.setRefreshingInternal(true);
				refreshListener.onPullDownToRefresh();
				pl_1.toUp();
				break;
			}
		};
	};

	/**
	 * Assigned when the instance is built; used as the Context for SearchAdapter.
	 */
	protected Context context = this;

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this) {

			@Override
			public void onCallBackSucc(int code, final int rid, String json) {
				// Every list command shares one parse and merge path; only the request id decides
				// replace or append.
				switch (code) {
				case Cmd.near_users:
				case Cmd.list_attn:
				case Cmd.userinfo_petname:
				case Cmd.list_fans:
				case Cmd.list_black:
				case Cmd.list_flwr:
				case Cmd.new_user:
				case Cmd.up_user:
				case Cmd.phone_address:
					final ResUserInfoList videoComm = JSONUtil.fromJson(json, ResUserInfoList.class);
					// A response that does not parse is handled like a failure, which still ends
					// the refresh.
					if (videoComm == null) {
						onCallBackFail(code, rid, json);
					} else {
						// Page fields and lists change on the main thread, the same thread the
						// handler reads them on.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
						page = videoComm.getPageInfo().getCurrentPage();
						totalpage = videoComm.getPageInfo().getTotalPage();
						// Converts the page just received into the next page to request.
						page += 1;
						if (rid == 101) {
							// Request id 101 replaces the list reference with the response's list,
							// and 102 appends to the current one. Any other id updates only the
							// page fields.
							lists = videoComm.getUserList();
						} else if (rid == 102) {
							lists.addAll(videoComm.getUserList());
						}
						handler.sendEmptyMessage(101);
							}
						});
					}
					break;

				case Cmd.cancel_blklist:
					sTShort(R.string.userinfo_black_cancel_succ);
					break;
				case Cmd.report:
					sTShort(R.string.userinfo_report_succ);
					break;
				}
			}

			@Override
			public void onCallBackFail(int code, int rid, String json) {
				// Always sends 101 so the spinner stops. page is unchanged, so the next pull-up
				// asks for the same page again.
				handler.sendEmptyMessage(101);
			}
		};
	}

	/**
	 * Picks the empty-list text. For Type_Attn and Type_Fans it depends on whether uid is the
	 * signed-in account's id. Type_Flwr and unknown types keep nodata_un.
	 */
	public int getTextId() {
		int i = R.string.nodata_un;
		switch (type) {
		case Type_Attn:
			i = uid == getAccount().getUserId() ? R.string.nodata_un_me_att : R.string.nodata_un_other_att;
			break;
		case Type_Fans:
			i = uid == getAccount().getUserId() ? R.string.nodata_un_me_fans : R.string.nodata_un_other_fans;
			break;
		case Type_Blkt:
			i = R.string.nodata_un_black;
			break;
		case Type_FindUser:
			i = R.string.nodata_unfind;
			break;
		case Type_NearUser:
			i = R.string.nodata_unfind;
			break;
		case Type_UpUser:
			i = R.string.nodata_unfind;
			break;
		case Type_NewUser:
			i = R.string.nodata_unfind;
			break;
		case Type_phone:
			i = R.string.nodata_unfind;
			break;
		}
		return i;
	}
}

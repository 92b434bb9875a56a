/*
 * Shows a paged list of the users who gave an "up" to a video, with the video id and a total read
 * from the intent. After the service binds, a background thread waits 500 ms and posts message
 * 102. The handler then puts the list into the refreshing state and calls the pull-down listener,
 * which requests page 1. Each Cmd.video_uplist reply either replaces the list (request id 101) or
 * appends to it (102). It then advances page to the server's current page plus one and posts
 * message 101, which redraws the list and turns load-more on or off. All view updates happen in
 * the handler, which belongs to the main thread that creates the activity.
 */
package com.ixnovik.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.adapter.MyBaseAdapter;
import com.ixnovik.me.adapter.UpListAdapter;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.UpBean;
import com.ixnovik.me.module.ResUpList;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class UpListActivity extends CompatActivity {
	PullToRefreshBase.OnRefreshListener2 refreshListener;
	PullToRefreshListView pl_1;
	ListView lv_1;
	TextView tv_mid;

	MyBaseAdapter adapter;
	int page = 1;
	int totalpage = 1;
	int pagesize = 10;
	int videoId = 0;
	int total = 0;
	List<UpBean> lists;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Load-more stays on while page has not passed totalpage; e.g. a reply for page 2 of 3
			// sets page to 3 (on), and page 3 of 3 sets it to 4 (off).
			case 101:
				adapter.setList(lists);

				pl_1.onRefreshComplete(lists.size());
				if (page > totalpage) {
					pl_1.setLoadMore(false);
				} else {
					pl_1.setLoadMore(true);
				}
				break;
			case 102:
				// Shows the pull-down state before calling the listener directly, so the initial
				// load looks like a user refresh.
				pl_1.setCurrentMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
				pl_1.setRefreshingInternal(true);
				refreshListener.onPullDownToRefresh();
				pl_1.toUp();
				break;

			case 115:
				adapter.setList(lists);
				break;
			}
		};
	};

	@Override
	protected int getLayoutId() {
		return R.layout.user_list;
	}

	@Override
	protected void onServiceBinded() {
		new Thread() {
			public void run() {
				try {
					// The 500 ms wait precedes the first load; an interruption is only logged and
					// message 102 is still sent.
					Thread.sleep(500);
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
	public void initView() {
		super.initView();
		pl_1 = (PullToRefreshListView) findViewById(R.id.listview);
		lv_1 = pl_1.getRefreshableView();
		tv_mid = (TextView) findViewById(R.id.rl_title_midtext);
	}

	@Override
	public void initData() {
		super.initData();
		videoId = getIntent().getIntExtra("101", 0);
		total = getIntent().getIntExtra("102", 0);
		// A missing video id (0) finishes the activity, and in that case no list or adapter is
		// created.
		if (videoId == 0) {
			finish();
		} else {
			tv_mid.setText(String.format(Util.getString(this, R.string.up_total), total));
			lists = new ArrayList<UpBean>();
			adapter = new UpListAdapter(this, lists);
			lv_1.setAdapter(adapter);
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		refreshListener = new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				try {
					// Pull-down always asks for page 1 with request id 101, so its reply replaces
					// the list.
					getServiceHelper().getVideoUp(1, pagesize, videoId,101);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh() {
				try {
					// Past the last page, no request is sent and the refresh indicator is simply
					// completed.
					if (page > totalpage) {
						pl_1.onRefreshComplete(lists.size());
					} else {
						getServiceHelper().getVideoUp(page, pagesize, videoId,102);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		pl_1.setOnRefreshListener(refreshListener);// 设置上下拉事件
		lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int arg2,
					long arg3) {
				UpBean item = (UpBean) parent.getAdapter().getItem(arg2);
				// A tap opens the profile of the tapped user by pet name and user id.
				Util.toUserInfoActivity(item.getPetName(), item.getUserId(),
						UpListActivity.this);
			}
		});
	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this) {
			@Override
			public void onCallBackSucc(int code, int rid, String json) {
				switch (code) {
				case Cmd.video_uplist:
					ResUpList videoComm = JSONUtil
							.fromJson(json, ResUpList.class);
					// An unparseable reply is handled as a failure.
					if (videoComm == null) {
						this.onCallBackFail(code, rid, json);
						return;
					}
					// page becomes the next page to ask for, derived from the server's page info
					// rather than counted locally.
					page = videoComm.getPageInfo().getCurrentPage();
					totalpage = videoComm.getPageInfo().getTotalPage();
					page++;
					if (rid == 101) {
						lists = videoComm.getFlowerList();
					} else if (rid == 102) {
						// Appends into a new list, so the current one is not modified while the
						// adapter may still be showing it.
						List<UpBean> more = new ArrayList<UpBean>(lists);
						more.addAll(videoComm.getFlowerList());
						lists = more;
					}
					handler.sendEmptyMessage(101);
					break;
				}
			}

			@Override
			public void onCallBackFail(int code, int rid, String json) {
				// Even on failure, message 101 is posted so the refresh indicator completes with
				// the existing list and load-more is re-evaluated.
				handler.sendEmptyMessage(101);
			}
		};
	}
}

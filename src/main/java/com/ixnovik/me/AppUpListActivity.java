/*
 * Shows a paged pull-to-refresh list of recommended apps. Once the service binds, a short delayed
 * message starts a pull-down refresh that loads page 1 with request id 101. Pulling up requests
 * the next page with id 102 while pages remain. The success callback updates the paging state and
 * the list, and the handler then shows it on the main thread; the fail callback also goes through
 * the handler so the refresh indicator ends.
 */
package com.ixnovik.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.adapter.AppUpListAdapter;
import com.ixnovik.me.adapter.MyBaseAdapter;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.AppUpBean;
import com.ixnovik.me.module.ResAppUpList;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AppUpListActivity extends CompatActivity {
	PullToRefreshListView pl_1;
	ListView lv_1;
	TextView tv_mid;

	List<AppUpBean> lists;
	/**
	 * Next page to request, set to the server's current page plus one. Current 2 of 3 gives 3,
	 * with load-more on. Current 3 of 3 gives 4, which is past totalpage, so load-more is turned
	 * off.
	 */
	int page = 1;
	int totalpage = 1;
	int pagesize = 10;
	MyBaseAdapter adapter;

	PullToRefreshBase.OnRefreshListener2 refreshListener;

	@Override
	protected int getLayoutId() {
		return R.layout.user_list;
	}

	@Override
	protected void onServiceBinded() {
        // Waits 500ms on a background thread, then sends message 102 so the first refresh starts
        // on the handler's thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message msg = handler.obtainMessage();
                msg.what = 102;
                msg.sendToTarget();
            }
        }.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Binding leads to onServiceBinded, which starts the first load.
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
		tv_mid.setText("应用推荐");
		lists = new ArrayList<AppUpBean>();
		adapter = new AppUpListAdapter(this, lists);
		lv_1.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		super.initListener();
		refreshListener = new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {

				try {
					// A pull-down always asks for page 1 under request id 101, so the reply
					// replaces the list.
					getServiceHelper().getAppUp(1, pagesize, 101);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh() {
				try {
					// With no pages left, it ends the refresh at the current count instead of
					// sending a request.
					if (page > totalpage) {
						pl_1.onRefreshComplete(lists.size());
					} else {
						getServiceHelper().getAppUp(page, pagesize, 102);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		pl_1.setOnRefreshListener(refreshListener);

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				// Shows the current list, ends the refresh and enables load-more only while page
				// is not past totalpage.
				adapter.setList(lists);
				pl_1.onRefreshComplete(lists.size());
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
				// Puts the view in pull-down mode with the spinner showing before the refresh
				// request is made.
				pl_1.setCurrentMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
				pl_1.setRefreshingInternal(true);
				refreshListener.onPullDownToRefresh();
				pl_1.toUp();
				break;
			}
		}
	};

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this) {

			@Override
			public void onCallBackFail(int type, int rid, String json) {
				// A failure still sends 101, so the refresh indicator stops and the list stays as
				// it was.
				handler.sendEmptyMessage(101);
			}

			@Override
            public void onCallBackSucc(int type, int rid, String json) {
                switch (type) {
                    case Cmd.appup:
                        ResAppUpList vc = JSONUtil.fromJson(json,
                                ResAppUpList.class);
                        if (vc != null) {
                            // Paging state is updated before the list so the handler's load-more
                            // check sees the new values.
                            page = vc.getPageInfo().getCurrentPage();
                            totalpage = vc.getPageInfo().getTotalPage();
                            page++;
                            if (rid == 101) {
                                lists = vc.getAppList();
                            } else if (rid == 102) {
                                // Builds a new list rather than appending in place, so the
                                // adapter's list changes only when the handler calls setList.
                                List<AppUpBean> more = new ArrayList<AppUpBean>(lists);
                                more.addAll(vc.getAppList());
                                lists = more;
                            }
                            handler.sendEmptyMessage(101);
                        } else {
                            // Replies that fail to parse go to the fail path.
                            onCallBackFail(type, rid, json);
                        }
                        break;
                }
            }
		};
	}

}

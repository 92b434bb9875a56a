package com.ixnovik.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.adapter.OldListAdapter;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.AdInfo;
import com.ixnovik.me.bean.UpBean;
import com.ixnovik.me.module.ResAdInfo;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** 往期活动列表 */

public class OldActivity extends CompatActivity {
	
	/**
	 * page is the next page to request. After each successful response it becomes the server's
	 * current page plus one, so page > totalpage means every page has been loaded.
	 */
	int page = 1, totalpage = 1, pagesize = 10,videoId = 0,total = 0;
	
	TextView tv_mid;
	ListView listView;
	OldListAdapter adapter;
	List<AdInfo> lists;
	PullToRefreshListView  refreshListView;
	PullToRefreshBase.OnRefreshListener2 refreshListener;

	@Override
	protected int getLayoutId() {
		return R.layout.user_list;
	}

	
	@Override
	protected void onServiceBinded() {
		// Waits about 500 ms on a worker thread, then posts MESSAGE_loadVideoInfo so
		// the first pull-down load runs on the handler's thread.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage();
				msg.what = MESSAGE_loadVideoInfo;
				msg.sendToTarget();
			}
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
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		listView = refreshListView.getRefreshableView();
		tv_mid = (TextView) findViewById(R.id.rl_title_midtext);
	}

	@Override
	public void initData() {
		super.initData();
		 videoId = getIntent().getIntExtra("101", 0);
		tv_mid.setText("往期活动");
		lists = new ArrayList<AdInfo>();
		adapter = new OldListAdapter(this, lists);
		adapter.setFrom(videoId);
		listView.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		super.initListener();
		  refreshListener = new PullToRefreshBase.OnRefreshListener2() {
	        	
	    		@Override
	    		public void onPullDownToRefresh() {

	    			try {
	    				// Request id 101 makes the callback replace the list; 102 makes it append.
	    				getServiceHelper().getOldActivity(1, pagesize, videoId, 101);
	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}

	    		}

	    		@Override
	    		public void onPullUpToRefresh() {
	    			try {
	    				// Past the last page no request is sent; only the refresh indicator is
	    				// ended.
	    				if (page > totalpage) {
	    					refreshListView.onRefreshComplete(lists.size());
	    				} else {
	    					getServiceHelper().getOldActivity(page, pagesize, videoId, 102);
	    				}

	    			} catch (Exception e) {
	    				e.printStackTrace();
	    			}

	    		}
	    	};
	    	
	    	refreshListView.setOnRefreshListener(refreshListener);
	    	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				AdInfo bean = (AdInfo) arg0.getAdapter().getItem(arg2);
				
				Util.adExcute(OldActivity.this, bean, 0, false);

			}
		});

	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this) {
			@Override
			public void onCallBackSucc(int code, int rid, String json) {
				switch (code) {
				case Cmd.oldactivity:
					ResAdInfo videoComm = JSONUtil.fromJson(json,
							ResAdInfo.class);
					if (null != videoComm) {
						if (videoComm.getPageInfo() != null) {
							// Example: currentPage 2 of totalPage 3 gives page 3 after the
							// increment, then 4 > 3 after the next load, which disables load-more.
							// Without pageInfo, page still advances from its own value.
							page = videoComm.getPageInfo().getCurrentPage();
							totalpage = videoComm.getPageInfo().getTotalPage();
						}
						page++;
						switch (rid) {
						case 101:
							// The adapter sees the new list only through setList in the handler.
							lists = videoComm.getActivityList();
							break;
						case 102:
							List<AdInfo> more = new ArrayList<AdInfo>(lists);
							more.addAll(videoComm.getActivityList());
							lists = more;
							break;
						}
						handler.sendEmptyMessage(MESSAGE_SETVIDEOADAPTER);
					} else {
						// An unparsable response takes the failure path, so the refresh indicator
						// still stops.
						onCallBackFail(code, rid, json);
					}
					break;

				default:
					break;
				}
			}

			@Override
			public void onCallBackFail(int code, int rid, String json) {
				// Failure leaves page and totalpage unchanged but still ends the refresh and
				// recomputes load-more.
				handler.sendEmptyMessage(MESSAGE_SETVIDEOADAPTER);
			}

		};
	}

	/**
	 * These are handler message codes, separate from the request ids 101 and 102 passed to
	 * getOldActivity.
	 */
	final static int MESSAGE_SETVIDEOADAPTER = 101,
			MESSAGE_loadVideoInfo = 102, MESSAGE_LOADVIDEORUBBIS = 115;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_LOADVIDEORUBBIS:
				adapter.setList(lists);
				break;
			case MESSAGE_SETVIDEOADAPTER:
				adapter.setList(lists);
				refreshListView.onRefreshComplete(lists.size());
				if(page > totalpage){
					 refreshListView.setLoadMore(false);
				}else{
					refreshListView.setLoadMore(true);
				}
				break;
			// The initial load has no user gesture, so this sets pull-down mode, shows the
			// indicator and calls the listener directly.
			case MESSAGE_loadVideoInfo:
				
				refreshListView.setCurrentMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);

	    		refreshListView.setRefreshingInternal(true);
	    		refreshListener.onPullDownToRefresh();
	    		refreshListView.toUp();
				
				break;
			
			}
		}
	};
}

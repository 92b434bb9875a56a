/*
 * Shows a paged notification list of one of two kinds chosen by type. Type 0 uses request ids 101
 * and 102, any other type 103 and 104, for the first page and the next page. initData posts
 * message 102, which starts a pull-down refresh. A code-36 reply in onCallBackSucc updates the
 * paging state and list, then posts 101 so the handler redraws, sets load-more and notifies the
 * listener. Failures post 101 as well, ending the refresh with the list unchanged.
 */
package com.ixnovik.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.adapter.NotifyAdapter;
import com.ixnovik.me.bean.NotifyInfo;
import com.ixnovik.me.module.ResNotify;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class NotifyFragment extends BaseFragment implements View.OnClickListener{

	PullToRefreshListView pl_1;
	ListView lv_1;
	NotifyAdapter notifyAdapter;
	List<NotifyInfo> lists1;
	/**
	 * page1 is the next page to request and totalpage1 is the server's page count; both start at
	 * 1.
	 */
	int page1=1,totalpage1=1;
	PullToRefreshBase.OnRefreshListener2 refreshListener1;
	NotifyLinstener linstener;
	int type;
	
	@Override
	public FragType getFragType() {
		return FragType.NOTIFY;
	}

	@Override
	public int getLayout() {
		return R.layout.notify;
	}
	
	/**
	 * type indexes a two-element array in the handler, so only 0 and 1 are in range.
	 */
	public NotifyFragment set(int type, NotifyLinstener linstener){
		this.type=type;
			this.linstener=linstener;
		return this;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void initView() {
		super.initView();
		pl_1 = (PullToRefreshListView) root.findViewById(R.id.prl_9);
		lv_1 = pl_1.getRefreshableView();
	}

	@Override
	public void initData() {
		super.initData();
		lists1=new ArrayList<NotifyInfo>();
		notifyAdapter=new NotifyAdapter(context, lists1);
		lv_1.setAdapter(notifyAdapter);
		lv_1.setDividerHeight(0);
		// Posting instead of calling defers the first refresh until the handler runs. By then
		// refreshListener1 must have been assigned by initListener.
		Message msg = handler.obtainMessage();
		msg.what = 102;
		msg.sendToTarget();
		
		Intent intent = new Intent("receiveMsg");
		if(type==0){
			intent.putExtra("101", 5);
		}else{
			intent.putExtra("101", 3);
		}
		context.sendBroadcast(intent);
	}

	@Override
	public void initListener() {
		super.initListener();
		refreshListener1 = new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
				try {
					page1=1;
					if(type==0){
						sb.getServiceHelper().getNofify(101, page1, type);
					}else{
						sb.getServiceHelper().getNofify(103, page1, type);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onPullUpToRefresh() {
				try {
					// Once page1 passes totalpage1, nothing is requested and the pull just
					// completes with the current count.
					if (page1 > totalpage1) {
						pl_1.onRefreshComplete(lists1.size());
					}else{
						if(type==0){
							sb.getServiceHelper().getNofify(102, page1, type);
						}else{
							sb.getServiceHelper().getNofify(104, page1, type);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		pl_1.setOnRefreshListener(refreshListener1);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				notifyAdapter.setList(lists1);
				pl_1.onRefreshComplete(lists1.size(),
						new int[]{R.string.nodata_unnotify_comm,R.string.nodata_unnotify}[type]);
				if (page1 > totalpage1) {
					pl_1.setLoadMore(false);
				} else {
					pl_1.setLoadMore(true);
				}
				if(linstener!=null)
					linstener.datanotify();
				break;
			case 102:
				pl_1.setCurrentMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
				pl_1.setRefreshingInternal(true);
				refreshListener1.onPullDownToRefresh();
				pl_1.toUp();
				break;
			}
		};
	};
	
	@Override
	public void onCallBackSucc(int code, int rid, String json) throws Exception {
		switch (code) {
		case 36:
			ResNotify res=JSONUtil.fromJson(json, ResNotify.class);
			if(res==null){
				onCallBackFail(code, rid, json);
				break;
			}
			if(type==0){
				// Any parsed code-36 reply clears the matching unread flag on MainActivity, even
				// one filtered out just below.
				MainActivity.haveComment=false;
			}else if(type==1){
				MainActivity.haveNotify=false;
			}
			//消除提醒而不是弹回 做一下过滤
			if(type==0&&(rid==103||rid==104)){
				break;
			}else if(type==1&&(rid==101||rid==102)){
				break;
			}
			if(rid==101||rid==102
					||rid==103||rid==104){
			// Example: the server reports page 2 of 3, so page1 becomes 3 and the next pull-up
			// asks for page 3. After page 3 arrives, page1 is 4, which is greater than 3, so
			// load-more turns off.
			page1=res.getPageInfo().getCurrentPage();
			totalpage1=res.getPageInfo().getTotalPage();
			page1++;
			if (rid == 101||rid == 103) {
				lists1 = res.getDataList();
			} else if (rid == 102||rid == 104) {
				// Appends into a copy, so the adapter's current list is not altered before message
				// 101 hands it the new one.
				List<NotifyInfo> more = new ArrayList<NotifyInfo>(lists1);
				more.addAll(res.getDataList());
				lists1 = more;
			}
			handler.sendEmptyMessage(101);
			}
			break;
		}
	}

	public interface NotifyLinstener{
		void datanotify();
	}

	@Override
	public void onCallBackFail(int code, int rid, String json) throws Exception {
		switch (code) {
		case 36:
			// With lists1 unchanged, message 101 only ends the refresh, redraws and re-evaluates
			// load-more.
			handler.sendEmptyMessage(101);
			break;
		}
	}
}

/*
 * Shows one page-by-page grid of head items for a single search type and passes the chosen item to
 * the parent FragmentShotHead's player. Each request goes through getHeadById with a request id:
 * 101 loads page one and replaces the list, and 102 loads the next page and appends it.
 * onCallBackSucc parses the reply, moves the page counter forward, then switches to the UI thread
 * to update the adapter. The item-click handler and the first-page load both select an item the
 * same way: they mark it in the adapter, set the parent's hb and vb, load vb into the parent's svl
 * and fire the parent's SVL_Click.
 */
package com.ixnovik.me;

import android.widget.ListView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.adapter.GridHeadAdapter;
import com.ixnovik.me.adapter.MyBaseAdapter;
import com.ixnovik.me.adapter.VideoGridHeadAdapter;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.module.ResHead;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.ui.HeadBean;

public class FragmentShotHeadItem extends BaseFragment {

	ResHead resHead;
	List<HeadBean> lists1;
	ListView listview;
	PullToRefreshListView pl_1;
	PullToRefreshBase.OnRefreshListener2 refreshListener1;
	VideoGridHeadAdapter listAdapter;
	FragmentShotHead head;
	/**
	 * Holds the next page to request, not the last one loaded, because each reply sets it to the
	 * server's current page plus one.
	 */
	int page1 = 1;
	int pagesize = 12;
	int totalpage1 = 1;
	int searchtype = 1;
	int lastpoint=0;
	int sortId=0;

	/**
	 * Must be called before the views are used, because the click handler and the callback
	 * dereference head and every request sends searchtype; it returns this so it can be chained
	 * after the constructor.
	 */
	public FragmentShotHeadItem set(FragmentShotHead head, int searchtype) {
		this.head = head;
		this.searchtype = searchtype;
		return this;
	}

	@Override
	public int getLayout() {
		return R.layout.shot_head_item;
	}

	@Override
	public com.ixnovik.me.BaseFragment.FragType getFragType() {
		return com.ixnovik.me.BaseFragment.FragType.DEFAULT;
	}

	@Override
	public void initView() {
		super.initView();
		pl_1 = (PullToRefreshListView) root.findViewById(R.id.listview);
		listview = pl_1.getRefreshableView();
	}

	@Override
	public void initData() {
		super.initData();
		lists1 = new ArrayList<HeadBean>();
		listAdapter = new VideoGridHeadAdapter(context, lists1);
		GridHeadAdapter<MyBaseAdapter> adapter = new GridHeadAdapter<MyBaseAdapter>(
				context, listAdapter,searchtype);
		adapter.setNumColumns(3);
		adapter.setOnItemClickListener(new GridHeadAdapter.OnGridItemClickListener() {
			@Override
			public void onItemClick(int pos, int realPos) {
				// Tapping the item that is already selected does nothing; otherwise the parent's
				// player is stopped before the new item's bean is loaded into it.
				if(realPos!=lastpoint){
					lastpoint=realPos;
					head.svl.toStop();
					listAdapter.setCheckId(realPos);
					listAdapter.notifyDataSetChanged();
					head.hb=lists1.get(realPos);
					head.vb=new VideoBean(head.hb);
					head.svl.disable(head.vb);
					head.SVL_Click.onClick(head.svl);
				}
			}
		});
		listview.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		super.initListener();
		refreshListener1 = new RefreshListener(1);
		pl_1.setOnRefreshListener(refreshListener1);
	}

	@Override
	public void refresh() {
		page1 = 1;
		// Request id 101 tells onCallBackSucc to replace the list instead of appending to it.
		sb.getServiceHelper().getHeadById(searchtype, page1,pagesize, 101);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only when the fragment becomes visible and the service is bound, and sb is
		// null-checked because this can be called before it is set.
		if (sb != null && sb.isServiceBinded() && isVisibleToUser) {
			refresh();
		}
	}

	@Override
	public void onCallBackSucc(int code, final int rid, String json) throws Exception {
		switch (code) {
		case Cmd.head:
			resHead = JSONUtil.fromJson(json, ResHead.class);
			// Example: a reply with current page 1 and total 3 leaves page1 at 2, so the next
			// pull-up asks for page 2; after page 3 arrives, page1 is 4 and pull-up stops
			// requesting.
			page1 = resHead.getPageInfo().getCurrentPage();
			totalpage1 = resHead.getPageInfo().getTotalPage();
			page1++;
			if (rid == 101) {
				lists1 = resHead.getMaterialList();
				// Resetting to 0 matches the setCheckId(0) default below, so tapping the first
				// item right after a reload counts as already selected.
				lastpoint = 0;
			}
			final List<HeadBean> pageList = resHead.getMaterialList();
			sb.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Appending for 102 runs on the UI thread together with setList, so the
					// adapter and the list change in the same step.
					if (rid == 102) {
						lists1.addAll(pageList);
					}
					listAdapter.setList(lists1);
					pl_1.onRefreshComplete(lists1.size(),R.string.no_location_result);
					// After a first-page load that has items, the first item is selected and
					// pushed to the parent's player with the same steps as a tap.
					if(rid==101&&lists1!=null&&lists1.size()>0){
						listAdapter.setCheckId(0);//默认第一张
						head.hb=lists1.get(0);
						head.vb=new VideoBean(head.hb);
						head.svl.disable(head.vb);
						head.SVL_Click.onClick(head.svl);
					}
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onCallBackFail(int code, int rid, String json) throws Exception {
		super.onCallBackFail(code, rid, json);
	}

	class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		int refuresh = 0;
		int more = 0;
		int index;

		public RefreshListener(int index) {
			this.index = index;
			// Index 1 maps to 101 and 102, the only ids onCallBackSucc acts on; other indexes get
			// 103 and 104, which neither replace nor append.
			switch (index) {
			case 1:
				refuresh = 101;
				more = 102;
				break;
			default:
				refuresh = 103;
				more = 104;
				break;
			}
		}

		@Override
		public void onPullDownToRefresh() {
		}

		@Override
		public void onPullUpToRefresh() {
			try {
				// Once the last page is loaded, pull-up only closes the refresh indicator, with
				// the current item count, and sends no request.
				if (page1 > totalpage1) {
					switch (index) {
					case 1:
						pl_1.onRefreshComplete(lists1.size(),R.string.no_location_result);
						break;
					}
					return;
				}
				sb.getServiceHelper().getHeadById(searchtype, page1,pagesize, more);
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}

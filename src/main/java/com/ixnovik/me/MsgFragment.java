/*
 * Shows the message conversation list. initView finds the pull-to-refresh list, and initData binds
 * an adapter to an initially empty list. dateChange then reloads rows from IMDao for the signed-in
 * account on resume, after a long-press delete, and when a "receiveMsg" broadcast arrives. Tapping
 * a row opens the chat room for that row's contact. The receiver is registered in
 * onActivityCreated and removed in onDetach.
 */
package com.ixnovik.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnovik.me.adapter.MsgAdapter;
import com.ixnovik.me.bean.IMBean;
import com.ixnovik.me.db.IMDao;
import com.ixnovik.me.ui.chat.ChatRoomActivity;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopConfirmMore;
import com.ixnovik.me.util.pop.PopDialog;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment extends BaseFragment implements View.OnClickListener{

	PullToRefreshListView pl_1;
	ListView lv_msg;
	MsgAdapter msgAdapter;
	List<IMBean> imBeans;
	IMDao imDao;
	@Override
	public FragType getFragType() {
		return FragType.MSG;
	}

	@Override
	public int getLayout() {
		return R.layout.msg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerReceiver();
	}
	
	@Override
	public void initView() {
		super.initView();
		pl_1 = (PullToRefreshListView) root.findViewById(R.id.lv_msg);
		lv_msg = pl_1.getRefreshableView();
	}

	@Override
	public void initData() {
		super.initData();
		imDao= new IMDao(context, 0);
		imBeans = new ArrayList<IMBean>();
		msgAdapter = new MsgAdapter(context, imBeans);
		lv_msg.setAdapter(msgAdapter);
		// Reporting a size of 0 here lets the list show the no-messages text until the first
		// dateChange fills it.
		pl_1.onRefreshComplete(imBeans.size(), R.string.nodata_unmsg);
	}

	@Override
	public void initListener() {
		super.initListener();
		lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IMBean imBean =(IMBean) parent.getAdapter().getItem(position);
				// Opens ChatRoomActivity with the row's contact id in both id positions and fixed
				// 0 and null values for the rest.
				ChatRoomActivity.startMe(context, imBean.getHimId(), 0,null,null,imBean.getHimId());
			}
		});
		lv_msg.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
				List<String> items = new ArrayList<String>();
				// Row order matters: the confirm listener treats index 0 as Delete and ignores
				// index 1, Cancel.
				items.add(Util.getString(getActivity(), R.string.delete));
				items.add(Util.getString(getActivity(), R.string.cancel));
				new PopConfirmMore(getActivity(), items, new PopDialog.ConfirmListener() {
					public void onItemClick(int witch) {
						switch (witch) {
						case 0:
							IMBean imBean=(IMBean) parent.getAdapter().getItem(position);
							// Removes the stored messages between the signed-in user and this
							// row's contact, then dateChange rebuilds the list from the database.
							imDao.deleteMsgByUid(sb.getAccount().getUserId(), imBean.getHimId());
							dateChange();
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
				// Returning true consumes the long press, so the row's click listener does not
				// also open the chat.
				return true;
			}
		});
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

	public void dateChange() {
		// Nothing reloads while the service is unbound, because the account id comes from the
		// bound service; the list keeps its previous rows.
		if(sb.isServiceBinded()){
			// The adapter is handed the newly built list rather than having the old one changed,
			// so imBeans and the adapter refer to the same list afterwards.
			imBeans=imDao.getMsgCover(sb.getAccount().getUserId());
			msgAdapter.setList(imBeans);
			pl_1.onRefreshComplete(imBeans.size(), R.string.nodata_unmsg);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		dateChange();
	}
	
	
	private void registerReceiver() {
	    // 实例化IntentFilter对象 
		mReceiver = new MessageReceiver();
	    IntentFilter iFilter = new IntentFilter();
	    iFilter.addAction("receiveMsg");
	    getActivity().registerReceiver(mReceiver, iFilter);
	}
	
	public void unregisterReceiver(){
		getActivity().unregisterReceiver(mReceiver);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		unregisterReceiver();
	}
	MessageReceiver mReceiver;
    class MessageReceiver extends BroadcastReceiver {
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		// Reads the int under key "101". A missing extra counts as 0 and reloads, and so does
    		// 2. Any other value is ignored, including the 3 or 5 that NotifyFragment sends.
    		int type=intent.getIntExtra("101", 0);
    		if(type==0){
    			dateChange();
    		}else if(type==2){
    			dateChange();
    		}
    	}
    }
}

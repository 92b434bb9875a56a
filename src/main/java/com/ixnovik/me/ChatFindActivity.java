/*
 * Shows the message entries IMDao.getMsgCover returns for the current user once the service is
 * bound. Tapping an entry opens a chat room, and a long press offers deletion. The list reloads on
 * resume, after a deletion, and when a "receiveMsg" broadcast arrives with type 0. isRead blocks
 * those reloads until the first load has created the DAO and adapter. The receiver is registered
 * in initData and unregistered in onDestroy.
 */
package com.ixnovik.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnovik.me.adapter.MsgAdapter;
import com.ixnovik.me.bean.IMBean;
import com.ixnovik.me.db.IMDao;
import com.ixnovik.me.ui.chat.ChatRoomActivity;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopConfirmMore;
import com.ixnovik.me.util.pop.PopDialog;

import java.util.ArrayList;
import java.util.List;

public class ChatFindActivity extends CompatActivity implements View.OnClickListener {
	ListView lv_msg;
	List<IMBean> imBeans;
	IMDao imDao;
	MsgAdapter msgAdapter;
	/**
	 * Becomes true only after onServiceBinded has set imDao and msgAdapter.
	 */
	boolean isRead = false;

	@Override
	protected int getLayoutId() {
		return R.layout.chat_find;
	}

	@Override
	protected void onServiceBinded() {
		super.onServiceBinded();
		imDao = new IMDao(this, 1);
		// getAccount requires the bound service, which is why the first load happens here and not
		// in initData.
		imBeans = imDao.getMsgCover(getAccount().getUserId());
		msgAdapter = new MsgAdapter(this, imBeans);
		lv_msg.setAdapter(msgAdapter);
		isRead = true;
	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this);
	}

	@Override
	public void initView() {
		super.initView();
		lv_msg = (ListView) findViewById(R.id.lv_msg);
	}

	@Override
	public void initData() {
		super.initData();
		bindService();
		registerReceiver();
	}

	@Override
	public void initListener() {
		super.initListener();
		lv_msg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				IMBean imBean = (IMBean) parent.getAdapter().getItem(position);
				// The entry's getHimId value is passed as both the second and the last argument of
				// startMe.
				ChatRoomActivity.startMe(ChatFindActivity.this, imBean.getHimId(), 1, null, null, imBean.getHimId());
			}
		});
		lv_msg.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
				List<String> items = new ArrayList<String>();
				items.add(Util.getString(ChatFindActivity.this, R.string.delete));
				items.add(Util.getString(ChatFindActivity.this, R.string.cancel));
				new PopConfirmMore(ChatFindActivity.this, items, new PopDialog.ConfirmListener() {
					@Override
					public void onItemClick(int witch) {
						// Only index 0, the delete entry, acts; other indexes, such as cancel at
						// 1, do nothing here.
						switch (witch) {
						case 0:
							IMBean item = (IMBean) parent.getAdapter().getItem(position);
							imDao.deleteMsgByUid(getAccount().getUserId(), item.getHimId());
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
				return true;
			}
		});

	}

	public void dateChange() {
		// Skips the reload until onServiceBinded has run, since onResume and broadcasts can come
		// first.
		if (isRead) {
			imBeans = imDao.getMsgCover(getAccount().getUserId());
			msgAdapter.setList(imBeans);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		dateChange();
	}

	MessageReceiver mReceiver;

	class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing "101" extra defaults to 0, which also triggers a reload.
			int type = intent.getIntExtra("101", 0);
			switch (type) {
			case 0:
				dateChange();
				break;

			}
		}

	}

	private void registerReceiver() {
		mReceiver = new MessageReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("receiveMsg");
		registerReceiver(mReceiver, iFilter);
	}

	public void unregisterReceiver() {
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that initData created.
		super.onDestroy();
		unregisterReceiver();
	}
}

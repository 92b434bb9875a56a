package com.ixnovik.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.adapter.MyBaseAdapter;
import com.ixnovik.me.adapter.PhoneInfoAdapter;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.AddressInfo;
import com.ixnovik.me.bean.GetNumber;
import com.ixnovik.me.bean.PhoneInfo;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/** 手机通讯录 */

public class PhoneNumberActivity extends CompatActivity {

	/**
	 * 9 is the only type the refresh listener acts on; any other nonzero type leaves refreshing
	 * with no effect.
	 */
	public static final int Type_phone = 9;
	int page = 1, totalpage = 1, pagesize = 10,type = 0,uid = 0,total = 0;
	String username;
	TextView tv_mid;
	ListView listView;
	protected Context context = this;
	MyBaseAdapter phoneAdapter;
	List<PhoneInfo> personList;
	List<PhoneInfo> phoneList ;
	List<PhoneInfo> userList ;
	PullToRefreshListView refreshListView;
	PullToRefreshBase.OnRefreshListener2 refreshListener;

	@Override
	protected int getLayoutId() {
		return R.layout.phone_addressbook;
	}

	final static int MESSAGE_UPDATE_ADAPTER = 101;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posted by onServiceBinded about 500 ms after binding, to start the first load.
			case 102:
				refreshListener.onPullDownToRefresh();
				break;
			// Posted once the answer's rows are set.
			case MESSAGE_UPDATE_ADAPTER:
				refreshListView.onRefreshComplete(personList.size());
				break;
			}
		}
	};

	@Override
	protected void onServiceBinded() {
		new Thread() {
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
		bindService();
		// The adapter starts empty; it gets its rows through setList once a
		// response arrives.
		phoneAdapter = new PhoneInfoAdapter(this,new ArrayList<PhoneInfo>());
		listView = refreshListView.getRefreshableView();
		listView.setDivider(null);
		listView.setAdapter(phoneAdapter);
		
	
	}

	@SuppressLint("WrongViewCast")
	@Override
	public void initView() {
		super.initView();
		refreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		tv_mid = (TextView) findViewById(R.id.rl_title_midtext);
	}

	@Override
	public void initData() {
		super.initData();
		type = getIntent().getIntExtra("101", 0);
		 uid = getIntent().getIntExtra("102", 0);
		 total = getIntent().getIntExtra("103", 0);
		// Without a "101" extra the type stays 0 and the screen closes.
		if(type==0){
			finish();
		}else{
			switch (type) {
		
			case Type_phone:
				
				break;
			}
		}
		
	}

	@Override
	public void initListener() {
		super.initListener();
		refreshListener = new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {

				try {
					page = 1;
					switch (type) {
					case Type_phone:
						// Every refresh reads the device contacts again and sends the whole set.
						// The callback ignores the request id, so pull-up repeats the same work.
						List<PhoneInfo> phone = GetNumber.getNumber(context);
						getServiceHelper().phoneaddress(phone, 101);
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
					case Type_phone:
						List<PhoneInfo> phone = GetNumber.getNumber(context);
						getServiceHelper().phoneaddress(phone,102);
						
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		refreshListView.setOnRefreshListener(refreshListener);
	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this) {

			@Override
			public void onCallBackSucc(int code, int rid, String json) {
				switch (code) {
				case Cmd.phone_address:
					AddressInfo videoComm = JSONUtil.fromJson(json,
							AddressInfo.class);
					// Rows are rebuilt on each response: a PhoneInfo(0) header, users as type 1, a
					// PhoneInfo(2) header, then contacts as type 3. Example: 2 users and 3
					// contacts with one shared name give 0,1,1,2,3,3.
					personList = new ArrayList<PhoneInfo>();
					phoneList = videoComm != null ? videoComm.getPhoneList() : null;
					userList = videoComm != null ? videoComm.getUserList() : null;
					if(userList!=null&&!userList.isEmpty()){
						//联系人
						personList.add( new PhoneInfo(0));//title
						for (int i = 0; i < userList.size(); i++) {
							userList.get(i).setType(1);
							personList.add(userList.get(i));
						}
					}
					// 去掉通讯录中已是用户的联系人
					if(phoneList!=null&&!phoneList.isEmpty()&&userList!=null){
						// Walking backwards keeps the unvisited indices valid after remove(i).
						for (int i = phoneList.size() -1 ; i >=0; i--) {
							for (int j = 0; j < userList.size(); j++) {
								if(phoneList.get(i).getUserName().equals(userList.get(j).getUserName())){
									phoneList.remove(i);
									// Stop after removing; index i now refers to a different
									// element or none.
									break;
								}
							}
						}
					}
					if(phoneList!=null&&!phoneList.isEmpty()){
						//通讯录
						personList.add( new PhoneInfo(2));
						for (int i = 0; i < phoneList.size(); i++) {
							phoneList.get(i).setType(3);
							personList.add(phoneList.get(i));
						}
					}
					if(personList!=null){
						// The adapter is updated on the UI thread.
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								phoneAdapter.setList(personList);
							}
						});
					}
					handler.sendEmptyMessage(MESSAGE_UPDATE_ADAPTER);
					break;
				}
			}
		};
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(PhoneNumberActivity.this,
					FindfriendsrActivity.class);
			startActivity(intent);
			this.finish();
		}
		return false;
	}

	/**
	 * Back goes explicitly to FindfriendsrActivity and closes this screen.
	 */
	public void back_phone_friend(View view) {
		Intent intent = new Intent();
		intent.setClass(PhoneNumberActivity.this, FindfriendsrActivity.class);
		startActivity(intent);
		this.finish();

	}

}

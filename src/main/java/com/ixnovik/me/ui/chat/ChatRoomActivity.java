/*
 * Runs a one-to-one chat screen with another user. It loads message history from a local DAO page
 * by page, composes text and emoji, sends messages through the service helper, and offers menus to
 * delete or copy a message and to block or report the user. Once the service binds, handler case
 * 103 renders whatever user info is cached locally. Case 102, posted half a second later, asks the
 * service for fresh info, and that callback posts 103 again. Every list change goes through the
 * shared lists field and is pushed to the adapter, mostly through handler case 101, which also
 * scrolls to the last row.
 */
package com.ixnovik.me.ui.chat;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.CompatActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.ServiceCallback;
import com.ixnovik.me.SimpleCallback;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.adapter.ChatRoomAdapter;
import com.ixnovik.me.bean.IMBean;
import com.ixnovik.me.db.IMDao;
import com.ixnovik.me.db.UserDao;
import com.ixnovik.me.module.ResRelation;
import com.ixnovik.me.module.ResSendMsg;
import com.ixnovik.me.module.ResUserInfo;
import com.ixnovik.me.module.UserInfo;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopConfirmMore;
import com.ixnovik.me.util.pop.PopDialog;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.ixnovik.shot.ui.ST;

import org.apache.commons.lang.StringUtils;

public class ChatRoomActivity extends CompatActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, View.OnTouchListener {
	Context context;
	PullToRefreshListView pl_1;
	ListView lv_1;
	FrameLayout fl_pic;
	EditText et_content;
	CheckBox cb_smail;
	List<IMBean> lists;
	ChatRoomAdapter adapter;
	ImageButton ib_shoot;
	TextView btn_send,tv_mid;
	IMDao imDao;
	UserDao userDao;
	RelativeLayout rl_title;
	private EmojiconsFragment mineFragment;
	private FragmentManager fragmentManager;

	/**
	 * Id of the other user, read from extra "101" and used both for the local UserDao lookup and
	 * for the service requests chatuser and relation.
	 */
	int userId = 0;
	/**
	 * Index of the next history page to pass to getMsgs. Loading the first page resets it to 0 and
	 * then leaves it at 1, so successive pull-downs ask for pages 1, 2, 3 and so on.
	 */
	int page = 0;
	/**
	 * Set to 0 when fromType is 0 or 3 and to 1 otherwise. It chooses the IMDao instance and is
	 * passed with every message sent.
	 */
	int type = 0;
	int fromType=0;
	/**
	 * Equals fromType, except that 1 becomes 2. It is stored on new messages and checked by
	 * isSended.
	 */
	int saveType=0;
	MessageReceiver mReceiver;
	
	PullToRefreshBase.OnRefreshListener2 refreshListener;
	UserInfo userInfo;
	/**
	 * These three flags are set only by the userinfo or user_state callback. isInit gates the
	 * right-hand menu, isBlack picks its first entry, and isFriend lets sending bypass the
	 * isSended limit.
	 */
	boolean isBlack = false;
	boolean isFriend = false;
	boolean isInit=false;
	int fromId=0;
	IMBean timeTop;
	/**
	 * Packs the arguments into extras keyed "101" to "105". The context is cast to BridgeActivity,
	 * so any other kind of context throws ClassCastException.
	 */
	public static void startMe(Context context,int userId,int fromType,IMBean timeTop,IMBean videoIMBean,int fromId) {
		Intent intent = new Intent(context, ChatRoomActivity.class);
		intent.putExtra("101", userId);
		intent.putExtra("102", fromType);
		intent.putExtra("103", timeTop);
		intent.putExtra("104", videoIMBean);
		intent.putExtra("105", fromId);
		((BridgeActivity) context).sA(intent);
	}

	@Override
	protected int getLayoutId() {

		return R.layout.chatroom;
	}

	@Override
	protected void onServiceBinded() {
		// Posts 103 at once to render from the local cache. The worker thread then waits 500 ms
		// and posts 102, so chatuser is called on the handler's thread rather than on this worker.
		handler.sendEmptyMessage(103);
		new Thread(){
			public void run() {
				try{
					Thread.sleep(500);
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
				Message msg=handler.obtainMessage();
				msg.what=102;
				msg.sendToTarget();
			};
		}.start();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
	}
	@SuppressLint("WrongViewCast")
	@Override
	public void initView() {
		super.initView();
		tv_mid=(TextView) findViewById(R.id.rl_title_midtext);
		pl_1 = (PullToRefreshListView) findViewById(R.id.listview);
		lv_1 = pl_1.getRefreshableView();
		fl_pic = (FrameLayout) findViewById(R.id.fl_content);

		et_content = (EditText) findViewById(R.id.et_content);
		cb_smail = (CheckBox) findViewById(R.id.cb_pic);
		btn_send = (TextView) findViewById(R.id.btn_send);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		ib_shoot = (ImageButton) findViewById(R.id.ib_shoot);

		// The emoji fragment lives inside fl_content, which stays hidden until cb_smail is
		// checked.
		fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		mineFragment = new EmojiconsFragment();
		fragmentTransaction.add(R.id.fl_content, mineFragment);

		fragmentTransaction.commit();
	}

	@Override
	public void initData() {
		super.initData();
		context = this;
		userId = getIntent().getIntExtra("101", 0);
		fromType = getIntent().getIntExtra("102", 0);
		// Example: fromType 1 gives saveType 2 and type 1, while fromType 3 gives saveType 3 and
		// type 0.
		saveType=(fromType==1)?2:fromType;
		type=(fromType==0 || fromType==3)?0:1;
		imDao=new IMDao(this,type);
		fromId=getIntent().getIntExtra("105", 0);
		lists = new ArrayList<IMBean>();
		userDao=new UserDao(this);
		// May be null when no local record exists. The send button and handler case 103 both skip
		// their work in that case.
		userInfo=userDao.getUserInfo(userId);
		// Binding leads to onServiceBinded, which starts the whole loading sequence.
		bindService();
		registerReceiver();
	}

	@Override
	public void initListener() {
		super.initListener();
		// Touching the list, the shoot button or the title bar closes the emoji panel and the
		// keyboard. Touching the text field closes only the emoji panel (see onTouch).
		lv_1.setOnTouchListener(this);
		ib_shoot.setOnTouchListener(this);
		rl_title.setOnTouchListener(this);
		et_content.setOnTouchListener(this);

		cb_smail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The keyboard is hidden on both check and uncheck, so it never stays open
				// together with the emoji panel.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				if (isChecked) {
					fl_pic.setVisibility(View.VISIBLE);
				} else {
					fl_pic.setVisibility(View.GONE);
				}

			}
		});
		
		refreshListener=new PullToRefreshBase.OnRefreshListener2() {
			

			@Override
			public void onPullDownToRefresh() {
				try {
				// Older messages are prepended. For example, with page 0 shown and page equal to
				// 1, newList becomes page 1 followed by page 0, and page becomes 2. page advances
				// even when the fetched page is empty.
				List<IMBean> getList = imDao.getMsgs(getAccount().getUserId(),
						userInfo.getUserId(), page);
				if (getList != null && getList.size() > 0) {
					List<IMBean> newList = new ArrayList<IMBean>();
					newList.addAll(getList);
					newList.addAll(lists);
					lists = newList;
					adapter.setList(lists);
				}
				page++;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs in finally so the refresh indicator stops even when getMsgs, userInfo
					// or the adapter throws.
					pl_1.onRefreshComplete(1);
				}
			}

			@Override
			public void onPullUpToRefresh() {
				
			}
		};
		pl_1.setOnRefreshListener(refreshListener);

		lv_1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				final IMBean item=(IMBean)arg0.getAdapter().getItem(arg2);
				
				// Author 2 marks notices this activity adds locally, such as the wait or relation
				// notices. Returning false leaves the long click unhandled, so no menu appears.
				if(item.getAuthor()==2){
					
					return false;
				}

				List<String> menuItems=new ArrayList<String>();
				// Only messages of type 0 offer Copy, which shifts the positions: index 1 is Copy
				// for type 0 but Cancel otherwise. That is why case 1 below checks msgType again.
				if(item.getMsgType()== 0){
				menuItems.add(Util.getString(context,R.string.delete));
				menuItems.add(Util.getString(context,R.string.copy));
				menuItems.add(Util.getString(context,R.string.cancel));
				}else{
					menuItems.add(Util.getString(context,R.string.delete));
					menuItems.add(Util.getString(context,R.string.cancel));
				}
				new PopConfirmMore(ChatRoomActivity.this, menuItems, new PopDialog.ConfirmListener() {
						@Override
						public void confirmMid() {
							
						}
						
						@Override
						public void confirmCancel() {
							 
						}
						
						@Override
						public void confirmSubmit() {
							
						}

						@Override
						public void onItemClick(int witch) {
							switch(witch){
							case 0:
								// Deletes the row from the database, then removes only the first
								// list entry with the same msgId.
								imDao.deleteMsgById(item);
								for(int i=0;i<lists.size();i++){
									if(lists.get(i).getMsgId()==item.getMsgId()){
										lists.remove(i);
										break;
										
									}
								}
								adapter.setList(lists);
								break;
							case 1:
								if(item.getMsgType()== 0){
									ClipboardManager clipboard = (ClipboardManager)
											getSystemService(Context.CLIPBOARD_SERVICE);
									clipboard.setText(item.getContent());
									sTShort(R.string.share_copy_succ);
								}
								break;
								default:
									
							}
							
							
							
						}
					});
				return true;
			
			}
		});

	
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_shoot:
			popDialog();
			// Shows the progress dialog and requests the relation. The Cmd.relation callback
			// dismisses the dialog and either adds a notice or posts 104.
			getServiceHelper().relation(userId);
			break;
		case R.id.btn_send:
			if(userInfo==null){
				break;
			}
			// Sending is allowed when isReplay or isFriend is true, or when isSended is false for
			// this saveType and fromId. Otherwise a local author-2 notice is appended instead.
			if(imDao.isReplay(getAccount().getUserId(), userInfo.getUserId()) || isFriend || !imDao.isSended(getAccount().getUserId(), userInfo.getUserId(),saveType,fromId)){

				String conten = et_content.getText().toString();
				
				if (StringUtils.isNotBlank(conten)) {
					// onClick already runs on the UI thread, so runOnUiThread runs this body at
					// once. This includes the 100 ms sleep, and it all happens before the scroll
					// below.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// The message is saved locally before it is sent, so the feedmsg
							// callback and onReSend can load it back by id. The handler is passed
							// along with the send request.
							IMBean ib_new=new IMBean(createMsgId(),getAccount().getUserId(), userInfo.getUserId(), conten,type,0,saveType,fromId);
							imDao.saveMsg(ib_new);
							getServiceHelper().sendMsg(ib_new.getMsgId(),getAccount().getUserId(),  userInfo.getUserId(), conten,0,
									"","",type,0, handler);
							et_content.setText("");
							lists.add(ib_new);
							
							adapter.setList(lists);					
						}
					});
					
					// Scrolls to the last row; by this point the new message has already been
					// added.
					if (lists.size() > 0) {
						lv_1.setSelection(adapter.getCount() - 1);
					}
				} else {
					sTShort(R.string.content_null);
				}	
			}else{
				// This notice is only added to memory, never saved, so the next reload of page 0
				// drops it.
				IMBean be=new IMBean();
				be.setAuthor(2);
				be.setContent(Util.getString(context, R.string.waitrepeat));
				lists.add(be);
				handler.sendEmptyMessage(101);

			}
			break;
		}
	}

	public void onFindAddOrPlayVideo() {
		openPopupPlayerActivity("", "");
	}



	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this) {

			@Override
			@SuppressWarnings("unchecked")
			public void onCallBackSucc(int cmd, int rid, final String json) {

				final ResSendMsg chat_wmsg;
				switch (cmd) {
				case Cmd.feedmsg:
					// Reloads the sent message from the database by the id in the response and
					// puts that stored copy in place of the list entry with the same id. Nothing
					// changes when the row is not found.
					chat_wmsg = JSONUtil.fromJson(json, ResSendMsg.class);
					IMBean sendMsgBean=imDao.getMsgById(getAccount().getUserId(), chat_wmsg.getMsgId());
					if(sendMsgBean!=null){
						for(int i=0;i<lists.size();i++){
							if(lists.get(i).getMsgId()==sendMsgBean.getMsgId()){
								lists.set(i, sendMsgBean);
								break;
								
							}
						}
						handler.sendEmptyMessage(101);
					}
					break;
				case Cmd.relation:
					popDialogDismiss();
					final ResRelation rr = JSONUtil.fromJson(json, ResRelation.class);
					// Relation 0 appends an att_each notice. Any other value posts 104.
					if(rr.getRelation()==0){
						IMBean be=new IMBean();
						be.setAuthor(2);
						be.setContent(Util.getString(context, R.string.att_each));
						lists.add(be);
						handler.sendEmptyMessage(101);
					}else{
						handler.sendEmptyMessage(104);

					}
					break;
				case Cmd.user_state:
				case Cmd.userinfo:
					final ResUserInfo resUserInfo = JSONUtil.fromJson(json,
							ResUserInfo.class);
					// A response without user info is routed to onCallBackFail, which leaves
					// userInfo and the flags untouched.
					if(resUserInfo==null||resUserInfo.getUserInfo()==null){
						onCallBackFail(cmd,rid,json);
						return;
					}
					userInfo = resUserInfo.getUserInfo();
					isInit=true;
					// Only the value 1 counts as true; any other value clears the flag.
					isBlack = userInfo.getIsblack() == 1 ?true : false;
					isFriend=userInfo.getIsfriend() == 1 ?true : false;
					 // Posting 103 reloads the first page and rebuilds the adapter around the new
					 // userInfo.
					 handler.sendEmptyMessage(103);
					break;
					
				case Cmd.add_blacklist:
					sTShort(R.string.userinfo_black_succ);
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
			public void onNetworkUnavailable(int cmd, int rid) {
				super.onNetworkUnavailable(cmd, rid);				
			}

			@Override
			public int token() {
				return 2;
			}
			
			@Override
			public void onBeginUpload(final long msgId,
					final String localPath) {
				if (adapter != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			}

			@Override
			public void onVideoUploading(final long msgId,
					final int progress) {
				if (adapter != null) {
					// The update is posted to the UI thread before lists and the adapter are
					// touched. Every entry with a matching msgId gets the new progress.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < lists.size(); i++) {
								if (lists.get(i).getMsgId() == msgId) {
									lists.get(i).setProgress(progress);
								}
							}
							adapter.setList(lists);
						}
					});
				}
			}

			@Override
			public void onVideoUploaded(final long msgId, final boolean succ,
					final String imgUrl, final String cover_path,
					final String url) {
			}
		};
	}



	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(et_content, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(et_content);
	}



	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Unchecking cb_smail fires its listener, which hides the emoji panel. Returning false
		// lets the touched view still handle the event, for example to focus the text field.
		cb_smail.setChecked(false);
		if (v != et_content) {
			et_content.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initData.
		unregisterReceiver();
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			IMBean ib;
			switch (msg.what) {
			case 101:
				
				 // Assumes case 103 has already created the adapter, since it is called without a
				 // null check.
				 adapter.setList(lists);
				 lv_1.setSelection(lv_1.getAdapter().getCount()-1);
				 break;
			case 102:
				getServiceHelper().chatuser(userId);
				break;	
			case 103:
				 // Rebuilds the whole screen from page 0 with a new adapter. Afterwards page is 1,
				 // the conversation is marked read, and "receiveMsg" is broadcast with flag 2.
				 if(userInfo!=null){
					 tv_mid.setText(userInfo.getPetName());
					 page = 0;
					 lists = imDao.getMsgs(getAccount().getUserId(),
								userInfo.getUserId(), page);
					 // greeting for an empty conversation with the service account
					 if((lists==null || lists.size()==0) && userInfo.getUserId()==2){
						 IMBean ib_new=new IMBean(createMsgId(),getAccount().getUserId(), userInfo.getUserId(), "啦啦啦，我是你萌萌哒的多拍君，有什么可以帮到你呢？快告诉我，我会努力地尽快地回复你哦！"+ Emojicon.newString(0x1F618)+"（添加多拍君微信号examplehelper，随时找到我！）",type,0,1,saveType,fromId);
						 imDao.saveMsg(ib_new);
						 lists.add(ib_new);
					 }
					 page++;
					 // A new adapter is built each time. Its item click listener is
					 // onClickListener, which handles resending.
					 adapter = new ChatRoomAdapter(ChatRoomActivity.this,lists, getAccount(),userInfo,onClickListener);
					 
						lv_1.setAdapter(adapter);
						if (lists.size() > 0) {
							lv_1.setSelection(adapter.getCount() - 1);
						}
						imDao.updateReadStatus(getAccount().getUserId(),userInfo.getUserId());
						Intent intent = new Intent("receiveMsg");
						intent.putExtra("101", 2);
						sendBroadcast(intent);
					
				 }
				 break;	
			case 104:
				 ST.shot_from_chat(ChatRoomActivity.this,userId,type);
				 break;
			
			case 106:
				// Puts the bean carried in msg.obj in place of the list entry with the same msgId,
				// then refreshes through case 101.
				ib=(IMBean) msg.obj;
				if(ib!=null){
					for(int i=0;i<lists.size();i++){
						if(lists.get(i).getMsgId()==ib.getMsgId()){
							lists.set(i, ib);
							break;	
						}
					}
					handler.sendEmptyMessage(101);	
				}
				break;
			}
		}
	};
	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(final View v) {
			new PopConfirm(context,R.string.confirm_resend, new PopDialog.ConfirmListener() {

				@Override
				public void confirmMid() {
					
				}
				
				@Override
				public void confirmCancel() {
				}
				
				@Override
				public void confirmSubmit() {
					// The clicked view's tag must be a Long message id, or the cast throws.
					onReSend((Long)v.getTag());
				}

				

				@Override
				public void onItemClick(int witch) {
					
				}
			});
		}
	};
	private void registerReceiver(){
		mReceiver = new MessageReceiver();
		IntentFilter iFilter = new IntentFilter();
		 
		// Only the "receiveMsg" action is handled. The same action is broadcast by case 103, which
		// is why MessageReceiver filters on the "101" extra.
		iFilter.addAction("receiveMsg");
		registerReceiver(mReceiver, iFilter);
	}
	public void unregisterReceiver(){
		unregisterReceiver(mReceiver);
	}
public static long createMsgId(){
	// Returns the current time in milliseconds modulo 10,000,000, so the value lies between 0 and
	// 9,999,999. For example, 1,700,000,123,456 ms gives 123,456.
	return new Date().getTime()%10000000;
}
class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		// Ignored until case 103 has created the adapter. Only flag 0 reloads the first page, so
		// the flag-2 broadcast from case 103 does not start a second reload.
		if (adapter != null) {
			int reloadFlag = arg1.getIntExtra("101", 0);
			if (reloadFlag == 0) {
				if(userInfo!=null && getAccount()!=null){
					page = 0;
					lists = imDao.getMsgs(getAccount().getUserId(),
						userInfo.getUserId(), page);
				page++;
				// The reloaded list reaches the adapter only when it is non-empty, yet the
				// conversation is marked read either way.
				if (lists.size() > 0 && lv_1!=null) {
					adapter.setList(lists);
					lv_1.setSelection(adapter.getCount() - 1);
				}
				imDao.updateReadStatus(getAccount().getUserId(),userInfo.getUserId());
				}
			} 
		}
	}
}

@Override
public void onRight(View v) {
	super.onRight(v);
	// The menu opens only after the service has returned user info, because isBlack is meaningless
	// before that.
	if(isInit){
	et_content.clearFocus();
	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
	showPopupWindow();
	}
}

public void showPopupWindow() {
	// Item 0 toggles the block between block and unblock, item 1 reports, and item 2 cancels,
	// which falls to the empty default case.
	List<String> menuItems=new ArrayList<String>();
	if(isBlack){
		menuItems.add(Util.getString(context, R.string.userinfo_cancelblack));
		menuItems.add(Util.getString(context, R.string.share_report));
		menuItems.add(Util.getString(context, R.string.cancel));
		
	}else{
		menuItems.add(Util.getString(context, R.string.userinfo_black));
		menuItems.add(Util.getString(context, R.string.share_report));
		menuItems.add(Util.getString(context, R.string.cancel));
	}
	new PopConfirmMore(ChatRoomActivity.this, menuItems, new PopDialog.ConfirmListener() {
		@Override
		public void confirmMid() {
			
		}
		
		@Override
		public void confirmCancel() {
			 
		}
		
		@Override
		public void confirmSubmit() {
			
		}

		@Override
		public void onItemClick(int witch) {
			switch(witch){
			case 0:
				// Unblocking is sent at once, while blocking first asks for confirmation. In both
				// cases isBlack is flipped locally right after the request; the callback only
				// shows a toast.
				if(isBlack){
					getServiceHelper().cancelblack(userInfo.getUserId());
					isBlack=false;
				}else{
					
					new PopConfirm(ChatRoomActivity.this,R.string._ta_addblack, new PopDialog.ConfirmListener() {

						@Override
						public void confirmMid() {
							
						}
						
						@Override
						public void confirmCancel() {
						}
						
						@Override
						public void confirmSubmit() {
							getServiceHelper().toblack(userInfo.getUserId());
							isBlack=true;
						}

						@Override
						public void onItemClick(int witch) {
							
						}
					});
				}
				break;
			case 1:	
			// The report request is sent only after the user confirms.
			new PopConfirm(ChatRoomActivity.this,R.string._ta_toreport, new PopDialog.ConfirmListener() {

					@Override
					public void confirmMid() {
						
					}
					
					@Override
					public void confirmCancel() {
					}
					
					@Override
					public void confirmSubmit() {
						getServiceHelper().report(userInfo.getUserId(), 1);						
					}

					@Override
					public void onItemClick(int witch) {
						
					}
				});	
				break;
				default:		
			}	
		}
	});
}
public void onReSend(long msgId) {
	// Loads the stored message, sets its sended value to 2 and saves it. It then shows that copy
	// in the list and sends it again, using the stored type, URL and video picture.
	IMBean ib_new=imDao.getMsgById(getAccount().getUserId(), msgId);
	ib_new.setSended(2);
	imDao.saveMsg(ib_new);
	for(int i=0;i<lists.size();i++){
		if(lists.get(i).getMsgId()==msgId){
			lists.set(i, ib_new);
			break;	
		}
	}
	 adapter.setList(lists);
	 getServiceHelper().sendMsg(ib_new.getMsgId(),ib_new.getMyId(), ib_new.getHimId(), ib_new.getContent(),ib_new.getMsgType(),ib_new.getUrl(),
				ib_new.getVideoPic(),type,0, handler);
}
}

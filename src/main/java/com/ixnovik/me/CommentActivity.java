/*
 * Shows one video with its reply list, and lets the user post, reply to and delete replies and
 * play the video inline or in a popup player. The first load waits for the bound service:
 * onServiceBinded posts message 102, which calls the refresh listener, which requests the video
 * details with rid 101. The video_des callback fills the header through setDate, resets the paging
 * counters and replaces the reply list, then message 101 rebinds the adapter and ends the refresh.
 * Pulling up requests later reply pages with rid 102, and those replies are appended. The fields
 * shared by all of this are vi, lists, page/totalpage, the reply target vcb and the current player
 * svl, which cleaner releases.
 */
package com.ixnovik.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.adapter.VideoCommAdapter;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.api.VideoType;
import com.ixnovik.me.bean.PartnerBean;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.bean.VideoCommBean;
import com.ixnovik.me.bean.VideoInfo;
import com.ixnovik.me.module.MySpan;
import com.ixnovik.me.view.TextViewFixTouchConsume;
import com.ixnovik.me.module.ResVideoComm;
import com.ixnovik.me.module.ResVideoInfo;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopConfirmMoreBottom;
import com.ixnovik.me.util.pop.PopConfirmProgress;
import com.ixnovik.me.util.pop.PopDialog;
import com.ixnovik.me.util.pop.PopShare;
import com.ixnovik.me.util.pop.PopVideoPlayer;
import com.ixnovik.me.view.MyPlayImageView;
import com.ixnovik.me.view.SDKViewFlipperView;
import com.ixnovik.me.view.SdkVideoLayout;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ixnovik.shot.ui.ST;
import me.ixnovik.shot.ui.SensorHelp;

import org.apache.commons.lang.StringUtils;

public class CommentActivity extends CompatActivity implements  EmojiconGridFragment.OnEmojiconClickedListener,
EmojiconsFragment.OnEmojiconBackspaceClickedListener,View.OnTouchListener,View.OnClickListener,SdkVideoLayout.VideoStatusLinster,SensorHelp.SensorListener,PopVideoPlayer.DissmissListener{

	
	/**
	 * Pull-to-refresh wrapper. The header, the adapter and the item, scroll and touch listeners
	 * all go on its inner list lv_1, not on this wrapper.
	 */
	PullToRefreshListView pl_1;
	ListView lv_1;
	
	FrameLayout fl_pic;
	EditText  et_content;
	CheckBox cb_smail;
	TextView btn_send;
	RelativeLayout rl_title;
	
	
	/**
	 * page is the next page to request, not the page on screen. It is set to 2 after a details
	 * load and to the server's current page plus one after a reply page. page > totalpage means
	 * every page has been fetched.
	 */
	int page = 1;
	int totalpage = 1;
	int pagesize = 10;

	/**
	 * The replies the adapter shows. A response with rid 101 swaps in a new list object, so the
	 * adapter must be handed the list again after each change.
	 */
	List<VideoCommBean> lists;
	
	SensorHelp mSensorHelp;
	
	/**
	 * Created as a field of an activity that is built on the main thread, so handleMessage runs on
	 * the UI thread. Background callbacks post here to touch views: 101 shows the list and ends
	 * the refresh, 115 only shows the list, 102 resets the input and reloads.
	 */
	Handler handler  = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			
			case 101:
				
				// setList is needed each time because lists may now be a different object from the
				// one the adapter was built with.
				adapter.setList(lists);
				pl_1.onRefreshComplete(lists.size(),R.string.nodata_uncomment);
				
				// Example: with totalpage 3, after page 3 arrives page becomes 4, and 4 > 3 turns
				// load-more off.
				if(page>totalpage){
					pl_1.setLoadMore(false);
					
				}else
				{
					pl_1.setLoadMore(true);
				}
				
				break;
				
			
			// Rebinds the list without touching the refresh or load-more state.
			case 115:
				
				adapter.setList(lists);
				break;
				
				
			// Runs after a send or reply change succeeds and once on service bind. It dismisses
			// any progress popup, empties the input, forces pull-down mode and calls the refresh
			// listener directly so the list reloads from page 1.
			case 102:
				
					
				if(confirmProgress!=null){
					confirmProgress.dismiss();
				}
				
				et_content.setText("");
				
				
				pl_1.setCurrentMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
				
				pl_1.setRefreshingInternal(true);

				refreshListener. onPullDownToRefresh();
				
				pl_1.toUp();
				
				break;
			default:
				break;
			}
		}
	};
	
	
	Context context;
	
	VideoInfo vi;
	
	View view ;
	
	ImageUtil imageUtil;
	
	SDKViewFlipperView video_paly_layout;
	
	VideoCommAdapter adapter;
	
	PullToRefreshBase.OnRefreshListener2 refreshListener;
	
	/**
	 * Comes from the intent extra "101". 0 means no video was given, and initData closes the
	 * activity.
	 */
	int videoId=0;
	
	@Override
	protected int getLayoutId() {
		return R.layout.comment;
	}
	
	
	VideoBean vb;
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with releaseWakeLock in onPause.
		acquireWakeLock();
	}
	
	@Override
	protected void onServiceBinded() {
		
		// The thread only waits 500 ms. It then sends 102 through the handler, so the first load
		// itself runs on the UI thread.
		new Thread(){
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
		
		setSensor(CommentActivity.this);

	}
	
  	private FragmentManager fragmentManager;
  	private EmojiconsFragment emojiconsFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Nothing is requested here. Loading starts from onServiceBinded once the service is
		// bound.
		bindService();
	}

	

	
	@SuppressLint("WrongViewCast")
	@Override
	public void initView() {
		super.initView();

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		

		pl_1=(PullToRefreshListView) findViewById(R.id.listview);

		// getRefreshableView returns the ListView inside the wrapper.
		lv_1 = pl_1.getRefreshableView();
		
		fl_pic = (FrameLayout) findViewById(R.id.fl_content);
		et_content = (EditText) findViewById(R.id.et_content);
		cb_smail = (CheckBox) findViewById(R.id.cb_pic);
		btn_send = (TextView) findViewById(R.id.btn_send);
		
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);

		// 绑定表情列表
		fragmentManager = this.getFragmentManager();
		// The fragment goes into fl_content, the same frame as fl_pic, which cb_smail shows and
		// hides. The activity implements both emoji listener interfaces, so picks and backspaces
		// arrive in onEmojiconClicked and onEmojiconBackspaceClicked.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		emojiconsFragment = new EmojiconsFragment();
		transaction.add(R.id.fl_content, emojiconsFragment);
		transaction.commit();
		
		
	

	}

	@Override
	public void initData() {
		super.initData();
		
		context = CommentActivity.this;

		// This uses lv_1, so initView must already have run.
		videoId = getIntent().getIntExtra("101", 0);
		
		// Returning early leaves imageUtil, lists and adapter unset, so nothing after this point
		// may run for a missing id.
		if(videoId==0){
			finish();
			return;
		}

		imageUtil=new ImageUtil(this);

		lists = new ArrayList<VideoCommBean>();
		// The adapter starts on an empty list, and the first response replaces that list.
		adapter = new VideoCommAdapter(this, lists);
		
		// initTop adds the header before setAdapter below. On older Android versions, adding a
		// header after setAdapter throws.
		initTop();
		

		// This activity is the popup player's dismiss listener, so closing the popup calls
		// dissmiss.
		popVideoPlayer = new PopVideoPlayer(this, this);
		lv_1.setAdapter(adapter);
		
		
		
		
		

	}

	@Override
	public void initListener() {
		super.initListener();
		
		
		lv_1.setOnTouchListener(this);
		btn_send.setOnTouchListener(this);
		rl_title.setOnTouchListener(this);
		et_content.setOnTouchListener(this);

		// The keyboard is hidden before the emoji panel is shown, so the two never stack. fl_pic
		// is the frame that holds the emoji fragment.
		cb_smail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) CommentActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				if (isChecked) {
					fl_pic.setVisibility(View.VISIBLE);
				} else {
					fl_pic.setVisibility(View.GONE);
				}
			}
		});

		// Kept in a field so that handler case 102 can call onPullDownToRefresh directly, not only
		// through a user pull.
		refreshListener = new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh() {
				try {
					
					// The header is rebuilt on reload, so the current inline player is released
					// first.
					handler.post(cleaner);
					
					// Clears any reply target: no row is checked, vcb is null and the hint is back
					// to the plain prompt, so the next send is a top-level comment.
					adapter.setCheckId(-1);
					vcb = null;
					
					et_content.setHint(Util.getString(CommentActivity.this, R.string.comment_input));
			
					// rid 101 tells the video_des callback to replace the list with the replies in
					// this response.
					getServiceHelper().videoDes(getLoction().getLngString(),getLoction().getLatString(), videoId, 101);

				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onPullUpToRefresh() {
				try {
					handler.post(cleaner);
					// No pages are left. The refresh is still ended so that the spinner stops.
					if(page>totalpage){
						
						pl_1.onRefreshComplete(lists.size(),R.string.nodata_uncomment);
					}
					else {
						// rid 102 makes the video_cmnt_info callback append this page to lists.
						getServiceHelper().getVideoComm(page, pagesize, videoId, 102);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
		pl_1.setOnRefreshListener(refreshListener);

		// 回复
		lv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
					final int index, long id) {
				
				// The position counts the header row. Going through the parent's adapter, which
				// wraps the header, keeps the id and the item in line with the data.
				long itemId = parent.getItemIdAtPosition(index);
				// A logged-in user who taps their own reply gets a delete flow instead of reply
				// mode. The return below skips the reply selection.
				if(getAccount().isAvailableAccount()){
					
					final VideoCommBean vcb= (VideoCommBean) parent.getAdapter().getItem(index);
					if(vcb.getUserId()==getAccount().getUserId())
					{
						
						new PopConfirmMoreBottom(CommentActivity.this,new PopDialog.ConfirmListener() {
							
							@Override
							public void onItemClick(int witch) {
							}
							@Override
							public void confirmSubmit() {
								new PopConfirm(CommentActivity.this, R.string._rereply, new PopDialog.ConfirmListener() {
									
									@Override
									public void onItemClick(int witch) {
										
										
									}
									
									@Override
									public void confirmSubmit() {
										
										// A successful delete comes back as Cmd.replydel and
										// reloads through message 102. The progress popup is
										// dismissed there or in onCallBackFail.
										getServiceHelper().deleteReply(vcb.getReplyId(), vi.getVideoId(), getAccount().getUserId(), 0);
										confirmProgress = new PopConfirmProgress(context,"发送中...",true);
										
									}
									
									@Override
									public void confirmMid() {
										
									}
									
									@Override
									public void confirmCancel() {
										
									}
								});
							}
							@Override
							public void confirmMid() {
							}
							@Override
							public void confirmCancel() {
							}
						}, R.string._deletereply);
						return;
					}
				}
				
				// The list's tag holds the row highlighted last time. That row is reset and the
				// reply state cleared before the new choice is handled.
				if(((ListView)parent).getTag()!=null){
					vcb = null;
					et_content.setHint(Util.getString(CommentActivity.this, R.string.comment_input));
					et_content.setText("");
					((View)((ListView)parent).getTag()).setBackgroundColor(getResources().getColor(R.color.white));
				}
				
				view.setBackgroundColor(getResources().getColor(R.color.white));
				// Tapping the checked row again turns reply mode off. Any other row becomes the
				// reply target and opens the keyboard.
				if(itemId==adapter.getCheckId()){
					
					adapter.setCheckId(-1);
					((ListView)parent).setTag(null);
					et_content.clearFocus();
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
									
				}else{
					//弹出键盘
					vcb = (VideoCommBean) parent.getAdapter().getItem(index);
					// The hint uses the same R.string.repeat format that onClick puts in front of
					// the text when it sends.
					et_content.setHint(String.format(Util.getString(CommentActivity.this, R.string.repeat),vcb.getPetName()));
					et_content.setText("");
					((ListView)parent).setTag(view);
					view.setBackgroundColor(getResources().getColor(R.color.cb2b2b2));
					
					// Stored so that a second tap on the same row is recognised as a toggle.
					adapter.setCheckId(itemId);
	                et_content.setFocusable(true);
	                et_content.requestFocus();
	              //得到InputMethodManager的实例
	                InputMethodManager inputManager =
	                        (InputMethodManager)et_content.getContext().getSystemService(
	                                Context.INPUT_METHOD_SERVICE);
	                inputManager.showSoftInput(et_content, 0);
				}
			}

		});
		
		lv_1.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// firstVisibleItem above 1 means the video header has scrolled away. A playing
				// player is released then.
				if(firstVisibleItem>1){
					
					if(svl!=null&&svl.getStatu()==VideoType.Playing){
						handler.post(cleaner);
					}
				}
				
			}
		});
		
	}

	
	@Override
	protected ServiceCallback getServiceCallback(){	
		// code says which request finished. For list loads, rid says whether to replace the list
		// (101) or append to it (102).
		return new SimpleCallback(this){
	
			@Override
			public void onCallBackSucc(int code, int rid, String json) {
				
				switch (code) {
				
				// Posting a comment or deleting a reply both reload from page 1 through message
				// 102.
				case Cmd.replydel:
				case Cmd.video_pcmnt:
					handler.sendEmptyMessage(102);
					break;
				
				case Cmd.video_des:
					
					ResVideoInfo rvInfo = JSONUtil.fromJson(json, ResVideoInfo.class);
					// A response that is missing or has video id 0 leaves the header and the list
					// as they were.
					if(rvInfo==null||rvInfo.getVideoInfo()==null||rvInfo.getVideoInfo().getVideoId()==0){
						break;
					}
					vi = rvInfo.getVideoInfo();
					
					final int infoRid = rid;
					// setDate touches header views, so it must run on the UI thread; this callback
					// may not. The page counters and the list the adapter reads change there too.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							setDate(vi);
					
					// Example: 25 replies with pagesize 10 gives 25/10+1 = 3 pages. page is 2
					// because this response already carries the first page of replies.
					totalpage = vi.getReply_total()/pagesize+1;
					
					page = 2;
					
					if(infoRid==101){
						lists = vi.getReplyList();
					}else if(infoRid==102){
						lists.addAll(vi.getReplyList());
					}
					
					handler.sendEmptyMessage(101);
						}
					});
					
					break;
				case Cmd.video_cmnt_info:
					
					// A body that cannot be parsed goes through the failure path, so the refresh
					// state still ends.
					final ResVideoComm videoComm= JSONUtil.fromJson(json,ResVideoComm.class);
					if(videoComm==null){
						onCallBackFail(code, rid, json);
						break;
					}
					
					final int pageRid = rid;
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
					// Example: currentPage 2 and totalPage 3 set page to 3. The next pull-up loads
					// page 3, after which page becomes 4 and load-more stops.
					page = videoComm.getPageInfo().getCurrentPage();
					
					totalpage = videoComm.getPageInfo().getTotalPage();
					
					page++;
					
					if(pageRid==101){
						lists = videoComm.getReplyList();
					}else if(pageRid==102){
						lists.addAll(videoComm.getReplyList());
					}
					
					handler.sendEmptyMessage(101);
						}
					});
					break;
					
				// The video is gone, so the user is told and the screen closes.
				case Cmd.video_delete:
					sTShort(R.string.delete_succ);
					finish();
					break;

				default:
					break;
				}
			}
			
			
		@Override
		public void onCallBackFail(int code, int rid, String json) {
			// Even on failure, message 101 rebinds the list and ends the refresh. The popup is
			// dismissed on the UI thread because this callback may run on another thread.
			handler.sendEmptyMessage(101);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(confirmProgress!=null){
						confirmProgress.dismiss();
					}
				}
			});
		}
		};
	}
	
	@Override
	public void onLeft(View v) {
		// The result is set before finishing so that the caller gets it.
		setResult();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			
			
			
			String conten = et_content.getText().toString();
			
			if (StringUtils.isBlank(conten)) {
				sTShort(R.string.content_null);
				return;
			}
			
			// In reply mode the text sent to the server carries the same prefix the hint showed,
			// built from the target's pet name.
			if(vcb!=null){
				conten = String.format(Util.getString(this, R.string.repeat),vcb.getPetName()) +conten;
			}
			
			et_content.clearFocus();
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
		
			
			// Success comes back as Cmd.video_pcmnt, which sends 102 to dismiss this popup and
			// reload.
			getServiceHelper().sendVideoComm(videoId, conten);
			confirmProgress	 = new PopConfirmProgress(context,"发送中...",true);
			break;
			
		case R.id.video_paly_layout:
			
			// A play is counted locally and on the server only when the player is Ready.
			if(svl.getStatu()==VideoType.Ready){
				
				// Both the server count and the local vi count go up only in this state.
				getServiceHelper().playVideoCount(videoId, 0);
				vi.setPlay_total( vi.getPlay_total() + 1);
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		// EmojiconsFragment.input puts the emoji into et_content. The backspace handler below
		// likewise passes et_content to EmojiconsFragment.backspace.
		EmojiconsFragment.input(et_content, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(et_content);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching anything but the input field drops its focus and hides the keyboard.
		if (v != et_content) {
		
			
			et_content.clearFocus();
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
		}
		// Unchecking triggers the checkbox listener, which hides the emoji panel.
		cb_smail.setChecked(false);
		// Returning false does not consume the touch, so scrolling, clicks and typing still
		// happen.
		return false;
	}

	@Override
	public void onBackPressed() {

		setResult();
		super.onBackPressed();
	}

	public void setResult() {
		
		// 1004 carries vi under "101" when any replies are loaded. Otherwise the result is 1003
		// with no data.
		if(lists!=null&&lists.size()>0){
			Intent intent = new Intent();
			intent.putExtra("101", vi);
			setResult(1004,intent);
		}else{
			setResult(1003);
		}
	}
	
	public void initTop() {
		
		// status is created here, so getStatu and setStatu must not be called before initTop.
		status = new HashMap<Integer, Integer>();
		view = LayoutInflater.from(this).inflate(R.layout.video_item_comm, null);
		view.findViewById(R.id.ll_bottom).setVisibility(View.GONE);
		// Passing false makes the header unselectable, so the item click listener does not get
		// taps on it. The header still counts as list position 0.
		lv_1.addHeaderView(view, null, false);
		view.setVisibility(View.GONE);
	}

	/**
	 * Called on each details response. It rebinds every header view and listener for vi and swaps
	 * in a new player flipper.
	 */
	public void setDate(final VideoInfo vi) {
		
		this.vi = vi;
		
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);

		view.findViewById(R.id.ll_tool_comm);
		TextView tv_commcount = (TextView) view.findViewById(R.id.tv_totalcomm);  
		
		
		View ll_up = view.findViewById(R.id.ll_tool_up);
		ImageView iv_up = (ImageView) view.findViewById(R.id.iv_up);
		TextView tv_up = (TextView) view.findViewById(R.id.tv_up);
		TextView tv_totalup = (TextView) view.findViewById(R.id.tv_totalup);
		
		View ll_more = view.findViewById(R.id.ll_tool_more);
		View ll_tool_admin_up = view.findViewById(R.id.ll_tool_admin_up); 
		TextView tv_admin_up = (TextView) view.findViewById(R.id.tv_admin_up); 
		FrameLayout sdkLayout = (FrameLayout) view.findViewById(R.id.video_paly_flipper);
		
		// A new flipper replaces the old one in video_paly_flipper each time. The id set next is
		// what SVL_Click and onClick switch on.
		video_paly_layout =new SDKViewFlipperView(context, SVL_Click);
		video_paly_layout.setId(R.id.video_paly_layout);
		sdkLayout.removeAllViews();
		sdkLayout.addView(video_paly_layout);
	
		TextView tv_toadd = (TextView) view.findViewById(R.id.tv_name_add);
		ImageView iv_add = (ImageView) view.findViewById(R.id.iv_add);
		TextView tv_time_add = (TextView) view.findViewById(R.id.tv_time_add);
		ImageView iv_att = (ImageView) view.findViewById(R.id.iv_att);
		ImageView iv_att_add = (ImageView) view.findViewById(R.id.iv_att_add);
		ImageView iv_toadd = (ImageView) view.findViewById(R.id.iv_icon_add);
		ImageView iv_more = (ImageView) view.findViewById(R.id.iv_more);
		TextView tv_totaladd = (TextView) view.findViewById(R.id.tv_more);
		View ll_list = view.findViewById(R.id.ll_list);
		View ll_right = view.findViewById(R.id.ll_right);

		LinearLayout hv_list = (LinearLayout) view.findViewById(R.id.hv_list);
	
		hv_list.removeAllViews();
		
		View ll_more_top = view.findViewById(R.id.ll_more);
		
		// Which header parts each type hides: type 0 hides all partner and promoter parts, type 1
		// hides the promoter parts but keeps ll_right and the strip, and type 2 hides only
		// ll_right.
		View[] view_dan = new View[] { iv_add, tv_toadd, iv_toadd,iv_att_add,tv_time_add,ll_right,ll_list };
		View[] view_faqi = new View[] { iv_add, tv_toadd, iv_toadd,iv_att_add,tv_time_add };
		View[] view_hepai = new View[] { ll_right };
		
		View ll_bottom = view.findViewById(R.id.ll_bottom);
		View iv_line = view.findViewById(R.id.iv_line);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		ll_bottom.setVisibility(View.GONE);
		iv_line.setVisibility(View.VISIBLE);
		
		// Every position starts with status 0.
		if(!status.containsKey(position)){
			status.put(position, 0);
		}
		

		if (vi.getVideo_type() == 0) {// 单拍
			
			for (int i = 0; i < view_dan.length; i++) {
				view_dan[i].setVisibility(View.GONE);
			}
			
			List<VideoBean> urls = new ArrayList<VideoBean>();
			
			// vi itself is played as the only clip, tagged with the current position.
			vi.setPosition(position);
			urls.add(vi);
			
			video_paly_layout.showView(urls,this);
			
			
			
		} else if (vi.getVideo_type() == 1 || vi.getVideo_type() == 2) {

			if (vi.getVideo_type() == 1) {
				for (int i = 0; i < view_faqi.length; i++) {
					view_faqi[i].setVisibility(View.GONE);
				}
			}
			
			if (vi.getVideo_type() == 2) {

				for (int i = 0; i < view_hepai.length; i++) {
					view_hepai[i].setVisibility(View.GONE);
				}
				
				imageUtil.getNetPicRound(iv_toadd, vi.getPromoter_pic());
				tv_toadd.setText(vi.getPromoter_petname());
				// setCompoundDrawables draws with the bounds set on the drawable, so the bounds
				// are set to its minimum size first.
				if(vi.getPromoter_vip()==1){
					Drawable drawable_sex = context.getResources()
							.getDrawable(R.drawable.v1);
					drawable_sex.setBounds(0, 0,
							drawable_sex.getMinimumWidth(),
							drawable_sex.getMinimumHeight());
					tv_toadd.setCompoundDrawables(null, null, drawable_sex,
							null);
					tv_toadd.setCompoundDrawablePadding(6);
				
				}else if(vi.getPromoter_vip()==2){

					Drawable drawable_sex = context.getResources()
							.getDrawable(R.drawable.v2);
					drawable_sex.setBounds(0, 0,
							drawable_sex.getMinimumWidth(),
							drawable_sex.getMinimumHeight());
					tv_toadd.setCompoundDrawables(null, null, drawable_sex,
							null);
					tv_toadd.setCompoundDrawablePadding(6);
					
				}
				else{
					tv_toadd.setCompoundDrawables(null, null, null, null);
				}
				
				
				// The promoter's follow icon is hidden when the promoter is the logged-in user.
				if(((BridgeActivity)context).getAccount().getUserId()==vi.getPromoter()){
					iv_att_add.setVisibility(View.GONE);
				}else if(vi.getPromoter_relation()==0){//没关注
					iv_att_add.setImageResource(R.drawable.press_list_add_att);
				}else{
					iv_att_add.setImageResource(R.drawable.press_list_cancel_att);
				}
				
				tv_toadd.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Util.toUserInfoActivity(vi.getPromoter_petname(), vi.getPromoter(),context);
						
					}
				});
				
				iv_toadd.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if(((BridgeActivity)context).toLogin()||((BridgeActivity)context).getAccount().getUserId()==vi.getPromoter()){
							return ;
						}
						
						// The local relation and icon flip first, then the request is sent. When
						// the promoter is also the uploader, the uploader's follow state and icon
						// are changed too so that both match.
						if(vi.getPromoter_relation()==0){//没关注
							vi.setPromoter_relation(1);
							iv_att_add.setImageResource(R.drawable.press_list_cancel_att);
							
							if(vi.getUserId()==vi.getPromoter()){
								vi.setRelation(1);
								iv_att.setImageResource(R.drawable.press_list_cancel_att);
							}
							
							((BridgeActivity)context).getServiceHelper().addrelation(vi.getPromoter());
							
							
						}else {// 关注
							vi.setPromoter_relation(0);
							iv_att_add.setImageResource(R.drawable.press_list_add_att);
							
							if(vi.getUserId()==vi.getPromoter()){
								vi.setRelation(0);
								iv_att.setImageResource(R.drawable.press_list_add_att);
							}
							
							((BridgeActivity)context).getServiceHelper().cancelrelation(vi.getPromoter());
							
						}
						
					}
				});
				
			}

			if (vi.getPartnerList() != null && vi.getPartnerList().size() > 0) {

				// Makes sure the main video is entry 0 of the partner list. Checking entry 0 stops
				// a second call with the same vi from inserting it twice.
				if (vi.getPartnerList().get(0).getVid() != vi.getVideoId()) {
					vi.getPartnerList().add(
							0,
							new PartnerBean(vi.getVideoPic(),
									vi.getVideoId(), vi.getUrl(), vi.getPlay_total()));
				}
				
				List<VideoBean> urls = new ArrayList<VideoBean>();
				
				for (int i = 0; i < vi.getPartnerList().size(); i++) {
					urls.add(new VideoBean(vi.getPartnerList().get(i),position));
				}
				video_paly_layout.showView(urls,this);

				for (int i = 0; i < vi.getPartnerList().size(); i++) {
					MyPlayImageView fullImageView = new MyPlayImageView(context,178,104);
					// The thumbnail's view id is the partner's vid, which lets onMove and the
					// click handler find it in hv_list. Its tag holds the bean.
					fullImageView.setId(vi.getPartnerList().get(i).getVid());
					fullImageView.setBackgroundColor(context.getResources().getColor(R.color.c1abc9c));
					imageUtil.getNetPic(fullImageView, vi.getPartnerList().get(i).getVideoPic());
					
					hv_list.addView(fullImageView);
					
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fullImageView.getLayoutParams();
					params.setMargins(0, 0, Util.dip2px(context,7), 0);
					
					
					fullImageView.setTag(R.id.videoid, new VideoBean(vi.getPartnerList().get(i)));
					
					
					// chooises maps the position to the selected thumbnail, and the first
					// thumbnail becomes the default. Matching is by id, so a thumbnail from an
					// earlier rebuild still selects the new view with the same vid. The 4 px
					// padding marks the selection.
					if(!chooises.containsKey(position)){
						chooises.put(position, fullImageView);
					}
					
					if(vi.getPartnerList().get(i).getVid()==chooises.get(position).getId()){
						chooises.put(position, fullImageView);
						fullImageView.setPadding(4, 4, 4, 4);
						
						video_paly_layout.check(i);
						
					}else{
						fullImageView.setPadding(0, 0, 0, 0);
					}
					
					fullImageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg) {

							View v = chooises.get(position);
							
								
								// Only a different thumbnail moves the selection. The flipper then
								// switches to the index whose vid matches the tapped id.
								if(v.getId()!=arg.getId()){
									
									v.setPadding(0, 0, 0, 0);
									arg.setPadding(4, 4, 4, 4);
									
									chooises.put(position, arg);
									
									for (int i = 0; i < vi.getPartnerList().size(); i++) {
										
										if(vi.getPartnerList().get(i).getVid()==arg.getId()){
											video_paly_layout.change(i);
										}
										
									}
									
								}
							
						}
					});
				}
				
				// With exactly two partners, a placeholder with id -1 and no click action fills a
				// third slot.
				if(vi.getPartnerList().size()==2){
					
					MyPlayImageView fullImageView = new MyPlayImageView(context,178,102);
					
					fullImageView.setId(-1);
					fullImageView.setImageResource(R.drawable.with_default);
					hv_list.addView(fullImageView);
					
					fullImageView.setOnClickListener(null);
					
				}
				
				
				// A swipe in the flipper moves the highlight: the old index loses its padding, and
				// the new thumbnail gets it and is stored in chooises.
				video_paly_layout.setViewMove(new SDKViewFlipperView.ViewMove() {
					
					@Override
					public void onMove(int old,int index) {
						
						MyPlayImageView fullImageView = (MyPlayImageView) hv_list.findViewById(vi.getPartnerList().get(old).getVid());
						fullImageView.setPadding(0, 0, 0, 0);
						
						fullImageView = (MyPlayImageView) hv_list.findViewById(vi.getPartnerList().get(index).getVid());
						
						chooises.put(position, fullImageView);
						fullImageView.setPadding(4, 4, 4, 4);
					}
				});
			
			} else {
				
				// With no partners the strip is hidden and vi plays alone.
				ll_list.setVisibility(View.GONE);
				
				
				List<VideoBean> urls = new ArrayList<VideoBean>();
				
				vi.setPosition(position);
				urls.add(vi);
				video_paly_layout.showView(urls,this);
				
			}
			imageUtil.getNetPic(iv_more, vi.getPic());
			ll_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					vi.setUserId(vi.getUserId());
					vi.setPetName(vi.getPetName());
					ST.shot_from_home_with((Activity) context, vi, 0, null);
				}
			});
			
			ll_more_top.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The partner list screen opens only when there is at least one partner.
					if(vi.getPartner_total()>0){
						Intent intent = new Intent(context, WithShotActivity.class);
						intent.putExtra("101", vi.getVideoId());
						context.startActivity(intent);
					}
				}
			});
			
			String text = vi.getPartner_total() + "";
			// Counts above 10000 are shown in units of 万 with one decimal. Example: 12345 / 10000
			// = 1.2345, shown as "1.2万".
			if (vi.getPartner_total() > 10000) {
				text = String.format("%.1f", (float) vi
						.getPartner_total() / 10000)
						+ "万";
			}
			tv_totaladd.setText( text);

		}
		
		
		

		imageUtil.getNetPicRound(iv_icon, vi.getPic());
		
		// The uploader's follow icon is hidden on the logged-in user's own video.
		if(((BridgeActivity)context).getAccount().getUserId()==vi.getUserId()){
			iv_att.setVisibility(View.GONE);
		}else if(vi.getRelation()==0){//没关注
			iv_att.setImageResource(R.drawable.press_list_add_att);
		}else{
			iv_att.setImageResource(R.drawable.press_list_cancel_att);
		}
		
		iv_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if(((BridgeActivity)context).toLogin()||((BridgeActivity)context).getAccount().getUserId()==vi.getUserId()){
					return ;
				}
				
				// Same optimistic toggle as for the promoter, keeping the promoter icon in step
				// when both are the same user.
				if(vi.getRelation()==0){//没关注
					vi.setRelation(1);
					iv_att.setImageResource(R.drawable.press_list_cancel_att);
					
					if(vi.getUserId()==vi.getPromoter()){
						vi.setPromoter_relation(1);
						iv_att_add.setImageResource(R.drawable.press_list_cancel_att);
					}
					
					((BridgeActivity)context).getServiceHelper().addrelation(vi.getUserId());
					
				}else {// 关注
					vi.setRelation(0);
					iv_att.setImageResource(R.drawable.press_list_add_att);
					
					if(vi.getUserId()==vi.getPromoter()){
						vi.setPromoter_relation(0);
						iv_att_add.setImageResource(R.drawable.press_list_add_att);
					}
					
					((BridgeActivity)context).getServiceHelper().cancelrelation(vi.getUserId());
					
				}
				
			}
		});
		
		
		tv_name.setText(vi.getPetName());
		
		if(vi.getVip()==1){
			Drawable drawable_sex = context.getResources()
					.getDrawable(R.drawable.v1);
			drawable_sex.setBounds(0, 0,
					drawable_sex.getMinimumWidth(),
					drawable_sex.getMinimumHeight());
			tv_name.setCompoundDrawables(null, null, drawable_sex,
					null);
			tv_name.setCompoundDrawablePadding(6);
		
		}else if(vi.getVip()==2){

			Drawable drawable_sex = context.getResources()
					.getDrawable(R.drawable.v2);
			drawable_sex.setBounds(0, 0,
					drawable_sex.getMinimumWidth(),
					drawable_sex.getMinimumHeight());
			tv_name.setCompoundDrawables(null, null, drawable_sex,
					null);
			tv_name.setCompoundDrawablePadding(6);
			
		}
		else{
			tv_name.setCompoundDrawables(null, null, null,
					null);
		}
		
		tv_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Util.toUserInfoActivity(vi.getPetName(), vi.getUserId(),context);
			}
		});
		
		tv_time.setText(Util.getTime(vi.getUpdate_time()));
		tv_title.setText(vi.getTitle());
		String str = vi.getTitle();
		Pattern p = Pattern
				.compile("((@)[^:\\s]+)|(http(s)?://([A-Z0-9a-z._-]*(/)?)*)");
		Matcher m = p.matcher(str);
		SpannableString ss = new SpannableString(str);

		// Only group 1, an @name up to a colon or whitespace, gets a span. Links match without
		// being styled. Each span is placed at its own match, so a repeated name is styled
		// every time.
		while (m.find()) {

			String username = m.group(1);

			if (StringUtils.isNotBlank(username)) {

				// Example: in the title "hi @amy: see", group 1 is "@amy", which starts at 3, so
				// the span covers 3 to 7 and stops before the colon.
				int star = m.start(1);
				ss.setSpan(new MySpan(context, username, 0), star,
						star + username.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		}
		tv_title.setText(ss);
		tv_title.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		
		// A count of zero shows as a blank space, not "0".
		if(vi.getReply_total()>0){
			tv_commcount.setText(vi.getReply_total()+" ");
		}else{
			tv_commcount.setText(" ");
		}
		
		if(vi.getFlower_total()>0){
			tv_totalup.setText(vi.getFlower_total()+" ");
		}else{
			tv_totalup.setText(" ");
		}
		
		
		if(vi.getFlower_state()==0){
			iv_up.setImageResource(R.drawable.list_icon_comment_good_1);
			tv_up.setText(R.string.up);
		}else{
			iv_up.setImageResource(R.drawable.list_icon_comment_good_2);
			tv_up.setText(R.string.uped);
		}
		
		ll_up.setTag(position);
		ll_up.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(((BridgeActivity)context).toLogin()){
					return;
				}
				
				
				
				// The flower state, the count and the icon change locally first, then the request
				// goes out. The count label below uses the same rule of showing a space for zero.
				if(vi.getFlower_state()==0){
					vi.setFlower_state(1);
					vi.setFlower_total(vi.getFlower_total()+1);
					iv_up.setImageResource(R.drawable.list_icon_comment_good_2);
					tv_up.setText(R.string.uped);
					((BridgeActivity)context).getServiceHelper().giveflower(vi.getVideoId()+"",0);
					iv_up.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_zoom));
				}else{
					vi.setFlower_state(0);
					vi.setFlower_total(vi.getFlower_total()-1);
					iv_up.setImageResource(R.drawable.list_icon_comment_good_1);
					tv_up.setText(R.string.up);
					iv_up.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_zoom));
					((BridgeActivity)context).getServiceHelper().cancelflower(vi.getVideoId()+"",0);
				}
				
				if(vi.getFlower_total()>0){
					tv_totalup.setText(vi.getFlower_total()+" ");
				}else{
					tv_totalup.setText(" ");
				}
			}
		});
		// The flower count opens the list of those who gave them.
		tv_totalup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UpListActivity.class);
				intent.putExtra("101", vi.getVideoId());
				intent.putExtra("102", vi.getFlower_total());
				sA(intent);
			}
		});
		
		ll_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type 2 shares under the promoter's name, other types under the uploader's name.
				if(vi.getVideo_type()==2){
					
					new  PopShare(vi,vi.getUserId(),vi.getPromoter_petname(), context).share();
					
				}else{
					new  PopShare(vi,vi.getUserId(),vi.getPetName(), context).share();
				}
				
			}
		});
		
		
		// Admins get an extra tool that sends admin_up with the video id and type after a confirm
		// popup.
		if(Util.isAdmin((BridgeActivity)context)){
			tv_admin_up.setText(R.string.admin_up);
			ll_tool_admin_up.setVisibility(View.VISIBLE);
			ll_tool_admin_up.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					new PopConfirm(context, R.string.confirm_video_admin_up, new PopDialog.ConfirmListener() {
						
						@Override
						public void onItemClick(int witch) {
							
						}
						
						@Override
						public void confirmSubmit() {
							
							((BridgeActivity)context).getServiceHelper().admin_up(vi.getVideoId(), vi.getVideo_type());
						}
						
						@Override
						public void confirmMid() {
							
						}
						
						@Override
						public void confirmCancel() {
							
						}
					});
				}
			});
		}else{
			ll_tool_admin_up.setVisibility(View.GONE);
		}
		
		video_paly_layout.setOnClickListener(SVL_Click);
		
	
		// The header stays hidden from initTop until it has been filled here.
		view.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Makes the tapped layout the current player. When it differs from the previous player,
	 * compared by the text of their tags, the old one is released first, so only one plays at a
	 * time. The bean to play is read from the R.id.videoid tag.
	 */
	View.OnClickListener SVL_Click = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.video_paly_layout:
				if (svl != null) {
					
					if (!svl.getTag().toString().equals(v.getTag().toString())) {
						svl.toRelease();
						svl=null;
						
						svl = (SdkVideoLayout) v;
					}

				} else {
					svl = (SdkVideoLayout) v;
				}
				
				vb = (VideoBean) svl.getTag(R.id.videoid);
				
				svl.execute(vb, position, CommentActivity.this);
				break;

			default:
				break;
			}
			
		}
	};
	
	
	public void toPlay(View v){
		
		// Plays only for a non-null view and when Util.isPlay(context) returns true.
		if (v != null&&Util.isPlay(context)) {
			SVL_Click.onClick(v);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Leaving the screen drops the wake lock, releases the inline player and closes the popup
		// player.
		releaseWakeLock();
		handler.post(cleaner);
		
		if(popVideoPlayer!=null){
			popVideoPlayer.dissmiss();
		}
	}
	
	
	/**
	 * The reply being answered. null means the next send is a top-level comment.
	 */
	VideoCommBean vcb;  
	boolean isInit;
	boolean isFirstPlay =true;
	
	/**
	 * Key for status and chooises. It stays 0 unless change() sets it.
	 */
	int position = 0;
	
	Map<Integer, View> chooises = new HashMap<Integer, View>();
	Map<Integer, Integer> status;
	
	PopConfirmProgress confirmProgress;
	
	/**
	 * Posted to the handler so that the release runs on the UI thread. Repeated posts do nothing
	 * once svl is null.
	 */
	Runnable cleaner = new Runnable(){
		@Override
		public void run() {
			if (svl != null) {
				svl.toRelease();svl = null;
			}
		}
	};
	
	
	PopVideoPlayer popVideoPlayer ;
	
	SdkVideoLayout svl;
	
	public void hide(){
		// Releases the player after 200 ms instead of at once.
		handler.postDelayed(cleaner, 200);
	}
	
	
	public int getStatu(int key) {
		// A key that was never set reads as status 0.
		return status.containsKey(key)?status.get(key):0;
	}
	
	public void setStatu(int key,int statu) {
		status.put(key, statu);
	}


	@Override
	public void finish() {
		super.finishC();
		// Sets this screen's exit animation, after super.finishC().
		overridePendingTransition(R.anim.fade_enter, R.anim.zoom_exit);
	}
	
	
	int oldType =-1;
	boolean o_flag = false;
	boolean isAuto = false;
	@Override
	public void onSensorChange(int type) {
	}
	
	public void setSensor(Context context){
		
		// The helper is obtained and enabled only once. Later calls just register this activity as
		// the listener again.
		if(mSensorHelp!=null){
			mSensorHelp.setListener(this);
		}else{
			
			mSensorHelp = SensorHelp.getIntance(context);
			mSensorHelp.ennable();
			mSensorHelp.setListener(this);
			
		}
		
	}
	@Override
	public void dissmiss(long seek,boolean is_play,int count,int vid) {
		
		if(is_play){
			isAuto =false;
			
			
			// svl is the player toBig recorded and paused before the popup opened.
			svl.toPlay(seek);
			
			
		}
		
		if(vi.getPartnerList()!=null&&vi.getPartnerList().size()>1){
			
			for (int i = 0; i < vi.getPartnerList().size(); i++) {
				if(vi.getPartnerList().get(i).getVid()==vid){
					vi.getPartnerList().get(i).setPlay_total(vi.getPartnerList().get(i).getPlay_total()+count);
					svl.playcountAdd(vi.getPartnerList().get(i).getPlay_total(),false);
					break;
				}
				
			}
			
		}else{
			if(vi.getVideoId()==vid){
				vi.setPlay_total(vi.getPlay_total()+count);
				svl.playcountAdd(vi.getPlay_total(),false);
			}	
		}

	}
	
	@Override
	public void toBig(SdkVideoLayout svl,VideoBean vb) {
		
		isAuto=true;
		this.svl  = svl;
		// The popup starts from the inline player's status and seek position. The inline player is
		// then paused at the same point so the two never play together.
		popVideoPlayer.open(vb.getUrl(),vb.getVideoId(),90 ,svl.getStatu(), svl.getSeek(), vb.getVideoPic());
		svl.justPause(svl.getSeek());
		
	}
 
	@Override
	public void change(int position,SdkVideoLayout svl, VideoBean vb) {
		
		// Records which player, bean and position the flipper now shows, for later taps and for
		// the popup.
		this.svl = svl;
		this.vb =vb;
		this.position= position;
	
	}

	@Override
	public void playCount(int key,VideoBean vb) {
		
		if(vi!=null){
			if(vi.getPartnerList()!=null&&vi.getPartnerList().size()>1){
				
				for (int i = 0; i < vi.getPartnerList().size(); i++) {
					if(vi.getPartnerList().get(i).getVid()==vb.getVideoId()){
						vi.getPartnerList().get(i).setPlay_total(vi.getPartnerList().get(i).getPlay_total()+1);
						return;
					}
				}
				
			}else{
				if(vi.getVideoId()==vb.getVideoId()){
					vi.setPlay_total(vi.getPlay_total()+1);
				}	
			}
		
		}
	}
}

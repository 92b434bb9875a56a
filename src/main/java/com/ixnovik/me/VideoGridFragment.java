/*
 * Shows videos in a two-column grid inside a pull-to-refresh list, with an ad banner as the list
 * header. A pull triggers getActionDate, whose request id comes back through onCallBackSucc. If
 * the fragment's type matches the command, loadData replaces or extends lists1 and posts a handler
 * message that rebinds the adapter and toggles load-more. Failures post 107, which only ends the
 * refresh. An inline SdkVideoLayout can be enlarged into PopVideoPlayer; dissmiss resumes it and
 * adds the popup's play count to the matching video.
 */
package com.ixnovik.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.adapter.GridAdapter;
import com.ixnovik.me.adapter.MyBaseAdapter;
import com.ixnovik.me.adapter.VideoGridAdapter;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.AdInfo;
import com.ixnovik.me.bean.NearVideo;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.module.ResNearVideo;
import com.ixnovik.me.module.ResVideoInfo;
import com.ixnovik.me.shared.SharedHelper;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopVideoPlayer;
import com.ixnovik.me.view.SdkVideoLayout;
import com.ixnovik.me.view.ViewFlipperView;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.ui.SensorHelp;

@SuppressLint({ "WrongViewCast", "ValidFragment" })
public class VideoGridFragment extends BaseFragment implements ViewFlipperView.ViewClick,
		SdkVideoLayout.VideoStatusLinster, SensorHelp.SensorListener, PopVideoPlayer.DissmissListener {
	View view;
	PullToRefreshListView pl_1;
	ViewFlipperView topView;
	ListView listview;
	MyBaseAdapter listAdapter;

	List<AdInfo> ads;

	// page1 is the next page to request, set from each reply as currentPage + 1. For example, a
	// reply with currentPage 2 and totalPage 3 leaves page1 at 3; after page 3 arrives it becomes
	// 4, which is greater than 3, so pull-up stops requesting.
	int page1 = 1;
	int totalpage1 = 1;
	int pagesize = 20;
	int searchtype = 0;
	
	PopVideoPlayer popVideoPlayer;
	SdkVideoLayout svl = null;
	// Row index in lists1 of the inline player, recorded by change and read by dissmiss and
	// playCount.
	int possion = -1;
	int visiblecount = -1;
	VideoBean vb ;
	
	VideoBean flowerBean = null;
	View v;
	boolean isgridTop = true;
	// Chooses which command replies onCallBackSucc and onCallBackFail act on; set chains it onto a
	// new instance.
	FragType type = FragType.DEFAULT;

	public VideoGridFragment set(FragType type){
		this.type = type;
		return this;
	}
	
	@Override
	public FragType getFragType() {
		return FragType.DEFAULT;
	}
	
	@Override
	public int getLayout() {
		return R.layout.videofragment;
	}
	
	// Order matters: myinitView needs the inflated view, and myinitData needs the listview that
	// myinitView finds.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		view = inflater.inflate(getLayout(), container, false);
		myinitView();
		
		myinitData();
		myinitListener();
		return view;
	}
	
	public void myinitView(){
		
		pl_1 = (PullToRefreshListView) view.findViewById(R.id.listview);
		
		listview = pl_1.getRefreshableView();
		// Banner is added as a list header, so it scrolls with the grid rows.
		topView = new ViewFlipperView(sb);
		listview.addHeaderView(topView);
		
		beUse();
	}
	@SuppressLint("InflateParams") public void beUse(){
		// Passing this as the dismiss listener is how dissmiss is reached when the popup closes.
		popVideoPlayer = new PopVideoPlayer(getActivity(),this);
	}
	
	
	
	List<NearVideo> lists1;
	
	public void initAdapter(){
		// The adapter is given the current lists1; every later swap of lists1 must be followed by
		// setList to reach the screen.
		listAdapter = new VideoGridAdapter(context,lists1);
	}
	
	public void myinitData(){
		lists1 = new ArrayList<NearVideo>();
		
		initAdapter();
		// GridAdapter lays listAdapter's items two per row; the click callback's realPos is used
		// directly as the index into lists1.
		GridAdapter<MyBaseAdapter> adapter = new GridAdapter<MyBaseAdapter>(context, listAdapter, showtype);
		adapter.setNumColumns(2);
		adapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
			
			@Override
			public void onItemClick(int pos, int realPos) {
				
				// Only the first video of the entry is opened, passed to CommentActivity under the
				// "101" extra.
				VideoBean vb = lists1.get(realPos).getVideoList().get(0);
				Intent intent = new Intent(context, CommentActivity.class);
				intent.putExtra("101", vb.getVideoId());
				startActivity(intent);
				
			}
		});
		listview.setAdapter(adapter);
	}
	
	public void myinitListener(){
		refreshListener1 = new RefreshListener(1);
		pl_1.setOnRefreshListener(refreshListener1);
	}
	
	
	PullToRefreshBase.OnRefreshListener2 refreshListener1;

	// Index 1 uses request ids 101/102 for reload/append, any other index 103/104; loadData uses
	// these ids to choose between replacing and appending and between handler messages 101 and
	// 103.
	class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		int refuresh = 0, more = 0;
		int index;
		public RefreshListener(int index) {
			this.index = index;
			if(index == 1){
				refuresh = 101;
				more = 102;
			}else{
				refuresh = 103;
				more = 104;
			}
		}
		@Override
		public void onPullDownToRefresh() {
			try {
				// Releases the inline player shortly before new data arrives, so the player does
				// not outlive the row that holds it.
				handler.postDelayed(cleaner, 200);
				if(sb.isServiceBinded()){
					// Page 1 is requested only when the service is bound. page1 is set from the
					// reply, so after a failed reload it still names the page after the list held.
					getActionDate(1, pagesize, refuresh);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onPullUpToRefresh() {
			try {
				// All pages are loaded, so no request is sent and the pull is closed with the
				// current count.
				if(page1 > totalpage1){
					if(index == 1){
						pl_1.onRefreshComplete(lists1.size(), R.string.no_location_result);
					}
				}else{
					handler.postDelayed(cleaner, 200);
					getActionDate(page1, pagesize, more);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// Only runs when an inline player is set; it releases the player and clears the adapter's
	// state, and svl stays null until change or toBig sets it again.
	Runnable cleaner = new Runnable() {
		@Override
		public void run() {
			if(svl !=null){
				svl.toRelease();
				svl = null;
				if(listAdapter !=null){
					listAdapter.clean();
				}
			}
		}
	};
	
	public void refreshOnly() {
		refreshListener1.onPullDownToRefresh();
	}
	
	// Replies for every command arrive here; list replies are loaded only when they match this
	// fragment's type, so a reply for another list kind is ignored.
	@Override
	public void  onCallBackSucc(int code, int rid,String json) throws Exception {
			switch (code) {
			case Cmd.near_video:
					if(type == FragType.NEARVIDEO){
						loadData(code, rid, json);
						
					}
				break;
			case Cmd.upvideo:
			case Cmd.up_with_video:{
					if(type == FragType.UPVIDEO){
						loadData(code, rid, json);
					}
				}
				break;
			case Cmd.theme_info:{
				if(type == FragType.ACTIONINFO){
					loadData(code, rid, json);
				}
				
			}
				break;
			case Cmd.ad_video:{
				if(type == FragType.ADVIDEO){
					loadData(code, rid, json);
				}
				
			}
				break;
			case Cmd.hotat24:{
				if(type == FragType.HOT24VIDEO){
					loadData(code, rid, json);
				}
				
			}
				break;
			case Cmd.hotweek:{
				if(type == FragType.HOTWEEKVIDEO){
					loadData(code, rid, json);
				}
				
			}
				break;
			case Cmd.hotmonth:{
				if(type == FragType.HOTMONTHVIDEO){
					loadData(code, rid, json);
				}
				
			}
				break;
			case Cmd.home_video:{
				if(type == FragType.FRIENDVIDEO){
					// Parsing happens on the callback thread; the UI work is posted to the
					// activity's UI thread.
					final ResVideoInfo info = JSONUtil.fromJson(json, ResVideoInfo.class);
					sb.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isfirst = false;
							setFrientTop(true,info.getVideoInfo());
						}
					});
					
			}
			}break;
			case Cmd.fd_videos:{
				if(type == FragType.FRIENDVIDEO){
					loadData(code, rid, json);
					
			}
			}break;
			case Cmd.withshotlist:{
				if(type == FragType.WITHSHOTLIST){
					loadData(code, rid, json);
				}
				
			}
				break;
			case Cmd.with_video:
				if(type == FragType.WITHSHOT){
					loadData(code, rid, json);
				}
				break;
			case Cmd.add_attn:
				// Here rid carries a user id; every entry of that user is marked as followed, then
				// message 101 rebinds and closes the refresh.
				for(int i = 0; i < lists1.size(); i ++){
					if(lists1.get(i).getUserId() == rid){
						lists1.get(i).setRelation(1);
					}
				}
				handler.sendEmptyMessage(101);
				break;
			case Cmd.report://举报
				sTShort(R.string.userinfo_report_succ);
				break;
			case Cmd.video_delete:{//删除视频
				// Removes only the first entry whose first video has the id in rid, working on a
				// copy so the adapter's list is not changed in place.
				for(int i = 0; i < lists1.size(); i ++){
					if(lists1.get(i).getVideoList().get(0).getVideoId() == rid){
						List<NearVideo> rest = new ArrayList<NearVideo>(lists1);
						rest.remove(i);
						lists1 = rest;
						break;
					}
				}
				handler.sendEmptyMessage(115);
				}
				break;
			default:
				break;
			}

	}
	
	@Override
	public void onCallBackFail(int code, int rid,String json) throws Exception {
		// A failure changes no list or page counters; 107 just closes the refresh spinner with the
		// current count.
		switch (code) {
		case Cmd.near_video:
			if(type == FragType.NEARVIDEO){
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.upvideo:
		case Cmd.up_with_video:
			if(type == FragType.UPVIDEO){
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.home_video:
			if(type == FragType.FRIENDVIDEO){
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.theme_info:
			if(type == FragType.ACTIONINFO){
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.ad_video:
			if(type == FragType.ADVIDEO){
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.hotat24:
			if(type == FragType.HOT24VIDEO){
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.hotweek:
			if(type == FragType.HOTWEEKVIDEO){
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.hotmonth:
			if(type == FragType.HOTMONTHVIDEO){
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.fd_videos:
			if(type == FragType.FRIENDVIDEO){
				handler.sendEmptyMessage(107);
			}
			break;
			
		case Cmd.withshotlist:
			if(type == FragType.WITHSHOTLIST){
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.with_video:{
			if(type == FragType.WITHSHOT){
				handler.sendEmptyMessage(107);
			}
			
		}break;
			
		default:
			break;
		}
	}
	
	boolean isfirst = true;
	// Created without a looper argument, so messages run on the thread that builds the fragment;
	// callbacks post here to touch views.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sent after a 101/102 reply or a follow: rebinds, saves the tip state, closes the
			// refresh and sets load-more.
			case 101:{
				isfirst = false;
				SharedHelper.saveWithTip(sb, type);
				listAdapter.setList(lists1);
				if(type == FragType.FRIENDVIDEO){
					pl_1.onRefreshComplete(lists1 == null ? 0 : lists1.size());
					if(lists1 != null && lists1.size() > 0){
						setFrientTop(false, null);
					}else{
						sb.getServiceHelper().getHomeVideo();
					}
					
				}else{
					pl_1.onRefreshComplete(lists1.size(), R.string.no_location_result);
				}
				
				
				// Load-more stays on while pages remain; for example, page1 3 with totalpage1 3
				// keeps it on, and page1 4 turns it off.
				if(page1 > totalpage1){
					pl_1.setLoadMore(false);
				}else{
					pl_1.setLoadMore(true);
				}
				break;
			}
			case 115:{
				sTShort("删除成功!");
				listAdapter.setList(lists1);
			}break;
			// Sent after a 103/104 reply; same rebind and load-more update as 101 but without
			// closing the refresh view.
			case 103:{
				isfirst = false;
				listAdapter.setList(lists1);
				if(type == FragType.FRIENDVIDEO){
					if(lists1 != null && lists1.size() > 0){
						setFrientTop(false, null);
					}else{
						sb.getServiceHelper().getHomeVideo();
					}
				}
				if(page1 > totalpage1){
					pl_1.setLoadMore(false);
				}else{
					pl_1.setLoadMore(true);
				}
				
				break;
			}
			
			case 106:
				listAdapter.setList(lists1);
				if(type == FragType.FRIENDVIDEO){
					
						if(lists1 != null && lists1.size() > 0){
							setFrientTop(false, null);
						}else{
							sb.getServiceHelper().getHomeVideo();
						}
					}
				break;
			case 107:
				
				if(type == FragType.FRIENDVIDEO){
					pl_1.onRefreshComplete(lists1 == null ? 0 : lists1.size());
					if(lists1 != null && lists1.size() > 0){
						setFrientTop(false, null);
					}else{
						sb.getServiceHelper().getHomeVideo();
					}
				}else{
					pl_1.onRefreshComplete(lists1.size(), R.string.no_location_result);
				}
				break;
			// Runs a pull-down from code: sets the pull-down mode and the refreshing state so the
			// header shows, starts the reload, then scrolls to the top.
			case 102:{
				pl_1.setCurrentMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
				pl_1.setRefreshingInternal(true);
				refreshListener1.onPullDownToRefresh();
				pl_1.toUp();
			}
			break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// The first time the page becomes visible it loads. isfirst is cleared once data arrives,
		// and after that hiding the page releases the player.
		if(isVisibleToUser && isfirst){
			refresh();
		}
		if(!isVisibleToUser && !isfirst){
			stop();
		}
	};
	@Override
	public void refresh(){
		// Waits 500 ms on a background thread, then sends 102 so the refresh itself runs on the
		// handler's thread.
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
			};
		}.start();
	}
	boolean isVisibleToUser = false;
	public void changeShow(){
	}
	
	int oldType = -1;
	
	boolean o_flag = false;
	
	boolean isAuto = false;

	int showtype = 0;
	
	@Override
	public void dissmiss(long seek, boolean is_play,int count,int vid) {
		
		// Resumes the inline player at the popup's seek position only if the popup was playing.
		if(is_play){
			isAuto = false;
			svl.toPlay(seek);
		}
		// With more than one partner, the count goes to the partner whose vid matches and the loop
		// stops there; otherwise it goes to the row's first video. svl then shows the new total.
		if(lists1 !=null && lists1.size() > possion){
			if(lists1.get(possion).getVideoList()
					.get(0).getPartnerList() !=null && lists1.get(possion).getVideoList()
					.get(0).getPartnerList().size() > 1 ){
				
				for(int i = 0 ; i < lists1.get(possion).getVideoList().get(0).getPartnerList().size(); i ++){
					
					if(lists1.get(possion).getVideoList()
							.get(0).getPartnerList().get(i).getVid() == vid){
						lists1.get(possion).getVideoList()
						.get(0).getPartnerList().get(i).setPlay_total(lists1.
								get(possion).getVideoList().get(0).getPartnerList().get(i).getPlay_total()+ count);
						svl.playcountAdd(lists1.get(possion).getVideoList()
								.get(0).getPartnerList().get(i).getPlay_total(),false);
						return;
					}
				}
				
			}else{
				if(lists1.get(possion).getVideoList()
						.get(0).getVideoId() == vid){
					lists1.get(possion).getVideoList()
					.get(0).setPlay_total(lists1.get(possion).getVideoList()
							.get(0).getPlay_total() + count);
					svl.playcountAdd(lists1.get(possion).getVideoList()
							.get(0).getPlay_total(), false);

				}
				
			}
		}
		
	
	}
	
	
	
	@Override
	public void toBig(SdkVideoLayout svl, VideoBean vb) {
		isAuto = true;
		this.svl = svl;
		this.vb = vb;
		popVideoPlayer.open(vb.getUrl(),vb.getVideoId(),90, svl.getStatu(), svl.getSeek(),vb.getVideoPic());
		svl.justPause(svl.getSeek());
	}
	@Override
	public void setSensor(Context context) {
		if(mSensorHelp !=null){
			mSensorHelp.setListener(this);
		}else{
			mSensorHelp = SensorHelp.getIntance(context);
			mSensorHelp.ennable();
			mSensorHelp.setListener(this);
		}
	}
	@Override
	public void onSensorChange(int lanscap) {
	}
	
	SensorHelp mSensorHelp;
	
	@Override
	public void onPause() {
		
		super.onPause();
		// stop releases the player after 300 ms, while the adapter is cleaned at once.
		stop();
		if(listAdapter !=null){
			listAdapter.clean();
		}
		
	}
	@Override
	public void stop(){
		handler.postDelayed(cleaner, 300);
	}
	
	@Override
	public void change(int possion, SdkVideoLayout svl, VideoBean vb) {
		this.svl = svl;
		this.vb = vb;
		this.possion = possion;
	}
	@Override
	public void playCount(int possion, VideoBean vb) {
		if(lists1 !=null && lists1.size() > possion){
			if(lists1.get(possion).getVideoList().get(0).getPartnerList() !=null && lists1.get(possion).getVideoList().get(0).getPartnerList().size() > 1){
				for(int i = 0 ; i < lists1.get(possion).getVideoList().get(0).getPartnerList().size(); i ++){
					if(lists1.get(possion).getVideoList().get(0).getPartnerList().get(i).getVid() == vb.getVideoId()){
						lists1.get(possion).getVideoList().get(0).getPartnerList().get(i).setPlay_total(lists1.get(possion).getVideoList().get(0).getPartnerList().get(i).getPlay_total() + 1);
						return;
					}
				}
				
			}else{
				if(lists1.get(possion).getVideoList().get(0).getVideoId() == vb.getVideoId()){
					lists1.get(possion).getVideoList().get(0).setPlay_total(lists1.get(possion).getVideoList().get(0).getPlay_total() + 1);
				}
				
			}
			
		}
	}
	
	public void setFrientTop(boolean flag, VideoBean vb){
		
	}
	// A reply that parses to null is handled as a failure. For example, rid 102 with currentPage 2
	// and totalPage 5 sets page1 to 3, appends to lists1 and sends 101.
	public void loadData(int code, int rid,String json) throws Exception{
		ResNearVideo nv = JSONUtil.fromJson(json, ResNearVideo.class);
		if(nv == null){
			onCallBackFail(code, rid, json);
			return;
		}
		
		if(rid == 101 || rid == 102){
			page1 = nv.getPageInfo().getCurrentPage();
			totalpage1 = nv.getPageInfo().getTotalPage();
			
			page1 ++;
			if(rid == 101){
				lists1 = nv.getUserList();
			}else if(rid == 102){
				// The appended list is a new copy, so the adapter keeps its old list until setList
				// runs in the handler.
				List<NearVideo> more = new ArrayList<NearVideo>(lists1);
				more.addAll(nv.getUserList());
				lists1 = more;
			}
			
			handler.sendEmptyMessage(101);
			
		}else{
			page1 = nv.getPageInfo().getCurrentPage();
			totalpage1 = nv.getPageInfo().getTotalPage();
			page1 ++;
			if(rid == 103){
				lists1 = nv.getUserList();
			}else if(rid == 104){
				List<NearVideo> more = new ArrayList<NearVideo>(lists1);
				more.addAll(nv.getUserList());
				lists1 = more;
			}
			handler.sendEmptyMessage(103);
		}
	}
	public void getActionDate(int page, int pagesize,int refrsh){
		// The first call while no ads are held requests them and blocks the calling thread for 200
		// ms. The video request then carries refrsh as the rid that comes back to onCallBackSucc.
		if(ads == null){
			sb.getServiceHelper().activity(0, 101);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		sb.getServiceHelper().upVideo(sb.getLoction().
				getLngString(), sb.getLoction().getLatString(), page, pagesize, 0, refrsh);
	}
	@Override
	public void setActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// An edit result (1004 for request 1005) swaps the edited bean from extra "101" into each
		// entry whose first video has the same id.
		if(resultCode == 1004){
			switch (requestCode) {
			case 1005:
				for(int i = 0; i < lists1.size(); i ++){
					VideoBean videoBean = (VideoBean) data.getSerializableExtra("101");
					if(lists1.get(i).getVideoList().get(0).getVideoId() == videoBean.getVideoId()){
						lists1.get(i).getVideoList().set(0, videoBean);
						listAdapter.setList(lists1);
					}
				}
				break;

			default:
				break;
			}
		}
	}
	public void showTip(final List<AdInfo> ads){
		// Keeping ads means onClick can map banner indexes and getActionDate stops requesting
		// them; the header is built on the UI thread from each ad's picture.
		this.ads = ads;
		
		if(topView !=null){
			sb.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					List<String> urls = new ArrayList<String>();
					for(int i = 0 ; i < ads.size(); i ++){
						urls.add(ads.get(i).getPic());
						
					}
					topView.showView(urls, 0.0f, 320.0f, VideoGridFragment.this);
				}
			});
			
		}
	}
	@Override
	public void onClick(int i) {
		// The event name uses a 1-based banner number, and the ad is run only when the index is
		// within ads.
		MobclickAgent.onEvent(sb, "banner" + (i + 1));
		if(ads !=null && ads.size() > i){
			AdInfo adInfo = ads.get(i);
			Util.adExcute(sb, adInfo, 0, true,i+1);
		}
		
	}
	
	public static boolean isAdShow = false;
	
	
}

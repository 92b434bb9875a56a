/*
 * Shows one kind of video list (near, friends, hot, all, recommended and others, chosen by the
 * FragType given to set()) in a pull-to-refresh list, and keeps at most one inline player active.
 * A pull, or refresh() through handler message 102, enters RefreshListener, which asks the service
 * helper for a page and tags the request with an id (101 for a fresh page, 102 for the next one).
 * The success callback passes most commands to loadData only when they match this fragment's type;
 * loadData parses the page, replaces or extends lists1, and sends a handler message that pushes
 * the list to the adapter and sets load-more. The field svl holds the active SdkVideoLayout, and
 * the cleaner runnable releases it on pause, on hide, before each reload, and when it scrolls out
 * of view.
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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.adapter.VideoAdapter;
import com.ixnovik.me.api.Api;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.NearVideo;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.module.ResNearVideo;
import com.ixnovik.me.module.ResVideoInfo;
import com.ixnovik.me.shared.SharedHelper;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopVideoPlayer;
import com.ixnovik.me.view.SdkVideoLayout;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.ui.SensorHelp;

@SuppressLint({ "WrongViewCast", "ValidFragment" })
public class VideoFragment extends BaseFragment implements  SdkVideoLayout.VideoStatusLinster, SensorHelp.SensorListener, PopVideoPlayer.DissmissListener {

	// Static, so it is shared by every instance: once the close button clears it, each fragment
	// removes its ad header the next time its visibility changes.
	public static boolean isAdShow = false; // 是否显示广告
	View view;
	View v;
	PullToRefreshListView pl_1;
	ListView listview;
	VideoAdapter listAdapter;
	// The next page to request, not the last one loaded: loadData sets it to the server's current
	// page plus one. For example, a reply with current page 2 and total 3 leaves page1 at 3 and
	// load-more on; after page 3 it becomes 4, which is greater than 3, so load-more turns off.
	int page1 = 1;
	int totalpage1 = 1;
	int pagesize = 20;
	int headerCount;
	// Stays 0 here and is passed as the search type of each near-video request.
	int searchtype = 0;

	/** The sex filter chosen on the hot or near screen (0 = all). */
	int sex() {
		return sb instanceof HotActivity ? ((HotActivity) sb).sex
				: sb instanceof NearActivity ? ((NearActivity) sb).sex : 0;
	}

	// Loads and deletes replace this list with a new ArrayList rather than editing it, while
	// setActivityResult and the play-count methods change the elements it holds.
	List<NearVideo> lists1;

	// The single inline player now in use, or null when none is active; cleaner releases it and
	// sets it back to null.
	SdkVideoLayout svl = null;
	// Row index of the active player's row, -1 until a row is played; play-count updates use it to
	// find the row.
	int possion = -1; 
	int visiblecount = -1;

	VideoBean vb;
	VideoBean flowerBean = null;
	boolean isgridTop = true;
	BaseFragment.FragType type = BaseFragment.FragType.DEFAULT;

	// Must be called before onCreateView, because myinitData chooses the adapter mode from type.
	public VideoFragment set(FragType type) {
		this.type = type;
		return this;
	}

	@Override
	public FragType getFragType() {
		return FragType.DEFAULT;
	}

	public VideoFragment() {
	}

	@Override
	public int getLayout() {
		return R.layout.videofragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: myinitView finds the list and adds the ad header before myinitData calls
		// setAdapter, which older ListView versions require; myinitListener then needs the views
		// and the adapter those steps created.
		view = inflater.inflate(getLayout(), container, false);
		myinitView();
		myinitData();
		myinitListener();
		beUse();
		return view;
	}

	PopVideoPlayer popVideoPlayer;

	public void beUse() {
		popVideoPlayer = new PopVideoPlayer(getActivity(), this);
	}

	public void myinitView() {
		pl_1 = (PullToRefreshListView) view.findViewById(R.id.listview);
		listview = pl_1.getRefreshableView();
		// 广告位
		view_ad = LayoutInflater.from(context).inflate(R.layout.near_top, null);
		iv_ad = (ImageView) view_ad.findViewById(R.id.iv_ad);
		ib_visible = (ImageButton) view_ad.findViewById(R.id.ib_visible);
		if(isAdShow){
			iv_ad.setImageResource(R.drawable.choujiang_01);
			view_ad.setVisibility(View.VISIBLE);
			listview.addHeaderView(view_ad);
		}else{
			view_ad.setVisibility(View.GONE);
		}
	}

	public void myinitData() {
		lists1 = new ArrayList<NearVideo>();
		// SVL_Click and this fragment go to the adapter, so taps on a row's player and the
		// player's status calls come back here.
		listAdapter = new VideoAdapter(context, lists1, SVL_Click, null, 0, this);
		switch (type) {
		case HOT24VIDEO:
		case HOTMONTHVIDEO:
		case HOTWEEKVIDEO:
			listAdapter.setIshot(true);
			break;
		case FRIENDVIDEO:
			listAdapter.setShowAdd(false);
			break;
		case UPVIDEO:
			listAdapter.setUpOrDown(false);
			// shown alone (BaseFragmentActivity), with no pager to make it visible: it loads at once
			refresh();
			break;
		}
		listview.setAdapter(listAdapter);
	}

	PullToRefreshBase.OnRefreshListener2 refreshListener1;
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void myinitListener() {
		// Index 1 makes the listener tag its requests with ids 101 (fresh page) and 102 (next
		// page).
		refreshListener1 = new RefreshListener(1);
		pl_1.setOnRefreshListener(refreshListener1);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Every scroll event checks whether the active player has left the list's visible
				// area.
				visiblecount = visibleItemCount;
				toZoom();
			}
		});

		// 点击广告
		iv_ad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the page only for a signed-in account; the user id goes through
				// Api.getBase64 into the address passed as extra "101".
				if(sb.getAccount() != null){
					Intent i = new Intent(sb, WebViewActivity.class);
					i.putExtra("101", "http://app.example/bonus.html/" + Api.getBase64(sb.getAccount().getUserId()));
					i.putExtra("102", "");
					sb.sA(i);
				}
			}
		});
		
		ib_visible.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the static flag as well makes other instances drop their header when
				// their visibility next changes.
				listview.removeHeaderView(view_ad);
				isAdShow=false;
			}
		});
	}

	boolean isfirst = true;

	// Message codes: 101 shows a page fetched with ids 101/102, 102 starts a pull-down by code,
	// 103 shows a page fetched with ids 103/104, 106 only redraws, 107 ends a failed load, and 115
	// follows a delete.
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				// Marks the first load done, so later visibility changes play or stop instead of
				// reloading.
				isfirst = false;
				SharedHelper.saveWithTip(sb, type);
				// The rows are rebuilt next, so any inline player tied to an old row is released
				// first.
				handler.post(cleaner);
				listAdapter.setList(lists1);
				// For the friend list an empty result falls back to getHomeVideo, whose reply
				// arrives as Cmd.home_video and goes to setFrientTop(true, ...).
				if (type == BaseFragment.FragType.FRIENDVIDEO) {
					pl_1.onRefreshComplete(lists1 == null ? 0 : lists1.size());
					if (lists1 == null || lists1.size() <= 0) {
						sb.getServiceHelper().getHomeVideo();
					} else {
						setFrientTop(false, null);
					}
				} else {
					pl_1.onRefreshComplete(lists1.size(),
							R.string.no_location_result);
				}
				if (page1 > totalpage1) {
					pl_1.setLoadMore(false);
				} else {

					pl_1.setLoadMore(true);
				}
				break;
			case 102:
				// Acts like a user pull: sets the pull-down mode, shows the refreshing header,
				// runs the listener by hand and scrolls to the top. Message 102 is not request id
				// 102, which is a load-more reply and ends as message 101.
				pl_1.setCurrentMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
				pl_1.setRefreshingInternal(true);
				refreshListener1.onPullDownToRefresh();
				pl_1.toUp();
				break;
			case 103:
				isfirst = false;
				listAdapter.setList(lists1);
				if (type == BaseFragment.FragType.FRIENDVIDEO) {
					if (lists1 == null || lists1.size() <= 0) {
						sb.getServiceHelper().getHomeVideo();
					} else {
						setFrientTop(false, null);
					}
				}
					
				if (page1 > totalpage1) {
					pl_1.setLoadMore(false);
				} else {
					pl_1.setLoadMore(true);
				}
				break;
			case 106:
				listAdapter.setList(lists1);
				if (type == BaseFragment.FragType.FRIENDVIDEO) {
					if (lists1 == null || lists1.size() <= 0) {
						sb.getServiceHelper().getHomeVideo();
					} else {
						setFrientTop(false, null);
					}
				}
				break;
			// Failure path: ends the refreshing indicator and leaves lists1 as it was.
			case 107:
				if (type == BaseFragment.FragType.FRIENDVIDEO) {
					pl_1.onRefreshComplete(lists1 == null ? 0 : lists1.size());
					if (lists1 == null || lists1.size() <= 0) {
						sb.getServiceHelper().getHomeVideo();
					} else {
						setFrientTop(false, null);
					}
				} else {
					pl_1.onRefreshComplete(lists1.size(),
							R.string.no_location_result);
				}
				break;
			case 115:
				sTShort("删除成功!");
				listAdapter.setList(lists1);
				break;
			}
		};
	};

	// The index chooses the request ids: 1 gives 101/102, any other gives 103/104. The ids come
	// back as rid in onCallBackSucc, where loadData uses them to decide between replacing and
	// appending and which message to send.
	class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
		int refuresh = 0;
		int more = 0;
		int index;

		public RefreshListener(int index) {
			this.index = index;
			if (index == 1) {
				this.refuresh = 101;
				this.more = 102;
			} else {
				this.refuresh = 103;
				this.more = 104;
			}
		}

		@Override
		public void onPullDownToRefresh() {
			try {
				if (index == 1) {
					// Releases the player shortly after the adapter has been cleaned on the next
					// line.
					handler.postDelayed(cleaner, 200);
				}
				listAdapter.clean(true);
				// When the service is not bound, no request is made.
				if (sb.isServiceBinded()) {
					switch (type) {
					case NEARVIDEO:
						// A latitude below 1 counts as having no location fix (0.0, for example),
						// so the refresh ends with no_near_result and nothing is requested.
						if (sb.getLoction().getLat() < 1) {
							if (index == 1) {
								pl_1.onRefreshComplete(lists1.size(),
										R.string.no_near_result);
							}
							break;
						}
						// Each refresh restarts at page 1, so the reply, tagged with the refresh
						// id, replaces the list.
						page1 = 1;
						sb.getServiceHelper().getNearVideo(
								sb.getLoction().getLngString(),
								sb.getLoction().getLatString(),
								page1, pagesize, sex(), searchtype, refuresh);
						break;
					case ALL:
						// When the account status check fails, the list ends empty and the home
						// video is asked for instead.
						if (type == FragType.ALL&& !sb.getAccountStatus()) {
							pl_1.onRefreshComplete(0);
							sb.getServiceHelper().getHomeVideo();
							break;
						}
						page1 = 1;
						sb.getServiceHelper().allVideo(page1, pagesize, 0, refuresh,sb.getLoction().getLngString(),sb.getLoction().getLatString());
						break;
					case FRIENDVIDEO:
						if (type == FragType.FRIENDVIDEO&& !sb.getAccountStatus()) {
							pl_1.onRefreshComplete(0);
							sb.getServiceHelper().getHomeVideo();
							break;
						}
						page1 = 1;
						sb.getServiceHelper().friendVideo(
								page1,
								pagesize,
								0,
								refuresh,
								sb.getLoction().getLngString(),
								sb.getLoction().getLatString());
						break;					
					case HOT24VIDEO:
						page1 = 1;
						sb.getServiceHelper().hotAt24(
								sb.getLoction().getLngString(),
								sb.getLoction().getLatString(),
								page1, pagesize, sex(), refuresh);
						break;
					case HOTWEEKVIDEO:
						page1 = 1;
						sb.getServiceHelper().hotAtWeek(
								sb.getLoction().getLngString(),
								sb.getLoction().getLatString(),
								page1, pagesize, sex(), refuresh);
						break;
					case HOTMONTHVIDEO:
						page1 = 1;
						sb.getServiceHelper().hotAtMonth(
								sb.getLoction().getLngString(),
								sb.getLoction().getLatString(),
								page1, pagesize, sex(), refuresh);
						break;
					// getActionDate only sends a request for UPVIDEO, so for any other type this
					// branch sends nothing.
					default:
						page1 = 1;
						getActionDate(page1, pagesize, refuresh);
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPullUpToRefresh() {
			try {
				// page1 already points to the next page, set by the last loadData, so it is used
				// as it is; once it passes totalpage1 no request is sent.
				handler.postDelayed(cleaner, 200);
				if (page1 > totalpage1) {
					if (index == 1) {
						pl_1.onRefreshComplete(lists1.size(),R.string.no_location_result);
					}
					return;
				}
				switch (type) {
				case NEARVIDEO:
					sb.getServiceHelper().getNearVideo(
							sb.getLoction().getLngString(),
							sb.getLoction().getLatString(), page1,
							pagesize, sex(), searchtype, more);
					break;
				case ALL:
					if (type == FragType.ALL&& !sb.getAccountStatus()) {
						pl_1.onRefreshComplete(0);
						sb.getServiceHelper().getHomeVideo();
						break;
					}
					sb.getServiceHelper().allVideo(page1, pagesize, 0, more,sb.getLoction().getLngString(),sb.getLoction().getLatString());
					break;
				case FRIENDVIDEO:
					if (type == FragType.FRIENDVIDEO&& !sb.getAccountStatus()) {
						pl_1.onRefreshComplete(0);
						sb.getServiceHelper().getHomeVideo();
						break;
					}
					sb.getServiceHelper().friendVideo(page1,pagesize,0,more,
							sb.getLoction().getLngString(),
							sb.getLoction().getLatString());
					break;
				case HOT24VIDEO:
					sb.getServiceHelper().hotAt24(
							sb.getLoction().getLngString(),
							sb.getLoction().getLatString(), page1,
							pagesize, sex(), more);
					break;
				case HOTWEEKVIDEO:
					sb.getServiceHelper().hotAtWeek(
							sb.getLoction().getLngString(),
							sb.getLoction().getLatString(), page1,
							pagesize, sex(), more);
					break;
				case HOTMONTHVIDEO:
					sb.getServiceHelper().hotAtMonth(
							sb.getLoction().getLngString(),
							sb.getLoction().getLatString(), page1,
							pagesize, sex(), more);
					break;
				default:
					getActionDate(page1, pagesize, more);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//***********************************************
	//-----------------callback----------------------
	//***********************************************
	@Override
	public void onCallBackSucc(int cmd, final int rid, final String josn)
			throws Exception {
		// Each command is acted on only when it matches this fragment's type, so results meant for
		// other list kinds are ignored; video_delete and report are handled for every type.
		switch (cmd) {
		case Cmd.near_video:
			if (type == BaseFragment.FragType.NEARVIDEO) {
				loadData(cmd, rid, josn);
			}
			break;
		case Cmd.fd_videos:
			if (type == BaseFragment.FragType.FRIENDVIDEO) {
				loadData(cmd, rid, josn);
			}
			break;
		case Cmd.hotat24:
			if (type == BaseFragment.FragType.HOT24VIDEO) {
				loadData(cmd, rid, josn);
			}
			break;
		case Cmd.hotmonth:
			if (type == BaseFragment.FragType.HOTMONTHVIDEO) {
				loadData(cmd, rid, josn);
			}
			break;
		case Cmd.hotweek:
			if (type == BaseFragment.FragType.HOTWEEKVIDEO) {
				loadData(cmd, rid, josn);
			}
			break;
		case Cmd.video_delete:
			// Here rid carries the deleted video id; the first row whose first video has that id
			// is dropped from a copy of the list. Message 115 is sent even when no row matched.
			for (int i = 0; i < lists1.size(); i++) {
				if (lists1.get(i).getVideoList().get(0).getVideoId() == rid) {
					List<NearVideo> rest = new ArrayList<NearVideo>(lists1);
					rest.remove(i);
					lists1 = rest;
					break;
				}
			}
			handler.sendEmptyMessage(115);
			break;
		case Cmd.with_video:
			if (type == BaseFragment.FragType.WITHSHOT) {
				loadData(cmd, rid, josn);
			}
			break;
		case Cmd.report:
			sTShort(R.string.userinfo_report_succ);
			break;
		case Cmd.theme_info:
			if (type == BaseFragment.FragType.ACTIONINFO) {
				loadData(cmd, rid, josn);
			}
			break;
		case Cmd.upvideo:
			if (type == BaseFragment.FragType.UPVIDEO) {
				loadData(cmd, rid, josn);
			}
			break;
		case Cmd.up_with_video:
			if (type == BaseFragment.FragType.UP_WITH_VIDEO) {
				loadData(cmd, rid, josn);
			}
			break;
		case Cmd.sort:
			if (type == BaseFragment.FragType.UP_WITH_VIDEO) {
				loadData(cmd, rid, josn);
			}
			break;
		case Cmd.all_video:
			if (type == BaseFragment.FragType.ALL) {
				loadData(cmd, rid, josn);
			}
			break;
		case Cmd.home_video:
			if (type == BaseFragment.FragType.FRIENDVIDEO) {
				// The reply is parsed on the callback's thread, and the list is changed inside
				// runOnUiThread.
				final ResVideoInfo info = JSONUtil.fromJson(josn,ResVideoInfo.class);
				sb.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isfirst = false;
						setFrientTop(true, info.getVideoInfo());
					}
				});
			}
			break;
		case Cmd.ad_video:
			if (type == BaseFragment.FragType.ADVIDEO) {
				loadData(cmd, rid, josn);
			}
			break;
		}
	}

	@Override
	public void onCallBackFail(int cmd, int rid, String err_msg)
			throws Exception {
		// Each failure becomes message 107 only for the matching type; commands not listed here,
		// such as video_delete, report and sort, are ignored on failure.
		switch (cmd) {
		case Cmd.near_video:
			if (type == BaseFragment.FragType.NEARVIDEO) {
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.fd_videos:
			if (type == BaseFragment.FragType.FRIENDVIDEO) {
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.hotat24:
			if (type == BaseFragment.FragType.HOT24VIDEO) {
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.hotmonth:
			if (type == BaseFragment.FragType.HOTMONTHVIDEO) {
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.hotweek:
			if (type == BaseFragment.FragType.HOTWEEKVIDEO) {
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.with_video:
			if (type == BaseFragment.FragType.WITHSHOT) {
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.theme_info:
			if (type == BaseFragment.FragType.ACTIONINFO) {
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.upvideo:
			if (type == BaseFragment.FragType.UPVIDEO) {
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.up_with_video:
			if (type == BaseFragment.FragType.UP_WITH_VIDEO) {
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.home_video:
			if (type == BaseFragment.FragType.FRIENDVIDEO) {
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.all_video:
			if (type == BaseFragment.FragType.ALL) {
				handler.sendEmptyMessage(107);
			}
			break;
		case Cmd.ad_video:
			if (type == BaseFragment.FragType.ADVIDEO) {
				handler.sendEmptyMessage(107);
			}
			break;
		}
	}

	//***********************************************
	//-----------------ui----------------------
	//***********************************************
	View view_ad;
	ImageView iv_ad;
	ImageButton ib_visible;
	
	int oldType = -1;
	boolean o_flag = false;
	@Override
	public void onPause() {
		super.onPause();
		// Releases the wake lock taken in onResume, releases the inline player, closes the popup
		// player and clears the adapter's state.
		sb.releaseWakeLock();
		stop();
		if(popVideoPlayer!=null){
			popVideoPlayer.dissmiss();
		}
		if (listAdapter != null) {
			listAdapter.clean();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		sb.acquireWakeLock();
	}

	//***********************************************
	//-----------------video----------------------
	//***********************************************
	@Override
	public void stop() {
		handler.postDelayed(cleaner,100);
	}

	@Override
	public void play() {
		// Plays only while the fragment is visible, and starts toPlay after half a second.
		if(isVisibleToUser){
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					toPlay();
				}
			}, 500);
		}
	}

	boolean isVisibleToUser = false;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// The first time the fragment is shown, it loads; when it is hidden after loading, the
		// player is released. The null check covers calls that arrive before onCreateView.
		if (isVisibleToUser && isfirst) {
			refresh();
		}
		if(!isVisibleToUser && !isfirst){
			stop();
		}
		if (listAdapter != null) {
			listAdapter.setShowTip(SharedHelper.isWithTip(getActivity(), type));
		}
		if(!isAdShow&&view_ad!=null) {
			listview.removeHeaderView(view_ad);
		}
		
		// After the first load, showing the fragment again resumes playback, except for the friend
		// list.
		if(isVisibleToUser && !isfirst && type!=FragType.FRIENDVIDEO){
			play();
		}
	}

	@Override
	public void refresh() {
		// Waits 500 ms on a new thread, then sends message 102, so the pull itself runs on the
		// handler's thread.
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

	// Runs the pull-down request without the header animation and scroll that message 102 adds;
	// myinitListener must have run first.
	public void refreshOnly() {
		refreshListener1.onPullDownToRefresh();
	}

	public void changeShow() {
	}

	public void setFrientTop(boolean flag, VideoBean vb) {
	}

	public void loadData(int cmd, int rid, String josn) throws Exception {
		
		// A reply that cannot be parsed goes to onCallBackFail with the raw text as the error. For
		// example, rid 102 with current page 2 of 5 sets page1 to 3, appends the new rows and
		// sends message 101.
		ResNearVideo res = JSONUtil.fromJson(josn, ResNearVideo.class);
		if (res == null) {
			onCallBackFail(cmd, rid, josn);
		} else if (rid == 101 || rid == 102) {
			page1 = res.getPageInfo().getCurrentPage();
			totalpage1 = res.getPageInfo().getTotalPage();
			page1++;
			if (rid == 101)
				lists1 = res.getUserList();
			else if (rid == 102) {
				List<NearVideo> more = new ArrayList<NearVideo>(lists1);
				more.addAll(res.getUserList());
				lists1 = more;
			}
			handler.sendEmptyMessage(101);
		} else {
			page1 = res.getPageInfo().getCurrentPage();
			totalpage1 = res.getPageInfo().getTotalPage();
			page1++;
			if (rid == 103)
				lists1 = res.getUserList();
			else if (rid == 104) {
				List<NearVideo> more = new ArrayList<NearVideo>(lists1);
				more.addAll(res.getUserList());
				lists1 = more;
			}
			handler.sendEmptyMessage(103);
		}
	}

	// Passes page and request id through unchanged, so the reply comes back with the same id to
	// choose between replace and append.
	public void getActionDate(int page, int pagesize, int refuresh) {
		// The admin's recommended list, whose rows offer un-recommend.
		if (type == FragType.UPVIDEO) {
			sb.getServiceHelper().upVideo(sb.getLoction().getLngString(),
					sb.getLoction().getLatString(), page, pagesize, 0, refuresh);
		}
	}

	@Override
	public void setActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1004 for request 1005 carries an updated VideoBean in extra "101"; it
		// replaces the first video of each row with the same id, editing lists1 in place.
		if (resultCode == 1004) {
			switch (requestCode) {
			case 1005:
				for (int i = 0; i < lists1.size(); i++) {
					VideoBean vBean = (VideoBean) data.getSerializableExtra("101");
					if (lists1.get(i).getVideoList().get(0).getVideoId() == vBean.getVideoId()) {
						lists1.get(i).getVideoList().set(0, vBean);
						listAdapter.setList(lists1);
					}
				}
				break;
			}
		}
	}

	public void toPlay() {
	}

	@Override
	public void onSensorChange(int type) {
	}

	SensorHelp mSensorHelp;
	@Override
	public void setSensor(Context mContext) {
		// The SensorHelp instance is fetched and enabled only once per fragment; later calls only
		// register this fragment again as its listener.
		if (null != mSensorHelp) {
			mSensorHelp.setListener(VideoFragment.this);
		} else {
			mSensorHelp = SensorHelp.getIntance(mContext);
			mSensorHelp.ennable();
			mSensorHelp.setListener(VideoFragment.this);
		}
	}
	
	public void toZoom(){
		if (svl != null) {
			
			// Worked example: list top y_2 = 200 and a 300 px player at y_1 = -150 gives -150 +
			// 300 = 150 <= 200, so it is above the list and is released. With a list height of
			// 1000 and 50 dp = 150 px, any y_1 >= 1050 is near the bottom and is released too.
			int[] location_1 = new int[2];
			int[] location_2 = new int[2];
			svl.getLocationOnScreen(location_1);
			listview.getLocationInWindow(location_2);
			int y_1 = location_1[1];
			int y_2 = location_2[1];
			// release the player once it has scrolled out of the list's visible area
			if(svl.getHeight()+y_1 <= y_2){
				handler.postDelayed(cleaner, 1);
			}else if(y_1 >= (y_2 + listview.getHeight() - Util.dip2px(context, 50))){
				handler.postDelayed(cleaner, 1);
			}
		}
	}

	// Set while the full-size popup has taken over playback from the inline player, and cleared
	// when the popup resumes it.
	boolean isAuto = false;

	// Does nothing when no player is active, so repeated posts from pause, scroll and reload have
	// no further effect.
	Runnable cleaner = new Runnable() {
		public void run() {
			if (svl != null) {
				svl.toRelease();
				svl = null;
				if(listAdapter != null){
					listAdapter.clean();
				}
			}
		};
	};

	@Override
	public void scroll() {
		
	}

	@Override
	public void dissmiss(long seek, boolean is_play,int count,int vid) {
		if(svl!=null){
			if(is_play == true){
				isAuto = false;
				svl.toPlay(seek);
			}
			if(lists1 != null && lists1.size() > possion){
				if(lists1.get(possion).getVideoList().get(0).getPartnerList() != null && lists1.get(possion).getVideoList().get(0).getPartnerList().size() > 1){
					for(int i=0;i<lists1.get(possion).getVideoList().get(0).getPartnerList().size();i++){
						if(lists1.get(possion).getVideoList().get(0).getPartnerList().get(i).getVid() == vid){
							lists1.get(possion).getVideoList().get(0).getPartnerList().get(i).setPlay_total(lists1.get(possion).getVideoList().get(0).getPartnerList().get(i).getPlay_total()+count);
							svl.playcountAdd(lists1.get(possion).getVideoList().get(0).getPartnerList().get(i).getPlay_total(),false);
							break;
						}
					}
				}else if(lists1.get(possion).getVideoList().get(0).getVideoId() == vid){
					lists1.get(possion).getVideoList().get(0).setPlay_total(lists1.get(possion).getVideoList().get(0).getPlay_total()+count);
					svl.playcountAdd(lists1.get(possion).getVideoList().get(0).getPlay_total(),false);
				}
			}
		}
	}
	
	@Override
	public void toBig(SdkVideoLayout sdkvl, VideoBean bean) {
		// Hands the current position and state to the popup, then pauses the inline player at the
		// same position so both stay in step.
		isAuto = true;
		svl = sdkvl;
		vb = bean;
		long seek = svl.getSeek();
		popVideoPlayer.open(vb.getUrl(),vb.getVideoId(),90,svl.getStatu(),seek,vb.getVideoPic());
		svl.justPause(seek);
	}

	@Override
	public void change(int possion, SdkVideoLayout sdkvl, VideoBean bean) {
		svl = sdkvl;
		vb = bean;
		this.possion = possion;
	}
	
	@Override
	public void playCount(int po, VideoBean bean) {
		if(lists1!=null){
			possion = po;
			vb = bean;
			if( lists1.size() > po){
				if(lists1.get(possion).getVideoList().get(0).getPartnerList() != null && lists1.get(possion).getVideoList().get(0).getPartnerList().size() > 1){
					for(int i=0;i<lists1.get(possion).getVideoList().get(0).getPartnerList().size();i++){
						if(lists1.get(possion).getVideoList().get(0).getPartnerList().get(i).getVid() == bean.getVideoId()){
							lists1.get(possion).getVideoList().get(0).getPartnerList().get(i).setPlay_total(lists1.get(possion).getVideoList().get(0).getPartnerList().get(i).getPlay_total()+1);
							break;
						}
					}
				}else if(lists1.get(possion).getVideoList().get(0).getVideoId() == bean.getVideoId()){
					lists1.get(possion).getVideoList().get(0).setPlay_total(lists1.get(possion).getVideoList().get(0).getPlay_total()+1);
				}
			}
		}
	}

	// On a tap on a row's player, a different active player (one with another tag) is released
	// first. The row index and bean are read from the view's tags, and execution starts after 100
	// ms; the runnable checks svl again because cleaner may clear it during the delay.
	View.OnClickListener SVL_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_paly_layout: 
				if (svl != null) {
					if (!svl.getTag().toString().equals(v.getTag().toString())) {
						svl.toRelease();
						svl = null;
						svl = (SdkVideoLayout) v;
					}
				} else {
					svl = (SdkVideoLayout) v;
				}
				if (svl != null) {
					possion = (Integer)svl.getTag(R.id.count);
					vb = (VideoBean)svl.getTag(R.id.videoid);
					sb.postDelayed(new Runnable() {
						public void run() {
							if (svl != null) {
								svl.execute(vb, possion,VideoFragment.this);
							}
						}
					}, 100);
				}
				break;
			}
		}

	};

	// Scales the view about its centre from olds to scales at once and keeps the result
	// (fillAfter). The new scale is stored under tag R.id.app_name for use as olds in the next
	// call; for example, 1.0 to 1.2 runs, while 1.2 to 1.2 is skipped.
	public void startAnim(float olds, float scales, View v) {
		if (olds != scales) {
			v.setTag(R.id.app_name,Float.valueOf(scales));
			ScaleAnimation animaitonSet = new ScaleAnimation(olds, scales, olds,scales, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			animaitonSet.setDuration(0);
			animaitonSet.setFillAfter(true);
			v.startAnimation(animaitonSet);
		}
	}
}

/*
 * Extends the video list with two list headers: an image carousel of ad pictures, and a horizontal
 * row of category radio buttons built from the server's sort list. `getActionDate` requests the
 * ads and the category list until they arrive. `loadData` then builds one button per category,
 * checks the one flagged for display, and starts a pull-down refresh. Later fetches ask for videos
 * of the checked category. The handler turns messages into adapter and pull-to-refresh updates,
 * and a carousel tap runs the matching ad.
 */
package com.ixnovik.me;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.AdInfo;
import com.ixnovik.me.bean.SortBean;
import com.ixnovik.me.module.ResSort;
import com.ixnovik.me.shared.SharedHelper;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.view.ViewFlipperView;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "WrongViewCast", "ValidFragment" })
public class VideoFragmentWith extends VideoFragment implements ViewFlipperView.ViewClick{
	List<SortBean> sortList;
	ViewFlipperView topView;
	View scrollView;
	// 分类列表控件
	RadioGroup hv_list;
	// 当前分类
	int sortId;
	List<AdInfo> ads;
	ImageUtil imageUtil;
	View shot_action_title;
	
	@Override
	public VideoFragmentWith set(FragType type){
		super.set(type);
		return this;
	}
	
	public VideoFragmentWith() {
		super();
	}
	
	@Override
	public int getLayout() {
		return R.layout.videofragment_with;
	}

	@Override
	public FragType getFragType() {

		return FragType.UP_WITH_VIDEO;
	}
	
	@Override
	public void myinitView() {
		super.myinitView();
		imageUtil = new ImageUtil(sb);
		topView = new ViewFlipperView(sb);
		shot_action_title = view.findViewById(R.id.shot_action_title);
		scrollView = LayoutInflater.from(context).inflate(R.layout.with_top,
				null);
		// Stays hidden until a non-empty sort list has been loaded.
		scrollView.setVisibility(View.GONE);
		hv_list = (RadioGroup) scrollView.findViewById(R.id.hv_list);
		// 添加进view中
		listview.addHeaderView(topView, null, false);
		listview.addHeaderView(scrollView, null, false);
	}
	
	@Override
	public void myinitData() {
		super.myinitData();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 101:
					isfirst = false;
					SharedHelper.saveWithTip(sb,type);
					handler.post(cleaner);
					// 回调刷新
					listAdapter.setList(lists1);
					// The empty-state drawable is shown only when the first category is selected:
					// if `sortList[0]` has id 5 and `sortId` is 5, the four-argument call is used.
					if (sortList.get(0).getSortId() == sortId) {
						pl_1.onRefreshComplete(lists1.size(),
								R.string.no_location_result, false,
								R.drawable.withvideo_null);
					} else {
						pl_1.onRefreshComplete(lists1.size(),
								R.string.no_location_result);
					}
					// Load-more is turned off once the page counter passes the total, e.g. `page1`
					// 3 with `totalpage1` 2.
					if (page1 > totalpage1) {
						pl_1.setLoadMore(false);
					} else {
						pl_1.setLoadMore(true);
					}
					break;
				case 103:
					isfirst = false;
					// 回调刷新
					listAdapter.setList(lists1);
					// For friend videos, a non-empty list calls `setFrientTop(false, null)`; an
					// empty one asks the service for home videos instead.
					if (type == FragType.FRIENDVIDEO) {
						if(lists1 != null && lists1.size()>0){
							setFrientTop(false,null);
						}else{
							sb.getServiceHelper().getHomeVideo();
						}
					}
					if (page1 > totalpage1) {
						pl_1.setLoadMore(false);
					} else {
						pl_1.setLoadMore(true);
					}
					break;
					
				case 106:
					// 回调刷新
						listAdapter.setList(lists1);
						if (type == FragType.FRIENDVIDEO) {
							if(lists1 != null && lists1.size()>0){
								setFrientTop(false,null);
							}else{
								sb.getServiceHelper().getHomeVideo();
							}
						}
						break;

				case 102:
					// Starts a refresh by code rather than by gesture: it sets pull-down mode,
					// shows the refreshing state, runs the listener, then scrolls to the top.
					pl_1.setCurrentMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
					pl_1.setRefreshingInternal(true);
					refreshListener1.onPullDownToRefresh();
					pl_1.toUp();
					break;
				case 107:
					if (type == FragType.FRIENDVIDEO) {
						pl_1.onRefreshComplete(lists1.size());
						if(lists1 != null && lists1.size() >0){
							setFrientTop(false,null);
						}else{
							sb.getServiceHelper().getHomeVideo();
						}
					} else {
						if (sortList.get(0).getSortId() == sortId) {
							pl_1.onRefreshComplete(lists1.size(),
									R.string.no_location_result, false,
									R.drawable.withvideo_null);
						} else {
							pl_1.onRefreshComplete(lists1.size(),
									R.string.no_location_result);
						}
					}
	
					break;

				case 115:

					sTShort("删除成功!");
					// 回调刷新
					listAdapter.setList(lists1);
					break;
				}
			}
		};
	}
	
	@Override
	public void myinitListener() {
		super.myinitListener();
		// 新鲜事分类点击事件
		hv_list.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				// categories that need login fall back to the previous one
				if (hv_list.findViewById(id).getTag(R.id.about_version)
						.toString().equals("1")
						&& sb.toLogin() && sortId != 0) {
					hv_list.check(sortId);
					return;
				}

				// Shrinks the previous button's text to 11 and enlarges the new one to 13, so the
				// checked category stands out.
				if (sortId != 0) {
					((RadioButton) hv_list.findViewById(sortId))
							.setTextSize(11);
				}
				sortId = id;
				((RadioButton) hv_list.findViewById(sortId)).setTextSize(13);

				// The `app_name` tag holds the button's list position, so the third button logs
				// the event "find2".
				String index = hv_list.findViewById(id).getTag(R.id.app_name)
						.toString();
				MobclickAgent.onEvent(sb, "find" + index);
				refreshOnly();

			}
		});
		
		shot_action_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sA(SearchActivity.class);
			}
		});
	}
	
	public void showTip(final List<AdInfo> ads) {
		// The ads are stored even when the carousel does not exist yet, so `onClick` and
		// `getActionDate` can still see them.
		this.ads = ads;
		if (topView != null) {
			sb.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					List<String> urls = new ArrayList<String>();
					for(int i=0;i<ads.size();i++){
						urls.add(ads.get(i).getPic());
					}
					topView.showView(urls, 0, 220,VideoFragmentWith.this);
				}
			});
		}

	}

	@Override
	public void getActionDate(int page, int pagesize, int refuresh) {
		// While no ads are known, every call asks for them and then sleeps 200 ms on the calling
		// thread before continuing.
		if (ads == null) {
			sb.getServiceHelper().activity(1, 102);
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Until categories arrive, only the sort list is requested; videos are requested only once
		// `sortId` is non-zero.
		if (sortList == null) {
			sb.getServiceHelper().getSort();
		} else {
			if(sortId != 0)
			sb.getServiceHelper().withVideo(
					sb.getLoction().getLngString(),
					sb.getLoction().getLatString(), page, pagesize,
					0, sortId, refuresh);
		}
	}
	
	@Override
	public void loadData(int code, int rid, String json) throws Exception {
		switch (code) {
		case Cmd.sort:
			ResSort resSort = JSONUtil.fromJson(json, ResSort.class);
			sortList = resSort.getSortList();
			sb.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (sortList != null && sortList.size() > 0) {
						refreshListener1.onPullDownToRefresh();
						scrollView.setVisibility(View.VISIBLE);
						hv_list.setPadding(Util.dip2px(context, 6), 0,
								Util.dip2px(context, 6), 0);
						SortBean bean;
						RadioButton rb;
						for (int i = 0; i < sortList.size(); i++) {
							bean = sortList.get(i);
							rb = new RadioButton(context);
							rb.setTextColor(context.getResources().getColor(
									R.color.white));
							rb.setTextSize(11);
							rb.setGravity(Gravity.CENTER);
							rb.setButtonDrawable(android.R.color.transparent);
							// Making the view id the sort id lets `check(sortId)` and
							// `findViewById(sortId)` address a category directly.
							rb.setId(bean.getSortId());
							rb.setTag(R.id.about_version, bean.getLoginState() + "");
							rb.setTag(R.id.app_name, i + "");
							rb.setText(bean.getName());
							imageUtil.getNetPicBg(rb,
									bean.getPic(), bean.getPicActive());
							RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
									Util.dip2px(context, 48), Util.dip2px(
											context, 70));
							lp.setMargins(Util.dip2px(context, 6), 0,
									Util.dip2px(context, 6), 0);
							rb.setLayoutParams(lp);
							hv_list.addView(rb);
							// If several categories have display 1, the last one in the list ends
							// up checked. `sortId` is set before `setChecked`, so the group
							// listener already sees it as the current id.
							if (sortList.get(i).getDisplay() == 1) {
								sortId = sortList.get(i).getSortId();
								rb.setChecked(true);
							}
						}
					}
				}
			});
			break;
		default:
			super.loadData(code, rid, json);
			break;
		}
	}

	@Override
	public void onClick(int postion) {
		if(ads != null){
			// A position beyond the end of the ad list is ignored.
			if(ads.size()>postion ){
				AdInfo adInfo = ads.get(postion);
				Util.adExcute(sb, adInfo, 1, true);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// `topView` is created in `myinitView`, which must have run before the fragment is
		// destroyed.
		topView.goneView();
	}

}

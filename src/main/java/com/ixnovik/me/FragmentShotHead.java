/*
 * Shows head effects grouped into categories. A horizontal row of radio buttons and a swipeable
 * pager stay in step with each other. `initListener` asks for the category list. When it arrives,
 * the code builds one radio button and one `FragmentShotHeadItem` page per category, and later
 * `head` responses are passed on to the page whose category is selected. The title's right button
 * downloads the current `hb` and then opens the shooting screen. A second, inline video view can
 * be enlarged into a popup player and resumes where the popup stopped.
 */
package com.ixnovik.me;

import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.IdandName;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.module.ResHeadList;
import com.ixnovik.me.shared.SharedHelper;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopConfirmProgress;
import com.ixnovik.me.util.pop.PopTip;
import com.ixnovik.me.util.pop.PopVideoPlayer;
import com.ixnovik.me.view.MyPagerAdapter;
import com.ixnovik.me.view.MyViewPager;
import com.ixnovik.me.view.SdkVideoLayout;
import com.ixnovik.me.view.ViewFlipperView;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.EffectMusic;
import me.ixnovik.shot.ui.HeadAnalyser;
import me.ixnovik.shot.ui.HeadBean;
import me.ixnovik.shot.ui.MusicOnlineAdapter;
import me.ixnovik.shot.ui.ST;

public class FragmentShotHead extends BaseFragment implements ViewFlipperView.ViewClick,MusicOnlineAdapter.MusicOnlineClick,SdkVideoLayout.VideoStatusLinster,PopVideoPlayer.DissmissListener{
	MyViewPager vf;
	HorizontalScrollView hs_view;
	RadioGroup hv_list;
	VideoBean vb;
	

	@Override
	public FragType getFragType() {
		return FragType.DEFAULT;
	}

	@Override
	public int getLayout() {
		return R.layout.shot_head;
	}
	@Override
	public void initView() {
		super.initView();
		vf = (MyViewPager) root.findViewById(R.id.vf);
		hs_view = (HorizontalScrollView) root.findViewById(R.id.hs_view);
		// The category strip stays hidden until a non-empty category list has been built.
		hs_view.setVisibility(View.GONE);
		hv_list = (RadioGroup) root.findViewById(R.id.hv_list);
		svl = (SdkVideoLayout) root.findViewById(R.id.svl);
	}

	PopConfirmProgress popProgress;
	PopVideoPlayer popVideoPlayer;
	@Override
	public void initData() {
		super.initData();
		popVideoPlayer =new PopVideoPlayer(getActivity(), this);
		// The tip popup is given its own shared-preference key, which is handed in along with its
		// layout.
		new PopTip(sb, R.layout.tip_head_list, null, SharedHelper.headTip_list);
	}

	SdkVideoLayout svl;

	@Override
	public void initListener() {
		super.initListener();
		svl.setOnClickListener(SVL_Click);

		root.findViewById(R.id.rl_title_rightbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Inline video is paused before the download progress popup appears.
						svl.toPause();
						if (hb != null) {
							popProgress = new PopConfirmProgress(
									sb, "素材下载中...", false);
							ST.download_head(sb, new HeadAnalyser.FileDownloadListener() {

								@Override
								public void update(int statu, String filepath) {
									// Only status 1 dismisses the progress popup and moves on;
									// other statuses leave the popup showing.
									if (statu == 1) {
										popProgress.dismiss();
										ST.shot_from_home_head(
												sb,
												sb.getIntent().getIntExtra("102", 0),
												sb.getIntent().getStringExtra("103"),hb);

									}
								}
							},hb);
						}
					}
				});

		hv_list.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The comparison with `sortId` means that checking the button that is already
				// selected does nothing. This also covers the first button, checked while the list
				// is built, so the pager is not touched before it exists.
				if (checkedId != sortId) {
					svl.toRelease();
					sortId = checkedId;
					int index = group.indexOfChild(group
							.findViewById(checkedId));
					// Worked example with 10 categories: indexes 0 to 3 scroll the strip to the
					// start, indexes 6 to 9 (above 10 - 5) scroll it to the end, and 4 or 5 leave
					// it where it is.
					if (index < 4) {
						hs_view.scrollTo(0, 0);
					} else if (index > sortList.size() - 5) {
						hs_view.scrollTo(group.getWidth(), 0);
					}
					// The radio group's child order matches `listViews`, so the child index
					// selects both the page and the item that receives `head` responses.
					fragmentShotHeadItem = (FragmentShotHeadItem) listViews.get(index);
					vf.setCurrentItem(index);
				}
			}
		});

		// The category request is sent last, after both listeners are in place.
		sb.getServiceHelper().getHeadList();
	}
	View.OnClickListener SVL_Click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// After a 200 ms delay, the inline layout plays `vb`, which is set by `toBig`.
			sb.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					svl.execute(vb, 0, FragmentShotHead.this);
					
				}
			},200);
		}
	};

	List<BaseFragment> listViews;
	MyPagerAdapter pagerAdapter;

	List<IdandName> sortList;

	@Override
	public void onCallBackSucc(int code, int rid, String json) throws Exception {
		// headlist is parsed on the callback thread, but the views are built on the UI thread.
		// head goes to the page of the selected category.
		switch (code) {
		case Cmd.headlist:
			ResHeadList resSort = JSONUtil.fromJson(json,
					ResHeadList.class);
			sortList = resSort.getEffectList();
			sb.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// An empty or missing list leaves the strip hidden and builds no pages.
					if (sortList != null && sortList.size() > 0) {
						hs_view.setVisibility(View.VISIBLE);
						hv_list.setPadding(
								Util.dip2px(context, 6), 0,
								Util.dip2px(context, 6), 0);
						listViews = new ArrayList<BaseFragment>();
						for (int i = 0; i < sortList.size(); i++) {
							IdandName sortBean = sortList.get(i);
							RadioButton rb = new RadioButton(context);
							rb.setTextColor(context.getResources()
									.getColorStateList(R.color.rb_check_text));
							rb.setTextSize(14);
							rb.setGravity(Gravity.CENTER);
							rb.setButtonDrawable(android.R.color.transparent);
							// Each button's view id is its category id, so `check(id)` and
							// `checkedId` map straight to categories.
							rb.setId(sortBean.getId());
							rb.setText(sortBean.getName());
							rb.setBackgroundResource(R.drawable.rb_check_bg5);
							RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
									RadioGroup.LayoutParams.WRAP_CONTENT, Util.dip2px(
											context, 48));
							layoutParams.setMargins(
									Util.dip2px(context, 12), 0,
									Util.dip2px(context, 12), 0);
							rb.setLayoutParams(layoutParams);
							hv_list.addView(rb);
							
							FragmentShotHeadItem item = new FragmentShotHeadItem().set(FragmentShotHead.this, sortBean.getId());
							listViews.add(item);
							// The first category becomes the selected one, both here and in
							// `sortId`.
							if (i == 0) {
								sortId = sortBean.getId();
								fragmentShotHeadItem = item;
								hv_list.check(sortId);
							}
						}

						pagerAdapter = new MyPagerAdapter(
								getFragmentManager(), listViews);
						// The pager is asked to keep as many pages off screen as there are
						// categories.
						vf.setOffscreenPageLimit(sortList.size());
						vf.init(listViews.size(), R.dimen.dp_56,
								null, pagerAdapter, new MyViewPager.TouchListener() {

									@Override
									public void changeStatus(int index) {
										// Swiping to a page checks the matching button, which runs
										// the checked-change listener above to sync `sortId` and
										// the target item.
										hv_list.check(sortList.get(index)
												.getId());
									}
								}, true);
						vf.setCurrentItem(0);
					}
				}
			});
			break;
		case Cmd.head:
			// A `head` response that arrives before any category exists is dropped.
			if(fragmentShotHeadItem!=null){
				fragmentShotHeadItem.onCallBackSucc(code, rid, json);
			}
			break;
		}
	}
	@Override
	public void onCallBackFail(int code, int rid, String json)
			throws Exception {
		super.onCallBackFail(code, rid, json);
	}
	HeadBean hb;
	/**
	 * Holds the category id of the checked button, not its index; 0 until categories load.
	 */
	int sortId = 0;
	FragmentShotHeadItem fragmentShotHeadItem;
	@Override
	public void onClick(int index) {
		// A view click from the flipper releases inline video playback.
		release();
	}
	@Override
	public void release() {
		svl.toRelease();
	}

	@Override
	public void onMusicUse(EffectMusic em) {
		// Mode 1, with the same intent extras "102" and "103" as the head download.
		ST.shot_from_home_musci_pop(sb, 1,
				sb.getIntent().getIntExtra("102", 0),
				sb.getIntent().getStringExtra("103"),em);
		
	}
	@Override
	public void onPause() {
		super.onPause();
		release();
	}
	boolean isAuto = false;
	@Override
	public void change(int key, SdkVideoLayout sdkVideoLayout, VideoBean vb) {
	}

	@Override
	public void toBig(SdkVideoLayout svl, VideoBean vb) {
		// The enlarged layout and its video become the ones `SVL_Click` and `dissmiss` act on.
		isAuto =true;
		this.svl = svl;
		this.vb = vb;
		long time = svl.getSeek();
		// The popup starts at the inline view's position and status, and the inline view pauses at
		// that same position.
		popVideoPlayer.open(vb.getUrl(), vb.getVideoId(), 90, svl.getStatu(), time, vb.getVideoPic());
		svl.justPause(time);
	} 

	@Override
	public void dissmiss(long seek, boolean is_play,int count,int vid) {
		// Inline playback resumes at the popup's final position only if the popup was still
		// playing when it closed.
		if (svl!=null && is_play) {
			isAuto = false;
			svl.toPlay(seek);
		}
	}
	@Override
	public void playCount(int key, VideoBean vb) {
		
	}
	
}

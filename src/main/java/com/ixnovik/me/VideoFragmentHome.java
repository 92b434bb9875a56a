/*
 * Shows three child video lists in a swipeable pager that stays in step with a row of three radio
 * buttons: a swipe checks the matching button, and checking a button sets `rb_curren` and moves
 * the pager to that page. Server replies, refreshes and visibility changes go only to the child on
 * the current page. On resume, and whenever this fragment becomes visible, the third button is
 * shown and the adapter is given size 3 for an admin with a bound service; otherwise the button is
 * hidden and the size is 2. `initView` must run before `initListener` and `onResume`, which use
 * the views and adapter it creates.
 */
package com.ixnovik.me;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.view.View;
import android.widget.RadioGroup;

import com.ixnovik.me.bean.AdInfo;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.view.MyPagerAdapter;
import com.ixnovik.me.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "WrongViewCast", "ValidFragment" })
public class VideoFragmentHome extends BaseFragment {

	FragmentManager fragmentManager;
	MyViewPager vf;
	List<BaseFragment> listViews;
	RadioGroup near_rg1;
	// Index of the selected page, 0 to 2; `refresh`, `toFriend` and `setUserVisibleHint` read it
	// to pick which child to notify.
	int rb_curren = 0;
	// 摄视频电影页面
	VideoGridFragment videoGridFragment;
	// 好友视频页面
	FriendFragment friendFragment;
	VideoFragment videoFragment;
	MyPagerAdapter pagerAdapter;

	// Button ids in page order, so `rbs[i]` is the button for page `i`; this order must match the
	// order of `listViews`.
	int[] rbs = { R.id.rb_r1, R.id.rb_r2, R.id.rb_r3 };

	public VideoFragmentHome() {
	}

	@Override
	public int getLayout() {
		return R.layout.videofragment_home;
	}

	@Override
	public FragType getFragType() {
		return FragType.DEFAULT;
	}

	@Override
	public void initView() {
		super.initView();
		near_rg1 = (RadioGroup) root.findViewById(R.id.rg_rg1);
		vf = ((MyViewPager) root.findViewById(R.id.mp));

		// 1.Initialize the ArrayList
		listViews = new ArrayList<BaseFragment>();

		fragmentManager = getFragmentManager();

		// 2.Compose ArrayList()
		videoGridFragment = new VideoGridFragment()
				.set(FragType.UPVIDEO);
		friendFragment = new FriendFragment()
				.set(FragType.FRIENDVIDEO);
		videoFragment = new VideoFragment().set(FragType.ALL);
		// The order of these adds fixes the page indices: 0 is the grid, 1 the friend list, 2 the
		// full list.
		listViews.add(videoGridFragment);
		listViews.add(friendFragment);
		listViews.add(videoFragment);
		// 3.initialize Adapter of ViewPager
		pagerAdapter = new MyPagerAdapter(fragmentManager, listViews);
		vf.setOffscreenPageLimit(4);

		vf.init(listViews.size(), R.dimen.dp_56, null, pagerAdapter,
				new MyViewPager.TouchListener() {

					@Override
					public void changeStatus(int status) {
						// Checking the button fires `onCheckedChanged`, so a swipe to status 1
						// checks `rb_r2`, sets `rb_curren` to 1 and moves the pager to page 1,
						// where it already is.
						near_rg1.check(rbs[status]);
					}
				}, true);
		vf.setCurrentItem(rb_curren);
	}

	public void showTip(List<AdInfo> ads) {
		videoGridFragment.showTip(ads);
	}

	@Override
	public void initListener() {
		super.initListener();
		near_rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				switch (id) {
				case R.id.rb_r1:
					rb_curren = 0;
					vf.setCurrentItem(rb_curren);
					break;
				case R.id.rb_r2:
					rb_curren = 1;
					vf.setCurrentItem(rb_curren);

					break;
				case R.id.rb_r3:
					rb_curren = 2;
					vf.setCurrentItem(rb_curren);

					break;

				default:
					break;
				}
			}
		});

	}

	@Override
	public void onCallBackSucc(int code, int rid, String json) throws Exception {
		// The reply goes to whichever page is current when it arrives, not necessarily the page
		// that made the request.
		pagerAdapter.getItem(vf.getCurrentItem()).onCallBackSucc(
				code, rid, json);
	}

	@Override
	public void onCallBackFail(int code, int rid, String json) throws Exception {
		pagerAdapter.getItem(vf.getCurrentItem()).onCallBackFail(code, rid, json);
	}

	public FriendFragment getFriendFragment() {
		return friendFragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// the third tab is only shown to admins
			if (sb != null
					&& sb.isServiceBinded() && Util.isAdmin(sb)) {
				if (root != null && pagerAdapter != null
						&& root.findViewById(R.id.rb_r3) != null) {
					root.findViewById(R.id.rb_r3).setVisibility(View.VISIBLE);
						pagerAdapter.setSize(3);
				}
			} else {
				if (root != null && pagerAdapter != null
						&& root.findViewById(R.id.rb_r3) != null) {
					root.findViewById(R.id.rb_r3).setVisibility(View.GONE);
					pagerAdapter.setSize(2);
				}
			}
		}
		// Only pages 0 and 1 receive the hint; the third page is never told here.
		if(videoGridFragment != null && rb_curren == 0){
			videoGridFragment.setUserVisibleHint(isVisibleToUser);
		}
		if(friendFragment != null && rb_curren == 1){
			friendFragment.setUserVisibleHint(isVisibleToUser);
		}
	}

	public void toFriend() {

		if (friendFragment != null && rb_curren ==1) {
			friendFragment.upload_check();
		}
	}
	
	@Override
	public void refresh(){
		if(videoGridFragment != null && rb_curren == 0){
			videoGridFragment.refresh();
		}
		if(friendFragment != null && rb_curren == 1){
			friendFragment.refresh();
			// `toFriend` checks `rb_curren == 1` again, which is always true at this point.
			toFriend();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Uses the same admin test as `setUserVisibleHint` but without its null guards, so `root`
		// and `pagerAdapter` must already exist.
		if (sb != null 
				&& sb.isServiceBinded() && Util.isAdmin(sb)) {
			root.findViewById(R.id.rb_r3).setVisibility(
					View.VISIBLE);
			pagerAdapter.setSize(3);
		} else {
			root.findViewById(R.id.rb_r3).setVisibility(View.GONE);
			pagerAdapter.setSize(2);
		}
	}
	
	@Override
	public void stop(){
		if(friendFragment != null){
			friendFragment.stop();
		}
	}

}

/*
 * Music picker page whose view pager holds two tabs, online and local, switched by a radio group.
 * The views and child fragments are built when the show animation ends; until then listViews is
 * null and the forwarding methods do nothing. Picking internal music or going back closes the page
 * through uictx, passing the chosen EffectMusic or null.
 */
package me.ixnovik.shot.ui;

import android.animation.Animator;
import android.app.FragmentManager;
import android.view.View;
import android.widget.RadioGroup;

import com.ixnovik.me.BaseFragment;
import com.ixnovik.me.R;
import com.ixnovik.me.module.ResMusicOnline;
import com.ixnovik.me.module.ResMusicOnlineSearch;
import com.ixnovik.me.view.MyPagerAdapter;
import com.ixnovik.me.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.EffectMusic;

public final class FragmentMusic extends ShotFragment implements RadioGroup.OnCheckedChangeListener{

	private MyViewPager vf;
	EffectMusic listen_music;
	
	/**
	 * Clears any pending choice each time the page resumes.
	 */
	public void onMyResume() {
		EffectContext eftctx = uictx.mFragEffect.eftctx;
		eftctx.getUsedMusic();
		listen_music = null;
	}
	
	/**
	 * Records the choice, then closes the page with it.
	 */
	public void importInternalMusic(EffectMusic item){
		listen_music = item;
		uictx.closeMusicPage(listen_music);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.shot_action_up:
			onBackPressed();
			break;
		// Index 0 is the online tab, as built in onAnimationEnd; it is released before the search
		// page opens.
		case R.id.shot_music_search:
			if(listViews!=null && listViews.size()>0){
				((FragmentMusicOnline) listViews.get(0)).release();
			}
			uictx.jumpMusicSearchPage(null, null, 0);
			break;
		}
	}
	@Override
	public void onBackPressed() {
		uictx.closeMusicPage(null);
	}
	List<BaseFragment> listViews;
	MyPagerAdapter pagerAdapter;
	FragmentManager fragmentManager;
	
	/**
	 * Builds the tabs on the first end after isChange2Show is set, online at index 0 and local at
	 * index 1. The casts in release, onMyPause and the show methods rely on this order.
	 */
	public void onAnimationEnd(Animator animation) {
		if(isChange2Show){
			isChange2Show = false;
			View v = getView();
			if(v!=null){
				v.findViewById(R.id.shot_action_up).setOnClickListener(this);
				vf = (MyViewPager)v.findViewById(R.id.vf);
				rgGroup = (RadioGroup)v.findViewById(R.id.rg_music);
				rgGroup.setOnCheckedChangeListener(this);

				//给viewpager设置数据
				fragmentManager = getFragmentManager();
				listViews = new ArrayList<BaseFragment>();
				listViews.add(new FragmentMusicOnline().set(this));
				listViews.add(new FragmentMusicLocal().set(this));
				pagerAdapter = new MyPagerAdapter(fragmentManager, listViews);
				// A limit of 2 keeps both tab pages alive when switching.
				vf.setOffscreenPageLimit(2);
				vf.init(listViews.size(), R.dimen.dp_56, null, pagerAdapter, null, false);
				vf.setCurrentItem(0);
				// Checking the online button fires onCheckedChanged, which also selects page 0.
				rgGroup.check(R.id.shot_music_online);
			}
		}
	}
	
	/**
	 * Hot words go to the online tab; they are dropped if the tabs aren't built yet.
	 */
	public void show_hot_words(ResMusicOnline resMusicOnline) {
		if(listViews!=null && listViews.size()>0 && listViews.get(0) != null){
			((FragmentMusicOnline) listViews.get(0)).show_hot_words(resMusicOnline);
		}
	}

	public void show_hot(ResMusicOnlineSearch resMusicOnline) {
		if(listViews!=null && listViews.size()>0 && listViews.get(0) != null){
			((FragmentMusicOnline) listViews.get(0)).show_hot(resMusicOnline);
		}
	}
	
	private RadioGroup rgGroup;
	private boolean isPlay = false;
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.shot_music_online:
			vf.setCurrentItem(0);
			break;
		case R.id.shot_music_local:
			vf.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.shot_fragment_music;
	}

	@Override
	public int getPageType() {
		return page_music;
	}

	/**
	 * Releases both tabs, in the same way as onMyPause.
	 */
	@Override
	public void release() {
		if(listViews!=null && listViews.size()>0){
			((FragmentMusicOnline) listViews.get(0)).release();
			((FragmentMusicLocal) listViews.get(1)).release();
		}
	}

	public void onMyPause() {
		if(listViews!=null && listViews.size()>0){
			((FragmentMusicOnline) listViews.get(0)).release();
			((FragmentMusicLocal) listViews.get(1)).release();
		}
	}

}

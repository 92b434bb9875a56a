/*
 * Shows the locally stored songs in a ListView backed by MusicLocalAdapter, which handles item
 * clicks itself and reports the chosen song back through onMusicUse. Whenever the page is hidden,
 * the adapter is released.
 */
package me.ixnovik.shot.ui;

import android.view.View;
import android.widget.ListView;

import com.ixnovik.me.BaseFragment;
import com.ixnovik.me.R;

import me.ixnovik.shot.EffectMusic;

/**
 * 本地音乐 fragment包含listview和对应的adapter设置给listview，并且具有对应的activity方法回调
 */
public class FragmentMusicLocal extends BaseFragment implements MusicLocalAdapter.MusicLocalClick {

	MusicLocalAdapter local;
	ListView lv;
	View.OnClickListener clickListener;

	public FragmentMusicLocal() {
	}

	/**
	 * Returns this so a caller can create and configure the fragment in one expression.
	 */
	public FragmentMusicLocal set(android.view.View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		return this;
	}

	@Override
	public int getLayout() {
		return R.layout.shot_music_local;
	}

	@Override
	public FragType getFragType() {
		return FragType.DEFAULT;
	}

	@Override
	public void initView() {
		super.initView();
		lv = (ListView) root.findViewById(R.id.list_view);
		// The adapter is both the list's data source and its item-click listener.
		local = new MusicLocalAdapter(sb, this);
		lv.setOnItemClickListener(local);
		lv.setAdapter(local);

	}

	@Override
	public void onCallBackSucc(int code, int rid, String json) throws Exception {
		super.onCallBackSucc(code, rid, json);
	}

	@Override
	public void onCallBackFail(int code, int rid, String json) throws Exception {
		super.onCallBackFail(code, rid, json);
	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hiding the page releases the adapter, which runs only if initView has already created
		// it.
		if (!isVisibleToUser) {
			release();
		}
	}
	
	/**
	 * 一些清除操作
	 */
	@Override
	public void release(){
		if(null!=local){
			local.release();
		}
	}


	@Override
	public void onMusicUse(EffectMusic em) {
		((ShotActivity) sb).mFragMusic.importInternalMusic(em);
	}

}

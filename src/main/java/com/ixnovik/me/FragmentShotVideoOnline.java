/*
 * Shows the online video screen: a header holding one featured video player and a row of category
 * thumbnails, followed by a list of hot music from the same adapter the music screen uses.
 * initData posts two requests; a video_hot_word reply builds the header through setTop, and a
 * searchmusichot reply fills the list through setData, both on the UI thread. The inline player
 * svl is hidden until setTop gives it a VideoBean; tapping it plays vb, and toBig moves playback
 * into a PopVideoPlayer, whose dissmiss callback resumes the inline player at the popup's
 * position. onPause releases both the list adapter's playback and the inline player.
 */
package com.ixnovik.me;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.MusicOnlineBean;
import com.ixnovik.me.bean.SearchMusicBean;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.module.ResMusicOnlineSearch;
import com.ixnovik.me.module.ResVideoOnline;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.util.pop.PopVideoPlayer;
import com.ixnovik.me.view.SdkVideoLayout;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.EffectMusic;
import me.ixnovik.shot.ui.MusicOnline;
import me.ixnovik.shot.ui.MusicOnlineAdapter;
import me.ixnovik.shot.ui.ST;

public class FragmentShotVideoOnline extends BaseFragment implements MusicOnlineAdapter.MusicOnlineClick,SdkVideoLayout.VideoStatusLinster,PopVideoPlayer.DissmissListener{
	/**
	 * The inline header player; the adapter gets it too, and toBig, dissmiss and onPause drive it
	 * directly.
	 */
	SdkVideoLayout svl;

	// 热门标签
	LinearLayout hv_list;

	// 中部热门话题
	PullToRefreshListView pl_1;
	ListView listview;

	ResVideoOnline resVideoOnline;

	ResMusicOnlineSearch resMusicOnlineSearch;

	View topView;

	List<MusicOnline> musicList;

	MusicOnlineAdapter adapter;
	
	PopVideoPlayer popVideoPlayer;
	
	VideoBean vb;
	
	/**
	 * Stops list playback first so that a music preview and the video don't play together.
	 */
	View.OnClickListener F_SVL_Click=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			adapter.release();
			switch (v.getId()) {
			case R.id.video_paly_layout:
				// vb is the bean setTop built, and this listener is attached only in setTop, so it
				// can't fire before video info exists.
				svl.execute(vb,0,FragmentShotVideoOnline.this);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public int getLayout() {
		return R.layout.shot_video_online_out;
	}

	@Override
	public com.ixnovik.me.BaseFragment.FragType getFragType() {
		return com.ixnovik.me.BaseFragment.FragType.DEFAULT;
	};

	@Override
	public void initView() {
		super.initView();
		root.findViewById(R.id.mine_rc_1).setVisibility(View.VISIBLE);
		pl_1 = (PullToRefreshListView) root.findViewById(R.id.listview);
		listview = pl_1.getRefreshableView();

		
		topView = LayoutInflater.from(context).inflate(R.layout.video_online_top, null);
		svl=(SdkVideoLayout) topView.findViewById(R.id.video_paly_layout);
		// Hidden until a hot-word reply with video info makes setTop show it.
		svl.setVisibility(View.GONE);
		// The popup gets this fragment, which implements its DissmissListener, so closing it calls
		// dissmiss.
		popVideoPlayer=new PopVideoPlayer(getActivity(), this);
		hv_list = (LinearLayout) topView.findViewById(R.id.hv_list);

		topView.findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.release();
				sb.getServiceHelper().get_video_hot(102);
			}
		});

		listview.addHeaderView(topView, null, false);

		musicList = new ArrayList<MusicOnline>();
		// The adapter receives svl, where the music screen passes null.
		adapter = new MusicOnlineAdapter(sb, this,svl);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(adapter);
		
		

	}

	@Override
	public void initData() {
		super.initData();
		// The two requests are spaced 200 ms and 400 ms after initData, and replies are told apart
		// by Cmd code, since both use id 102.
		sb.postDelayed(new Runnable() {

			@Override
			public void run() {
				sb.getServiceHelper().get_video_hot_words(102);
			}
		}, 200);

		sb.postDelayed(new Runnable() {

			@Override
			public void run() {
				sb.getServiceHelper().get_video_hot(102);
			}
		}, 400);

	}

	@Override
	public void onCallBackSucc(int code, int rid, String json) throws Exception {
		switch (code) {
		case Cmd.searchmusichot:
			resMusicOnlineSearch = JSONUtil.fromJson(json, ResMusicOnlineSearch.class);
			sb.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					show_hot(resMusicOnlineSearch);
				}

			});
			break;
		case Cmd.video_hot_word:
			resVideoOnline = JSONUtil.fromJson(json, ResVideoOnline.class);
			sb.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					show_hot_words(resVideoOnline);
				}

			});

			break;
		default:
			break;
		}
	}

	@Override
	public void onCallBackFail(int code, int rid, String json) throws Exception {
		super.onCallBackFail(code, rid, json);
	}

	void show_hot_words(ResVideoOnline resVideoOnline) {
		this.resVideoOnline = resVideoOnline;
		setTop();
	}

	void show_hot(ResMusicOnlineSearch resMusicOnlineSearch) {
		this.resMusicOnlineSearch = resMusicOnlineSearch;
		setData();
	}

	public void setData() {
		if (resMusicOnlineSearch != null) {
			musicList = resMusicOnlineSearch.getMusicList();
			context.runOnUiThread(new Runnable() {
				public void run() {
					adapter.setList(musicList);
				}
			});
		}
	}

	public void setTop() {
		if (resVideoOnline != null) {
			if (resVideoOnline.getVideoInfo() != null) {
				// A new VideoBean is built from each reply's video info and kept in vb for the
				// click listener.
				vb=new VideoBean(resVideoOnline.getVideoInfo());
				
				List<String> ll=new ArrayList<String>();
				
				// The untagged slot holds the URL, and the keyed slots hold the bean and a count
				// that starts at 0.
				svl.setTag(vb.getUrl());
				svl.setTag(R.id.videoid,vb);
				svl.setTag(R.id.count, 0);
				svl.setOnClickListener(F_SVL_Click);
				svl.disable(vb.getUrl(), 0, vb.getVideoPic(), 1,"","",0);
				
				svl.setVisibility(View.VISIBLE);
			}

			// The row is cleared before it is rebuilt so that repeated replies don't duplicate
			// thumbnails.
			hv_list.removeAllViews();
			if (resVideoOnline.getCateList() != null && resVideoOnline.getCateList().size() > 0) {
				ImageUtil imageUtil = new ImageUtil(context);
				for (int i = 0; i < resVideoOnline.getCateList().size(); i++) {
					final MusicOnlineBean item = resVideoOnline.getCateList().get(i);
					View view = LayoutInflater.from(context).inflate(R.layout.music_online_single, null);
					ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
					TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
					imageUtil.getNetPic(iv_pic, Util.small4qiniuyun(item.getPic()));
					tv_name.setText(item.getName());
					hv_list.addView(view);

					iv_pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							release();
							// Unlike the music screen, this passes an extra 1 before the intent
							// extras, along with type 2 and the tapped category.
							sASearchMusic(new SearchMusicBean(null, item, 2, 1, sb.getIntent().getIntExtra("102", 0), sb.getIntent().getStringExtra("103")));
						}
					});
				}
			}
		}
	}

	@Override
	public void release() {
		if (adapter != null) {
			adapter.release();
		}
	}

	@Override
	public void onMusicUse(EffectMusic em) {
		ST.shot_from_home_musci_pop(sb, 4,sb.getIntent().getIntExtra("102", 0),sb.getIntent().getStringExtra("103"),em);
	}

	@Override
	public void onPause() {
		super.onPause();
		adapter.release();
		// Besides stopping list playback, this releases the inline player, so leaving the screen
		// stops the video too.
		svl.toRelease();
	}

	@Override
	public void toBig(SdkVideoLayout svl, VideoBean vb) {
		// The current position is read once and used both to open the popup and to pause the
		// inline player, so the two stay in sync; isAuto stays true until dissmiss resumes
		// playback.
		isAuto=true;
		long time=svl.getSeek();
		popVideoPlayer.open(vb.getUrl(), vb.getVideoId(), 90, svl.getStatu(),time,vb.getVideoPic());
		svl.justPause(time);
	}

	@Override
	public void change(int change, SdkVideoLayout svl, VideoBean vb) {
		
	}

	@Override
	public void playCount(int playCout, VideoBean vb) {
		
	}
	
	boolean o_flag=false;
	boolean isAuto=false;

	@Override
	public void dissmiss(long seek, boolean is_play, int count, int vid) {
		// The inline player resumes only if the popup was playing when closed, at the popup's
		// seek; otherwise it stays paused where toBig left it.
		if (svl != null && is_play) {
			isAuto=false;
			svl.toPlay(seek);
		} 

	}
	
	int oldType=-1;
	
}

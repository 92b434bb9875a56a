/*
 * Shows the online music screen: a header with a flipper of theme pictures and a row of category
 * thumbnails, followed by a list of hot music. initData posts two service requests, and their
 * replies come back through onCallBackSucc, which parses the JSON and moves to the UI thread to
 * fill the header through setTop or the list through setData. Tapping a theme, a category or the
 * search button opens the music search with a SearchMusicBean of type 1, 2 or 0. release stops the
 * adapter's playback before leaving, after a refresh request and on pause.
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
import com.ixnovik.me.module.ResMusicOnline;
import com.ixnovik.me.module.ResMusicOnlineSearch;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.view.ViewFlipperView;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.EffectMusic;
import me.ixnovik.shot.ui.MusicOnline;
import me.ixnovik.shot.ui.MusicOnlineAdapter;
import me.ixnovik.shot.ui.ST;

public class FragmentShotMusicOnline extends BaseFragment implements ViewFlipperView.ViewClick,MusicOnlineAdapter.MusicOnlineClick{
	
	// 上部的热门滚动刷新话题
	ViewFlipperView vf_top;

	// 热门标签
	LinearLayout hv_list;

	// 中部热门话题
	PullToRefreshListView pl_1;
	ListView listview;

	ResMusicOnline resMusicOnline;
	
	ResMusicOnlineSearch resMusicOnlineSearch;

	View topView;
	
	List<MusicOnline> musicList;

	MusicOnlineAdapter adapter;

	@Override
	public int getLayout() {
		return R.layout.shot_music_online_out;
	}

	@Override
	public com.ixnovik.me.BaseFragment.FragType getFragType() {
		return com.ixnovik.me.BaseFragment.FragType.DEFAULT;
	};

	@Override
	public void initView() {
		super.initView();
		root.findViewById(R.id.shot_music_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The search button sends type 0 and no theme or category, and passes an int and a
				// string taken from the hosting activity's intent.
				sASearchMusic(new SearchMusicBean(null, null,  0, sb.getIntent().getIntExtra("102", 0),sb.getIntent().getStringExtra("103")));
			}
		});

		root.findViewById(R.id.mine_rc_1).setVisibility(View.VISIBLE);
		pl_1 = (PullToRefreshListView) root.findViewById(R.id.listview);
		listview = pl_1.getRefreshableView();
		
		topView = LayoutInflater.from(context).inflate(R.layout.music_online_top, null);
		vf_top= (ViewFlipperView) topView.findViewById(R.id.vf_top);
		hv_list = (LinearLayout) topView.findViewById(R.id.hv_list);	

		topView.findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops any playing preview before a new hot list is requested to replace the
				// current one.
				adapter.release();
				sb.getServiceHelper().get_music_hot(102);
			}
		});
		
		// The header is added before setAdapter because on older Android versions ListView throws
		// if a header is added after an adapter is set; passing false makes the header
		// unselectable.
		listview.addHeaderView(topView, null, false);

		musicList=new ArrayList<MusicOnline>();
		adapter=new MusicOnlineAdapter(sb, this,null);
		listview.setAdapter(adapter);
		// The same adapter draws the rows and handles row clicks, and it reports "use this music"
		// back through onMusicUse.
		listview.setOnItemClickListener(adapter);
		
	}

	@Override
	public void initData() {
		super.initData();
		// The two requests are spaced 200 ms and 400 ms after initData; each reply is routed by
		// its Cmd code, not by its id, since both use id 102.
		sb.postDelayed(new Runnable() {

			@Override
			public void run() {
				sb.getServiceHelper().get_music_hot_words(102);
			}
		}, 200);
		
		sb.postDelayed(new Runnable() {

			@Override
			public void run() {
				sb.getServiceHelper().get_music_hot(102);
			}
		}, 400);

	}

	@Override
	public void onCallBackSucc(int code, int rid, String json) throws Exception {
		switch (code) {
		case Cmd.music_hot_word:
			resMusicOnline = JSONUtil.fromJson(json, ResMusicOnline.class);
			// The JSON is parsed on the callback thread and only the view update is posted to the
			// UI thread.
			sb.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					show_hot_words(resMusicOnline);
				}

			});

			break;
		case Cmd.searchmusichot:
			resMusicOnlineSearch = JSONUtil.fromJson(json, ResMusicOnlineSearch.class);
			sb.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					show_hot(resMusicOnlineSearch);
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

	void show_hot_words(ResMusicOnline resMusicOnline) {
		this.resMusicOnline = resMusicOnline;
		setTop();
	}

	void show_hot(ResMusicOnlineSearch resMusicOnlineSearch) {
		this.resMusicOnlineSearch = resMusicOnlineSearch;
		setData();
	}

	/**
	 * Does nothing when no search result has arrived yet; otherwise it posts the list swap to the
	 * UI thread even if it is already there.
	 */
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
		if (resMusicOnline != null) {
			if (resMusicOnline.getThemeList() != null && resMusicOnline.getThemeList().size() > 0) {
				List<String> urls = new ArrayList<String>();
				// urls keeps the theme list order, so the index given to onClick(position) finds the
				// same theme.
				for (int i = 0; i < resMusicOnline.getThemeList().size(); i++) {
					urls.add(resMusicOnline.getThemeList().get(i).getPic());
				}
				vf_top.showView(urls,0.0f,260.0f, this);
			}

			// The row is cleared before it is rebuilt so that a second reply replaces the
			// thumbnails instead of adding to them; an empty category list leaves the row empty.
			hv_list.removeAllViews();
			if (resMusicOnline.getCateList() != null && resMusicOnline.getCateList().size() > 0) {
				ImageUtil imageUtil=new ImageUtil(context);
				for (int i = 0; i < resMusicOnline.getCateList().size(); i++) {
					final MusicOnlineBean item = resMusicOnline.getCateList().get(i);
					View view = LayoutInflater.from(context).inflate(R.layout.music_online_single, null);
					ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
					TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
					// The picture URL is passed through Util.small4qiniuyun before loading.
					imageUtil.getNetPic(iv_pic, Util.small4qiniuyun(item.getPic()));
					tv_name.setText(item.getName());
					hv_list.addView(view);

					iv_pic.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Playback is stopped before opening the search, which receives type 2
							// and the tapped category.
							release();
							sASearchMusic(new SearchMusicBean(null, item, 2, sb.getIntent().getIntExtra("102", 0), sb.getIntent().getStringExtra("103")));
						}
					});
				}
			}
		}
	}

	@Override
	public void onClick(int position) {
		release();
		// position is the flipper index, which matches the theme list because setTop builds urls
		// in that order.
		sASearchMusic(new SearchMusicBean(null, resMusicOnline.getThemeList().get(position), 1, sb.getIntent().getIntExtra("102", 0), sb.getIntent().getStringExtra("103")));
	}
	
	@Override
	public void release(){
		if(adapter!=null){
			adapter.release();
		}
	}

	@Override
	public void onMusicUse(EffectMusic em) {
		// The chosen EffectMusic is forwarded with 1 where the video fragment passes 4, plus the
		// same two intent extras.
		ST.shot_from_home_musci_pop(sb, 1,sb.getIntent().getIntExtra("102", 0),sb.getIntent().getStringExtra("103"),em);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops preview playback when the fragment leaves the foreground.
		adapter.release();
	}
	
}

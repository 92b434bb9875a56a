/*
 * Shows the online music page: a header with a banner of theme pictures and a row of category
 * tiles, above a pull-to-refresh track list driven by MusicOnlineAdapter. initView first reuses
 * data already held on the ShotActivity and asks the service helper only for what is missing.
 * show_hot_words and show_hot store results and hand them to setTop and setData. Tapping a theme
 * or a category releases the adapter and opens the search page with type 1 or 2. A track chosen
 * for use goes to the activity's music fragment.
 */
package me.ixnovik.shot.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovik.me.BaseFragment;
import com.ixnovik.me.R;
import com.ixnovik.me.bean.MusicOnlineBean;
import com.ixnovik.me.module.ResMusicOnline;
import com.ixnovik.me.module.ResMusicOnlineSearch;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.view.ViewFlipperView;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.EffectMusic;

/**
 * 该界面显示所有的在线音乐（即列表的第一项）
 */
public class FragmentMusicOnline extends BaseFragment implements
		ViewFlipperView.ViewClick, MusicOnlineAdapter.MusicOnlineClick {

	MusicOnlineAdapter adapter;
	
	/** 主题和分类来源于同一个网络请求**/
	ResMusicOnline resMusicOnline;
	
	ResMusicOnlineSearch resMusicOnlineSearch;
	
	View.OnClickListener onClickListener;

	/**
	 * Call this before initView, which attaches the listener to the search button; a listener set
	 * afterwards is never attached.
	 */
	public FragmentMusicOnline set(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		return this;
	}

	@Override
	public int getLayout() {
		return R.layout.shot_music_online;
	}

	@Override
	public FragType getFragType() {
		return FragType.DEFAULT;
	}

	List<MusicOnline> musicList;
	
	PullToRefreshListView pl_1;
	
	ListView listview;
	View topView;
	ViewFlipperView vf_top;
	LinearLayout hv_list;
	
	@Override
	public void initView()
	{
		super.initView();
		root.findViewById(R.id.shot_music_search).setOnClickListener(onClickListener);
		pl_1 = (PullToRefreshListView)root.findViewById(R.id.listview);
		listview = pl_1.getRefreshableView();
		
		topView = LayoutInflater.from(context).inflate(R.layout.music_online_top,null);
		vf_top = (ViewFlipperView)topView.findViewById(R.id.vf_top);
		hv_list = (LinearLayout)topView.findViewById(R.id.hv_list);
		// Reloading the track list releases the adapter first and then asks the service helper for
		// the hot list again.
		topView.findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				adapter.release();
				sb.getServiceHelper().get_music_hot(102);
			}
		});
		// Passing false for isSelectable keeps taps on the header from being reported as list item
		// clicks.
		listview.addHeaderView(topView, null, false);
		musicList = new ArrayList<MusicOnline>();
		adapter = new MusicOnlineAdapter((ShotActivity)context,this,null);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(adapter);
		/**
		 * 来源于启动之后，首次加载后存在ShotActivity，优先
		 */
		
		resMusicOnline = ((ShotActivity)sb).resMusicOnline;
		
		if(resMusicOnline != null)
		{
			// Without cached data the header stays empty until show_hot_words delivers a result
			// and calls setTop.
			setTop();
		}else{
			sb.getServiceHelper().get_music_hot_words(102);
		}
		
		
		resMusicOnlineSearch = ((ShotActivity)sb).resMusicOnlineSearch;
		// The track list follows the same pattern: the cached result is used if present, and
		// otherwise a request is made while the list stays empty.
		if(resMusicOnlineSearch != null)
			setData();
		else
			sb.getServiceHelper().get_music_hot(102);
	
	}
	
	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void onCallBackSucc(int from, int _for, String json) throws Exception {
		super.onCallBackSucc(from, _for, json);
	}

	@Override
	public void onCallBackFail(int from, int _for, String msg) throws Exception {
		super.onCallBackFail(from, _for, msg);
	}

	void show_hot_words(ResMusicOnline resMusicOnline) {
		this.resMusicOnline = resMusicOnline;
		setTop();
	}

	void show_hot(ResMusicOnlineSearch resMusicOnlineSearch) {
		this.resMusicOnlineSearch = resMusicOnlineSearch;
		setData();
	}
	
	public void setData()
	{
		// A null result leaves the list as it is. The adapter update is posted to the UI thread,
		// so setData can be called from any thread; the runnable reads musicList when it runs.
		if(resMusicOnlineSearch != null) {
			musicList = resMusicOnlineSearch.getMusicList();
			context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					adapter.setList(musicList);
				}
			});
		}
	}

	/**
	 * 设置顶部样式
	 */
	public void setTop() {
		if (resMusicOnline != null) {
			if (resMusicOnline.getThemeList() != null
					&& resMusicOnline.getThemeList().size() > 0) {
				// Banner URLs keep the theme list's order, so a banner position maps straight back
				// to getThemeList().get(position) in onClick.
				List<String> urls = new ArrayList<String>();
				for (int i = 0; i < resMusicOnline.getThemeList().size(); i++) {
					urls.add(resMusicOnline.getThemeList().get(i).getPic());
				}
				vf_top.showView(urls,0,260,this);
			}
			if (resMusicOnline.getCateList() != null
					&& resMusicOnline.getCateList().size() > 0) {
				ImageUtil imageUtil = new ImageUtil(context);
				// Each category becomes an inflated tile appended to hv_list. Only its picture,
				// not its name, opens the search page.
				for (int i = 0; i < resMusicOnline.getCateList().size(); i++) {
					final MusicOnlineBean item = resMusicOnline.getCateList()
							.get(i);
					View view = LayoutInflater.from(context).inflate(
							R.layout.music_online_single, null);
					ImageView iv_pic = (ImageView) view
							.findViewById(R.id.iv_pic);
					TextView tv_name = (TextView) view
							.findViewById(R.id.tv_name);
					// The tile loads the URL returned by Util.small4qiniuyun for the category
					// picture, not the picture URL itself.
					imageUtil.getNetPic(iv_pic,
							Util.small4qiniuyun(item.getPic()));
					tv_name.setText(item.getName());
					hv_list.addView(view);
					iv_pic.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							release();
							((ShotActivity)context).jumpMusicSearchPage(null,item,2);
						}
					});
				}
			}
		}
	}
	
	/**
	 * 顶部图片点击事件
	 */
	@Override
	public void onClick(int position) {
		release();
		((ShotActivity)context).jumpMusicSearchPage(null,resMusicOnline.getThemeList().get(position),1);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(!isVisibleToUser)
		{
			// release guards against null because this hint can arrive before initView has created
			// the adapter.
			release();
		}
	}
	
	@Override
	public void release()
	{
		if(adapter != null)
			adapter.release();
	}

	@Override
	public void onMusicUse(EffectMusic em) {
		((ShotActivity)sb).mFragMusic.importInternalMusic(em);
	}
}

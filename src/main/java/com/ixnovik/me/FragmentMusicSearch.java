/*
 * Lets the user search for online music in one of two ways: by a typed or tapped hot keyword, or
 * by the id of a `MusicOnlineBean` handed in through `setKeyword`. `initView` picks the mode from
 * `search_type`, then either asks for hot keywords or starts the id search at once. Each request
 * goes through the activity's service helper, and its answer comes back through `onCallBackSucc`,
 * which parses it on the UI thread. Search results feed one shared `musiclists`, and the `page`
 * and `totalpage` fields decide whether pulling up asks for more. Choosing a track hands it to a
 * shooting screen and closes the activity.
 */
package com.ixnovik.me;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.MusicOnlineBean;
import com.ixnovik.me.bean.SearchHotBean;
import com.ixnovik.me.bean.SearchMusicBean;
import com.ixnovik.me.module.ResMusicOnlineSearch;
import com.ixnovik.me.module.ResSearchHot;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.view.TagCloudView;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.EffectMusic;
import me.ixnovik.shot.ui.MusicOnline;
import me.ixnovik.shot.ui.MusicOnlineAdapter;
import me.ixnovik.shot.ui.ST;

import org.apache.commons.lang.StringUtils;

public final class FragmentMusicSearch extends BaseFragment implements TextView.OnEditorActionListener,
		TagCloudView.OnTagClickListener, View.OnClickListener, MusicOnlineAdapter.MusicOnlineClick {
	EditText editText;
	ListView lv_1;
	PullToRefreshListView pl_1;

	PullToRefreshBase.OnRefreshListener2 refreshListener;
	List<SearchHotBean> lists;
	MusicOnlineBean mo;
	TagCloudView tagCloudView;
	View actionBar1;
	View actionBar2;
	View rl_title;
	SearchMusicBean smb;
	/**
	 * Must be called before `initView`, which reads `search_type` and `mo`; `onMusicUse` later
	 * reads `smb`, so it also needs a non-null bean.
	 */
	void setKeyword(SearchMusicBean smb) {
		this.keyword = smb.getKeyword();
		this.mo = smb.getMo();
		this.search_type = smb.getSearch_type();
		this.smb =smb;
	}

	@Override
	public FragType getFragType() {
		return null;
	}

	@Override
	public int getLayout() {
		return R.layout.shot_fragment_music_serach;
	}

	private MusicOnlineAdapter adapter;
	/**
	 * Holds the number of the next page to ask for, not the page last shown, because
	 * `showSearchResult` adds one to the page the server reports.
	 */
	int page = 1;
	int totalpage = 1;
	int pagesize = 10;
	int search_type = 0;

	@Override
	public void onCallBackSucc(final int code, final int rid, final String json) throws Exception {
		super.onCallBackSucc(code, rid, json);
		sb.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					loadData(code, rid, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void loadData(int code, int rid, String json) throws Exception {
		if (code == Cmd.searchhot) {
			ResSearchHot nearVideo = JSONUtil.fromJson(json, ResSearchHot.class);
			if (nearVideo != null) {
				lists = nearVideo.getKeywordList();
				if (lists != null) {
					List<String> tags = new ArrayList<String>();
					// Tags are added in the same order as `lists`, so a tag position from
					// `onTagClick` indexes straight back into `lists`.
					for (int i = 0, len = lists.size(); i < len; i++) {
						tags.add(lists.get(i).getKeyword());
					}
					tagCloudView.setTags(tags);
				}
			}
		} else if (code == Cmd.music_search || code == Cmd.music_search_id
				|| code == Cmd.music_search_channel) {
			showSearchResult(json, rid);
		}
	}

	List<MusicOnline> musiclists;
	/**
	 * Both the keyword search and the id searches land here, and their responses share one list
	 * and one pair of paging counters.
	 */
	void showSearchResult(String json, int rid) {
		if (musiclists == null) {
			musiclists = new ArrayList<MusicOnline>();
		}
		ResMusicOnlineSearch musicOnlineSearch = JSONUtil.fromJson(json, ResMusicOnlineSearch.class);
		// Worked example: the server reports page 2 of 3, so `page` becomes 3 and load-more stays
		// on, since 3 > 3 is false; the next answer reports page 3, so `page` becomes 4 and
		// load-more turns off.
		page = musicOnlineSearch.getPageInfo().getCurrentPage();
		totalpage = musicOnlineSearch.getPageInfo().getTotalPage();
		page++;
		// 101 marks a fresh search, which replaces the list with the new results; any other rid,
		// such as 102 from pulling up, appends them.
		if (rid == 101) {
			musiclists = musicOnlineSearch.getMusicList();
		} else {
			musiclists.addAll(musicOnlineSearch.getMusicList());
		}
		// The adapter exists only after `initView`, so a response that arrives earlier updates the
		// data but not the list view.
		if (adapter != null) {
			adapter.setList(musiclists);
			pl_1.onRefreshComplete(musiclists.size(), R.string.msg_no_music);
			if (page > totalpage) {
				pl_1.setLoadMore(false);
			} else {
				pl_1.setLoadMore(true);
			}
		}

	}

	@Override
	public void initView() {
		super.initView();
		View v = getView();
		if (v == null)
			return;
		actionBar1 = v.findViewById(R.id.shot_action_bar1);
		actionBar2 = v.findViewById(R.id.shot_action_bar2);
		rl_title = v.findViewById(R.id.ll_title);
		v.findViewById(R.id.shot_action_up1).setOnClickListener(this);
		v.findViewById(R.id.shot_action_next).setOnClickListener(this);

		editText = (EditText) v.findViewById(R.id.shot_action_input);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editText.setOnEditorActionListener(this);
		tagCloudView = (TagCloudView) v.findViewById(R.id.tag_cloud_view);
		tagCloudView.setOnTagClickListener(this);

		pl_1 = (PullToRefreshListView) v.findViewById(R.id.listview);
		lv_1 = pl_1.getRefreshableView();
		musiclists = new ArrayList<MusicOnline>();
		adapter = new MusicOnlineAdapter(sb, this, null);
		lv_1.setAdapter(adapter);
		lv_1.setOnItemClickListener(adapter);

		// Pulling down restarts from page 1 with an empty list; pulling up asks for the next page,
		// or just ends the refresh when `page` has passed `totalpage`.
		refreshListener = new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh() {
				try {
					// Playback held by the adapter is released before the list it plays from is
					// replaced.
					release();
					page = 1;
					musiclists = new ArrayList<MusicOnline>();
					startSearch(101);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh() {
				try {
					if (page > totalpage) {// 到最后一页了
						pl_1.onRefreshComplete(musiclists.size());
					} else {
						// 102 makes `showSearchResult` append the new page instead of replacing
						// the list.
						startSearch(102);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};
		pl_1.setOnRefreshListener(this.refreshListener);

		// Type 0 is a free keyword search that starts with the hot keywords. Types 1 and 2 search
		// by the id of mo and differ only in which image view shows its picture. Without mo, only
		// the input bar is shown, nothing is requested and the search falls back to keyword search.
		if (search_type == 0) {
			actionBar1.setVisibility(View.GONE);
			actionBar2.setVisibility(View.VISIBLE);
			// Only the hot keywords are fetched here; no music search starts until a keyword is
			// entered or tapped.
			sb.getServiceHelper().getHotSearch(1);
		} else {

			if (this.mo != null) {
				actionBar1.setVisibility(View.VISIBLE);
				actionBar2.setVisibility(View.GONE);
				((TextView) v.findViewById(R.id.shot_action_title)).setText(mo.getName());
				if (search_type == 2) {
					v.findViewById(R.id.iv_icon).setVisibility(View.VISIBLE);
					v.findViewById(R.id.iv_pic).setVisibility(View.GONE);
					new ImageUtil(sb).getNetPic((ImageView) v.findViewById(R.id.iv_icon),
							mo.getPic());
					startSearch(this.search_type);
				} else if (search_type == 1) {
					v.findViewById(R.id.iv_icon).setVisibility(View.GONE);
					v.findViewById(R.id.iv_pic).setVisibility(View.VISIBLE);
					new ImageUtil(sb).getNetPic((ImageView) v.findViewById(R.id.iv_pic),
							mo.getPic());
					startSearch(this.search_type);
				}
			} else {
				search_type = 0;
				actionBar1.setVisibility(View.GONE);
				actionBar2.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * The rid is passed on only for keyword search. Types 1 and 2 send the id of `mo` with
	 * `pagesize` instead, and for any other type nothing is sent.
	 */
	private void startSearch(int rid) {
		switch (search_type) {
		case 0:
			search_music(rid, page, keyword);
			break;
		case 1:
		case 2:
			search_musicById(mo.getId(), page, pagesize);
			break;
		}
	}

	private String keyword;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.shot_action_up1:
		case R.id.shot_action_next:
			onBackPressed();
			break;
		}
	}



	public void onBackPressed() {
		sb.finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Either the keyboard's search action or a hardware Enter key triggers the search;
		// returning true consumes the event.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			finduser(editText.getText().toString());
			return true;
		}
		return false;
	}


	@Override
	public void release() {
		adapter.release();
	}


	@Override
	public void onTagClick(int position) {
		finduser(lists.get(position).getKeyword());
	}

	public void finduser(String text) {
		// The analytics event and the playback release happen even when the text turns out to be
		// blank.
		MobclickAgent.onEvent(sb, "search_music");
		release();
		// A blank query shows a short toast and leaves `keyword`, `page` and the current list
		// unchanged.
		if (StringUtils.isBlank(text)) {
			sb.sTShort("歌名不能为空");
			return;
		} else {
			page=1;
			keyword = text;
			// The title block is hidden once a real search starts.
			rl_title.setVisibility(View.GONE);
			startSearch(101);
		}
	}
	public void importInternalMusic(EffectMusic em) {

	}
	/**
	 * 搜索接口
	 */
	final void search_music(int rid, int cpage, String keyword) {
		sb.getServiceHelper().search_music(rid, cpage, keyword);
	}

	/**
	 * 主题搜索
	 */
	final void search_musicById(int id, int currentPage, int pageSize) {
		sb.getServiceHelper().search_musicById(id, currentPage, pageSize);
	}

	@Override
	public void onMusicUse(EffectMusic em) {
		// Type 0 opens the home music shooting flow with mode 1; any other type uses the pop
		// variant with mode 4. Both pass the activity id and name from `smb`.
		if(smb.getType()==0){
		ST.shot_from_home_music(sb, 1, smb.getActivityId(),smb.getActivitName(), em);
		}else{
			ST.shot_from_home_musci_pop(sb, 4, smb.getActivityId(),smb.getActivitName(), em);
		}	
		// The search screen closes once the music has been handed on.
		sb.finish();
		
	}

	public void onMyPause() {
		release();
	}

	@Override
	public void onPause() {
		super.onPause();
		release();
	}

}

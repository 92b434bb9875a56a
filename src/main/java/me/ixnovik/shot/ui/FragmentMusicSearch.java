/*
 * Runs the music search page in one of three modes set by setKeyword: a keyword search with
 * hot-keyword tags, or the tracks of a theme or category object. Views and the pull-to-refresh
 * listener are bound in onAnimationEnd only while isChange2Show is set, and a theme or category
 * search also starts there. Every search goes through startSearch with a request code.
 * showSearchResult treats 101 as a fresh first page and any other code as a page to append, and it
 * leaves page pointing at the next page to fetch. A chosen track closes the page through uictx.
 */
package me.ixnovik.shot.ui;

import android.animation.Animator;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.R;
import com.ixnovik.me.bean.MusicOnlineBean;
import com.ixnovik.me.bean.SearchHotBean;
import com.ixnovik.me.module.ResMusicOnlineSearch;
import com.ixnovik.me.module.ResSearchHot;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.view.TagCloudView;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.EffectMusic;

import org.apache.commons.lang.StringUtils;

/**
 * 音乐搜索界面，包括热门关键字的显示，以及根据音乐搜索列表的显示
 */
public final class FragmentMusicSearch extends ShotFragment implements
		TextView.OnEditorActionListener, TagCloudView.OnTagClickListener, MusicOnlineAdapter.MusicOnlineClick {
	private MusicOnlineAdapter adapter;
	PullToRefreshBase.OnRefreshListener2 refreshListener;
	PullToRefreshListView pl_1;
	ListView lv_1;
	View ab1, ab2;
	View rl_title;
	TagCloudView tagCloudView;
	EditText editText;
	List<SearchHotBean> lists;
	/** 在线音乐专属变量 **/
	List<MusicOnline> musiclists;
	/**
	 * page is the next page to request and starts at 1. showSearchResult sets it to the server's
	 * current page plus one.
	 */
	int page = 1;
	int totalpage = 1;
	int pagesize = 10;
	private String keyword;
	/**
	 * 搜索类型
	 * 	0-点击音乐搜索（根据keyword搜索）
	 * 	1-点击主题搜索
	 * 	2-点击分类搜索
	 */
	int search_type = 0;
	/** 主题和分类对象 **/
	MusicOnlineBean mo;

	/**
	 * 
	 * @param keyword
	 *            搜索关键字
	 * @param mo
	 *            主题或分类对象
	 * @param search_type
	 *            搜索类型
	 */
	void setKeyword(String keyword,MusicOnlineBean mo, int search_type) {
		// This only stores the values. They take effect when onAnimationEnd next binds the page,
		// so call it before that.
		this.keyword = keyword;
		this.mo = mo;
		this.search_type = search_type;
	}

	@Override
	public int getPageType() {
		return page_music_search;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.shot_fragment_music_serach;
	}

	private void startSearch(int rid) {
		// Types 1 and 2 share one request by mo's id, so they need a non-null mo. That branch does
		// not pass rid on, so the request code matters only for keyword search.
		switch (search_type) {
		case 0:
			uictx.search_music(rid, page, keyword);
			break;
		case 1:
			//主题音乐搜索
		case 2:
			//分类音乐搜索
			uictx.search_musicById(mo.getId(), page, pagesize);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shot_action_next:
		case R.id.shot_action_up1:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		uictx.closeMusicSearchPage(null);
	}

	public void loadData(int code, int rid, String json) throws Exception {
		ResSearchHot nearVideo = JSONUtil.fromJson(json, ResSearchHot.class);
		if (nearVideo != null) {
			lists = nearVideo.getKeywordList();
			// lists is kept whenever the response parses, but the tags are replaced only for code
			// 129. Tags are built in the same order as lists, which onTagClick relies on when it
			// indexes lists by tag position.
			if (lists != null && code == 129) {
				List<String> tags = new ArrayList<String>();
				for (int i = 0; i < lists.size(); i++) {
					tags.add(lists.get(i).getKeyword());
				}
				tagCloudView.setTags(tags);
			}
		}

	}

	/**
	 * 显示根据关键字或主题或分类搜索到的结果
	 * 
	 * @param json
	 *            服务端返回的数据
	 * @param rid
	 *            可能为刷新还是更多
	 */
	void showSearchResult(String json, int rid) {
		if (musiclists == null) {
			musiclists = new ArrayList<MusicOnline>();
		}
		ResMusicOnlineSearch musicOnlineSearch = JSONUtil.fromJson(json,
				ResMusicOnlineSearch.class);
		// Example: currentPage 2 of totalPage 3 gives page 3, so load-more stays on. currentPage 3
		// of 3 gives page 4, which is greater than totalpage, so load-more turns off.
		page = musicOnlineSearch.getPageInfo().getCurrentPage();
		totalpage = musicOnlineSearch.getPageInfo().getTotalPage();
		page++;
		// Code 101 replaces the list with the response's list. Any other code appends to the list
		// already shown.
		if (rid == 101) {
			musiclists = musicOnlineSearch.getMusicList();
		} else {
			musiclists.addAll(musicOnlineSearch.getMusicList());
		}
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
	public void onAnimationEnd(Animator animation) {
		if (isChange2Show) {
			// Clearing the flag first keeps later animation ends from binding views and building
			// adapters again.
			isChange2Show = false;
			View v = getView();
			if (v != null) {
				ab1 = v.findViewById(R.id.shot_action_bar1);
				ab2 = v.findViewById(R.id.shot_action_bar2);
				rl_title = v.findViewById(R.id.ll_title);
				v.findViewById(R.id.shot_action_up1).setOnClickListener(this);
				v.findViewById(R.id.shot_action_next).setOnClickListener(this);
				editText = (EditText) v.findViewById(R.id.shot_action_input);
				editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				editText.setOnEditorActionListener(this);
				tagCloudView = (TagCloudView) v
						.findViewById(R.id.tag_cloud_view);
				tagCloudView.setOnTagClickListener(this);
				pl_1 = (PullToRefreshListView) v.findViewById(R.id.listview);
				lv_1 = pl_1.getRefreshableView();
				musiclists = new ArrayList<MusicOnline>();
				adapter = new MusicOnlineAdapter(uictx, this,null);
				lv_1.setAdapter(adapter);
				lv_1.setOnItemClickListener(adapter);
				refreshListener = new PullToRefreshBase.OnRefreshListener2() {

					@Override
					public void onPullDownToRefresh() {
						try {
							release();
							// Pull-down restarts at page 1 with an empty list and code 101, so the
							// result replaces the list instead of being appended.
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
							// Once every page is loaded, pull-up only closes the refresh indicator
							// with the current count. Otherwise code 102 fetches the next page and
							// appends it.
							if (page > totalpage) {
								pl_1.onRefreshComplete(musiclists.size());
							} else {
								startSearch(102);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				pl_1.setOnRefreshListener(refreshListener);
				// Keyword mode shows the input bar and requests the hot keywords for the tag
				// cloud. No search runs until the user submits text or taps a tag.
				if (search_type == 0) {
					ab1.setVisibility(View.GONE);
					ab2.setVisibility(View.VISIBLE);
					uictx.getServiceHelper().getHotSearch(1);
				} else {
					// Theme or category mode with a null mo shows the search bar, starts no
					// search and falls back to keyword search, since startSearch would need mo.
					if (mo == null) {
						search_type = 0;
						ab1.setVisibility(View.GONE);
						ab2.setVisibility(View.VISIBLE);
					} else {
						ab1.setVisibility(View.VISIBLE);
						ab2.setVisibility(View.GONE);
						TextView textView = (TextView) v.findViewById(R.id.shot_action_title);
						textView.setText(mo.getName());
						// Category mode shows mo's picture in iv_icon and theme mode shows it in
						// iv_pic; both then fetch results at once.
						if (search_type == 2) {
							v.findViewById(R.id.iv_icon).setVisibility(View.VISIBLE);
							v.findViewById(R.id.iv_pic).setVisibility(View.GONE);
							ImageUtil i = new ImageUtil(uictx);
							i.getNetPic((ImageView)v.findViewById(R.id.iv_icon),mo.getPic());
							startSearch(search_type);
						}
						else if(search_type == 1){
							v.findViewById(R.id.iv_icon).setVisibility(View.GONE);
							v.findViewById(R.id.iv_pic).setVisibility(View.VISIBLE);
							ImageUtil i = new ImageUtil(uictx);
							i.getNetPic((ImageView)v.findViewById(R.id.iv_pic),mo.getPic());
							startSearch(search_type);
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Either the keyboard's search action or a hardware Enter submits the current text, and
		// returning true consumes the event.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			String text = editText.getText().toString();
			finduser(text);
			handled = true;
		}
		return handled;
	}

	@Override
	public void release() {
		if (adapter != null) {
			adapter.release();
		}

	}

	@Override
	public void onTagClick(int position) {
		String text = lists.get(position).getKeyword();
		finduser(text);
	}

	public void finduser(String text) {
		// The adapter is released even when the text is blank and no search runs. A valid search
		// resets page to 1, hides rl_title and uses code 101, so its results replace the list.
		release();
		if (StringUtils.isBlank(text)) {
			uictx.sTShort("歌名不能为空");
			return;
		}
		page = 1;
		keyword = text;
		rl_title.setVisibility(View.GONE);
		startSearch(101);
	}

	public void importInternalMusic(EffectMusic em) {
		// Passing the music to closeMusicSearchPage closes the page and returns the choice;
		// onBackPressed passes null to close without one.
		uictx.closeMusicSearchPage(em);
	}

	public void onMyPause() {
		release();
	}

	@Override
	public void onMusicUse(EffectMusic em) {
		importInternalMusic(em);
	}
}

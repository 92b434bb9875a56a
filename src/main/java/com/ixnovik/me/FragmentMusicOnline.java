/*
 * Shows the online music page: a header with a theme banner in a ViewFlipperView and a row of
 * category tiles, above a pull-to-refresh list of hot music. Data is loaded in setUserVisibleHint,
 * which reuses the cached ResMusicOnline and ResMusicOnlineSearch responses or, when sb reports
 * the service bound, requests them with id 102. onCallBackSucc parses each reply and hands it on
 * the UI thread to show_hot_words or show_hot, which cache it and rebuild the header through
 * setTop or the list through setData. The adapter's release is called when the page is hidden or
 * paused and before another screen is opened.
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.EffectMusic;
import me.ixnovik.shot.ui.MusicOnline;
import me.ixnovik.shot.ui.MusicOnlineAdapter;
import me.ixnovik.shot.ui.ST;

/**
 * 音乐在线
 */
public class FragmentMusicOnline extends BaseFragment implements
        ViewFlipperView.ViewClick, MusicOnlineAdapter.MusicOnlineClick {

    /**
     * These are the last parsed responses, kept so the page can be redrawn when it becomes visible
     * again without a new request.
     */
    ResMusicOnline resMusicOnline;
    ResMusicOnlineSearch resMusicOnlineSearch;
    ListView listview;
    PullToRefreshListView pullListView;
    /**
     * Replaced by the list from each search response in setData.
     */
    List<MusicOnline> musicList;
    MusicOnlineAdapter adapter;

    View topView;

    ViewFlipperView vf_top;
    LinearLayout hv_list;

    @Override
    public int getLayout() {
        return R.layout.shot_music_online_out;
    }

    @Override
    public FragType getFragType() {
        return FragType.DEFAULT;
    }

    @Override
    public void initView() {
        super.initView();
        root.findViewById(R.id.shot_music_search).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The search button starts music search with a bean whose third argument
                        // is 0; theme clicks pass 1 and category clicks pass 2.
                        sASearchMusic(new SearchMusicBean(null, null, 0));
                    }
                });
        pullListView = (PullToRefreshListView) root
                .findViewById(R.id.listview);
        listview = pullListView.getRefreshableView();
        topView = LayoutInflater.from(context).inflate(
                R.layout.music_online_top, null);
        vf_top = (ViewFlipperView) topView.findViewById(R.id.vf_top);
        hv_list = (LinearLayout) topView.findViewById(R.id.hv_list);
        topView.findViewById(R.id.tv_change).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Releases the adapter before asking for a fresh hot list; the new list
                        // arrives later through onCallBackSucc.
                        adapter.release();
                        sb.getServiceHelper().get_music_hot(102);
                    }
                });
        // Passing false makes the header non-selectable, so the adapter's item-click handling
        // applies only to music rows.
        listview.addHeaderView(topView, null, false);
        musicList = new ArrayList<>();
        adapter = new MusicOnlineAdapter(sb, this, null);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(adapter);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onCallBackSucc(int code, int rid, String json) throws Exception {
        switch (code) {
            case Cmd.music_hot_word://拉取在线音乐
                // Parsing happens on the calling thread and the result is stored before the UI
                // post; show_hot_words then stores it again.
                resMusicOnline = JSONUtil.fromJson(json, ResMusicOnline.class);
                sb.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show_hot_words(resMusicOnline);
                    }
                });
                break;
            case Cmd.searchmusichot://搜索在线音乐
                resMusicOnlineSearch = JSONUtil.fromJson(json,
                        ResMusicOnlineSearch.class);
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

    /* 刷新TOP */
    void show_hot_words(ResMusicOnline resMusicOnline) {
        this.resMusicOnline = resMusicOnline;
        setTop();
    }

    /* 刷新音乐列表 */
    void show_hot(ResMusicOnlineSearch resMusicOnlineSearch) {
        this.resMusicOnlineSearch = resMusicOnlineSearch;
        setData();
    }

    public void setData() {
        if (resMusicOnlineSearch != null) {
            musicList = resMusicOnlineSearch.getMusicList();
            // setData is reached from show_hot's UI-thread runnable and from setUserVisibleHint,
            // and posts once more so the adapter is always updated on context's UI thread; a null
            // response leaves the list unchanged.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.setList(musicList);
                }
            });
        }
    }

    public void setTop() {
        // A null response, for example from a failed parse, leaves the header as it was.
        if (resMusicOnline == null)
            return;
        if (resMusicOnline.getThemeList() != null
                && resMusicOnline.getThemeList().size() > 0) {
            List<String> urls = new ArrayList<>();
            // Collects each theme's picture URL in order, so banner index i maps back to
            // getThemeList().get(i) in onClick(int).
            for (int i = 0; i < resMusicOnline.getThemeList().size(); i++) {
                urls.add(resMusicOnline.getThemeList().get(i).getPic());
            }
            vf_top.showView(urls, 0, 260, this);
        }
        // Existing tiles are removed first so that repeated calls, such as one each time the page
        // becomes visible, do not duplicate the category row.
        hv_list.removeAllViews();
        if (resMusicOnline.getCateList() != null
                && resMusicOnline.getCateList().size() > 0) {
            ImageUtil imageUtil = new ImageUtil(context);
            for (int i = 0; i < resMusicOnline.getCateList().size(); i++) {
                final MusicOnlineBean item = resMusicOnline.getCateList().get(i);
                // index is copied into a final local so the click listener can report the tile
                // position; for example, the third tile (i = 2) logs event "songs3".
                final int index = i;
                View view = LayoutInflater.from(context).inflate(
                        R.layout.music_online_single, null);
                ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                imageUtil.getNetPic(iv_pic, Util.small4qiniuyun(item.getPic()));
                tv_name.setText(item.getName());
                hv_list.addView(view);
                iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        release();
                        MobclickAgent.onEvent(sb, "songs" + (index + 1) + "");
                        sASearchMusic(new SearchMusicBean(null, item, 2));
                    }
                });
            }
        }
    }

    /**
     * Called by ViewFlipperView with the tapped banner index; for example, i = 0 logs "music1" and
     * opens search with the first theme and third argument 1.
     */
    @Override
    public void onClick(int i) {
        release();
        MobclickAgent.onEvent(sb, "music" + (i + 1) + "");
        sASearchMusic(new SearchMusicBean(null, resMusicOnline.getThemeList().get(i), 1));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser == false) {
            release();
        } else {
            // The two loads are independent: the hot-list request is posted with a delay of 200
            // after the hot-words request, and neither is sent while the service is not yet bound.
            if (resMusicOnline != null) {
                setTop();
            } else if (sb.isServiceBinded()) {
                sb.getServiceHelper().get_music_hot_words(102);
            }
            if (resMusicOnlineSearch != null) {
                setData();
            } else if (sb.isServiceBinded()) {
                sb.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sb.getServiceHelper().get_music_hot(102);
                    }
                }, 200);
            }
        }
    }

    /* 释放资源 */
    @Override
    public void release() {
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onMusicUse(EffectMusic em) {
        ST.shot_from_home_music(sb, 1, 0, null, em);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pausing also releases the adapter, matching what hiding the page does.
        adapter.release();
    }
}

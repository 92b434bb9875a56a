/*
 * Shows a pull-to-refresh list of activities to pick from, with a placeholder AdInfo of id 0
 * first, and returns the choice to the hosting activity through closeActivity. The views and
 * adapter are wired only once, in onAnimationEnd after the show animation. A cached activity list
 * is used when present; otherwise a request is sent and showResult fills the list when the answer
 * arrives. Pull-down does nothing, and pull-up just ends the refresh once page has reached
 * totalpage.
 */
package me.ixnovik.shot.ui;

import android.animation.Animator;
import android.view.View;
import android.widget.ListView;

import com.ixnovik.me.R;
import com.ixnovik.me.bean.AdInfo;
import com.ixnovik.me.module.ResAdInfo;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public final class FragmentActivity extends ShotFragment {
    private ShotActivityAdapter adapter;
    /**
     * Passed to ShotActivityAdapter when the list is built, so it must be set before the show
     * animation ends.
     */
    int activityId;
    List<AdInfo> lists;
    AdInfo adInfo;
    int page = 1;
    int totalpage = 1;
    int pagesize = 10;

    PullToRefreshListView pl_1;
    ListView lv_1;
    PullToRefreshBase.OnRefreshListener2 refreshListener;

    public void setActivityId(int id) {
        activityId = id;
    }

    @Override
    public int getPageType() {
        return page_activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shot_fragment_activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shot_action_next: {
                // Passes the adapter's chosen AdInfo; back and the up button pass null instead.
                uictx.closeActivity(adapter.getAdInfo());
                break;
            }
            case R.id.shot_action_up: {
                onBackPressed();
                break;
            }

        }
    }

    @Override
    public void onBackPressed() {
        uictx.closeActivity(null);
    }

    /**
     * Rebuilds the list in place with the placeholder entry first, so index 0 keeps the id 0
     * entry; lists must already exist, which onAnimationEnd ensures.
     */
    void showResult(ResAdInfo resAdInfo) {
        lists.clear();
        lists.add(new AdInfo(0, "无"));
        lists.addAll(resAdInfo.getActivityList());
        refreshList();
    }

    public void refreshList() {
        adapter.setList(lists);
    }

    @Override
    public void release() {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Cleared at once so later animation ends do not rebuild the views and adapter.
        if (isChange2Show) {
            isChange2Show = false;
            View v = getView();
            if (v != null) {
                v.findViewById(R.id.shot_action_up).setOnClickListener(this);
                v.findViewById(R.id.shot_action_next).setOnClickListener(this);
                pl_1 = (PullToRefreshListView) v.findViewById(R.id.listview);
                lv_1 = pl_1.getRefreshableView();
                lists = new ArrayList<>();
                lists.add(new AdInfo(0, "无"));
                // A missing cached list triggers a service request instead, and showResult then
                // fills the list.
                if (uictx.resAdInfo != null && uictx.resAdInfo.getActivityList() != null) {
                    lists.addAll(uictx.resAdInfo.getActivityList());
                } else {
                    uictx.getServiceHelper().activity(2, 102);
                }
                adapter = new ShotActivityAdapter(uictx, lists, activityId);
                lv_1.setAdapter(adapter);
                refreshListener = new PullToRefreshBase.OnRefreshListener2() {
                    @Override
                    public void onPullDownToRefresh() {
                        return;
                    }

                    @Override
                    public void onPullUpToRefresh() {
                        try {

                            // The whole list comes in one answer: the pull completes once the
                            // last page is shown.
                            if (page >= totalpage) {
                                pl_1.onRefreshComplete(lists.size());
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                pl_1.setOnRefreshListener(refreshListener);
            }
        }
    }
}

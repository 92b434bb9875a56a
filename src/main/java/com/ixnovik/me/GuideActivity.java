/*
 * Shows a four-page swipe guide the first time a given app version code runs, and otherwise goes
 * straight to MainActivity. onCreate compares the stored version code with the current one. It
 * builds the pager and binds the service only on the guide path, and the binding triggers a
 * one-time channel upload. Each page selection runs that page's entrance animation, and on page 0
 * the animation then chains into a fade and video playback in its v_2 view. oldPage is written by
 * the page listener and tells onResume and onPause whether page 0 is showing, so they can restart
 * or release that video.
 */
package com.ixnovik.me;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.ixnovik.me.shared.SharedHelper;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.view.TextureLayout;

import java.util.ArrayList;

public final class GuideActivity extends BridgeActivity {
    ViewPager pager;
    Adapter adapter;
    /**
     * Index of the page last selected. It starts at 0 because the pager opens on the first page,
     * and onResume and onPause act only while it is 0.
     */
    int oldPage = 0;

    @Override
    protected ServiceCallback getServiceCallback() {
        return new SimpleCallback(this) {
        };
    }

    @Override
    protected void onServiceBinded() {
        Context ctx = getApplicationContext();
        String channel = Helper.getChannel(getApplicationContext());
        // The flag is saved before the upload is requested, so the upload is attempted once and is
        // not repeated on later bindings, whatever its outcome.
        if (!SharedHelper.getUploadChannel(ctx)) {
            SharedHelper.saveUploadChannel(ctx);
            getServiceHelper().uploadChannel(channel);
        }
    }

    public void onClick(View v) {
        // Storing the current version code makes the onCreate check (stored >= current) true from
        // the next launch on, so the guide is skipped until the version code rises.
        SharedHelper.saveVersionCode(this, Helper.getVerCode(this));
        sA(MainActivity.class, true);

    }

    /**
     * Holds the four page views, inflated once up front, and hands the same instances to the
     * pager. The page listener and the lifecycle methods reach into pages directly to find their
     * child views.
     */
    private class Adapter extends PagerAdapter {
        private final ArrayList<View> pages = new ArrayList<View>(4);

        Adapter() {
            LayoutInflater inflater = getLayoutInflater();
            pages.add(inflater.inflate(R.layout.guide_image_1, null));
            pages.add(inflater.inflate(R.layout.guide_image_2, null));
            pages.add(inflater.inflate(R.layout.guide_image_3, null));
            pages.add(inflater.inflate(R.layout.guide_image_4, null));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so matching a view to its
            // key is an equality test on that same view.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            // Removing by position instead of by object works because the key for a position is
            // always pages.get(position).
            container.removeView(pages.get(position));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);

        int currentcode = Helper.getVerCode(this);
        // The guide shows only when the stored version code is below the running one. For example,
        // stored 5 with current 6 shows it, while stored 6 with current 6 goes straight to
        // MainActivity.
        if (SharedHelper.getVersionCode(this) >= currentcode) {
            sA(MainActivity.class, true);

        } else {
            pager = (ViewPager) findViewById(R.id.view_pager);
            adapter = new Adapter();
            pager.setAdapter(adapter);
            // A limit of 4 is at least the page count, so no page is destroyed once created and
            // the views in pages stay attached while the user swipes.
            pager.setOffscreenPageLimit(4);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    // Recorded before any animation starts, so onResume and onPause see the page
                    // now showing.
                    oldPage = arg0;

                    // Page 0 hides the video view and resets iv_mid to opaque. It then slides
                    // rl_all in from its current width to 0 over 600 ms, overshoots to 75 px in
                    // 200 ms and settles back in 200 ms, 1000 ms in total.
                    if (arg0 == 0) {
                        View view = adapter.pages.get(arg0);
                        final View moveview = view.findViewById(R.id.rl_all);
                        final View moveview2 = view.findViewById(R.id.iv_mid);
                        view.findViewById(R.id.v_2).setVisibility(View.GONE);
                        moveview2.setAlpha(1f);
                        ObjectAnimator a1 = ObjectAnimator.ofFloat(moveview,
                                "translationX",
                                new float[] { moveview.getWidth(), 0 });
                        a1.setDuration(600);
                        ObjectAnimator a2 = ObjectAnimator.ofFloat(moveview,
                                "translationX", new float[] { 0, 75 });
                        a2.setDuration(200);

                        ObjectAnimator a3 = ObjectAnimator.ofFloat(moveview,
                                "translationX", new float[] { 75, 0 });
                        a3.setDuration(200);

                        final AnimatorSet animSet = new AnimatorSet();
                        animSet.playSequentially(a1, a2, a3);
                        animSet.start();
                        // On end, iv_mid fades out over 400 ms while v_2 is shown and given the
                        // video path for index 2. The listener is added after start(), but the set
                        // still runs for 1000 ms before it ends.
                        animSet.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ObjectAnimator a4 = ObjectAnimator.ofFloat(
                                        moveview2, "alpha", 1f, 0f);
                                a4.setDuration(400);
                                AnimatorSet animSet = new AnimatorSet();
                                animSet.play(a4);
                                animSet.start();
                                view.findViewById(R.id.v_2).setVisibility(
                                        View.VISIBLE);
                                ((TextureLayout) view.findViewById(R.id.v_2))
                                        .setPlaySource(
                                                Util.getVidPath(GuideActivity.this,
                                                        2), true);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                        });
                    } else {
                        // Selecting any page other than 0 pauses page 0's video and hides it, so
                        // only page 0 plays. This runs on every such selection, even when the
                        // video was never started.
                        View view = adapter.pages.get(0);
                        ((TextureLayout) view.findViewById(R.id.v_2)).toPause(0);
                        view.findViewById(R.id.v_2).setVisibility(View.GONE);
                    }

                    if (arg0 == 1 || arg0 == 2) {
                        // Pages 1 and 2 reuse the same slide, overshoot and settle timing, but
                        // apply it to iv_mid instead of rl_all, with no follow-up step.
                        final View moveview = adapter.pages.get(arg0)
                                .findViewById(R.id.iv_mid);
                        ObjectAnimator a1 = ObjectAnimator.ofFloat(moveview,
                                "translationX",
                                new float[] { moveview.getWidth(), 0 });
                        a1.setDuration(600);
                        ObjectAnimator a2 = ObjectAnimator.ofFloat(moveview,
                                "translationX", new float[] { 0, 75 });
                        a2.setDuration(200);

                        ObjectAnimator a3 = ObjectAnimator.ofFloat(moveview,
                                "translationX", new float[] { 75, 0 });
                        a3.setDuration(200);

                        final AnimatorSet animSet = new AnimatorSet();
                        animSet.playSequentially(a1, a2, a3);
                        animSet.start();
                    }

                    if (arg0 == 3) {
                        View view = adapter.pages.get(arg0);

                        // Page 3 runs a view animation loaded from resources on its own v_2 view
                        // instead of a property animator.
                        view.findViewById(R.id.v_2).startAnimation(
                                AnimationUtils.loadAnimation(GuideActivity.this,
                                        R.anim.guid_5));
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            // Bound only on the guide path, so onServiceBinded and its channel upload happen only
            // when the guide is shown.
            bindService();
        }

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the exit uses fade_enter and zoom_exit instead of the
        // default transition.
        overridePendingTransition(R.anim.fade_enter, R.anim.zoom_exit);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Replays the page 0 sequence on every resume while oldPage is 0. This covers both the
        // first display, since the pager starts on page 0, and returning to the activity, since
        // onPause released the video.
        if (oldPage == 0) {
            View view = adapter.pages.get(oldPage);
            final View moveview = view.findViewById(R.id.rl_all);
            final View moveview2 = view.findViewById(R.id.iv_mid);
            view.findViewById(R.id.v_2).setVisibility(View.GONE);
            moveview2.setAlpha(1f);
            ObjectAnimator a1 = ObjectAnimator.ofFloat(moveview,
                    "translationX", new float[] { moveview.getWidth(), 0 });
            a1.setDuration(600);
            ObjectAnimator a2 = ObjectAnimator.ofFloat(moveview,
                    "translationX", new float[] { 0, 75 });
            a2.setDuration(200);

            ObjectAnimator a3 = ObjectAnimator.ofFloat(moveview,
                    "translationX", new float[] { 75, 0 });
            a3.setDuration(200);

            final AnimatorSet animSet = new AnimatorSet();
            animSet.playSequentially(a1, a2, a3);
            animSet.start();
            animSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ObjectAnimator a4 = ObjectAnimator.ofFloat(moveview2,
                            "alpha", 1f, 0f);
                    a4.setDuration(400);
                    AnimatorSet animSet = new AnimatorSet();
                    animSet.play(a4);
                    animSet.start();
                    view.findViewById(R.id.v_2).setVisibility(View.VISIBLE);
                    ((TextureLayout) view.findViewById(R.id.v_2))
                            .setPlaySource(
                                    Util.getVidPath(GuideActivity.this,
                                            2), true);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

            });
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases page 0's video when the activity pauses on that page. On other pages the page
        // listener has already paused it.
        if (oldPage == 0) {
            View view = adapter.pages.get(oldPage);
            ((TextureLayout) view.findViewById(R.id.v_2)).release();
        }
    }

}

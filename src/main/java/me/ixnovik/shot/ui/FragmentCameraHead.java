/*
 * Drives a camera screen that records video in segments while a music track plays, with a
 * scrolling subtitle list, a timed auto-shot mode and a beauty filter toggle. onViewCreated binds
 * the views and listeners, loads the track and caps the recording length, and posts creation of
 * the camera surface 200 ms later. onOpenCameraFinish runs once the camera is open: it restores
 * the progress bar, moves the preview below the top bar and loads subtitles. Pressing the shot
 * button starts a segment through startRecord and releasing it ends the segment through
 * pauseRecord, while the timer path runs a three-second countdown on the shared uictx handler. The
 * flags isBeginShot, isShot and isImportEnabled carry state between these callbacks, and release
 * cancels the pending countdown steps before it drops uictx.
 */
package me.ixnovik.shot.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixnovik.me.R;
import com.ixnovik.me.adapter.HeadLrcAdapter;
import com.ixnovik.me.bean.HttpDownBean;
import com.ixnovik.me.service.HttpDownService;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.util.pop.PopTip;
import com.ixnovik.me.view.CircleProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.CacheEnv;
import me.ixnovik.shot.MediaPlayer;
import me.ixnovik.shot.OnShotFoucsListener;
import me.ixnovik.shot.ShotButton;
import me.ixnovik.shot.ShotProgressBar;
import me.ixnovik.shot.ThreeStateImageView;
import me.ixnovik.shot.VideoContext;
import me.ixnovik.shot.VideoRecorder;
import me.ixnovik.shot.filter.FilterManager;

import org.apache.commons.lang.StringUtils;

/**
 * Focus callbacks from OnShotFoucsListener go straight to the recorder, and press and release
 * events from ShotButton start and end recorded segments.
 */
public final class FragmentCameraHead extends ShotFragment implements
        OnShotFoucsListener, ShotButton.OnShotEventListener {
    /**
     * Copied from uictx.mRecorder in onViewCreated, so no method that reads it may run before the
     * view exists.
     */
    private VideoRecorder recorder;
    ShotProgressBar currbar;
    /**
     * Holds the bar from the previous view while a new one is bound, so onOpenCameraFinish can
     * carry the recorded slices over to the new bar.
     */
    ShotProgressBar prevbar;
    ThreeStateImageView deletebtn;
    // 下一步的按钮
    ImageView nextstep;
    ImageView iv_tips;
    ShotButton sbtn;
    /**
     * Decides in onClick whether a tap on the import/next button opens the media library or moves
     * on to building.
     */
    boolean isImportEnabled;
    boolean isSquareVideo;
    View v_progress;
    View shot_action_bar, shot_bottombar;
    CircleProgressBar cprogress;
    ListView tv_lrc;
    List<String> lrcs = new ArrayList<String>();
    HeadLrcAdapter adapter;
    CheckBox cb_auto;
    CheckBox cb_auto_shot;
    CheckBox cb_beauty;
    /**
     * Passed to showCancelDialog together with the current shot type.
     */
    int oldType = -1;

    /**
     * Static, so its value is shared by every instance; it sets the orientation of the first
     * countdown image.
     */
    static int oldOrientation = 0;

    void onRequestSwitchCamera() {

    }

    /**
     * Runs once the camera is open, after onViewCreated has set prevbar. The state of the old bar
     * is copied into the new one, and prevbar is then cleared, so the copy happens once per view
     * creation.
     */
    void onOpenCameraFinish(boolean isSwitchCamera, boolean isFacingFront) {
        if (prevbar != null) {
            currbar.copy(prevbar);
            prevbar = null;
        }

        ViewGroup view = (ViewGroup) getView().findViewById(R.id.frame_layout);
        View child = view.getChildAt(0);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP);
        // Pushes the first child of the preview container down by 48 dp, converted to pixels for
        // this screen density.
        params.topMargin = Util.dip2px(uictx, 48);
        child.setLayoutParams(params);

        File lyt = new File(CacheEnv.get_merge_dir(uictx), "1.lrc");
        uictx.getmEffectContext().nativeImportSubtitle(0, 0,
                lyt.getAbsolutePath());
        // When there are subtitles, a "..." entry goes first, so subtitle i sits at list position
        // i+1; setLrcText adds 1 to match this.
        lrcs.clear();
        if (uictx.getmEffectContext().nativeGetSubtitleCount() > 0) {
            lrcs.add("...");
        }
        for (int i = 0; i < uictx.getmEffectContext().nativeGetSubtitleCount(); i++) {
            String temp = uictx.getmEffectContext().nativeGetSubtitleString(i);
            // Removes every line break so that each subtitle shows as a single row.
            temp = temp.replaceAll("(\r\n|\r|\n|\n\r)", "");
            lrcs.add(temp);
        }
        adapter.setList(lrcs);
        // Applies the beauty filter to the newly opened camera when the checkbox is already
        // checked, so the preview matches the box.
        if (cb_beauty.isChecked()) {
            recorder.changeFilter(FilterManager.FilterType.Beauty);
        }
        new PopTip(uictx.mContext, R.layout.tip_shot_head, null, 5);
    }

    @Override
    public int getPageType() {
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.shot_fragment_camera_head;
    }

    /**
     * Turns the side controls off while a segment records and back on afterwards. The shot button
     * is not touched, so it stays usable to end the recording; iv_in is shown only while the
     * controls are enabled.
     */
    public void setEnabled(boolean enable) {
        getView().findViewById(R.id.shot_action_up).setEnabled(enable);
        getView().findViewById(R.id.shot_import).setEnabled(enable);
        getView().findViewById(R.id.cb_auto).setEnabled(enable);
        getView().findViewById(R.id.cb_beauty).setEnabled(enable);
        getView().findViewById(R.id.shot_delete).setEnabled(enable);
        getView().findViewById(R.id.shot_btn_switcher1).setEnabled(enable);
        if (enable) {
            getView().findViewById(R.id.iv_in).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.iv_in).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // shot_import is the view held in nextstep, so taps on the next-step button arrive at this
        // switch as well.
        switch (v.getId()) {
            case R.id.shot_action_up:
            case R.id.shot_action_left:
                onBackPressed();
                break;
            case R.id.shot_import:
                // import
                if (isImportEnabled) {
                    ST.open_media_library(uictx, uictx.mShot_type);
                } else {
                    uictx.toBuild(0);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        uictx.showCancelDialog(oldType, uictx.mShot_type);
    }

    /**
     * The null check on uictx makes a second call do nothing. All three countdown steps are
     * removed first, so no queued run1 can start recording after teardown, and the player is freed
     * before the references are cleared.
     */
    @Override
    public void release() {
        if (uictx != null) {
            uictx.getMediaPlayer().stop();
            uictx.handler.removeCallbacks(run1);
            uictx.handler.removeCallbacks(run2);
            uictx.handler.removeCallbacks(run3);
            littleRelease();
            uictx = null;
            deletebtn = null;
            currbar = null;
        }
    }

    /**
     * Acts only while the inherited isChange2Show flag is set, and clears the flag first so the
     * work runs once. The image sizing is the same as in onViewCreated.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if (isChange2Show) {
            isChange2Show = false;
            final View view = getView();
            if (view != null) {
                DisplayMetrics dm = uictx.getResources().getDisplayMetrics();
                // The height is scaled from a 750-pixel-wide design, for example a width of 1080
                // gives scal 1.44 and a height of (int)(976 × 1.44) = 1405.
                float scal = dm.widthPixels / 750.0f;
                android.widget.RelativeLayout.LayoutParams midparams = new android.widget.RelativeLayout.LayoutParams(
                        dm.widthPixels, (int) (976 * (scal)));
                midparams
                        .addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
                getView().findViewById(R.id.iv_mid).setLayoutParams(midparams);
                android.widget.RelativeLayout.LayoutParams topparams = new android.widget.RelativeLayout.LayoutParams(
                        dm.widthPixels, (int) (976 * (scal)));
                topparams
                        .addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
                getView().findViewById(R.id.iv_top).setLayoutParams(topparams);
                recorder.getVideoContext().setHeadView(
                        view.findViewById(R.id.iv_mid));
                // The delayed task reads getView() again, because the fragment may have lost its
                // view within the 200 ms.
                uictx.handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        View current = getView();
                        if (current != null) {
                            recorder.generateSurface(getSurfaceContainer(current));
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * Unchecking these boxes fires their listeners: the countdown is cancelled and recording
     * pauses or the controls come back, and the filter returns to Normal.
     */
    public void resetAuto() {
        cb_auto_shot.setChecked(false);
        cb_beauty.setChecked(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds the views, restores the recording state shown in the UI and loads the music track.
        // The order of steps matters, as the lines below show.
        recorder = uictx.mRecorder;
        if (isChange2Show) {
            isChange2Show = false;
        }
        // At this point currbar still refers to the bar of the previous view, or null on the first
        // creation, because it is reassigned further down.
        prevbar = currbar;
        DisplayMetrics dm = uictx.getResources().getDisplayMetrics();
        float scal = dm.widthPixels / 750.0f;
        android.widget.RelativeLayout.LayoutParams midparams = new android.widget.RelativeLayout.LayoutParams(
                dm.widthPixels, (int) (976 * (scal)));
        midparams.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
        getView().findViewById(R.id.iv_mid).setLayoutParams(midparams);
        android.widget.RelativeLayout.LayoutParams topparams = new android.widget.RelativeLayout.LayoutParams(
                dm.widthPixels, (int) (976 * (scal)));
        topparams.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
        getView().findViewById(R.id.iv_top).setLayoutParams(topparams);
        // The top overlay image is fetched from the network only when the head URL is not blank;
        // otherwise the overlay is hidden.
        if (StringUtils.isNotBlank(uictx.getmShot_head().getHead())) {
            ImageUtil ihu = new ImageUtil(uictx);
            ihu.getNetPic((ImageView) (getView().findViewById(R.id.iv_top)),
                    uictx.getmShot_head().getHead());
            getView().findViewById(R.id.iv_top).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.iv_top).setVisibility(View.GONE);
        }
        recorder.getVideoContext().setHeadView(view.findViewById(R.id.iv_mid));
        recorder.getHolder().onSensorChange(90);
        // Imports subtitles with a null path before the camera opens; onOpenCameraFinish imports
        // the subtitle file later.
        uictx.getmEffectContext().nativeImportSubtitle(0, 0, null);
        view.findViewById(R.id.shot_action_up)
                .setOnClickListener(FragmentCameraHead.this);
        iv_tips = (ImageView) view.findViewById(R.id.iv_tips);
        nextstep = (ImageView) view.findViewById(R.id.shot_import);
        currbar = (ShotProgressBar) view
                .findViewById(R.id.shot_progress_bar);
        deletebtn = (ThreeStateImageView) view
                .findViewById(R.id.shot_delete);
        v_progress = view.findViewById(R.id.shot_music_wait_mask);
        shot_action_bar = view.findViewById(R.id.shot_action_bar);
        shot_bottombar = view.findViewById(R.id.shot_bottombar);
        cprogress = (CircleProgressBar) view.findViewById(R.id.progressbar);
        tv_lrc = (ListView) view.findViewById(R.id.lv_lrc);
        adapter = new HeadLrcAdapter(uictx, lrcs);
        tv_lrc.setAdapter(adapter);
        cb_auto = (CheckBox) view.findViewById(R.id.cb_auto);
        cb_auto_shot = (CheckBox) view.findViewById(R.id.shot_shoting_auto);
        cb_beauty = (CheckBox) view.findViewById(R.id.cb_beauty);
        // The beauty toggle is shown, and reset to unchecked, only when Helper.is4_3_0() returns
        // true.
        if (Helper.is4_3_0()) {
            cb_beauty.setVisibility(View.VISIBLE);
            cb_beauty.setChecked(false);
        } else {
            cb_beauty.setVisibility(View.GONE);
        }
        // iv_tips starts hidden, but showTip begins its animation loop straight away.
        iv_tips.setVisibility(View.GONE);
        showTip();
        cb_auto
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Turning timer mode on swaps the shot button for the auto-shot toggle.
                        // Turning it off unchecks that toggle as well, which cancels any pending
                        // countdown through the toggle's own listener.
                        if (isChecked) {
                            iv_tips.setVisibility(View.VISIBLE);
                            Util.showTextMid_Default(uictx, "计时拍摄: 开 ",
                                    uictx.handler);
                            cb_auto_shot.setVisibility(View.VISIBLE);
                            sbtn.setVisibility(View.GONE);
                        } else {
                            iv_tips.setVisibility(View.GONE);
                            Util.showTextMid_Default(uictx, "计时拍摄: 关 ",
                                    uictx.handler);
                            cb_auto_shot.setVisibility(View.GONE);
                            cb_auto_shot.setChecked(false);
                            sbtn.setVisibility(View.VISIBLE);
                        }

                    }
                });
        cb_auto_shot
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Checking the box starts a countdown: load_3 shows now, run3 shows load_2
                        // at 1 s, run2 shows load_1 at 2 s, and run1 starts automatic recording at
                        // 3 s.
                        if (isChecked) {
                            isBeginShot = true;
                            iv_tips.setVisibility(View.GONE);
                            setEnabled(false);
                            Util.showImageMid_Default(uictx, R.drawable.load_3,
                                    oldOrientation, uictx.handler);
                            uictx.handler.postDelayed(run3, 1000);

                            uictx.handler.postDelayed(run2, 2000);
                            uictx.handler.postDelayed(run1, 3000);
                        } else {
                            uictx.handler.removeCallbacks(run1);
                            uictx.handler.removeCallbacks(run2);
                            uictx.handler.removeCallbacks(run3);
                            if (isShot) {
                                pauseRecord();
                            } else {
                                setEnabled(true);
                            }
                        }

                    }
                });
        cb_beauty
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            recorder.changeFilter(FilterManager.FilterType.Beauty);
                            Util.showTextMid_Default(uictx, "美颜特效: 开 ",
                                    uictx.handler);
                        } else {
                            recorder.changeFilter(FilterManager.FilterType.Normal);
                            Util.showTextMid_Default(uictx, "美颜特效: 关 ",
                                    uictx.handler);
                        }
                    }
                });
        sbtn = (ShotButton) view
                .findViewById(R.id.shot_shoting);
        uictx.isMinVideoEnabled = recorder.isMinVideoEnabled();
        // A recorded duration above zero means earlier segments exist, so the delete and next-step
        // buttons appear at once.
        if (recorder.getDurtion() > 0) {
            isImportEnabled = false;
            this.nextstep.setImageResource(R.drawable.shot_next_step);
            setDeleteVisible(true);
            nextstep.setVisibility(View.VISIBLE);
        } else {
            isImportEnabled = false;
            nextstep.setImageResource(R.drawable.shot_next_step);
            this.setDeleteVisible(false);
            this.hideNextStep();
        }
        // The camera surface is created 200 ms after the view, and only if the view still exists
        // when the task runs.
        uictx.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                View current = getView();
                if (current != null) {
                    recorder.generateSurface(getSurfaceContainer(current));
                }
            }
        }, 200);
        initRote();

        // A new player is made for every view. getMaxDuration then limits the recording length to
        // the length of the track.
        mediaPlayer = new MediaPlayer();
        File musicfile = new File(CacheEnv.get_merge_dir(uictx), "1.mov");
        mediaPlayer.setPlaySource(musicfile.getAbsolutePath());
        getMaxDuration(musicfile.getAbsolutePath());
        sbtn.setOnShotEventListener(FragmentCameraHead.this);
        nextstep.setOnClickListener(FragmentCameraHead.this);
    }

    MediaPlayer mediaPlayer;

    /**
     * Frees the player in the same way as littleRelease.
     */
    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Second countdown frame, posted 1 s after the box is checked.
     */
    Runnable run3 = new Runnable() {
        @Override
        public void run() {
            Util.showImageMid_Default(uictx, R.drawable.load_2, uictx.handler);
        }
    };
    /**
     * Third countdown frame, posted 2 s after the box is checked.
     */
    Runnable run2 = new Runnable() {
        @Override
        public void run() {
            Util.showImageMid_Default(uictx, R.drawable.load_1, uictx.handler);
        }
    };
    int type = 270;
    /**
     * Last countdown step at 3 s: starts an automatic segment, which runs until the auto-shot box
     * is unchecked.
     */
    Runnable run1 = new Runnable() {
        @Override
        public void run() {
            startRecord(true);
        }
    };

    public void initRote() {
    }

    /**
     * This is the same container whose first child onOpenCameraFinish moves down and whose
     * children removeSurface clears.
     */
    private ViewGroup getSurfaceContainer(View view) {
        return (ViewGroup) view.findViewById(R.id.frame_layout);
    }

    // 显示下一步骤
    void showNextStep(boolean isBuild) {
        nextstep.setVisibility(View.VISIBLE);
        if (isBuild) {
            nextstep.setImageResource(R.drawable.shot_next_step);
        } else {
            nextstep.setImageResource(R.drawable.media_import);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    void hideNextStep() {
        nextstep.setVisibility(View.GONE);
    }

    void removeSurface() {
        final View view = getView();
        if (view != null) {
            getSurfaceContainer(view).removeAllViews();
        }
    }

    /**
     * The shot button accepts touches only once the recorder reports that the camera is open.
     */
    @Override
    public boolean isTouchable() {
        return recorder.isCameraOpened();
    }

    boolean isBeginShot;

    @Override
    public void onTouchEventDown() {
        // A manual segment starts only when the recorder allows recording.
        if (recorder.canRecord()) {
            startRecord(false);
        }
    }

    boolean isShot = false;

    /**
     * Does nothing unless the camera is ready. isShot stores whether this segment is automatic,
     * and onTouchEventUp checks it to leave automatic segments running.
     */
    private void startRecord(boolean is_auto) {
        if (recorder.isCameraReady()) {
            setEnabled(false);
            isBeginShot = true;
            isShot = is_auto;
            if (isImportEnabled) {
                // 当增加第一个片段的时候去掉下一步的背景
                nextstep.setImageDrawable(null);
            }
            isImportEnabled = false;
            // Starts the music at the total duration recorded so far, so the track continues from
            // where the previous segment stopped.
            mediaPlayer.toPlay((int) recorder.getDurtion());
            // The slice added to the bar is built from the value that enableRecord returns.
            currbar.onSliceAdded(recorder.enableRecord());
            deletebtn.clear();
        }
    }

    @Override
    public void onTouchEventUp() {
        // Releasing the button ends only a manual segment (isShot false) that was started here and
        // is still recording.
        if (recorder.isCameraReady() && isBeginShot && !isShot && uictx.mVideoContext.isRecordEnabled) {
            pauseRecord();
        }
    }

    /**
     * Ends the current segment. The box is unchecked before isShot is reset, and its listener
     * fires only if the box was still checked.
     */
    private void pauseRecord() {
        currbar.onRecordInterrupted(recorder.disableRecord());
        uictx.mTutorial.onTouchUp(uictx);
        cb_auto_shot.setChecked(false);
        setDeleteVisible(true);
        mediaPlayer.toPause();
        setEnabled(true);
        isShot = false;
    }

    @Override
    public void onChange2AutoFoucs() {
        recorder.performSwitchFoucsMode();

    }

    @Override
    public void onFoucsAreaSelected(int x, int y) {
        recorder.doChangeFoucsArea(x, y);

    }

    @Override
    public boolean onStartManualFoucs() {
        return recorder.onStartManualFoucs();

    }

    /***
     * 显示删除按钮
     *
     * @param isVisible
     */
    public void setDeleteVisible(boolean isVisible) {
        if (isVisible) {
            deletebtn.setVisibility(View.VISIBLE);
        } else {
            deletebtn.setVisibility(View.GONE);
            isBeginShot = false;
        }

    }


    public void setSeek() {
        if (uictx.mShot_type == 2) {
        } else if (uictx.mShot_type == 3) {
        } else if (uictx.mShot_type == 4) {
        }

    }

    /**
     * Reads the track length in milliseconds. When the file cannot be read or the value cannot be
     * parsed, duration stays 0.
     */
    public void getMaxDuration(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        int duration = 0;
        try {
            mmr.setDataSource(path);
            String sTime = mmr
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Integer.parseInt(sTime);
        } catch (Exception e) {
            e.printStackTrace();// 处理运行异常，比如，传进去的根本不是多媒体文件，也不是路径，空指针什么的。

        } finally {
            try {
                mmr.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        // Clamps the length to the global maximum. If that maximum were 15000, a 12000 ms track
        // would keep 12000, while a 20000 ms or unreadable track would give 15000.
        if (duration <= 0 || duration > VideoContext.getMaxDuration()) {
            duration = VideoContext.getMaxDuration();
        }
        VideoContext.setMax_now_duration(duration);
    }

    /**
     * Asks HttpDownService to download uictx.mVideoPath as a video, passing the bean under the
     * extra key "101".
     */
    public void toStartDown() {
        v_progress.setRotation(270);
        Intent intent = new Intent(uictx, HttpDownService.class);
        intent.putExtra("101", new HttpDownBean(uictx.mVideoPath, HttpDownBean.TYPE_VIDEO));
        uictx.startService(intent);
    }

    /**
     * Passes the progress value to the circular progress bar.
     */
    public void setProgress(int progress) {
        cprogress.setProgress(progress);
    }

    public void littleRelease() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread. The text must be
     * a subtitle index; for example "0" selects list row 1, the first subtitle after the "..."
     * row, and text that is not a number is caught and printed.
     */
    public void setLrcText(final String text) {
        uictx.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    int i = Integer.valueOf(text) + 1;
                    adapter.setIndex(i);
                    tv_lrc.smoothScrollToPositionFromTop(i, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    OrientationEventListener mScreenOrientationEventListener;

    /**
     * One cycle takes 6400 ms: an 800 ms fade-in, three pulses of 1600 ms each (scale to 1.2,
     * alpha to 0.7, shift left by 3 px, then back), and an 800 ms fade-out.
     */
    public void showTip() {
        ObjectAnimator oabig1 = ObjectAnimator.ofFloat(iv_tips, "alpha", 0, 1)
                .setDuration(800);
        AnimatorSet setbig1 = new AnimatorSet().setDuration(800);
        ObjectAnimator sxbigAnima = ObjectAnimator.ofFloat(iv_tips, "scaleX",
                1, 1.2f);
        ObjectAnimator sybigAnimab = ObjectAnimator.ofFloat(iv_tips, "scaleY",
                1, 1.2f);
        ObjectAnimator boalpa = ObjectAnimator.ofFloat(iv_tips, "alpha", 1,
                0.7f);
        ObjectAnimator btx = ObjectAnimator.ofFloat(iv_tips, "translationX", 0,
                -3f);
        setbig1.playTogether(sxbigAnima, sybigAnimab, btx, boalpa);
        AnimatorSet setlow1 = new AnimatorSet().setDuration(800);
        sxbigAnima = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1.2f, 1f);
        sybigAnimab = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1.2f, 1f);
        boalpa = ObjectAnimator.ofFloat(iv_tips, "alpha", 0.7f, 1f);
        btx = ObjectAnimator.ofFloat(iv_tips, "translationX", -3f, 0);
        setlow1.playTogether(sxbigAnima, sybigAnimab, btx, boalpa);
        AnimatorSet setmiddle1 = new AnimatorSet();
        setmiddle1.playSequentially(setbig1, setlow1);

        AnimatorSet setbig2 = new AnimatorSet().setDuration(800);
        sxbigAnima = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1, 1.2f);
        sybigAnimab = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1, 1.2f);
        boalpa = ObjectAnimator.ofFloat(iv_tips, "alpha", 1, 0.7f);
        btx = ObjectAnimator.ofFloat(iv_tips, "translationX", 0, -3f);
        setbig2.playTogether(sxbigAnima, sybigAnimab, btx, boalpa);
        AnimatorSet setlow2 = new AnimatorSet().setDuration(800);
        sxbigAnima = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1.2f, 1f);
        sybigAnimab = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1.2f, 1f);
        boalpa = ObjectAnimator.ofFloat(iv_tips, "alpha", 0.7f, 1f);
        btx = ObjectAnimator.ofFloat(iv_tips, "translationX", -3f, 0);
        setlow2.playTogether(sxbigAnima, sybigAnimab, btx, boalpa);
        AnimatorSet setmiddle2 = new AnimatorSet();
        setmiddle2.playSequentially(setbig2, setlow2);

        AnimatorSet setbig3 = new AnimatorSet().setDuration(800);
        sxbigAnima = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1, 1.2f);
        sybigAnimab = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1, 1.2f);
        boalpa = ObjectAnimator.ofFloat(iv_tips, "alpha", 1, 0.7f);
        btx = ObjectAnimator.ofFloat(iv_tips, "translationX", 0, -3f);
        setbig3.playTogether(sxbigAnima, sybigAnimab, btx, boalpa);
        AnimatorSet setlow3 = new AnimatorSet().setDuration(800);
        sxbigAnima = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1.2f, 1f);
        sybigAnimab = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1.2f, 1f);
        boalpa = ObjectAnimator.ofFloat(iv_tips, "alpha", 0.7f, 1f);
        btx = ObjectAnimator.ofFloat(iv_tips, "translationX", -3f, 0);
        setlow3.playTogether(sxbigAnima, sybigAnimab, btx, boalpa);
        AnimatorSet setmiddle3 = new AnimatorSet();
        setmiddle3.playSequentially(setbig3, setlow3);
        ObjectAnimator oaout = ObjectAnimator.ofFloat(iv_tips, "alpha", 1, 0)
                .setDuration(800);

        AnimatorSet set = new AnimatorSet();
        set.playSequentially(oabig1, setmiddle1, setmiddle2, setmiddle3, oaout);
        set.start();
        // Each end builds and starts a fresh cycle while this view is still shown, so the tip
        // keeps pulsing even while iv_tips is GONE.
        final ImageView tips = iv_tips;
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The loop ends once the view is gone or iv_tips has been rebound to a new view,
                // so only the current view keeps animating.
                if (getView() != null && tips == iv_tips) {
                    showTip();
                }
            }
        });

    }

    /**
     * Has an effect only in timer mode, where it toggles the auto-shot box, starting a countdown
     * or stopping the current auto-shot through that box's listener.
     */
    public void autobar() {
        if (cb_auto.isChecked()) {
            cb_auto_shot.setChecked(!cb_auto_shot.isChecked());
        }
    }

}

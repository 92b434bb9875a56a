/*
 * Shows a list of videos for one activity, topped by a header with its description, an optional
 * video player, a sort switch and a shoot button. getActionDate requests a page using intent
 * extras and the current sort value. loadData parses the reply and goes on only when it holds
 * activity info: setTop fills the header on the UI thread, then the parent handles the same JSON.
 * Changing the radio group switches the sort value and reloads. A first-time tip animation runs
 * from myinitView, keyed by intent extra "101".
 */
package com.ixnovik.me;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.adapter.AdVideoGridAdapter;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.module.ActivityInfo;
import com.ixnovik.me.module.ResAdVideo;
import com.ixnovik.me.shared.SharedHelper;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.view.SdkVideoLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import me.ixnovik.shot.ui.ST;

import org.apache.commons.lang.StringUtils;

@SuppressLint({ "WrongViewCast", "ValidFragment" })
public class AdVideoGridFragmentWith extends VideoGridFragment {
	TextView tv_full, tv_des;
	RadioGroup near_rg1;
	View ib_with, viewTop;
    View iv_tips;
	// Sort value sent as the fourth argument of getAdVideo: 1 while rb_r1 is checked, 0 for rb_r2.
	int rb_curren = 1;
	SdkVideoLayout video_paly_layout;
	ActivityInfo activityInfo;
    // Stored as the R.id.count tag of the header player; nothing here changes it, so it stays 0.
    int position = 0;

	@Override
	public AdVideoGridFragmentWith set(FragType ft) {
		super.set(ft);
		return this;
	}

	/**
	 * 设置顶部数据
	 */
	public void setDate() {
		// Needs vb already built and the header inflated; setTop calls this only after it creates
		// vb from the activity info. The plain tag holds the URL, the keyed tags hold the bean and
		// the position.
		video_paly_layout.setTag(vb.getUrl());
		video_paly_layout.setTag(R.id.videoid, vb);
		video_paly_layout.setTag(R.id.count, position);
		// 视频点击监听事件
		video_paly_layout.setOnClickListener(F_SVL_Click);
		// Passes the bean's URL, frame, picture, address, music and play total, plus intent extra
		// "103" (default 0), to the header player.
		video_paly_layout.disable(vb.getUrl(), vb.getFrame(),
				vb.getVideoPic(),
				sb.getIntent().getIntExtra("103", 0),
				vb.getAddress(), vb.getMusic(), vb.getPlay_total());
	}

	@Override
	public void initAdapter() {
		// The grid uses AdVideoGridAdapter over the inherited list lists1.
		listAdapter = new AdVideoGridAdapter(context, lists1);
		showtype = 1;
	}

	/**
	 * 保存播放记录
	 */
    Map<Integer, Integer> status = new HashMap<Integer, Integer>();

	// Reacts only to the header player's id. It makes the header player the current one (svl,
	// index 0) and plays vb in it. Then it registers this fragment with mSensorHelp.
	View.OnClickListener F_SVL_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_paly_layout:
				svl = video_paly_layout;
				possion = 0;
				svl.execute(vb, possion, AdVideoGridFragmentWith.this);
				mSensorHelp.setListener(AdVideoGridFragmentWith.this);
				break;
			default:
				break;
			}
		}
	};

	// Reads the per-position value saved by setStatu, or 0 when none was saved; after setStatu(3,
	// 2), getStatu(3) gives 2 and getStatu(4) gives 0.
	public int getStatu(int countpos) {
		if (status != null && status.containsKey(countpos)) {
			return status.get(countpos);
		}

		return 0;
	}

	// A later call for the same position replaces the earlier value.
	public void setStatu(int countpos, int value) {
		if (status != null) {
			status.put(countpos, value);
		}
	}

	@Override
	public FragType getFragType() {
		return FragType.ADVIDEO;
	}

	// Builds the list header after the parent setup. It inflates the header with no parent, finds
	// its views and wires the expand toggle. It adds the header to the inherited listview and
	// keeps it hidden until setTop has data.
	@Override
	public void myinitView() {
		super.myinitView();
		viewTop = LayoutInflater.from(context).inflate(
				R.layout.ad_info_top_with, null);
        iv_tips = viewTop.findViewById(R.id.iv_tips);
        video_paly_layout = (SdkVideoLayout) viewTop
				.findViewById(R.id.video_paly_layout);
		// The player stays hidden unless setTop finds a non-blank video URL.
		video_paly_layout.setVisibility(View.GONE);
		ib_with = viewTop.findViewById(R.id.ib_with);
		tv_des = (TextView) viewTop.findViewById(R.id.tv_des);
		tv_full = (TextView) viewTop.findViewById(R.id.tv_full);
		tv_full.setText("全文");
		tv_full.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label text holds the state: "全文" means collapsed, so a tap removes the line
				// limit and shows the up arrow. Any other label collapses back to 6 lines and
				// clears the icon.
				if (tv_full.getText().toString().equals("全文")) {
					tv_des.setMaxLines(Integer.MAX_VALUE);
					tv_full.setText("收起");
					Drawable drawable_sex = context.getResources().getDrawable(
							R.drawable.title_up);
					// setCompoundDrawables draws using the drawable's own bounds, so they are set
					// to its minimum size first.
					drawable_sex.setBounds(0, 0,
							drawable_sex.getMinimumWidth(),
							drawable_sex.getMinimumHeight());
					tv_full.setCompoundDrawables(null, null, drawable_sex, null);
					tv_full.setCompoundDrawablePadding(2);
				} else {
					tv_des.setMaxLines(6);
					tv_full.setText("全文");
					tv_full.setCompoundDrawables(null, null, null, null);
				}
			}
		});
		near_rg1 = (RadioGroup) viewTop.findViewById(R.id.rg_rg1);
		// 添加头部
		listview.addHeaderView(viewTop, null, false);
		// 初始化隐藏
		viewTop.setVisibility(View.GONE);
		// Adds 20dp of bottom padding, converted to pixels for this screen.
		listview.setPadding(0, 0, 0, Util.dip2px(sb, 20));
        showTip();
	}

	@Override
	public void myinitListener() {
		super.myinitListener();

		// Each checked button sets the sort value, calls the change hook and reloads with
		// refreshOnly. Ids other than the two buttons are ignored.
		near_rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_r1:
					rb_curren = 1;
					change();
					refreshOnly();
					break;
				case R.id.rb_r2:
					rb_curren = 0;
					change();
					refreshOnly();
					break;
				default:
					break;
				}
			}
		});
		ib_with.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When extra "106" is positive, a Umeng event named "activity" plus the id is
				// logged, e.g. 42 gives "activity42".
				int id = sb.getIntent().getIntExtra("106", 0);
				if (id > 0) {
					MobclickAgent.onEvent(sb, "activity" + id);
				}
				// Extra "105" defaults to true. When it is false, only the ended-activity dialog
				// shows. Otherwise the shoot screen opens with vb and extras "101" and "102".
				boolean islive = sb.getIntent().getBooleanExtra(
						"105", true);
				if (!islive) {
					new PopConfirm(sb, null, "该活动已结束!");
				} else {
					ST.shot_from_home_with(
							context,
							vb,
							sb.getIntent().getIntExtra("101", 0),
							sb.getIntent().getStringExtra("102"));
				}
			}
		});
	}

	// Empty hook, called before every reload triggered by the sort switch.
	public void change() {

	}

	@Override
	public void getActionDate(int page, int pagesize, int rid) {
		sb.getServiceHelper().getAdVideo(
				page, pagesize,
				sb.getIntent().getIntExtra("101", 0), rb_curren,
				sb.getIntent().getIntExtra("103", 0), rid);

	}

	@Override
	public void loadData(int code, int rid, String json) throws Exception{
		// The JSON is parsed here only for the activity info. When the reply or its info is null,
		// nothing is shown and the parent never sees the JSON.
		ResAdVideo rav = JSONUtil.fromJson(json, ResAdVideo.class);
		if (rav != null) {
			activityInfo = rav.getActivityInfo();
			if (activityInfo != null) {
				setTop();
				super.loadData(code, rid, json);
			}
		}
	}

	public void setTop() {
		// All header changes go through runOnUiThread, so they happen on the main thread whichever
		// thread calls loadData.
		sb.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The limit is lifted first so the line count measures the full text. The check is
				// delayed 100ms to run after layout. With 9 lines the text is cut to 6 and the
				// toggle shows; with 4 lines the toggle stays hidden.
				tv_des.setMaxLines(Integer.MAX_VALUE);
				tv_des.setText(activityInfo.getDescription() + "");
				tv_des.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (tv_des.getLineCount() > 6) {
							tv_des.setMaxLines(6);
							tv_full.setVisibility(View.VISIBLE);
						} else {
							tv_full.setVisibility(View.GONE);
						}
					}
				}, 100);
				viewTop.setVisibility(View.VISIBLE);
				// Only a non-blank video URL replaces vb with a bean built from the activity info
				// and shows the player. Otherwise vb keeps its earlier value.
				if (StringUtils.isNotBlank(activityInfo.getVideoUrl())) {
					vb = new VideoBean(activityInfo);
					setDate();
					video_paly_layout.setVisibility(View.VISIBLE);
				}

			}
		});
	}

    // Plays only when SharedHelper.isWithTip is true for extra "101", and calls saveWithTip for
    // that key right after starting. The sequence is an 800ms fade-in, then three pulses, then an
    // 800ms fade-out, 6400ms in all. Each pulse is an 800ms grow (scale 1 to 1.2, alpha 1 to 0.7,
    // 3px left) followed by an 800ms return.
    public void showTip() {
        if (SharedHelper.isWithTip(sb, sb.getIntent()
                .getIntExtra("101", 0))) {
            iv_tips.setVisibility(View.VISIBLE);
            ObjectAnimator alpha = ObjectAnimator
                    .ofFloat(iv_tips, "alpha", 0, 1).setDuration(800);

            // A duration set on an AnimatorSet applies to every child, so each half-pulse takes
            // 800ms whatever its parts say.
            AnimatorSet setbig = new AnimatorSet().setDuration(800);
            ObjectAnimator a1 = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1,
                    1.2f);
            ObjectAnimator a2 = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1,
                    1.2f);

            ObjectAnimator b1 = ObjectAnimator.ofFloat(iv_tips, "alpha", 1,
                    0.7f);
            ObjectAnimator b2 = ObjectAnimator.ofFloat(iv_tips,
                    "translationX", 0, -3);

            setbig.playTogether(a1, a2, b2, b1);

            AnimatorSet setlow = new AnimatorSet().setDuration(800);
            ObjectAnimator a1_ = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1.2f,
                    1);
            ObjectAnimator a2_ = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1.2f,
                    1);

            ObjectAnimator b1_ = ObjectAnimator.ofFloat(iv_tips, "alpha", 0.7f,
                    1);
            ObjectAnimator b2_ = ObjectAnimator.ofFloat(iv_tips,
                    "translationX", -3, 0);

            setlow.playTogether(a1_, a2_, b2_, b1_);

            // Each pulse has its own animator objects; playSequentially would not replay one
            // instance three times in a row.
            AnimatorSet mid = new AnimatorSet();
            mid.playSequentially(setbig, setlow);
            //第二次
            AnimatorSet setbig1 = new AnimatorSet().setDuration(800);
            ObjectAnimator a1__ = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1,
                    1.2f);
            ObjectAnimator a2__ = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1,
                    1.2f);

            ObjectAnimator b1__ = ObjectAnimator.ofFloat(iv_tips, "alpha", 1,
                    0.7f);
            ObjectAnimator b2__ = ObjectAnimator.ofFloat(iv_tips,
                    "translationX", 0, -3);

            setbig1.playTogether(a1__, a2__, b2__, b1__);

            AnimatorSet setlow1 = new AnimatorSet().setDuration(800);
            ObjectAnimator a1__1 = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1.2f,
                    1);
            ObjectAnimator a2__1 = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1.2f,
                    1);

            ObjectAnimator b1__1 = ObjectAnimator.ofFloat(iv_tips, "alpha", 0.7f,
                    1);
            ObjectAnimator b2__1 = ObjectAnimator.ofFloat(iv_tips,
                    "translationX", -3, 0);

            setlow1.playTogether(a1__1, a2__1, b2__1, b1__1);

            AnimatorSet mid1 = new AnimatorSet();
            mid1.playSequentially(setbig1, setlow1);
            //第三次
            AnimatorSet setbig2 = new AnimatorSet().setDuration(800);
            ObjectAnimator a1__2 = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1,
                    1.2f);
            ObjectAnimator a2__2 = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1,
                    1.2f);

            ObjectAnimator b1__2 = ObjectAnimator.ofFloat(iv_tips, "alpha", 1,
                    0.7f);
            ObjectAnimator b2__2 = ObjectAnimator.ofFloat(iv_tips,
                    "translationX", 0, -3);

            setbig2.playTogether(a1__2, a2__2, b2__2, b1__2);

            AnimatorSet setlow2 = new AnimatorSet().setDuration(800);
            ObjectAnimator a1__3 = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1.2f,
                    1);
            ObjectAnimator a2__3 = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1.2f,
                    1);

            ObjectAnimator b1__3 = ObjectAnimator.ofFloat(iv_tips, "alpha", 0.7f,
                    1);
            ObjectAnimator b2__3 = ObjectAnimator.ofFloat(iv_tips,
                    "translationX", -3, 0);

            setlow2.playTogether(a1__3, a2__3, b2__3, b1__3);

            AnimatorSet mid2 = new AnimatorSet();
            mid2.playSequentially(setbig2, setlow2);

            ObjectAnimator alpha_ = ObjectAnimator.ofFloat(iv_tips, "alpha", 1,
                    0).setDuration(800);

            AnimatorSet set = new AnimatorSet();
            set.playSequentially(alpha, mid, mid1, mid2, alpha_);
            set.start();
            SharedHelper.saveWithTip(sb, sb.getIntent()
                    .getIntExtra("101", 0));
        } else {
            // Without the flag, the tip view stays hidden and no animation runs.
            iv_tips.setVisibility(View.GONE);
        }
    }
}

/*
 * Builds a list screen whose header shows an activity's picture, a flower total, a description
 * that can be collapsed, an optional video and a join button, while the list rows come from the
 * superclass. getActionDate asks for pages using the id from extra "101", the radio-group value
 * rb_curren and the type from extra "103". loadData parses each reply into ResAdVideo and fills
 * the header on the UI thread. The reply goes on to the superclass only when it carries an
 * ActivityInfo. Switching the radio group changes rb_curren and reloads. A pulsing tip on the
 * header plays when SharedHelper.isWithTip allows it.
 */
package com.ixnovik.me;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.module.ActivityInfo;
import com.ixnovik.me.module.ResAdVideo;
import com.ixnovik.me.shared.SharedHelper;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopShot;
import com.ixnovik.me.view.MyFullImageView;
import com.ixnovik.me.view.SdkVideoLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

@SuppressLint({ "WrongViewCast", "ValidFragment" })
public class AdVideoFragment extends VideoFragment {

	// Replaced by each parsed reply in loadData; setTop reads it later inside a UI-thread
	// runnable.
	ActivityInfo activityInfo;
	MyFullImageView iv_pic;
	TextView tv_up, tv_title, tv_des, tv_full;
	SdkVideoLayout video_paly_layout;
	RadioGroup near_rg1;
	View viewTop;
	View ib_with;
	View iv_tips;

	// 1 when rb_r1 is checked, 0 for rb_r2; sent with each page request in getActionDate.
	int rb_curren = 1;
	// Stored as the count tag on the video layout in setDate.
	int position = 0;
	Map<Integer, Integer> status = new HashMap<>();

	@Override
	public AdVideoFragment set(FragType type) {
		super.set(type);
		return this;
	}

	@Override
	public FragType getFragType() {
		return FragType.ADVIDEO;
	}

	@Override
	public void myinitView() {
		super.myinitView();
		viewTop = LayoutInflater.from(context).inflate(R.layout.ad_info_top,
				null);
		iv_tips = viewTop.findViewById(R.id.iv_tips);
		ib_with = viewTop.findViewById(R.id.ib_with);
		video_paly_layout = (SdkVideoLayout) viewTop
				.findViewById(R.id.video_paly_layout);
		video_paly_layout.setVisibility(View.GONE);
		iv_pic = (MyFullImageView) viewTop.findViewById(R.id.iv_pic);
		// Extra "104" equal to 1 passes 750 by 220 to setHeight; any other value passes 750 by
		// 320.
		if (sb.getIntent().getIntExtra("104", 0) == 1) {
			iv_pic.setHeight(750.0f, 220.0f);
		} else {
			iv_pic.setHeight(750.0f, 320.0f);
		}
		tv_up = (TextView) viewTop.findViewById(R.id.tv_up);
		tv_title = (TextView) viewTop.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.GONE);
		tv_des = (TextView) viewTop.findViewById(R.id.tv_des);
		tv_full = (TextView) viewTop.findViewById(R.id.tv_full);
		tv_full.setText("全文");
		// The current label picks the direction. Expanding lifts the line limit and adds the
		// title_up drawable; its bounds are set first, because setCompoundDrawables draws only
		// with explicit bounds. Collapsing restores the 6-line limit that setTop also uses and
		// removes the drawable.
		tv_full.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tv_full.getText().toString().equals("全文")) {
					tv_des.setMaxLines(Integer.MAX_VALUE);
					tv_full.setText("收起");
					Drawable drawable_sex = context.getResources()
							.getDrawable(R.drawable.title_up);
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
		listview.addHeaderView(viewTop, null, false);
		viewTop.setVisibility(View.GONE);
		// 20 dp of bottom padding, converted to pixels for this context.
		listview.setPadding(0, 0, 0,
				Util.dip2px(sb, 20));
		// Runs here because iv_tips was just found in the header.
		showTip();
	}

	// Needs vb set beforehand; setTop assigns it just before calling this. Attaches the URL, vb
	// and position as tags and registers the click handler below.
	public void setDate() {
		video_paly_layout.setTag(vb.getUrl());
		video_paly_layout.setTag(R.id.videoid, vb);
		video_paly_layout.setTag(R.id.count, position);
		video_paly_layout.setOnClickListener(F_SVL_Click);
		video_paly_layout.disable(vb.getUrl(), vb.getFrame(), vb.getVideoPic(),
				sb.getIntent().getIntExtra("103", 0),
				vb.getAddress(), vb.getMusic(), vb.getPlay_total());
	}

	// Reacts only to the video layout's id. It makes that layout the current svl, sets possion to
	// 0, starts it with execute and registers this fragment with mSensorHelp.
	View.OnClickListener F_SVL_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_paly_layout:
				svl = video_paly_layout;
				possion = 0;
				svl.execute(vb, possion, AdVideoFragment.this);
				mSensorHelp.setListener(AdVideoFragment.this);
				break;
			}
		}
	};

	@Override
	public void myinitListener() {
		super.myinitListener();
		// Each change of selection sets rb_curren, calls change() (empty here) and then
		// refreshOnly, so the list reloads with the new value.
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

				}
			}
		});
		// An analytics event "activity" + i is sent only when extra "106" is positive, e.g. 3
		// sends "activity3". If extra "105" is false, with true as the default when it is missing,
		// an ended-activity popup is shown instead of acting.
		ib_with.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int i = sb.getIntent()
						.getIntExtra("106", 0);
				if (i > 0) {
					MobclickAgent.onEvent(sb,
							"activity" + i);
				}
				if (!sb.getIntent().getBooleanExtra("105",
						true)) {
					new PopConfirm(sb, null, "该活动已结束!");
				} else {
					int type = sb.getIntent().getIntExtra(
							"103", 0);
					// Types 7/8, 9/10 and 11 open BaseFragmentActivity as MUSIC, VIDEO or HEAD.
					// Its "101" holds that FragType ordinal, its "102" this screen's int "101" and
					// its "103" this screen's string "102". Any other type falls through to the
					// default branch.
					switch (type) {
					case 7:
					case 8:
						Intent intent1 = new Intent(sb,
								BaseFragmentActivity.class);
						intent1.putExtra("101",
								FragType.MUSIC.ordinal());
						intent1.putExtra("102",
								sb.getIntent().getIntExtra("101", 0));
						intent1.putExtra("103",
								sb.getIntent().getStringExtra("102"));
						sb.sA(intent1);
						break;
					case 9:
					case 10:
						Intent intent2 = new Intent(sb,
								BaseFragmentActivity.class);
						intent2.putExtra("101",
								FragType.VIDEO.ordinal());
						intent2.putExtra("102",
								sb.getIntent().getIntExtra("101", 0));
						intent2.putExtra("103",
								sb.getIntent().getStringExtra("102"));
						sb.sA(intent2);
						break;
					case 11:
						Intent intent3 = new Intent(sb,
								BaseFragmentActivity.class);
						intent3.putExtra("101",
                                FragType.HEAD.ordinal());
						intent3.putExtra("102",
								sb.getIntent().getIntExtra("101", 0));
						intent3.putExtra("103",
								sb.getIntent().getStringExtra("102"));
						sb.sA(intent3);
						break;
					default:
						// Stops this fragment before the PopShot popup opens.
						stop();
						PopShot pc = new PopShot(sb, 1,
								sb.getIntent().getIntExtra(
										"101", 0), sb.getIntent()
										.getStringExtra("102"));
						pc.open();
						break;
					}
				}
			}
		});
	}

	public void change() {

	}

	@Override
	public void getActionDate(int page, int pagesize, int refuresh) {
		// Page and pagesize come from the superclass; the refresh flag is passed through
		// unchanged.
		sb.getServiceHelper().getAdVideo(page, pagesize,
				sb.getIntent().getIntExtra("101", 0),
				rb_curren, sb.getIntent().getIntExtra("103", 0),
				refuresh);
	}

	@Override
	public void loadData(int code, int rid, String json) throws Exception {
		// A null bean, or one without ActivityInfo, ends here: neither the header nor the list is
		// updated by this reply.
		ResAdVideo bean = JSONUtil.fromJson(json, ResAdVideo.class);
		if (bean != null) {
			activityInfo = bean.getActivityInfo();
			if (activityInfo != null) {
				setTop();
				super.loadData(code, rid, json);
			}
		}
	}

	public void setTop() {
		// Every view change is posted to the UI thread through runOnUiThread.
		sb.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new ImageUtil(context).getNetPic(iv_pic,
						activityInfo.getUrl());
				tv_up.setText(activityInfo.getFlowerTotal() + "");
				tv_title.setText(activityInfo.getName() + "");
				// The limit is lifted first so the full text is laid out and its real line count
				// can be measured.
				tv_des.setMaxLines(Integer.MAX_VALUE);
				tv_des.setText(activityInfo.getDescription() + "");
				// Deferred by 100 ms so the text has been laid out before getLineCount is read.
				// More than 6 lines, e.g. 9, is cut to 6 and shows the toggle; 4 lines hides it.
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
				// The video part is filled and shown only for a non-blank video URL; vb is rebuilt
				// from the current ActivityInfo before setDate uses it.
				if (StringUtils.isNotBlank(activityInfo.getVideoUrl())) {
					vb = new VideoBean(activityInfo);
					setDate();
					video_paly_layout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// Plays a fade-in, three pulses and a fade-out, each step 800 ms. A pulse grows the view from
	// 1 to 1.2 scale, dims it to 0.7 alpha and shifts it 3 px left, then reverses. The total comes
	// to 800 + 3 × 1600 + 800 = 6400 ms.
	public void showTip() {
		if (SharedHelper.isWithTip(sb, sb.getIntent().getIntExtra("101", 0))) {
			iv_tips.setVisibility(View.VISIBLE);
			ObjectAnimator alpha = ObjectAnimator.ofFloat(iv_tips, "alpha",
					new float[] { 0f, 1.0f }).setDuration(800);
			AnimatorSet setbig1 = new AnimatorSet().setDuration(800);
			ObjectAnimator sx = ObjectAnimator.ofFloat(iv_tips, "scaleX",
					new float[] { 1f, 1.2f });
			ObjectAnimator sy = ObjectAnimator.ofFloat(iv_tips, "scaleY",
					new float[] { 1f, 1.2f });
			ObjectAnimator a = ObjectAnimator.ofFloat(iv_tips, "alpha",
					new float[] { 1f, 0.7f });
			ObjectAnimator ty = ObjectAnimator.ofFloat(iv_tips,
					"translationX", new float[] { 0 , -3 });
			setbig1.playTogether(sx, sy,ty, a);

			AnimatorSet setlow1 = new AnimatorSet().setDuration(800);
			sx = ObjectAnimator.ofFloat(iv_tips, "scaleX", new float[] {
					1.2f, 1f });
			sy = ObjectAnimator.ofFloat(iv_tips, "scaleY", new float[] {
					1.2f, 1f });
			a = ObjectAnimator.ofFloat(iv_tips, "alpha", new float[] {
					0.7f, 1f });
			ty = ObjectAnimator.ofFloat(iv_tips,
					"translationX", new float[] { -3 , 0 });
			setlow1.playTogether(sx, sy, ty,a);

			AnimatorSet mid1 = new AnimatorSet();
			mid1.playSequentially(setbig1, setlow1);

			AnimatorSet setbig2 = new AnimatorSet().setDuration(800);
			sx = ObjectAnimator.ofFloat(iv_tips, "scaleX", new float[] { 1f,
					1.2f });
			sy = ObjectAnimator.ofFloat(iv_tips, "scaleY", new float[] { 1f,
					1.2f });
			a = ObjectAnimator.ofFloat(iv_tips, "alpha", new float[] { 1f,
					0.7f });
			ty = ObjectAnimator.ofFloat(iv_tips,
					"translationX", new float[] { 0 , -3 });
			setbig2.playTogether(sx, sy, ty,a);

			AnimatorSet setlow2 = new AnimatorSet().setDuration(800);
			sx = ObjectAnimator.ofFloat(iv_tips, "scaleX", new float[] {
					1.2f, 1f });
			sy = ObjectAnimator.ofFloat(iv_tips, "scaleY", new float[] {
					1.2f, 1f });
			a = ObjectAnimator.ofFloat(iv_tips, "alpha", new float[] {
					0.7f, 1f });
			ty = ObjectAnimator.ofFloat(iv_tips,
					"translationX", new float[] { -3 , 0 });
			setlow2.playTogether(sx, sy,ty, a);

			AnimatorSet mid2 = new AnimatorSet();
			mid2.playSequentially(setbig2, setlow2);

			AnimatorSet setbig3 = new AnimatorSet().setDuration(800);
			sx = ObjectAnimator.ofFloat(iv_tips, "scaleX", new float[] { 1f,
					1.2f });
			sy = ObjectAnimator.ofFloat(iv_tips, "scaleY", new float[] { 1f,
					1.2f });
			a = ObjectAnimator.ofFloat(iv_tips, "alpha", new float[] { 1f,
					0.7f });
			ty = ObjectAnimator.ofFloat(iv_tips,
					"translationX", new float[] { 0 , -3 });
			setbig3.playTogether(sx, sy,ty, a);

			AnimatorSet setlow3 = new AnimatorSet().setDuration(800);
			sx = ObjectAnimator.ofFloat(iv_tips, "scaleX", new float[] {
					1.2f, 1f });
			sy = ObjectAnimator.ofFloat(iv_tips, "scaleY", new float[] {
					1.2f, 1f });
			a = ObjectAnimator.ofFloat(iv_tips, "alpha", new float[] {
					0.7f, 1f });
			ty = ObjectAnimator.ofFloat(iv_tips,
					"translationX", new float[] { -3 , 0 });
			setlow3.playTogether(sx, sy,ty, a);

			AnimatorSet mid3 = new AnimatorSet();
			mid3.playSequentially(setbig3, setlow3);
			
			ObjectAnimator alpha1 = ObjectAnimator.ofFloat(iv_tips, "alpha",
					new float[] { 1.0f, 0f } ).setDuration(800);
			AnimatorSet set = new AnimatorSet();
			set.playSequentially(alpha, mid1,mid2,mid3,alpha1);
			set.start();
			// Recorded right after the animation starts, not when it ends.
			SharedHelper.saveWithTip(sb,
					sb.getIntent().getIntExtra("101", 0));
		} else {
			// Hidden when SharedHelper.isWithTip returns false for this id.
			iv_tips.setVisibility(View.GONE);
		}
	}

}

/*
 * Shows a list fragment of activity videos with a header for the activity, fetching pages by the
 * activity id from intent extra "101", the sort flag rb_curren and the type from extra "103". The
 * header is inflated and hidden in myinitView, then filled and shown by setTop once loadData
 * parses a response that carries activity info. The header video and the join button both depend
 * on those intent extras. myinitView must run before myinitListener, loadData and setDate, because
 * they all use the views it looks up.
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
import com.ixnovik.me.adapter.AdVideoGridAdapter;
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
public class AdVideoGridFragment extends VideoGridFragment {
	View viewTop, iv_tips, ib_with;
	TextView tv_up, tv_title, tv_des;
	MyFullImageView iv_pic;
	TextView tv_full;
	RadioGroup near_rg1;
	// Sort flag sent to the server: 1 when rb_r1 is checked, 0 for rb_r2. Its default of 1 matches
	// the first radio button.
	int rb_curren = 1;
	// Always 0 here; setDate stores it as the header player's count tag.
	int position = 0;

	SdkVideoLayout video_paly_layout;
	ActivityInfo activityInfo;

	// 点击头部视频开始播放
	View.OnClickListener F_SVL_Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_paly_layout:
				svl = video_paly_layout;
				possion = 0;
				svl.execute(vb, possion, AdVideoGridFragment.this);
				mSensorHelp.setListener(AdVideoGridFragment.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public AdVideoGridFragment set(FragType type) {
		super.set(type);
		return this;
	}

	// Per-id status values. An id with no entry reads as 0 through getStatu.
	Map<Integer, Integer> status = new HashMap<Integer, Integer>();

	// Returns the stored status for the id, or 0 when the id was never set.
	public int getStatu(int id) {
		if (status != null && status.containsKey(id)) {
			return status.get(id);
		}
		return 0;
	}

	public void setStatu(int id, int sc_statu) {
		if (status != null) {
			status.put(id, sc_statu);
		}
	}

	// Binds the header player to vb through its tags and click listener, then passes vb's media
	// fields and the extra "103" to disable. vb and video_paly_layout must both be set first, so
	// this is only called from setTop after vb is built.
	public void setDate() {
		video_paly_layout.setTag(vb.getUrl());
		video_paly_layout.setTag(R.id.videoid, vb);
		video_paly_layout.setTag(R.id.count, position);
		video_paly_layout.setOnClickListener(F_SVL_Click);
		video_paly_layout.disable(vb.getUrl(), vb.getFrame(),
				vb.getVideoPic(), sb.getIntent().getIntExtra(
						"103", 0), vb.getAddress(), vb.getMusic(),vb.getPlay_total());
	}

	@Override
	public void initAdapter() {
		// showtype 1 goes with the grid adapter created on the line above.
		listAdapter = new AdVideoGridAdapter(context, lists1);
		showtype = 1;
	}

	@Override
	public FragType getFragType() {
		return FragType.ADVIDEO;
	}

	@Override
	public void myinitView() {
		super.myinitView();

		// Inflated without a parent. It is attached to the list as a header further down.
		viewTop = LayoutInflater.from(context)
				.inflate(R.layout.ad_info_top, null);
		iv_tips = viewTop.findViewById(R.id.iv_tips);
		ib_with = viewTop.findViewById(R.id.ib_with);
		video_paly_layout = (SdkVideoLayout) viewTop
				.findViewById(R.id.video_paly_layout);
		video_paly_layout.setVisibility(View.GONE);
		iv_pic = (MyFullImageView) viewTop.findViewById(R.id.iv_pic);
		// When extra "104" is 1, the header image gets 750 by 220 instead of 750 by 320.
		if (sb.getIntent().getIntExtra("104", 0) == 1) {
			iv_pic.setHeight(750, 220);
		} else {
			iv_pic.setHeight(750, 320);
		}
		tv_up = (TextView) viewTop.findViewById(R.id.tv_up);
		tv_title = (TextView) viewTop.findViewById(R.id.tv_title);
		tv_title.setVisibility(View.GONE);
		tv_des = (TextView) viewTop.findViewById(R.id.tv_des);
		tv_full = (TextView) viewTop.findViewById(R.id.tv_full);
		tv_full.setText("全文");
		// The button's own text doubles as its state. "全文" means collapsed, so a tap expands to
		// all lines, shows "收起" and the up icon. Any other text collapses back to 6 lines and
		// removes the icon.
		tv_full.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tv_full.getText().toString().equals("全文")) {
					tv_des.setMaxLines(Integer.MAX_VALUE);
					tv_full.setText("收起");

					Drawable drawable_sex = context.getResources().getDrawable(R.drawable.title_up);
					// setCompoundDrawables draws with the drawable's bounds, so they are set to
					// its minimum size first or it would not appear.
					drawable_sex.setBounds(0, 0, drawable_sex.getMinimumWidth(),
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
		// Added as a non-selectable header, then kept hidden until setTop has data to show.
		listview.addHeaderView(viewTop, null, false);
		viewTop.setVisibility(View.GONE);

		// Bottom padding of 20 dp, converted to pixels.
		listview.setPadding(0, 0, 0, Util.dip2px(sb, 20));
		showTip();
	}

	@Override
	public void myinitListener() {
		super.myinitListener();
		// Each choice sets the sort flag, calls change, then refreshOnly, so the next request
		// carries the new flag.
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
				// An analytics event "activity<id>" is sent only when extra "106" is positive. For
				// example, 12 gives the event "activity12".
				int actid = sb.getIntent().getIntExtra(
						"106", 0);
				if (actid > 0) {
					MobclickAgent.onEvent(sb, "activity" + actid);
				}
				// Extra "105" defaults to true when absent. Only an explicit false shows the ended
				// notice, and then no screen is opened.
				if (!sb.getIntent().getBooleanExtra(
						"105", true)) {
					new PopConfirm(sb, null, "该活动已结束!");
				} else {
					int type = sb.getIntent().getIntExtra(
							"103", 0);
					// Types 7/8, 9/10 and 11 open BaseFragmentActivity with the music, video or
					// head fragment type under "101". Each also copies the int extra "101" into
					// "102" and the string extra "102" into "103". Any other type opens PopShot
					// instead. For example, type 10 launches the video fragment.
					if (type == 7 || type == 8) {// 音乐
						Intent intent2 = new Intent(sb,
								BaseFragmentActivity.class);
						intent2.putExtra("101",
								FragType.MUSIC.ordinal());
						intent2.putExtra("102", sb
								.getIntent().getIntExtra("101",
										0));
						intent2.putExtra("103",
								sb.getIntent().getStringExtra(
										"102"));
						sb.sA(intent2);
					} else if (type == 9 || type == 10) {// 视频
						Intent intent2 = new Intent(sb,
								BaseFragmentActivity.class);
						intent2.putExtra("101",
								FragType.VIDEO.ordinal());
						intent2.putExtra("102", sb
								.getIntent().getIntExtra("101",
										0));
						intent2.putExtra("103",
								sb.getIntent().getStringExtra(
										"102"));
						sb.sA(intent2);
					} else if (type == 11) {// 头像
						Intent intent2 = new Intent(sb,
								BaseFragmentActivity.class);
						intent2.putExtra("101",
								FragType.HEAD.ordinal());
						intent2.putExtra("102", sb
								.getIntent().getIntExtra("101",
										0));
						intent2.putExtra("103",
								sb.getIntent().getStringExtra(
										"102"));
						sb.sA(intent2);
					} else {
						new PopShot(sb, 1, sb
								.getIntent().getIntExtra("101",
										0), sb.getIntent()
								.getStringExtra("102"))
								.open();
					}
				}
			}
		});
	}

	public void change() {

	}

	@Override
	public void getActionDate(int page, int pagesize, int refuresh) {
		// Passes the page arguments through with the activity id (extra "101"), the sort flag and
		// the type (extra "103").
		sb.getServiceHelper().getAdVideo(
				page,
				pagesize,
				sb.getIntent().getIntExtra("101", 0),
				rb_curren,
				sb.getIntent().getIntExtra("103", 0),
				refuresh);
	}

	@Override
	public void loadData(int code, int rid, String data)
			throws Exception {
		// A null parse result skips all handling. A response without activity info returns before
		// super.loadData, so the list is left unchanged for that response.
		ResAdVideo adVideo = JSONUtil.fromJson(data, ResAdVideo.class);
		if (adVideo != null) {
			activityInfo = adVideo.getActivityInfo();
			if (activityInfo != null) {
				setTop();
			} else {
				return;
			}
			super.loadData(code, rid, data);
		}
	}

	public void setTop() {
		// Posted through runOnUiThread so that every view change below runs on the main thread.
		sb.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new ImageUtil(context).getNetPic(iv_pic,
						activityInfo.getUrl());
				tv_up.setText("" + activityInfo.getFlowerTotal());
				tv_title.setText("" + activityInfo.getName());
				// Max lines are lifted before the text is set so the line count reflects the full
				// description. The check runs 100 ms later, after layout. For example, 9 lines are
				// clamped to 6 and the toggle is shown, while 4 lines hide the toggle.
				tv_des.setMaxLines(Integer.MAX_VALUE);
				tv_des.setText("" + activityInfo.getDescription());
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
				// The player is set up and shown only for a non-blank video URL. Otherwise it
				// stays GONE from myinitView.
				if (StringUtils.isNotBlank(activityInfo.getVideoUrl())) {
					vb = new VideoBean(activityInfo);
					setDate();
					video_paly_layout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	// Runs only when SharedHelper.isWithTip is true for extra "101". It records the tip through
	// saveWithTip under the same key right after starting the animation.
	public void showTip() {
		if (SharedHelper.isWithTip(sb, sb.getIntent()
				.getIntExtra("101", 0))) {
			iv_tips.setVisibility(View.VISIBLE);
			// The sequence is an 800 ms fade-in, then three pulses, then an 800 ms fade-out. Each
			// pulse scales to 1.2, dims to 0.7 alpha and shifts 3 px left over 800 ms, then
			// reverses over another 800 ms. The total is 800 + 3 × 1600 + 800 = 6400 ms.
			ObjectAnimator start = ObjectAnimator
					.ofFloat(iv_tips, "alpha", 0.0f, 1.0f).setDuration(800);

			AnimatorSet setbig1 = new AnimatorSet().setDuration(800);
			ObjectAnimator xbigs1 = ObjectAnimator.ofFloat(iv_tips, "scaleX",
					1f, 1.2f);
			ObjectAnimator ybigs1 = ObjectAnimator.ofFloat(iv_tips, "scaleY",
					1f, 1.2f);
			ObjectAnimator abigs1 = ObjectAnimator.ofFloat(iv_tips, "alpha",
					1f, 0.7f);
			ObjectAnimator tybigs1 = ObjectAnimator.ofFloat(iv_tips,
					"translationX", 0f, -3.0f);
			setbig1.playTogether(xbigs1, ybigs1, tybigs1, abigs1);

			AnimatorSet setlow1 = new AnimatorSet().setDuration(800);
			ObjectAnimator xlow1 = ObjectAnimator.ofFloat(iv_tips, "scaleX",
					1.2f, 1f);
			ObjectAnimator ylow1 = ObjectAnimator.ofFloat(iv_tips, "scaleY",
					1.2f, 1f);
			ObjectAnimator alow1 = ObjectAnimator.ofFloat(iv_tips, "alpha",
					0.7f, 1f);
			ObjectAnimator tylow1 = ObjectAnimator.ofFloat(iv_tips,
					"translationX", -3f, 0.0f);
			setlow1.playTogether(xlow1, ylow1, tylow1, alow1);

			// playSequentially makes the shrink half start only after the grow half ends. The
			// three pulses use separate animator sets because each mid set runs in turn within the
			// outer sequence.
			AnimatorSet mid1 = new AnimatorSet();
			mid1.playSequentially(setbig1, setlow1);

			AnimatorSet setbig2 = new AnimatorSet().setDuration(800);
			ObjectAnimator xbigs2 = ObjectAnimator.ofFloat(iv_tips, "scaleX",
					1f, 1.2f);
			ObjectAnimator ybigs2 = ObjectAnimator.ofFloat(iv_tips, "scaleY",
					1f, 1.2f);
			ObjectAnimator abigs2 = ObjectAnimator.ofFloat(iv_tips, "alpha",
					1f, 0.7f);
			ObjectAnimator tybigs2 = ObjectAnimator.ofFloat(iv_tips,
					"translationX", 0f, -3.0f);
			setbig2.playTogether(xbigs2, ybigs2, tybigs2, abigs2);

			AnimatorSet setlow2 = new AnimatorSet().setDuration(800);
			ObjectAnimator xlow2 = ObjectAnimator.ofFloat(iv_tips, "scaleX",
					1.2f, 1f);
			ObjectAnimator ylow2 = ObjectAnimator.ofFloat(iv_tips, "scaleY",
					1.2f, 1f);
			ObjectAnimator alow2 = ObjectAnimator.ofFloat(iv_tips, "alpha",
					0.7f, 1f);
			ObjectAnimator tylow2 = ObjectAnimator.ofFloat(iv_tips,
					"translationX", -3f, 0.0f);
			setlow2.playTogether(xlow2, ylow2, tylow2, alow2);

			AnimatorSet mid2 = new AnimatorSet();
			mid2.playSequentially(setbig2, setlow2);

			AnimatorSet setbig3 = new AnimatorSet().setDuration(800);
			ObjectAnimator xbigs3 = ObjectAnimator.ofFloat(iv_tips, "scaleX",
					1f, 1.2f);
			ObjectAnimator ybigs3 = ObjectAnimator.ofFloat(iv_tips, "scaleY",
					1f, 1.2f);
			ObjectAnimator abigs3 = ObjectAnimator.ofFloat(iv_tips, "alpha",
					1f, 0.7f);
			ObjectAnimator tybigs3 = ObjectAnimator.ofFloat(iv_tips,
					"translationX", 0f, -3.0f);
			setbig3.playTogether(xbigs3, ybigs3, tybigs3, abigs3);

			AnimatorSet setlow3 = new AnimatorSet().setDuration(800);
			ObjectAnimator xlow3 = ObjectAnimator.ofFloat(iv_tips, "scaleX",
					1.2f, 1f);
			ObjectAnimator ylow3 = ObjectAnimator.ofFloat(iv_tips, "scaleY",
					1.2f, 1f);
			ObjectAnimator alow3 = ObjectAnimator.ofFloat(iv_tips, "alpha",
					0.7f, 1f);
			ObjectAnimator tylow3 = ObjectAnimator.ofFloat(iv_tips,
					"translationX", -3f, 0.0f);
			setlow3.playTogether(xlow3, ylow3, tylow3, alow3);

			AnimatorSet mid3 = new AnimatorSet();
			mid3.playSequentially(setbig3, setlow3);

			ObjectAnimator end = ObjectAnimator
					.ofFloat(iv_tips, "alpha", 1.0f, 0.0f).setDuration(800);

			AnimatorSet set = new AnimatorSet();
			// start, three pulses and end run strictly one after another. The tip view stays
			// VISIBLE, ending at alpha 0.
			set.playSequentially(start, mid1, mid2, mid3, end);
			set.start();
			SharedHelper.saveWithTip(sb, sb
					.getIntent().getIntExtra("101", 0));
		} else {
			iv_tips.setVisibility(View.GONE);
		}
	}
}

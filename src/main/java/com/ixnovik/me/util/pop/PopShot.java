/*
 * Shows a full-screen capture menu whose background depends on the tab index it was created with,
 * and starts the chosen capture, music, import, draft or face flow. open() inflates a fresh layout
 * and PopupWindow each time and routes six rows to one click listener, which closes the menu
 * before acting. Rows that open BaseFragmentActivity all pass the same extras: a FragType ordinal
 * under "101", activityId under "102" and activityName under "103", all with request code 1024.
 */
package com.ixnovik.me.util.pop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.ixnovik.me.BaseFragment;
import com.ixnovik.me.BaseFragmentActivity;
import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.umeng.analytics.MobclickAgent;

import me.ixnovik.shot.ui.ST;

public class PopShot {

	/**
	 * init casts it to BridgeActivity, so any other Context fails during construction.
	 */
	private Context context;

	View layout;

	private PopupWindow popupWindow;
	private BridgeActivity activity;
	/**
	 * Tab index 0 to 3 picks the menu background in setBg; any other value leaves the inflated
	 * layout's own background.
	 */
	int page;
	/**
	 * Forwarded unchanged, along with activityName, to every launched flow except drafts.
	 */
	int activityId;
	String activityName;

	public PopShot(Context context, int page, int activityId,
			String activityName) {
		this.context = context;
		this.page = page;
		this.activityId = activityId;
		this.activityName = activityName;
		init();
	}
	// -----------------------------------------------------------初始------------------------------------------------------
	/**
	 * 初始化
	 */
	public void init() {
		activity = (BridgeActivity) context;
	}

	// -----------------------------------------------------------设置------------------------------------------------------
	/**
	 * 显示拍摄菜单
	 */
	public void open() {
		// A menu that is still showing is closed first, so repeated calls don't stack windows.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		layout = LayoutInflater.from(context).inflate(R.layout.dialog_shot,
				null);
		setBg(layout);

		layout.findViewById(R.id.ll_1).setOnClickListener(clickListener);
		layout.findViewById(R.id.ll_2).setOnClickListener(clickListener);
		layout.findViewById(R.id.ll_3).setOnClickListener(clickListener);
		layout.findViewById(R.id.ll_4).setOnClickListener(clickListener);
		layout.findViewById(R.id.ll_5).setOnClickListener(clickListener);
		layout.findViewById(R.id.ll_6).setOnClickListener(clickListener);

		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The window background is opaque black and sits behind the tab-specific image set on the
		// layout.
		ColorDrawable dw = new ColorDrawable(Color.BLACK);
		popupWindow.setBackgroundDrawable(dw);
		// Touches that no row takes reach the root and close the menu.
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dissmiss();
				return false;
			}
		});
		try {
			popupWindow.showAtLocation(((Activity) context).getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
			// Only rows 1, 2, 3 and 5 and the cancel button get entry animations; rows 4 and 6
			// appear without one.
			layout.findViewById(R.id.ll_1).setAnimation(
					AnimationUtils.loadAnimation(context,
							R.anim.shot_left_in));
			layout.findViewById(R.id.ll_5).setAnimation(
					AnimationUtils.loadAnimation(context,
							R.anim.shot_left_in));
			layout.findViewById(R.id.ll_2).setAnimation(
					AnimationUtils.loadAnimation(context,
							R.anim.shot_right_in));
			layout.findViewById(R.id.ll_3).setAnimation(
					AnimationUtils.loadAnimation(context,
							R.anim.shot_right_in));
			layout.findViewById(R.id.btn_cancel).setAnimation(
					AnimationUtils.loadAnimation(context, R.anim.shot_mid_in));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The menu closes before the switch, so it disappears whatever the row then does.
			dissmiss();
			switch (v.getId()) {

			// Every row except drafts logs a Umeng analytics event before launching.
			case R.id.ll_6:// face
				MobclickAgent.onEvent(activity, "camera1");
				Intent intent6 = new Intent(activity,
						BaseFragmentActivity.class);
				intent6.putExtra("101",
						BaseFragment.FragType.HEAD.ordinal());
				intent6.putExtra("102", activityId);
				intent6.putExtra("103", activityName);
				// The three BaseFragmentActivity rows share request code 1024, so a result handler
				// cannot tell them apart by the code alone.
				activity.sA4Result(intent6, 1024);
				break;
			case R.id.ll_5:
				MobclickAgent.onEvent(activity, "camera3");
				Intent intent5 = new Intent(activity,
						BaseFragmentActivity.class);
				intent5.putExtra("101",
						BaseFragment.FragType.WITHSHOTLIST.ordinal());
				intent5.putExtra("102", activityId);
				intent5.putExtra("103", activityName);
				activity.sA4Result(intent5, 1024);
				break;
			case R.id.ll_1:// 拍摄
				MobclickAgent.onEvent(activity, "camera2");
				// Capture and import go through ST rather than an Intent; import passes 1 as its
				// second argument.
				ST.shot_from_home((Activity) context, activityId, activityName);
				break;
			case R.id.ll_2:// 音乐
				MobclickAgent.onEvent(activity, "camera4");
				Intent intent2 = new Intent(activity,
						BaseFragmentActivity.class);
				intent2.putExtra("101",
						BaseFragment.FragType.MUSIC.ordinal());
				intent2.putExtra("102", activityId);
				intent2.putExtra("103", activityName);
				activity.sA4Result(intent2,
						1024);
				break;
			case R.id.ll_4:// 草稿箱
				ST.open_drafts(activity);
				break;
			case R.id.ll_3:// 导入
				MobclickAgent.onEvent(activity, "camera5");
				ST.open_media_library(activity, 1,
						activityId, activityName);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Closes immediately without an exit animation, and does nothing when no menu is showing.
	 */
	public void dissmiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * For example, page 2 sets shot_bg_msg, and page 3 sets shot_bg_mine and then falls into the
	 * empty default.
	 */
	public void setBg(View newView) {
		switch (page) {
		case 0:
			newView.setBackgroundResource(R.drawable.shot_bg_home);
			break;
		case 1:
			newView.setBackgroundResource(R.drawable.shot_bg_find);
			break;
		case 2:
			newView.setBackgroundResource(R.drawable.shot_bg_msg);
			break;
		case 3:
			newView.setBackgroundResource(R.drawable.shot_bg_mine);
		default:
			break;
		}
	}

}

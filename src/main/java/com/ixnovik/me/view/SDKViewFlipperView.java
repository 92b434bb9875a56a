/*
 * Shows a swipeable carousel with one SdkVideoLayout page per VideoBean inside a ViewFlipper.
 * showView builds the pages, and it must run before any touch, check or change. currentAdImgIndex
 * is shared state that indexes the flipper children, sdkVideoLayouts and urls at once. A touch
 * that moves less than 50px is a tap: near the full-screen button it opens the large view, and
 * anywhere else it goes to svlClickListener. A longer horizontal swipe moves to the next or
 * previous page with wrap-around, releases the old page 200ms later and calls change on the new
 * page.
 */
package com.ixnovik.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.ixnovik.me.R;
import com.ixnovik.me.bean.VideoBean;

import java.util.ArrayList;
import java.util.List;

public class SDKViewFlipperView extends FrameLayout {
	private Context context;
	private float startX;
	private float startY = 0;
	private float endX;
	private float endY = 0;

	private ViewFlipper mViewFlipper;
	/**
	 * Index of the page shown.
	 */
	private int currentAdImgIndex;
	private Animation left2RightInAnimation;
	private Animation left2RightOutAnimation;
	private Animation right2LeftInAnimation;
	private Animation right2LeftOutAnimation;
	/**
	 * Receives the current page on taps, change() and toAutoPlay(); only the third constructor
	 * sets it.
	 */
	View.OnClickListener svlClickListener;

	private List<VideoBean> urls;

	SdkVideoLayout.VideoStatusLinster linster ;
	List<SdkVideoLayout> sdkVideoLayouts;

	public SDKViewFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SDKViewFlipperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SDKViewFlipperView(Context context, View.OnClickListener onClickListener) {
		super(context);
		this.context = context;
		this.svlClickListener = onClickListener;
	}

	public void goneView() {
		removeAllViews();
	}

	public void showView(List<VideoBean> videos, SdkVideoLayout.VideoStatusLinster l ) {

		// The list and listener are stored even when empty, but then the method returns without
		// removing existing pages.
		this.urls = videos ;
		this.linster = l ;
		if(videos == null || videos.size()==0)
			return ;
		goneView();
		currentAdImgIndex = 0;
		sdkVideoLayouts = new ArrayList<SdkVideoLayout>();
		DisplayMetrics disp = getResources().getDisplayMetrics();
		int length = disp.widthPixels;

		mViewFlipper = new ViewFlipper(context);

		// Each slide moves by the full screen width; at 1080px, left2RightIn goes from -1080 to 0.
		left2RightInAnimation =  new TranslateAnimation(-length, 0, 0, 0);
		// animationDuration is declared at the end of the class, but field initializers run before
		// the constructor body, so it is 500ms here.
		left2RightInAnimation.setDuration(animationDuration);
		
		left2RightOutAnimation = new TranslateAnimation(0,  length, 0, 0);
		left2RightOutAnimation.setDuration(animationDuration);
		
		right2LeftInAnimation =  new TranslateAnimation(length, 0, 0, 0);
		right2LeftInAnimation.setDuration(animationDuration);
		
		right2LeftOutAnimation = new TranslateAnimation(0,  -length, 0, 0);
		right2LeftOutAnimation.setDuration(animationDuration);

		// The pages change only through touches or calls, never on their own.
		mViewFlipper.setAnimateFirstView(false);
		mViewFlipper.setAutoStart(false);
		
		for (int i = 0; i < videos.size(); i++) {
			VideoBean vb = videos.get(i);
			SdkVideoLayout video_paly_layout = new SdkVideoLayout(context);
			// All pages share one id; the tags carry the URL, the bean and the position.
			video_paly_layout.setId(R.id.video_paly_layout);
			video_paly_layout.setTag(vb.getUrl());
			video_paly_layout.setTag(R.id.videoid, vb);
			video_paly_layout.setTag(R.id.count, Integer.valueOf(vb.getPosition()));
			video_paly_layout.setPlayCount(vb.getPlay_total());
			if (i == 0) {
				// Only the first page is prepared here; other pages are prepared by change or
				// check when they are shown.
				video_paly_layout.disable(vb);
			}
			mViewFlipper.addView(video_paly_layout);
			sdkVideoLayouts.add(video_paly_layout);
		}
		addView(mViewFlipper);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			startY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			endX = event.getX();
			endY = event.getY();

			// 拿到 点击距离用于判断是否 开始播放视屏
			// 根据拿到的滑动距离 进行 两边切换
			if (Math.abs(startX - endX) < 50 && Math.abs(startY - endY) < 50) {
				//判断是否点击了全屏按钮
				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				// This is the height of a 16:9 video at screen width; at 1080px it is 607.5. The
				// hit box for the full-screen button is then x from 980 to 1180 and y from 507.5
				// to 707.5.
				float high = dm.widthPixels / 16F * 9F;
				if(endX >= dm.widthPixels - 100 && endX <= dm.widthPixels + 100
						&& endY >= high - 100 && endY <= high + 100){
					//点击了全屏，查看大图
					sdkVideoLayouts.get(currentAdImgIndex).toBigClick();
				}else{
					//点击了播放暂停
					svlClickListener.onClick(sdkVideoLayouts.get(currentAdImgIndex));
				}
				return false;
			}
			// With a single page, swipes do nothing.
			if(urls.size() == 1)
				return false;
			// The old index is captured because currentAdImgIndex changes before the delayed
			// release runs.
			final int old = currentAdImgIndex;
			mViewFlipper.postDelayed(new Runnable() {
				public void run() {
					sdkVideoLayouts.get(old).toRelease();
				}
			}, 200L);
			// A right swipe goes back and wraps; on 3 pages, index 0 becomes 2. A purely vertical
			// swipe changes neither index but still releases the page and calls change on it
			// again.
			if (endX > startX) {
				mViewFlipper.setInAnimation(left2RightInAnimation);
				mViewFlipper.setOutAnimation(left2RightOutAnimation);
				currentAdImgIndex--;
				if (currentAdImgIndex < 0) {
					currentAdImgIndex = urls.size() - 1;
				}
			}
			// A left swipe goes forward; on 3 pages, index 2 becomes 0.
			if (endX < startX) {
				mViewFlipper.setInAnimation(right2LeftInAnimation);
				mViewFlipper.setOutAnimation(right2LeftOutAnimation);
				currentAdImgIndex++;
				if (currentAdImgIndex  > urls.size() - 1) {
					currentAdImgIndex = 0;
				}
			}
			
			if (viewMove != null) {
				viewMove.onMove(old, currentAdImgIndex);
			}

			mViewFlipper.setDisplayedChild(currentAdImgIndex);
			sdkVideoLayouts.get(currentAdImgIndex).change(urls.get(currentAdImgIndex).getPosition(), urls.get(currentAdImgIndex), linster);
			return true ;	
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			endX = event.getX();
			endY = event.getY();

			// Vertical drift over 50px lets the parent take the gesture for scrolling; otherwise
			// this view claims it for a horizontal swipe.
			if (Math.abs(startY - endY) > 50) {
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			} else {
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			}
		}
		return true ;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// ACTION_DOWN returns true, so this view intercepts every gesture at once and children
		// never receive touches.
		return onTouchEvent(ev);
	}
	
	/**
	 * poss must be a valid page index. The old page is released after 200ms, and the new page is
	 * prepared with disable().
	 */
	public void check(int poss){
		final int oldcurr = currentAdImgIndex;
		mViewFlipper.postDelayed(new Runnable() {
			public void run() {
				sdkVideoLayouts.get(oldcurr).toRelease();
			}
		}, 200L);
		if (poss < currentAdImgIndex) {
			mViewFlipper.setInAnimation(left2RightInAnimation);
			mViewFlipper.setOutAnimation(left2RightOutAnimation);
		}else{
			mViewFlipper.setInAnimation(right2LeftInAnimation);
			mViewFlipper.setOutAnimation(right2LeftOutAnimation);
		}
		currentAdImgIndex = poss ;

		mViewFlipper.setDisplayedChild(currentAdImgIndex);
		sdkVideoLayouts.get(currentAdImgIndex).disable(urls.get(currentAdImgIndex));
	}
	
	/**
	 * Unlike check(), this releases no page; it prepares the new page with disableWithOut and then
	 * fires svlClickListener as if it were tapped.
	 */
	public void change(int point){
		if (point < currentAdImgIndex) {
			mViewFlipper.setInAnimation(left2RightInAnimation);
			mViewFlipper.setOutAnimation(left2RightOutAnimation);
		}else{
			mViewFlipper.setInAnimation(right2LeftInAnimation);
			mViewFlipper.setOutAnimation(right2LeftOutAnimation);
		}
		currentAdImgIndex = point ;
		mViewFlipper.setDisplayedChild(currentAdImgIndex);
		sdkVideoLayouts.get(currentAdImgIndex).disableWithOut(urls.get(currentAdImgIndex));
		
		svlClickListener.onClick(sdkVideoLayouts.get(currentAdImgIndex));
	}
	
	/**
	 * Called after each swipe with the old and new page index.
	 */
	public interface ViewMove {
		/**
		 * 切换监听
		 * 
		 * @param preIndex
		 * @param curIndex
		 */
		 void onMove(int preIndex, int curIndex);
	}
	
	ViewMove viewMove;
	
	public void setViewMove(ViewMove viewMove) {
		this.viewMove = viewMove;
	}
	
	public void toAutoPlay(){
		// Simulates a tap on the page shown.
		svlClickListener.onClick(sdkVideoLayouts.get(currentAdImgIndex));
	}
	
	public void toStop(){
		// currentAdImgIndex is read when the runnable runs, so the page shown 200ms later is the
		// one released.
		mViewFlipper.postDelayed(new Runnable() {
			public void run() {
				sdkVideoLayouts.get(currentAdImgIndex).toRelease();
			}
		}, 200L);
	}
	
	int animationDuration = 500;
}

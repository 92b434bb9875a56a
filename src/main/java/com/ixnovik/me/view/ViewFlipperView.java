/*
 * A banner strip that shows one image per URL in a ViewFlipper, with a row of dots marking the
 * current image and thin grey lines. showView builds the children and, for two or more URLs,
 * starts a timer that moves to the next image every 5 seconds. Swipes in onTouchEvent step back or
 * forward, and short taps report the current position to a ViewClick. currentAdImgIndex is shared
 * by the timer, swipes and taps, and must match both the flipper's displayed child and the filled
 * dot. goneView clears the children and stops the timer, and showView calls it before rebuilding.
 */
package com.ixnovik.me.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.ixnovik.me.R;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** 
 * @Description: 广告条滚动自定义view
 */
public class ViewFlipperView extends FrameLayout implements View.OnClickListener{
	
	public static final int toChange=1000;
	
	/**
	 * Daemon timer that showView creates only when there is more than one URL; it stays null until
	 * then.
	 */
	Timer timer;
	TimerTask timerTask;
	
	private Context context;
	private List<String> urls;
	private ViewFlipper mViewFlipper;
	/**
	 * Position of the shown image, kept in step with the filled dot in mTipLinearLayout.
	 */
	private int currentAdImgIndex;
	private Animation left2RightInAnimation;
	private Animation left2RightOutAnimation;
	private Animation right2LeftInAnimation;
	private Animation right2LeftOutAnimation;
	/**
	 * Length of each slide animation in milliseconds.
	 */
	private int animationDuration = 500;
	private float startX;
	private float endX;
	
	/**
	 * Touch coordinates in pixels, checked against the 150 and 50 pixel thresholds in
	 * onTouchEvent.
	 */
	private float startY = 0;
	private float endY = 0;
	
	private LinearLayout mTipLinearLayout;
	private ImageUtil imageUtil;
	
	public ViewFlipperView(Context context) {
		super(context);
		this.context=context;
	}
	
	public ViewFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}
	
	public ViewFlipperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}
	
	/** 
	 * @Title: goneView
	 * @Description: 移除所有控件并停止轮播
	 */
	public void goneView(){
		// Removing the children also drops the old flipper and dot row, so showView can add fresh
		// ones.
		removeAllViews();
		// Cancelling the task and the timer ends the 5-second callbacks, and purge then drops
		// cancelled tasks from the timer's queue.
		if (timerTask != null) {
			timerTask.cancel();
			timerTask=null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}
	
	/** 
	 * @Title: showView 
	 * @Description: 显示图片
	 * @param @param urls2 图片url
	 * @param @param padding 底部间距(dp)
	 * @param @param height 控件高度
	 */
	public void showView(List<String> urls2,float padding,float height,ViewClick viewClick){
		
		this.viewClick=viewClick;
		imageUtil=new ImageUtil(context);
		this.urls=urls2;
		
		// With no URLs nothing is built, and any earlier children and timer stay as they are.
		if (urls2==null||urls2.size()==0) {
			return;
		}
		
		// Clears whatever an earlier call built and starts again from the first image.
		goneView();
		currentAdImgIndex = 0;
		
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		mViewFlipper=new ViewFlipper(context);
		
		mTipLinearLayout=new LinearLayout(context);  
		
		// Each animation slides a full screen width: the left2Right pair brings the previous image
		// in from the left, and the right2Left pair brings the next one in from the right.
		left2RightInAnimation = new TranslateAnimation(-screenWidth, 0, 0, 0);
		left2RightInAnimation.setDuration(animationDuration);
		left2RightOutAnimation = new TranslateAnimation(0, screenWidth, 0, 0);
		left2RightOutAnimation.setDuration(animationDuration);
		right2LeftInAnimation = new TranslateAnimation(screenWidth, 0, 0, 0);
		right2LeftInAnimation.setDuration(animationDuration);
		right2LeftOutAnimation = new TranslateAnimation(0, -screenWidth, 0, 0);
		right2LeftOutAnimation.setDuration(animationDuration);
		
		
		View view_line1=new View(context);
		view_line1.setBackgroundColor(0xFFD6D6D6);
		LayoutParams fl_view=new LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(context, 0.5f));
		view_line1.setLayoutParams(fl_view);
		addView(view_line1);
		
		for (int i = 0; i < urls2.size(); i++) {
			
			MyFullImageView image=new MyFullImageView(context, 750, height) ;
			image.setImageResource(R.color.image_default);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			imageUtil.getNetPic(image, urls2.get(i));
			// The id equals the list position, which onClick(View) reports back through ViewClick.
			image.setId(i);
			mViewFlipper.addView(image);
			
		}
		
		// Children stack in the FrameLayout in the order they are added, so the dot row added
		// later draws over the images.
		addView(mViewFlipper);
		
		// 有多少广告条，就加多少小圆点
		for (int i = 0; i < urls2.size(); i++) {
			ImageView tip = new ImageView(context);
			// Dot 0 starts filled because the index was just reset to 0.
			if (i == 0) {
				tip.setImageResource(R.drawable.index_banner_01);
			} else {
				tip.setImageResource(R.drawable.index_banner_02);
			}
			LayoutParams fl=new LayoutParams(Util.dip2px(context, 14), Util.dip2px(context, 7));
			tip.setLayoutParams(fl);
			tip.setPadding(Util.dip2px(context, 3.5f), 0, Util.dip2px(context, 3.5f), 0);
			
			mTipLinearLayout.addView(tip);
		}
		
		// Added without layout params, the row fills the frame, so this gravity places the dots at
		// the bottom centre, 8dp above the edge.
		mTipLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		mTipLinearLayout.setPadding(0, 0, 0, Util.dip2px(context, 8));
		addView(mTipLinearLayout);
		
		View view_line2=new View(context);
		view_line2.setBackgroundColor(0xFFD6D6D6);
		LayoutParams fl_view2=new LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(context, 0.5f));
		view_line2.setLayoutParams(fl_view2);
		addView(view_line2);
		
		setPadding(0, 0, 0,  Util.dip2px(context, padding));
		
		// 每隔5秒钟轮播广告条
		if (urls2.size()>1) {
			timer=new Timer(true);
			
			timerTask=new TimerTask() {
				@Override
				public void run() {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							
							change();
							
						}
					});
				}
			};
			// The first advance comes after 5000 ms and then repeats every 5000 ms.
			timer.schedule(timerTask, 5000, 5000);
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Start point for both the tap test and the swipe direction.
			startX = event.getX();
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:

			endX = event.getX();
			endY = event.getY();
			
			// More than 150 px of vertical travel lets the parent take the gesture; otherwise the
			// parent is told not to intercept, so horizontal swipes stay with this view.
			if (Math.abs(startY - endY) > 150 ) {
				/** 垂直移动 */
				getParent().requestDisallowInterceptTouchEvent(false);
			}else{
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			
			break;
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			endX = event.getX();
			endY = event.getY();
			
			// Under 50 px in both axes counts as a tap, which reports the current position instead
			// of changing the image.
			if (   Math.abs(startX-endX)<50&&Math.abs(startY-endY)<50) {
				if (viewClick!=null) {
					viewClick.onClick(currentAdImgIndex);
				}
				return false;
			}
			
			// With a single image a swipe changes nothing.
			if(urls.size() != 1){
				// The old dot is read before the index changes so it can be cleared afterwards.
				ImageView lastTipImageView = (ImageView) mTipLinearLayout.getChildAt(currentAdImgIndex);
				if (this.endX > this.startX) { // 右滑
					// 上一张的动画
					mViewFlipper.setInAnimation(left2RightInAnimation);
					mViewFlipper.setOutAnimation(left2RightOutAnimation);
					currentAdImgIndex--;
					
					// Wraps backwards: with 3 images, swiping right from 0 gives -1, which becomes
					// 2.
					if (currentAdImgIndex < 0) {
						currentAdImgIndex = urls.size() - 1;
					}
				}
				
				// When endX equals startX, as after a mostly vertical move, neither branch runs
				// and the index stays the same.
				if (this.endX < this.startX) { // 左滑
					// 下一张的动画
					mViewFlipper.setInAnimation(right2LeftInAnimation);
					mViewFlipper.setOutAnimation(right2LeftOutAnimation);
					currentAdImgIndex++;
					if (currentAdImgIndex > urls.size() - 1) {
						currentAdImgIndex = 0;
					}
				}
				
				mViewFlipper.setDisplayedChild(currentAdImgIndex);
				
				ImageView currTipImageView = (ImageView) mTipLinearLayout.getChildAt(currentAdImgIndex);
				// Clearing the old dot before filling the new one leaves the dot filled when both
				// are the same view, as when the index did not change.
				lastTipImageView.setImageResource(R.drawable.index_banner_02);
				currTipImageView.setImageResource(R.drawable.index_banner_01);
			}else{
				return false;
			}
			break;
		}
		
		return true;
	}
	
	ViewClick viewClick;
	/**
	 * Receives the position of the tapped image.
	 */
	public interface ViewClick{
		
		void onClick(int position);
		
	}

	@Override
	public void onClick(View v) {
		if (viewClick!=null) {
			viewClick.onClick(v.getId());
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Runs the gesture logic while intercepting, so touches that begin on the child images are
		// tracked here too; a true result takes the gesture away from those children.
		return onTouchEvent(ev);
	}
	
	/**
	 * Advances one image with the right-to-left animation and wraps past the end: with 3 images,
	 * index 2 becomes 0. The timer calls it on the UI thread, and it needs showView to have built
	 * the flipper and dots first.
	 */
	public void change(){
		ImageView lastTipImageView = (ImageView) mTipLinearLayout.getChildAt(currentAdImgIndex);
		// 下一张的动画
		mViewFlipper.setInAnimation(right2LeftInAnimation);
		mViewFlipper.setOutAnimation(right2LeftOutAnimation);
		currentAdImgIndex++;
		if (currentAdImgIndex > urls.size() - 1) {
			currentAdImgIndex = 0;
		}
		mViewFlipper.setDisplayedChild(currentAdImgIndex);
		
		ImageView currTipImageView = (ImageView) mTipLinearLayout.getChildAt(currentAdImgIndex);
		lastTipImageView.setImageResource(R.drawable.index_banner_02);
		currTipImageView.setImageResource(R.drawable.index_banner_01);
	}
	
}

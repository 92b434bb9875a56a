/*
 * Shows a full-screen popup built from the dialog_more layout, centred over the given anchor view,
 * as soon as it is constructed. up inflates and shows it with an up_zoom animation on the
 * ll_parent container. A touch on the layout runs dissmiss, which plays pop_out and dismisses the
 * window only when that animation ends. The context must be a BridgeActivity, since init casts it.
 */
package com.ixnovik.me.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;

public class PopUp {

	private PopupWindow popupWindow;
	private Context context;
	View layout;
	View ll_parent;
	private BridgeActivity bridgeActivity;
	View view;
	int resId;
	int updown;
	/**
	 * 构造方法
	 * @param context
	 * @param view 挂载view
	 * @param resId
	 * @param updown
	 */
	public PopUp(Context context,View view,int resId,int updown) {
		this.context=context;
		this.view=view;
		this.resId=resId;
		this.updown=updown;
		init();
		up();
	}

	/**
	 * 控件初始化
	 */
	public void init() {
		bridgeActivity= (BridgeActivity) context;
	}
	
	/***
	 * 弹出
	 */
	public void up(){
		// Dismisses a popup that is already showing, so at most one from this object is on screen.
		if (popupWindow != null&&popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow=null;
		}
		layout=LayoutInflater.from(context).inflate(R.layout.dialog_more, null);
		ll_parent=(LinearLayout)layout.findViewById(R.id.ll_parent);
		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dissmiss();
				return false;
			}
		});
		popupWindow.showAtLocation(view,Gravity.CENTER,0,0);
			// setAnimation lets up_zoom start when ll_parent is next drawn.
			ll_parent.setAnimation(AnimationUtils.loadAnimation(context, R.anim.up_zoom));
	}
	
	public void dissmiss(){
		if(popupWindow!=null&&popupWindow.isShowing()){
			// Clears the layout's background at once, so only the ll_parent content is seen
			// animating out.
			layout.setBackgroundColor(bridgeActivity.getResources().getColor(R.color.transparent));
			final Animation pop_out = AnimationUtils.loadAnimation(context, R.anim.pop_out);
			pop_out.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Posting defers the dismiss and the clearing of the field until after the
					// animation callback returns.
					new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							popupWindow.dismiss();
							popupWindow=null;
						}
					});
				}
			});

			ll_parent.startAnimation(pop_out);
		}
	}
	
}

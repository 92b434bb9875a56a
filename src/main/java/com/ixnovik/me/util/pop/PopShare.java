/*
 * Builds and shows a full-screen share sheet for one video and turns each tap into a share, a
 * clipboard copy, or a delete or report confirmation. share() inflates a fresh layout and
 * PopupWindow on every call and wires every tappable row to one click listener. That listener
 * fills the title, link, picture and video URL fields from the video before handing a ShareBean to
 * BaseShare. Because the class passes itself to BaseShare.create, share results come back through
 * authResult. dismiss() plays an exit animation and removes the window only after it ends, so
 * popupWindow stays non-null until then.
 */
package com.ixnovik.me.util.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.api.Api;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.share.BaseShare;
import com.ixnovik.me.util.share.BaseShare.MediaType;
import com.ixnovik.me.util.share.BaseShareListener;
import com.ixnovik.me.util.share.ShareBean;

/**
 * Full-screen share sheet for one video, with a button that deletes for the uploader and reports
 * for anyone else. It is its own BaseShareListener: a finished share sends the share count.
 */
public class PopShare implements BaseShareListener {

	/**
	 * Must be a BridgeActivity: init casts it, so any other Context fails with a
	 * ClassCastException during construction.
	 */
	private Context context;

	View layout;
	View ll_parent;
	private PopupWindow popupWindow;
	private BridgeActivity activity;
	/**
	 * Only the value 0 enables the delete/report button and the per-tap refresh of the share
	 * fields from vb_share.
	 */
	int type = 0;

	public PopShare(VideoBean vb_share, int userId_share, String userName,
			Context context) {
		this.vb_share = vb_share;
		this.userId_share = userId_share;
		this.userName = userName;
		this.context = context;
		init();
	}

	public void init() {
		activity = (BridgeActivity) context;
	}

	public void share() {
		// A sheet still open from an earlier call is dropped at once, without the exit animation,
		// so repeated calls don't stack windows.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		layout = LayoutInflater.from(context).inflate(R.layout.dialog_more,
				null);
		// The dimmed backdrop colour is set here, and dismiss() swaps it to transparent when the
		// exit animation begins.
		layout.setBackgroundColor(activity.getResources().getColor(
				R.color.popup_t));

		ll_parent = (LinearLayout) layout.findViewById(R.id.ll_parent);

		LinearLayout pyq = (LinearLayout) layout.findViewById(R.id.ll_pyq);
		LinearLayout wx = (LinearLayout) layout.findViewById(R.id.ll_wx);
		LinearLayout wb = (LinearLayout) layout.findViewById(R.id.ll_wb);
		LinearLayout qzone = (LinearLayout) layout.findViewById(R.id.ll_qzone);
		LinearLayout qq = (LinearLayout) layout.findViewById(R.id.ll_qq);
		LinearLayout copy = (LinearLayout) layout.findViewById(R.id.ll_copy);
		LinearLayout meipai = (LinearLayout) layout.findViewById(R.id.ll_meipai);
		
		Button btn_info=(Button) this.layout.findViewById(R.id.btn_info);
		
		
		// With type 0 the extra button shows delete or report depending on authorship. Any other
		// type hides it.
		if(type==0){
			if (isAuthor()) {
				btn_info.setText(R.string.delete);
			}else{
				btn_info.setText(R.string.share_report);
			}
		
		}else{
			btn_info.setVisibility(View.GONE);
		}
		Button cancel = (Button) layout.findViewById(R.id.btn_cancel);

		pyq.setOnClickListener(this.clickListener);
		wx.setOnClickListener(this.clickListener);
		wb.setOnClickListener(this.clickListener);
		qzone.setOnClickListener(this.clickListener);
		qq.setOnClickListener(this.clickListener);
		copy.setOnClickListener(clickListener);
		btn_info.setOnClickListener(this.clickListener);
		cancel.setOnClickListener(this.clickListener);
		meipai.setOnClickListener(clickListener);

		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// On older platform versions a PopupWindow reacts to outside touches and the back key only
		// when it has a background, so an empty BitmapDrawable is set to keep it visually blank.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// Touches that no clickable row or button takes reach the root and close the sheet;
		// returning false leaves the event unconsumed.
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});

		// Any exception while showing is only printed, which leaves popupWindow set but not
		// showing.
		try {
					popupWindow.showAtLocation(((Activity) context).getWindow()
							.getDecorView(), Gravity.BOTTOM, 0, 0);
			// setAnimation only schedules these animations, so they run on the next draw of the
			// content that was just shown.
			layout.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.pop_enter));
			ll_parent.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.pop_in));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * May be null, in which case a tap only dismisses the sheet. The four strings below are
	 * recomputed from it on each tap while type is 0.
	 */
	private VideoBean vb_share = null;
	private String title = null;
	private String link_url = null;
	private String pic_url = null;
	private String video_url = null;
	private String userName = null;
	/**
	 * Compared in isAuthor() with the logged-in account id to choose delete or report.
	 */
	private int userId_share;

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cancel skips everything else, including the login check.
			if (v.getId() == R.id.btn_cancel) {
					dismiss();
			} else {
				if (type == 0) {
					if (v.getId() == R.id.btn_info) {
						// If toLogin() returns true, the tap ends here and the sheet stays open.
						// Otherwise the confirm dialog is shown and the tap still falls through to
						// the code below.
						if(((BridgeActivity) context).toLogin()){
							return;
						}
						feedordel();
					}
					if (vb_share == null) {
							dismiss();
						return;
					}
					// These fields feed every target below, including the copy row, which puts
					// only link_url on the clipboard.
					title = vb_share.getTitle();
					link_url = Api.getShareUrl(vb_share.getVideoId());
					pic_url = Util.convert4qiniuyun(vb_share.getUrl(), 0,
							vb_share.getVideoPic());
					video_url = vb_share.getUrl();
				}
				switch (v.getId()) {
					// This is the only target that changes the video URL: the query string is
					// appended to video_url, while every other target passes it unchanged.
					case R.id.ll_meipai:
						// 视频地址后追加带水印的转码参数
						String last="?avthumb/mp4/wmImage/aHR0cDovL2Rvd25sb2FkLmR1b3BhaS5tZS9zaHVpeWluMi5wbmc=/wmGravity/NorthWest/wmOffsetX/4/wmOffsetY/3";
						// Each target passes the same code to Util.getContent and to share(), so
						// the two must stay in step. For example, moments uses PYQ and chat uses
						// WX, both with MediaType.WEIXIN.
						BaseShare.create(context, PopShare.this, MediaType.MEIPAI).share(
								new ShareBean(
										title,
										Util.getContent(
												activity,
												isAuthor(),
												MEIPAI,
												vb_share.getVideo_type(),
												title, link_url, userName),
										link_url, 
										pic_url, 
										video_url+last), MEIPAI);
						break;
					case R.id.ll_pyq:
						BaseShare.create(context, PopShare.this, MediaType.WEIXIN).share(
								new ShareBean(
										title,
										Util.getContent(
												activity,
												isAuthor(),
												PYQ,
												vb_share.getVideo_type(),
												title, link_url, userName),
										link_url, pic_url, video_url), PYQ);
						break;
					case R.id.ll_wx:
						BaseShare.create(context, PopShare.this, MediaType.WEIXIN).share(
								new ShareBean(
										title,
										Util.getContent(
												activity,
												isAuthor(),
												WX,
												vb_share.getVideo_type(),
												title, link_url, userName),
										link_url, pic_url, video_url), WX);
						break;
					case R.id.ll_wb:
						BaseShare.create(context, PopShare.this, MediaType.SINAWEIBO).share(
								new ShareBean(
										title,
										Util.getContent(
												activity,
												isAuthor(),
												SINA,
												vb_share.getVideo_type(),
												title, link_url, userName),
										link_url, pic_url, video_url), SINA);
						break;
					case R.id.ll_qzone:
						BaseShare.create(context, PopShare.this, MediaType.QZONE).share(
								new ShareBean(
										title,
										Util.getContent(
												activity,
												isAuthor(),
												QZONE,
												vb_share.getVideo_type(),
												title, link_url, userName),
										link_url, pic_url, video_url), QZONE);
						break;
					// QQ reuses MediaType.QZONE for the BaseShare instance and is told apart only
					// by the QQ code passed to Util.getContent and share().
					case R.id.ll_qq:
						BaseShare.create(context, PopShare.this, MediaType.QZONE).share(
								new ShareBean(
										title,
										Util.getContent(
												activity,
												isAuthor(),
												QQ,
												vb_share.getVideo_type(), title,
												link_url, userName), link_url,
										pic_url, video_url), QQ);
						break;
					case R.id.ll_copy:
						// Uses the android.text ClipboardManager, which stores link_url as plain
						// text; the short toast confirms the copy.
						ClipboardManager copy = (ClipboardManager) activity
								.getSystemService(Context.CLIPBOARD_SERVICE);
						copy.setText(link_url);
						activity.sTShort(R.string.share_copy_succ);
						break;
					default:
						break;
				}
					// Every non-cancel tap that gets this far ends by animating the sheet away,
					// including the copy row and the delete/report button.
					dismiss();
			}
		}
	};

	/**
	 * Called for every target because the click listener passes this object to BaseShare.create. A
	 * share is counted only when it succeeded, the command is the share command, the video is
	 * non-null and the account status is true.
	 */
	@Override
	public void authResult(MediaType type, int result, int cmd) {
		// A finished share is counted on the server (cmd 65).
		if (result == SUCC && cmd == SHARE && vb_share != null && activity.getAccountStatus()) {
			activity.getServiceHelper().shareVideoCount(vb_share.getVideoId(), 0);
		}
	}

	/**
	 * Progress callbacks from BaseShare are ignored.
	 */
	@Override
	public void waitting(boolean flag) {
	}

	/**
	 * Reads the current account on each call, so a login after the sheet opened changes the result
	 * on the next tap.
	 */
	public boolean isAuthor() {
		return activity.getAccount().getUserId() == userId_share;
	}
	/**
	 * Closes the sheet first, then asks for confirmation. Only confirmSubmit sends a request; the
	 * item, middle and cancel callbacks do nothing.
	 */
	public void feedordel(){
		if(isAuthor()){
			dismiss();
			new PopConfirm(context, R.string.confirm_video_del,
					new PopDialog.ConfirmListener() {

						@Override
						public void onItemClick(int witch) {

						}

						@Override
						public void confirmSubmit() {
							// deleteVideo gets the id twice, once as a decimal string and once as
							// the number.
							activity.getServiceHelper().deleteVideo(
									vb_share.getVideoId() + "",
									vb_share.getVideoId());
						}

						@Override
						public void confirmMid() {

						}

						@Override
						public void confirmCancel() {

						}
					}).show();
		}else{
			dismiss();
			new PopConfirm(context, R.string.confirm_video_report,
					new PopDialog.ConfirmListener() {

						@Override
						public void onItemClick(int witch) {

						}

						@Override
						public void confirmSubmit() {
							activity.getServiceHelper().report(
									vb_share.getVideoId(), 0);
						}

						@Override
						public void confirmMid() {

						}

						@Override
						public void confirmCancel() {

						}
					}).show();
		}
	}

	/**
	 * Does nothing when no sheet is showing. Otherwise the backdrop turns transparent at once
	 * while the content animates out.
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {

			layout.setBackgroundColor(activity.getResources().getColor(
					R.color.transparent));
			Animation out=AnimationUtils.loadAnimation(context, R.anim.pop_out);
			out.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The removal is posted instead of done inside onAnimationEnd, so the window
					// is torn down after the animation callback has returned.
					new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							popupWindow.dismiss();
							popupWindow=null;
						}
					});
				}
			});
			// pop_exit is only scheduled on the root. The pop_out animation started on ll_parent
			// is the one whose end removes the window.
			layout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.pop_exit));
			ll_parent.startAnimation(out);
		}
	}
}

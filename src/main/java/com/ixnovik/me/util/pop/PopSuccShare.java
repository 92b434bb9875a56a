/*
 * Shows a full-screen popup of share targets for one video and sends each tap to a share channel,
 * the clipboard, or a delete or report confirmation. The constructor stores the video, a user id,
 * the user name and a raw video URL. It also casts the context to BridgeActivity, so the context
 * must be one. share() builds a fresh popup on each call and replaces any open one. The click
 * listener fills title, link_url, pic_url and video_url from vb_share before it branches on the
 * tapped view, and dismiss() plays an exit animation and removes the window only when that
 * animation ends.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.api.Api;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.util.pop.PopDialog.ConfirmListener;
import com.ixnovik.me.util.share.BaseShare;
import com.ixnovik.me.util.share.BaseShare.MediaType;
import com.ixnovik.me.util.share.BaseShareListener;
import com.ixnovik.me.util.share.ShareBean;

/**
 * Share results come back through BaseShareListener, but authResult and waitting are empty here,
 * so this class takes no action on them.
 */
public class PopSuccShare implements BaseShareListener {

	private Context context;
	private VideoBean vb_share = null;
	private BridgeActivity activity;
	View layout;
	View ll_parent;
	private PopupWindow popupWindow;
	/**
	 * isAuthor compares this id with the signed-in account's id, which decides whether feedordel
	 * offers delete or report.
	 */
	private int userId_share;
	private String userName;

	public PopSuccShare(VideoBean vb_share, int userId_share,
			String userName, Context context, String videourl) {
		super();
		this.vb_share = vb_share;
		this.userId_share = userId_share;
		this.userName = userName;
		this.context = context;
		this.videourl = videourl;
		this.init();
	}

	public void init() {
		// Throws ClassCastException unless the context is a BridgeActivity; later code relies on
		// its toLogin, getServiceHelper, getAccount and sTShort.
		this.activity = (BridgeActivity) context;

	}

	/**
	 * Stays true through the exit animation, because dismiss() clears popupWindow only after
	 * pop_out ends.
	 */
	public boolean isShow() {
		return popupWindow != null && popupWindow.isShowing();
	}

	public void share() {
		// An open popup is closed at once, without the exit animation, so repeated calls never
		// stack windows.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_succ_more, null);

		// The tinted popup_t background is switched to transparent by dismiss() before the exit
		// animation runs.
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
		final ImageView upload_cover_succ = (ImageView) layout
				.findViewById(R.id.upload_cover_succ);
		// getNetPic reads vb_share.getVideoPic(), so vb_share must be non-null by the time share()
		// is called, even though the click listener checks it for null.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new ImageUtil(context).getNetPic(upload_cover_succ,
						vb_share.getVideoPic());
			}
		});

		Button cancel = (Button) layout.findViewById(R.id.btn_cancel);

		pyq.setOnClickListener(this.clickListener);
		wx.setOnClickListener(this.clickListener);
		wb.setOnClickListener(this.clickListener);
		qzone.setOnClickListener(this.clickListener);
		qq.setOnClickListener(this.clickListener);
		copy.setOnClickListener(this.clickListener);
		cancel.setOnClickListener(clickListener);
		meipai.setOnClickListener(clickListener);

		// Full-screen and focusable, with a background drawable set, so the window can take
		// outside touches and the back key.
		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Touches that reach the root layout itself, such as on the tinted area around ll_parent,
		// start dismiss(). Returning false leaves the event unconsumed.
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});

		// Anchored to the activity's decor view, so the context must also be an Activity whose
		// window is attached.
		popupWindow.showAtLocation(((Activity) context).getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);

		// setAnimation only attaches pop_enter and pop_in, and they begin when the views are first
		// drawn after showAtLocation.
		layout.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.pop_enter));
		ll_parent.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.pop_in));
	}

	// ~ start 自定义分享页面

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Cancel closes with the animated dismiss and shares nothing.
			if (v.getId() == R.id.btn_cancel) {
				dismiss();
			} else {

				if (type == 0) {
					if (v.getId() == R.id.btn_info) {
						// 举报/删除
						if (((BridgeActivity) context).toLogin()) {
							return;
						}
						feedordel();
					}

					// Without a video there is nothing to share, so the popup closes before the
					// getters below can be called on null.
					if (vb_share == null) {
						dismiss();
						return;
					}
					title = vb_share.getTitle();
					// link_url is the public share page from Api, and pic_url comes from
					// Util.convert4qiniuyun given the video URL, 0 and the cover picture.
					link_url = Api.getShareUrl(vb_share.getVideoId());
					pic_url = Util
							.convert4qiniuyun(vb_share.getUrl(), 0,
									vb_share.getVideoPic());
					video_url = vb_share.getUrl();
				}

				// Each target passes the same code to Util.getContent and share(), so the text
				// and the channel agree. ll_wx (WX) and ll_pyq (PYQ) share MediaType.WEIXIN, so
				// only the code tells them apart.
				switch (v.getId()) {
				case R.id.ll_wx:
					BaseShare.create(context, PopSuccShare.this,
							BaseShare.MediaType.WEIXIN)
							.share(new ShareBean(title, Util.getContent(activity, isAuthor(),
									WX, vb_share.getVideo_type(), title,
									link_url, userName),
									link_url, pic_url, video_url), WX);
					break;
				case R.id.ll_pyq:
					BaseShare.create(context, PopSuccShare.this,
							BaseShare.MediaType.WEIXIN)
							.share(new ShareBean(title, Util.getContent(activity, isAuthor(),
									PYQ, vb_share.getVideo_type(), title,
									link_url, userName),
									link_url, pic_url, video_url), PYQ);
					break;
				case R.id.ll_wb:
					BaseShare.create(context, PopSuccShare.this,
							MediaType.SINAWEIBO)
							.share(new ShareBean(title, Util.getContent(activity, isAuthor(),
									SINA, vb_share.getVideo_type(), title,
									link_url, userName),
									link_url, pic_url, video_url), SINA);
					break;
				case R.id.ll_qzone:
					BaseShare.create(context, PopSuccShare.this, MediaType.QZONE)
							.share(new ShareBean(title, Util.getContent(activity, isAuthor(),
									QZONE, vb_share.getVideo_type(), title,
									link_url, userName),
									link_url, pic_url, video_url), QZONE);
					break;
				case R.id.ll_qq:
					// QQ uses the same QZONE share object as ll_qzone and is told apart only by
					// the QQ code.
					BaseShare.create(context, PopSuccShare.this, MediaType.QZONE)
							.share(new ShareBean(title, Util.getContent(activity, isAuthor(),
									QQ, vb_share.getVideo_type(), title,
									link_url, userName),
									link_url, pic_url, video_url), QQ);
					break;
				// Copies only link_url to the clipboard through the legacy android.text
				// ClipboardManager, then confirms with a short toast.
				case R.id.ll_copy:
					ClipboardManager copy = (ClipboardManager) activity
							.getSystemService(Context.CLIPBOARD_SERVICE);
					copy.setText(link_url);
					activity.sTShort(R.string.share_copy_succ);
					break;
				case R.id.ll_meipai:
					// The suffix is appended to the constructor's videourl, not to video_url, and
					// that string becomes the video address in the MEIPAI ShareBean.
					String last = "?avthumb/mp4/wmImage/aHR0cDovL2Rvd25sb2FkLmR1b3BhaS5tZS9zaHVpeWluMi5wbmc=/wmGravity/NorthWest/wmOffsetX/4/wmOffsetY/3";
					BaseShare.create(context, PopSuccShare.this,
							MediaType.MEIPAI)
							.share(new ShareBean(title, Util.getContent(activity, isAuthor(),
									MEIPAI, vb_share.getVideo_type(), title,
									link_url, userName),
									link_url, pic_url, videourl + last), MEIPAI);
					break;

				}
			}
		}
	};

	/**
	 * Only type 0 refreshes the share fields in onClick; for any other value the switch reuses
	 * whatever the fields last held, which is null before the first refresh.
	 */
	int type = 0;

	// 分享
	private String title = null;
	private String link_url = null;
	private String pic_url = null;
	private String video_url = null;
	/**
	 * Set by the constructor and used only by the ll_meipai case.
	 */
	String videourl;

	@Override
	public void authResult(MediaType type, int result, int serial) {
	}

	@Override
	public void waitting(boolean show) {
	}

	/**
	 * Closes the share popup first, then opens a PopConfirm. Only confirmSubmit acts, and the
	 * other three callbacks are empty.
	 */
	public void feedordel() {
		if (isAuthor()) {
			dismiss();
			new PopConfirm(context, R.string.confirm_video_del,
					new ConfirmListener() {

						@Override
						public void confirmSubmit() {
							// The video id is passed twice, once as a string and once as an int.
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

						@Override
						public void onItemClick(int witch) {
						}

					}).show();
		} else {
			dismiss();
			new PopConfirm(context, R.string.confirm_video_report,
					new ConfirmListener() {

						@Override
						public void confirmSubmit() {
							// Reports with 0 as the second argument.
							activity.getServiceHelper().report(
									vb_share.getVideoId(), 0);

						}

						@Override
						public void confirmMid() {
						}

						@Override
						public void confirmCancel() {
						}

						@Override
						public void onItemClick(int witch) {
						}

					}).show();
		}
	}

	/**
	 * Depends on activity.getAccount() returning an account.
	 */
	public boolean isAuthor() {
		return activity.getAccount().getUserId() == userId_share;
	}

	public void dismiss() {

		// Does nothing if no popup is showing, so a second call during the exit animation finds
		// popupWindow still showing and replaces the animations.
		if (popupWindow != null && popupWindow.isShowing()) {
			// Dropping the tint first keeps the screen from staying dimmed while the panel
			// animates out.
			layout.setBackgroundColor(activity.getResources().getColor(
					R.color.transparent));

			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.pop_out);
			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					// Posting defers removal until after the animation callback returns. Clearing
					// popupWindow afterwards makes isShow() false and lets share() build a new
					// window.
					new Handler().post(new Runnable() {

						@Override
						public void run() {
							popupWindow.dismiss();
							popupWindow = null;
						}
					});
				}
			});
			// Only ll_parent's pop_out has the end listener, so the window closes when the panel's
			// animation ends, whatever pop_exit does on the root.
			layout.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.pop_exit));
			ll_parent.startAnimation(anim);
		}
	}
}

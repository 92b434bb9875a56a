/*
 * A friends-feed video list that also shows in-progress uploads as header rows above a top card.
 * Upload rows come from the bound service's upload module. upload_check rebuilds the rows and
 * stores each row's UpdateRunnable in uploadHolder under its session id. update and uploadResult
 * then send later progress and completion events to the matching row, and for an unknown id update
 * rebuilds every row. setFrientTop shows or hides the top card, which must first have been
 * inflated by myinitData, and F_SVL_Click plays its video.
 */
package com.ixnovik.me;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnovik.me.api.Api;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.bean.VideoInfo;
import com.ixnovik.me.shared.SharedHelper;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopDialog;
import com.ixnovik.me.util.share.BaseShare;
import com.ixnovik.me.util.share.BaseShareListener;
import com.ixnovik.me.util.share.ShareBean;
import com.ixnovik.me.view.SdkVideoLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendFragment extends VideoFragment implements SdkVideoLayout.VideoStatusLinster {

	View ll_top;
	/**
	 * Mirrors the last setUserVisibleHint value; while it is false, changeData does nothing and
	 * uploadResult ignores results.
	 */
	boolean isVisile = false;
	int isFirstLogin = 0;
	/**
	 * Per-key integer state read through getStatu and setStatu; initTop swaps in a fresh empty map
	 * each time the top card is shown.
	 */
	Map<Integer, Integer> status = new HashMap<Integer, Integer>();
	@Override
	public FriendFragment set(BaseFragment.FragType type) {
		super.set(type);
		return this;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (sb.isServiceBinded()) {
			changeData(false);
		}
	}

	@Override
	public int getLayout() {
		return R.layout.videofragment_friend;
	}

	@Override
	public void myinitData() {
		super.myinitData();
		View top_view = LayoutInflater.from(context).inflate(R.layout.videofragment_friend_top, null);
		ll_top = top_view.findViewById(R.id.ll_top);
		ll_upload = new LinearLayout(context);
		ll_upload.setOrientation(LinearLayout.VERTICAL);
		listview.addHeaderView(ll_upload, null, false);
		listview.addHeaderView(top_view, null, false);
		listview.setAdapter(listAdapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Stored before the super call so the value is already current for anything the base class
		// triggers.
		isVisile = isVisibleToUser;
		super.setUserVisibleHint(isVisibleToUser);
		if (listAdapter != null) {
			listAdapter.setShowTip(SharedHelper.isWithTip(getActivity(), type));
		}
		if (isVisibleToUser) {
			if (isfirst) {
				changeData(true);
			}
		}
		// Rebuilds upload rows on each show, but only once myinitData has created ll_upload and
		// the service is bound.
		if (isVisibleToUser && ll_upload != null && sb.isServiceBinded()) {
			upload_check();
		}
	}

	LinearLayout ll_upload;
	private HashMap<Long, UpdateRunnable> uploadHolder = new HashMap<Long, UpdateRunnable>();

	/**
	 * Discards every row and holder and builds one row per upload the module reports. Failed
	 * uploads show the failure panel. Progress above 99 with videostate 4 shows the success panel,
	 * otherwise just a full bar. For example, progress 100 with videostate 2 leaves the
	 * in-progress panel showing at 100. Anything lower shows its progress on the bar.
	 */
	public void upload_check() {
		VideoUploadModule uploadModule = sb.getUploadModule();
		List<VideoUploadModule.Holder> items = uploadModule.getInfoUploads();
		ll_upload.removeAllViews();
		uploadHolder.clear();
		LayoutInflater inflater = sb.getLayoutInflater();
		for (int i = 0; i < items.size(); i++) {
			VideoUploadModule.Holder h = items.get(i);
			View view = inflater.inflate(R.layout.video_upload_item_on, null);
			UpdateRunnable runnable = new UpdateRunnable(view, h.getShot().getVideoPath());
			runnable.beginUpload(h.getShot().getSession(), h.getShot().getCoverPath(), h.getShot().getTitle(), h.getShot().getVideo_type(), h.getShot().getPname());
			if (h.isfail()) {
				runnable.uploadResult(h.getShot().getSession(), false, "", 0, "", h.videoname);
			} else if (!h.isfail() && h.progress > 99) {
				if (h.videostate == 4) {
					runnable.uploadResult(h.getShot().getSession(), true, h.getShot().getTitle(), h.videoId, h.coverurl, h.videoname);
				} else {
					runnable.setProgress(100);
				}
			} else if (!h.isfail() && h.progress < 100) {
				runnable.setProgress(h.progress);
			}
			ll_upload.addView(view);
			// Keyed by session id, the same id that update, uploadResult and the row's remove
			// actions use.
			uploadHolder.put(h.getShot().getSession(), runnable);
		}
	}

	/**
	 * Returns a Runnable instead of running it, so the caller decides which thread runs the bar
	 * change. An id with no row, such as an upload started after the last rebuild, yields a
	 * Runnable that rebuilds all rows.
	 */
	Runnable update(long id, int progress) {
		if (uploadHolder.containsKey(id)) {
			UpdateRunnable runnable = uploadHolder.get(id);
			return runnable.update(id, progress);
		}
		return new Runnable() {

			@Override
			public void run() {
				upload_check();
			}
		};
	}

	/**
	 * On success the holder is read again from the upload module to get the title, video id, cover
	 * URL and video name. On failure blanks are passed instead. Ids with no row are ignored either
	 * way.
	 */
	void uploadResult(long id, boolean success) {
		if (success) {
			if (uploadHolder.containsKey(id)) {
				VideoUploadModule.Holder h = sb.getUploadModule().find(id);
				UpdateRunnable runnable = uploadHolder.get(id);
				runnable.uploadResult(h.getShot().getSession(), success, h.getShot().getTitle(), h.videoId, h.coverurl, h.videoname);
			}
		} else {
			if (uploadHolder.containsKey(id)) {
				UpdateRunnable runnable = uploadHolder.get(id);
				runnable.uploadResult(id, success, "", 0, "", "");
			}
		}
	}

	/**
	 * One upload row. As a Runnable it copies the stored progress to the bar, and as a click
	 * listener it handles the row's share, close, delete, save and re-upload buttons.
	 */
	class UpdateRunnable implements Runnable, View.OnClickListener {

		private long sessionId;
		private int progress;
		private String coverUrl;
		private String pname;
		private String title;
		private View upload_on;
		private View upload_succ;
		private View upload_fail;
		private ImageView cover_on;
		private ImageView cover_succ;
		private ImageView cover_fail;
		View upView;
		private TextView tv_title;
		private ImageView cancel;
		private ImageView ib_meipai;
		private ImageView ib_qzone;
		private ImageView ib_wx;
		private ImageView ib_weibo;
		private ImageView ib_qq;
		private ImageView ib_wx_pyq;
		private ImageView ib_succ_close;
		private ImageView ib_delete;
		private ImageView ib_cache;
		private ImageView ib_reup;
		private ProgressBar uploadbar;
		private int videoId;
		private String videoname;
		private int video_type;
		String coverPath;
		String saveDir;

		UpdateRunnable(View view, String path) {
			upView = view;
			// saveDir is the video path up to its last slash: "/a/b/v.mp4" gives "/a/b". A path
			// without a slash gives index -1, and substring then throws.
			int index = path.lastIndexOf("/");
			saveDir = path.substring(0, index);
			upload_on = view.findViewById(R.id.upload_on);
			upload_succ = view.findViewById(R.id.upload_succ);
			upload_fail = view.findViewById(R.id.upload_fail);
			cover_on = (ImageView) view.findViewById(R.id.upload_cover_on);
			cover_succ = (ImageView) view.findViewById(R.id.upload_cover_succ);
			cover_fail = (ImageView) view.findViewById(R.id.upload_cover_fail);
			cancel = (ImageView) view.findViewById(R.id.cancel);
			ib_meipai = (ImageView) view.findViewById(R.id.ib_meipai);
			ib_qzone = (ImageView) view.findViewById(R.id.ib_qzone);
			ib_wx = (ImageView) view.findViewById(R.id.ib_wx);
			ib_weibo = (ImageView) view.findViewById(R.id.ib_weibo);
			ib_qq = (ImageView) view.findViewById(R.id.ib_qq);
			ib_wx_pyq = (ImageView) view.findViewById(R.id.ib_wx_pyq);
			ib_succ_close = (ImageView) view.findViewById(R.id.ib_succ_close);
			ib_delete = (ImageView) view.findViewById(R.id.ib_delete);
			ib_cache = (ImageView) view.findViewById(R.id.ib_cache);
			ib_reup = (ImageView) view.findViewById(R.id.ib_reup);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			uploadbar = (ProgressBar) view.findViewById(R.id.progressbar);

			cancel.setOnClickListener(this);
			ib_meipai.setOnClickListener(this);
			ib_qzone.setOnClickListener(this);
			ib_wx.setOnClickListener(this);
			ib_weibo.setOnClickListener(this);
			ib_qq.setOnClickListener(this);
			ib_wx_pyq.setOnClickListener(this);
			ib_succ_close.setOnClickListener(this);
			ib_delete.setOnClickListener(this);
			ib_cache.setOnClickListener(this);
			ib_reup.setOnClickListener(this);
			tv_title.setOnClickListener(this);
			uploadbar.setOnClickListener(this);

			// Every new row starts on the in-progress panel.
			upload_on.setVisibility(View.VISIBLE);
			upload_succ.setVisibility(View.GONE);
			upload_fail.setVisibility(View.GONE);
		}

		void beginUpload(long id, String coverPath, String title, int video_type, String pname) {
			this.sessionId = id;
			this.video_type = video_type;
			this.pname = pname;
			this.coverPath = coverPath;
			uploadbar.setProgress(0);
			// The local cover is decoded into all three panels so the cover shows whichever panel
			// later becomes visible.
			cover_on.setImageBitmap(BitmapFactory.decodeFile(coverPath));
			cover_succ.setImageBitmap(BitmapFactory.decodeFile(coverPath));
			cover_fail.setImageBitmap(BitmapFactory.decodeFile(coverPath));
			tv_title.setText(title);
		}

		void setProgress(int progress) {
			uploadbar.setProgress(progress);
		}

		void uploadResult(long id, boolean success, String title, int videoId, String coverUrl, String videoname) {
			// When the fragment is hidden, the result is dropped and the share fields stay unset.
			// The next upload_check after the fragment is shown rebuilds the row from the module's
			// state.
			if (isVisile) {// 在前台更新界面
				if (success) {
					// Keeps the full link built by Api from the server video name; onClick uses it
					// as the video URL when sharing.
					this.videoname = Api.getQiniuLink(0, videoname);
					this.coverUrl = coverUrl;
					this.videoId = videoId;
					this.title = title;
					upload_on.setVisibility(View.GONE);
					upload_succ.setVisibility(View.VISIBLE);
					upload_fail.setVisibility(View.GONE);
					new ImageUtil(context).getNetPic(cover_succ, coverUrl);
					new ImageUtil(context).getNetPic(cover_on, coverUrl);
					// Reloads the feed so the newly published video shows up in the list.
					refresh();
				} else {
					upload_on.setVisibility(View.GONE);
					upload_succ.setVisibility(View.GONE);
					upload_fail.setVisibility(View.VISIBLE);
					// Prefers the local cover file. The network fallback uses coverUrl, which is
					// blank when the failure comes through the fragment's uploadResult.
					File file = new File(coverPath);
					if (file.exists()) {
						cover_fail.setImageBitmap(BitmapFactory.decodeFile(coverPath));
					} else {
						new ImageUtil(context).getNetPic(cover_fail, coverUrl);
					}
				}
			}
		}

		/**
		 * Only stores the value; the bar changes when run() executes.
		 */
		Runnable update(long id, int progress) {
			this.progress = progress;
			return this;
		}

		@Override
		public void run() {
			uploadbar.setProgress(progress);
		}

		@Override
		public void onClick(View v) {
			// These share fields are filled by a successful uploadResult. Before that, videoId is
			// 0 and the URLs are null.
			String link_url = Api.getShareUrl(videoId);
			String content;
			String userName = pname;
			String pic_url = coverUrl;
			String video_url = videoname;
			// Processing parameters appended to the video URL, used only for the MEIPAI share.
			String last = "?avthumb/mp4/wmImage/aHR0cDovL2Rvd25sb2FkLmR1b3BhaS5tZS9zaHVpeWluMi5wbmc=/wmGravity/NorthWest/wmOffsetX/4/wmOffsetY/3";
			switch (v.getId()) {
			case R.id.cancel:
				showCancelDialog();
				break;
			case R.id.ib_meipai:
				BaseShare.create(context, null, BaseShare.MediaType.MEIPAI).share(new ShareBean(title, Util.getContent(sb, true, BaseShareListener.MEIPAI, video_type, title, link_url, userName), link_url, pic_url, video_url + last), BaseShareListener.MEIPAI);
				break;
			case R.id.ib_wx_pyq:
				content = Util.getContent(sb, true, BaseShareListener.PYQ, video_type, title, link_url, userName);
				// The PYQ and WX cases share the same media type and differ only in the listener
				// constant passed to getContent and share.
				BaseShare.create(context, null, BaseShare.MediaType.WEIXIN).share(new ShareBean(title, content, link_url, pic_url, ""), BaseShareListener.PYQ);
				break;
			case R.id.ib_wx:
				content = Util.getContent(sb, true, BaseShareListener.WX, video_type, title, link_url, userName);
				BaseShare.create(context, null, BaseShare.MediaType.WEIXIN).share(new ShareBean(title, content, link_url, pic_url, ""), BaseShareListener.WX);
				break;
			case R.id.ib_weibo:
				content = Util.getContent(sb, true, BaseShareListener.SINA, video_type, title, link_url, userName);
				BaseShare.create(context, null, BaseShare.MediaType.SINAWEIBO).share(new ShareBean(title, content, link_url, pic_url, ""), BaseShareListener.SINA);
				break;
			case R.id.ib_qzone:
				content = Util.getContent(sb, true, BaseShareListener.QZONE, video_type, title, link_url, userName);
				BaseShare.create(context, null, BaseShare.MediaType.QZONE).share(new ShareBean(title, content, link_url, pic_url, ""), BaseShareListener.QZONE);
				break;
			case R.id.ib_qq:
				content = Util.getContent(sb, true, BaseShareListener.QQ, video_type, title, link_url, userName);
				// The QQ case uses the QZONE media type with the QQ listener constant, and unlike
				// the other non-MEIPAI cases it passes the video URL.
				BaseShare.create(context, null, BaseShare.MediaType.QZONE).share(new ShareBean(title, content, link_url, pic_url, video_url), BaseShareListener.QQ);
				break;
			case R.id.ib_succ_close:
				// Closes a finished upload without asking. The service entry, the row view and the
				// holder entry are removed together so that later events are not sent to a row
				// that is gone.
				sb.getServiceWritable().remove(sessionId);
				ll_upload.removeView(upView);
				uploadHolder.remove(sessionId);
				break;
			case R.id.ib_delete:
				showCancelDialog();
				break;
			case R.id.ib_cache:
				showSaveDialog();
				break;
			case R.id.ib_reup:
				// After asking the service to upload the session again, changeData(false) rebuilds
				// the rows from the module's new state.
				sb.getServiceHelper().getUpload();
				sb.getServiceWritable().reupload(sessionId);
				changeData(false);
				break;
			default:
				break;
			}
		}

		/**
		 * Shared by the cancel and delete buttons; only a confirm removes the upload, and the
		 * other callbacks do nothing.
		 */
		private void showCancelDialog() {
			new PopConfirm(getActivity(), R.string.msg_quit_upload_video, new PopDialog.ConfirmListener() {

				@Override
				public void onItemClick(int witch) {
				}

				@Override
				public void confirmSubmit() {
					sb.getServiceWritable().remove(sessionId);
					ll_upload.removeView(upView);
					uploadHolder.remove(sessionId);
				}

				@Override
				public void confirmMid() {
				}

				@Override
				public void confirmCancel() {
				}
			});
		}

		private void showSaveDialog() {
			new PopConfirm(getActivity(), R.string.msg_dert_upload_video, new PopDialog.ConfirmListener() {

				@Override
				public void onItemClick(int witch) {
				}

				@Override
				public void confirmSubmit() {
					// Copies the upload's directory into the drafts before the session is removed,
					// then drops the row as the cancel path does.
					Util.backup2(context, saveDir);
					sb.getServiceWritable().remove(sessionId);
					ll_upload.removeView(upView);
					uploadHolder.remove(sessionId);
					sTShort("已保存到草稿箱!");
				}

				@Override
				public void confirmMid() {
				}

				@Override
				public void confirmCancel() {
				}
			});
		}

	}

	/**
	 * Works only while visible and once the base class's isfirst flag is false. isload
	 * additionally reloads the feed.
	 */
	public void changeData(boolean isload) {
		if (isVisile && !isfirst) {
			upload_check();
			if (isload) {
				refresh();
			}
		}
	}

	@Override
	public void setFrientTop(boolean flag, VideoBean vb) {
		if (flag == true) {
			this.vb = (VideoInfo) vb;
			ll_top.setVisibility(View.VISIBLE);
			initTop();
			setDate();
		} else {
			ll_top.setVisibility(View.GONE);
		}
	}

	SdkVideoLayout video_paly_layout;
	
	public void initTop() {
		status = new HashMap<Integer, Integer>();
		View view = ll_top;
		video_paly_layout = (SdkVideoLayout) view.findViewById(R.id.video_paly_layout);// 播放器布局
		View btn_send = view.findViewById(R.id.btn_send);
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the friend-finding screen only when sb.toLogin() returns false.
				if (!sb.toLogin()) {
					sb.sA(FindfriendsrActivity.class);
				}
			}
		});
	}

	public void setDate() {
		// The untagged slot holds the video URL, and the keyed tags hold the bean and position,
		// which nothing in this class changes from 0.
		video_paly_layout.setTag(vb.getUrl());
		video_paly_layout.setTag(R.id.videoid, vb);
		video_paly_layout.setTag(R.id.count, position);
		video_paly_layout.setOnClickListener(F_SVL_Click);
		video_paly_layout.disable(vb);

	}

	/**
	 * Returns 0 for keys never set or when status is null.
	 */
	public int getStatu(int key) {
		if (status != null && status.containsKey(key)) {
			return status.get(key);
		} else {
			return 0;
		}
	}

	public void setStatu(int key, int val) {
		if (status != null) {
			status.put(key, val);
		}
	}

	int position = 0;
	/**
	 * Clicking the top card's player makes it the base class's current player at position 0 and
	 * starts it with this fragment as status listener. If a sensor helper exists, it reports to
	 * this fragment too.
	 */
	View.OnClickListener F_SVL_Click = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.video_paly_layout:
				if (video_paly_layout != null) {
					if (vb != null) {

						svl = video_paly_layout;
						possion = 0;
						svl.execute(vb, possion, FriendFragment.this);
						if (mSensorHelp != null) {
							mSensorHelp.setListener(FriendFragment.this);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

}

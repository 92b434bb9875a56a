/*
 * Uploads a recorded shot to remote storage in two stages and reports each stage to
 * MultishotService. put records the shot in the upload database and calls prepare, which builds a
 * Holder and starts the cover upload. PictureCallback starts the video upload once the cover
 * succeeds. VideoCallbackImpl then copies both files into the local cache and asks the service to
 * write the video to the server, whose answer comes back through onWriteResult. holders, keyed by
 * the shot's key id and guarded by its own lock, is the shared state, and setting videostate to
 * UP_STATE_OVER cancels a shot because the upload callbacks check it before acting.
 */
package com.ixnovik.me;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseLongArray;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.ixnovik.me.api.Api;
import com.ixnovik.me.db.DBUploadHelper;
import com.ixnovik.me.net.SimpleUploadCallback;
import com.ixnovik.me.net.Uploader;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.Logcat;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.ui.ShotResult;

import org.json.JSONObject;

public final class VideoUploadModule {

	/** file upload status: none */
	private static final int UP_STATE_NONE = 0;
	/** cover upload status: uploading */
	private static final int UP_STATE_COVER_FILE = 0x01;
	/** file upload status: upload failured */
	private static final int UP_STATE_FAIL = 0x10;
	/** cover upload status: upload failured */
	private static final int UP_STATE_COVER_FAIL = 0x20;
	/** file upload status: uploading */
	private static final int UP_STATE_FILE = 0x02;
	/** file upload status: upload success */
	private static final int UP_STATE_SUCC = 4;
	/** file upload status: uploaded */
	private static final int UP_STATE_UPED = 0x08;
	/** file upload status: upload cancelled */
	private static final int UP_STATE_OVER = 0x40;

	/**
	 * Maps a token to its registered session; a token with no entry reads as 0 through get.
	 */
	private final SparseLongArray mSessions = new SparseLongArray(3);
	private final SparseArray<Holder> holders = new SparseArray<Holder>(3);

	private final VideoShareModule share;
	private Logcat log = new Logcat(VideoUploadModule.class);

	private final MultishotService mss;

	VideoUploadModule(MultishotService mss) {
		this.mss = mss;
		this.share = new VideoShareModule(mss);
	}

	/**
	 * Returns a new list of the holders whose shot token is 1, taken under the holders lock.
	 */
	public List<Holder> getInfoUploads() {
		synchronized (holders) {
			final List<Holder> items = new ArrayList<Holder>();
			for (int k = 0; k < holders.size(); k++) {
				Holder h = holders.valueAt(k);
				if (h.shot.getToken() == 1)
					items.add(h);
			}
			return items;
		}
	}

	void register(long session, int token) {
		synchronized (holders) {
			// A missing token reads as 0, so session 0 for an unknown token counts as unchanged.
			// For token 1 holding session 5, register(7, 1) stores 7 and re-announces the first
			// matching holder.
			boolean ret = mSessions.get(token) != session;
			log.v("register: " + session + "; ret: " + ret);
			if (ret) {
				mSessions.put(token, session);
			}
			// Only the first holder with this token is updated, because of the break.
			for (int k = 0, size = holders.size(); k < size; k++) {
				final Holder h = holders.valueAt(k);
				if (h.shot.getToken() == token) {
					h.session = session;
					if (ret) {
						ShotResult s = h.shot;
						mss.onReadyUpload(s.getSession(), s.getCoverPath());
					}
					break;
				}
			}
		}
	}

	void unregister(long session, int token) {
		synchronized (holders) {
			// The holder stays in the map; only its session is reset to -1.
			mSessions.delete(token);
			for (int k = 0, size = holders.size(); k < size; k++) {
				final Holder h = holders.valueAt(k);
				if (h.shot.getToken() == token) {
					h.session = -1L;
					break;
				}
			}
		}
	}

	void clearAll() {
		synchronized (holders) {
			mSessions.clear();
			for (int k = 0, size = holders.size(); k < size; k++) {
				Holder h = holders.valueAt(k);
				// Both states are marked as over before clearing, so uploads already in flight
				// stop or ignore their results, since their callbacks still hold these Holder
				// objects.
				h.coverstate = UP_STATE_OVER;
				h.videostate = UP_STATE_OVER;
			}
			holders.clear();
		}
		// The upload database is emptied as well, so cleared shots are not kept on record.
		new DBUploadHelper(mss).clear();
	}

	/**
	 * Adds an ShotResult instance to uploader
	 * 
	 * @param sv
	 *            shot result
	 * @param uid
	 *            user id used to build the remote file names
	 */
	void put(ShotResult sv, int uid) {
		// The shot is saved first, with both states at none and the original paths, so it is on
		// record before any upload starts.
		new DBUploadHelper(mss).save(sv, UP_STATE_NONE, UP_STATE_NONE, sv.getVideoPath(),
				sv.getCoverPath());
		prepare(sv, uid);
	}

	/**
	 * A linear scan equivalent to a keyed lookup; it returns 0 when the token has no registered
	 * session.
	 */
	private long findSession(int token) {
		synchronized (mSessions) {
			for (int k = 0; k < mSessions.size(); k++) {
				if (mSessions.keyAt(k) == token) {
					return mSessions.valueAt(k);
				}
			}
			return 0;
		}
	}

	private void prepare(ShotResult sv, int uid) {
		synchronized (holders) {
			// Cover and video names are built from the same user id and the same millisecond time,
			// which ties the two remote names of one shot together.
			final long time = System.currentTimeMillis();
			final String cover = Helper
					.construct_covername(uid, time);
			final String filename = Helper
					.construct_videoname(uid, time);
			final Holder h = new Holder(sv, filename, cover);
			h.session = findSession(sv.getToken());
			// A second shot with the same key id replaces the earlier holder in the map.
			holders.put(sv.getKeyId(), h);
			Util.saveToCamera(sv.getVideoPath(), mss);
			mss.onReadyUpload(sv.getSession(), sv.getCoverPath());
			// Constructing PictureCallback sets coverstate to uploading before the request starts.
			new Uploader().uploadPicture(sv.getCoverPath(),
					new PictureCallback(h), h.upType);
		}
	}

	void remove(long id) {
		log.w("remove: " + id);
		Holder h = find(id);
		if (h != null) {
			log.v("remove: " + h.shot.getVideoPath());
			// The old state is kept because videostate is set to over next, which makes running
			// callbacks cancel.
			int state = h.videostate;
			h.videostate = UP_STATE_OVER;
			synchronized (holders) {
				holders.delete(h.key);
			}
			// The local video is deleted only when one of the upload stages had failed.
			if (state == UP_STATE_FAIL || h.coverstate == UP_STATE_COVER_FAIL) {
				File file = new File(h.shot.getVideoPath());
				file.delete();
			}
			new DBUploadHelper(mss).delete(id);
		}
	}

	void reupload(long id) {
		Holder h = find(id);
		if (h != null) {
			h.progress = 0;
			// A cover that was already uploaded is not sent again; otherwise the whole chain
			// restarts from the cover.
			if ((h.coverstate) == UP_STATE_UPED) {
				h.videostate = UP_STATE_FILE;
				// uploadVideo2 is used for upType 0 with video type 1, and uploadVideo is used in
				// every other case.
				if (h.upType == 0 && h.shot.getVideo_type() == 1) {
					new Uploader().uploadVideo2(h.shot.getVideoPath(),
							new VideoCallbackImpl(h), h.upType);
				} else {
					new Uploader().uploadVideo(h.shot.getVideoPath(),
							new VideoCallbackImpl(h), h.upType);
				}
			} else {
				h.coverstate = UP_STATE_COVER_FILE;
				new Uploader().uploadPicture(h.shot.getCoverPath(),
						new PictureCallback(h), h.upType);
			}
		}
	}

	void onWriteResult(boolean success, int vid, final String url) {
		// Holders are matched by remote video URL. Non-public shots are removed from the map when
		// their video upload succeeds, so only public shots are found here.
		final Holder h = find(url);
		if (h != null) {
			//写入成功
			if (success) {
				// A Toast needs a looper thread, so it is posted to the main looper whatever
				// thread calls this.
				Handler handerThree = new Handler(Looper.getMainLooper());  
      
      			handerThree.post(new Runnable() {

		    				@Override  
		    				public void run() {
		    					Toast.makeText(mss, R.string.upload_one_succ, Toast.LENGTH_SHORT).show();
		    				}
		        
      			});
				
				h.setVideoId(vid);
				Log.e("TAGG", "##191## 【VideoUploadModule.onWriteResult】  ***" + url + "***" + h.coverurl);
				ShotResult sv = h.shot;
				// A nonzero flag is the share bit mask passed to VideoShareModule, together with a
				// share link built from the new video id.
				if (sv.getFlag() != 0) {
					String title = sv.getTitle();
					share.share2(sv.getFlag(), title, Api.getShareUrl(vid),
							h.coverurl);
				}
				mss.onUploadResult(h.session, sv.getSession(), true,
						h.coverurl, sv.getVideoPath(), h.videourl);
			} else {
				// A failed write is requested again with the same links instead of being reported
				// as a failure.
				mss.doWriteVideo2Server(h.shot, h.videourl, h.coverurl);
			}
		}
	}

	/**
	 * True while any holder is not in the success state, including holders that never started or
	 * have failed.
	 */
	boolean hasHandlingTasks() {
		int handlingCount = 0;
		synchronized (holders) {
			for (int k = 0; k < holders.size(); k++) {
				int state = holders.valueAt(k).videostate;
				if (state != UP_STATE_SUCC) {
					handlingCount++;
				}
			}
			return handlingCount > 0;
		}
	}

	public static class Holder {

		final String videoname;
		final String covername;

		final String videourl;
		public final String coverurl;//外部采用

		final ShotResult shot;
		final int key;
		public int videoId;

		int progress;
		int videostate;
		int coverstate;
		long session;
		int upType;

		Holder(ShotResult v, String filename, String covername) {
			// Token 2 selects upload type 1 and every other token selects 0; the type also decides
			// the URL form built below.
			upType = v.getToken() == 2 ? 1 : 0;
			this.shot = v;
			this.key = v.getKeyId();
			this.videostate = UP_STATE_NONE;
			this.coverstate = UP_STATE_NONE;
			this.videoname = filename;
			this.covername = covername;
			
			videourl = Api.getQiniuLink(upType, filename);
			coverurl = Api.getQiniuLink(upType, covername);
		}

		public ShotResult getShot() {
			return shot;
		}

		/**
		 * True when either the cover stage or the video stage has failed.
		 */
		boolean isfail() {
			return coverstate == UP_STATE_COVER_FAIL || videostate == UP_STATE_FAIL;

		}

		void setVideoId(int videoId) {
			this.videoId = videoId;
		}
	}

	private class PictureCallback extends SimpleUploadCallback {

		private final Holder h;

		PictureCallback(Holder h) {
			this.h = h;
			h.coverstate = UP_STATE_COVER_FILE;
		}

		@Override
		public String getFilename() {
			return h.covername;
		}

		@Override
		public void onSuccess(JSONObject obj) {
			// The cover result of a cancelled shot is dropped.
			if (h.videostate == UP_STATE_OVER) {
				return;
			}
			h.coverstate = UP_STATE_UPED;
			log.v("video preview upload success: " + obj.toString());
			final File file = new File(
					Helper.construct_videoname_temp(h.shot
							.getVideoPath()));
			// uploadVideo2 is chosen only when upType is 0, the video type is 1 and the temporary
			// file named from the video path exists.
			if (h.upType == 0 && h.shot.getVideo_type() == 1 && file.exists()) {
				new Uploader().uploadVideo2(h.shot.getVideoPath(),
						new VideoCallbackImpl(h), h.upType);
			} else {
				new Uploader().uploadVideo(h.shot.getVideoPath(),
						new VideoCallbackImpl(h), h.upType);
			}
			DBUploadHelper helper = new DBUploadHelper(mss);
			// The database now holds the cover link and the new states.
			helper.save(h.shot, h.coverstate, h.videostate, null, h.coverurl);
		}

		@Override
		public void onFailure(Exception ex) {
			if (h.videostate == UP_STATE_OVER) {
				return;
			}
			h.coverstate = UP_STATE_COVER_FAIL;
			log.w("video preview upload failure: " + ex.toString());
			// The failure is reported with empty links, and the video is never sent because it is
			// started only from onSuccess.
			mss.onUploadResult(h.session, h.shot.getSession(), false, "",
					h.shot.getVideoPath(), "");
			new DBUploadHelper(mss).save(h.shot, h.coverstate, h.videostate,
					null, null);
		}
	}

	private class VideoCallbackImpl extends SimpleUploadCallback {

		private final Holder h;

		VideoCallbackImpl(Holder h) {
			this.h = h;
			h.videostate = UP_STATE_FILE;
		}

		@Override
		public String getFilename() {
			return h.videoname;
		}

		@Override
		public void onProcess(long current, long total) {
			// The product is computed in long, so large sizes do not overflow before the division;
			// 512 of 2048 bytes gives 25.
			int progress = (int) (100 * current / total);
			log.v("upload progress: " + progress);
			if (h.videostate != UP_STATE_OVER) {
				h.progress = progress;
				mss.onUploading(h.session, h.shot.getSession(), progress);
			}
		}

		@Override
		public boolean isCanceled() {
			return h.videostate == UP_STATE_OVER;
		}

		@Override
		public void onSuccess(JSONObject obj) {
			log.v("video upload success: " + obj.toString());
			final ShotResult shot = h.shot;
			final Context ctx = mss.getApplicationContext();
			//是否被取消
			if (h.videostate != UP_STATE_OVER) {
				h.videostate = UP_STATE_SUCC;
				// 移除持有记录
				if (!shot.isPublicToken()) {
					synchronized (holders) {
						holders.delete(h.key);
					}
				}
				// Both files are copied to cache paths derived from their remote links, and the
				// copied video path is the one reported and saved.
				File local = new File(ImageUtil.getAbsolutePath(h.videourl));
				File before = new File(shot.getVideoPath());
				Util.copyfile(before.getAbsolutePath(), local.getAbsolutePath(),
						true);
				final String filesrc = local.getAbsolutePath();
				File localImg = new File(
						ImageUtil.getFilepathBy(h.coverurl));
				File beforeImg = new File(shot.getCoverPath());
				Util.copyfile(beforeImg.getAbsolutePath(),
						localImg.getAbsolutePath(), true);
				// A public upload is reported when its write (24) is answered; the others now.
				if (!shot.isPublicToken()) {
					mss.onUploadResult(h.session, shot.getSession(), true, h.coverurl, filesrc, h.videourl);
				}
				// 将视频信息写入bridge服务器
				//将视频路径写进数据库
				mss.doWriteVideo2Server(shot, h.videourl, h.coverurl);
				DBUploadHelper helper = new DBUploadHelper(ctx);
				helper.save(shot, h.coverstate, h.videostate, filesrc,
						h.coverurl);
			} else {
				// On cancel, the database row and the local video are both deleted.
				new DBUploadHelper(ctx).delete(shot.getSession());
				File file = new File(shot.getVideoPath());
				if (file.exists()) {
					file.delete();
				}
			}
		}

		@Override
		public void onFailure(Exception ex) {
			log.w("video upload failure: " + ex.toString());
			// A cancelled upload only removes the local video and reports nothing.
			if (h.videostate == UP_STATE_OVER) {
				File file = new File(h.shot.getVideoPath());
				if (file.exists()) {
					file.delete();
				}
				return;
			}
			// Progress is reset so a later reupload starts at zero, and the cover link stays in
			// the database because the cover stage had succeeded.
			h.progress = 0;
			h.videostate = UP_STATE_FAIL;
			mss.onUploadResult(h.session, h.shot.getSession(), false, "",
					h.shot.getVideoPath(), "");
			new DBUploadHelper(mss).save(h.shot, h.coverstate, h.videostate,
					null, h.coverurl);
		}
	}

	/**
	 * Linear search by remote video URL; returns null when no holder matches.
	 */
	public Holder find(String url) {
		synchronized (holders) {
			Holder h;
			for (int k = 0; k < holders.size(); k++) {
				h = holders.valueAt(k);
				if (h.videourl.equals(url)) {
					return h;
				}
			}
			return null;
		}
	}

	/**
	 * Linear search by the shot's session id; returns null when no holder matches.
	 */
	public Holder find(long id) {
		synchronized (holders) {
			Holder h;
			for (int k = 0; k < holders.size(); k++) {
				h = holders.valueAt(k);
				if (h.shot.getSession() == id) {
					return h;
				}
			}
			return null;
		}
	}

	/**
	 * Removes by key id without changing any state, so running uploads continue and still report.
	 */
	public void deleteHolder(int key) {
		synchronized (holders) {
			holders.delete(key);
		}
	}
}

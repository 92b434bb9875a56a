package me.ixnovik.shot.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.ixnovik.me.ActionBarActivity;
import com.ixnovik.me.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Pattern;

import me.ixnovik.shot.MaterialLoader;

import net.baron.anim.FragmentAnimator;

/**
 * 媒体库: folders with videos, the videos of one folder, then the clip editor. The chosen clip is
 * returned as "shot_media"; "101"/"102" (activity id and name) come back as they were given.
 * Thumbnails and snapshots are read on one background thread.
 */
public final class MediaEditorActivity extends ActionBarActivity {

	/** 支持导入的视频文件 */
	Pattern pattern;
	int mShot_type;
	ImportContext mImportContext;

	private FragmentMediaList mFragList;
	private FragmentMediaDetail mFragDetail;
	private FragmentMediaEditor mFragEditor;
	private MediaFragment mCurrFragment;
	private DrawableLruCache mCache;
	private Handler handler;
	/** paths whose thumbnail was already asked for */
	private final HashSet<String> set = new HashSet<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.shot_media_library;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionTitle(R.string.activity_media_library);
		mShot_type = getIntent().getIntExtra("shot_type", 0);
		pattern = Pattern.compile("(?i).+[.](mp4|3gp|mov|m4v)$");
		mImportContext = new ImportContext();
		mCache = new DrawableLruCache();
		HandlerThread ht = new HandlerThread("MediaEditorActivity");
		ht.start();
		handler = new Handler(ht.getLooper());
		mFragList = new FragmentMediaList();
		mFragDetail = new FragmentMediaDetail();
		mFragEditor = new FragmentMediaEditor();
		jump(mFragList, 8, true);
	}

	private void jump(MediaFragment f, int style, boolean add) {
		FragmentAnimator fa = new FragmentAnimator(this, mCurrFragment,
				R.id.shot_container);
		if (add)
			fa.addFragmentBy(f, style);
		else
			fa.replaceFragmentBy(f, style);
		fa.commit();
		mCurrFragment = f;
		// "next" is offered on the detail and editor pages.
		if (f == mFragList)
			removeOverflow();
		else
			addOverflowText(R.string.shot_next);
	}

	void jumpMediaDetail() {
		jump(mFragDetail, 8, false);
	}

	/**
	 * Called by the folder scan when it ends, from its own thread.
	 */
	void removeProgressBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mCurrFragment == mFragList)
					removeOverflow();
			}
		});
	}

	@Override
	public void onActionOverflowClick(ViewGroup overflow) {
		ImportContext ictx = mImportContext;
		if (mCurrFragment == mFragDetail) {
			if (mFragDetail.getSize() > 0) {
				mFragDetail.getCheckedMedia(ictx);
				// Set again once the editor's player is prepared.
				ictx.offset = 0;
				jump(mFragEditor, 8, false);
			}
		} else if (mCurrFragment == mFragEditor && ictx.offset > 0) {
			MediaPage page = mFragEditor;
			ictx.left = page.getX();
			ictx.top = page.getY();
			mFragEditor.stop();
			Intent data = new Intent();
			data.putExtra("shot_media", new ShotMedia(ictx));
			data.putExtra("101", getIntent().getIntExtra("101", 0));
			data.putExtra("102", getIntent().getStringExtra("102"));
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onActionUpClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (mCurrFragment == mFragEditor) {
			mFragEditor.stop();
			jump(mFragDetail, 9, false);
		} else if (mCurrFragment == mFragDetail) {
			// The detail page lists a folder only while its adapter is empty.
			mFragDetail.release();
			jump(mFragList, 9, false);
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * The cached thumbnail of the media, or null while it is being read; the current page is
	 * refreshed when it is ready.
	 */
	Drawable getPreview(MediaMetadata media) {
		final String filepath = media.filepath;
		Drawable d = mCache.get_by_only(filepath);
		if (d == null) {
			synchronized (set) {
				if (!set.add(filepath))
					return null;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					Bitmap bm = ThumbnailUtils.createVideoThumbnail(filepath,
							MediaStore.Images.Thumbnails.MINI_KIND);
					if (bm != null)
						bm = ThumbnailUtils.extractThumbnail(bm, 240, 240,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					else
						bm = MaterialLoader.generate_thumb_from(filepath);
					if (bm != null) {
						mCache.put(filepath, new BitmapDrawable(getResources(), bm));
						synchronized (set) {
							set.remove(filepath);
						}
						MediaFragment f = mCurrFragment;
						if (f != null)
							f.notifyDataSetChanged();
					}
				}
			});
		}
		return d;
	}

	/**
	 * The frame of the snapshot once load_snapshots has read it.
	 */
	Drawable getSnapshot(Snapshot ss, String filepath) {
		return mCache.get_by_only(ss.filepath);
	}

	/**
	 * Reads one frame per snapshot of the adapter (ss.timeUs is in microseconds) and refreshes the
	 * editor as they come. Reading stops at the first time past the end of the video.
	 */
	void load_snapshots(SnapshotAdapter adapter, final String filepath) {
		final ArrayList<Snapshot> list = new ArrayList<Snapshot>(adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++)
			list.add(adapter.getItem(i));
		showWaitingDialog(R.string.dialog_media_snapshot);
		handler.post(new Runnable() {
			@Override
			public void run() {
				MediaMetadataRetriever mmr = new MediaMetadataRetriever();
				try {
					mmr.setDataSource(filepath);
					for (Snapshot ss : list) {
						if (mCache.get_by_only(ss.filepath) != null)
							continue;
						Bitmap bm = mmr.getFrameAtTime(ss.timeUs,
								MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
						if (bm == null)
							break;
						bm = ThumbnailUtils.extractThumbnail(bm, 160, 90,
								ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
						mCache.put(ss.filepath, new BitmapDrawable(getResources(), bm));
						mFragEditor.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						mmr.release();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissWaitDialog();
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.getLooper().quit();
		mFragList.release();
		mFragDetail.release();
		mFragEditor.release();
		mCache.evictAll();
	}
}

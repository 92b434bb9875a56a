/*
 * Lists saved drafts with thumbnails and lets the user send or delete each one. The adapter
 * reloads drafts through MaterialLoader on create and on every resume. getView shows a cached
 * thumbnail or calls extractThumb, which queues one ThumbRunnable per path on a background
 * HandlerThread and uses the synchronized set to skip duplicates. Each runnable caches the bitmap,
 * frees its path and posts the activity's run() to the UI thread to refresh the list.
 * onBackPressed reports RESULT_OK if any started screen returned OK.
 */
package me.ixnovik.shot.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovik.me.ActionBarActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.ixnovik.shot.Draft;
import me.ixnovik.shot.MaterialLoader;
import me.ixnovik.shot.VideoContext;

public final class DraftsActivity extends ActionBarActivity implements
		Runnable, AdapterView.OnItemLongClickListener {

	DraftsAdapter adapter;

	Handler handler;
	/**
	 * Paths whose thumbnails are queued or being built. The UI thread adds to it and the worker
	 * removes from it, so every access synchronizes on the set.
	 */
	HashSet<String> set;

	/**
	 * Full match against paths ending in ".mp4", ".mp", "MP4" or "MP". The 4 is optional, and only
	 * the lowercase branch needs a dot.
	 */
	Pattern pattern;
	/**
	 * Index of a draft to drop when onActivityResult sees RESULT_OK; -1 means none.
	 */
	private int position = -1;
	/**
	 * Set once any started screen returns RESULT_OK; onBackPressed reports it.
	 */
	private boolean is_result_ok = false;

	@Override
	protected int getLayoutId() {
		return R.layout.shot_drafts;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setActionTitle(R.string.activity_drafts);

		// Worker thread for thumbnail extraction; onDestroy quits its looper.
		HandlerThread ht = new HandlerThread("DraftsActivity");
		ht.start();

		set = new HashSet<String>();
		adapter = new DraftsAdapter(this);
		handler = new Handler(ht.getLooper());
		pattern = Pattern.compile("(.*)([.]mp4?|MP4?)$");

		ListView listview = (ListView) findViewById(R.id.list_view);
		listview.setAdapter(adapter);
		listview.setOnItemLongClickListener(this);
		// Loads before the empty check so getCount is current; onResume loads again.
		adapter.load(this);
		if (adapter.getCount() == 0) {
			findViewById(R.id.top).setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.tv_info);
			tv.setText(R.string.msg_no_drafts);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.load(this);
	}

	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// The pending draft is removed from the drafts list, and the adapter is then refilled from
		// that list, because the adapter holds its own copy.
		if (arg1 == RESULT_OK) {
			is_result_ok = true;
			if (position > -1) {
				adapter.drafts.remove(position);
				adapter.clear();
				adapter.addAll(adapter.drafts);
				adapter.notifyDataSetChanged();
			}
		} else
			position = -1;
	}

	@Override
	public void onActionUpClick(View v) {
		onBackPressed();
	}

	public void onBackPressed() {
		// 在回调onResume方法中加载草稿，此处就不用加载草稿了
		setResult(is_result_ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// evictAll counts as eviction, so DrawableLruCache recycles every cached bitmap. getView
		// later rebuilds the thumbnails on demand.
		adapter.cache.evictAll();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebinding the rows after onPause's eviction makes getView miss the cache and queue the
		// thumbnails again.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the looper also drops any ThumbRunnables still queued.
		handler.getLooper().quit();
	}

	void extractThumb(String filepath) {

		// The check and the add happen under one lock, so a path is never queued twice while its
		// thumbnail is pending.
		synchronized (set) {
			if (!set.contains(filepath)) {
				set.add(filepath);
				handler.post(new ThumbRunnable(filepath));
			}
		}
	}

	/**
	 * posted from worker thread
	 */
	public void run() {
		// Runs on the UI thread after each thumbnail is cached, so rows rebind and find it in the
		// cache.
		adapter.notifyDataSetChanged();
	}

	class DraftsAdapter extends ArrayAdapter<Draft> {

		LayoutInflater inflater;

		ArrayList<Draft> drafts;
		DrawableLruCache cache;

		DraftsAdapter(Activity act) {
			super(act, 0);
			inflater = act.getLayoutInflater();
			drafts = new ArrayList<Draft>();
			// A 32 MiB budget, counted in bitmap bytes by DrawableLruCache.sizeOf.
			cache = new DrawableLruCache(32 * 1024 * 1024);
		}

		/**
		 * The drafts list is filled first and then copied into the adapter. Removals edit drafts
		 * and refill the adapter from it, so its indexes match the adapter's.
		 */
		void load(Activity act) {
			drafts.clear();
			clear();
			MaterialLoader.load_drafts(act.getApplicationContext(), drafts);
			addAll(drafts);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.shot_drafts_item,
						parent, false);
			}

			final Draft draft = getItem(position);
			final TextView name = (TextView) convertView
					.findViewById(R.id.shot_draft_name);
			final ImageView cover = (ImageView) convertView
					.findViewById(R.id.shot_draft_cover);
			final TextView btn_send=(TextView) convertView.findViewById(R.id.btn_send);
			btn_send.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// A backup goes straight to publish; an encoded draft file is opened as one.
					if (draft.isDraft())
						ST.shot_from_draft(DraftsActivity.this, draft);
					else
						ST.shot_from_direct_publish(DraftsActivity.this, draft);
				}
			});
			name.setText(draft.getDraftname());
			// Cache lookup only. A miss shows no image and queues extraction, and the list
			// refreshes when that finishes.
			Drawable drawable = cache.get_by_only(draft.getFilepath());
			cover.setImageDrawable(drawable);
			if (drawable == null) {
				extractThumb(draft.getFilepath());
			}
			return convertView;
		}
	}

	class ThumbRunnable implements Runnable {

		private String filepath;

		ThumbRunnable(String filepath) {
			super();
			this.filepath = filepath;
		}

		public void run() {
			Bitmap bm = null;
			Matcher matcher = pattern.matcher(filepath);
			// Video files get a frame thumbnail cropped to 240x240; OPTIONS_RECYCLE_INPUT frees
			// the uncropped frame.
			if (matcher.matches()) { // MP4 || mp4
				bm = ThumbnailUtils.createVideoThumbnail(filepath,
						MediaStore.Images.Thumbnails.MINI_KIND);
				if (bm != null)
					bm = ThumbnailUtils.extractThumbnail(bm, 240, 240,
							ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}
			// Non-video files, and videos whose frame could not be read, fall back to
			// MaterialLoader.
			if (bm == null) {
				bm = MaterialLoader.generate_thumb_from(filepath);
			}
			if (bm != null) {
				adapter.cache.put(filepath,
						new BitmapDrawable(getResources(), bm));
			}
			// The path is freed even when no bitmap was made, so a later getView can retry it.
			synchronized (set) {
				set.remove(filepath);
			}
			runOnUiThread(DraftsActivity.this);
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		new PopConfirm(this, R.string.shot_draft_delete, new PopDialog.ConfirmListener(){

			@Override
			public void confirmCancel() {
				
			}

			@Override
			public void confirmSubmit() {
				// The item is read before removal; position is where it was when long-clicked.
				Draft draft = adapter.getItem(position);
				adapter.drafts.remove(position);
				adapter.clear();
				adapter.addAll(adapter.drafts);
				adapter.notifyDataSetChanged();
				// Encoded draft files are deleted from disk; backups are removed through
				// VideoContext.delete_backup.
				if (draft.isDraft()) {
					new File(draft.getFilepath()).delete();
				} else {
					VideoContext.delete_backup(
							getApplicationContext(), draft);
				}
				
			}
			@Override
			public void confirmMid() {}

			@Override
			public void onItemClick(int witch) {
				
			}});
				
		// Returning true consumes the long-click.
		return true;
	}

	/**
	 * Dialog that does the same removal as the long-click confirm: OK drops the draft at position
	 * and deletes its file or backup, and cancel only closes it.
	 */
	private static class DraftDeleteDialog extends Dialog implements
			View.OnClickListener {

		
		private DraftsActivity ctx;
		private int position;

		public DraftDeleteDialog(DraftsActivity ctx, int position) {
			super(ctx, R.style.ShotDialog);
			this.ctx = ctx;
			this.position = position;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.shot_dialog_draft_delete);
			findViewById(R.id.shot_dialog_ok).setOnClickListener(this);
			findViewById(R.id.shot_dialog_cancel).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Dismissed first, so either button closes the dialog.
			dismiss();
			if (v.getId() == R.id.shot_dialog_ok) {
				Draft draft = ctx.adapter.getItem(position);
				ctx.adapter.drafts.remove(position);
				ctx.adapter.clear();
				ctx.adapter.addAll(ctx.adapter.drafts);
				ctx.adapter.notifyDataSetChanged();
				if (draft.isDraft()) {
					new File(draft.getFilepath()).delete();
				} else {
					VideoContext.delete_backup(
							ctx.getApplicationContext(), draft);
				}
			}
		}

	}

	/**
	 * OK sends the draft straight to publish; any other click opens it through ST.shot_from_draft.
	 */
	private static class DraftDialog extends Dialog implements View.OnClickListener {
		private Draft d;
		
		private DraftsActivity ctx;

		public DraftDialog(DraftsActivity ctx, Draft d) {
			super(ctx, R.style.ShotDialog);
			this.d = d;
			this.ctx = ctx;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.shot_dialog_draft_import_selecte);
			findViewById(R.id.shot_dialog_ok).setOnClickListener(this);
			findViewById(R.id.shot_dialog_cancel).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			dismiss();
			if (v.getId() == R.id.shot_dialog_ok) {
				ST.shot_from_direct_publish(ctx, d);
				
			} else {
				ST.shot_from_draft(ctx, d);
			}
		}

	}
}

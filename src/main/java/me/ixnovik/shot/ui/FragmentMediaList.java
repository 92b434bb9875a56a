/*
 * Lists the folders on external storage that hold importable media, with one row per folder. When
 * the show animation ends, the page creates an adapter once, binds it to the list view and starts
 * a background scan. The scan walks each top-level directory except "Android" and keeps files over
 * 128 KB whose path matches the activity's pattern and whose duration suits the shot type. Each
 * folder that holds such files is posted to the UI thread as a MediaHolder. Tapping a row stores
 * that holder in the activity's import context and opens the detail page.
 */
package me.ixnovik.shot.ui;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovik.me.R;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

import me.ixnovik.shot.VideoContext;

/**
 * 媒体列表页.
 *
 */
public final class FragmentMediaList extends MediaFragment implements Runnable{
	
	private MediaListAdapter mAdapter;
		
	/**
	 * Does its work only when isChange2Show is set, and clears the flag so later animations don't
	 * rebind. The adapter is kept between shows, so the isScaned guard in scan_media stops a
	 * second scan.
	 */
	public void onAnimationEnd(Animator animation) {
		if(isChange2Show){
			isChange2Show=false;
			View v = getView();
			if(v != null){
				if(mAdapter == null){
					MediaEditorActivity ctx = (MediaEditorActivity)getActivity();
					mAdapter = new MediaListAdapter(ctx);
				}
				if(v != null){
					ListView lv = (ListView)v.findViewById(R.id.list_view);
					lv.setAdapter(mAdapter);
					lv.setOnItemClickListener(mAdapter);
					mAdapter.scan_media();
				}
			}
		}
	}
	
	/**
	 * Drops the rows and the adapter, so the next show builds a new adapter, and since isScaned
	 * belongs to the adapter, storage is scanned again.
	 */
	public void release() {
		if(mAdapter != null){
			mAdapter.clear();
			mAdapter = null;
		}
	}

	@Override
	public int getPageType() {
		return 1;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.shot_media_list;
	}

	/**
	 * May be called from any thread; run() then refreshes the adapter on the UI thread.
	 */
	@Override
	protected void notifyDataSetChanged() {
		if(mAdapter != null){
			mAdapter.mActivity.runOnUiThread(this);
		}
	}

	@Override
	public void run() {
		mAdapter.notifyDataSetChanged();	
	}
	
	/**
	 * One object serves as list adapter, click listener, background scan task and file filter, all
	 * sharing mActivity.
	 */
	private static class MediaListAdapter
		extends ArrayAdapter<MediaHolder>
		implements AdapterView.OnItemClickListener, Runnable, FileFilter
	{
		private LayoutInflater inflater;
		MediaEditorActivity mActivity;
		boolean isScaned = false;

		MediaListAdapter(MediaEditorActivity ctx) {
			super(ctx, 0);
			mActivity = ctx;
			inflater = ctx.getLayoutInflater();
		}

		void scan_media(){
			if(!isScaned){
				isScaned = true;
				// The progress indicator added here is removed by run() when the background scan
				// finishes.
				mActivity.addOverflowProgress();
				new Thread(this).start();
			}
		}

		/**
		 * Directories always pass so that parse can recurse into them. Files must pass the size,
		 * pattern and duration checks in that order, so the costly metadata read comes last;
		 * 1024*128 is 131072 bytes.
		 */
		@Override
		public boolean accept(File f) {
			boolean ret = f.isDirectory();
			if(!ret){
				ret = f.length()>1024*128;
				if(ret){//文件大于128KB
					String path = f.getAbsolutePath();
					ret = mActivity.pattern.matcher(path).matches();//文件后缀名是支持的格式
					if(ret){
						ret = check_durtion(path);//时长是否符合要求
					}
				}
			}
			return ret;
		}

		/**
		 * Reads the duration in milliseconds; if the metadata can't be read or parsed, ms stays 0
		 * and is judged by the same bounds.
		 */
		private boolean check_durtion(String path){
			boolean ok = false;
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			int ms = 0;
			try {
				mmr.setDataSource(path);
				String durtion = 
					mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				Log.v("FragmentMediaList", "media durtion: "+durtion);
				ms = Integer.parseInt(durtion);
			}catch (Exception e){
				Log.e("FragmentMediaList", "media path: "+path);
				e.printStackTrace();
			}finally{
				try {
					mmr.release();
				} catch (java.io.IOException e) {
					e.printStackTrace();
				}
			}
			// Shot types 0 and 1 use the minimum duration as the lower bound, and other types use
			// getMax_now_duration. All types cap below 1800*1000 = 1,800,000 ms, so a 30-minute
			// file fails and a 1,799,999 ms file passes if it meets the lower bound.
			if(mActivity.mShot_type == 0
				|| mActivity.mShot_type == 1){
				ok = ms>=VideoContext.getMinDuration() && ms < 1800*1000;
			}else{
				ok = ms>= VideoContext.getMax_now_duration() && ms < 1800*1000;
			}
			return ok;
		}

		/**
		 * Runs on the scan thread; removeProgressBar is reached even when storage is empty or
		 * can't be listed.
		 */
		@Override
		public void run() {
			File sd = Environment.getExternalStorageDirectory();
			File[] fs = sd.listFiles();
			if(fs!=null && fs.length >0){
				find(sd, fs);
			}
			mActivity.removeProgressBar();
		}

		/**
		 * Files in the storage root are skipped; only its subdirectories are parsed, and "Android"
		 * is matched by absolute path.
		 */
		private void find(File sd, File[] fs) {
			ArrayList<File> dirs = new ArrayList<File>();
			File android_2 = new File(sd, "Android");
			String android_path = android_2.getAbsolutePath();
			for(File f : fs){
				if(!f.isDirectory() || android_path.equals(f.getAbsolutePath())){
					continue;
				}
				dirs.add(f);
			}
			for(File f : dirs){
				parse(f);
			}
		}

		/**
		 * listFiles(this) returns the accepted files plus every subdirectory. Subtracting the
		 * directories gives the media count; for example, 3 entries with 1 folder give count 2. A
		 * child folder is recursed into before this folder's row is posted, so nested folders are
		 * added first.
		 */
		private void parse(File f) {
			//筛选媒体库素材
			File[] fs = f.listFiles(this);
			if(fs!=null && fs.length>0){
				int count = fs.length;
				for(File item : fs){
					if(item.isDirectory()){
						count--;
						parse(item);//过滤掉文件夹,并且文件总数减去文件夹数
					}
				}
				if(count>0){//已经去除所有文件夹后，还剩有文件则...
					MediaHolder temp = new MediaHolder(count, f);//文件夹名,文件夹中包含的文件数量
					show_item(fs, temp);
				}
			}
		}

		private void show_item(File[] items, MediaHolder item) {
			for(File child : items){
				if(child.isFile()){
					item.addItem(new MediaMetadata(child));//处理文件夹中文件相关信息
				}
			}
			// A final copy is needed for the anonymous Runnable to capture it.
			final MediaHolder item2 = item;//将文件夹及其包含有效加入item
			// Metadata is built on the scan thread, but adding to the adapter and notifying happen
			// on the UI thread.
			mActivity.runOnUiThread(new Runnable(){
				public void run(){
					add(item2);
					notifyDataSetChanged();
				}
			});
		}

		/**
		 * Reuses a recycled row if one is given. The cover comes from the first media, which
		 * exists because parse posts a holder only when count > 0.
		 */
		@Override
		public View getView(int position, View child, ViewGroup parent) {
			if(child == null){
				child = inflater.inflate(R.layout.shot_media_list_item, parent, false);
			}
			TextView tv = (TextView)child.findViewById(R.id.shot_media_name);
			ImageView iv = (ImageView)child.findViewById(R.id.shot_media_cover);
			MediaHolder item = getItem(position);
			Drawable d = mActivity.getPreview(item.medias.get(0));
			tv.setText(item.itemname);
			iv.setImageDrawable(d);
			return child;
		}

		@Override
		public void onItemClick(AdapterView<?> lv, View view, int pos, long id) {
			// The selection is stored before the jump so the detail page can read it.
			mActivity.mImportContext.selected_item = getItem(pos);
			mActivity.jumpMediaDetail();
		}

	}
	
}

/*
 * Shows a grid of downloadable effects of one type, read from a cached JSON file named for that
 * type, and starts downloads from each cell. MoreAdapter holds the parsed EffectJson entries.
 * onAnimationEnd builds and loads it only when none exists, so setType and release, which drop it,
 * decide when the file is read again. Each ViewHoler shows one entry's name, description, pictures
 * and download state. Its button hands the entry to ST.download_effect.
 */
package me.ixnovik.shot.ui;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.me.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.ixnovik.shot.CacheEnv;
import me.ixnovik.shot.ProgressTextView;

import org.json.JSONArray;
import org.json.JSONException;

public final class FragmentOnlineEffect extends ShotFragment {

	private MoreAdapter adapter;

	private int type;

	@Override
	public void release() {
		// This clears the adapter's items and its own list, then drops the adapter, so the next
		// showing rebuilds it and reads the file again.
		if (adapter != null) {
			adapter.clear();
			adapter.eftlist.clear();
			adapter = null;
		}
	}

	@Override
	public int getPageType() {
		return page_online_effect;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.shot_fragment_effect_more;
	}
	
	void setType(int type){
		// Entries are dropped only when the type really changes. The adapter goes too, so the next
		// onAnimationEnd builds a new one and loads the new type's file.
		if (adapter != null && this.type != type) {
			adapter.clear();
			adapter.eftlist.clear();
			adapter = null;
		}
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.shot_action_next){
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		uictx.closeOnlineEffectPage();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (isChange2Show) {
			isChange2Show = false;
			View v = getView();
			if (v != null) {
				// A surviving adapter is reused as it is, so showing the page again for the same
				// type skips reading the file.
				if (adapter == null) {
					adapter = new MoreAdapter(uictx);
					adapter.load(uictx);
				}				
				v.findViewById(R.id.shot_action_next).setOnClickListener(this);
				GridView gv = (GridView) v.findViewById(R.id.grid_view);				
				gv.setAdapter(adapter);
			}
		}
	}

	class MoreAdapter extends ArrayAdapter<EffectJson> {

		/**
		 * eftlist starts as an empty list so that load can test isEmpty; load swaps in a filled
		 * ArrayList.
		 */
		List<EffectJson> eftlist = Collections.emptyList();
		LayoutInflater inflater;

		MoreAdapter(Activity ctx) {
			super(ctx, 0);
			inflater = ctx.getLayoutInflater();
		}

		void load(Activity ctx) {
			// Only an adapter with no entries reads the file. A missing file, or text that is not
			// a JSON array, leaves eftlist empty, so addAll adds nothing and the grid has no
			// cells.
			if (eftlist.isEmpty()) {
				String fn = ST.get_json_name(type);
				File sapce = CacheEnv.get_online_dir(ctx);
				ByteArrayOutputStream output = ST.read_bytes_from(new File(sapce, fn));
				if (output != null) {
					// The bytes are decoded with the platform's default charset.
					String json = new String(output.toByteArray());
					try {
						JSONArray array = new JSONArray(json);
						eftlist = new ArrayList<EffectJson>(array.length());
						for (int index = 0; index < array.length(); index++) {
							eftlist.add(new EffectJson(array.optJSONObject(index), CacheEnv.get_light_dir(ctx)));
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				addAll(eftlist);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoler holer = null;
			// Holders are kept as view tags, so recycled cells reuse their looked-up child views;
			// update then rebinds them to the new position.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.shot_effect_online_item, parent, false);
				holer = new ViewHoler(convertView);
				convertView.setTag(holer);
			} else {
				holer = (ViewHoler) convertView.getTag();
			}
			holer.update(position, this);
			return convertView;
		}
	}

	class ViewHoler 
			implements View.OnClickListener, ImageUpdater {

		View eftbg;
		ImageView thumb;
		TextView name;
		TextView desc;
		ProgressTextView downbtn;

		int position;
		
		ViewHoler(View v) {
			eftbg = v;
			thumb = (ImageView) v.findViewById(R.id.effect_icon);
			name = (TextView) v.findViewById(R.id.effect_name);
			desc = (TextView) v.findViewById(R.id.effect_desc);
			downbtn = (ProgressTextView) v.findViewById(R.id.effect_down);
			
			downbtn.setOnClickListener(this);
		}

		void update(int position,MoreAdapter ma){
			
			this.position = position;
			
			EffectJson eft = ma.getItem(position);
			
			desc.setText(eft.desc);
			
			name.setText(eft.eftname);
			
			// A picture is taken from uictx by its md5 file name when available. Otherwise a
			// download starts, with this holder and its current position as the session.
			Drawable d = uictx.get_by_filename(eft.md5bgurl);
			if (d != null) {
				eftbg.setBackgroundDrawable(d);
			} else {
				ST.download_image(uictx,this,this.position,eftbg,eft.bgurl);
			}
			
			d = uictx.get_by_filename(eft.md5thumb);
			if (d != null) {
				thumb.setImageDrawable(d);
			} else {				
				ST.download_image(uictx,this,this.position,thumb,eft.thumb);
			}
			
			// isexited takes precedence over isdownloading. An entry with neither shows zero
			// progress and the download label.
			if (eft.isexited) {
				downbtn.setProgress(100, R.string.shot_downloaded);
			} else if (eft.isdownloading) {
				downbtn.setProgress(eft.progress);
			} else {
				downbtn.setProgress(0, R.string.shot_download);
			}
			
		}

		@Override
		public void onClick(View view) {
			// The entry is looked up through the fragment's adapter at the position from the last
			// update. The grid is redrawn only when startDownload returns true.
			EffectJson eft = adapter.getItem(position);
			if (eft.startDownload()) {
				ST.download_effect(uictx, adapter, eft);
				adapter.notifyDataSetChanged();
			}
		}
		
		@Override
		public boolean isClipEnabled() {
			return false;
		}

		@Override
		public boolean isValidSession(int session) {
			// A holder reused for another row has a new position, so a session from its earlier
			// position no longer matches.
			return position == session;
		}

	}
}

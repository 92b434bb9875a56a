// Stand-in for the emojicon library's EmojiconGridFragment: a grid of emoji built in code (the faces
// U+1F600 to U+1F637); a click goes to the host activity's OnEmojiconClickedListener.
package com.rockerhieu.emojicon;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment extends Fragment {

	public interface OnEmojiconClickedListener {
		void onEmojiconClicked(Emojicon emojicon);
	}

	/**
	 * Always the same 56 faces, unlike the library, which shows the emoji set the fragment is
	 * given.
	 */
	static final Emojicon[] EMOJICONS = new Emojicon[0x38];
	static {
		for (int i = 0; i < EMOJICONS.length; i++) {
			EMOJICONS[i] = Emojicon.fromCodePoint(0x1F600 + i);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return newGrid(getActivity());
	}

	/** The emoji grid; clicks go to the activity when it listens for them. */
	static GridView newGrid(final Activity activity) {
		GridView grid = new GridView(activity);
		grid.setNumColumns(7);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return EMOJICONS.length;
			}

			@Override
			public Emojicon getItem(int position) {
				return EMOJICONS[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) convertView;
				if (tv == null) {
					tv = newCell(parent.getContext());
				}
				tv.setText(EMOJICONS[position].getEmoji());
				return tv;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A non-listening host is simply ignored, unlike the library, which throws when
				// attached to one.
				if (activity instanceof OnEmojiconClickedListener) {
					((OnEmojiconClickedListener) activity).onEmojiconClicked(EMOJICONS[position]);
				}
			}
		});
		return grid;
	}

	static TextView newCell(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
				context.getResources().getDisplayMetrics());
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}
}

/*
 * Shows a random distance that changes every 100 ms while a search waits, and decides when the
 * wait ends. beginCount records the start time and posts the runnable; stopCount or forceExitCount
 * end it, and the runnable reports a timeout or the end back to the activity. The wait lasts at
 * least 2 seconds and times out after 5.
 */
package com.ixnovik.me.ui.find;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.ixnovik.me.R;

import java.text.DecimalFormat;
import java.util.Random;

public final class FindWaitFragment extends SimpleFragment {
	private Random random = new Random();
	private DecimalFormat format = new DecimalFormat("0.00km");

	private boolean isrunning = false, isforceexit = false;
	private TextView distance;
	private int fromfrag;
	private long starttime;

	void setFromfrag(int frag) {
		this.fromfrag = frag;
	}

	int fromfrag() {
		return fromfrag;
	}

	@Override
	int getFragLayoutId() {
		return R.layout.find_find_wait;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (FindWaitFragment.this.isrunning) {
			beginCount();
		}
	}

	@Override
	void onCreateView(View view) {
		distance = (TextView) view.findViewById(R.id.find_random_dist);
	}

	void beginCount() {
		this.isrunning = true;
		this.isforceexit = false;
		this.starttime = SystemClock.uptimeMillis();
		if (activity != null)
			activity.post(runnable);
	}

	/**
	 * Returns true and cancels at once only after 2 seconds; before that it returns false, leaving
	 * the runnable to animate until 2 seconds pass and then call onTimeEnd.
	 */
	boolean stopCount() {
		this.isrunning = false;
		boolean result = true;
		long ret = SystemClock.uptimeMillis() - starttime;
		if (ret >= 2000) {
			this.isforceexit = true;
			activity.removeCallbacks(runnable);
		} else {
			result = false;
		}
		return result;
	}

	void forceExitCount() {
		this.isforceexit = true;
		if (activity != null)
			activity.removeCallbacks(runnable);
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (isforceexit)
				return;
			long ret = SystemClock.uptimeMillis() - starttime;
			if (ret < 2000) {
				// Values run from 0.1 to about 3000.1 with two decimals, e.g. 1234.567 shows as
				// "1234.57km".
				distance.setText(format.format(random.nextFloat() * 3000 + 0.1));
				activity.postDelayed(this, 100);
			} else {
				if (isrunning) {
					if (ret > 5000) {
						starttime = 0;
						isrunning = false;
						activity.onFindTimedout(fromfrag);
					} else {
						distance.setText(format.format(random.nextFloat() * 3000 + 0.1));
						activity.postDelayed(this, 100);
					}
				} else {
					activity.onTimeEnd();
				}
			}
		}
	};
}

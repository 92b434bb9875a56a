/*
 * Loads a video list whose server query changes with a two-button radio group. Checking rb_r1 or
 * rb_r2 sets rb_curren to 1 or 0, runs the empty change() hook and then refresh(). Each page fetch
 * sends that value, plus the host intent's int extra "101", to getVideoWith. myinitView must run
 * before myinitListener, because the listener is attached to the group that myinitView looks up.
 */
package com.ixnovik.me;

import android.annotation.SuppressLint;
import android.widget.RadioGroup;

@SuppressLint({ "WrongViewCast", "ValidFragment" })
public class WithVideoFragment extends VideoFragment {

	RadioGroup near_rg1;
	// Starts at 1, the same value that rb_r1 sets, so fetches made before any tap use that filter.
	int rb_curren = 1;

	@Override
	public WithVideoFragment set(FragType fragType) {
		super.set(fragType);
		return this;
	}

	@Override
	public FragType getFragType() {
		return FragType.DEFAULT;
	}

	@Override
	public int getLayout() {
		return R.layout.videofragment_find;
	}

	@Override
	public void myinitView() {
		super.myinitView();
		near_rg1 = (RadioGroup) view.findViewById(R.id.rg_rg1);
	}

	@Override
	public void myinitListener() {
		super.myinitListener();
		near_rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_r1:
					rb_curren = 1;
					change();
					refresh();
					break;
				case R.id.rb_r2:
					rb_curren = 0;
					change();
					refresh();
					break;

				default:
					break;
				}
			}
		});
	}

	public void change() {

	}

	@Override
	public void getActionDate(int page, int pagesize, int refuresh) {
		// The "101" extra is read again on every page fetch and becomes 0 when the intent lacks
		// it.
		sb.getServiceHelper().getVideoWith(page, pagesize,
				sb.getIntent().getIntExtra("101", 0), rb_curren,
				refuresh);

	}
}

/*
 * Shows a found user on the result screen, reusing the superclass's card views and adding a
 * distance label and a praise toggle. setUserInfo stores the match and calls show(), which fills
 * the views only once both the info and the activity exist; onCreateView calls show() again for a
 * match set before the view was made.
 */
package com.ixnovik.me.ui.find;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ixnovik.me.R;

public final class FindResultFragment extends AddVideoFragment {
	private FindUserInfo info;
	private TextView distance;
	private CompoundButton charmbtn;
	private boolean ismodify;

	@Override
	int getFragLayoutId() {
		return R.layout.find_result;
	}

	@Override
	void onCreateView(View v) {
		super.onCreateView(v);
		distance = (TextView) v.findViewById(R.id.distance_text);
		charmbtn = (CompoundButton) v.findViewById(R.id.find_praise);
		// The label flips between cancel and praise; the service is told only through
		// onCharmClick, which acts only while ismodify is true.
		charmbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
				if (info != null) {
					onCharmClick(isChecked);
				}
				if (isChecked) {
					cb.setText(R.string.cancel);
				} else {
					cb.setText(R.string.find_praise);
				}
			}
		});
		// ismodify stays false while show() sets the toggle, so restoring the state does not send
		// a praise request.
		ismodify = false;
		show();
	}

	void setUserInfo(FindUserInfo info) {
		if (this.info != null && activity != null) {
			// The old portrait is cleared only when the new match is a different user; the preview
			// is cleared for every new match.
			if(this.info.uvid != info.uvid && portrait != null){
				portrait.setImageBitmap(null);
			}
			if (preview != null) {
				preview.setImageBitmap(null);
			}
		}
		this.info = info;
		ismodify = false;
		show();
	}

	void onCharmClick(boolean isChecked) {
		if (ismodify) {
			activity.getServiceHelper().findPraise(1, info.uvid, isChecked);
			// Shows the count including this praise. For example, charm 5 not yet praised checked
			// shows "6", unchecked shows "5".
			int base = info.ischarm ? info.charm - 1 : info.charm;
			int i = isChecked ? (base + 1) : base;
			charmcount.setText(String.valueOf(i) + " " + charmstr);
		}
	}

	void clearIcon() {
	}

	private void show() {
		if (info != null && activity != null) {
			showProgress();
			charmbtn.setChecked(info.ischarm);
			nickname.setText(info.nickname);
			distance.setText(info.distance + "km");
			charmcount.setText(String.valueOf(info.charm) + " " + charmstr);
			activity.loadPortrait(portrait, info.portrait);
			activity.loadPreview(preview, info.preview);
			ismodify = true;
		}
	}

}

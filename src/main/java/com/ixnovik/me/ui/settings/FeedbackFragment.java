/*
 * Collects feedback text and a contact and sends them through the activity's service helper.
 */
package com.ixnovik.me.ui.settings;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.util.Helper;

public final class FeedbackFragment extends SimpleFragment {
	private TextView fbcontent, fbcontact;

	@Override
	int getFragLayoutId() {
		return R.layout.settings_feedback;
	}

	@Override
	void onActionDone() {
		// Both fields must be non-empty; each missing one shows its own short message and stops
		// before any dialog or request.
		String fb = fbcontent.getText().toString();
		if (TextUtils.isEmpty(fb)) {
			activity.sTShort(R.string.msg_feedback_is_null);
			return;
		}

		String ctt = fbcontact.getText().toString();
		if (ctt == null)
			ctt = "";
		if (TextUtils.isEmpty(ctt)) {
			activity.sTShort(R.string.msg_feedback_c_is_null);
			return;
		}
		activity.showWaitingDialog(R.string.msg_sending);
		activity.getServiceHelper().feedback(0, fb, ctt);

	}

	@Override
	void onCreateView(View view) {
		fbcontent = (TextView) view.findViewById(R.id.feedback_content);
		fbcontact = (TextView) view.findViewById(R.id.feedback_contact);
		fbcontact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's send action submits; for other actions it returns false and
				// leaves them to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					onActionDone();
					handled = true;
				}
				return handled;
			}
		});
		// In test mode the content is prefilled, so a send needs only a contact.
		if (Helper.isTestMode())
			fbcontent.setText("This feedback is from developer test.");
	}
}

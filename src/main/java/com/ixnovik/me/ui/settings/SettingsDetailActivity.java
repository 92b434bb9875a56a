/*
 * Hosts one settings fragment, chosen by the "id" extra, and finishes at once when the id matches
 * none of the cases. Creating the fragment also sets the title and, for editable pages, an
 * overflow Save or Send action that is forwarded to the fragment's onActionDone. After the service
 * binds, onServiceBinded loads account data into the fragment. Service replies come through
 * DetailCallbackImpl, which dismisses the waiting dialog and runs onWriteResult on the UI thread.
 * Privacy, version, password and feedback results are handled here, and any other command goes to
 * the fragment.
 */
package com.ixnovik.me.ui.settings;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixnovik.me.ActionBarActivity;
import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.ServiceCallback;
import com.ixnovik.me.SimpleCallback;
import com.ixnovik.me.WebViewActivity;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.module.IAccount;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopDialog;

import org.json.JSONObject;

public final class SettingsDetailActivity extends ActionBarActivity {
	/**
	 * This is null only when the id matched no case, and onCreate then finishes without binding.
	 */
	private SimpleFragment fragment;

	@Override
	protected int getLayoutId() {
		return R.layout.settings_detail;
	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new DetailCallbackImpl(this);
	}

	@Override
	public void onActionOverflowClick(ViewGroup overflow) {
		if (fragment != null) {
			fragment.onActionDone();
		}
	}

	@Override
	protected void onServiceBinded() {
		if (fragment != null) {
			IAccount a = getAccount();
			if (fragment instanceof PrivacyFragment) {
				PrivacyFragment pf = (PrivacyFragment) fragment;
				pf.setCheckValue(a);
			} else if (fragment instanceof PasswordFragment) {
				PasswordFragment pf = (PasswordFragment) fragment;
				pf.setRawPwd(a.getPwd());
			} else if (fragment instanceof PlayFragment) {
				PlayFragment pf = (PlayFragment) fragment;
				pf.setCheckValue();
			}
		}
	}

	public void onOpenOfficial(View v) {
		// The intent carries the site address under "101" and the page title under "102".
		sA(new Intent(getApplicationContext(), WebViewActivity.class)
				.putExtra("101", "http://ixnovik.me")
				.putExtra("102", getString(R.string.official)));
	}

	public void onCheckVersion(View v) {
		// The dialog stays up until DetailCallbackImpl dismisses it on either success or failure.
		showWaitingDialog(R.string.msg_checking);
		getServiceHelper().checkVersion();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment is assigned before bindService so that onServiceBinded can find it.
		fragment = initActionBarAndCreateFragment();
		if (fragment != null) {
			bindService();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.add(R.id.container, fragment);
			ft.commit();
		} else {
			finish();
		}
	}

	private SimpleFragment initActionBarAndCreateFragment() {
		SimpleFragment fragment = null;
		// A missing extra yields -1, which matches no case and makes onCreate finish.
		switch (getIntent().getIntExtra("id", -1)) {
		case R.id.settings_privacy:
			setActionTitle(R.string.settings_privacy);
			addOverflowText(R.string.save);
			fragment = new PrivacyFragment();
			break;
		case R.id.settings_notice:
			setActionTitle(R.string.settings_notice);
			fragment = new NoticeFragment();
			break;
		case R.id.settings_password:
			setActionTitle(R.string.settings_password);
			addOverflowText(R.string.save);
			fragment = new PasswordFragment();
			break;
		case R.id.settings_feedback:
			setActionTitle(R.string.settings_feedback);
			addOverflowText(R.string.send);
			fragment = new FeedbackFragment();
			break;
		case R.id.settings_protocol:
			setActionTitle(R.string.settings_protocol);
			fragment = new ProtocolFragment();
			break;
		case R.id.settings_about:
			setActionTitle(R.string.settings_about);
			fragment = new AboutFragment();
			break;
		case R.id.settings_play:
			setActionTitle(R.string.settings_play);
			addOverflowText(R.string.save);
			fragment = new PlayFragment();
			break;
		case R.id.settings_app_rcm:
			setActionTitle(R.string.settings_app_rcm);
			fragment = new AppRcmFragment();
			break;
		}
		return fragment;
	}

	private void showUpdateDialog(final String desc, final String url) {
		// Confirming opens the download URL with a VIEW intent, and cancelling only closes the
		// dialog.
		new PopConfirm(this, new PopDialog.ConfirmListener() {

			@Override
			public void onItemClick(int i) {
			}

			@Override
			public void confirmSubmit() {
				sA(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}

			@Override
			public void confirmMid() {
			}

			@Override
			public void confirmCancel() {
			}
		}, desc, R.string.dialog_download, R.string.cancel,
				R.string._updateversion);
	}

	private void showCheckResult(boolean succ, String json) {
		try {
			if (succ) {
				// An update is offered only when the server's "version" exceeds the installed
				// version code. For example, 12 against 11 shows the dialog, while 11 against 11
				// shows the latest-version toast, and a missing field reads as 0. A parse
				// exception falls back to the same toast.
				JSONObject obj = new JSONObject(json);
				int last = obj.optInt("version", 0);
				int curr = Helper.getVerCode(getApplicationContext());
				if (last > curr) {
					showUpdateDialog(obj.optString("description"), obj.optString("url"));
				} else {
					sTShort(R.string.msg_was_lastest_version);
				}
			} else {
				sTShort(R.string.msg_was_lastest_version);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sTShort(R.string.msg_was_lastest_version);
		}
	}

	private void onWriteResult(int cmd, boolean succ, String json) {
		switch (cmd) {
		// privacy settings update
		case Cmd.md_privacy:
		case Cmd.md_privacy_chat:
			if (succ) {
				// This cast assumes the hosted fragment is a PrivacyFragment. On success the
				// screen closes only when isUpdatedEnabled is set; otherwise it stays open with no
				// message.
				PrivacyFragment pf = (PrivacyFragment) fragment;
				if (pf.isUpdatedEnabled) {
					pf.updateAccount(getAccount());
					sTShort(R.string.msg_modify_success);
					finish();
				}
			} else {
				sTShort(R.string.msg_send_fail);
			}
			break;
		// version check
		case Cmd.version_ctrl:
			showCheckResult(true, json);
			break;
		// password change
		case Cmd.md_pwd:
			if (succ) {
				PasswordFragment pf = (PasswordFragment) fragment;
				// The locally stored password changes to pwd_new only after the server has
				// accepted the change.
				getAccount().updatePwd(getApplicationContext(), pf.pwd_new);
				showDialogAndFinish(R.string.msg_pwd_alter_success);
			} else
				sTShort(R.string.msg_pwd_alter_fail);
			break;
		// feedback
		case Cmd.post_feedback:
			if (succ) {
				showDialogAndFinish(R.string.msg_feedback_success);
			} else {
				sTShort(R.string.msg_send_fail);
			}
			break;
		default:
			// SimpleFragment's default onWriteResult does nothing, so a subclass must override it
			// to see these commands.
			fragment.onWriteResult(cmd, succ, json);
			break;
		}
	}

	private void showDialogAndFinish(int msgid) {
		// Only the submit button finishes the activity; cancelling leaves the screen open.
		new PopConfirm(this, new PopDialog.ConfirmListener() {
			@Override
			public void onItemClick(int i) {
			}

			@Override
			public void confirmSubmit() {
				finish();
			}

			@Override
			public void confirmMid() {
			}

			@Override
			public void confirmCancel() {
			}
		}, msgid);
	}

	private class DetailCallbackImpl extends SimpleCallback {

		DetailCallbackImpl(BridgeActivity act) {
			super(act);
		}

		@Override
		public void onNetworkUnavailable(int cmd, int id) {
			super.onNetworkUnavailable(cmd, id);
		}

		@Override
		public void onCallBackSucc(final int cmd, final int id, final String json) {
			// The dialog is dismissed before the hop, and onWriteResult then runs on the UI thread
			// because it shows toasts, dialogs and may finish the activity.
			SettingsDetailActivity.this.dismissWaitDialog();
			SettingsDetailActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SettingsDetailActivity.this.onWriteResult(cmd, true, json);
				}
			});
		}

		@Override
		public void onCallBackFail(final int cmd, final int id, final String info) {
			SettingsDetailActivity.this.dismissWaitDialog();
			SettingsDetailActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					SettingsDetailActivity.this.onWriteResult(cmd, false, info);
				}
			});
		}
	}
}

/*
 * Builds the settings screen and routes each row tap. Account-only rows start hidden in onCreate,
 * and onServiceBinded later shows or hides them from the bound account. It also copies the user id
 * and third-party flag into fields that onClick checks. The cache size is computed on a background
 * thread and posted to the UI thread. Taps open SettingsDetailActivity for most rows, while
 * blacklist, store rating, update list, cache clearing and logout (after a confirmation) are
 * handled here.
 */
package com.ixnovik.me.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovik.me.ActionBarActivity;
import com.ixnovik.me.AppUpListActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.UserListActivity;
import com.ixnovik.me.module.IAccount;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopDialog;
import com.igexin.sdk.PushManager;

public final class SettingsActivity extends ActionBarActivity {
	
	/**
	 * Starts as true, so until onServiceBinded overwrites it, a tap on the password row shows the
	 * third-party message instead of opening the detail screen.
	 */
	private boolean isThirdAccount = true;
	/**
	 * Stays 0 until onServiceBinded fills it, and the privacy and password taps require uid > 0.
	 */
	private int uid;

	@Override
	protected int getLayoutId() {
		return R.layout.settings;
	}

	@Override
	protected void onServiceBinded() {
		// The five rows follow getAccountStatus. The password check then runs last, so it can hide
		// the row again even after the else branch made it visible. For example, uid 0 or a
		// third-party account always ends with the password row gone.
		IAccount a = getAccount();
		this.uid = a.getUserId();
		this.isThirdAccount = a.isThirdAccount();
		
		if(!getAccountStatus()){
			findViewById(R.id.settings_privacy).setVisibility(View.GONE);
			findViewById(R.id.settings_notice).setVisibility(View.GONE);
			findViewById(R.id.settings_password).setVisibility(View.GONE);
			findViewById(R.id.settings_blacklist).setVisibility(View.GONE);
			findViewById(R.id.settings_logout).setVisibility(View.GONE);
		}else{
			findViewById(R.id.settings_privacy).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_notice).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_password).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_blacklist).setVisibility(View.VISIBLE);
			findViewById(R.id.settings_logout).setVisibility(View.VISIBLE);
		}
		// password change is only offered to own (non third-party) accounts
		if(uid <= 0 || isThirdAccount){
			findViewById(R.id.settings_password).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Account rows are hidden below so nothing account-specific shows before onServiceBinded
		// decides their visibility.
		bindService();
		setActionTitle(R.string.activity_settings);
		// The cache size is read off the UI thread, and showCacheSize hands the resulting string
		// back to the UI thread.
		new Thread(runnable).start();
		
		findViewById(R.id.settings_privacy).setVisibility(View.GONE);
		findViewById(R.id.settings_notice).setVisibility(View.GONE);
		findViewById(R.id.settings_password).setVisibility(View.GONE);
		findViewById(R.id.settings_blacklist).setVisibility(View.GONE);
		findViewById(R.id.settings_logout).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Any id without its own case, such as notice, feedback or about, falls to
		// openSettingsDetail. SettingsDetailActivity finishes itself when no fragment matches that
		// id.
		switch (v.getId()) {
		case R.id.settings_privacy:
			if (uid > 0)
				openSettingsDetail(v.getId());
			break;
		case R.id.settings_password:
			if (uid > 0 && !isThirdAccount)
				openSettingsDetail(v.getId());
			else
				sTShort(R.string.msg_pwd_third_account);
			break;
		case R.id.settings_blacklist: {
			Intent settings_blacklist = new Intent(this, UserListActivity.class);
			settings_blacklist.putExtra("101", 4);
			sA(settings_blacklist);
		}
			break;
		case R.id.settings_appraise: {
			// Points at the store listing for this package. If no installed app can handle the
			// market scheme, the exception is caught and a toast is shown instead.
			Uri uri = Uri.parse("market://details?id=" + "com.ixnovik.me");
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.msg_google_play_notfound, Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case R.id.settings_up:
			sA(AppUpListActivity.class);
			break;
		case R.id.settings_clr_cache:
			new PopConfirm(this, R.string.confirm_clean_cache,
					new PopDialog.ConfirmListener() {

						@Override
						public void onItemClick(int i) {
						}

						@Override
						public void confirmSubmit() {
							((TextView) findViewById(R.id.settings_cache_size)).setText("0 B");
							new Thread(clear).start();
						}

						@Override
						public void confirmMid() {
						}

						@Override
						public void confirmCancel() {
						}
					});
			break;
		case R.id.settings_logout:
			new PopConfirm(this, R.string.confirm_loginout,
					new PopDialog.ConfirmListener() {

						@Override
						public void onItemClick(int i) {
						}

						@Override
						public void confirmSubmit() {
							// The push service is stopped first, then the account is logged out
							// through the writable service. RESULT_OK lets the caller react to the
							// logout before this screen closes.
							PushManager.getInstance().stopService(SettingsActivity.this);
							getServiceWritable().logout();
							setResult(RESULT_OK);
							finish();
						}

						@Override
						public void confirmMid() {
						}

						@Override
						public void confirmCancel() {
						}
					});
			break;
		default:
			openSettingsDetail(v.getId());
			break;
		}
	}

	private void openSettingsDetail(int id) {
		// The tapped row's view id travels as the "id" extra, and SettingsDetailActivity switches
		// on it to pick a fragment.
		sA(new Intent(getApplicationContext(),
				SettingsDetailActivity.class).putExtra("id", id), false);
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			showCacheSize(Helper.getCacheSize());
		}

	};
	private Runnable clear = new Runnable() {

		@Override
		public void run() {
			Helper.clearCache(SettingsActivity.this);
		}

	};

	private void showCacheSize(final String size) {
		// Called from the background runnable, so the TextView update is posted with
		// runOnUiThread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				((TextView) findViewById(R.id.settings_cache_size))
						.setText(size);
			}
		});
	}
}

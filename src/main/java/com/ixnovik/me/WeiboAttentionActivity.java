/*
 * Shows the Sina Weibo invite layout and has no other behaviour.
 */
package com.ixnovik.me;

import android.app.Activity;
import android.os.Bundle;

public class WeiboAttentionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_weibo_invite);
	}
}

package com.ixnovik.me;

import android.os.Bundle;

import com.ixnovik.me.ui.settings.WebActivity;

/**
 * Shows the page of extra "101" under the title of extra "102" through WebActivity, which reads
 * them as "url" and "title".
 */
public class WebViewActivity extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", getIntent().getStringExtra("101"))
				.putExtra("title", getIntent().getStringExtra("102"));
		super.onCreate(savedInstanceState);
	}
}

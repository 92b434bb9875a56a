/*
 * Shows the page named by the "url" extra under the "title" extra, or under "Web" when the title
 * is empty. An empty or missing URL makes the activity finish before any view is touched.
 */
package com.ixnovik.me.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixnovik.me.ActionBarActivity;
import com.ixnovik.me.R;

public class WebActivity extends ActionBarActivity{
	
	@Override
	protected int getLayoutId() {
		return R.layout.web;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			finish();
		} else {
			String title = getIntent().getStringExtra("title");
			if(TextUtils.isEmpty(title)) title = "Web";
			setActionTitle(title);
			WebView view = (WebView) findViewById(R.id.web_view);
			WebSettings ws = view.getSettings();
			// The wide viewport together with overview mode opens the page zoomed out to fit the
			// screen width.
			ws.setUseWideViewPort(true);
			ws.setLoadWithOverviewMode(true);
			view.loadUrl(url);
		}
	}
	
}

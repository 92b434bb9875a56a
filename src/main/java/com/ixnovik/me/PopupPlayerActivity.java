package com.ixnovik.me;

import android.os.Bundle;

import com.ixnovik.me.view.PopupRelativeLayout;

public final class PopupPlayerActivity extends CompatActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.popup_play;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


	}
	
    @Override
    public void onBackPressed() {
        final PopupRelativeLayout popup = (PopupRelativeLayout) findViewById(R.id.relative_layout);
        // The popup handles back first, then the default handling closes the activity.
        popup.onBackPressed();

        super.onBackPressed();
    }
    
    @Override
    public void finish() {
    	super.finish();
    	// Replaces the default exit animation with a fade and zoom.
    	overridePendingTransition(R.anim.fade_enter, R.anim.zoom_exit);
    }

}

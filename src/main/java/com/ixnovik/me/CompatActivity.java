package com.ixnovik.me;

import android.os.Bundle;
import android.view.View;

/**
 * Base of the list and detail screens. onCreate sets the layout named by getLayoutId, then runs
 * initView, initData and initListener in that order; each screen binds the service itself.
 */
public abstract class CompatActivity extends BridgeActivity implements View.OnClickListener {

	protected abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initView();
		initData();
		initListener();
	}

	public void initView() {
	}

	public void initData() {
	}

	public void initListener() {
	}

	/**
	 * Target of the layouts' android:onClick="onClick" and of setOnClickListener(this).
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onServiceBinded() {
	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this);
	}
}

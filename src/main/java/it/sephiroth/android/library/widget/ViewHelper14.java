/*
 * Overrides the default helper so that isHardwareAccelerated (API 11) and setScrollX (API 14) call
 * View directly; @TargetApi only silences lint, so this class must only be created on API 14 or
 * later.
 */
package it.sephiroth.android.library.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

class ViewHelper14 extends ViewHelperFactory.ViewHelperDefault {

    public ViewHelper14(final View view) {
        super(view);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean isHardwareAccelerated() {
        return view.isHardwareAccelerated();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setScrollX(final int value) {
        view.setScrollX(value);
    }
}

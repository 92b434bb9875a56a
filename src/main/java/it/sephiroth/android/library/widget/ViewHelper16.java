/*
 * Adds a direct View.postOnAnimation call (API 16) on top of the API 14 overrides; like its parent
 * it does no runtime version check itself.
 */
package it.sephiroth.android.library.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

class ViewHelper16 extends ViewHelper14 {

    public ViewHelper16(final View view) {
        super(view);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void postOnAnimation(final Runnable action) {
        view.postOnAnimation(action);
    }
}

// Stand-in for HListView's ViewHelperFactory: per-API-level access to a few View methods, used by
// ViewHelper14 and ViewHelper16.
package it.sephiroth.android.library.widget;

import android.os.Build;
import android.view.View;

public final class ViewHelperFactory {

	private ViewHelperFactory() {
	}

	/** Before API 14: only what older View classes offer. */
	public static class ViewHelperDefault {

		protected final View view;

		public ViewHelperDefault(final View view) {
			this.view = view;
		}

		public boolean isHardwareAccelerated() {
			return false;
		}

		public void setScrollX(final int value) {
			view.scrollTo(value, view.getScrollY());
		}

		public void postOnAnimation(final Runnable action) {
			view.post(action);
		}
	}

	public static ViewHelperDefault create(final View view) {
		if (Build.VERSION.SDK_INT >= 16) {
			return new ViewHelper16(view);
		}
		if (Build.VERSION.SDK_INT >= 14) {
			return new ViewHelper14(view);
		}
		return new ViewHelperDefault(view);
	}
}

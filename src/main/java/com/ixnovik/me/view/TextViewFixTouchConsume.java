/*
 * Lets a TextView act on taps on its ClickableSpans while other touches go up to the parent.
 * LocalLinkMovementMethod finds the span under each down or up event, highlights or clicks it, and
 * sets linkHit on the view. onTouchEvent then reports the touch as handled only when that flag is
 * set.
 */
package com.ixnovik.me.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView whose clickable spans work through LocalLinkMovementMethod while touches outside a
 * span are left to the parent (e.g. the list row), which a plain LinkMovementMethod would eat.
 */
public class TextViewFixTouchConsume extends TextView {

	/** Set by LocalLinkMovementMethod when the current touch is on a span. */
	boolean linkHit;

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reset before each event, so a hit from an earlier event cannot make this one count as
		// handled.
		linkHit = false;
		boolean res = super.onTouchEvent(event);
		if (getMovementMethod() instanceof LocalLinkMovementMethod) {
			return linkHit;
		}
		return res;
	}

	public static class LocalLinkMovementMethod extends LinkMovementMethod {
		static LocalLinkMovementMethod sInstance;

		/**
		 * One instance, made on first use, serves every view. It keeps no state per view, because
		 * the hit is written to the widget's own field.
		 */
		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				// Converts view coordinates into layout coordinates by subtracting the padding and
				// adding the scroll, then maps them to a character offset.
				int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
				int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} else {
						// A down event on a span only selects its range; the click fires on the up
						// event.
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					}
					if (widget instanceof TextViewFixTouchConsume) {
						((TextViewFixTouchConsume) widget).linkHit = true;
					}
					return true;
				}
				Selection.removeSelection(buffer);
			}
			// A touch that misses every span still drives Touch's scrolling, but the method
			// returns false.
			Touch.onTouchEvent(widget, buffer, event);
			return false;
		}
	}
}

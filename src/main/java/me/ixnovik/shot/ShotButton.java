/*
 * Record button view with a ShotRoundDrawable background that animates inward when pressed and
 * back out when released. It forwards down, and up or cancel, touches to a listener that can
 * refuse them.
 */
package me.ixnovik.shot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ixnovik.me.view.SpaceLine;

public final class ShotButton extends SpaceLine {

	private final ShotRoundDrawable srd;
	private OnShotEventListener listener;

	public ShotButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		srd = new ShotRoundDrawable(context);
		setBackgroundDrawable(srd);
	}

	public void setOnShotEventListener(OnShotEventListener l) {
		listener = l;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no listener set, the view behaves as a plain view.
		if (listener == null)
			return super.onTouchEvent(event);

		// Moves are consumed here, so neither the listener nor the parent view's handling sees
		// them.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		
		// If the listener refuses the touch, or the action is not down, up or cancel, the event
		// falls through to the parent view's handling.
		boolean ret = listener.isTouchable();
		if (ret) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				srd.setDirection(1);
				listener.onTouchEventDown();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				srd.setDirection(-1);
				listener.onTouchEventUp();
				break;
			default:
				ret = false;
			}
		}

		if (!ret) ret = super.onTouchEvent(event);

		return ret;
	}

	public interface OnShotEventListener {
		void onTouchEventDown();

		void onTouchEventUp();

		boolean isTouchable();
	}

}

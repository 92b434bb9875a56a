/*
 * Waveform strip for choosing a start point in audio. setData pads the PCM samples with zeros on
 * both sides into showedList. Dragging moves startIndex through that list, and onDraw draws the
 * samples from startIndex across the width under a dimmed left and right quarter, with start and
 * end labels. On release, calculatePeriod turns startIndex into seconds for the listener, and
 * updateProgress moves a thin marker.
 */
package me.ixnovik.shot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixnovik.me.R;
import com.ixnovik.me.view.SpaceLine;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class MusicHertzView extends SpaceLine implements
		View.OnTouchListener {

	private float text1X, text2X, text1w, textY;
	private String stime, etime;
	int second;
	int width, height;
	/**
	 * With AudioSecond, sets the window: 30 × 100 = 3000 samples span the view width.
	 */
	public static final int AudioRate = 100;
	public static float AudioSecond = 30f;
	int empty = 750;
	private Paint p1 = new Paint(), p2 = new Paint(), p3 = new Paint(),
			p4 = new Paint();
	private Rect left = new Rect(), middle = new Rect(), right = new Rect(),
			block = new Rect();

	private int margin;
	private float start_time;

	/**
	 * 需要绘制的像素数组
	 */
	ArrayList<Short> showedList;

	private OnHertzChangedListener listener;

	private int prevX;

	private int hertzLength;

	public MusicHertzView(Context ctx, AttributeSet as) {
		super(ctx, as);

		p1.setAntiAlias(true);
		p2.setAntiAlias(true);
		p3.setAntiAlias(true);
		p4.setAntiAlias(true);

		p1.setColor(0xcc24201f);
		p2.setColor(0x334c3f3f);
		p4.setColor(0xfff7f406);

		Resources res = ctx.getResources();
		p3.setColor(0xffffffff);
		p3.setTextSize(res.getDimensionPixelSize(R.dimen.font_size_text));
		margin = res.getDimensionPixelSize(R.dimen.margin_10);

		setOnTouchListener(this);
		start_time = 0;
		toTimeString(0);
	}

	public void setDuration(final int second) {
		float count = second / AudioSecond;
		// Example: 60 seconds over AudioSecond 30 gives count 2, so hertzLength is twice the
		// measured width; it is 0 before the view has been measured.
		hertzLength = (int) (getMeasuredWidth() * count);
		Log.v("MusicHertzView", "hertz length: " + hertzLength);
	}

	public void clear() {
	}

	public void updateProgress(final int duration) {
		float d = duration / 1000f;
		int w = getMeasuredWidth() / 2, offset;
		if (duration == 0) {
			offset = 0;
		} else {
			// The marker covers half the width in 15 seconds: at width 1080, w is 540, so 3000 ms
			// gives 540 / 15 × 3 = 108 px past the left region.
			offset = (int) (w / 15f * d);
		}
		block.left = left.right + offset;
		block.right = block.left + 4;
		invalidate();
	}

	public void setOnHertzChangedListener(OnHertzChangedListener hcl) {
		this.listener = hcl;
	}

	private void toTimeString(float second) {
		if (second < 0) {
			second = 0;
		}
		DecimalFormat df = new DecimalFormat("#0.0");
		stime = df.format(second) + "s";
		// The end label is always 15 s after the start, so 2.5 gives "2.5s" and "17.5s".
		etime = df.format(15 + second) + "s";
		text1w = p3.measureText(stime);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		width = getMeasuredWidth();
		height = getMeasuredHeight();
		// The view is split into a dimmed left quarter, a clear middle half and a dimmed right
		// quarter; the labels sit one margin outside the middle.
		int wd = width / 4;
		textY = (height + p3.getTextSize()) / 2;

		left.set(0, 0, wd, height);
		middle.set(wd, 0, width / 2 + wd, height);
		right.set(middle.right, 0, width, height);

		text1X = middle.left - margin;
		text2X = middle.right + margin;

		block.set(wd, 0, wd + 4, height);
	}

	/**
	 * 设置波形数据，前后各补齐空白
	 */
	public void setData(short[] pcm, final int second) {
		if (pcm == null || pcm.length <= 0) {
			return;
		}
		// The 750 zero samples on each side (7.5 s at AudioRate 100) let the window scroll before
		// the start and past the end of the real audio.
		showedList = new ArrayList<Short>();
		for (int i = 0; i < empty; i++) {
			showedList.add((short) 0);
		}
		for (int i = 0; i < pcm.length; i++) {
			showedList.add(pcm[i]);
		}
		for (int i = 0; i < empty; i++) {
			showedList.add((short) 0);
		}
		this.second = second;
		startIndex = 0;
		invalidate();
	}

	int startIndex;

	private void moveHertz(final int x) {
		float diff = prevX - x;

		if (diff == 0 || showedList == null)
			return;

		prevX = x;

		float percent = diff / (float) width;
		// Dragging left makes diff positive. Example: width 1080 and a 108 px drag give percent
		// 0.1, so startIndex moves forward round(3000 × 0.1) = 300 samples.
		int temp = startIndex + Math.round(AudioSecond * AudioRate * percent);

		if (temp < 0) {
			startIndex = 0;
		} else if (temp > showedList.size() - AudioSecond * AudioRate) {
			startIndex = Math.max(0, (int) (showedList.size() - AudioSecond * AudioRate));
		} else {
			startIndex = temp;
		}
		invalidate();
	}

	private void calculatePeriod() {
		block.left = left.right;
		block.right = block.left + 4;
		if (listener != null) {
			// startIndex counts padded samples, so 450 becomes 4.5 s and is reported as 4 after
			// the int cast.
			start_time = startIndex / (float) AudioRate;
			start_time = start_time < 0 ? 0 : start_time;
			toTimeString(start_time);

			invalidate();
			listener.onHertzChanged((int) (start_time));
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		boolean ret = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			prevX = (int) event.getX();
			ret = true;
			break;
		case MotionEvent.ACTION_MOVE:
			ret = true;
			moveHertz((int) event.getX());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			calculatePeriod();
			ret = true;
			break;
		default:
			break;
		}

		return ret;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (showedList != null && showedList.size() > 0) {
			Paint paint = new Paint();
			paint.setColor(getResources().getColor(R.color.c1abc9c));
			paint.setStrokeWidth(1f);

			if (showedList == null || showedList.size() == 0) {
				return;
			}
			if (startIndex > showedList.size()) {
				return;
			}
			// Each sample takes width / 3000 px, and up to 3100 samples are drawn; each segment
			// joins the previous sample's y to this one's.
			float startx = 0, stopx = 0 + width / AudioSecond / AudioRate, stopy = 0, starty = height / 2;
			int stop = (int) (startIndex + (AudioSecond + 1) * AudioRate);
			if (stop > showedList.size()) {
				stop = showedList.size();
			}
			for (int i = startIndex; i < stop; i++) {
				// A 16-bit sample times height / 65536 gives at most half the height either side
				// of the centre; for example, 16384 at height 200 lands 50 px below the centre.
				stopy = height / 2 + (showedList.get(i) * height / 65536);
				canvas.drawLine(startx, starty, stopx, stopy, paint);
				startx = stopx;
				stopx = startx + width / AudioSecond / AudioRate;
				starty = stopy;
				if (showedList.size() == 1 || showedList.size() == i + 1) {
					continue;
				}
				try {
					float next = height / 2 + (showedList.get(i + 1) * height / 65536);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}

		canvas.drawRect(left, p1);
		canvas.drawRect(middle, p2);
		canvas.drawRect(right, p1);

		canvas.drawText(stime, text1X - text1w, textY, p3);
		canvas.drawText(etime, text2X, textY, p3);

		canvas.drawRect(block, p4);

		// The labels are rebuilt from startIndex after drawing and are shown on the next draw.
		if (listener != null) {
			start_time = startIndex / (float) AudioRate;
			start_time = start_time < 0 ? 0 : start_time;
			toTimeString(start_time);
		}
	}

	public interface OnHertzChangedListener {
		void onHertzChanged(int hertzSecond);
	}

}

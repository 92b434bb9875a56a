/*
 * Waveform picker with a fixed selection window of maxtime seconds. setDuration takes milliseconds
 * and, 200 ms later, builds a background bitmap that tiles the music_line image across the track,
 * with blank quarter-width padding, and then enables dragging. Dragging moves startIndex in whole
 * seconds within 0 to second − maxtime. onDraw crops the background at imagePoint px per second,
 * and release reports the chosen start in milliseconds.
 */
package me.ixnovik.shot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixnovik.me.R;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.view.SpaceLine;

public final class MusicHertzView2 extends SpaceLine implements
		View.OnTouchListener {

	private float text1X, text2X, text1w, textY;
	private String stime, etime;
	public int AudioRate = 1;
	public int AudioSecond = 60;
	public int maxtime=30;
	int second;
	int startIndex;
	int basewidth;
	int baseheight;
	int imagePoint = 0;
	private Paint p1, p2, p3, p4,p5;
	private Rect left, middle, right, block;
	ImageView imageView;
	private float startX, endX , startY = 0, endY = 0;
	private int margin;
	Bitmap hertz;
	int hertzWidth;
	int hertzHeight;
	Bitmap tran;
	Bitmap bg;

	private float start_time;

	boolean canMove;

	private OnHertzChangedListener listener;

	private int prevX;

	public MusicHertzView2(Context ctx, AttributeSet as) {
		super(ctx, as);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		basewidth = dm.widthPixels;
		baseheight = Util.dip2px(getContext(), 60);

		setBackgroundColor(0xff5c5c5c);
		p1 = new Paint();
		p2 = new Paint();
		p3 = new Paint();
		p4 = new Paint();
		p5 = new Paint();
		left = new Rect();
		middle = new Rect();
		right = new Rect();
		block = new Rect();
		p1.setAntiAlias(true);
		p2.setAntiAlias(true);
		p3.setAntiAlias(true);
		p4.setAntiAlias(true);
		p5.setAntiAlias(true);

		p1.setColor(0x4d000000);
		p2.setColor(0x00ffffff);
		p4.setColor(0xfffee042);

		Resources res = ctx.getResources();
		p3.setColor(0xffffffff);
		p3.setTextSize(res.getDimensionPixelSize(R.dimen.font_size_text));
		p5.setColor(0xffffffff);
		p5.setTextSize(res.getDimensionPixelSize(R.dimen.font_size_text_small));
		p5.setTextAlign(Paint.Align.CENTER);
		margin = res.getDimensionPixelSize(R.dimen.margin_10);

		hertz = BitmapFactory.decodeResource(res, R.drawable.music_line);
		hertzWidth = hertz.getWidth();
		hertzHeight = hertz.getHeight();
		// Pixels per second: the screen width spread over AudioSecond, so 1080 / 60 = 18.
		imagePoint = basewidth / AudioSecond;

		tran = Bitmap.createBitmap(basewidth / 4, baseheight,
				Bitmap.Config.ARGB_8888);
		bg = Bitmap.createBitmap(basewidth, baseheight,
				Bitmap.Config.ARGB_8888);

		setOnTouchListener(this);
		start_time = 0;
		toTimeString(0);
		canMove = false;
	}

	/**
	 * 设置音乐时长（毫秒）和起始秒数，并生成波形背景
	 */
	public void setDuration(final int second, int startIndex) {
		this.second = second / 1000;
		this.startIndex=startIndex;
		if (second > 0) {
			// Until this runs, canMove stays false and onTouch ignores every touch.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					int minmargin = basewidth / 2;
					// Example: a 45 s track at 18 px per second gives 810 px; a 20 s track is
					// widened to maxtime, giving 540 px. The bitmap adds basewidth / 2 for
					// padding.
					int resource = imagePoint * MusicHertzView2.this.second;
                    if(MusicHertzView2.this.second<maxtime)
                    	resource=imagePoint*maxtime;
										bg = Bitmap.createBitmap(
																				minmargin + resource,
																				baseheight,
                    		 													Bitmap.Config.ARGB_8888);
					Canvas cv = new Canvas(bg);
					cv.drawBitmap(tran, 0, 0, null);
					int beginX = minmargin / 2;
					// Tiles start a quarter of the screen width in and step by hertzWidth until
					// resource is covered, so the last tile may run past it.
					for (int i = 0; i < resource; i += hertzWidth) {
						cv.drawBitmap(hertz, beginX, 0, null);
						beginX+=hertzWidth;
					}
					cv.drawBitmap(tran, beginX, 0, null);
					invalidate();
					canMove = true;
				}
			}, 200);
		}
		invalidate();
	}

	public void clear() {
	}

	public void updateProgress(final int duration) {
		float d = duration / 1000f;
		if(d >=startIndex+maxtime){
			return;
		}
		int w = basewidth / 2, offset;
		if (duration == 0) {
			offset = 0;
		} else {
			// w / maxtime is integer division: 540 / 30 = 18 px per second, so 5 s after
			// startIndex puts the marker 90 px past the left region.
			offset = (int) (w / maxtime* (d-startIndex));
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
		// Zero-padded mm:ss: 75 s gives "01:15", and the end label, maxtime later, gives "01:45".
		stime=(((int)second/60>9)?"":"0")+(int)second/60+":"+(((int)second%60>9)?"":"0")+(int)second%60;
		etime=(((int)(maxtime+second)/60>9)?"":"0")+(int)(maxtime+second)/60+":"+(((int)((maxtime+second)%60)>9)?"":"0")+(int)((maxtime+second)%60);
		text1w = p3.measureText(stime);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The layout uses the screen width and the 60 dp base height rather than the measured
		// size; the marker is inset 20 px at the top and bottom.
		int wd = basewidth / 4;
		textY = (baseheight + p3.getTextSize()) / 2;

		left.set(0, 0, wd, baseheight);
		middle.set(wd, 0, basewidth / 2 + wd, baseheight);
		right.set(middle.right, 0, basewidth, baseheight);

		text1X = middle.left - margin;
		text2X = middle.right + margin;

		block.set(wd, 20, wd + 4, baseheight - 20);
	}

	private void moveHertz(final int x) {
		float diff = prevX - x;

		if (diff == 0 || second <= maxtime)
			return;
		prevX = x;
		float percent = diff / (float) basewidth;
		// Example: a 180 px drag left on width 1080 gives percent 1/6, so startIndex moves forward
		// round(60 × 1/6) = 10 seconds.
		int temp = startIndex + Math.round(AudioSecond * AudioRate * percent);

		if (temp < 0) {
			startIndex = 0;
		} else if (temp > (second - maxtime)) {
			startIndex = Math.round((second - maxtime));
		} else {
			startIndex = temp;
		}

		block.left = left.right;
		block.right = block.left + 4;

		invalidate();
	}

	private void calculatePeriod() {
		block.left = left.right;
		block.right = block.left + 4;
		if (listener != null) {
			// With AudioRate 1, start_time equals startIndex. It is clamped to 0 to second −
			// maxtime and sent in milliseconds, so 12 becomes 12000.
			start_time = startIndex / (float) AudioRate;
			start_time = start_time < 0 ? 0 : start_time;
			if (start_time + maxtime > second) {
				start_time = second - maxtime;
			}
			start_time = start_time < 0 ? 0 : start_time;
			toTimeString(start_time);

			invalidate();
			listener.onHertzChanged((int) (start_time) * 1000);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if(!canMove)
			return false;
		boolean ret = true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			prevX = (int) event.getX();
			startX = event.getX();
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveHertz((int) event.getX());
			endX =  event.getX();
			endY =  event.getY();

			// large vertical movement hands the gesture back to the parent
			if (Math.abs(startY - endY) > 150) {
				getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				// Otherwise the parent may not intercept, so horizontal drags stay with this view.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			endX =  event.getX();
			endY =  event.getY();
			calculatePeriod();
			break;
		default:
			ret=false;
			break;
		}

		return ret;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int maxsecond = startIndex + AudioSecond;
		if (maxsecond > second) {
			maxsecond = second;
		}
		// The crop is 60 × imagePoint wide, roughly the screen width; cx is moved back so the crop
		// fits inside bg, then clamped at 0.
		int cx = imagePoint * startIndex;
		int cr =  AudioSecond* imagePoint;
		    if(cx+cr>bg.getWidth())
		    	cx=bg.getWidth()-cr;
			if(cx<0)
				cx=0;
		   Bitmap curren=Bitmap.createBitmap(bg,cx,0,cr
					,baseheight);
		   canvas.drawBitmap(curren, 0, baseheight / 2
				- hertzHeight / 2, null);
		   
		canvas.drawRect(left, p1);
		canvas.drawRect(middle, p2);
		canvas.drawRect(right, p1);

		canvas.drawText(stime, text1X - text1w, textY, p3);
		canvas.drawText(etime, text2X, textY, p3);
	
		// Draws a fixed hint centred 20 px above the bottom.
		canvas.drawText("\u5de6\u53f3\u6ed1\u52a8\u9009\u53d630S",basewidth/2,baseheight
				-20, p5);

		canvas.drawRect(block, p4);

		if (listener != null) {
			start_time = startIndex / (float) AudioRate;
			start_time = start_time < 0 ? 0 : start_time;
			toTimeString(start_time);
		}
	}

	/**
	 * Whole seconds from the start of the track.
	 */
	public int getStart() {
		return startIndex;
	}

	public interface OnHertzChangedListener {
		void onHertzChanged(int hertzSecond);

		void onOver(int startSecond);
	}

}

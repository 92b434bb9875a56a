/*
 * Segmented recording progress bar whose width stands for the maximum duration on a 0–1000 scale.
 * Each recorded slice adds a segment, and onDraw sums the segments into a filled bar, draws tick
 * marks between slices and a blinking marker at the end, and shows a yellow marker at the minimum
 * duration until that is reached. While slices exist and recording is not finished, the view keeps
 * invalidating itself, which drives both the live growth and the blink. Removing a slice takes two
 * steps: requestRemove paints the last slice in a second color, and applyRemove drops it.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ixnovik.me.R;
import com.ixnovik.me.view.SpaceLine;

public final class ShotProgressBar extends SpaceLine {

	/**
	 * Length of each slice, indexed 0 to currseg, with a fixed capacity of 400.
	 */
	private final int[] segment = new int[400];

	/**
	 * Reused for both the filled bar and the slice pending removal.
	 */
	private final RectF srect = new RectF();
	/** 闪动的白箭头 */
	private final RectF wrect = new RectF();
	/** 黄箭头 */
	private final RectF yrect = new RectF();
	/**高亮条*/
	private final RectF brect = new RectF();

	private final Paint spaint = new Paint();
	private final Paint rpaint = new Paint();
	/** 白色箭头的画笔 */
	private final Paint wpaint = new Paint();
	/** 黄色箭头的画笔 */
	private final Paint ypaint = new Paint();
	/**高亮显示的条*/
	private final Paint bpaint = new Paint();

	private long previoustime;
	private long starttime = 0;

	private float unit;
	/**
	 * Index of the newest slice; -1 means nothing has been recorded.
	 */
	private int currseg = -1;
	/**
	 * Sum of the drawn slices, recomputed in drawLine and read by the next onDraw for the
	 * minimum-duration check.
	 */
	private int consumetime = 0;

	/** 最短时长 */
	private final int mintime;

	/** 白色箭头的宽度 */
	private final int blockwidth;

	/**
	 * Converts a duration to the 0–1000 scale; e.g. a maximum of 10000 gives 0.1, so 3000 maps to
	 * 300 units.
	 */
	private final float coefficient;

	private boolean isRecording = false;
	private boolean isFinishRecord = false;
	private boolean isReguestRemove = false;

	public ShotProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = context.getResources();

		wpaint.setColor(0xffffffff);
		ypaint.setColor(0xfffdff77);
		//透明度40%;
		bpaint.setColor(0x66000000);
		spaint.setColor(res.getColor(R.color.c1abc9c));
		rpaint.setColor(res.getColor(R.color.shot_bar_second));

		this.blockwidth = res.getDimensionPixelSize(R.dimen.record_flash_mark);
		this.mintime = VideoContext.getMinDuration();
		this.coefficient = 1000F / VideoContext.getMaxDuration();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		float left = 0F;

		// 计算基础尺寸
		unit = getMeasuredWidth() * 1.00F / 1000F;

		// 消耗时间
		srect.set(left, 0, left + unit, getMeasuredHeight());

		// 白光
		wrect.set(srect);
		brect.set(srect);

		// The yellow marker sits at the minimum duration; e.g. width 1000 px, minimum 3000 and
		// maximum 10000 place it at x 300, 10 units wide.
		left = srect.left + unit * mintime * coefficient;
		// 未达到最小时长的遮罩
		yrect.set(left, srect.top, left + unit * 10, srect.bottom);
	}
	
	public void copy(final ShotProgressBar bar) {
		// Takes another bar's slices and timing but resets all three flags, so the copy starts
		// idle.
		synchronized (this) {
			isRecording = false;
			isFinishRecord = false;
			isReguestRemove = false;

			this.currseg = bar.currseg;
			this.starttime = bar.starttime;
			this.consumetime = bar.consumetime;
			this.previoustime = bar.previoustime;

			// Copies only the used entries, 0 to currseg.
			for (int i = 0; i < currseg + 1; i++) {
				segment[i] = bar.segment[i];
			}
		}
		invalidate();
	}
	
	public void onFinishRecord() {
		synchronized (this) {
			isFinishRecord = true;
			isRecording = false;
		}
	}
	
	public void onSliceAdded(final long timebase) {
		synchronized (this) {
			// 记录开始时间与消耗时间
			starttime = timebase;
			previoustime = timebase;

			// A new slice starts at 15, the same floor applied whenever its length is updated.
			segment[++currseg] = 15;
			isReguestRemove = false;
			isRecording = true;

			invalidate();
		}
	}
	
	public void onRecordInterrupted(final long timebase) {
		synchronized (this) {
			// Freezes the current slice at its final length; this is ignored when no slice exists.
			if (currseg != -1) {
				// 停止录制
				isRecording = false;
				// 当前分段消耗时间
				segment[currseg] = Math.max((int) (timebase - starttime), 15);
				// 实时刷新
				invalidate();
			}
		}
	}
	
	public void requestRemove() {
		// This only marks the slice; it stays in the arrays until applyRemove.
		if (this.currseg > -1) {
			isReguestRemove = true;
			invalidate();
		}
	}
	
	public void applyRemove() {
		if (isReguestRemove) {
			// A second applyRemove without a new request does nothing.
			--currseg;
			isReguestRemove = false;
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.currseg > -1) {
			//绘制提示
			if (consumetime < mintime) {
				// consumetime comes from the previous frame's drawLine, so the marker disappears
				// one frame after the minimum is reached.
				canvas.drawRect(yrect, ypaint);
			}

			long curr_mils = System.currentTimeMillis();
			// 当前分段消耗时间
			if (isRecording) {
				// While recording, the current slice grows from the wall clock, with a floor of
				// 15.
				segment[currseg] = Math.max((int) (curr_mils - starttime), 15);
			}

			// 实时绘制
			drawLine(canvas);

            if (isRecording) {
                canvas.drawRect(wrect, wpaint);
            } else {
            	// Blink: after recording stops, the marker shows only between 400 and 600 ms of
            	// each cycle, counted from previoustime, which resets after 600 ms.
            	if (curr_mils - previoustime > 400L) {
                    canvas.drawRect(wrect, wpaint);
                }
                if (curr_mils - previoustime > 600L) {
                	previoustime = curr_mils;
                }
            }
            
			// 刷新
			if (!isFinishRecord) {
				// Redrawing continues every frame until onFinishRecord.
				invalidate();
			}
		} else {
			// 默认，未录制
			canvas.drawRect(yrect, ypaint);
		}
	}

	private void drawLine(Canvas canvas) {
		int cix = currseg;
		int upper = cix;
		// A pending removal leaves the last slice out of the main total, so it can be drawn on its
		// own.
		if (isReguestRemove) {
			upper--;
		}

		float left = 0F;
		consumetime = 0;

		for (int i = 0; i <= upper; i++) {
			consumetime += segment[i];
		}

		// 消耗时间
		srect.left = left;
		srect.right = left + consumetime * coefficient * unit;
		canvas.drawRect(srect, spaint);

		// 需要移除的部分
		if (isReguestRemove) {
			srect.left = srect.right;
			// E.g. unit 1 and coefficient 0.1 with a last slice of 2000 give a 200 px strip after
			// the total.
			srect.right = srect.left + segment[cix] * coefficient * unit;
			canvas.drawRect(srect, rpaint);
		}

		// 移动分界线
		wrect.left = srect.right + 1;
		wrect.right = wrect.left + blockwidth;

		RectF bt = brect;
		// Draws 1 px ticks, each ending where slice i ends in cumulative position, for every slice
		// before the newest; it stops once a tick passes the filled end.
		for (int i = 0; i < cix; i++) {
			// 刻度
			bt.left = left + segment[i] * coefficient * unit - 1F;
			bt.right = bt.left + 1F;
			left = bt.right;
			canvas.drawRect(bt, bpaint);
			if (bt.right > srect.right) {
				break;
			}
		}
	}
	
	public int getCurrseg() {
		return currseg;
	}
}

/*
 * Lays out tag views in wrapping rows. setTags inflates one TextView per string and wires its
 * click to that string's index. onMeasure walks the children to find the total height, and
 * onLayout repeats the same walk to place them. Both passes must keep the same wrapping rule, or
 * the measured height will not match where the children land.
 */
package com.ixnovik.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovik.me.R;

import java.util.List;

/**
 * Lays out one item_tag view per word, left to right, wrapping to a new line when a row is full.
 * A tap reports the word's position in the list given to setTags.
 */
public class TagCloudView extends ViewGroup {

	public interface OnTagClickListener {
		public void onTagClick(int position);
	}

	private OnTagClickListener onTagClickListener;
	/** Gap between tags, both ways. */
	private final int gap;

	public TagCloudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8dp converted to pixels and rounded, for example 21 at density 2.625.
		gap = Math.round(8 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}

	public void setTags(List<String> tags) {
		// Clears the earlier tags, so each call replaces the whole set instead of appending.
		removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < tags.size(); i++) {
			TextView tag = (TextView) inflater.inflate(R.layout.item_tag, this, false);
			tag.setText(tags.get(i));
			// Each tag keeps its own index. The listener field is read only at click time, so the
			// listener may be set before or after setTags.
			final int position = i;
			tag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTagClickListener != null) {
						onTagClickListener.onTagClick(position);
					}
				}
			});
			addView(tag);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int right = width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// A row wraps only when it already holds a tag, so a tag wider than the row sits alone
			// on its own line. Example with width 300, no padding, gap 8 and tags 120 wide: two
			// tags bring x to 256, and 256 + 120 > 300 sends the third tag to the next line.
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > right) {
				x = getPaddingLeft();
				y += lineHeight + gap;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth() + gap;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// The height is the bottom of the last row plus the bottom padding, and resolveSize then
		// fits it to the parent's spec.
		setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int right = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += lineHeight + gap;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + gap;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}

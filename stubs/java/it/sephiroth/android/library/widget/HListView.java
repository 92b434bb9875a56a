// Stand-in for HListView's HListView: the horizontal list the layouts inflate (see AbsHListView).
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HListView extends AbsHListView {

	public static final int CHOICE_MODE_NONE = 0;

	private int mChoiceMode = CHOICE_MODE_NONE;

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.horizontalScrollViewStyle);
	}

	public HListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Items are never marked as chosen here; only CHOICE_MODE_NONE is asked for. */
	public void setChoiceMode(int choiceMode) {
		mChoiceMode = choiceMode;
	}
}

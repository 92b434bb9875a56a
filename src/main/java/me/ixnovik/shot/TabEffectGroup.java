/*
 * A plain LinearLayout with only the attribute-set constructor, so it is built from layout XML.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class TabEffectGroup extends LinearLayout {

	public TabEffectGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}

/*
 * Adapter for one category of effect thumbnails in ShotActivity, chosen by type (EDITS, LIGHT,
 * FILTE or WITH). The constructor passes itself to selector.eftctx.readEffectList and only then
 * adds eftlist, so that call must fill the list, which getEffectList exposes. Checked state lives
 * on each shared EffectSnapshot. onEffectChecked marks one item and refreshes. getView colours and
 * badges each row by type and checked state, and animates only the first few rows it builds,
 * tracked by count.
 */
package me.ixnovik.shot.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.me.R;

import java.util.ArrayList;

import me.ixnovik.shot.EffectSnapshot;
import me.ixnovik.shot.EffectType;

public final class EffectAdapter extends ArrayAdapter<EffectSnapshot> implements
		EffectType {

	public ShotActivity ctx;
	public EffectSelector selector;
	private ArrayList<EffectSnapshot> eftlist;
	/**
	 * Number of rows animated so far. getView only increases it, and setCount is what resets it.
	 */
	int count = 0;
	public int type = 0;

	EffectAdapter(ShotActivity ctx, EffectSelector selector, int type) {
		super(ctx, 0);
		this.ctx = ctx;
		this.type = type;
		this.selector = selector;
		eftlist = new ArrayList<EffectSnapshot>();
		selector.eftctx.readEffectList(this);
		addAll(eftlist);
	}

	/**
	 * Linear search by effect name. An unknown name returns 0, the same as the first item.
	 */
	public int getId(String name) {
		for (int i = 0; i < eftlist.size(); i++) {
			if (eftlist.get(i).getEffectName().equals(name))
				return i;
		}
		return 0;
	}

	/**
	 * Checks item 0 and unchecks the rest, so it needs a non-empty list. It edits the same
	 * snapshot objects the adapter holds but does not refresh the view.
	 */
	void clearCheckState() {

		ArrayList<EffectSnapshot> lst_snapshot = eftlist;
		lst_snapshot.get(0).setChecked(true);

		int sz = lst_snapshot.size();
		for (int i = 1; i < sz; i++) {
			lst_snapshot.get(i).setChecked(false);
		}
	}

	/**
	 * Only the item at witch ends up checked; an out-of-range witch leaves every item unchecked.
	 */
	void onEffectChecked(int witch) {

		EffectSnapshot eft = null;

		for (int i = 0; i < getCount(); i++) {
			eft = getItem(i);
			eft.setChecked((i == witch));
		}

		this.notifyDataSetChanged();
	}

	public ArrayList<EffectSnapshot> getEffectList() {
		return eftlist;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored and a new row is always inflated, so each row starts with fresh
		// views and no animation.
		convertView = selector.inflater.inflate(R.layout.shot_effect_item,
				parent, false);
		convertView.findViewById(R.id.effect_checked);
		TextView effect_name = (TextView) convertView
				.findViewById(R.id.effect_name);
		ImageView effect_icon = (ImageView) convertView
				.findViewById(R.id.effect_icon);
		ImageView effect_icon_icon = (ImageView) convertView
				.findViewById(R.id.effect_icon_top);

		EffectSnapshot eft = getItem(position);
		// A non-zero resource id wins; otherwise the thumbnail is looked up by its md5 name
		// through ctx.get_by_filename.
		if (eft.getThumbId() != 0) {
			effect_icon.setImageResource(eft.getThumbId());
		} else {
			Drawable dw = ctx.get_by_filename(eft.getThumbMd5());
			effect_icon.setImageDrawable(dw);
		}

		effect_name.setText(eft.getEffectName());
		// Checked rows take the type's accent colour and a badge, with position 0 usually given a
		// different badge from the rest.
		if (eft.isChecked()) {
			switch (type) {
			case EDITS:
				effect_name.setTextColor(0xff00c7d0);
				if (position == 0) {
					effect_icon_icon.setImageResource(R.drawable.eft_edit_1);
				} else {
					effect_icon_icon.setImageResource(R.drawable.eft_edit_2);
				}
				break;
			case LIGHT:
				effect_name.setTextColor(0xffffcc01);
				// LIGHT item 0 keeps the layout's default badge whether it is checked or not.
				if (position == 0) {

				} else if (position == 1) {
					effect_icon_icon.setImageResource(R.drawable.eft_light_1);
				} else
					effect_icon_icon.setImageResource(R.drawable.eft_light_2);
				break;
			case FILTE:
				effect_name.setTextColor(0xff4cda65);
				if (position == 0) {
					effect_icon_icon.setImageResource(R.drawable.eft_filter_1);
				} else {
					effect_icon_icon.setImageResource(R.drawable.eft_filter_2);
				}
				break;
			case WITH:
				effect_name.setTextColor(0xffff723d);
				if (position == 0) {
					effect_icon_icon.setImageResource(R.drawable.eft_with_1);
				} else {
					effect_icon_icon.setImageResource(R.drawable.eft_with_2);
				}
				break;
			default:
				break;
			}

		} else {
			switch (type) {
			case EDITS:
				effect_name.setTextColor(0xffe0e0e0);
				effect_icon_icon.setImageResource(R.drawable.eft_no);
				break;
			case LIGHT:
				effect_name.setTextColor(0xffe0e0e0);
				if (position != 0)
					effect_icon_icon.setImageResource(R.drawable.eft_no);
				break;
			case FILTE:
				effect_name.setTextColor(0xffe0e0e0);
				effect_icon_icon.setImageResource(R.drawable.eft_no);
				break;
			case WITH:
				effect_name.setTextColor(0xffe0e0e0);
				effect_icon_icon.setImageResource(R.drawable.eft_no);
				break;
			default:
				break;
			}
		}

		boolean effectAnimal = false; // 画质选择只对前4项做动画，其余类型前5项
		if (type == LIGHT) {
			// count only grows, so the first 4 getView calls animate, whatever their positions.
			// Rows rebuilt later, for example on scrolling, stay still unless setCount lowers
			// count.
			if (count < 4) {
				effectAnimal = true;
				count++;
			}
		} else {
			if (count < 5) {
				effectAnimal = true;
				count++;
			}
		}
		if (effectAnimal) {
			Animation eftAnimal = null;
			long offset = 100;
			// Mode 0 clears any animation. Mode 1 drops the row from 100px above to 10px below,
			// each row delayed by 100 ms times its position. Mode 2 slides the row in from one
			// parent width to the left.
			switch (selector.getAnimal()) {
			case 0:
				convertView.clearAnimation();
				break;
			case 1:
				eftAnimal = new TranslateAnimation(0.0f, 0.0f, -100.0f, 10.0f);
				eftAnimal.setStartOffset(offset * position);
				eftAnimal.setDuration(offset);
				convertView.setAnimation(eftAnimal);
				break;
			case 2:
				 eftAnimal = new TranslateAnimation(
				 Animation.RELATIVE_TO_PARENT, -1f,
				 Animation.RELATIVE_TO_PARENT, 0f,
				 Animation.RELATIVE_TO_PARENT, 0f,
				 Animation.RELATIVE_TO_PARENT, 0f);
				// The duration grows with position: row 3 takes 300 ms, and row 0 takes 0 ms, so
				// it appears at once.
				eftAnimal.setDuration(offset * position);
				convertView.setAnimation(eftAnimal);
				break;
			default:
				break;
			}
		}

		return convertView;
	}

}

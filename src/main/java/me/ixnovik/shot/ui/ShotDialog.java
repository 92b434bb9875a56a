/*
 * Dialogs shown over the shooting and editing screens, all built on one abstract base that
 * inflates the layout named by getLayoutId in onCreate and keeps the owning ShotActivity for
 * callbacks. Dialog.onCreate runs on the first show, so views exist only after show() has been
 * called once; subclasses therefore call super.show() before touching them. The two progress
 * dialogs accept update(int) from any thread and reach the UI thread by posting themselves through
 * runOnUiThread, with the progress field shared between the two steps. Button dialogs dismiss
 * first and then call back into the activity or its effect fragment.
 */
package me.ixnovik.shot.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.view.CircleProgressBar;

import java.lang.reflect.Field;
import java.util.Calendar;

import me.ixnovik.shot.EffectSnapshot;
import me.ixnovik.shot.EffectType;
import me.ixnovik.shot.Updatable;

public abstract class ShotDialog extends Dialog implements View.OnClickListener {
	/**
	 * Owning activity; subclasses call into it from button handlers (startSaveDraft,
	 * closeShotPage, mFragEffect) and from progress updates (runOnUiThread).
	 */
	protected ShotActivity	ctx;
	
	public ShotDialog(ShotActivity ctx) {
		super(ctx, R.style.ShotDialog);
		this.ctx = ctx;
	}
	
	public ShotDialog(ShotActivity ctx, int style) {
		super(ctx, style);
		this.ctx = ctx;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass layout is inflated here, so any findViewById in a subclass onCreate must
		// come after super.onCreate.
		super.setContentView(getLayoutId());
		// With the activity's isRunOnShitMeizu flag set, the dialog's own decor view also requests
		// a hidden navigation bar.
		if (ctx.isRunOnShitMeizu) {
			super.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	/**
	 * No-op default so that subclasses without buttons need not override it; subclasses register
	 * this listener on their own buttons.
	 */
	@Override
	public void onClick(View v) {
	}
	
	protected abstract int getLayoutId();
	
	/**
	 * Notice dialog that only its OK button can close: back press and outside taps are disabled.
	 */
	public static final class MusicDialog extends ShotDialog {

		public MusicDialog(ShotActivity ctx) {
			super(ctx);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.shot_dialog_music;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			findViewById(R.id.shot_dialog_ok).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			dismiss();
		}
		
	}
	
	public static final class EncodingDialog extends ShotDialog implements Runnable, Updatable {
		
		private CircleProgressBar	pbar;
		private TextView	textbar, title;
		private int progress;
		
		EncodingDialog(ShotActivity context) {
			super(context);
		}
		
		@Override
		protected int getLayoutId() {
			return R.layout.shot_dialog_encoding;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			pbar = (CircleProgressBar) findViewById(R.id.shot_dialog_bar);
			title = (TextView) findViewById(R.id.shot_dialog_title);
			textbar = (TextView) findViewById(R.id.shot_dialog_text);
		}
		
		/* 编码过程中切到后台时记录状态, dismiss 时据此设置 isWaitJump */
		boolean isWaitJump = false,isEncoding=false,isJump2Background=false;
		/**
		 * Marks a move to the background only while an encoding run is in progress; a pause
		 * outside show..dismiss leaves the mark alone.
		 */
		void onPause(){
			if (isEncoding) {
				isJump2Background=true;
			}
		}
		
		/**
		 * Any resume clears the background mark, so a dismiss after returning does not set
		 * isWaitJump.
		 */
		void onResume(){
			isJump2Background=false;
		}

		/**
		 * isWaitJump is set here and never cleared in this class; it becomes true when the dialog
		 * is dismissed while the app was in the background during encoding.
		 */
		@Override
		public void dismiss() {
			super.dismiss();
			isEncoding=false;
			if (isJump2Background) {
				isWaitJump=true;
			}
			
		}

		/**
		 * super.show() must come first: on the first show it runs onCreate, which looks up title,
		 * pbar and textbar, and setText before that would hit null views. Each run starts the
		 * display at 0%.
		 */
		public void show(int titleid) {
			super.show();
			isEncoding = true;
			title.setText(titleid);
			if (pbar != null) {
				pbar.setProgress(0);
				textbar.setText("0%");
			}
		}
		
		/**
		 * May be called from a worker thread; it only stores the value and schedules run() on the
		 * UI thread, so several calls made before run() executes collapse to the latest value.
		 */
		@Override
		public void update(int value) {
			progress = value;
			ctx.runOnUiThread(this);
		}
		
		@Override
		public void run() {
			if (pbar != null && progress > -1) {
				pbar.setProgress(progress);
				textbar.setText(progress + "%");
			}
		}
		
	}
	
	/**
	 * Import progress reusing the encoding layout: its title view shows the importing text and
	 * only the circular bar moves, with no percentage text.
	 */
	public static final class ImportDialog extends ShotDialog implements Runnable, Updatable {
		
		private CircleProgressBar pbar;
		private TextView textbar;
		private int progress;
		
		ImportDialog(ShotActivity context) {
			super(context);
		}
		
		@Override
		protected int getLayoutId() {
			return R.layout.shot_dialog_encoding;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			pbar = (CircleProgressBar) findViewById(R.id.shot_dialog_bar);
			// textbar here is the layout's title view, not the percentage text view.
			textbar = (TextView) findViewById(R.id.shot_dialog_title);
			textbar.setText(R.string.shot_importing);
		}
		
		@Override
		public void update(int value) {
			progress = value;
			ctx.runOnUiThread(this);
		}
		
		@Override
		public void run() {
			if (pbar != null && progress > -1) {
				pbar.setProgress(progress);
			}
		}
		
	}
	
	public static final class DraftSaveDialog extends ShotDialog {

		DraftSaveDialog(ShotActivity context) {
			super(context);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.shot_dialog_draft;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setCancelable(true);
			setCanceledOnTouchOutside(true);
			findViewById(R.id.shot_dialog_ok).setOnClickListener(this);
			findViewById(R.id.shot_dialog_cancel).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Either button closes the dialog; only OK starts the draft save, after the dismiss.
			dismiss();
			if (v.getId() == R.id.shot_dialog_ok) {
				ctx.startSaveDraft();
			}
		}
		
	}
	
	/**
	 * Confirmation for leaving the shooting page; its content is rotated by the angle passed to
	 * onSensorChange.
	 */
	public static final class ShotCancelDialog extends ShotDialog{
		View ll_parent;
		/**
		 * Rotation in degrees for ll_parent, kept so that a value received before onCreate is
		 * applied once the view exists.
		 */
		private int point = 0;

		ShotCancelDialog(ShotActivity context) {
			super(context, R.style.ShotDialog_shot);
		}

		@Override
		protected int getLayoutId() {
			return R.layout.shot_dialog_cancel;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setCancelable(true);
			setCanceledOnTouchOutside(true);
			findViewById(R.id.shot_dialog_ok).setOnClickListener(this);
			findViewById(R.id.shot_dialog_cancel).setOnClickListener(this);
			ll_parent=findViewById(R.id.ll_parent);
			setPoint();
		}

		@Override
		public void onClick(View v) {
			dismiss();
			if (v.getId() == R.id.shot_dialog_ok) {
				ctx.closeShotPage();
			}
		}
		/**
		 * May arrive before the dialog is created; setPoint then does nothing until onCreate
		 * supplies ll_parent and reapplies the stored angle.
		 */
		public void onSensorChange(int point){
			this.point = point;
			setPoint();
		}

		public void setPoint() {
			if (ll_parent!=null) {
				ll_parent.setRotation(point);
			}
		}
	
	}
	
	/**
	 * Edits a title effect: a main text plus, depending on subtype, a date from three pickers or a
	 * place or author line. The result is written back into the effect only when OK is pressed.
	 */
	public static final class InputTextDialog extends ShotDialog 
		implements EffectType, NumberPicker.OnValueChangeListener ,DialogInterface.OnDismissListener{
		
		private View dateitem, subtheme;
		private TextView sublabel;
		private EditText text, subtext;
		private NumberPicker yearPicker, monthPicker, dayPicker;
		/**
		 * Set by a button click and read by onDismiss, which reports it to the effect fragment and
		 * then resets it.
		 */
		private boolean apply;
		private Calendar calendar = Calendar.getInstance();
		private int year, month, day;
		/**
		 * Length of the month currently applied to dayPicker; lets onValueChange skip rebuilding
		 * the range when a year or month change keeps the same length.
		 */
		private int max_day;
		private EffectSnapshot.EffectTitle mCurrEffect;
		
		/**
		 * Clears NumberPicker's private mSelectionDivider by reflection so no divider lines are
		 * drawn. If the field is absent nothing changes, and failures are only printed.
		 */
		private void removeDivider(NumberPicker picker) {
			for (Field pf: NumberPicker.class.getDeclaredFields()) {
				if (pf.getName().equals("mSelectionDivider")) {
					pf.setAccessible(true);
					try {
						pf.set(picker, null);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
		
		InputTextDialog(ShotActivity ctx) {
			super(ctx);
		}
		
		@Override
		protected int getLayoutId() {
			return R.layout.shot_dialog_input_text;
		}
		
		/**
		 * Date subtype joins the picked values with dots and no padding, so month 3 and day 5
		 * appear as 3 and 5, not 03 and 05; TEXT_NONE leaves the subtheme as it was.
		 */
		private void updateText() {
			mCurrEffect.setTheme(text);
			switch (mCurrEffect.getSubtype()) {
			case TEXT_DATE:
				mCurrEffect.setSubtheme(year + "." + month + "." + day);
				break;
			case TEXT_PLACE:
			case TEXT_AUTHOR:
				mCurrEffect.setSubtheme(subtext);
				break;
			}
		}
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			ctx.mFragEffect.onTitleInputed(apply);
			apply = false;
		}
		
		@Override
		public void onClick(View v) {
			// Dialog delivers the dismiss listener through a posted message, so onDismiss runs
			// after this method returns and sees the apply value set below. The effect is changed
			// only on OK and only if show gave one.
			dismiss();
			apply = v.getId() == R.id.shot_dialog_ok;
			if (apply && mCurrEffect != null) {
				updateText();
			}
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			super.setOnDismissListener(this);
			super.findViewById(R.id.shot_dialog_ok).setOnClickListener(this);
			super.findViewById(R.id.shot_dialog_cancel).setOnClickListener(this);
			dateitem = super.findViewById(R.id.shot_dialog_input_item_date);
			subtheme = super.findViewById(R.id.shot_dialog_input_item_subtheme);
			text = (EditText) super.findViewById(R.id.shot_dialog_input_theme);
			subtext = (EditText) super.findViewById(R.id.shot_dialog_input_subtheme);
			sublabel = (TextView) super.findViewById(R.id.shot_dialog_input_label_subtheme);
			dayPicker = (NumberPicker) super.findViewById(R.id.shot_dialog_date_day);
			yearPicker = (NumberPicker) super.findViewById(R.id.shot_dialog_date_year);
			monthPicker = (NumberPicker) super.findViewById(R.id.shot_dialog_date_month);
			dayPicker.setOnValueChangedListener(this);
			yearPicker.setOnValueChangedListener(this);
			monthPicker.setOnValueChangedListener(this);
			removeDivider(dayPicker);
			removeDivider(yearPicker);
			removeDivider(monthPicker);
			// Pickers start at the device's current date; the year picker spans 1980 to 2080.
			year = calendar.get(Calendar.YEAR);
			yearPicker.setMaxValue(2080);
			yearPicker.setMinValue(1980);
			yearPicker.setValue(year);
			// Calendar 的月份从 0 开始, 选择器和天数计算用 1-12
			month = calendar.get(Calendar.MONTH) + 1;
			monthPicker.setMaxValue(12);
			monthPicker.setMinValue(1);
			monthPicker.setValue(month);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			max_day = computeMaxDay(year, month);
			// The day range is set before the day value so the value falls inside it; setMaxDay
			// also clamps the day to the month's length.
			dayPicker.setMinValue(1);
			setMaxDay(year, month);
			dayPicker.setValue(day);
		}
		
		/**
		 * Use this instead of plain show(): super.show() runs onCreate on first use, and the text
		 * views are null until then. The date pickers are not reset from t, so they keep the
		 * values chosen last time.
		 */
		void show(EffectSnapshot.EffectTitle t) {
			super.show();
			mCurrEffect = t;
			text.setText(t.getText());
			text.setFilters(new CharCountFilter[]{
					new CharCountFilter(t.getTextCount())});
			switch (t.getSubtype()) {
			case TEXT_NONE:
				subtheme.setVisibility(View.GONE);
				dateitem.setVisibility(View.GONE);
				break;
			case TEXT_DATE:
				subtheme.setVisibility(View.GONE);
				dateitem.setVisibility(View.VISIBLE);
				break;
			case TEXT_PLACE:
				subtext.setText(t.getSubtext());
				subtheme.setVisibility(View.VISIBLE);
				sublabel.setText(R.string.shot_text_input_place);
				dateitem.setVisibility(View.GONE);
				subtext.setFilters(new CharCountFilter[]{
					new CharCountFilter(t.getSubtextCount())});
				break;
			case TEXT_AUTHOR:
				subtext.setText(t.getSubtext());
				subtheme.setVisibility(View.VISIBLE);
				sublabel.setText(R.string.shot_text_input_author);
				dateitem.setVisibility(View.GONE);
				subtext.setFilters(new CharCountFilter[]{
					new CharCountFilter(t.getSubtextCount())});
				break;
			}
		}
		
		/**
		 * Gregorian month length: February has 29 days in years divisible by 4 but not by 100, or
		 * divisible by 400, so 1900 gives 28 and 2000 gives 29; April, June, September and
		 * November fall to the default of 30.
		 */
		private int computeMaxDay(int selectedYear, int selectedMonth) {
			int maxday;
			if (selectedMonth == 2) {
				if (selectedYear % 4 == 0 && selectedYear % 100 != 0) {
					maxday = 29;
				} else if (selectedYear % 400 == 0) {
					maxday = 29;
				} else {
					maxday = 28;
				}
			} else {
				switch (selectedMonth) {
				case 1: case 3: case 5: case 7: case 8: case 10: case 12:
					maxday = 31;
					break;
				default:
					maxday = 30;
				}
			}
			return maxday;
		}
		
		/**
		 * Records the new length, resizes dayPicker's range and clamps both the picker value and
		 * the day field; for example day 31 becomes 30 when the month changes to April.
		 */
		private void setMaxDay(int selectedYear, int selectedMonth) {
			int maxday = computeMaxDay(selectedYear, selectedMonth);
			max_day = maxday;
			NumberPicker picker = dayPicker;
			picker.setMaxValue(maxday);
			if (maxday < picker.getValue()) {
				picker.setValue(maxday);
			}
			if (day > maxday) {
				day = maxday;
			}
		}

		/**
		 * A year change matters only for February. The day range is rebuilt only when the month
		 * length changes: January to March keeps 31 and skips the rebuild, while January to
		 * February in a non-leap year cuts it to 28.
		 */
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			int maxday;
			switch (picker.getId()) {
			case R.id.shot_dialog_date_year:
				year = newVal;
				maxday = computeMaxDay(newVal, month);
				if (maxday != max_day) {
					setMaxDay(newVal, month);
				}
				break;
			case R.id.shot_dialog_date_month:
				month = newVal;
				maxday = computeMaxDay(year, newVal);
				if (maxday != max_day) {
					setMaxDay(year, newVal);
				}
				break;
			case R.id.shot_dialog_date_day:
				day = newVal;
				break;
			}
		}

	}
	
}

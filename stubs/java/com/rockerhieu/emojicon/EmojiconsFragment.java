// Stand-in for the emojicon library's EmojiconsFragment: the emoji grid with a backspace key under it,
// built in code; input and backspace edit an EditText at its cursor.
package com.rockerhieu.emojicon;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconsFragment extends Fragment {

	public interface OnEmojiconBackspaceClickedListener {
		void onEmojiconBackspaceClicked(View v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(EmojiconGridFragment.newGrid(getActivity()),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		TextView backspace = EmojiconGridFragment.newCell(getActivity());
		backspace.setText("\u232B");
		backspace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
					((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
				}
			}
		});
		root.addView(backspace, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return root;
	}

	/** Puts the emoji in place of the selection, or at the cursor; without a cursor, at the end. */
	public static void input(EditText editText, Emojicon emojicon) {
		if (editText == null || emojicon == null) {
			return;
		}
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			text.append(emojicon.getEmoji());
		} else {
			text.replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji());
		}
	}

	/** Deletes the selection, or the one character (code point) before the cursor. */
	public static void backspace(EditText editText) {
		Editable text = editText.getText();
		int start = editText.getSelectionStart();
		int end = editText.getSelectionEnd();
		if (start < 0) {
			start = end = text.length();
		}
		if (start != end) {
			text.delete(Math.min(start, end), Math.max(start, end));
		} else if (start > 0) {
			text.delete(Character.offsetByCodePoints(text, start, -1), start);
		}
	}
}

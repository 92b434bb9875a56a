/*
 * Caps typed text by a weighted length: non-ASCII chars count 2, others 1, and every fourth A–Z
 * capital adds 1 more. It first weighs the part of dest that is kept, then trims the inserted
 * source at the char that reaches the limit.
 */
package me.ixnovik.shot.ui;

import android.text.InputFilter;
import android.text.Spanned;

public final class CharCountFilter implements InputFilter {

	private int max_char_count;

	CharCountFilter(int max_count) {
		this.max_char_count = max_count;
	}

	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {

		// Empty inserts, such as deletions, pass through unchanged.
		if (end - start < 1) {
			return source;
		}

		int count = 0, letter_count = 0, sz = 0;

		if (dest != null) {
			sz = dest.length();
		}

		for (int i = 0; i < sz; i++) {
			if (i >= dstart && i < dend) {
				continue;
			}
			char c = dest.charAt(i);
			if (c > 0x7f) {// 非ASCII字符计为2
				count += 2;
			} else {
				count++;
			}
			if (c > '@' && c < '[') {// A-Z
				letter_count++;
				if (letter_count > 3) {
					letter_count -= 4;
					count++;
				}
			}
		}

		if (count >= max_char_count) {
			return "";
		}

		sz = end;
		int k = sz;
		for (int i = start; i < sz; i++) {
			char c = source.charAt(i);
			if (c > 0x7f) {// 非ASCII字符计为2
				count += 2;
			} else {
				count++;
			}
			if (c > '@' && c < '[') {// A-Z
				letter_count++;
				if (letter_count > 3) {
					letter_count -= 4;
					count++;
				}
			}

			if (count >= max_char_count) {
				// The char that reaches the limit is kept. With max 10, dest weighing 8 and source
				// "ab": 'a' makes 9 and 'b' makes 10, so k=2 and "ab" stays.
				k = i + 1;
				break;
			}
		}

		if (start != 0 || k != source.length()) {
			source = source.subSequence(start, k);
		}

		return source;
	}
}

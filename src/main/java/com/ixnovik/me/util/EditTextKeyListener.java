package com.ixnovik.me.util;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Key filter for account fields: type 2 accepts ASCII letters and digits, any other type digits
 * only.
 */
public class EditTextKeyListener extends NumberKeyListener {

	private static final char[] DIGITS = "0123456789".toCharArray();
	private static final char[] LETTERS_DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

	private final int type;

	public EditTextKeyListener(int type) {
		this.type = type;
	}

	@Override
	protected char[] getAcceptedChars() {
		return type == 2 ? LETTERS_DIGITS : DIGITS;
	}

	@Override
	public int getInputType() {
		return type == 2 ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_NUMBER;
	}
}

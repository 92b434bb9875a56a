// Stand-in for the emojicon library's Emojicon: one emoji, held as its text.
package com.rockerhieu.emojicon.emoji;

public class Emojicon {

	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public static Emojicon fromCodePoint(int codePoint) {
		return new Emojicon(newString(codePoint));
	}

	public static String newString(int codePoint) {
		return new String(Character.toChars(codePoint));
	}

	public String getEmoji() {
		return emoji;
	}
}

/*
 * Holds a text item's position, size, color, two flags, content and character count.
 */
package me.ixnovik.shot;

public final class TextModel {

	int left, top, size, color, flag1, flag2;
	String text;
	int charcount;

	TextModel(int left, int top, int color, int size, int flag1, int flag2) {
		this.left = left;
		this.top = top;
		this.color = color;
		this.size = size;
		this.flag1 = flag1;
		this.flag2 = flag2;
	}

}

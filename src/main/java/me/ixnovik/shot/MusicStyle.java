/*
 * Named integer codes for the built-in music styles, from 0 through 6.
 */
package me.ixnovik.shot;

public interface MusicStyle {
	/**内置音乐，无音乐*/
	int INTERNAL_NONE = 0;
	int INTERNAL_1 = 1;
	int INTERNAL_2 = 2;
	int INTERNAL_3 = 3;
	int INTERNAL_4 = 4;
	int INTERNAL_5 = 5;
	int INTERNAL_6 = 6;
}

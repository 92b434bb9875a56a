/*
 * Type codes are distinct single bits from 1 to 64; the TEXT_ kinds run from 0 to 3.
 */
package me.ixnovik.shot;

public interface EffectType {
	int TEXT_NONE = 0;
	int TEXT_DATE = 1;
	int TEXT_PLACE = 2;
	int TEXT_AUTHOR = 3;

	int MUSIC = 1;
	int EDITS = 2;
	int LIGHT = 4;
	int TITLE = 8;
	int TEXTS = 16;
	int FILTE = 32;
	int WITH = 64;
}

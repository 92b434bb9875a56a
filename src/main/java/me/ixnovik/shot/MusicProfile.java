/*
 * Contract for selectable music entries: style flag, validity, name and checked state.
 */
package me.ixnovik.shot;

public abstract interface MusicProfile {

	public abstract boolean isMusicStyle();

	public abstract boolean isValidMusic();

	public abstract String getProfileName();

	public abstract void setChecked(boolean check);

}

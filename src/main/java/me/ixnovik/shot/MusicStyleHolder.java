/*
 * Groups EffectMusic entries under one style code and a display name read from a string resource,
 * and exposes the group as a MusicProfile that reports isMusicStyle true and isValidMusic false.
 * Each entry passed to putMusic is stamped with the holder's style code before it is stored, so
 * every stored entry carries the same code.
 */
package me.ixnovik.shot;

import android.content.Context;

import java.util.ArrayList;

public final class MusicStyleHolder implements MusicProfile{

	private final ArrayList<EffectMusic> musiclist;
	private final String stylename;
	private final int style;

	public MusicStyleHolder(final Context ctx, final int style, final int resid) {
		this.style = style;
		this.stylename = ctx.getString(resid);
		this.musiclist = createMusicList(style);
	}

	private static ArrayList<EffectMusic> createMusicList(final int style) {
		// Positive style codes reserve room for eight entries and the rest reserve one; the list
		// still grows past either size.
		return new ArrayList<EffectMusic>(style > 0 ? 8 : 1);
	}

	public void putMusic(final EffectMusic m) {
		// Overwrites whatever style the entry already had.
		m.style = style;
		musiclist.add(m);
	}

	public int getCount() {
		return musiclist.size();
	}

	public EffectMusic getEffectMusic(final int index) {
		return musiclist.get(index);
	}

	public void clear() {
		musiclist.clear();
	}

	public int getStyle() {
		return style;
	}

	@Override
	public String getProfileName() {
		return stylename;
	}

	@Override
	public void setChecked(boolean check) {
	}

	@Override
	public boolean isValidMusic() {
		return false;
	}

	@Override
	public boolean isMusicStyle() {
		return true;
	}
}

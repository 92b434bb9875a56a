/*
 * Passes every MusicProfile call to the wrapped profile. toMusicStyle casts that profile to
 * MusicStyleHolder, so the cast throws ClassCastException unless the profile is one.
 */
package me.ixnovik.shot;

public final class MusicSnapshot implements MusicProfile {

	private MusicProfile profile;

	public MusicSnapshot(MusicProfile profile) {
		this.profile = profile;
	}

	public MusicStyleHolder toMusicStyle() {
		return (MusicStyleHolder) profile;
	}

	@Override
	public boolean isMusicStyle() {
		return profile.isMusicStyle();
	}

	@Override
	public boolean isValidMusic() {
		return profile.isValidMusic();
	}

	@Override
	public String getProfileName() {
		return profile.getProfileName();
	}

	@Override
	public void setChecked(boolean check) {
		profile.setChecked(check);
	}
}

/*
 * Serializable bag of shot settings with plain getters and setters and no checks, so null or any
 * int is stored exactly as given. The String fields start empty rather than null. Of the int
 * position fields, light_posion starts at 1 and the others at 0.
 */
package me.ixnovik.shot.ui;

import java.io.Serializable;

public final class ConfigContext implements Serializable {

	/**
	 * Public, so other code can write these fields directly as well as through the setters.
	 */
	public String word = "";
	public String music = "";
	public String shadow = "";
	public String paster = "";
	public String filter = "";
	public String artist = "";
	public String montage = "";
	public String opening = "";
	public String address="";
	/**
	 * The position ints are package-private; code outside this package must use the accessors.
	 */
	int edit_posion = 0;
	int light_posion = 1;
	int filter_posion = 0;
	int with_posion = 0;

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getMusic() {
		return music;
	}

	public void setMusic(String music) {
		this.music = music;
	}

	public String getShadow() {
		return shadow;
	}

	public void setShadow(String shadow) {
		this.shadow = shadow;
	}

	public String getPaster() {
		return paster;
	}

	public void setPaster(String paster) {
		this.paster = paster;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getMontage() {
		return montage;
	}

	public void setMontage(String montage) {
		this.montage = montage;
	}

	public String getOpening() {
		return opening;
	}

	public void setOpening(String opening) {
		this.opening = opening;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getEdit_posion() {
		return edit_posion;
	}

	public void setEdit_posion(int edit_posion) {
		this.edit_posion = edit_posion;
	}

	public int getLight_posion() {
		return light_posion;
	}

	public void setLight_posion(int light_posion) {
		this.light_posion = light_posion;
	}

	public int getFilter_posion() {
		return filter_posion;
	}

	public void setFilter_posion(int filter_posion) {
		this.filter_posion = filter_posion;
	}

	public int getWith_posion() {
		return with_posion;
	}

	public void setWith_posion(int with_posion) {
		this.with_posion = with_posion;
	}

}

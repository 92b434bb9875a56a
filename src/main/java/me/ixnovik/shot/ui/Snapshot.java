package me.ixnovik.shot.ui;

final class Snapshot{
	int second;
	String filepath;
	/**
	 * filepath becomes the given prefix with the time value appended, which makes each snapshot's
	 * path unique.
	 */
	Snapshot(int second, String filepath){
		this.second=second;
		this.filepath=filepath+second;
	}
}

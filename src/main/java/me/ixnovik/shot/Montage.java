/*
 * Holds montage settings for one session. reset clears every field, useGlobal picks a global value
 * and turns sections off, and useSection stores four section values and turns them on. The two
 * parameter setters each store four values and leave the enabled flag unchanged.
 */
package me.ixnovik.shot;

public final class Montage {
	long sect1, sect2, sect3, sect4;
	long param1, param2, param3, param4;
	int glob1, glob2, glob3, glob4;
	int global;
	int section_enabled;
	int session;

	Montage() {
	}

	void reset(int session) {
		this.session = session;
		global = 0;
		section_enabled = 0;
		glob4 = glob3 = glob2 = glob1 = 0;
		param4 = param3 = param2 = param1 = 0;
		sect4 = sect3 = sect2 = sect1 = 0;
	}

	void useGlobal(int global) {
		this.global = global;
		this.section_enabled = 0;
	}

	void useSection(long e1, long e2, long e3, long e4) {
		this.sect1 = e1;
		sect2 = e2;
		sect3 = e3;
		sect4 = e4;
		this.section_enabled = 1;
	}

	void setGlobalParams(int p1, int p2, int p3, int p4) {
		glob1 = p1;
		glob2 = p2;
		glob3 = p3;
		glob4 = p4;
	}

	void setSectionParams(long m1, long m2, long m3, long m4) {
		param1 = m1;
		param2 = m2;
		param3 = m3;
		param4 = m4;
	}
}

// Stand-in for the Getui push SDK's internal frame sink: with no push connection, frames are dropped.
package com.igexin.a.b.a;

public class f {

	private static final f INSTANCE = new f();

	public static f a() {
		return INSTANCE;
	}

	public void a(byte[] data) {
	}
}

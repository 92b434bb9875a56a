/*
 * Stores the simple name of the given class as a tag; every logging method takes a message and
 * does nothing with it.
 */
package com.ixnovik.me.util;

public final class Logcat {
	
    private final String tag;
    private final boolean debugable = false;
    public Logcat(final Class<?> clazz) {
        super();
        tag = clazz.getSimpleName();
    }

    public void v(final String msg) {
    }

    public void i(final String msg) {
    }

    public void e(final String msg) {
    }

    public void d(final String msg) {
    }

    public void w(final String msg) {
    }

    public void wtf(final String msg) {
    }
}

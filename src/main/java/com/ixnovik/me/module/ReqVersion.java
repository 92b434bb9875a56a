/*
 * Courier subclass whose only own field is the constant state 1.
 */
package com.ixnovik.me.module;

public final class ReqVersion extends Courier{
	final int state = 1;
}

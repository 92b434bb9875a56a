/*
 * IOException for a connection the peer closed or a framed read that timed out; toString adds a
 * fixed prefix.
 */
package com.ixnovik.me.net;

import java.io.IOException;

public final class ChannelClosedException extends IOException {

	private static final long serialVersionUID = -6546474125191208283L;

	public ChannelClosedException(String e) {
		super(e);
	}

	@Override
	public String toString() {
		return "The network is broken by server\n" + super.toString();
	}
}

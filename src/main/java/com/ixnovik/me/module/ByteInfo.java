package com.ixnovik.me.module;

/**
 * One encoded H.264 buffer of a recorded segment and its timeline in ms.
 */
public class ByteInfo {
	private final byte[] buffer;
	private final int timeline;

	public ByteInfo(byte[] buffer, int timeline) {
		this.buffer = buffer;
		this.timeline = timeline;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	public int getTimeline() {
		return timeline;
	}
}

// Stand-in for the Getui push SDK's internal request base class that com.igexin.a.b.e.e extends: a
// request to a URL with a body; subclasses take the received frames.
package com.igexin.a.g.a;

public abstract class b {

	protected final String url;
	protected byte[] body;

	public b(String url) {
		this.url = url;
	}

	/** Sets the request body. */
	public void b(byte[] body) {
		this.body = body;
	}

	/** Takes the frames received for this request. */
	public abstract void a(byte[] data);

	public abstract int a_();
}

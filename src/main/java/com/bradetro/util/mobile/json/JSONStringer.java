package com.bradetro.util.mobile.json;

import java.io.StringWriter;

/**
 * A <code>JSONStringer</code> is the string appender, it is easy to build a
 * compact JSON text. This can be done with the use of a <code>JSONWriter</code>
 * and a <code>StringWriter</code>.
 */
public class JSONStringer extends JSONWriter {

	/**
	 * Create a instance of the <code>JSONStringer</code>.
	 */
	public JSONStringer() {
		super(new StringWriter());
	}

	/**
	 * Get the JSON text.
	 *
	 * @return The JSON text, or null if the writer is not in mode 'd'.
	 */
	@Override
	public String toString() {
		// Returns null until the writer has reached mode 'd', so text that is still being built is
		// never returned.
		return mode == 'd' ? writer.toString() : null;
	}
}

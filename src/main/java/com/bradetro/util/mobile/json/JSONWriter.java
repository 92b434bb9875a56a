/*
 * Writes JSON text to a Writer as the calls arrive and throws when a key, value or closing comes
 * out of order. push and pop keep a stack of open containers, 'a' for arrays and 'k' for objects.
 * mode mirrors the innermost container, or the wait between a key and its value. comma records
 * whether the next item needs a separating comma.
 */
package com.bradetro.util.mobile.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.Writer;

/**
 * A <code>JSONWriter</code> appends JSON text to a writer, one call at a time. mode is 'i' before
 * anything is written, 'k' inside an object awaiting a key, 'o' awaiting the value of a key, 'a'
 * inside an array and 'd' once the outermost value is complete.
 */
public class JSONWriter {

	/**
	 * push throws once 20 arrays and objects are open.
	 */
	private static final int MAXDEPTH = 20;

	private boolean comma;
	protected char mode;
	private final char[] stack = new char[MAXDEPTH];
	private int top;
	protected Writer writer;

	public JSONWriter(Writer w) {
		this.comma = false;
		this.mode = 'i';
		this.top = 0;
		this.writer = w;
	}

	private JSONWriter append(String s) throws JSONException {
		if (s == null) {
			throw new JSONException("Null pointer");
		}
		if (mode == 'o' || mode == 'a') {
			try {
				// Inside an object the comma is written by key, so only arrays add it here.
				if (comma && mode == 'a') {
					writer.write(',');
				}
				writer.write(s);
			} catch (IOException e) {
				throw new JSONException(e.toString());
			}
			// After a key's value the object waits for its next key.
			if (mode == 'o') {
				mode = 'k';
			}
			comma = true;
			return this;
		}
		throw new JSONException("Value out of sequence.");
	}

	public JSONWriter array() throws JSONException {
		if (mode == 'i' || mode == 'o' || mode == 'a') {
			// push comes first so that append sees mode 'a', even at the top level, where mode 'i'
			// would be refused.
			push('a');
			append("[");
			comma = false;
			return this;
		}
		throw new JSONException("Misplaced array.");
	}

	public JSONWriter object() throws JSONException {
		if (mode == 'i') {
			mode = 'o';
		}
		if (mode == 'o' || mode == 'a') {
			append("{");
			// Here append runs first, while mode is still 'o' or 'a', and push then switches it to
			// 'k'.
			push('k');
			comma = false;
			return this;
		}
		throw new JSONException("Misplaced object.");
	}

	public JSONWriter endArray() throws JSONException {
		return end('a', ']');
	}

	public JSONWriter endObject() throws JSONException {
		return end('k', '}');
	}

	private JSONWriter end(char m, char c) throws JSONException {
		if (mode != m) {
			throw new JSONException(m == 'a' ? "Misplaced endArray." : "Misplaced endObject.");
		}
		pop(m);
		try {
			writer.write(c);
		} catch (IOException e) {
			throw new JSONException(e.toString());
		}
		comma = true;
		return this;
	}

	public JSONWriter key(String s) throws JSONException {
		if (s == null) {
			throw new JSONException("Null key.");
		}
		if (mode == 'k') {
			try {
				if (comma) {
					writer.write(',');
				}
				writer.write(JSONObject.quote(s));
				writer.write(':');
			} catch (IOException e) {
				throw new JSONException(e.toString());
			}
			comma = false;
			mode = 'o';
			return this;
		}
		throw new JSONException("Misplaced key.");
	}

	public JSONWriter value(Object o) throws JSONException {
		if (o instanceof JSONString) {
			return append(((JSONString) o).toJSONString());
		}
		if (o instanceof String) {
			return append(JSONObject.quote((String) o));
		}
		// wrap gives numbers, booleans, maps and collections their JSON form; anything it cannot
		// wrap is quoted as text.
		Object w = JSONObject.wrap(o);
		return append(w == null ? JSONObject.quote(o.toString()) : w.toString());
	}

	private void pop(char c) throws JSONException {
		if (top <= 0 || stack[top - 1] != c) {
			throw new JSONException("Nesting error.");
		}
		top -= 1;
		// Returns to the enclosing container; after the outermost one closes, mode is 'd' and
		// every further call throws.
		mode = top == 0 ? 'd' : stack[top - 1];
	}

	private void push(char c) throws JSONException {
		if (top >= MAXDEPTH) {
			throw new JSONException("Nesting too deep.");
		}
		stack[top] = c;
		mode = c;
		top += 1;
	}
}

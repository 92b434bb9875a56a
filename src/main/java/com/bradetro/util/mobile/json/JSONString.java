package com.bradetro.util.mobile.json;

/**
 * The <code>JSONString</code> interface allows an implementing class to
 * render itself as JSON.
 */
public interface JSONString {

	/**
	 * Return a <code>String</code> in JSON format.
	 *
	 * @return A <code>String</code> in JSON format
	 */
	public String toJSONString();

}

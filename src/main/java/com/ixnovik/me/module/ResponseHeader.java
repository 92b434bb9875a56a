package com.ixnovik.me.module;

/**
 * The response_header of a reply: status 0 is success, errorInfo the server's message otherwise.
 * The app only builds one, for the cmd-50 acknowledgement, where errorInfo stays null and is left
 * out of the JSON.
 */
public class ResponseHeader {
	private int status;
	private String errorInfo;

	public void setStatus(int status) {
		this.status = status;
	}
}

/*
 * Formats log lines as the text in square brackets, the message and an optional part after a bar.
 * framework builds the core of each line, and servlet appends the request's client address and URL
 * to it.
 */
package com.telrara.commons.utils;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Builds one log line: the id of the logging object, the message, then its attributes.
 */
public class LogTemplate {

	public static String framework(int id, String msg, String attributes) {
		// For example framework(7, "start", null) gives "[7] start", and attributes "a=b" turns it
		// into "[7] start|a=b".
		return "[" + id + "] " + msg + (attributes == null ? "" : "|" + attributes);
	}

	/**
	 * Adds the client's address and, for an HTTP request, its URL.
	 */
	public static String servlet(int id, String msg, String attributes, ServletRequest request) {
		Object url = null;
		// For a request that is not HTTP, url stays null and is written out as the text null after
		// url=.
		if (request instanceof HttpServletRequest) {
			url = ((HttpServletRequest) request).getRequestURL();
		}
		return framework(id, msg, attributes) + "|remoteAddr=" + request.getRemoteAddr() + "|url="
				+ url;
	}
}

/*
 * Subclasses BasicNameValuePair only to forward name and value to it; equality, hashing and
 * toString come from the parent.
 */
package com.telrara.web.http.impl.apache;

import org.apache.http.message.BasicNameValuePair;

/**
 * One name and value handed to URLEncodedUtils.
 */
public class BaseNameValuePair extends BasicNameValuePair {

	private static final long serialVersionUID = -3470563012938466722L;

	public BaseNameValuePair(String name, String value) {
		super(name, value);
	}
}

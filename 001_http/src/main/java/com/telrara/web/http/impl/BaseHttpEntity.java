/*
 * Wraps a body stream passed at construction and returns that same stream, unread, from
 * getContent.
 */
package com.telrara.web.http.impl;

import com.telrara.web.http.HttpEntity;

import java.io.InputStream;

public class BaseHttpEntity implements HttpEntity {

	private InputStream content;

	public BaseHttpEntity(InputStream content) {
		this.content = content;
	}

	public InputStream getContent() {
		return content;
	}

}

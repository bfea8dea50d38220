/*
 * Exposes a response body as an input stream through one accessor.
 */
package com.telrara.web.http;

import java.io.InputStream;

public interface HttpEntity {

	public InputStream getContent();

}

package com.telrara.web.http;

import java.util.List;

/**
 * One response. getStatus may return null, which handle treats as status code -1 and rejects.
 */
public interface HttpResponse {

	/**
	 * @return list of all the headers
	 */
	public List<Header> getHeaders();

	public HttpStatus getStatus();

	public HttpEntity getEntity();

	/**
	 * Closes this response and releases any system resources associated with it. If it is
	 * already closed then invoking this method has no effect.
	 * 
	 * @throws HttpException
	 *             if an error occurs.
	 */
	public void close() throws HttpException;
}

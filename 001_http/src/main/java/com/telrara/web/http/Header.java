package com.telrara.web.http;

import java.util.List;

/**
 * A single response header. getElements splits the value at commas and returns null rather than an
 * empty list when there are no elements.
 */
public interface Header {

	/**
	 * Gets the header name.
	 * 
	 * @return The header name.
	 */
	public String getName();

	/**
	 * Gets the header value.
	 * 
	 * @return The header value.
	 */
	public String getValue();

	/**
	 * Gets the elements of header value.
	 * 
	 * @return A list of <tt>HeaderElement</tt>s. Each header value can have more than one
	 *         header element. If so, they are split by ',' notation. Return null if there is no
	 *         header element. Return one object if there is only one header element. More objects
	 *         if there are more one header elements.
	 */
	public List<HeaderElement> getElements();
}

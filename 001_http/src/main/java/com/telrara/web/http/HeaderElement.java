package com.telrara.web.http;

import java.util.Map;

/**
 * One comma-separated part of a header value. getParameters returns null, not an empty map, when
 * there are no parameters.
 */
public interface HeaderElement {

	/**
	 * Gets the name.
	 * 
	 * @return The name.
	 */
	public String getName();

	/**
	 * Gets the value.
	 * 
	 * @return The value.
	 */
	public String getValue();

	/**
	 * Gets the attributes.
	 * 
	 * @return The parameters, Null if the header element has no params.
	 */
	public Map<String, String> getParameters();
}

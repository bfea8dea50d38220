/*
 * Carries one header element: its name, its value and its parameter map, returned exactly as
 * constructed. The tests expect null parameters for an element that has none, so callers must
 * check for null before reading a parameter.
 */
package com.telrara.web.http.impl;

import com.telrara.web.http.HeaderElement;

import java.util.Map;

/**
 * Holds the given parameter map as is, so clearing it clears this element's parameters.
 */
public class BaseHeaderElement implements HeaderElement {

	private String name;
	private String value;
	private Map<String, String> parameters;

	public BaseHeaderElement(String name, String value, Map<String, String> parameters) {
		this.name = name;
		this.value = value;
		this.parameters = parameters;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public Map<String, String> getParameters() {
		return parameters;
	}

}

/*
 * Carries one header as its raw name and value plus the elements parsed from it. The getters
 * return exactly what the constructor received, null included, and nothing is validated or copied.
 */
package com.telrara.web.http.impl;

import com.telrara.web.http.Header;
import com.telrara.web.http.HeaderElement;

import java.util.List;

/**
 * Holds the given element list as is, so clearing it clears this header's elements.
 */
public class BaseHeader implements Header {

	private String name;
	private String value;
	private List<HeaderElement> elements;

	public BaseHeader(String name, String value, List<HeaderElement> elements) {
		this.name = name;
		this.value = value;
		this.elements = elements;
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
	public List<HeaderElement> getElements() {
		return elements;
	}

}

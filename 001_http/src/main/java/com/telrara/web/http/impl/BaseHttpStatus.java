/*
 * Holds a response status's code, reason phrase and protocol version, set once in the constructor
 * since no setters exist.
 */
package com.telrara.web.http.impl;

import com.telrara.web.http.HttpStatus;
import com.telrara.web.http.ProtocolVersion;

public class BaseHttpStatus implements HttpStatus {

	private int statusCode;
	private String reasonPhrase;
	private ProtocolVersion protocolVersion;

	public BaseHttpStatus(int statusCode, String reasonPhrase, ProtocolVersion protocolVersion) {
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
		this.protocolVersion = protocolVersion;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public String getReasonPhrase() {
		return reasonPhrase;
	}

	@Override
	public ProtocolVersion getProtocolVersion() {
		return protocolVersion;
	}

	@Override
	public String toString() {
		// Prints all three fields, for example BaseHttpStatus [statusCode=200, reasonPhrase=OK,
		// protocolVersion=...], with the version rendered by its own toString.
		return "BaseHttpStatus [statusCode=" + statusCode + ", reasonPhrase=" + reasonPhrase
				+ ", protocolVersion=" + protocolVersion + "]";
	}
	 
}

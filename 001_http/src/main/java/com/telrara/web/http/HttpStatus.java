/*
 * Read-only view of a response's status code, reason phrase and protocol.
 */
package com.telrara.web.http;

/**
 * The status line of a response.
 */
public interface HttpStatus {

	public int getStatusCode();

	public String getReasonPhrase();

	public ProtocolVersion getProtocolVersion();
}

/*
 * Holds a protocol name with major and minor numbers and prints them in status-line form. For
 * example, HTTP, 1 and 1 print as HTTP/1.1.
 */
package com.telrara.web.http;

/**
 * The protocol of a status line, such as HTTP/1.1.
 */
public class ProtocolVersion {

	private final String protocol;
	private final int major;
	private final int minor;

	public ProtocolVersion(String protocol, int major, int minor) {
		this.protocol = protocol;
		this.major = major;
		this.minor = minor;
	}

	@Override
	public String toString() {
		return protocol + "/" + major + "." + minor;
	}
}

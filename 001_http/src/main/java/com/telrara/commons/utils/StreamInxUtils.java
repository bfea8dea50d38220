/*
 * Reads a whole stream into a String with an upper bound on how many bytes it will buffer.
 */
package com.telrara.commons.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamInxUtils {

	/**
	 * Reads the stream into a String in the given charset, and leaves it open. A stream longer
	 * than maxContentLength bytes throws IOException once the limit is passed.
	 */
	public static String outputString(InputStream in, String charset, int maxContentLength)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
			// The check runs after each write, so up to one 4096-byte read past the limit is
			// buffered before the throw. A stream of exactly maxContentLength bytes passes. With a
			// limit of 5, a 17-byte body fails on its first read.
			if (out.size() > maxContentLength) {
				throw new IOException("content longer than maxContentLength|maxContentLength="
						+ maxContentLength);
			}
		}
		// A charset name the JDK does not know makes toString throw UnsupportedEncodingException,
		// which is itself an IOException.
		return out.toString(charset);
	}
}

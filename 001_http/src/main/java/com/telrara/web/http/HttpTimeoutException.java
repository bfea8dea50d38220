package com.telrara.web.http;

/**
 * An HttpException subtype for timeouts, so callers can catch timeouts apart from other HTTP
 * failures.
 */
public class HttpTimeoutException extends HttpException {

	/**
	 * A fixed serial version keeps serialized instances compatible across builds of this class.
	 */
	private static final long serialVersionUID = 1753119351023685956L;

	/**
	 * Creates a new http timeout exception.
	 */
	public HttpTimeoutException() {
		super();
	}

	/**
	 * Creates a new http timeout exception with the specified detail message.
	 * 
	 * @param message
	 *            exception message
	 */
	public HttpTimeoutException(final String message) {
		super(message);
	}

	/**
	 * Creates a new http timeout exception with the specified detail message and cause.
	 * 
	 * @param message
	 *            the exception detail message
	 * @param cause
	 *            the <tt>Throwable</tt> that caused this exception, or <tt>null</tt> if the cause
	 *            is unavailable, unknown, or not a <tt>Throwable</tt>
	 */
	public HttpTimeoutException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new http timeout exception with the specified cause.
	 * 
	 * @param cause
	 *            the <tt>Throwable</tt> that caused this exception, or <tt>null</tt> if the cause
	 *            is unavailable, unknown, or not a <tt>Throwable</tt>
	 */
	public HttpTimeoutException(final Throwable cause) {
		super(cause);
	}
}

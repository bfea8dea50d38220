/*
 * Gives the HTTP layer a single checked exception type. Its four constructors pass their arguments
 * unchanged to Exception, so message and cause behave exactly as they do in the JDK. Callers and
 * tests tell failures apart by the subclass that is thrown, not by the message text.
 */
package com.telrara.web.http;

/**
 * The checked exception every executor throws. Its subclasses tell configuration, timeout and
 * handling failures apart.
 */
public class HttpException extends Exception {

	/**
	 * A fixed serial version keeps serialized instances compatible across builds of this class.
	 */
	private static final long serialVersionUID = 2457237611328406738L;

	/**
	 * Creates a new http exception.
	 */
	public HttpException() {
		super();
	}

	/**
	 * Creates a new http exception with the specified detail message.
	 * 
	 * @param message
	 *            exception message
	 */
	public HttpException(final String message) {
		super(message);
	}

	/**
	 * Creates a new http exception with the specified detail message and cause.
	 * 
	 * @param message
	 *            the exception detail message
	 * @param cause
	 *            the <tt>Throwable</tt> that caused this exception, or <tt>null</tt> if the cause
	 *            is unavailable, unknown, or not a <tt>Throwable</tt>
	 */
	public HttpException(final String message, final Throwable cause) {
		// Keeping the cause lets a caller that catches HttpException still reach the underlying
		// failure through getCause.
		super(message, cause);
	}

	/**
	 * Creates a new http exception with the specified cause.
	 * 
	 * @param cause
	 *            the <tt>Throwable</tt> that caused this exception, or <tt>null</tt> if the cause
	 *            is unavailable, unknown, or not a <tt>Throwable</tt>
	 */
	public HttpException(final Throwable cause) {
		// As with Exception(Throwable), the detail message becomes the cause's toString, or null
		// when the cause is null.
		super(cause);
	}
}

package com.telrara.web.http;

/**
 * Thrown when an executor cannot be built, as each buildHttpExecutor declares. It is an
 * HttpException, so callers catching that type also catch this one.
 */
public class HttpConfigurationException extends HttpException {

	/**
	 * A fixed serial version keeps serialized instances readable as long as the class shape stays
	 * compatible.
	 */
	private static final long serialVersionUID = -4591570558657000621L;

	/**
	 * Creates a new http configuration exception.
	 */
	public HttpConfigurationException() {
		super();
	}

	/**
	 * Creates a new http configuration exception with the specified detail message.
	 * 
	 * @param message
	 *            exception message
	 */
	public HttpConfigurationException(final String message) {
		super(message);
	}

	/**
	 * Creates a new http configuration exception with the specified detail message and cause.
	 * 
	 * @param message
	 *            the exception detail message
	 * @param cause
	 *            the <tt>Throwable</tt> that caused this exception, or <tt>null</tt> if the cause
	 *            is unavailable, unknown, or not a <tt>Throwable</tt>
	 */
	public HttpConfigurationException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new http configuration exception with the specified cause.
	 * 
	 * @param cause
	 *            the <tt>Throwable</tt> that caused this exception, or <tt>null</tt> if the cause
	 *            is unavailable, unknown, or not a <tt>Throwable</tt>
	 */
	public HttpConfigurationException(final Throwable cause) {
		super(cause);
	}
}

package com.telrara.web.http;

/**
 * Thrown by BaseStringHttpExecutor.handle when the status is missing or non-positive, falls
 * outside 200 to 399, or the body cannot be read as a stream.
 */
public class HttpOutOfHandlingException extends HttpException {

	/**
	 * A fixed serial version keeps serialized instances compatible across builds of this class.
	 */
	private static final long serialVersionUID = -7624720177939654418L;

	/**
	 * Creates a new http out of handling exception.
	 */
	public HttpOutOfHandlingException() {
		super();
	}

	/**
	 * Creates a new http out of handling exception with the specified detail message.
	 * 
	 * @param message
	 *            exception message
	 */
	public HttpOutOfHandlingException(final String message) {
		super(message);
	}

	/**
	 * Creates a new http out of handling exception with the specified detail message and cause.
	 * 
	 * @param message
	 *            the exception detail message
	 * @param cause
	 *            the <tt>Throwable</tt> that caused this exception, or <tt>null</tt> if the cause
	 *            is unavailable, unknown, or not a <tt>Throwable</tt>
	 */
	public HttpOutOfHandlingException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates a new http out of handling exception with the specified cause.
	 * 
	 * @param cause
	 *            the <tt>Throwable</tt> that caused this exception, or <tt>null</tt> if the cause
	 *            is unavailable, unknown, or not a <tt>Throwable</tt>
	 */
	public HttpOutOfHandlingException(final Throwable cause) {
		super(cause);
	}
}

/*
 * Checked exception an executor may throw from doFilter; ExecutableFilter logs it as an error and
 * moves to the next executor instead of failing.
 */
package com.telrara.web.servlet.filter;

public class WebFilterException extends Exception {
    private static final long serialVersionUID = -660203640937404050L;

    public WebFilterException() {
        super();
    }

    public WebFilterException(String message) {
        super(message);
    }

    public WebFilterException(String message, Throwable cause) {
        super(message, cause);
    }

    public WebFilterException(Throwable cause) {
        super(cause);
    }

}
